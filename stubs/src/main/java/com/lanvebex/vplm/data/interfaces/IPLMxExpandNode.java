/*
 * Stand-in for the host platform (PLM platform): one node of an expand tree: a reference with the
 * instance that leads to it from its parent, their attributes and the child nodes (null for a
 * leaf).
 */
package com.lanvebex.vplm.data.interfaces;

import java.util.Enumeration;

public interface IPLMxExpandNode {

    String getName();

    String getPLMID();

    Enumeration getChildren();

    String getInstName();

    String getInstPLMID();

    String getVPLMType();

    String getInstVPLMType();

    Object getInstAttributeValue(String name);

    Object getRefAttributeValue(String name);

    boolean isRepresentation();
}
