/*
 * Stand-in for the host platform (PLM platform): an expand set built by the caller from a tree of
 * reverse-expand nodes.
 */
package com.lanvebex.vplm.data;

public class PLMxJReverseExpandSet extends PLMxJExpandSet {

    private final PLMxJReverseExpandNode root;

    /** The second argument is not used; callers pass null. */
    public PLMxJReverseExpandSet(PLMxJReverseExpandNode root, Object second) {
        this.root = root;
    }

    @Override
    public Object getRoot() {
        return root;
    }
}
