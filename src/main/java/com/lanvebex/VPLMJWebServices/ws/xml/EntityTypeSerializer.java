package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.xml.service.AttributesSerializationService;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.catjsystem.catjsyxmlparser.Util;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.webservices.EntityType;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.parser.PLMxXSDDefinition;
import com.lanvebex.vplm.parser.PLMxXSDDefinitionAccess;
import com.matrixone.jsystem.util.Sys;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Writes an EntityType as an element whose tag is the namespaceURI argument. The element carries
 * namespace declarations and the xsi:type, name, wsi and id attributes, followed by the attribute
 * values as content.
 */
public class EntityTypeSerializer implements IXmlSerializer {
    static final String NS_3DXML = "http://www.3ds.com/xsd/3DXML";
    static final String NS_PLM = "http://www.3ds.com/xsd/3DXML/PLM";
    static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String NS_CFG = "http://www.3ds.com/xsd/3DXML/Config";

    /**
     * Constructor
     * 
     */
    public EntityTypeSerializer() {
        super();
    }

    /**
     * Convert an EntityType object into xml data.
     * 
     * @param[in] object
     *            : the object to xml convert.
     * @param[in] namespaceURI
     *            : the element tag name.
     * @param[in] prefixMap
     *            : the prefix map.
     * @param[out] w
     *            : the writer.
     * 
     *             This method is used like this: <engt:EGPlanningEventOccurrence
     *             [DefaultAttribute ="value"] [UserAttribute1="value1"]
     *             [UserAttribute2 ="value2"]
     *             xmlns:engt\="http://www.3ds.com/xsd/3DXML/engineering"
     *             name="Crane2_PlanningEventOccurrence1"
     *             wsi="aW5zdGFuY2UjRzRSMU5zOUlQQj95ZnpLYSF3ZkkxTHN0ekplRg=="
     *             id="123">
     *             ...elements..
     *             </engt:EGPlanningEventOccurrence>
     */
    public void serialize(Object object, String namespaceURI, Map prefixMap,
            Writer w) throws XmlSerializationException {

        try {
            Hashtable attributePrefixes = new Hashtable();
            EntityType entityType = (EntityType) object;
            w.write("<");
            w.write(namespaceURI); // namespaceURI is the tagname, not the namespace

            // Check if 3DXML namespace is already present
            String prefix = (String) prefixMap.get(NS_3DXML);
            // Each namespace is declared only when the caller's prefixMap has no prefix for it, so
            // an enclosing declaration is not repeated.
            if (prefix == null) {
                // Define the namespace that is used.
                prefix = Utils.getPrefixForUri(prefixMap, NS_3DXML);
                w.write(" xmlns:" + prefix + "=\"");
                w.write(NS_3DXML);
                w.write("\"");
            }

            // Check if PLM namespace is already present
            prefix = (String) prefixMap.get(NS_PLM);
            if (prefix == null) {
                // Define the namespace that is used.
                prefix = Utils.getPrefixForUri(prefixMap, NS_PLM);
                w.write(" xmlns:" + prefix + "=\"");
                w.write(NS_PLM);
                w.write("\"");
            }            
            
            // Check if Xsi namespace is already present
            String prefixXsi = (String) prefixMap.get(NS_XSI);
            if (prefixXsi == null) {
                // Define the namespace that is used.
                prefixXsi = Utils.getPrefixForUri(prefixMap, NS_XSI);
                w.write(" xmlns:" + prefixXsi + "=\"");
                w.write(NS_XSI);
                w.write("\"");
            }

            String typeName = null;
            String nameSpace = null;
            String id = null;
            boolean returnPLMID = false;
            // Setting UID_OUT_WS to "true" in any letter case makes wsi carry the converted
            // PLMID's PID. Any other value, or none, writes the incoming identifier unchanged.
            String envVar = Sys.getEnvEx("UID_OUT_WS");
            if (envVar != null) {
                if (envVar.equalsIgnoreCase("true")) {
                    returnPLMID = true;
                }
            }

            // id keeps the Base64 form for output, and decoded holds the raw identifier text used
            // for the type lookup.
            id = CATBase64Utils.encode(entityType.getIdentificator());
            String decoded = new String(CATBase64Utils.decode(id));

            // Extract customization and type from the PLMID
            String type = PLMIDAnalyser.getTypeName(decoded);
            if (type != null) {
                // The type name is expected as "custo/Name", e.g. "cust/Part" gives nameSpace
                // "cust" and typeName "PartType".
                int pos = type.indexOf("/");
                nameSpace = type.substring(0, pos);
                typeName = type.substring(pos + 1) + "Type";
            }

            // Check the type
            if (typeName == null || nameSpace == null) {
                throw new XmlSerializationException("Invalid VPLM entity type or VPLM customization [" + nameSpace + ":" + typeName + "]");
            }

            PLMxXSDDefinition xsdDefaultDefinition = PLMxXSDDefinitionAccess.getDefinition(typeName, nameSpace);
            if (xsdDefaultDefinition == null) {
                throw new XmlSerializationException("Unable to get XSD definition for entity type [" + nameSpace + ":" + typeName + "]");
            }

            String typeRef = xsdDefaultDefinition.getNameSpace();
            // From here on, prefix must stay the type's own namespace prefix, because it is
            // written into the xsi:type value below.
            prefix = (String) prefixMap.get(typeRef);
            if (prefix == null) {
                // Define the typeRef that is used.
                prefix = Utils.getPrefixForUri(prefixMap, typeRef);
                w.write(" xmlns:" + prefix + "=\"");
                w.write(typeRef);
                w.write("\"");
            }
            
            // Create a new map to be used in the method scope. Namespace
            // definition is done at the root (EntityType) element level. So
            // prefixes initially present in prefixMap should not be removed
            Map npfx = new HashMap(prefixMap);

            Vector v = new Vector();
            Vector attributeTypes = new Vector();
            Vector attributeNames = new Vector();
            AttributesSerializationService.navigateHierarchy(xsdDefaultDefinition, typeRef, attributeNames, attributeTypes, attributePrefixes, v, npfx);
            // Only attributeNames, attributeTypes and attributePrefixes are used after the walk; v is
            // discarded.
            v.removeAllElements();

            // Remove from new map the prefixes defined since the root (Info)
            // element.
            npfx.keySet().removeAll(prefixMap.keySet());

            // Write the namespace definitions missing from prefixMap. They may
            // come from extended entity type
            for (Iterator i = npfx.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                String value = (String) npfx.get(key);

                w.write(" xmlns:" + value + "=\"");
                w.write(key);
                w.write("\"");
            }

            int entityTypeId = entityType.getId();
            String name = entityType.getName();
            w.write(" " + prefixXsi + ":type=\"");
            w.write(prefix);
            w.write(":");
            w.write(typeName);
            w.write("\" name=\"");
            w.write(Util.encodeValue(name));

            w.write("\" wsi=\"");
            if (returnPLMID == true) {
                String plmID = PLMIDService.convertToPLMID(decoded).getPid();
                System.out.println(">>>>Entity PID=" + plmID);
                // The PID is Base64-encoded so wsi stays in the same encoding as the default
                // branch.
                w.write(CATBase64Utils.encode(plmID.getBytes()));
            } else {
                w.write(id);
            }
            w.write("\" id=");
            w.write("\"" + entityTypeId + "\"");
            w.write(">");

            // This passes the caller's prefixMap, not npfx.
            AttributesSerializationService.valuateAttributes(attributePrefixes, attributeNames, attributeTypes, entityType.getAttributes(), w, prefixMap);

            w.write("</");
            w.write(namespaceURI); // namespaceURI is the tagname, not the namespace
            w.write(">");

        } catch (IOException e) {
            // Only I/O failures are wrapped here; runtime exceptions from the lookups propagate
            // unchanged.
            throw new XmlSerializationException(e);
        }

    }

}
