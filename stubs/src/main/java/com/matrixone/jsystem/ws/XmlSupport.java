/*
 * Stand-in for the host platform (web-service toolkit): the registry of serializers and
 * deserializers by XML type, filled from the type mapping that ships with the services
 * (ws-type-mapping.xml: one <type namespace name class serializer deserializer/> per XML type).
 */
package com.matrixone.jsystem.ws;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlSupport {

    static final String MAPPING = "ws-type-mapping.xml";

    private static XmlSupport instance;

    private final Map<QName, String> serializers = new HashMap<>();
    private final Map<QName, String> deserializers = new HashMap<>();
    private final Map<QName, String> classes = new HashMap<>();
    private final Map<String, String> serializersByClass = new HashMap<>();

    public static synchronized XmlSupport getInstance() {
        if (instance == null) {
            instance = new XmlSupport();
        }
        return instance;
    }

    private XmlSupport() {
        try (InputStream in = XmlSupport.class.getClassLoader().getResourceAsStream(MAPPING)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList types = factory.newDocumentBuilder().parse(in).getElementsByTagName("type");
            for (int i = 0; i < types.getLength(); i++) {
                Element type = (Element) types.item(i);
                QName name = new QName(type.getAttribute("namespace"), type.getAttribute("name"));
                classes.put(name, type.getAttribute("class"));
                if (type.hasAttribute("serializer")) {
                    serializers.put(name, type.getAttribute("serializer"));
                    serializersByClass.put(type.getAttribute("class"), type.getAttribute("serializer"));
                }
                if (type.hasAttribute("deserializer")) {
                    deserializers.put(name, type.getAttribute("deserializer"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + MAPPING, e);
        }
    }

    private static Object create(String className) {
        try {
            return className == null ? null : Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    public IXmlSerializer getSerializer(QName xsdType) {
        return (IXmlSerializer) create(serializers.get(xsdType));
    }

    public IXmlDeserializer getDeserializer(QName xsdType) {
        return (IXmlDeserializer) create(deserializers.get(xsdType));
    }

    /** The Java class registered for an XML type, or null. */
    public Class<?> getJavaClass(QName xsdType) throws ClassNotFoundException {
        String name = classes.get(xsdType);
        return name == null ? null : Class.forName(name);
    }

    /** The serializer registered for a class, one of its superclasses or its interfaces, or null. */
    public IXmlSerializer getSerializer(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String serializer = serializersByClass.get(c.getName());
            for (int i = 0; serializer == null && i < c.getInterfaces().length; i++) {
                serializer = serializersByClass.get(c.getInterfaces()[i].getName());
            }
            if (serializer != null) {
                return (IXmlSerializer) create(serializer);
            }
        }
        return null;
    }
}
