/*
 * Reads an attribute filter from XML with a pull reader, tracking element depth in state. The
 * depth-1 filter element supplies the operator attribute. Each depth-2 criterion collects its
 * depth-3 children type, attribute, operator and value, and closing the criterion builds a
 * PLMxJExpAttrFilterCriterion from them. The result is a PLMxJExpandAttributeFilter holding the
 * operator and every criterion in document order; a missing piece or an unknown element raises
 * XmlDeserializationException.
 */
package com.lanvebex.VPLMJWebServices.ws.xml;

import com.lanvebex.vplm.data.PLMxJExpAttrFilterCriterion;
import com.lanvebex.vplm.data.PLMxJExpandAttributeFilter;
import com.matrixone.jsystem.ws.IXmlDeserializer;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IReader;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

public class ExpandAttributeFilterDeserializer implements  IXmlDeserializer {

    private static final String URI = "http://www.3ds.com/xsd/3DXML/PLM";

    public Object deserialize(Reader rd)
            throws XmlDeserializationException {
        // The catch below wraps any Throwable, including the XmlDeserializationExceptions thrown
        // here, in a new XmlDeserializationException.
        try {

            List lstCriterions = new ArrayList(); // list of
                                                  // PLMxJExpAttrFilterCriterion

            Factory fac = Factory
                    .createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
            Map prefixMap = new HashMap();
            IReader rdr = fac.createReader(new InputSource(rd), prefixMap);

            int event;
            // Current element depth: 1 for filter, 2 for criterion, 3 for its children.
            int state = 0;
            // Holds the latest text event, and is emptied after each child element consumes it.
            String data = "";
            // Null means not yet seen, for both operator and like; the checks below rely on that.
            Boolean operator = null;
            String type = null;
            String attribute = null;
            Boolean like = null;
            String value = null;

            // 7: end of document, 1: start element, 2: end element, 3: text
            while ((event = rdr.next()) != 7) {
                switch (event) {

                case 1:
                    // Depth rises on every start element, before the name checks, so a child is
                    // seen at the depth it sits at.
                    state++;

                    // The operator is read only from a depth-1 filter element in the PLM
                    // namespace, and only from an attribute that is unqualified or in that
                    // namespace.
                    if (state == 1
                            && rdr.getLocalName().equals("filter")
                            && URI.equals(rdr.getNamespaceUri())) {
                        int attCount = rdr.getAttributeCount();
                        for (int i = 0; i < attCount; i++) {
                            String namespace = rdr.getAttributeNamespaceUri(i);
                            if ((URI.equals(namespace)
                                    || namespace == null || namespace == "")
                                    && "operator".equals(rdr
                                            .getAttributeLocalName(i))) {
                                String elem = rdr.getAttributeValue(i);
                                // True for and in any letter case, false for any other text such
                                // as or, so an unrecognised operator quietly means false.
                                operator = new Boolean(elem
                                        .equalsIgnoreCase("and"));
                                break;
                            }
                        }
                    }

                    break;

                case 2:
                    // The closing root element at depth 1 is not checked against any name.
                    if (state != 1) {
                        if (state == 3
                                && rdr.getLocalName().equals("type")
                                && URI.equals(rdr.getNamespaceUri())) {
                            // Each depth-3 child copies the pending text and empties data; a
                            // repeated child in one criterion overwrites the earlier value.
                            type = data;
                            data = "";
                        } else if (state == 3
                                && rdr.getLocalName().equals("attribute")
                                && URI.equals(rdr.getNamespaceUri())) {
                            attribute = data;
                            data = "";
                        } else if (state == 3
                                && rdr.getLocalName().equals("operator")
                                && URI.equals(rdr.getNamespaceUri())) {
                            // like is true for like and false for equals, ignoring case; any other
                            // word fails the whole filter.
                            if (data.equalsIgnoreCase("like")) {
                                like = new Boolean(true);
                            } else if (data.equalsIgnoreCase("equals")) {
                                like = new Boolean(false);
                            } else {
                                throw new XmlDeserializationException("Invalid operator in Criterion definition");
                            }
                            data = "";
                        } else if (state == 3
                                && rdr.getLocalName().equals("value")
                                && URI.equals(rdr.getNamespaceUri())) {
                            value = data;
                            data = "";
                        } else if (state == 2
                                && rdr.getLocalName().equals("criterion")
                                && URI.equals(rdr.getNamespaceUri())) {

                            // All four children must have appeared before a criterion closes.
                            if (type == null || attribute == null
                                    || like == null || value == null) {
                                throw new XmlDeserializationException("Element missing in Criterion definition");
                            }

                            // Create the criterion
                            PLMxJExpAttrFilterCriterion crit = new PLMxJExpAttrFilterCriterion(type, attribute, like.booleanValue(), value);
                            lstCriterions.add(crit);
                            // Reset so the next criterion starts with nothing carried over.
                            type = null;
                            attribute = null;
                            like = null;
                            value = null;

                        } else {
                            // Any other closing element at depth 2 or deeper, including anything
                            // below depth 3, is rejected.
                            throw new XmlDeserializationException("Unknown element:" + rdr.getName());                    
                        }
                    }

                    // Depth drops only after the closing element has been matched at its own
                    // depth.
                    state--;
                    break;

                case 3:
                    // Overwrites rather than appends, so data reflects only the most recent text
                    // event.
                    data = rdr.getText();
                    break;

                }
            }
            
            // A filter without an operator attribute is rejected.
            if (operator == null) {
                throw new XmlDeserializationException("Missing element 'operator' in Attribute Filter definition");
            }
            
            // At least one criterion is required.
            if (lstCriterions.size() == 0) {
                throw new XmlDeserializationException("Missing element 'criterion' in Attribute Filter definition");
            }
            
            // Create the Filter
            PLMxJExpAttrFilterCriterion[] listCrit = (PLMxJExpAttrFilterCriterion[]) lstCriterions.toArray(new PLMxJExpAttrFilterCriterion[lstCriterions.size()]);

            // The filter gets the operator and the criteria array, sized to the list.
            return new PLMxJExpandAttributeFilter(operator, listCrit);

        } catch (Throwable t) {
            // Reveler l'exception
            throw new XmlDeserializationException(t);
        }

    }
}
