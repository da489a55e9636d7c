/*
 * Stand-in for the host platform (PLM platform): gives access to the core dictionary.
 */
package com.lanvebex.vplmcoredictionaryinterfaces;

public class VPLMCoreDictionaryFactory {

    public static VPLMCoreDictionaryFactory createInstance() {
        return new VPLMCoreDictionaryFactory();
    }

    public VPLMCoreDictionary getDictionary() {
        throw new UnsupportedOperationException("VPLMCoreDictionaryFactory.getDictionary");
    }
}
