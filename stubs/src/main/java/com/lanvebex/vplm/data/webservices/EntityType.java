/*
 * Stand-in for the host platform (PLM platform): an entity as the web services exchange it: its
 * type name, its identifier (PLMID bytes), a numeric id and its attributes.
 */
package com.lanvebex.vplm.data.webservices;

import java.util.Hashtable;

public class EntityType {

    private final String name;
    private final byte[] identificator;
    private final int id;
    private Hashtable attributes;

    public EntityType(String name, byte[] identificator, int id) {
        this.name = name;
        this.identificator = identificator;
        this.id = id;
    }

    public void setAttributes(Hashtable attributes) {
        this.attributes = attributes;
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    public byte[] getIdentificator() {
        return identificator;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
