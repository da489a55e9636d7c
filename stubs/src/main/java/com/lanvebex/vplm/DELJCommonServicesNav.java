/*
 * Stand-in for the host platform (PLM platform): navigation services shared by the
 * digital-production services: functional processes, resources, attributes and entity opening.
 */
package com.lanvebex.vplm;

import java.util.Hashtable;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

public class DELJCommonServicesNav {

    public static PLMxReferenceEntity getFctProcess(PLMCoreModelerSession session, String plmid) {
        throw new UnsupportedOperationException("DELJCommonServicesNav.getFctProcess");
    }

    public static PLMxEntityDef[][] getFctProcessesInContext(PLMCoreModelerSession session,
            String plmid) {
        throw new UnsupportedOperationException("DELJCommonServicesNav.getFctProcessesInContext");
    }

    public static PLMxJExpandSet expandFctProcessStructure(PLMCoreModelerSession session,
            String plmid, Integer depth) {
        throw new UnsupportedOperationException("DELJCommonServicesNav.expandFctProcessStructure");
    }

    public static PLMxEntityDef[][] getResourcesInContext(PLMCoreModelerSession session,
            String plmid) {
        throw new UnsupportedOperationException("DELJCommonServicesNav.getResourcesInContext");
    }

    public static Hashtable getAttributes(PLMCoreModelerSession session, String plmid,
            String[] names) {
        throw new UnsupportedOperationException("DELJCommonServicesNav.getAttributes");
    }

    public static PLMxEntityDef openEntity(PLMCoreModelerSession session, String plmid) {
        throw new UnsupportedOperationException("DELJCommonServicesNav.openEntity");
    }
}
