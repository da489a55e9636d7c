/*
 * Stand-in for the host platform (PLM platform): splits a text at a separator, dropping empty
 * tokens. A null text gives null.
 */
package com.lanvebex.vplm.data.service;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SplitStringService {

    public static List split(String text, String separator) {
        if (text == null) {
            return null;
        }
        List tokens = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(text, separator);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }
}
