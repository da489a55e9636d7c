/*
 * Stand-in for the host platform (PLM platform): looks up a type definition of the dictionary by
 * type name and custo (or import).
 */
package com.lanvebex.vplm.parser;

public class PLMxXSDDefinitionAccess {

    public static PLMxXSDDefinition getDefinition(String typeName, String custoOrImport) {
        throw new UnsupportedOperationException("PLMxXSDDefinitionAccess.getDefinition");
    }
}
