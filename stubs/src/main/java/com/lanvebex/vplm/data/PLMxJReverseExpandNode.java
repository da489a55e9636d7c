/*
 * Stand-in for the host platform (PLM platform): an expand node built by the caller: a reference
 * PLMID and attributes, the instance PLMID and attributes leading to it (both may be null), and
 * children.
 */
package com.lanvebex.vplm.data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;

public class PLMxJReverseExpandNode implements IPLMxExpandNode {

    private final String plmid;
    private final Hashtable refAttributes;
    private final String instancePlmid;
    private final Hashtable instanceAttributes;
    private final Vector children = new Vector();

    public PLMxJReverseExpandNode(String plmid, Hashtable refAttributes,
            String instancePlmid, Hashtable instanceAttributes) {
        this.plmid = plmid;
        this.refAttributes = refAttributes;
        this.instancePlmid = instancePlmid;
        this.instanceAttributes = instanceAttributes;
    }

    public void addChild(PLMxJReverseExpandNode child) {
        children.add(child);
    }

    @Override
    public String getPLMID() {
        return plmid;
    }

    @Override
    public String getInstPLMID() {
        return instancePlmid;
    }

    /** Null for a leaf. */
    @Override
    public Enumeration getChildren() {
        return children.isEmpty() ? null : children.elements();
    }

    @Override
    public Object getRefAttributeValue(String name) {
        return refAttributes == null ? null : refAttributes.get(name);
    }

    @Override
    public Object getInstAttributeValue(String name) {
        return instanceAttributes == null ? null : instanceAttributes.get(name);
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("PLMxJReverseExpandNode.getName");
    }

    @Override
    public String getInstName() {
        throw new UnsupportedOperationException("PLMxJReverseExpandNode.getInstName");
    }

    @Override
    public String getVPLMType() {
        throw new UnsupportedOperationException("PLMxJReverseExpandNode.getVPLMType");
    }

    @Override
    public String getInstVPLMType() {
        throw new UnsupportedOperationException("PLMxJReverseExpandNode.getInstVPLMType");
    }

    @Override
    public boolean isRepresentation() {
        throw new UnsupportedOperationException("PLMxJReverseExpandNode.isRepresentation");
    }
}
