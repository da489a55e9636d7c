/*
 * Stand-in for the host platform (PLM platform): the result of an expand: its root node, the style
 * sheet it carries (2 writes representations too) and the types present in it.
 */
package com.lanvebex.vplm.data;

import java.util.Vector;

public class PLMxJExpandSet {

    private final PLMxJExpandNode root;
    private final int styleSheet;

    public PLMxJExpandSet(PLMxJExpandNode root, int styleSheet) {
        this.root = root;
        this.styleSheet = styleSheet;
    }

    public Object getRoot() {
        return root;
    }

    public int getAssociatedStyleSheet() {
        return styleSheet;
    }

    public String[] getVPLMTypes() {
        Vector types = new Vector();
        if (root != null) {
            root.collectTypes(types);
        }
        return (String[]) types.toArray(new String[types.size()]);
    }
}
