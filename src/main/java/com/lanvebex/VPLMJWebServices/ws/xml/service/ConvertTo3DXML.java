/*
 * Builds 3DXML output in two ways. The first way wraps fixed XML templates into an in-memory zip
 * archive, either with the geometry Base64-embedded in the 3DXML text or with a separate .3DRep
 * entry. The second way serializes a PLMxJExpandSet as a product structure. In that second way,
 * get3DXMLWSRepresentation sets the static fields (format, version, prefixes, attribute caches)
 * and pre-fills the caches. It then calls extractTree, which drives recursiveExtractTree over the
 * tree. The walk appends reference elements to one buffer and instance elements to another, giving
 * consecutive integer ids and recording each reference's PLMID against its id. Instances whose
 * owner or reference id is not yet known are written after the walk. The private helpers depend on
 * static fields that only get3DXMLWSRepresentation initializes, which is why that method is
 * synchronized.
 */
package com.lanvebex.VPLMJWebServices.ws.xml.service;

import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.catjsystem.catjsyxmlparser.Util;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJReverseExpandNode;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.parser.PLMxXSDDefinition;
import com.lanvebex.vplm.parser.PLMxXSDDefinitionAccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Class for generating a 3DXML file
 */

public class ConvertTo3DXML {

	/**
	 * inner XML header
	 */
	private static final String xmlheader = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><Model_3dxml xmlns=\"http://www.3ds.com/xsd/3DXML\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:anim=\"http://www.3ds.com/xsd/3DXML/Animation\" xmlns:pres=\"http://www.3ds.com/xsd/3DXML/Presentation\" xmlns:annot=\"http://www.3ds.com/xsd/3DXML/AnnotatedViews\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xsi:schemaLocation=\"http://www.3ds.com/xsd/3DXML\">";
	
	/**
	 * 3DXML header used with embedded geometry
	 */
	private static final String headerV13dxml = "<Header><SchemaVersion>1.0</SchemaVersion><Title>{0} 3DXml File</Title><Author></Author><Generator>CATIA V5</Generator><Created></Created></Header>";
	
	/**
	 * 3DXML header used with external geometry
	 */
	private static final String headerV23dxml = "<Header><SchemaVersion>4.0</SchemaVersion><Title>{0} 3DXML File</Title><Author>jdoe</Author><Generator>VPLMWEB</Generator><Created></Created></Header>";
	
	/**
	 * This template has no placeholder, apostrophe or brace, so MessageFormat returns it
	 * unchanged.
	 */
	private static final String sessionproperties = "<DefaultSessionProperties><BackgroundColor alpha=\"0.\" blue=\"0.4\" green=\"0.2\" red=\"0.2\"/><RenderingStyle>SHADING</RenderingStyle></DefaultSessionProperties>";
	
	/**
	 * Product Structure node 
	 */
	private static final String prodstruct = "<ProductStructure root=\"1\"><Reference3D xsi:type=\"Reference3DType\" id=\"1\" name=\"{0}\"/><ReferenceRep xsi:type=\"ReferenceRepType\" id=\"2\" name=\"{0}_RepReference\"/><InstanceRep xsi:type=\"InstanceRepType\" id=\"3\" name=\"{0}_RepInstance\"><IsAggregatedBy>1</IsAggregatedBy><IsInstanceOf>urn:3DXML:Reference:loc:2</IsInstanceOf></InstanceRep><RepFormat xsi:type=\"RepFormatType\" owner=\"2\" format=\"TESSELLATED\" associatedFile=\"urn:3DXML:Representation:loc:4\"/></ProductStructure>";
	
	/**
	 * The ReferenceRep has id 2 and points at a file named from argument 0 with the .3DRep
	 * extension. It is also embedded in prodstructWithoutRepFormat below.
	 */
	private static final String referencerep22 = "<ReferenceRep version=\"2.2\" id=\"2\" associatedFile=\"urn:3DXML:{0}.3DRep\" xsi:type=\"ReferenceRepType\" format=\"TESSELLATED\" name=\"{0}\"><PLM_ExternalID>{0}</PLM_ExternalID><V_usage>3DShape</V_usage></ReferenceRep>";
	
	/**
	 * The root Reference3D (id 1) aggregates InstanceRep id 3, which instantiates ReferenceRep id
	 * 2. There is no RepFormat element here, because the geometry is reached through the
	 * ReferenceRep's associatedFile.
	 */
	private static final String prodstructWithoutRepFormat = 
	"<ProductStructure root=\"1\"><Reference3D xsi:type=\"Reference3DType\" id=\"1\" name=\"{0}\"><PLM_ExternalID>{0}</PLM_ExternalID></Reference3D>" + referencerep22 +
		"<InstanceRep xsi:type=\"InstanceRepType\" id=\"3\" name=\"{0}_RepInstance\"><IsAggregatedBy>1</IsAggregatedBy><IsInstanceOf>2</IsInstanceOf></InstanceRep></ProductStructure>"; 
	
	 /**
	  * Geometric Representation node
	  */
	private static final String startGeometricRep = "<GeometricRepresentationSet>"+ 
								"<Representation id=\"4\" format=\"TESSELLATED\" version=\"2.0\">" + "<AssociatedData>"; 
											
	/**
	 * Closes the Representation (id 4), the representation set and the Model_3dxml root opened by
	 * xmlheader. The RepFormat in prodstruct refers to that id 4 through "loc:4".
	 */
	private static final String endGeometricRep = "</AssociatedData>"+
								"</Representation>"+
								"</GeometricRepresentationSet>"+
								"</Model_3dxml>";
	
	/**
	 * These namespace URIs are the keys looked up in outputDefinition to obtain the prefix the
	 * caller chose for each namespace.
	 */
	private static final String NS_3DXML = "http://www.3ds.com/xsd/3DXML";
    private static final String NS_PLM = "http://www.3ds.com/xsd/3DXML/PLM";
    private static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    
	/**
	 * XS prefix
	 */
	private static String _xs3d = null;
	/**
	 * XSI prefix
	 */
	private static String _xsi = null;
	/**
	 * Format 
	 */
	private static int _format = 1;
	/**
	 * Format xml version
	 */
	private static int _xmlVersion = 0;
	/**
	 * cache of attribute names per VPLM type
	 */
	private static Map _VPLMTypeAttributes;
	/**
	 * cache of attribute types per VPLM type
	 */
	private static Map _VPLMTypeAttributeTypes;
	/**
	 * Rebuilt as an empty table on each get3DXMLWSRepresentation call and passed unchanged to
	 * every AttributesSerializationService call made during that call.
	 */
	private static Hashtable _HTmappingPrefix;

	/**
	 * Returns a stream containing the 3DXML with the document comming from the geometric representation .
	 * @param xmlInput - link to the 3dpart or 3drep
	 * @return Stream containing the 3DXML file
	 * @throws IOException
	 */
	public static byte[] get3DXML(String xmlInput, byte[] rgeoData) throws IOException {
		
		StringBuffer s3DXML = new StringBuffer();
		Object[] formatArgs = new Object[1];
		formatArgs[0] = Util.encodeValue(xmlInput);

		// Every template goes through MessageFormat with xmlInput, escaped for XML, as argument 0;
		// only the title and the product structure names use it. An apostrophe or brace added to a
		// template would be read as MessageFormat syntax rather than copied.
		s3DXML.append(MessageFormat.format(xmlheader, formatArgs));
		s3DXML.append(MessageFormat.format(headerV13dxml, formatArgs));
		s3DXML.append(MessageFormat.format(sessionproperties, formatArgs));
		// Fixes ids 1 to 3 for the reference, its representation reference and the representation
		// instance. The RepFormat targets representation 4, which startGeometricRep opens next.
		s3DXML.append(MessageFormat.format(prodstruct, formatArgs));
		s3DXML.append(MessageFormat.format(startGeometricRep, formatArgs));

		// The geometry bytes go in as Base64 text between the AssociatedData tags. The start
		// template, the data and the end template must be appended in that order for the XML to be
		// well formed.
		s3DXML.append(CATBase64Utils.encode(rgeoData));
		s3DXML.append(MessageFormat.format(endGeometricRep, formatArgs));
		
		// Slashes and dots become hyphens so the entry has no folder part and only one extension.
		// For example, "a/b.c" gives the entry "a-b-c.3dxml".
		String filename = xmlInput.replace('/', '-').replace('.', '-');
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The archive is built entirely in memory. Its size grows with the input plus the Base64
        // text, which is about a third larger than rgeoData.
        ZipOutputStream zos = new ZipOutputStream(baos);
        zos.setMethod(ZipOutputStream.DEFLATED);
        
        ZipEntry ze1 = new ZipEntry(filename+".3dxml");
        // The declared size is the byte count of the text, written in UTF-8, the encoding its
        // header declares.
        byte[] bytes = s3DXML.toString().getBytes("UTF-8");
        // For a DEFLATED entry, ZipOutputStream checks the declared size against the bytes
        // actually written when the entry is closed. A mismatch throws a ZipException.
        ze1.setSize(bytes.length);
        ze1.setMethod(ZipEntry.DEFLATED);
        zos.putNextEntry(ze1);
        
        zos.write(bytes);

        // Closing finishes the entry and writes the central directory. toByteArray must come after
        // close, or the returned archive would be incomplete.
        zos.close();
        byte[] zipBytes = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect. The bytes are already copied out.
        baos.close();
		return zipBytes;
	}
	
	
	/**
	 * Returns a stream containing the 3DXML and 3DREP associated.
	 * @param xmlInput - link to the 3dpart or LP
	 * @return Stream containing the 3DXML file
	 * @throws IOException
	 */
	public static byte[] get3DXMLWithExternalGeometry(String xmlInput, byte[] d3drep) throws IOException {
		
		StringBuffer s3DXML = new StringBuffer();
		Object[] formatArgs = new Object[1];
		formatArgs[0] = Util.encodeValue(xmlInput);
		s3DXML.append(MessageFormat.format(xmlheader, formatArgs));

		s3DXML.append(MessageFormat.format(headerV23dxml, formatArgs));

		s3DXML.append(MessageFormat.format(sessionproperties, formatArgs));

		// Unlike get3DXML, no GeometricRepresentationSet is written, so the root element is closed
		// by hand on the next line.
		s3DXML.append(MessageFormat.format(prodstructWithoutRepFormat, formatArgs));
		s3DXML.append("</Model_3dxml>");
		
		
		String filename = xmlInput.replace('/', '-').replace('.', '-');
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        zos.setMethod(ZipOutputStream.DEFLATED);
        
        ZipEntry ze1 = new ZipEntry(filename+".3dxml");
        byte[] bytes = s3DXML.toString().getBytes("UTF-8");
        ze1.setSize(bytes.length);
        ze1.setMethod(ZipEntry.DEFLATED);
        zos.putNextEntry(ze1);
        zos.write(bytes);

        // This entry is named from xmlInput as given, without the hyphen substitution used for the
        // .3dxml entry. A slash in xmlInput therefore becomes a folder inside the archive.
        ZipEntry ze2 = new ZipEntry(xmlInput+".3DRep");
        // The size must equal the bytes written, as for the first entry. A null d3drep throws a
        // NullPointerException here.
        ze2.setSize(d3drep.length);
        ze2.setMethod(ZipEntry.DEFLATED);
        zos.putNextEntry(ze2);
        zos.write(d3drep);
        zos.close();
        
        byte[] zipBytes = baos.toByteArray();
        baos.close();
		return zipBytes;
	}

	/**
	 * Writes the references and instances of the expand set, then the
	 * instances whose ids could not be resolved during the first pass.
	 */
	private static int extractTree(PLMxJExpandSet expandSet,
			StringBuffer _sbReference, StringBuffer _sbInstance,
			List nodesToSend,
			Map outputDefinition) {
		// Only style 2 writes ReferenceRep and InstanceRep elements. Under any other style,
		// representation references and core-type-4 instances are left out.
		int style = expandSet
				.getAssociatedStyleSheet();
		IPLMxExpandNode root = (IPLMxExpandNode) expandSet
				.getRoot();
		// Maps the PLMID of every reference written so far to its element id. An instance finds
		// its owner through V_Owner and its instantiated reference through V_InstanceOf or the
		// node's own PLMID.
		Map corresIdPlmId = new HashMap();
		// instances whose owner or instantiated reference has no ID yet
		Vector delayedInstances = new Vector();
		// The walk starts at id 1, which the root="1" of the enclosing element refers to. It
		// returns the number of ids it used, and those ids run consecutively from 1.
		int number = recursiveExtractTree(root, 1, _sbReference,
				_sbInstance, style, corresIdPlmId, delayedInstances,
				nodesToSend,
				outputDefinition);

		// By this point the walk is over and every written reference is in the map. A deferred
		// instance whose owner or reference still has no id is not written at all.
		Object[] resultsData = delayedInstances.toArray();
		for (int i = 0; i < resultsData.length; i++) {
			IPLMxExpandNode currentnode = (IPLMxExpandNode) resultsData[i];
			String instancetype = currentnode
					.getInstVPLMType();
			// The type must be "namespace/localname". Without a slash, indexOf gives -1 and
			// substring(0, -1) throws StringIndexOutOfBoundsException.
			int pos = instancetype.indexOf("/");
			String namespace = instancetype.substring(0, pos);
			
			String localname = instancetype.substring(pos + 1);
			String plmid = currentnode.getInstPLMID();
			String instancename = currentnode
					.getInstName();
			
			Integer parentId = 
				(Integer) corresIdPlmId.get(
						currentnode.getInstAttributeValue("V_Owner")
						);
			
			Integer childId = null;
			
			// A reverse expand node names its instantiated reference in V_InstanceOf. Any other
			// node carries that reference itself, so its own PLMID is used.
			if(currentnode instanceof PLMxJReverseExpandNode) { 
					childId = 
						(Integer) corresIdPlmId.get(
								currentnode.getInstAttributeValue("V_InstanceOf")
								);
			}
			else {
					childId= (Integer) corresIdPlmId.get(currentnode.getPLMID());
			}
			
			// A missing instance name is written as name="".
			if(instancename == null)
				instancename="";
			if(parentId != null && childId != null) {
				
				// Core type 4 is written as InstanceRep, and only under style 2. Every other core
				// type becomes Instance3D whatever the style.
				int core = PLMDictionaryServices.getCoreType(currentnode.getInstVPLMType());
				if(core == 4) {
					if (style == 2) {
						
						// ++number continues numbering after the last id the walk used. For
						// example, if the walk returned 7, the first deferred instance gets id 8.
						_sbInstance
								.append("<" + _xs3d + "InstanceRep "
										+ _xsi + "type=\""
										+ getCustoPrefix(namespace, localname,
												outputDefinition) + localname + "Type\""
										+ " name=\"" + Util.encodeValue(instancename)
										+ "\"" + " id=\"" + (++number)
										+ "\"");
						// In format 1, the wsi attribute holds the PLMID's bytes, taken in the
						// platform default charset, encoded as Base64.
						if (_format == 1)
							_sbInstance.append(" wsi=\""
									+ CATBase64Utils.encode(plmid.getBytes())
									+ "\"");
						//write attributes
						Map tempOutputDef = new HashMap(
								outputDefinition);
						// getVPLMTypeAttributes works on a copy. Only a type missing from the
						// cache can add prefixes to that copy. removeAll then leaves just those
						// new URIs, which are declared as xmlns on this element alone before the
						// copy is discarded.
						Vector vAttributesName = getVPLMTypeAttributes(
								currentnode.getInstVPLMType(), tempOutputDef);
		
						tempOutputDef.keySet().removeAll(
								outputDefinition.keySet());
		
						Iterator it = tempOutputDef.keySet()
								.iterator();
						while (it.hasNext()) {
							String nsuri = (String) it.next();
							String prefix = (String) tempOutputDef.get(nsuri);
							_sbInstance.append(" xmlns:" + prefix + "=\"");
							_sbInstance.append(nsuri);
							_sbInstance.append("\"");
						}
		
						_sbInstance.append(">\n");
		
						Vector vTypesName = (Vector) _VPLMTypeAttributeTypes
								.get(currentnode.getInstVPLMType());
	
						// Writes the attribute content inside the element. An instance passes its
						// owner id and reference id; a reference passes null for both.
						AttributesSerializationService.valuateAttributes(_HTmappingPrefix,
								vAttributesName,
								vTypesName,
								currentnode, _sbInstance,
								parentId, childId
								);
		
						_sbInstance.append("</" + _xs3d + "InstanceRep>\n");
					}
				}
				else {
				
					// Same attribute handling as the InstanceRep branch, but with an Instance3D
					// element.
					_sbInstance
							.append("<" + _xs3d + "Instance3D "
									+ _xsi + "type=\""
									+ getCustoPrefix(namespace, localname,
											outputDefinition) + localname + "Type\""
									+ " name=\"" + Util.encodeValue(instancename)
									+ "\"" + " id=\"" + (++number)
									+ "\"");
					if (_format == 1)
						_sbInstance.append(" wsi=\""
								+ CATBase64Utils.encode(plmid.getBytes())
								+ "\"");
					//write attributes
					Map tempOutputDef = new HashMap(
							outputDefinition);
					Vector vAttributesName = getVPLMTypeAttributes(
							currentnode.getInstVPLMType(), tempOutputDef);
	
					tempOutputDef.keySet().removeAll(
							outputDefinition.keySet());
	
					Iterator it = tempOutputDef.keySet()
							.iterator();
					while (it.hasNext()) {
						String nsuri = (String) it.next();
						String prefix = (String) tempOutputDef.get(nsuri);
						_sbInstance.append(" xmlns:" + prefix + "=\"");
						_sbInstance.append(nsuri);
						_sbInstance.append("\"");
					}
	
					_sbInstance.append(">\n");
	
					Vector vTypesName = (Vector) _VPLMTypeAttributeTypes
							.get(currentnode.getInstVPLMType());
	
					AttributesSerializationService.valuateAttributes(_HTmappingPrefix,
							vAttributesName,
							vTypesName,
							currentnode, _sbInstance,
							parentId, childId
							);
	
					_sbInstance.append("</" + _xs3d + "Instance3D>\n");
				}
			}
		}
		// The highest id used, which is also the number of elements written.
		return number;
	}
	
	 /**
	  * For one node, writes its reference with id iParent if that reference is not yet mapped,
	  * then its instance with the next free id, then each child, starting at iParent plus the ids
	  * used so far. It returns how many ids this subtree used. Example: a root reference takes id
	  * 1. Child A writes reference 2 and instance 3 and returns 2. Child B reaches an already
	  * written reference, so it writes only instance 4.
	  */
	 private static int recursiveExtractTree(IPLMxExpandNode xmlTree, int iParent, StringBuffer _sbReference, StringBuffer _sbInstance, int style, Map corresIdPlmId, Vector processLater, List nodesToSend, Map outputDefinitions)
	    {
	        int number = 0;
	        
	        if(xmlTree != null)
	        {
	        	
	            String plmid = xmlTree.getPLMID();
	            String refname = xmlTree.getName();
	           	
	            {
	           
		            // A reference already in the map, reached again through another instance, is
		            // written only once, though its instance is still handled below. An unnamed
		            // reference is neither written nor mapped, so instances that point at it are
		            // deferred.
		            if (!corresIdPlmId.containsKey(plmid) && refname!=null){
		                String type = xmlTree.getVPLMType();
		                int pos = type.indexOf("/");
		                String namespace = type.substring(0, pos);
		                String localname = type.substring(pos + 1);
		                // Representation references are written and mapped only under style 2.
		                // Under other styles their instances cannot find a child id and are
		                // deferred.
		                if(xmlTree.isRepresentation()){
		                	
		                	if (style == 2) {
		                		
		                		// In format 1, the local name 3DShape is written and resolved as
		                		// Rep3DShape. getVPLMTypeAttributes makes the same substitution
		                		// when it looks the type up.
		                		if(_format==1 && localname.equals("3DShape")){
		                			localname="Rep3DShape";
		                		}
		                		_sbReference
		    							.append("<"
		    									+ _xs3d
		    									+ "ReferenceRep "
		    									+ _xsi
		    									+ "type=\""
		    									+ getCustoPrefix(namespace,
		    											localname, outputDefinitions)
		    									+ localname + "Type\"" + " id=\""
		    									+ (iParent) + "\"" + " name=\""
		    									+ Util.encodeValue(refname) + "\"");
		    					if (_format == 1)
		    						_sbReference.append(" wsi=\""
		    								+ CATBase64Utils.encode(plmid.getBytes())
		    								+ "\"");
		    					
		    					// For version 4, the file name drops slashes, dots and colons. For
		    					// example, "part.1" yields
		    					// associatedFile="urn:3DXML:part-1.3DRep".
		    					if (_xmlVersion == 4) {
		    						_sbReference.append(" version=\"2.2\" ");
		    						_sbReference.append("format=\"TESSELLATED\" ");
		    						// add "-" between the extension of the filename to rebuild file.extension
		    						String tmpFilename = refname.replace('/', '-')
		    								.replace('.', '-')
		    								.replace(':', '-');
		    						// use of encodevalue to avoid invalid caracters in XML and especially HTTP
		    						_sbReference
		    								.append("associatedFile=\"urn:3DXML:"
		    										+ Util.encodeValue(tmpFilename)
		    										+ ".3DRep" + "\" ");
		    					}
	    					//write attributes
							Map tempOutputDef = new HashMap(
									outputDefinitions);
							
							// Same copy-and-declare scheme as for instances: only prefixes this
							// type's lookup adds are declared on this element.
							Vector vAttributesName = getVPLMTypeAttributes(
									xmlTree.getVPLMType(), tempOutputDef);
			
							tempOutputDef.keySet().removeAll(
									outputDefinitions.keySet());
			
							Iterator it = tempOutputDef.keySet()
									.iterator();
							while (it.hasNext()) {
								String nsuri = (String) it.next();
								String prefix = (String) tempOutputDef.get(nsuri);
								_sbReference.append(" xmlns:" + prefix + "=\"");
								_sbReference.append(nsuri);
								_sbReference.append("\"");
							}
			
							_sbReference.append(">\n");
			
							Vector vTypesName = (Vector) _VPLMTypeAttributeTypes
									.get(xmlTree.getVPLMType());
		
							AttributesSerializationService.valuateAttributes(_HTmappingPrefix,
									vAttributesName,
									vTypesName,
									xmlTree, _sbReference,
									null, null
									);
									
	    					_sbReference.append("</"
	    							+ _xs3d
	    							+ "ReferenceRep>\n");
	    					// The id is recorded only after the element is written. Counting it in
	    					// number moves this node's instance to iParent + 1.
	    					corresIdPlmId.put(plmid, new Integer(iParent));
	    					number++;
	    					// Written representation nodes are returned to the caller through
	    					// nodesToSend when one is given.
	    					if(nodesToSend!=null)
	    						nodesToSend.add(xmlTree);
		                	}
		                }else{
		                
		    				// Non-representation references become Reference3D under every style.
		    				_sbReference.append("<" + _xs3d + "Reference3D "
		    						+ _xsi + "type=\""
		    						+ getCustoPrefix(namespace, localname,
		    								outputDefinitions) + localname + "Type\""
		    						+ " name=\"" + Util.encodeValue(refname) + "\""
		    						+ " id=\"" + iParent + "\"");
		    				if (_format == 1) {
		    					_sbReference.append(" wsi=\""
		    							+ CATBase64Utils.encode(plmid.getBytes())
		    							+ "\"");
		    				}
							//write attributes
							Map tempOutputDef = new HashMap(
									outputDefinitions);
							
							Vector vAttributesName = getVPLMTypeAttributes(
									xmlTree.getVPLMType(), tempOutputDef);
			
							tempOutputDef.keySet().removeAll(
									outputDefinitions.keySet());
			
							Iterator it = tempOutputDef.keySet()
								.iterator();
						while (it.hasNext()) {
							String nsuri = (String) it.next();
							String prefix = (String) tempOutputDef.get(nsuri);
							_sbReference.append(" xmlns:" + prefix + "=\"");
							_sbReference.append(nsuri);
							_sbReference.append("\"");
						}
		
						_sbReference.append(">\n");
		
						Vector vTypesName = (Vector) _VPLMTypeAttributeTypes
								.get(xmlTree.getVPLMType());
	
						AttributesSerializationService.valuateAttributes(_HTmappingPrefix,
								vAttributesName,
								vTypesName,
								xmlTree, _sbReference,
								null, null
								);
									
							_sbReference.append("</" + _xs3d + "Reference3D>\n");
			    	
		    				corresIdPlmId.put(plmid, new Integer(iParent));
		    				number++;
		    			}
		        	}
		            }
	            {
	            
	            	// A node without an instance PLMID writes no instance element and uses no id
	            	// for one.
	            	plmid = xmlTree.getInstPLMID();
	            	if (plmid!=null){
	            		String type = xmlTree.getInstVPLMType();
	            		int pos = type.indexOf("/");
	            		String namespace = type.substring(0, pos);
	            		String localname = type.substring(pos + 1);
	            		String instancename = xmlTree.getInstName();
	            		if(instancename == null)
	            			instancename="";
	            		Integer parentId = (Integer) corresIdPlmId.get(
	            				xmlTree.getInstAttributeValue("V_Owner"));
	            		
	            		Integer childId = null;
	            		
	            		if(xmlTree instanceof PLMxJReverseExpandNode) 
	            				childId = (Integer) corresIdPlmId.get(xmlTree.getInstAttributeValue("V_InstanceOf"));
	            		else
	            				childId= (Integer) corresIdPlmId.get(xmlTree.getPLMID());
	            		//	not found => process later
		            		if(parentId == null || childId==null)
		            		
		        			{
		        				// A deferred instance uses no id now. extractTree numbers it after
		        				// the walk, once every reference is known.
		        				processLater.add(xmlTree);
		        			}
		        			else
		        			{
		        				// The id iParent + number is iParent + 1 when this node's
		        				// reference was just written, and iParent otherwise.
		        				int core = PLMDictionaryServices.getCoreType(xmlTree.getInstVPLMType());
		    					if(core == 4) {
		        				if (style == 2) {
		        					
		        					_sbInstance
		        							.append("<" + _xs3d + "InstanceRep "
		        									+ _xsi + "type=\""
		        									+ getCustoPrefix(namespace, localname,
		        											outputDefinitions) + localname
		        									+ "Type\"" + " name=\""
		        									+ Util.encodeValue(instancename) + "\""
		        									+ " id=\"" + (iParent + number)
		        									+ "\"");
		        					if (_format == 1)
		        						_sbInstance.append(" wsi=\""
		        								+ CATBase64Utils.encode(plmid.getBytes())
		        								+ "\"");
		        					
		        					//write attributes
		    						Map tempOutputDef = new HashMap(
		    								outputDefinitions);
		    						Vector vAttributesName = getVPLMTypeAttributes(
		    								xmlTree.getInstVPLMType(), tempOutputDef);
		    		
		    						tempOutputDef.keySet().removeAll(
		    								outputDefinitions.keySet());
		    		
		    						Iterator it = tempOutputDef.keySet()
		    								.iterator();
		    						while (it.hasNext()) {
		    							String nsuri = (String) it.next();
		    							String prefix = (String) tempOutputDef.get(nsuri);
		    							_sbInstance.append(" xmlns:" + prefix + "=\"");
		    							_sbInstance.append(nsuri);
		    							_sbInstance.append("\"");
		    						}
		    		
		    						_sbInstance.append(">\n");
		    		
		    						Vector vTypesName = (Vector) _VPLMTypeAttributeTypes
		    								.get(xmlTree.getInstVPLMType());
		
		    						AttributesSerializationService.valuateAttributes(_HTmappingPrefix,
		    								vAttributesName,
		    								vTypesName,
		    								xmlTree, _sbInstance,
		    									parentId, childId
		    								);
		        					
		        					_sbInstance.append("</" + _xs3d + "InstanceRep>\n");
		        					
		        					// number is counted only when an InstanceRep is actually
		        					// written, so a skipped instance leaves no gap in the ids.
		        					number++;
		        				}
		        			}
		        			else
		        			{
		
		    				_sbInstance
		    						.append("<" + _xs3d + "Instance3D "
		    								+ _xsi + "type=\""
		    								+ getCustoPrefix(namespace, localname,
		    										outputDefinitions) + localname
		    								+ "Type\"" + " name=\""
		    								+ Util.encodeValue(instancename) + "\""
		    								+ " id=\"" + (iParent + number)
		    								+ "\"");
		    				if (_format == 1)
		    					_sbInstance.append(" wsi=\""
		    							+ CATBase64Utils.encode(plmid.getBytes())
		    							+ "\"");
		    				
		    				//write attributes
							Map tempOutputDef = new HashMap(
									outputDefinitions);
							Vector vAttributesName = getVPLMTypeAttributes(
									xmlTree.getInstVPLMType(), tempOutputDef);
			
							tempOutputDef.keySet().removeAll(
									outputDefinitions.keySet());
			
							Iterator it = tempOutputDef.keySet()
									.iterator();
							while (it.hasNext()) {
								String nsuri = (String) it.next();
								String prefix = (String) tempOutputDef.get(nsuri);
								_sbInstance.append(" xmlns:" + prefix + "=\"");
								_sbInstance.append(nsuri);
								_sbInstance.append("\"");
							}
			
							_sbInstance.append(">\n");
			
							Vector vTypesName = (Vector) _VPLMTypeAttributeTypes
									.get(xmlTree.getInstVPLMType());
		
							AttributesSerializationService.valuateAttributes(_HTmappingPrefix,
									vAttributesName,
									vTypesName,
									xmlTree, _sbInstance,
										parentId, childId
									);
									
		    				_sbInstance.append("</" + _xs3d + "Instance3D>\n");
		    				number++;
		    			}
	        			}
	        		}
	            }
	            // Each child starts at the first unused id. Its returned count is added, so the
	            // next sibling continues after the whole subtree.
	            Enumeration it = xmlTree.getChildren();
	            if (it != null) {
	            	while (it.hasMoreElements()) {
	            		IPLMxExpandNode child = (IPLMxExpandNode) it.nextElement();
	            		number += recursiveExtractTree(child, iParent+number, _sbReference, _sbInstance,
	            				style, corresIdPlmId, processLater, nodesToSend, outputDefinitions);
	            	}  	
	            }
	        }
	        
	        return number;
	    }
	 
	 /**
	  * Returns "custo:" when there is no mapping. Otherwise it takes the namespace URI of the XSD
	  * definition for local + "Type" and returns its mapped prefix with a colon. An unmapped URI
	  * gets the first free "nsN" from Utils.getPrefixForUri, which also adds it to mapping. For
	  * example, values {plm, ns1} give "ns2".
	  */
	 private static String getCustoPrefix(String ns, String local, Map mapping){
		 
		 if(mapping == null)
			 return "custo:";
		 
		 PLMxXSDDefinition def = PLMxXSDDefinitionAccess.getDefinition(local+"Type", ns);
		 String URI = def.getNameSpace();
		 String prefix = (String) mapping.get(URI);
		 if(prefix == null)
			 prefix = Utils.getPrefixForUri(mapping, URI);
		 
		 return prefix +":";
	 }
	 
	 /**
	  * Attribute names and types are cached per VPLM type for the current call. On a miss,
	  * navigateHierarchy fills both vectors and may add prefixes to mapping. A type with no slash
	  * returns null and caches nothing.
	  */
	 private static  Vector getVPLMTypeAttributes(String vplmtype, Map mapping){
		 
		 Vector vReturn = (Vector) _VPLMTypeAttributes.get(vplmtype);
		 
		 if(vReturn==null){
			 
			 int pos = vplmtype.indexOf("/");
			 
			 if(pos!=-1){
				 String ns = vplmtype.substring(0, pos);
				 String local = vplmtype.substring(pos + 1);
				 if(local.equals("3DShape")){
					 local="Rep3DShape";
				 }
				 
				 // The 3DShape to Rep3DShape substitution above changes only the definition looked
				 // up. The cache key stays the original type string.
				 PLMxXSDDefinition def = PLMxXSDDefinitionAccess.getDefinition(local+"Type", ns);
				 String URI = def.getNameSpace();
				 
				 vReturn = new Vector();
				 Vector retTypes = new Vector();
				 Vector v = new Vector();
				 AttributesSerializationService.navigateHierarchy(def,URI,vReturn,retTypes,_HTmappingPrefix,v,mapping);
						
				 _VPLMTypeAttributes.put(vplmtype, vReturn);
				 _VPLMTypeAttributeTypes.put(vplmtype, retTypes);
			 }
		 }
		 
		 return vReturn;
	 }
	 
	/**
	 * Input format to process representation : RTDL
	 * Output format of the structure : WebServices
	 * 
	 * @param expandSet
	 *            The input expandSet representing the parent node
	 * @param carrierType
	 *            Output format
	 * @param xmlVersion
	 *            Version of XML used
	 * @return the serialized product structure
	 * 
	 * 
	 */
	public synchronized static StringBuffer get3DXMLWSRepresentation(PLMxJExpandSet expandSet,
			int carrierType, int xmlVersion, List nodesToSend, Map outputDefinition) {
		
		// A null expand set returns an empty buffer without touching any static field.
		if (expandSet == null) {
			return new StringBuffer("");
		}

		StringBuffer _sbReference = new StringBuffer();
		StringBuffer _sbInstance = new StringBuffer();
		// These static fields are overwritten on each call. The synchronized modifier keeps a
		// second call from changing them halfway through a walk.
		_format = carrierType;

		_xmlVersion = xmlVersion;

		String rootname;
		// In format 1, prefixes come from outputDefinition keyed by namespace URI. Without it,
		// 3DXML elements get no prefix and the fixed xsi: and plm: prefixes are used. Other
		// formats write 3DXML elements with no prefix and xsi: on every call.
		if(_format == 1) {
			if(outputDefinition != null){
				_xs3d = outputDefinition.get(NS_3DXML) + ":";
				_xsi = outputDefinition.get(NS_XSI) + ":";
				rootname = outputDefinition.get(NS_PLM) + ":result";
			}
			else{
				_xs3d = "";
				_xsi = "xsi:";
				rootname = "plm:result";
			}
		}
		else {
			_xs3d = "";
			_xsi = "xsi:";
			rootname = "ProductStructure";
		}
		// Without an output definition, the prefixes the attributes need are drawn in a map of
		// this call's own.
		if (outputDefinition == null)
			outputDefinition = new HashMap();

		// Caches are reset here, so nothing cached carries over between calls.
		_HTmappingPrefix = new Hashtable();
		_VPLMTypeAttributes = new java.util.HashMap();
		_VPLMTypeAttributeTypes = new java.util.HashMap();
	
		// Registers each type's namespace prefix in outputDefinition and fills both caches before
		// the walk, so those types are later served from the cache. A caller's outputDefinition
		// receives the prefixes allocated here.
		String[] vplmTypes = expandSet.getVPLMTypes();

		for(int i=0; i<vplmTypes.length;++i){
			
			String type = vplmTypes[i];
			
			 int pos = type.indexOf("/");
			 
			 String ns = type.substring(0, pos);
			 String local = type.substring(pos + 1);
			 
			 // Called only for its side effect of adding the type's namespace URI to
			 // outputDefinition. Because it is added now, element writers do not redeclare it on
			 // each element.
			 getCustoPrefix(ns, local, outputDefinition);
			 
			 PLMxXSDDefinition def = PLMxXSDDefinitionAccess.getDefinition(local+"Type", ns);
			 String URI = def.getNameSpace();
			 Vector vReturn = new Vector();
			 Vector retTypes = new Vector();
			 Vector v = new Vector();
			 AttributesSerializationService.navigateHierarchy(def,URI,vReturn,retTypes,_HTmappingPrefix,v,outputDefinition);
			 _VPLMTypeAttributes.put(type, vReturn);
			 _VPLMTypeAttributeTypes.put(type, retTypes);
		}
		
		int number = extractTree(expandSet, _sbReference, _sbInstance, nodesToSend, outputDefinition);

		// Prints the highest element id, which equals the count of elements written.
		System.out.println("XML entities processed by get3DXMLWSRepresentation : "+number);
				
		// references first, then instances
		StringBuffer retVal = new StringBuffer("<"+rootname+" root=\"1\">");
   
		retVal.append(_sbReference);  // Reference3D, ReferenceRep
		retVal.append("\n");
		retVal.append(_sbInstance); // Instance3D , InstanceRep
		
		retVal.append("</"+rootname+">");
       
		return retVal;

	}
}
