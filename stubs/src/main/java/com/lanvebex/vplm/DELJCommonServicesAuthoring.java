/*
 * Stand-in for the host platform (PLM platform): authoring services shared by the
 * digital-production services: sets attributes of an entity.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

public class DELJCommonServicesAuthoring {

    public static void setAttributes(PLMCoreModelerSession session, String plmid,
            String[][] nameValuePairs) {
        throw new UnsupportedOperationException("DELJCommonServicesAuthoring.setAttributes");
    }
}
