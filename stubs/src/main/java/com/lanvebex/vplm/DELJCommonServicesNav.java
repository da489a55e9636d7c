/*
 * Stand-in for the host platform (PLM platform): navigation of the digital-production data. A unit
 * is a functional process (type <custo>/FctProcess) installed by an instance under a manufacturing
 * item; the units and the resources (<custo>/Resource) of a context are those instanced anywhere
 * under it, each as the row {instance, reference}.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.productNav.implementation.VPLMProductNav;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DELJCommonServicesNav {

    public static PLMxReferenceEntity getFctProcess(PLMCoreModelerSession session, String plmid) {
        return (PLMxReferenceEntity) openEntity(session, ((PLMxRefInstanceEntity) openEntity(session, plmid)).getRefPLMIdentifier());
    }

    public static PLMxEntityDef[][] getFctProcessesInContext(PLMCoreModelerSession session, String plmid) {
        return inContext(session, session.entities(), openEntity(session, plmid).getPLMIdentifier(), "/FctProcess");
    }

    public static PLMxJExpandSet expandFctProcessStructure(PLMCoreModelerSession session, String plmid, Integer depth) {
        return expand(session, plmid, depth);
    }

    public static PLMxEntityDef[][] getResourcesInContext(PLMCoreModelerSession session, String plmid) {
        return inContext(session, session.entities(), openEntity(session, plmid).getPLMIdentifier(), "/Resource");
    }

    /** The values of the named attributes that the entity has. */
    public static Hashtable getAttributes(PLMCoreModelerSession session, String plmid, String[] names) {
        Hashtable attributes = openEntity(session, plmid).getAttributes();
        Hashtable found = new Hashtable();
        for (String name : names) {
            if (attributes.get(name) != null) {
                found.put(name, attributes.get(name));
            }
        }
        return found;
    }

    public static PLMxEntityDef openEntity(PLMCoreModelerSession session, String plmid) {
        return session.open(plmid);
    }

    /** The structure under a reference, down depth levels (all when 0 or less). */
    static PLMxJExpandSet expand(PLMCoreModelerSession session, String plmid, Integer depth) {
        return new VPLMProductNav(session).expand(plmid, depth.intValue(), 1);
    }

    /** The rows {instance, reference} of the references of that type instanced under the context. */
    private static PLMxEntityDef[][] inContext(PLMCoreModelerSession session, List<PLMxEntityDef> entities, String context, String type) {
        List<PLMxEntityDef[]> rows = new ArrayList<>();
        for (PLMxEntityDef e : entities) {
            if (e instanceof PLMxRefInstanceEntity && context.equals(((PLMxRefInstanceEntity) e).getOwnerPLMIdentifier())) {
                PLMxEntityDef reference = openEntity(session, ((PLMxRefInstanceEntity) e).getRefPLMIdentifier());
                if (PLMIDAnalyser.getTypeName(reference.getPLMIdentifier()).endsWith(type)) {
                    rows.add(new PLMxEntityDef[] { e, reference });
                }
                for (PLMxEntityDef[] row : inContext(session, entities, reference.getPLMIdentifier(), type)) {
                    rows.add(row);
                }
            }
        }
        return rows.toArray(new PLMxEntityDef[rows.size()][]);
    }
}
