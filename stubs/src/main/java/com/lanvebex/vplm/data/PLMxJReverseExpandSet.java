/*
 * Stand-in for the host platform (PLM platform): an expand set whose tree its caller builds (a
 * reverse expand, or a structure read from a document). It carries style sheet 2, so that all the
 * tree holds is written. The second argument is not used.
 */
package com.lanvebex.vplm.data;

public class PLMxJReverseExpandSet extends PLMxJExpandSet {

    public PLMxJReverseExpandSet(PLMxJReverseExpandNode root, Object unused) {
        super(root, 2);
    }
}
