/*
 * Stand-in for the host platform (PLM platform): a parsed PLMID: its pid, its type name
 * (custo/Type) and its PLMQL text form.
 */
package com.lanvebex.vplm.data.interfaces;

public interface PLMIDInterface {

    String getPid();

    String getTypeName();

    String toPLMQLFormat();
}
