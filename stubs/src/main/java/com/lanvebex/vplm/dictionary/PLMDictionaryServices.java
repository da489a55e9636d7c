/*
 * Stand-in for the host platform (PLM platform): answers questions about the type dictionary: the
 * core type of a type (1 reference, 2 instance, 3 representation, 4 representation instance) and
 * its custo.
 */
package com.lanvebex.vplm.dictionary;

public class PLMDictionaryServices {

    public static int getCoreType(String type) {
        throw new UnsupportedOperationException("PLMDictionaryServices.getCoreType");
    }

    public static String getCustoFromType(String type) {
        throw new UnsupportedOperationException("PLMDictionaryServices.getCustoFromType");
    }
}
