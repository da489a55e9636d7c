/*
 * Stand-in for the host platform (PLM platform): authoring services of the execution (unit)
 * structure: installs a unit and sets the execution status of items.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

public class DELJUPRServicesAuthoring {

    public static PLMxRefInstanceEntity installUnit(String context, PLMCoreModelerSession session,
            PLMxEntityDef[] items, String templateLoc, String methodology) {
        throw new UnsupportedOperationException("DELJUPRServicesAuthoring.installUnit");
    }

    public static void setExecutionStatus(PLMCoreModelerSession session, PLMxEntityDef[] items,
            String status) {
        throw new UnsupportedOperationException("DELJUPRServicesAuthoring.setExecutionStatus");
    }
}
