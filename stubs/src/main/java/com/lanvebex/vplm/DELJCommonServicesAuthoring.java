/*
 * Stand-in for the host platform (PLM platform): sets attributes of an entity in the session.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public class DELJCommonServicesAuthoring {

    /** Sets each {name, value} pair on the entity. */
    public static void setAttributes(PLMCoreModelerSession session, String plmid, String[][] nameValuePairs) {
        PLMxEntityDef entity = DELJCommonServicesNav.openEntity(session, plmid);
        for (String[] pair : nameValuePairs) {
            entity.getAttributes().put(pair[0], pair[1]);
        }
        session.stage(entity);
    }
}
