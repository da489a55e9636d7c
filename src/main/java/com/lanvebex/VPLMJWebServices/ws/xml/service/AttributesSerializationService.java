package com.lanvebex.VPLMJWebServices.ws.xml.service;

import com.lanvebex.catjsystem.catjsyxmlparser.Util;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.parser.PLMxXSDDefinition;
import com.lanvebex.vplm.parser.PLMxXSDDefinitionAccess;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.jsystem.ws.XmlSerializationException;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Utility class to manage attributes of business objects.
 */
public class AttributesSerializationService {
	static final String NS_3DXML = "http://www.3ds.com/xsd/3DXML";
	/**
	 * Used as a key into the prefix map to find the xsi prefix written on Extension elements.
	 */
	static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";

	// -------------------------------------------------------------------------
	// valuateAttributes : from an expand node
	// -------------------------------------------------------------------------
	/**
	 * Add the given attributes to the buffer.
	 *
	 * @param prefixArray
	 *            XSD prefixes for the valorized attributes,
	 * @param attributeArray
	 *            valorized attributes,
	 * @param typeArray
	 *            types of attribute,
	 * @param exp
	 *            a QOM node,
	 * @param strbuf
	 *            buffer containing the XML code,
	 * @param parentId
	 *            (can be <i>null</i>), the identifier of the parent,
	 * @param instanceId
	 *            (can be <i>null</i>), the identifier of the instance.
	 */
	public static void valuateAttributes(Hashtable prefixArray, Vector attributeArray, Vector typeArray, IPLMxExpandNode exp,
			StringBuffer strbuf, Integer parentId, Integer instanceId) {
		// attributeArray, typeArray and prefixArray run in parallel: entry k of each describes
		// the same attribute.
		String value = null;

		for (int k = 0; k < attributeArray.size(); k++) {

			Object aValue = null;
			String name = (String) attributeArray.elementAt(k); // name of
			// attribute
			String typ = (String) typeArray.elementAt(k); // type of attribute

			String prefix = (String) prefixArray.get(name); // get attribute
			// prefix

			if ((name.compareTo(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ? "originated" : "C_created") == 0)
					|| (name.compareTo(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ? "modified"
							: "C_modified") == 0) || ("xs:date".equals(typ) || "xs:time".equals(typ) || "xs:dateTime".equals(typ))) {
				value = null;

				// With neither a parent nor an instance id, the node is read as a reference;
				// otherwise instance attributes are read.
				if ((parentId == null) && (instanceId == null)) {
					aValue = exp.getRefAttributeValue(name);
				} else {
					aValue = exp.getInstAttributeValue(name);
				}

				if (aValue != null) {
					value = aValue.toString();
				}

				if ((value != null) && (!"NULL".equals(value))) {
					try {
						// The stored value is in seconds since the epoch and is scaled to
						// milliseconds, so "86400" becomes 86400000, one day after the epoch. A
						// non-numeric value is caught below and the attribute is left out.
						long timestamp = Long.parseLong(value) * 1000;
						Date date = new Date(timestamp);
						SimpleDateFormat formatter;
						if ("xs:date".equals(typ)) {
							formatter = new SimpleDateFormat("yyyy-MM-dd");
						} else if ("xs:time".equals(typ)) {
							formatter = new SimpleDateFormat("HH:mm:ss");
						} else {
							// xs:dateTime, and creation or modification names of any other type,
							// get the full pattern with no zone offset, in the default time zone.
							formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						}
						String strDate = formatter.format(date);
						strbuf.append("<");
						strbuf.append(prefix);

						strbuf.append(":");
						strbuf.append(name);
						strbuf.append(">");

						strbuf.append(strDate);

						strbuf.append("</");
						strbuf.append(prefix);

						strbuf.append(":");
						strbuf.append(name);
						strbuf.append(">");
					} catch (Exception exce) {
						exce.printStackTrace();
					}
				}
			} else if (name.compareTo("Extension") != 0) {
				value = null;

				if ((parentId == null) && (instanceId == null)) {
					aValue = exp.getRefAttributeValue(name);
				} else {
					aValue = exp.getInstAttributeValue(name);
				}

				// A PLMQLNULL counts as no value, so the fallbacks below apply.
				if ((aValue != null) && (!(aValue instanceof PLMQLNULL))) {
					value = aValue.toString();
				} else if (name.compareTo("RelativeMatrix") == 0) {
					// The matrix is built from V_matrix_1 to V_matrix_12, space-separated with a
					// trailing space. If any component is missing, the value becomes empty and no
					// element is written.
					StringBuffer matrix = new StringBuffer();
					Object mat;
					for (int i = 1; i <= 12; i++) {
						mat = exp.getInstAttributeValue("V_matrix_" + i);
						if (mat != null) {
							matrix.append(mat);
							matrix.append(" ");
						} else {
							matrix = new StringBuffer("");
							break;
						}
					}
					value = matrix.toString();
				} else if (name.compareTo("IsAggregatedBy") == 0) {
					// Without a value of their own, IsAggregatedBy and IsInstanceOf take the
					// parent and instance ids, when those are given.
					if (parentId != null) {
						value = parentId.toString();
					}
				} else if (name.compareTo("IsInstanceOf") == 0) {
					if (instanceId != null) {
						value = instanceId.toString();
					}
				}

				// Empty values are left out. Booleans are lower-cased, so "TRUE" becomes "true",
				// the form XML Schema accepts.
				if ((value != null) && (value.length() > 0)) {
					if ("xs:boolean".equals(typ)) {
						value = value.toLowerCase();
					}
					strbuf.append("<");
					strbuf.append(prefix);

					strbuf.append(":");
					strbuf.append(name);
					strbuf.append(">");

					strbuf.append(Util.encodeValue(value));

					strbuf.append("</");
					strbuf.append(prefix);

					strbuf.append(":");
					strbuf.append(name);
					strbuf.append(">");
				}
			}
		} // For

	}

	// -------------------------------------------------------------------------
	// valuateAttributes : from a result set
	// -------------------------------------------------------------------------
	/**
	 * Add the given attributes to the buffer. For the NoBasicMapping the
	 * attributes mapping is managed for the writing phase.
	 *
	 * @param prefixArray
	 *            XSD prefixes for the valorized attributes,
	 * @param attributeArray
	 *            valorized attributes,
	 * @param typeArray
	 *            types of attribute,
	 * @param result
	 *            current result set row,
	 * @param strbuf
	 *            Writer containing the XML code,
	 * @param attrmap
	 *            Map of namespace URIs to prefixes used by the Extensions.
	 * @throws XmlSerializationException
	 *            if writing fails.
	 */
	public static void valuateAttributes(Hashtable prefixArray, Vector attributeArray, Vector typeArray, final PLMxJResultSet result,
			Writer strbuf, Map attrmap) throws XmlSerializationException {
		Object aValue = null;
		String value = null;
		// When set, the table name qualifies each column, so "V_user" is read as "T.V_user" for a
		// table T.
		String tabname = result.getTableName();
		String objectName; // Ref Attribute
		try {
			List<String> arrayProject = new ArrayList<String>();
			List<String> arrayReserved = new ArrayList<String>();

			// init the maping between promise 3dXML basic attribute and
			// Nobasicmapping one
			boolean noBasicMapping = false;
			// arrayProject and arrayReserved are parallel lists: entry i of one maps to entry i of
			// the other, so pairs must be added together.
			if (VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode()) {
				noBasicMapping = true;
				// Make the N.B.M association
				arrayProject.add("C_created");
				arrayReserved.add("originated");

				arrayProject.add("V_maturity");
				arrayReserved.add("current");

				arrayProject.add("LOCKUSER");
				arrayReserved.add("reservedby");

				arrayProject.add("V_organization");
				arrayReserved.add("organization");

				arrayProject.add("V_user");
				arrayReserved.add("owner");

				arrayProject.add("V_project");
				arrayReserved.add("project");

				arrayProject.add("C_modified");
				arrayReserved.add("modified");

				arrayProject.add("V_version");
				arrayReserved.add("majorrevision");
			}

			for (int k = 0; k < attributeArray.size(); k++) {

				String name = (String) attributeArray.elementAt(k);
				String typ = (String) typeArray.elementAt(k);
				String prefix = (String) prefixArray.get(name);

				if (tabname == null) {
					objectName = name;
				} else {
					objectName = tabname + "." + name;
				}
				// Make a copy of the the ref attribute to change it according
				// to the mapping
				String objectNameCpy = objectName;

				// first modify the ref attribute by promise name in no basic
				// mapping mode
				if (noBasicMapping) {
					// Might change the ref attribute by standard name
					int index = arrayProject.indexOf(name);
					if (index >= 0) {
						// Every occurrence of the attribute name is replaced, so "T.V_user" is
						// read as "T.owner".
						objectNameCpy = objectNameCpy.replaceAll(name,
								arrayReserved.get(index));
					}
				}

				// C_created and C_modified are tested in both modes, so they are formatted as
				// dates even when the mapping has renamed them.
				if ((name.compareTo(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ? "originated" : "C_created") == 0)
						|| (name.compareTo(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ? "modified"
								: "C_modified") == 0)
						|| (name.compareTo("C_created") == 0)
						|| (name.compareTo("C_modified") == 0)
						|| ("xs:date".equals(typ) || "xs:time".equals(typ) || "xs:dateTime".equals(typ))) {
					value = null;

					if (noBasicMapping) {
						// Use getRowValue givin objectNameCpy with respect of
						// the standard mapping
						aValue = result.getRowValue(objectNameCpy);
					} else {
						aValue = result.getRowValue(objectName);
					}

					if (aValue != null) {
						value = aValue.toString();
					}

					if ((value != null) && (!"NULL".equals(value))) {
						try {
							long timestamp = Long.parseLong(value) * 1000;
							Date date = new Date(timestamp);
							SimpleDateFormat formatter;
							if ("xs:date".equals(typ)) {
								formatter = new SimpleDateFormat("yyyy-MM-dd");
							} else if ("xs:time".equals(typ)) {
								formatter = new SimpleDateFormat("HH:mm:ss");
							} else {
								formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							}
							String strDate = formatter.format(date);
							strbuf.write("<");
							strbuf.write(prefix);

							strbuf.write(":");
							strbuf.write(name);
							strbuf.write(">");

							strbuf.write(strDate);

							strbuf.write("</");
							strbuf.write(prefix);

							strbuf.write(":");
							strbuf.write(name);
							strbuf.write(">");
						} catch (RuntimeException exce) {
							exce.printStackTrace();
						}
					}
				} else if (name.compareTo("Extension") != 0) {
					value = null;

					if (noBasicMapping) {
						// Use getRowValue givin objectNameCpy with respect of
						// the standard mapping
						aValue = result.getRowValue(objectNameCpy);
					} else {
						aValue = result.getRowValue(objectName);
					}

					if ((aValue != null) && (!(aValue instanceof PLMQLNULL))) {
						value = aValue.toString();
					} else if (name.compareTo("RelativeMatrix") == 0) {
						StringBuffer matrix = new StringBuffer();
						Object mat;
						for (int i = 1; i <= 12; i++) {
							// The matrix components are read from the same table as the attribute.
							mat = result.getRowValue(tabname == null ? "V_matrix_" + i : tabname + ".V_matrix_" + i);
							if (mat != null) {
								matrix.append(mat);
								matrix.append(" ");
							} else {
								matrix = new StringBuffer("");
								break;
							}
						}
						value = matrix.toString();
					}

					// Unlike the other overloads, an empty string is still written here, as an
					// empty element.
					if (value != null) {
						if ("xs:boolean".equals(typ)) {
							value = value.toLowerCase();
						}
						strbuf.write("<");
						strbuf.write(prefix);

						strbuf.write(":");
						strbuf.write(name);
						strbuf.write(">");

						strbuf.write(Util.encodeValue(value));

						strbuf.write("</");
						strbuf.write(prefix);

						strbuf.write(":");
						strbuf.write(name);
						strbuf.write(">");
					}
				} else {
					// Copying into a TreeMap sorts the keys, which keeps each extension's
					// attributes contiguous; valuateExtensions depends on that order.
					Map map = (Map) result.getRowValue("Ext(*).*");

					valuateExtensions(prefix, attrmap, new TreeMap(map), strbuf);
				}
			} // For
		} catch (IOException e) {
			// Only write failures are wrapped; date-parsing errors are printed and the attribute
			// is left out.
			throw new XmlSerializationException(e);
		}
	}

	// -------------------------------------------------------------------------
	// valuateAttributes : from Map of values
	// -------------------------------------------------------------------------
	/**
	 * Add the given attributes to the buffer.
	 *
	 * @param prefixArray
	 *            XSD prefixes for the valorized attributes,
	 * @param attributeArray
	 *            valorized attributes,
	 * @param typeArray
	 *            types of attribute,
	 * @param valueMap
	 *            map containing the values,
	 * @param strbuf
	 *            buffer containing the XML code,
	 * @param attrmap
	 *            Map of namespace URIs to prefixes used by the Extensions.
	 */
	public static void valuateAttributes(Hashtable prefixArray, Vector attributeArray, Vector typeArray, Hashtable valueMap, Writer strbuf,
			Map attrmap) {
		Object aValue = null;
		String value = null;

		for (int k = 0; k < attributeArray.size(); k++) {
			String name = (String) attributeArray.elementAt(k); // name of
			// attribute
			String typ = (String) typeArray.elementAt(k); // type of attribute

			String prefix = (String) prefixArray.get(name); // get attribute
			// prefix

			if ((name.compareTo(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ? "originated" : "C_created") == 0)
					|| (name.compareTo(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ? "modified"
							: "C_modified") == 0) || ("xs:date".equals(typ) || "xs:time".equals(typ) || "xs:dateTime".equals(typ))) {
				value = null;
				// Keys are bare attribute names, with no table qualifier.
				aValue = valueMap.get(name);

				if (aValue != null) {
					value = aValue.toString();
				}

				if ((value != null) && (!"NULL".equals(value))) {
					try {
						long timestamp = Long.parseLong(value) * 1000;
						Date date = new Date(timestamp);
						SimpleDateFormat formatter;
						if ("xs:date".equals(typ)) {
							formatter = new SimpleDateFormat("yyyy-MM-dd");
						} else if ("xs:time".equals(typ)) {
							formatter = new SimpleDateFormat("HH:mm:ss");
						} else {
							formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						}
						String strDate = formatter.format(date);
						strbuf.write("<");
						strbuf.write(prefix);

						strbuf.write(":");
						strbuf.write(name);
						strbuf.write(">");

						strbuf.write(strDate);

						strbuf.write("</");
						strbuf.write(prefix);

						strbuf.write(":");
						strbuf.write(name);
						strbuf.write(">");
					} catch (Exception exce) {
						exce.printStackTrace();
					}
				}
			} else if (name.compareTo("Extension") != 0) {
				value = null;
				aValue = valueMap.get(name);

				if ((aValue != null) && (!(aValue instanceof PLMQLNULL))) {
					value = aValue.toString();
				} else if (name.compareTo("RelativeMatrix") == 0) {
					StringBuffer matrix = new StringBuffer();
					Object mat;
					for (int i = 1; i <= 12; i++) {
						mat = valueMap.get("V_matrix_" + i);
						if (mat != null) {
							matrix.append(mat);
							matrix.append(" ");
						} else {
							matrix = new StringBuffer("");
							break;
						}
					}
					value = matrix.toString();
				}

				if ((value != null) && (value.length() > 0)) {
					// A write failure is printed and only this attribute is left out.
					try {
						if ("xs:boolean".equals(typ)) {
							value = value.toLowerCase();
						}
						strbuf.write("<");
						strbuf.write(prefix);

						strbuf.write(":");
						strbuf.write(name);
						strbuf.write(">");

						strbuf.write(Util.encodeValue(value));

						strbuf.write("</");
						strbuf.write(prefix);

						strbuf.write(":");
						strbuf.write(name);
						strbuf.write(">");
					} catch (Exception exce) {
						exce.printStackTrace();
					}
				}
			} else {
				// Only keys starting with "Ext(" are passed on, sorted so that each extension's
				// attributes are contiguous.
				Set keySet = valueMap.keySet();
				TreeMap map = new TreeMap();
				Iterator keyIterator = keySet.iterator();
				while (keyIterator.hasNext()) {
					String key = (String) keyIterator.next();
					if (key.startsWith("Ext(")) {
						map.put(key, valueMap.get(key));
					}
				}
				try {
					valuateExtensions(prefix, attrmap, map, strbuf);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} // For
	}

	/**
	 * Navigate and extract attributes from the XSD definition.
	 *
	 * @param xsdgen
	 *            XSD definition containing the extracted attributes,
	 * @param xmlns
	 *            3DXML default name space,
	 * @param attributeArray
	 *            table of attributes,
	 * @param typeArray
	 *            table of attribute types,
	 * @param prefixArray
	 *            table of prefixes of the attributes,
	 * @param typdefArray
	 *            table of parent typdefs,
	 * @param attrmap
	 *            Map of namespace URIs to prefixes used by the Extensions.
	 */
	public static void navigateHierarchy(PLMxXSDDefinition xsdgen, String xmlns, Vector attributeArray, Vector typeArray, Hashtable prefixArray,
			Vector typdefArray, final Map attrmap) {
		String elementName, typName, nsName, prefix = null, extension;
		PLMxXSDDefinition xsdgen2;
		Vector impList;

		extension = xsdgen.getExtName(); // Is there an extension ?

		System.out.println("==>navigateHierarchy extensionDef=" + extension + " Type=" + xsdgen.getTypeDef());

		// The body runs exactly once: on entry either extension is set or typdefArray is empty,
		// and on exit extension is null and typdefArray holds at least one entry.
		while ((extension != null) || (typdefArray.size() == 0)) {
			if (extension != null) {
				xsdgen2 = null;
				impList = xsdgen.getImports();
				// A definition with no imports resolves its extension in the 3DXML namespace.
				if (impList.size() == 0) {
					impList.add("3DXML");
				}
				Iterator it = impList.iterator();
				// The first import that yields a definition for the extension is used.
				while (it.hasNext() && (xsdgen2 == null)) {
					xsdgen2 = PLMxXSDDefinitionAccess.getDefinition(extension, (String) it.next());
				}

				// The parent type is recursed into first, so inherited attributes come before this
				// type's own attributes and the outermost typedef is first in typdefArray.
				navigateHierarchy(xsdgen2, xmlns, attributeArray, typeArray, prefixArray, typdefArray, attrmap);

				extension = null;
			}

			nsName = xsdgen.getNameSpace();
			prefix = (String) attrmap.get(nsName);
			if (prefix == null) {
				prefix = Utils.getPrefixForUri(attrmap, nsName);
			}

			int eltsSize = xsdgen.getElementNumber();

			System.out.println("==>navigateHierarchy eltsSize=" + eltsSize);

			if (eltsSize > 0) {
				for (int i = 0; i < eltsSize; i++) {
					elementName = xsdgen.getElementName(i);

					// Without a prefix the name gets no entry; a same-named element at a later
					// level overwrites the earlier prefix.
					if (prefix != null) {
						prefixArray.put(elementName, prefix);
					}

					System.out.println("==>navigateHierarchy Add in ArrayAttr " + elementName);
					attributeArray.addElement(elementName);
					typeArray.addElement(xsdgen.getElementType(i));
				}
			}

			typName = xsdgen.getTypeDef();
			typdefArray.addElement(typName);
		}
	}

	/**
	 * Write the Extension elements for the given extension attribute values.
	 *
	 * @param prefix
	 *            prefix for the Extension element,
	 * @param attrmap
	 *            Map of namespace URIs to prefixes used by the Extensions,
	 * @param extAttrMap
	 *            map of attributes/values for the Extensions,
	 * @param strBuf
	 *            writer containing the XML code.
	 * @throws IOException
	 *            if writing fails.
	 */
	private static void valuateExtensions(String prefix, Map attrmap, final TreeMap extAttrMap, Writer strBuf) throws IOException {

		// A null map or writer writes nothing.
		if (extAttrMap == null) {
			return;
		}
		if (strBuf == null) {
			return;
		}

		// Extension element processing
		// ============================
		String curExt = null, ext = null, tmpExt = null, attrib = null;
		Vector attributeNameArray = new Vector(), typeArray = new Vector();
		Hashtable prefixArray = new Hashtable(), attributeValueArray = new Hashtable();

		Iterator it = extAttrMap.keySet().iterator();
		while (it.hasNext()) {
			attrib = (String) it.next();

			// Extract extension name.
			int pos = attrib.indexOf(").");
			// Keys look like "Ext(A/B).c". Because the keys are sorted, a key that still starts
			// with the current "Ext(A/B)." belongs to the open extension, and any other key (of
			// "Ext(A/BC)", say) starts a new one.
			if ((curExt != null) && attrib.startsWith(curExt + ").")) {
				ext = attrib.substring(pos + 2);
				attributeValueArray.put(ext, extAttrMap.get(attrib));
			} else {
				if (curExt != null) {
					// The previous extension's collected values are written and its element is
					// closed before the next one starts.
					valuateAttributes(prefixArray, attributeNameArray, typeArray, attributeValueArray, strBuf, attrmap);
					strBuf.write("</" + prefix + ":Extension>");

					// Cleaning
					attributeNameArray.clear();
					typeArray.clear();
					prefixArray.clear();
					attributeValueArray.clear();
				}

				// Extract extension tag.
				curExt = attrib.substring(0, pos);

				int pos2 = curExt.indexOf('/');
				// For "Ext(A/B", type is "A" and tmpExt is "B", and the definition is looked up as
				// "BType" in "A".
				String type = curExt.substring(4, pos2);
				tmpExt = curExt.substring(pos2 + 1);

				// Get XSD definition for the given extension
				PLMxXSDDefinition deftemp = PLMxXSDDefinitionAccess.getDefinition(tmpExt + "Type", type);

				if (deftemp == null) {
					System.out.println("# WARNING: Unable to find XSD definition for PLM Extension [" + type + "/" + tmpExt + "]");
					// Without a definition, no Extension element is opened, so none is closed, and
					// this key's value is not stored.
					curExt = null;
					continue;
				} // if

				String ns2 = (String) attrmap.get(deftemp.getNameSpace());
				if (ns2 == null) {
					ns2 = Utils.getPrefixForUri(attrmap, deftemp.getNameSpace());
				}

				// Initialize new Extension
				strBuf.write("<" + prefix + ":Extension ");

				strBuf.write("xmlns:" + ns2 + "=\"");
				strBuf.write(deftemp.getNameSpace());
				strBuf.write("\" ");

				// Set type attribute
				strBuf.write((String) attrmap.get(NS_XSI));
				strBuf.write(":type=\"");
				strBuf.write(ns2);
				strBuf.write(":" + tmpExt + "Type\">");

				// Extract attribute definition
				int eltsSize = deftemp.getElementNumber();

				for (int i = 0; i < eltsSize; i++) {
					String elementName = deftemp.getElementName(i);

					if (ns2 != null) {
						prefixArray.put(elementName, ns2);
					}

					attributeNameArray.addElement(elementName);
					typeArray.addElement(deftemp.getElementType(i));
				}

				// The value of the key that opened this extension is stored under its bare name,
				// "c" in "Ext(A/B).c".
				attributeValueArray.put(attrib.substring(pos + 2), extAttrMap.get(attrib));
			} // else
		} // while

		// The last open extension still has to be written and closed after the loop.
		if (curExt != null) {
			valuateAttributes(prefixArray, attributeNameArray, typeArray, attributeValueArray, strBuf, attrmap);
			strBuf.write("</" + prefix + ":Extension>");

			// Clean memory
			attributeNameArray.clear();
			typeArray.clear();
			prefixArray.clear();
			attributeValueArray.clear();
		} // if
	}
}
