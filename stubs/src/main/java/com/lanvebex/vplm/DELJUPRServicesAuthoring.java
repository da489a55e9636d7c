/*
 * Stand-in for the host platform (PLM platform): installs a unit, a new functional process
 * (<custo>/FctProcess, named after the template, with the methodology) instanced under the
 * manufacturing item (the first item), and sets the execution status (V_executionStatus) of items.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityID;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Hashtable;

public class DELJUPRServicesAuthoring {

    public static PLMxRefInstanceEntity installUnit(String context, PLMCoreModelerSession session, PLMxEntityDef[] items,
            String templateLoc, String methodology) {
        String mfgItem = items[0].getPLMIdentifier();
        String custo = PLMIDAnalyser.getTypeName(mfgItem).split("/")[0];
        Hashtable attributes = new Hashtable();
        attributes.put("PLM_ExternalID", templateLoc);
        attributes.put("V_methodology", methodology);
        PLMxReferenceEntity unit = new PLMxReferenceEntity(newPLMID(custo + "/FctProcess"), attributes);
        Hashtable instanceAttributes = new Hashtable();
        instanceAttributes.put("PLM_ExternalID", templateLoc + ".1");
        PLMxRefInstanceEntity instance = new PLMxRefInstanceEntity(newPLMID(custo + "/FctProcessInstance"),
                instanceAttributes, mfgItem, unit.getPLMIdentifier());
        session.stage(unit);
        session.stage(instance);
        return instance;
    }

    private static String newPLMID(String type) {
        String uuid = new PLMxEntityID().toUUIDFormat().toUpperCase();
        return PLMIDService.convertToPLMID(type, uuid, uuid, "PLMx").toPLMQLFormat();
    }

    public static void setExecutionStatus(PLMCoreModelerSession session, PLMxEntityDef[] items, String status) {
        for (PLMxEntityDef item : items) {
            item.getAttributes().put("V_executionStatus", status);
            session.stage(item);
        }
    }
}
