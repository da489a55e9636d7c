/*
 * Stand-in for the host platform (PLM platform): one document (file) attached to an entity, with
 * its bytes.
 */
package com.lanvebex.vplm.data;

public class PLMxDocument {

    public byte[] getStream() {
        throw new UnsupportedOperationException("PLMxDocument.getStream");
    }
}
