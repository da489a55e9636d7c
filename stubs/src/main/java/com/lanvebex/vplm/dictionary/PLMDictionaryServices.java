/*
 * Stand-in for the host platform (PLM platform): the type dictionary, loaded from
 * plm-dictionary.xml. Each customization (custo) has a namespace and types; a type extends a base
 * type of one of its imports (3DXML when it names none) and inherits its core type (1 reference,
 * 2 instance, 3 representation, 4 representation instance) and its elements.
 */
package com.lanvebex.vplm.dictionary;

import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PLMDictionaryServices {

    private static Element dictionary;

    /** The dictionary's root element. */
    public static synchronized Element getDictionary() {
        if (dictionary == null) {
            try (InputStream in = PLMDictionaryServices.class.getClassLoader().getResourceAsStream("plm-dictionary.xml")) {
                dictionary = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load plm-dictionary.xml", e);
            }
        }
        return dictionary;
    }

    /** The element named name with the given name attribute under parent, or null. */
    public static Element child(Element parent, String name, String nameAttribute) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name) && ((Element) n).getAttribute("name").equals(nameAttribute)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The type (without its Type suffix) of a customization, or null. */
    public static Element getType(String custo, String type) {
        return child(child(getDictionary(), "custo", custo), "type", type);
    }

    /** The imports of a type: the customizations where its base type is looked up. */
    public static String[] getImports(Element type) {
        String imports = type.getAttribute("imports");
        return imports.isEmpty() ? new String[] { "3DXML" } : imports.split(" ");
    }

    /** The core type of custo/Type (or of Type in the customization that holds it); 0 if unknown. */
    public static int getCoreType(String type) {
        Element t = type == null ? null : getType(getCustoFromType(type), type.substring(type.indexOf('/') + 1));
        while (t != null && t.getAttribute("core").isEmpty() && !t.getAttribute("base").isEmpty()) {
            Element base = null;
            for (String custo : getImports(t)) {
                base = base != null ? base : getType(custo, t.getAttribute("base"));
            }
            t = base;
        }
        return t == null || t.getAttribute("core").isEmpty() ? 0 : Integer.parseInt(t.getAttribute("core"));
    }

    /** The customization of custo/Type, or the first one that defines Type; null if none. */
    public static String getCustoFromType(String type) {
        if (type == null) {
            return null;
        }
        if (type.indexOf('/') >= 0) {
            return type.substring(0, type.indexOf('/'));
        }
        NodeList types = getDictionary().getElementsByTagName("type");
        for (int i = 0; i < types.getLength(); i++) {
            Element t = (Element) types.item(i);
            if (t.getAttribute("name").equals(type)) {
                return ((Element) t.getParentNode()).getAttribute("name");
            }
        }
        return null;
    }

    /** The attribute that a column name reads: in no-basic-mapping mode, a neutral name gives its attribute. */
    public static String getAttributeName(String name) {
        Element neutral = child(getDictionary(), "neutral", name);
        return neutral != null && VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode()
                ? neutral.getAttribute("attribute") : name;
    }
}
