/*
 * Stand-in for the host platform (PLM platform): a node of an expand set: a reference (or
 * representation) with its attributes, the instance that leads to it (null at the root) with its
 * attributes, and its children. An instance's V_Owner and V_InstanceOf are its owner and the
 * reference or representation it instantiates; a table that lacks them reads them from the tree
 * (the parent's reference and this node's reference).
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PLMxJExpandNode implements IPLMxExpandNode {

    private final String plmid;
    private final Hashtable refAttributes;
    private final String instPlmid;
    private final Hashtable instAttributes;
    private PLMxJExpandNode parent;
    private final Vector children = new Vector();

    public PLMxJExpandNode(String plmid, Hashtable refAttributes, String instPlmid, Hashtable instAttributes) {
        this.plmid = plmid;
        this.refAttributes = refAttributes;
        this.instPlmid = instPlmid;
        this.instAttributes = instAttributes;
    }

    /** The node of a reference reached through an instance (null for a root). */
    public static PLMxJExpandNode of(PLMxEntityDef reference, PLMxEntityDef instance) {
        return new PLMxJExpandNode(reference.getPLMIdentifier(), reference.getAttributes(),
                instance == null ? null : instance.getPLMIdentifier(), instanceAttributes(instance));
    }

    /** The attributes of an instance, with its V_Owner and V_InstanceOf; null for no instance. */
    static Hashtable instanceAttributes(PLMxEntityDef instance) {
        if (instance == null) {
            return null;
        }
        Hashtable attributes = (Hashtable) instance.getAttributes().clone();
        attributes.put("V_Owner", owner(instance));
        attributes.put("V_InstanceOf", instantiated(instance));
        return attributes;
    }

    private static String owner(PLMxEntityDef instance) {
        return instance instanceof PLMxRefInstanceEntity ? ((PLMxRefInstanceEntity) instance).getOwnerPLMIdentifier()
                : instance instanceof PLMxRepInstanceEntity ? ((PLMxRepInstanceEntity) instance).getOwnerPLMIdentifier() : null;
    }

    /** The reference or representation that an instance instantiates; null for another entity. */
    public static String instantiated(PLMxEntityDef instance) {
        return instance instanceof PLMxRefInstanceEntity ? ((PLMxRefInstanceEntity) instance).getRefPLMIdentifier()
                : instance instanceof PLMxRepInstanceEntity ? ((PLMxRepInstanceEntity) instance).getRepPLMIdentifier() : null;
    }

    /**
     * Adds what this node's reference aggregates, through the instances that every filter admits,
     * down the given number of levels (all when negative). Each reference is expanded once, where
     * it is first met with levels left; the other instance nodes that lead to it stay leaves.
     */
    public void expand(PLMCoreModelerSession session, int levels, IPLMExpandFilter[] filters) {
        expand(session, session.entities(), levels, filters, new HashSet<>());
    }

    private void expand(PLMCoreModelerSession session, List<PLMxEntityDef> entities, int levels, IPLMExpandFilter[] filters,
            Set<String> expanded) {
        if (levels == 0 || !expanded.add(plmid)) {
            return;
        }
        for (PLMxEntityDef instance : entities) {
            if (plmid.equals(owner(instance))) {
                PLMxJExpandNode child = of(session.find(instantiated(instance)), instance);
                boolean admitted = true;
                for (int i = 0; filters != null && i < filters.length; i++) {
                    admitted = admitted && filters[i].admits(child);
                }
                if (admitted) {
                    addChild(child);
                    child.expand(session, entities, levels - 1, filters, expanded);
                }
            }
        }
    }

    /**
     * Adds the references that use this node's reference, as reverse nodes (each with the instance
     * through which it uses its parent), up the given number of levels (all when negative), each
     * reference once as expand does.
     */
    public void reverse(PLMCoreModelerSession session, int levels) {
        reverse(session, session.entities(), levels, new HashSet<>());
    }

    private void reverse(PLMCoreModelerSession session, List<PLMxEntityDef> entities, int levels, Set<String> reversed) {
        if (levels == 0 || !reversed.add(plmid)) {
            return;
        }
        for (PLMxEntityDef instance : entities) {
            if (plmid.equals(instantiated(instance))) {
                PLMxJExpandNode user = new PLMxJReverseExpandNode(owner(instance), session.find(owner(instance)).getAttributes(),
                        instance.getPLMIdentifier(), instanceAttributes(instance));
                addChild(user);
                user.reverse(session, entities, levels - 1, reversed);
            }
        }
    }

    public void addChild(PLMxJExpandNode child) {
        child.parent = this;
        children.add(child);
    }

    public String getName() {
        return (String) getRefAttributeValue("PLM_ExternalID");
    }

    public String getPLMID() {
        return plmid;
    }

    public Enumeration getChildren() {
        return children.isEmpty() ? null : children.elements();
    }

    public String getInstName() {
        return (String) getInstAttributeValue("PLM_ExternalID");
    }

    public String getInstPLMID() {
        return instPlmid;
    }

    public String getVPLMType() {
        return PLMIDAnalyser.getTypeName(plmid);
    }

    public String getInstVPLMType() {
        return PLMIDAnalyser.getTypeName(instPlmid);
    }

    public Object getInstAttributeValue(String name) {
        Object value = instAttributes == null ? null : instAttributes.get(name);
        if (value == null && instPlmid != null && "V_Owner".equals(name)) {
            return parent == null ? null : parent.plmid;
        }
        return value == null && instPlmid != null && "V_InstanceOf".equals(name) ? plmid : value;
    }

    public Object getRefAttributeValue(String name) {
        return refAttributes == null ? null : refAttributes.get(name);
    }

    public boolean isRepresentation() {
        return PLMDictionaryServices.getCoreType(getVPLMType()) == 3;
    }

    /** Adds the reference and instance types of this subtree to types. */
    void collectTypes(Vector types) {
        for (String type : new String[] { getVPLMType(), getInstVPLMType() }) {
            if (type != null && !types.contains(type)) {
                types.add(type);
            }
        }
        for (Object child : children) {
            ((PLMxJExpandNode) child).collectTypes(types);
        }
    }
}
