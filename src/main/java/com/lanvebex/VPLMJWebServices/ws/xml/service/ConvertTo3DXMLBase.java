/*
 * Turns a PLM expand set into one XML string: a result or ProductStructure element holding a
 * Reference element for each distinct named node, followed by the Instance elements.
 * get3DXMLWSRepresentation sets shared static prefixes and format, prefills the per-type
 * attribute-name and attribute-type caches from XSD definitions, and then walks the tree
 * depth-first through extractTree and recursiveExtractTree. Ids are handed out in walk order
 * starting at 1. A map from PLM id to reference id lets each Instance pass its owner and reference
 * ids to AttributesSerializationService. Instances whose owner or reference is not yet written are
 * queued and written after the walk with the following ids.
 */
package com.lanvebex.VPLMJWebServices.ws.xml.service;

import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.catjsystem.catjsyxmlparser.Util;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJReverseExpandNode;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.parser.PLMxXSDDefinition;
import com.lanvebex.vplm.parser.PLMxXSDDefinitionAccess;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Serializes a PLM expand set into its 3DXML web service representation.
 */
public class ConvertTo3DXMLBase {

    //XML constants
    private static final String NS_3DXML = "http://www.3ds.com/xsd/3DXML";
    private static final String NS_PLM = "http://www.3ds.com/xsd/3DXML/PLM";
    private static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    final static String NS_DELUPR = "http://www.3ds.com/xsd/DELUPR"; 
    final static String NS_DELUPRBase= "http://www.3ds.com/xsd/DELUPRBase";
    final static String NS_3DXML_WSUPRTypes = "http://www.3ds.com/xsd/3DXML_WSUPRTypes";
    
    /**
     * Element and attribute prefixes, each ending in a colon or empty. They are set at the start
     * of every public call and read by all the writers below, so they hold only while the
     * synchronized entry runs.
     */
    private static String xs3dPrefix = null;
    private static String xsiPrefix = null;
    private static String xsuprPrefix = null;
    
    /**
     * Output format set per call; 1 adds a wsi attribute carrying the PLM id to every Reference
     * and Instance element.
     */
    private static int format = 1;
    private static int xmlVersion = 0;
    
    /**
     * Per-call caches keyed by VPLM type name (customer/family): attribute names, their types, and
     * the prefix table filled by navigateHierarchy. All three are replaced at the start of each
     * public call.
     */
    private static Map vplmTypeAttributesCache;
    private static Map vplmTypeAttributeTypesCache;
    private static Hashtable mappingPrefixTable;

    /**
     * Writes references and instances of the expand set, then the instances
     * whose owner or reference were not known yet during the first pass.
     *
     * @return the last id used
     */
    private static int extractTree( PLMxJExpandSet footprint, StringBuffer xmlRepresentation, StringBuffer instances, List referenceIDs, Map namespacesMap) {

    	int style = footprint.getAssociatedStyleSheet();
        IPLMxExpandNode root = (IPLMxExpandNode) footprint.getRoot();
        
        // Maps a node's PLM id to the id of its Reference element; filled during the walk and read
        // again for deferred instances.
        Map processedNodes = new HashMap();
        Vector nodesToProcess = new Vector();
        // The root starts at id 1 and the return counts the ids used, so with ids 1..n it is also
        // the last id written; deferred instances continue from n+1.
        int nbInstance = recursiveExtractTree(root, 1, xmlRepresentation,instances, style, processedNodes, nodesToProcess, referenceIDs, namespacesMap);
        for (Iterator itNodes = nodesToProcess.iterator(); itNodes.hasNext();) {
        	IPLMxExpandNode node = (IPLMxExpandNode) itNodes.next();
        	String nodeInstVPLMType = node.getInstVPLMType();
        	// Types have the form customer/family; a value with no slash makes substring(0, -1)
        	// throw.
        	int sepIndex = nodeInstVPLMType.indexOf("/");
        	String nodeInstCustomer = nodeInstVPLMType.substring(0,sepIndex);
            String nodeInstFamily = nodeInstVPLMType.substring(sepIndex+1);
        	
            String nodeInstPLMID = node.getInstPLMID();
            
            String nodeInstName = node.getInstName();

            // Every Reference is written by now, so lookups that failed during the walk can
            // succeed here; a reverse-expand node finds its reference through V_InstanceOf, any
            // other through its own PLM id.
            Integer ownerId = (Integer) processedNodes.get(node.getInstAttributeValue("V_Owner"));
            Integer instanceId;
            if (node instanceof PLMxJReverseExpandNode) {
            	instanceId = (Integer) processedNodes.get(node.getInstAttributeValue("V_InstanceOf"));
            } else {
            	instanceId = (Integer) processedNodes.get(node.getPLMID());
            }
            
            if (nodeInstName == null) {
                nodeInstName = "";
            }
            
            // A node still missing an owner or reference id here gets no Instance element and uses
            // no id.
            if (ownerId != null && instanceId != null) {
                instances.append("<" + xsuprPrefix + "Instance " + xsiPrefix + "type=\"" + getCustoPrefix(nodeInstCustomer,nodeInstFamily,namespacesMap) + nodeInstFamily + "Type" + "\"" + 
                        " name=\"" + Util.encodeValue(nodeInstName) + "\"" +
                        " id=\"" + (++nbInstance) + "\"");
                if (format == 1){
                	instances.append(" wsi=\""+CATBase64Utils.encode((nodeInstPLMID).getBytes())+"\"");
                }
                instances.append(">\n");

                // Names must be fetched before types: getVPLMTypeAttributes fills both caches for
                // a type that was not prefilled, so reading the types cache first could give null.
                Vector varyingAttributesNames = getVPLMTypeAttributes(node.getInstVPLMType(),namespacesMap);
                Vector varyingAttributesTypes = (Vector) vplmTypeAttributeTypesCache.get(node.getInstVPLMType());
                AttributesSerializationService.valuateAttributes(mappingPrefixTable, varyingAttributesNames,varyingAttributesTypes, node, instances, ownerId,instanceId );

                instances.append("</" + xsuprPrefix +  "Instance>\n");
            } 
         }
        return nbInstance;   	
    
    }
    
    /**
     * Writes the node and its children; returns the number of ids used.
     * Instances whose owner or reference is not known yet are queued in nodesToProcess.
     */
    private static int recursiveExtractTree(IPLMxExpandNode node, int nbReferences, StringBuffer xmlRepresentation, StringBuffer instances, int style, Map processedNodes, Vector nodesToProcess, List referenceIDs, Map namespacesMap) {
        // Counts the ids this subtree uses: one for a new Reference, one for each written
        // Instance, plus the children's counts.
        int nbInstance = 0;
        if (node != null) {
            String nodePLMID = node.getPLMID();
            String nodeName = node.getName();

            // A PLM id already in processedNodes, or a node with no name, writes no Reference and
            // uses no id; its instance, if any, still points at the earlier reference.
            if (!processedNodes.containsKey(nodePLMID) && nodeName != null) {

                String nodeVPLMTypeName = node.getVPLMType();
            	int sepIndex = nodeVPLMTypeName.indexOf("/");
            	String nodeVPLMCustomer = nodeVPLMTypeName.substring(0,sepIndex);
                String nodeVPLMFamily = nodeVPLMTypeName.substring(sepIndex+1);

                xmlRepresentation.append("<" + xsuprPrefix +  "Reference " + 
                        xsiPrefix + "type=\"" + getCustoPrefix(nodeVPLMCustomer,nodeVPLMFamily,namespacesMap) + nodeVPLMFamily + "Type" + "\"" +
                        " name=\"" + Util.encodeValue(nodeName) + "\"" +
                        " id=\"" + nbReferences + "\"");
                
                    if (format == 1){
                        // wsi carries the PLM id as base64 of its bytes in the platform default
                        // charset.
                        xmlRepresentation.append(" wsi=\""+CATBase64Utils.encode((nodePLMID).getBytes())+"\"");
                    }
                xmlRepresentation.append(">\n");

                Vector nodeVaryingAttrNames = getVPLMTypeAttributes(node.getVPLMType(),namespacesMap);
                Vector nodeVaryingAttrTypes = (Vector) vplmTypeAttributeTypesCache.get(node.getVPLMType());
                AttributesSerializationService.valuateAttributes(mappingPrefixTable, nodeVaryingAttrNames,nodeVaryingAttrTypes, node, xmlRepresentation, null, null);

                xmlRepresentation.append("</" + xsuprPrefix + "Reference>\n");

                // Recorded before the instance step so this node's own Instance can find its
                // reference id.
                processedNodes.put(nodePLMID, new Integer(nbReferences));
                nbInstance += 1;
            }

            String nodeInstPLMID = node.getInstPLMID();
            if (nodeInstPLMID != null) {
            	
            	String nodeInstVPLMType = node.getInstVPLMType();
            	int sepIndex = nodeInstVPLMType.indexOf("/");
            	String nodeInstCustomer = nodeInstVPLMType.substring(0,sepIndex);
                String nodeInstFamily = nodeInstVPLMType.substring(sepIndex+1);

                String nodeInstName = node.getInstName();
                if (nodeInstName == null) {
                    nodeInstName = "";
                }
                
                Integer ownerId = (Integer) processedNodes.get(node.getInstAttributeValue("V_Owner"));

                Integer instanceId;
                if (node instanceof PLMxJReverseExpandNode) {
                	instanceId = (Integer) processedNodes.get(node.getInstAttributeValue("V_InstanceOf"));
                } else {
                	instanceId = (Integer) processedNodes.get(nodePLMID);
                }
                if (ownerId != null && instanceId != null) {
                    // The Instance id follows this node's Reference. For example, a parent called
                    // with nbReferences 1 writes Reference 1; its first child, called with 2,
                    // writes Reference 2 and Instance 2+1 = 3 and returns 2, so the next sibling
                    // starts at 1+3 = 4.
                    instances.append("<" + xsuprPrefix +  "Instance " + xsiPrefix + "type=\"" + getCustoPrefix(nodeInstCustomer,nodeInstFamily,namespacesMap) + nodeInstFamily + "Type" + "\"" + 
                            " name=\"" + Util.encodeValue(nodeInstName) + "\"" +
                            " id=\"" + (nbReferences + nbInstance) + "\"");
                    if (format == 1){
                        instances.append(" wsi=\""+CATBase64Utils.encode((nodeInstPLMID).getBytes())+"\"");
                    }

                instances.append(">\n");
                Vector varyingAttributesNames = getVPLMTypeAttributes(node.getInstVPLMType(),namespacesMap);
                Vector varyingAttributesTypes = (Vector) vplmTypeAttributeTypesCache.get(node.getInstVPLMType());
                AttributesSerializationService.valuateAttributes(mappingPrefixTable, varyingAttributesNames,varyingAttributesTypes, node, instances, ownerId,instanceId );

                    instances.append("</" + xsuprPrefix +  "Instance>\n");

                    nbInstance += 1;
                }
                else {
                	// The owner or reference id is not recorded yet, for example because the owner
                	// appears later in the walk; extractTree retries the node after the walk.
                	nodesToProcess.add(node);
                }
            }

            // Each child starts at the next free id, nbReferences + nbInstance, and its count is
            // added, which keeps ids unique and in walk order.
            for (Enumeration en = node.getChildren(); (en != null && en.hasMoreElements());) {
                nbInstance += recursiveExtractTree((IPLMxExpandNode) en.nextElement(), nbReferences + nbInstance, xmlRepresentation, instances, style, processedNodes, nodesToProcess, referenceIDs, namespacesMap);
            }
        }
        return nbInstance;
    }

	/**
	 * Looks up the XSD namespace of family + "Type" for the customer and returns the map's prefix
	 * for it plus a colon; if the map lacks that URI, Utils.getPrefixForUri supplies one. A null
	 * map yields "custo:", but get3DXMLWSRepresentation replaces a null map before any call
	 * reaches here.
	 */
	private static String getCustoPrefix(String custo, String family, Map namespacesMap) {
		if (namespacesMap == null ) {
			return "custo:";
		} else {
			PLMxXSDDefinition def = PLMxXSDDefinitionAccess.getDefinition(family + "Type",custo);
			String expectedNS = def.getNameSpace(); 
			
			String prefix = (String) namespacesMap.get(expectedNS);
			if (prefix == null) {
				prefix = Utils.getPrefixForUri(namespacesMap, expectedNS);
			}
			return prefix + ":";
		}		
	}

	/**
	 * Returns the cached attribute names for a type; on a miss it fills both the name and the type
	 * caches the same way get3DXMLWSRepresentation prefills them. A type with no slash is not
	 * cached and returns null.
	 */
	private static Vector getVPLMTypeAttributes(String vplmType, Map namespacesMap) {
		Vector varyingAttributesNames = (Vector) vplmTypeAttributesCache.get(vplmType);
		if (varyingAttributesNames == null) {
			int sepIndex = vplmType.indexOf("/");
			if (sepIndex != -1 ) {
				String nodeVPLMCustomer = vplmType.substring(0,sepIndex);
				String nodeVPLMFamily = vplmType.substring(sepIndex+1);
				PLMxXSDDefinition typeDef = PLMxXSDDefinitionAccess.getDefinition(nodeVPLMFamily + "Type",nodeVPLMCustomer);
				String nodeSchema = typeDef.getNameSpace();
				varyingAttributesNames = new Vector();
				Vector varyingAttributesTypes = new Vector();
				Vector typdefArray = new Vector();
				
				AttributesSerializationService.navigateHierarchy(typeDef,nodeSchema,varyingAttributesNames,varyingAttributesTypes,mappingPrefixTable, typdefArray, namespacesMap);
				
				// RelativeMatrix is removed from the names list, so it is not written as a varying
				// attribute.
				varyingAttributesNames.remove("RelativeMatrix");
                
				vplmTypeAttributesCache.put(vplmType, varyingAttributesNames);
				vplmTypeAttributeTypesCache.put(vplmType, varyingAttributesTypes);
			}
		}
		return varyingAttributesNames;
	}

    /**
     * Builds the 3DXML web service representation of the expand set.
     *
     * @param footprint the expand set to serialize
     * @param formatP output format (1 for the prefixed web service form)
     * @param xmlVersionP XML version
     * @param nodesToSend nodes to send
     * @param namespacesMap namespace URI to prefix map, may be null
     * @return the XML representation, empty if footprint is null
     */
    public static synchronized StringBuffer get3DXMLWSRepresentation(PLMxJExpandSet footprint,int formatP, int xmlVersionP,List nodesToSend, Map namespacesMap) {

        // A null expand set gives an empty buffer and leaves the static state of the previous call
        // in place.
        if (footprint == null ) {
            return new StringBuffer("");
        }
        
        StringBuffer xmlRepresentation = new StringBuffer();
        StringBuffer instances = new StringBuffer();
        
        // Stored in static fields so the private writers can read them; the synchronized class
        // lock keeps a concurrent call from overwriting them mid-run.
        format = formatP;
        xmlVersion = xmlVersionP;
        
        String rootName;
        // Format 1 takes prefixes from the caller's map, which is keyed by namespace URI, or falls
        // back to xsi: and upr:; any other format writes unprefixed elements under
        // ProductStructure.
        if (format == 1){
            if (namespacesMap != null) {
            	xs3dPrefix = namespacesMap.get(NS_3DXML) + ":";
            	xsiPrefix =  namespacesMap.get(NS_XSI) + ":";                                
            	xsuprPrefix =  namespacesMap.get(NS_3DXML_WSUPRTypes) + ":";
            	rootName = xsuprPrefix + "result";
            } else {
            	xs3dPrefix = "";
            	xsiPrefix =  "xsi:";                                
            	xsuprPrefix =  "upr:";
            	rootName = "upr:result";
            } 
        } else {
            xs3dPrefix = "";
            xsiPrefix =  "xsi:";
            xsuprPrefix =  "";
            rootName = "ProductStructure";
        }
        // Without a namespaces map, the prefixes the attributes need are drawn in a map of this
        // call's own.
        if (namespacesMap == null)
            namespacesMap = new HashMap();

        // Fresh caches per call, so types and prefixes from an earlier call do not carry over into
        // this one.
        mappingPrefixTable = new Hashtable();
        vplmTypeAttributesCache = new HashMap();        
        vplmTypeAttributeTypesCache = new HashMap();        
        
		String[] vplmTypes = footprint.getVPLMTypes();       

		// Prefills the caches for every type the expand set reports, so the walk reaches the miss
		// path of getVPLMTypeAttributes only for types not listed.
		for (int i=0; i < vplmTypes.length; i++) {
			String vplmTypeName = vplmTypes[i];
			int sepIndex = vplmTypeName.indexOf("/");
			String nodeVPLMCustomer = vplmTypeName.substring(0,sepIndex);
			String nodeVPLMFamily = vplmTypeName.substring(sepIndex+1);

			// Called once per type before the walk; the returned prefix is not kept.
			getCustoPrefix(nodeVPLMCustomer, nodeVPLMFamily,namespacesMap);

			PLMxXSDDefinition typeDef = PLMxXSDDefinitionAccess.getDefinition(nodeVPLMFamily + "Type",nodeVPLMCustomer);
			String nodeSchema = typeDef.getNameSpace();

			Vector typdefArray = new Vector();
			Vector varyingAttributesNames = new Vector();
			Vector varyingAttributesTypes = new Vector();
			AttributesSerializationService.navigateHierarchy(typeDef,nodeSchema,varyingAttributesNames,varyingAttributesTypes,mappingPrefixTable, typdefArray, namespacesMap);
			
			varyingAttributesNames.remove("RelativeMatrix");

			vplmTypeAttributesCache.put(vplmTypeName, varyingAttributesNames);
			vplmTypeAttributeTypesCache.put(vplmTypeName, varyingAttributesTypes);        	
        }                    
        
        int nbInstance = extractTree(footprint, xmlRepresentation, instances,nodesToSend, namespacesMap);
        // The printed count is the number of ids used, references and instances together.
        System.out.println("XML entities processed by get3DXMLWSRepresentation : " + nbInstance);
       
        // root="1" names id 1, the id the first Reference written receives; all References come
        // before all Instances in the output.
        StringBuffer totalXMLRepresentation = new StringBuffer("<" + rootName + " root=\"1\">");
        
        totalXMLRepresentation.append(xmlRepresentation);
        
        totalXMLRepresentation.append("\n");
        totalXMLRepresentation.append(instances);
        
        totalXMLRepresentation.append("</" + rootName + ">");
        
        return totalXMLRepresentation;
    }
}
