/*
 * Stand-in for the host platform (XML toolkit): escapes text for XML content and attribute values.
 */
package com.lanvebex.catjsystem.catjsyxmlparser;

public class Util {

    public static String encodeValue(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&apos;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
}
