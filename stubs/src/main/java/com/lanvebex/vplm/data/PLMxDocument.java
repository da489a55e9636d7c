/*
 * Stand-in for the host platform (PLM platform): one document (file) attached to an entity, with
 * its bytes (null for a file that went to the file server).
 */
package com.lanvebex.vplm.data;

public class PLMxDocument {

    private final PLMxDocumentInformation information;
    private final byte[] stream;

    public PLMxDocument(PLMxDocumentInformation information, byte[] stream) {
        this.information = information;
        this.stream = stream;
    }

    public PLMxDocumentInformation getInformation() {
        return information;
    }

    public byte[] getStream() {
        return stream;
    }
}
