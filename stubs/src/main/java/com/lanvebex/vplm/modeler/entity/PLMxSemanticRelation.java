/*
 * Stand-in for the host platform (PLM platform): a semantic relation of a representation: its role,
 * its category (semantic), its index and the path of entities it points at.
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxSemanticRelation {

    private final String role;
    private final String semantic;
    private int index;
    private PLMxEntityPath path;

    public PLMxSemanticRelation(String role, String semantic) {
        this.role = role;
        this.semantic = semantic;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setPath(PLMxEntityPath path) {
        this.path = path;
    }

    public PLMxEntityPath getEntityPath() {
        return path;
    }

    public String getRole() {
        return role;
    }

    public String getSemantic() {
        return semantic;
    }
}
