/*
 * Accumulates the parts of an expansion (instances, representation instances and attribute tables
 * keyed by their identifiers) and turns them into a reverse expand tree the first time
 * getExpandSet is called, unless a ready set was passed in. Callers fill the collections through
 * the add methods, which need the String constructor since it is the one that allocates them.
 * buildExpandSet makes one node per instance, keyed by its IsInsOf, and links each node under the
 * nodes of its IsAggBy key. When that key has no node, a root is built for it from refhash. A
 * failure during the build is printed and leaves the set unbuilt.
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJReverseExpandNode;
import com.lanvebex.vplm.data.PLMxJReverseExpandSet;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityID;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ExpandResult {
	/**
	 * Either given by the PLMxJExpandSet constructor or built on demand; once non-null it is
	 * returned as is and never rebuilt.
	 */
	private PLMxJExpandSet _Expand;
	/**
	 * Instances whose IsInsOf key is resolved through refhash.
	 */
	private Vector  Instances;
    /**
     * Attribute tables for the references of representation instances, keyed by their IsInsOf;
     * each table is read for "wsi" or, failing that, "type".
     */
    private Hashtable refRephash; 
    private Vector  RepInstances;
    private Hashtable cnxhash;
    /**
     * Holds whatever the caller last set; the String constructor starts it as an empty instance.
     */
    private ExpandResultInstance lastInstance;
    private String lastCnxId;
    /**
     * Attribute tables keyed by IsInsOf and IsAggBy values; every key met during the build must
     * have an entry here (or in refRephash for representation instances), since the lookups are
     * dereferenced directly.
     */
    private Hashtable refhash;

	/**
	 * Allocates every collection and starts lastInstance; the argument is not stored.
	 */
	public ExpandResult(String targetWsi) {
		Instances = new Vector();
		refRephash = new Hashtable();
		RepInstances = new Vector();
		cnxhash = new Hashtable();
		lastInstance = new ExpandResultInstance();
		refhash = new Hashtable();
	}
	
	/**
	 * Leaves every collection null, so the add methods and a build from getExpandSet both need the
	 * String constructor instead.
	 */
	public ExpandResult() {
		
	}

	/**
	 * Wraps an existing set; getExpandSet then returns it without building, and the collections
	 * stay null.
	 */
	public ExpandResult(PLMxJExpandSet r) {
		_Expand = r;
	}
	
	/**
	 * Builds lazily; if the build fails, _Expand is still null and the next call tries again.
	 */
	public PLMxJExpandSet getExpandSet() {
		if(_Expand==null) buildExpandSet() ; 
		return _Expand;
	}

	public void setlastInstance(ExpandResultInstance __value){
		lastInstance = __value;
	}

	public ExpandResultInstance getlastInstance(){
		return lastInstance;
	}

	public void setlastCnxID(String __value){
		lastCnxId = __value;
	}

	public String getlastCnxID(){
		return lastCnxId;
	}

	public void addInstance(ExpandResultInstance __value){
		Instances.add(__value);
	}

	public Vector getInstances(){
		return Instances;
	}
	
	public void addinRefRephash(String __key, Hashtable __value){
		refRephash.put(__key,__value);
	}

	public Hashtable getrefRephash(){
		return refRephash;
	}

	public void addRepInstance(ExpandResultInstance __value){
		RepInstances.add(__value);
	}

	public Vector getRepInstances(){
		return RepInstances;
	}

	public void addIncnxhash(String __key, Hashtable __value){
		cnxhash.put(__key,__value);
	}

	public Hashtable getcnxhash(){
		return cnxhash;
	}
    
	public void addinRefhash(String __key, Hashtable __value){
		refhash.put(__key,__value);
	}

	public Hashtable getrefhash(){
		return refhash;
	}
	
	private void buildExpandSet()
	{
		PLMxJReverseExpandNode root = null; 
		
		// relations maps each node to its parent key (IsAggBy); elements maps a key to the nodes
		// made for it, so one key can own several nodes.
		Map<PLMxJReverseExpandNode, String> relations = 
				new HashMap<PLMxJReverseExpandNode, String>(RepInstances.size()+Instances.size());
		Map<String,List<PLMxJReverseExpandNode>> elements = 
				new HashMap<String,List<PLMxJReverseExpandNode>>(RepInstances.size()+Instances.size());
		/*
		 * instance du type model part et rep instance du model. 
		 */
			try 
			{
				// Each pass makes one node from the instance's reference (IsInsOf) and its
				// relation attributes, then records its parent key.
				for (Enumeration e1 = Instances.elements() ; e1.hasMoreElements() ;) 
				{
					ExpandResultInstance instance = (ExpandResultInstance)e1.nextElement();
					
					// le modele part
					String modelPart = instance.getIsInsOf(); // Get isInstanceOf : model part
					// A "wsi" value is Base64 text; decoding gives the PLMID string used as the
					// node identifier.
					String value = (String)((Hashtable)refhash.get(modelPart)).get("wsi");
					
					String wsi_modelPart = null;
					if (value != null)
					{
						wsi_modelPart = new String(CATBase64Utils.decode(value));
					}
					 else											 		
					{
						// le type
						String value_type = (String)((Hashtable)refhash.get(modelPart)).get("type");
						
							// Keeps the text before the first "Type", e.g. "PartType" gives
							// "Part"; a type without "Type" makes indexOf return -1, substring
							// throws, and the outer catch ends the build.
							value_type = value_type.substring(0, value_type.indexOf("Type"));
							
						// le type custo
						String value_type_customer = PLMDictionaryServices.getCustoFromType(value_type); 
						
						PLMxEntityID entityID = new PLMxEntityID();
						// With no "wsi", an identifier is made from "custo/type" and a freshly
						// generated UUID in upper case, formatted as PLMQL.
						wsi_modelPart = PLMIDService.convertToPLMID(value_type_customer+"/"+value_type,"",entityID.toUUIDFormat().toUpperCase(),"").toPLMQLFormat();
					}

					// représentation
					String representation = instance.getIsAggBy(); // model
					// Only the representation key is carried forward (into relations); this lookup
					// still requires a refhash entry for it.
					value = (String)((Hashtable)refhash.get(representation)).get("wsi");
					if(value!=null)
					{
						new String(CATBase64Utils.decode(value));
					}
					else
					{				
						// le type
						String value_type = (String)((Hashtable)refhash.get(representation)).get("type");
						String value_type_customer = null;

							value_type = value_type.substring(0, value_type.indexOf("Type"));
					
						// le type custo
						value_type_customer = PLMDictionaryServices.getCustoFromType(value_type);
						
						PLMxEntityID entityID = new PLMxEntityID();
						PLMIDService.convertToPLMID(value_type_customer+"/"+value_type,"",entityID.toUUIDFormat().toUpperCase(),"").toPLMQLFormat();
					}
					
					// le relation
					String relation = null;
					// The relation identifier comes from the instance's own attributes, with the
					// same decode-or-generate rule as the reference.
					value = (String)((instance.getattributes().get("wsi")));
					if(value!=null)
					{
						relation = new String(CATBase64Utils.decode(value));
					}
					else
					{				
						// le type
						String value_type = (String)instance.getattributes().get("type");
						String value_type_customer = null;
						
							value_type = value_type.substring(0, value_type.indexOf("Type"));
					
						// le type custo
						value_type_customer = PLMDictionaryServices.getCustoFromType(value_type);
						
						PLMxEntityID entityID = new PLMxEntityID();
						relation = PLMIDService.convertToPLMID(value_type_customer+"/"+value_type,"", entityID.toUUIDFormat().toUpperCase(),"").toPLMQLFormat();
					}
					
					// L'element courant
					PLMxJReverseExpandNode node = new PLMxJReverseExpandNode(wsi_modelPart,
					                                                         (Hashtable)refhash.get(modelPart),
					                                                         relation,
					                                                         instance.getattributes());
					// The node's parent is resolved later, after every node exists, so instances
					// can arrive in any order.
					relations.put(node, representation);
					List<PLMxJReverseExpandNode> children = elements.get(modelPart);
					if (children == null)
					{
						// First node for this key; later instances of the same reference append to
						// the same list.
						children = new ArrayList<PLMxJReverseExpandNode>();
						elements.put(modelPart, children);
					}
					children.add(node);
				}
				
				// les rep instances : la référence vient de refRephash
				for (Enumeration e2 = RepInstances.elements() ; e2.hasMoreElements() ;) 
				{
					ExpandResultInstance repInstance = (ExpandResultInstance)e2.nextElement();
					
					// la rep référence
					String modelRep = repInstance.getIsInsOf();
					// Representation instances take their own reference from refRephash, but their
					// parent key is still looked up in refhash below.
					String value = (String)((Hashtable)refRephash.get(modelRep)).get("wsi");
					
					String wsi_modelRep = null;
					if (value != null)
					{
						wsi_modelRep = new String(CATBase64Utils.decode(value));
					}
					else
					{
						// le type
						String value_type = (String)((Hashtable)refRephash.get(modelRep)).get("type");
						
							value_type = value_type.substring(0, value_type.indexOf("Type"));
							
						// le type custo
						String value_type_customer = PLMDictionaryServices.getCustoFromType(value_type); 
						
						PLMxEntityID entityID = new PLMxEntityID();
						wsi_modelRep = PLMIDService.convertToPLMID(value_type_customer+"/"+value_type,"",entityID.toUUIDFormat().toUpperCase(),"").toPLMQLFormat();
					}

					// représentation
					String representation = repInstance.getIsAggBy(); // model
					value = (String)((Hashtable)refhash.get(representation)).get("wsi");
					if(value!=null)
					{
						new String(CATBase64Utils.decode(value));
					}
					else
					{				
						// le type
						String value_type = (String)((Hashtable)refhash.get(representation)).get("type");
						String value_type_customer = null;

							value_type = value_type.substring(0, value_type.indexOf("Type"));
					
						// le type custo
						value_type_customer = PLMDictionaryServices.getCustoFromType(value_type);
						
						PLMxEntityID entityID = new PLMxEntityID();
						PLMIDService.convertToPLMID(value_type_customer+"/"+value_type,"",entityID.toUUIDFormat().toUpperCase(),"").toPLMQLFormat();
					}
					
					// le relation
					String relation = null;
					value = (String)((repInstance.getattributes().get("wsi")));
					if(value!=null)
					{
						relation = new String(CATBase64Utils.decode(value));
					}
					else
					{				
						// le type
						String value_type = (String)repInstance.getattributes().get("type");
						String value_type_customer = null;
						
							value_type = value_type.substring(0, value_type.indexOf("Type"));
					
						// le type custo
						value_type_customer = PLMDictionaryServices.getCustoFromType(value_type);
						
						PLMxEntityID entityID = new PLMxEntityID();
						relation = PLMIDService.convertToPLMID(value_type_customer+"/"+value_type,"", entityID.toUUIDFormat().toUpperCase(),"").toPLMQLFormat();
					}
					
					// L'element courant
					PLMxJReverseExpandNode node = new PLMxJReverseExpandNode(wsi_modelRep,
					                                                         (Hashtable)refRephash.get(modelRep),
					                                                         relation,
					                                                         repInstance.getattributes());
					relations.put(node, representation);
					List<PLMxJReverseExpandNode> children = elements.get(modelRep);
					if (children == null)
					{
						children = new ArrayList<PLMxJReverseExpandNode>();
						elements.put(modelRep, children);
					}
					children.add(node);
				}
				
				// init of the root
					for (PLMxJReverseExpandNode node : relations.keySet())
					{
						// For every node, its parent key selects which nodes it hangs under.
						String representation = relations.get(node);
						List<PLMxJReverseExpandNode> children = elements.get(representation);
						if (children != null)
						{
							for (PLMxJReverseExpandNode elt : children)
							{
								// The node is added under every node made for the parent key, so a
								// reference used by two instances gets the child twice.
								elt.addChild(node);
							}
						}
						else
						{
							// on ajoute à la root 
							String value = (String)((Hashtable)refhash.get(representation)).get("wsi");
							
							String wsi_modelPart = null;
							if (value != null)
							{
								wsi_modelPart = new String(CATBase64Utils.decode(value));
							}
							 else											 		
							{
								// le type
								String value_type = (String)((Hashtable)refhash.get(representation)).get("type");
								
									value_type = value_type.substring(0, value_type.indexOf("Type"));
									
								// le type custo
								String value_type_customer = PLMDictionaryServices.getCustoFromType(value_type); 
								
								PLMxEntityID entityID = new PLMxEntityID();
								wsi_modelPart = PLMIDService.convertToPLMID(value_type_customer+"/"+value_type,"",entityID.toUUIDFormat().toUpperCase(),"").toPLMQLFormat();
							}
							// No node exists for the parent key, so a root is built from its
							// refhash table with no relation or attributes.
							root = new PLMxJReverseExpandNode(wsi_modelPart,
                                   (Hashtable)refhash.get(representation),
                                   null,
                                   null);
							root.addChild(node);
							children = new ArrayList<PLMxJReverseExpandNode>();
							children.add(root);
							// Storing the root under the key makes later nodes with the same
							// parent attach to it: nodes A and B both with parent M give one root
							// M holding A and B.
							elements.put(representation, children);
						}
					}
				
				// root is the last root made in the keySet iteration of the HashMap; it stays null
				// when every parent key matched a collected node.
				_Expand = new PLMxJReverseExpandSet(root, null);
				
			} catch(Exception ex)
			{
				// The exception is only printed, so getExpandSet returns null for this call.
				ex.printStackTrace();
			}
	}

}
