/*
 * Stand-in for the host platform (PLM platform): the marker value a query or expand gives for an
 * attribute that has no value; it reads "NULL".
 */
package com.lanvebex.vplm.data;

public class PLMQLNULL {

    public String toString() {
        return "NULL";
    }
}
