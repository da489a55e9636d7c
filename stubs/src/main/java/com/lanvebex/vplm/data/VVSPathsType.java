/*
 * Stand-in for the host platform (PLM platform): the viewer paths of one entity: its PLMID and, for
 * each path, the path and the host that serves it.
 */
package com.lanvebex.vplm.data;

public class VVSPathsType {

    public String getPLMIdentifier() {
        throw new UnsupportedOperationException("VVSPathsType.getPLMIdentifier");
    }

    public int size() {
        throw new UnsupportedOperationException("VVSPathsType.size");
    }

    public String getPath(int i) {
        throw new UnsupportedOperationException("VVSPathsType.getPath");
    }

    public String getHost(int i) {
        throw new UnsupportedOperationException("VVSPathsType.getHost");
    }
}
