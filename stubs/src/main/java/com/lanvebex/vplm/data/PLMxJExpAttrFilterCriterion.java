/*
 * Stand-in for the host platform (PLM platform): one criterion of an attribute expand filter: a
 * type, an attribute, the value it is compared with, and whether the comparison is a LIKE.
 */
package com.lanvebex.vplm.data;

public class PLMxJExpAttrFilterCriterion {

    private final String type;
    private final String attribute;
    private final boolean like;
    private final String value;

    public PLMxJExpAttrFilterCriterion(String type, String attribute, boolean like, String value) {
        this.type = type;
        this.attribute = attribute;
        this.like = like;
        this.value = value;
    }
}
