/*
 * Stand-in for the host platform (PLM platform): navigation of the execution structure: the
 * structure of a manufacturing item, and the manufacturing item that a unit is installed on.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

public class DELJUPRServicesNav {

    public static PLMxJExpandSet expandExecutionStructure(PLMCoreModelerSession session, String plmid, Integer depth) {
        return DELJCommonServicesNav.expand(session, plmid, depth);
    }

    public static PLMxEntityDef[] getMfgItem(PLMCoreModelerSession session, String plmid) {
        PLMxRefInstanceEntity unit = (PLMxRefInstanceEntity) DELJCommonServicesNav.openEntity(session, plmid);
        return new PLMxEntityDef[] { DELJCommonServicesNav.openEntity(session, unit.getOwnerPLMIdentifier()) };
    }
}
