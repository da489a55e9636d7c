/*
 * Stand-in for the host platform (PLM platform): the logical authoring modeler of a session. A
 * template holds the UUID, the type (a Type of the dictionary, in the customization that holds it)
 * and the attributes (the VPLM ones added) of a reference or representation to create, and a
 * representation template its semantic relations; instances and representation instances take
 * the logical instance types. The PLMID of a new entity has its UUID as pid. Creations and
 * deletions are staged in the session; a reference or representation that an instance still
 * instantiates is not deleted.
 */
package com.lanvebex.vplm.logicalAuthoring.implementation;

import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.logicalAuthoring.interfaces.IVPLMLogicalAuthoringRestricted;
import com.lanvebex.vplm.modeler.PLMCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VPLMLogicalAuthoringRestricted implements IVPLMLogicalAuthoringRestricted {

    private static final String INSTANCE_TYPE = "logical/LogicalInstance";
    private static final String REP_INSTANCE_TYPE = "logical/LogicalRepInstance";

    private final PLMCoreModelerSession session;

    public VPLMLogicalAuthoringRestricted(PLMCoreModelerSession session) {
        this.session = session;
    }

    private static final class Template implements IPLMReferenceTemplate, IPLMRepresentationTemplate {

        private final String plmid;
        private final Hashtable attributes;
        private final List<PLMxSemanticRelation> relations = new ArrayList<>();

        Template(String uuid, String type, Hashtable attributes, Hashtable vplmAttributes) {
            plmid = plmid(PLMDictionaryServices.getCustoFromType(type) + "/" + type, uuid);
            this.attributes = VPLMLogicalAuthoringRestricted.attributes(attributes, vplmAttributes);
        }

        public void addRelation(PLMxSemanticRelation relation) {
            relations.add(relation);
        }
    }

    private static String plmid(String type, String uuid) {
        return PLMIDService.convertToPLMID(type, uuid, uuid, "PLMx").toPLMQLFormat();
    }

    private static Hashtable attributes(Hashtable attributes, Hashtable vplmAttributes) {
        Hashtable all = attributes == null ? new Hashtable() : (Hashtable) attributes.clone();
        if (vplmAttributes != null) {
            all.putAll(vplmAttributes);
        }
        return all;
    }

    private <E extends PLMxEntityDef> E stage(E entity) {
        session.stage(entity);
        return entity;
    }

    public IPLMReferenceTemplate createVPLMLogicalReferenceTemplate(String uuid, String type,
            IPLMTemplateContext context, Hashtable attributes, Hashtable vplmAttributes) {
        return new Template(uuid, type, attributes, vplmAttributes);
    }

    public PLMxReferenceEntity createVPLMLogicalReference(IPLMReferenceTemplate template) {
        Template t = (Template) template;
        return stage(new PLMxReferenceEntity(t.plmid, t.attributes));
    }

    public PLMxRefInstanceEntity createVPLMLogicalInstance(String uuid, PLMxReferenceEntity parent,
            PLMxReferenceEntity instantiated, Hashtable attributes, Hashtable vplmAttributes) {
        return stage(new PLMxRefInstanceEntity(plmid(INSTANCE_TYPE, uuid), attributes(attributes, vplmAttributes),
                parent.getPLMIdentifier(), instantiated.getPLMIdentifier()));
    }

    public IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplate(String uuid, String type,
            IPLMTemplateContext context, Hashtable attributes, Hashtable vplmAttributes) {
        return new Template(uuid, type, attributes, vplmAttributes);
    }

    public PLMxRepresentationEntity createVPLMLogicalRepresentation(IPLMRepresentationTemplate template) {
        Template t = (Template) template;
        return stage(new PLMxRepresentationEntity(t.plmid, t.attributes, t.relations.toArray(new PLMxSemanticRelation[0])));
    }

    public PLMxRepInstanceEntity createVPLMLogicalRepInstance(String uuid, PLMxReferenceEntity parent,
            PLMxRepresentationEntity representation, Hashtable attributes, Hashtable vplmAttributes) {
        return stage(new PLMxRepInstanceEntity(plmid(REP_INSTANCE_TYPE, uuid), attributes(attributes, vplmAttributes),
                parent.getPLMIdentifier(), representation.getPLMIdentifier()));
    }

    public PLMxJResultSet getProperties(String[] plmids) {
        return new PLMCoreAccess(session).getProperties(plmids);
    }

    public void delete(PLMxEntityDef entity) {
        for (PLMxEntityDef instance : session.entities()) {
            if (entity.getPLMIdentifier().equals(PLMxJExpandNode.instantiated(instance))) {
                throw new IllegalStateException(entity.getPLMIdentifier() + " is still instanced by " + instance.getPLMIdentifier());
            }
        }
        session.stageDeletion(entity.getPLMIdentifier());
    }
}
