/*
 * Stand-in for the host platform (PLM platform): parses and builds PLMIDs, whose text form is
 * PLMIDv0(<pid>,<uuid>,<custo>/<Type>,<source>) (PLMIDv2 is read alike).
 */
package com.lanvebex.vplm.modeler.service;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;

public class PLMIDService {

    /** Parses a PLMID text; anything else is refused with IllegalArgumentException. */
    public static PLMIDInterface convertToPLMID(String plmid) {
        String[] fields = fields(plmid);
        if (fields == null) {
            throw new IllegalArgumentException("Not a PLMID: " + plmid);
        }
        return new PLMID(plmid, fields);
    }

    public static PLMIDInterface convertToPLMID(String type, String pid, String uuid, String source) {
        String text = "PLMIDv0(" + pid + "," + uuid + "," + type + "," + source + ")";
        return new PLMID(text, fields(text));
    }

    /** The four fields of a PLMID text (pid, uuid, custo/Type, source), or null if it is none. */
    public static String[] fields(String plmid) {
        if (plmid == null || !(plmid.startsWith("PLMIDv0(") || plmid.startsWith("PLMIDv2(")) || !plmid.endsWith(")")) {
            return null;
        }
        String[] fields = plmid.substring(8, plmid.length() - 1).split(",", -1);
        return fields.length == 4 ? fields : null;
    }

    private static final class PLMID implements PLMIDInterface {

        private final String text;
        private final String[] fields;

        PLMID(String text, String[] fields) {
            this.text = text;
            this.fields = fields;
        }

        public String getPid() {
            return fields[0];
        }

        public String getTypeName() {
            return fields[2];
        }

        public String toPLMQLFormat() {
            return text;
        }
    }
}
