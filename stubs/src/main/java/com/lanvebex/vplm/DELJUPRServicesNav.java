/*
 * Stand-in for the host platform (PLM platform): navigation services of the execution (unit)
 * structure: expands it and finds the manufacturing items of a unit.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public class DELJUPRServicesNav {

    public static PLMxJExpandSet expandExecutionStructure(PLMCoreModelerSession session,
            String plmid, Integer depth) {
        throw new UnsupportedOperationException("DELJUPRServicesNav.expandExecutionStructure");
    }

    public static PLMxEntityDef[] getMfgItem(PLMCoreModelerSession session, String plmid) {
        throw new UnsupportedOperationException("DELJUPRServicesNav.getMfgItem");
    }
}
