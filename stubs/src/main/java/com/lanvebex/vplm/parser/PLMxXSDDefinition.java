/*
 * Stand-in for the host platform (PLM platform): the XSD-like definition of one type of the
 * dictionary: its namespace, its name (with the Type suffix), the base type it extends, the
 * customizations it imports, and its own elements with their xs: types.
 */
package com.lanvebex.vplm.parser;

import java.util.List;
import java.util.Vector;

public class PLMxXSDDefinition {

    private final String nameSpace;
    private final String typeDef;
    private final String extName;
    private final List<String> imports;
    private final List<String> elementNames;
    private final List<String> elementTypes;

    public PLMxXSDDefinition(String nameSpace, String typeDef, String extName, List<String> imports,
            List<String> elementNames, List<String> elementTypes) {
        this.nameSpace = nameSpace;
        this.typeDef = typeDef;
        this.extName = extName;
        this.imports = imports;
        this.elementNames = elementNames;
        this.elementTypes = elementTypes;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getExtName() {
        return extName;
    }

    public String getTypeDef() {
        return typeDef;
    }

    public Vector getImports() {
        return new Vector(imports);
    }

    public int getElementNumber() {
        return elementNames.size();
    }

    public String getElementName(int i) {
        return elementNames.get(i);
    }

    public String getElementType(int i) {
        return elementTypes.get(i);
    }
}
