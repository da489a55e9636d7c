/*
 * Stand-in for the host platform (PLM platform): a filter of an expand, which admits a node (and
 * its subtree) or not.
 */
package com.lanvebex.vplm.data.interfaces;

public interface IPLMExpandFilter {

    boolean admits(IPLMxExpandNode node);
}
