/*
 * Stand-in for the host platform (PLM platform): the result of an expand: the root node of the
 * tree, the style sheet it was built for and the VPLM types (custo/Type) it holds.
 */
package com.lanvebex.vplm.data;

public class PLMxJExpandSet {

    public Object getRoot() {
        throw new UnsupportedOperationException("PLMxJExpandSet.getRoot");
    }

    public int getAssociatedStyleSheet() {
        throw new UnsupportedOperationException("PLMxJExpandSet.getAssociatedStyleSheet");
    }

    public String[] getVPLMTypes() {
        throw new UnsupportedOperationException("PLMxJExpandSet.getVPLMTypes");
    }
}
