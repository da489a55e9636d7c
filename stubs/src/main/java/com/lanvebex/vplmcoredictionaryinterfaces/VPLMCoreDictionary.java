/*
 * Stand-in for the host platform (PLM platform): the core dictionary's settings. The
 * no-basic-mapping mode (the database names some basic attributes by their neutral names, as
 * plm-dictionary.xml maps them) is on when the setting PLM_NO_BASIC_MAPPING is true.
 */
package com.lanvebex.vplmcoredictionaryinterfaces;

import com.matrixone.jsystem.util.Sys;

public class VPLMCoreDictionary {

    public boolean isNoBasicMappingMode() {
        return "true".equalsIgnoreCase(Sys.getEnvEx("PLM_NO_BASIC_MAPPING"));
    }
}
