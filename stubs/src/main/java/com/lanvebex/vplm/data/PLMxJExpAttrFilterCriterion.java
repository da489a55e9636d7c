/*
 * Stand-in for the host platform (PLM platform): one criterion of an attribute filter: the
 * reference or instance of a node is of the type (custo/Type, or Type) and its attribute equals
 * the value, or with like matches it, * standing for any text.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;

import java.util.regex.Pattern;

public class PLMxJExpAttrFilterCriterion {

    private final String type;
    private final String attribute;
    private final boolean like;
    private final String value;

    public PLMxJExpAttrFilterCriterion(String type, String attribute, boolean like, String value) {
        this.type = type;
        this.attribute = attribute;
        this.like = like;
        this.value = value;
    }

    public boolean holds(IPLMxExpandNode node) {
        return holds(node.getVPLMType(), node.getRefAttributeValue(attribute))
                || holds(node.getInstVPLMType(), node.getInstAttributeValue(attribute));
    }

    private boolean holds(String nodeType, Object nodeValue) {
        if (nodeType == null || nodeValue == null || !(nodeType.equals(type) || nodeType.endsWith("/" + type))) {
            return false;
        }
        String text = nodeValue.toString();
        return like ? text.matches(Pattern.quote(value).replace("*", "\\E.*\\Q")) : text.equals(value);
    }
}
