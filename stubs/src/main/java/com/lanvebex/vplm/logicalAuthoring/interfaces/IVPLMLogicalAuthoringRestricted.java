/*
 * Stand-in for the host platform (PLM platform): the logical authoring modeler: creates logical
 * references, instances, representations and representation instances from templates, and deletes
 * entities.
 */
package com.lanvebex.vplm.logicalAuthoring.interfaces;

import java.util.Hashtable;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

public interface IVPLMLogicalAuthoringRestricted {

    IPLMReferenceTemplate createVPLMLogicalReferenceTemplate(String uuid, String type,
            IPLMTemplateContext context, Hashtable attributes, Hashtable vplmAttributes);

    PLMxReferenceEntity createVPLMLogicalReference(IPLMReferenceTemplate template);

    PLMxRefInstanceEntity createVPLMLogicalInstance(String uuid, PLMxReferenceEntity parent,
            PLMxReferenceEntity instantiated, Hashtable attributes, Hashtable vplmAttributes);

    IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplate(String uuid, String type,
            IPLMTemplateContext context, Hashtable attributes, Hashtable vplmAttributes);

    PLMxRepresentationEntity createVPLMLogicalRepresentation(IPLMRepresentationTemplate template);

    PLMxRepInstanceEntity createVPLMLogicalRepInstance(String uuid, PLMxReferenceEntity parent,
            PLMxRepresentationEntity representation, Hashtable attributes,
            Hashtable vplmAttributes);

    PLMxJResultSet getProperties(String[] plmids);

    void delete(PLMxEntityDef entity);
}
