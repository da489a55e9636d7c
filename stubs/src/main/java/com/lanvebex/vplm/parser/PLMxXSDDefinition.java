/*
 * Stand-in for the host platform (PLM platform): the XSD-like definition of one type: its
 * namespace, its extension base, its imports and its elements with their xs: types.
 */
package com.lanvebex.vplm.parser;

import java.util.Vector;

public class PLMxXSDDefinition {

    public String getNameSpace() {
        throw new UnsupportedOperationException("PLMxXSDDefinition.getNameSpace");
    }

    public String getExtName() {
        throw new UnsupportedOperationException("PLMxXSDDefinition.getExtName");
    }

    public String getTypeDef() {
        throw new UnsupportedOperationException("PLMxXSDDefinition.getTypeDef");
    }

    public Vector getImports() {
        throw new UnsupportedOperationException("PLMxXSDDefinition.getImports");
    }

    public int getElementNumber() {
        throw new UnsupportedOperationException("PLMxXSDDefinition.getElementNumber");
    }

    public String getElementName(int i) {
        throw new UnsupportedOperationException("PLMxXSDDefinition.getElementName");
    }

    public String getElementType(int i) {
        throw new UnsupportedOperationException("PLMxXSDDefinition.getElementType");
    }
}
