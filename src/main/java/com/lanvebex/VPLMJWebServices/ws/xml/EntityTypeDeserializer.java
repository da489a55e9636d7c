/*
 * Turns an XML entity description into an EntityType through SAX callbacks that fill fields shared
 * with deserialize. The root element supplies the name, the base64 wsi and the numeric id, and its
 * type drives an XSD lookup that lists the entity's attribute names and their XSD types. Each
 * later child element's text becomes an attribute value, and an Extension element adds a prefix to
 * the keys of the attributes inside it. Date and time values are stored as epoch seconds. After
 * parsing, deserialize builds a PLMIDv0 identifier when the wsi is not already one, then builds
 * the EntityType.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.xml.service.AttributesSerializationService;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.parser.PLMxXSDDefinition;
import com.lanvebex.vplm.parser.PLMxXSDDefinitionAccess;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.xml.SAXReader;

import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EntityTypeDeserializer extends DefaultHandler implements IXmlDeserializer {

    static final String NS_3DXML = "http://www.3ds.com/xsd/3DXML";
    static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private static final String ELT_EXTENSION = "Extension";

    private static final String ATT_NAME = "name";
    private static final String ATT_ID = "id";
    private static final String ATT_WSI = "wsi";

    private SAXReader _reader;
    private String _name;
    /**
     * Raw bytes base64-decoded from the root's wsi attribute; deserialize may replace them with
     * the text of a built PLMIDv0 identifier.
     */
    private byte[] _wsi;
    private int _id;
    private String _type;
    /**
     * _arrayAttr and _arrayType are parallel: the XSD type of the name at index i sits at index i
     * of the other vector.
     */
    private Vector _arrayAttr = null; // Array of attribute name
    private Vector _arrayType = null; // Array of attribute type
    /**
     * Attribute values keyed by element local name, prefixed with _extension inside an Extension
     * element; they become the EntityType's attributes.
     */
    Hashtable _iAttributes;
    String _tmpNameAttr;
    /**
     * Key prefix for attributes inside an Extension element, and empty outside one.
     */
    String _extension = "";
    /**
     * Stays null until the root element is read; see characters.
     */
    private StringBuffer _buffer = null;

    /**
     * Constructor
     * 
     */
    public EntityTypeDeserializer() {
        super();
        _reader = new SAXReader();
        // The reader is built once and reused by every deserialize call. As a DefaultHandler this
        // object ignores recoverable errors and warnings, while a fatal error is thrown and ends
        // the parse.
        _reader.setContentHandler(this);
        _reader.setErrorHandler(this);
    }

    /**
     * Deserialize method
     * 
     */
    public Object deserialize(Reader reader) throws XmlDeserializationException {
        // Per-document state lives in fields shared with the SAX callbacks, so it is cleared
        // before each parse, and calls on one instance must not overlap.
        _name = null;
        _wsi = null;
        _type = null;
        _iAttributes = new Hashtable();
        _tmpNameAttr = null;
        _buffer = null;
        _id = 0;
        // Any parse or handler failure, including the SAXExceptions raised below, is printed and
        // rethrown wrapped in an XmlDeserializationException.
        try {
            _reader.parse(new InputSource(reader));
        } catch (Exception e) {
            e.printStackTrace();
            throw new XmlDeserializationException(e);
        }

        String custo = PLMDictionaryServices.getCustoFromType(_type);
        // The identifier is turned into text by a base64 encode and decode, so its PLMID prefix
        // can be checked.
        String encoded = CATBase64Utils.encode(_wsi);
        String decoded = new String(CATBase64Utils.decode(encoded));
        if (!decoded.startsWith("PLMIDv0(") && !decoded.startsWith("PLMIDv2(")) {
            // With decoded ABC, custo C and _type Part, this gives PLMIDv0(ABC,ABC,C/Part,PLMx).
            String newMyID = "PLMIDv0(" + decoded + "," + decoded + "," + custo + "/" + _type + ",PLMx)";
            System.out.println(">>>>Build NEW PLMID=" + newMyID);
            _wsi = newMyID.getBytes();
        }

        EntityType entityType = new EntityType(_name, _wsi, _id);
        entityType.setAttributes(_iAttributes);
        return entityType;
    }

    public void endDocument() throws SAXException {
        _arrayAttr = null;
        _arrayType = null;
        super.endDocument();
    }

    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attributes) throws SAXException {

        // Cleared on every start element, so endElement stores text only for a plain child
        // element; the root and Extension elements leave it null.
        _tmpNameAttr = null;

        // _type comes from the first element that carries xsi:type. Because this check runs before
        // the root branch below, the root's own type can already be used there.
        String attType = attributes.getValue(NS_XSI, "type");
        if (attType != null && _type == null) {
            System.out.println(">>>>NS_XSI TYPE=" + attType);
            // For ns:PartType, lenPref is 2 and the substring runs from 3 to 11 - 4 = 7, giving
            // Part; a value without a colon leaves _type null.
            int lenPref = attType.indexOf(":");
            if (lenPref != -1) {
                // Construction du nom du type anonymous sans le suffixe "Type"
                // attType = xxx:yyyType -> yyy
                _type = attType.substring(lenPref + 1, attType.length() - 4);
                System.out.println(">>>>Entity TYPE=" + _type);
            }
        }

        // After the root, both _name and _wsi are set, because the root branch throws otherwise,
        // so every later element is either an Extension or an attribute element.
        if (_name != null && _wsi != null) {

            if (ELT_EXTENSION.equals(localName)) {

                // For ns:MyExtType, the colon at index 2 leaves MyExtType, which is the name the
                // XSD lookup uses, and stateType becomes MyExt.
                attType = attributes.getValue(NS_XSI, "type");
                int lenPref = attType.indexOf(':');
                attType = attType.substring(lenPref + 1); // On supprime le
                // "xxx:xxxx"
                String stateType = attType.substring(0, attType.length() - 4);  // on supprime le "Type" 
                String custo = PLMDictionaryServices.getCustoFromType(stateType);

                PLMxXSDDefinition xsdDefaultDefinition = PLMxXSDDefinitionAccess.getDefinition(attType, custo);
                if (xsdDefaultDefinition == null) {
                    throw new SAXException("Unable to get XSD definition for extension type [" + custo + ":" + stateType + "]");
                }
                Vector v = new Vector();
                Hashtable attributePrefixes = new Hashtable();
                Hashtable n2p = new Hashtable();
                // The walk gets the root's _arrayAttr and _arrayType rather than fresh vectors; v,
                // attributePrefixes and n2p are dropped afterwards.
                AttributesSerializationService.navigateHierarchy(xsdDefaultDefinition, "", _arrayAttr,_arrayType, attributePrefixes, v, n2p);
                // With custo C and stateType MyExt, an attribute A inside this element is stored
                // as Ext(C/MyExt).A until endElement clears the prefix.
                _extension = "Ext(" + custo + "/" + stateType + ").";
            } else {
                // Remembers the attribute name and empties the buffer, so this element's text is
                // gathered from scratch.
                _tmpNameAttr = localName;
                _buffer.setLength(0);
            }

        } else {

            // Handling of expected inputs for WEB SERVICES methods:
            // "Info" parameter:
            // <?xml version="1.0" encoding="UTF-8"?>
            // <EntityType xmlns="http://www.3ds.com/xsd/3DXML"
            // xmlns:xs="http://www.w3.org/2001/XMLSchema"
            // xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
            // name="{PLM_ExternalID]}" wsi="{ENOVIAID}" id="0"
            // xs:type="..../.....Type">
            // ..
            // </EntityType>

            _name = attributes.getValue(ATT_NAME);
            // The root must carry both name and wsi; if either is missing, the parse fails.
            if (_name == null) {
                throw new SAXException("EntityType." + ATT_NAME
                        + " is not defined");
            }

            _wsi = CATBase64Utils.decode(attributes.getValue(ATT_WSI));
            if (_wsi == null) {
                throw new SAXException("EntityType." + ATT_WSI
                        + " is not defined");
            }
            // A missing or non-numeric id throws NumberFormatException, which deserialize also
            // wraps.
            _id = Integer.parseInt(attributes.getValue(ATT_ID));
            // A non-null buffer marks the root as seen; characters rejects any text that comes
            // before it. Each attribute element restarts it to gather that element's text.
            _buffer = new StringBuffer();

            // Build the Array of Entity Attribute Name and Type
            String encoded = CATBase64Utils.encode(_wsi);
            String decoded = new String(CATBase64Utils.decode(encoded));
            String custo = null;
            PLMxXSDDefinition xsdDefaultDefinition = null;
            // A PLMID identifier supplies both custo and type: a type name C/Part is split at its
            // first slash into custo C and Part, which is looked up as PartType.
            if (decoded.startsWith("PLMIDv0(") || decoded.startsWith("PLMIDv2(")) {
                String typeName = PLMIDAnalyser.getTypeName(decoded);
                int pos = typeName.indexOf("/");
                custo = typeName.substring(0, pos);
                typeName = typeName.substring(pos + 1);
                xsdDefaultDefinition = PLMxXSDDefinitionAccess.getDefinition(typeName + "Type", custo);
                if (xsdDefaultDefinition == null) {
                    throw new SAXException("Unable to get XSD definition for entity type [" + custo + ":" + typeName + "]");
                }
            }  else if (_type != null) {
                // Otherwise the xsi:type read above is used, with custo taken from the dictionary.
                custo = PLMDictionaryServices.getCustoFromType(_type);
                xsdDefaultDefinition = PLMxXSDDefinitionAccess.getDefinition(_type + "Type", custo);
                if (xsdDefaultDefinition == null) {
                    throw new SAXException("Unable to get XSD definition for entity type [" + custo + ":" + _type + "]");
                }
            }

            Vector v = new Vector();
            // Fresh vectors are made for each document, filled by the walk, and dropped again in
            // endDocument.
            _arrayAttr = new Vector();
            _arrayType = new Vector();
            Hashtable attributePrefixes = new Hashtable();
            Hashtable n2p = new Hashtable();
            AttributesSerializationService.navigateHierarchy(xsdDefaultDefinition, "", _arrayAttr, _arrayType, attributePrefixes, v, n2p);

        }

    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {

        String value = new String(ch, start, length);

        // Text that arrives before the root element has created the buffer fails the parse.
        if (_buffer == null) {
            throw new SAXException("Invalid characters " + value + " in string array");
        }
        _buffer.append(value);
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        // An attribute's value is the whole text of its element, which the parser may hand over in
        // several pieces (around an entity reference, say); an empty element stores nothing.
        if (_tmpNameAttr != null && _buffer.length() > 0) {
            String value = _buffer.toString();
            // The name's position in _arrayAttr gives its XSD type in _arrayType; an unknown name
            // is reported and its text is stored unchanged.
            int idx = _arrayAttr.indexOf(_tmpNameAttr);
            String attrType = null;
            if (idx != -1) {
                attrType = (String) _arrayType.get(idx);
            } else {
                System.out.println("==>ERREUR<== Function characters Attr[" + _tmpNameAttr + "] not found");
            }
            // Date and time values are parsed in the JVM default time zone and stored as whole
            // seconds. With a UTC default zone, 1970-01-02 parses to 86400000 ms and is stored as
            // 86400; text that does not match the pattern fails the parse.
            if (attrType != null && ("xs:date".equals(attrType) || "xs:time".equals(attrType) || "xs:dateTime".equals(attrType))) {
                SimpleDateFormat sdf;
                if ("xs:date".equals(attrType)) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                } else if ("xs:time".equals(attrType)) {
                    sdf = new SimpleDateFormat("HH:mm:ss");
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                }
                try {
                    Date d = sdf.parse(value);
                    _iAttributes.put(_extension + _tmpNameAttr, "" + d.getTime() / 1000);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            } else {
                _iAttributes.put(_extension + _tmpNameAttr, value);
            }
        }
        _tmpNameAttr = null;
        // The key prefix is dropped only when an Extension element in the 3DXML namespace closes.
        if (ELT_EXTENSION.equals(localName) && NS_3DXML.equals(namespaceURI)) {
            _extension = "";
        }

    }

}
