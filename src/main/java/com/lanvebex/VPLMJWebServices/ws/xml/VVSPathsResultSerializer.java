/*
 * Writes a VVSPathsResult as XML through a writer that the jsystem factory builds on each call
 * with UTF-8 encoding. The root element declares the PLM and XSI namespaces only when the caller's
 * map has no prefix for them, then gets an xsi:type. Each VVSPathsType becomes a vvsPaths child
 * carrying its Base64-encoded identifier and paired path and host elements. Any failure, including
 * a null object, reaches the caller as XmlSerializationException.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.VPLMJWebServices.ws.types.VVSPathsResult;
import com.lanvebex.VPLMJWebServices.ws.xml.service.Utils;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.VVSPathsType;
import com.matrixone.jsystem.ws.IXmlSerializer;
import com.matrixone.jsystem.ws.XmlSerializationException;
import com.matrixone.jsystem.ws.widl.Namespace;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * XML Serializer writing a VVSPathsResult.
 * For each element of the result, the encoded PLM identifier is written
 * with its associated paths and hosts.
 */
public class VVSPathsResultSerializer implements IXmlSerializer {
	// Namespace URI
	private static final String URI = "http://www.3ds.com/xsd/3DXML/PLM";

	public VVSPathsResultSerializer() {
	}

	/**
	 * Serialize a VVSPathsResult object.
	 */
	public void serialize(Object javaObject, String root, Map nspace, Writer writer) throws XmlSerializationException {

		try {
			// Initialize the XML writer
			Factory factory = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
			Map properties = new HashMap();
			properties.put("CATEncoding", "UTF-8");
			IWriter xmlWriter = factory.createWriter(new Utils.OutputSourceWriter(writer), properties);

			// Serialize response
			xmlWriter.writeStartElement(root);
			// The namespace map is keyed by URI and yields the prefix; when it is absent, a prefix
			// comes from Utils and is declared on the root so the qualified names written below
			// resolve.
			String ns = (String) nspace.get(URI);
			if (ns == null) {
				ns = Utils.getPrefixForUri(nspace, URI);
				xmlWriter.writeAttribute("xmlns:" + ns, URI);
			}
			String xsin = (String) nspace.get(Namespace.NS_XSI.getNamespaceURI());
			if (xsin == null) {
				xsin = Utils.getPrefixForUri(nspace, Namespace.NS_XSI.getNamespaceURI());
				xmlWriter.writeAttribute("xmlns:" + xsin, Namespace.NS_XSI.getNamespaceURI());
			}
			xmlWriter.writeAttribute(xsin + ":type", ns + ":VVSPathsListType");

			// Serialize result list
			if (javaObject != null) {
				VVSPathsResult result = (VVSPathsResult) javaObject;

				VVSPathsType[] vvsPathslist = result.getVVSPathsTypes();
				for (int index = 0; index < vvsPathslist.length; index++) {
					VVSPathsType vvsPathsElt = vvsPathslist[index];
					xmlWriter.writeStartElement(ns + ":vvsPaths");
					xmlWriter.writeAttribute(xsin + ":type", ns + ":VVSPathsType");

					// Base64 encoded PLM identifier
					xmlWriter.writeAttribute("wsi", CATBase64Utils.encode(vvsPathsElt.getPLMIdentifier().getBytes()));

					// Path and host are read at the same index, so each path is directly followed
					// by its host: for size 2 the output is path0, host0, path1, host1.
					int nbpath = vvsPathsElt.size();
					for (int i = 0; i < nbpath; i++) {
						// Paths
						xmlWriter.writeStartElement(ns + ":path");
						xmlWriter.writeCharacters(vvsPathsElt.getPath(i));
						xmlWriter.writeEndElement();

						// Hosts
						xmlWriter.writeStartElement(ns + ":host");
						xmlWriter.writeCharacters(vvsPathsElt.getHost(i));
						xmlWriter.writeEndElement();
					}

					xmlWriter.writeEndElement();
				}
			} else {
				// This is thrown after the root start tag has been written, and the catch below
				// wraps it once more.
				throw new XmlSerializationException("Object to serialize is null");
			}

			// Closes the root element opened at the start.
			xmlWriter.writeEndElement();

		} catch (Exception e) {
			throw new XmlSerializationException(e);
		}
	}
}
