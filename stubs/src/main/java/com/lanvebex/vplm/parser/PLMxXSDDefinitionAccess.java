/*
 * Stand-in for the host platform (PLM platform): gives the definition of a type (name with its
 * Type suffix) in a customization, from the dictionary of PLMDictionaryServices.
 */
package com.lanvebex.vplm.parser;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PLMxXSDDefinitionAccess {

    public static PLMxXSDDefinition getDefinition(String typeName, String custoOrImport) {
        if (typeName == null || !typeName.endsWith("Type")) {
            return null;
        }
        Element type = PLMDictionaryServices.getType(custoOrImport, typeName.substring(0, typeName.length() - 4));
        if (type == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (Node n = type.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                names.add(((Element) n).getAttribute("name"));
                types.add(((Element) n).getAttribute("type"));
            }
        }
        String base = type.getAttribute("base");
        List<String> imports = type.getAttribute("imports").isEmpty() ? new ArrayList<>()
                : Arrays.asList(PLMDictionaryServices.getImports(type));
        return new PLMxXSDDefinition(((Element) type.getParentNode()).getAttribute("namespace"), typeName,
                base.isEmpty() ? null : base + "Type", imports, names, types);
    }
}
