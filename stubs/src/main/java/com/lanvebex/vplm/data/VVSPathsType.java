/*
 * Stand-in for the host platform (PLM platform): the viewer paths of one entity: its PLMID and, for
 * each path, the path and the host that serves it.
 */
package com.lanvebex.vplm.data;

import java.util.List;

public class VVSPathsType {

    private final String plmid;
    /** {path, host} pairs. */
    private final List<String[]> paths;

    public VVSPathsType(String plmid, List<String[]> paths) {
        this.plmid = plmid;
        this.paths = paths;
    }

    public String getPLMIdentifier() {
        return plmid;
    }

    public int size() {
        return paths.size();
    }

    public String getPath(int i) {
        return paths.get(i)[0];
    }

    public String getHost(int i) {
        return paths.get(i)[1];
    }
}
