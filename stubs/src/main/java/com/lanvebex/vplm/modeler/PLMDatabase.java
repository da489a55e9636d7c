/*
 * Stand-in for the host platform (PLM platform): the in-memory PLM database. It is loaded once from
 * the XML file named by the system property plm.data (empty without it): one element per entity,
 * reference, instance, representation or repInstance, with pid, uuid, type (custo/Type), owner
 * and of (the pids of the owner and of the instantiated reference or representation); every other
 * XML attribute is a PLM attribute of the entity. Child elements of an entity hang on it:
 * <document id name format>(its bytes in Base64)</document> and <path host>(a viewer path)</path>.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxDocument;
import com.lanvebex.vplm.data.PLMxDocumentInformation;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PLMDatabase {

    private static final Set<String> STRUCTURE = Set.of("pid", "uuid", "type", "owner", "of");

    private static PLMDatabase instance;

    private final Map<String, PLMxEntityDef> entities = new LinkedHashMap<>();
    private final Map<String, List<PLMxDocument>> documents = new HashMap<>();
    /** {path, host} pairs by PLMID. */
    private final Map<String, List<String[]>> paths = new HashMap<>();

    public static synchronized PLMDatabase get() {
        if (instance == null) {
            instance = new PLMDatabase();
            String data = System.getProperty("plm.data");
            if (data != null) {
                instance.load(new File(data));
            }
        }
        return instance;
    }

    private void load(File file) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            Map<String, String> plmids = new HashMap<>();
            List<Element> elements = new ArrayList<>();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    elements.add(e);
                    plmids.put(e.getAttribute("pid"), PLMIDService.convertToPLMID(e.getAttribute("type"),
                            e.getAttribute("pid"), e.getAttribute("uuid"), "PLMx").toPLMQLFormat());
                }
            }
            for (Element e : elements) {
                String plmid = plmids.get(e.getAttribute("pid"));
                Hashtable attributes = new Hashtable();
                NamedNodeMap xmlAttributes = e.getAttributes();
                for (int i = 0; i < xmlAttributes.getLength(); i++) {
                    Attr a = (Attr) xmlAttributes.item(i);
                    if (!STRUCTURE.contains(a.getName())) {
                        attributes.put(a.getName(), a.getValue());
                    }
                }
                String owner = plmids.get(e.getAttribute("owner"));
                String of = plmids.get(e.getAttribute("of"));
                switch (e.getTagName()) {
                case "reference": put(new PLMxReferenceEntity(plmid, attributes)); break;
                case "instance": put(new PLMxRefInstanceEntity(plmid, attributes, owner, of)); break;
                case "representation": put(new PLMxRepresentationEntity(plmid, attributes, new PLMxSemanticRelation[0])); break;
                case "repInstance": put(new PLMxRepInstanceEntity(plmid, attributes, owner, of)); break;
                default: throw new IllegalArgumentException("Unknown entity kind " + e.getTagName());
                }
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element c = (Element) n;
                        switch (c.getTagName()) {
                        case "document":
                            byte[] bytes = Base64.getMimeDecoder().decode(c.getTextContent());
                            addDocument(plmid, new PLMxDocument(new PLMxDocumentInformation(c.getAttribute("id"),
                                    c.getAttribute("name"), c.getAttribute("format"), bytes.length, null), bytes));
                            break;
                        case "path":
                            paths.computeIfAbsent(plmid, k -> new ArrayList<>()).add(new String[] { c.getTextContent(), c.getAttribute("host") });
                            break;
                        default: throw new IllegalArgumentException("Unknown child " + c.getTagName() + " of " + plmid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the PLM data " + file, e);
        }
    }

    /** A copy of the entity with that PLMID, or null. */
    public synchronized PLMxEntityDef find(String plmid) {
        PLMxEntityDef e = entities.get(plmid);
        return e == null ? null : e.copy();
    }

    /** Copies of all entities, in the order they were stored. */
    public synchronized List<PLMxEntityDef> entities() {
        List<PLMxEntityDef> all = new ArrayList<>();
        for (PLMxEntityDef e : entities.values()) {
            all.add(e.copy());
        }
        return all;
    }

    /** Stores a copy of the entity, replacing the one with the same PLMID. */
    public synchronized void put(PLMxEntityDef entity) {
        entities.put(entity.getPLMIdentifier(), entity.copy());
    }

    public synchronized void remove(String plmid) {
        entities.remove(plmid);
    }

    /** The documents attached to the entity with that PLMID, in the order they were added. */
    public synchronized List<PLMxDocument> documents(String plmid) {
        return new ArrayList<>(documents.getOrDefault(plmid, List.of()));
    }

    public synchronized void addDocument(String plmid, PLMxDocument document) {
        documents.computeIfAbsent(plmid, k -> new ArrayList<>()).add(document);
    }

    /** The viewer paths of the entity with that PLMID, as {path, host} pairs. */
    public synchronized List<String[]> paths(String plmid) {
        return new ArrayList<>(paths.getOrDefault(plmid, List.of()));
    }
}
