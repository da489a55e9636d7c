/*
 * Stand-in for the host platform (PLM platform): the description of one document (file) attached to
 * an entity, as listed by the core access: its id, file name, format, byte size and checksum (null
 * when none was given).
 */
package com.lanvebex.vplm.data;

public class PLMxDocumentInformation {

    private final String id;
    private final String name;
    private final String format;
    private final long size;
    private final String checksum;

    public PLMxDocumentInformation(String id, String name, String format, long size, String checksum) {
        this.id = id;
        this.name = name;
        this.format = format;
        this.size = size;
        this.checksum = checksum;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }

    public long getSize() {
        return size;
    }

    public String getChecksum() {
        return checksum;
    }
}
