/*
 * Stand-in for the host platform (PLM platform): gives the core dictionary.
 */
package com.lanvebex.vplmcoredictionaryinterfaces;

public class VPLMCoreDictionaryFactory {

    public static VPLMCoreDictionaryFactory createInstance() {
        return new VPLMCoreDictionaryFactory();
    }

    public VPLMCoreDictionary getDictionary() {
        return new VPLMCoreDictionary();
    }
}
