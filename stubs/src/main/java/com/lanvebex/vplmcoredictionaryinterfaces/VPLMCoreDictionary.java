/*
 * Stand-in for the host platform (PLM platform): the core dictionary and its mapping mode.
 */
package com.lanvebex.vplmcoredictionaryinterfaces;

public class VPLMCoreDictionary {

    public boolean isNoBasicMappingMode() {
        throw new UnsupportedOperationException("VPLMCoreDictionary.isNoBasicMappingMode");
    }
}
