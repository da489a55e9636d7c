/*
 * Stand-in for the host platform (PLM platform): a new entity identifier.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.UUID;

public class PLMxEntityID {

    private final UUID id = UUID.randomUUID();

    public String toUUIDFormat() {
        return id.toString().replace("-", "");
    }
}
