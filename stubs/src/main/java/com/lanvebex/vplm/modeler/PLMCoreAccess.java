/*
 * Stand-in for the host platform (PLM platform): the core access modeler of a session: id
 * conversions, properties, and searches in a PLMQL subset:
 *   SELECT <cols> FROM <custo/Type> [<alias>] [WHERE <alias>.<attr>=<value> [AND ...]] [ORDERBY <col>] [;]
 *   SELECT <cols> FROMWSI <PLMID, pid or uuid> [ORDERBY <col>] [;]
 * Values may be quoted with ' or ", and an AND within quotes belongs to the value. The table of a
 * result set is the alias, else the type.
 * Documents and viewer paths are those the database holds for an entity. The file server is not
 * rebuilt: its parameters name its URL (setting FCS_URL, default http://localhost:8080/fcs), the
 * entity and the file; an upload also gets a transaction id and a token, and its commit, accepted
 * once and only with that token for that entity and file, attaches the file to the entity.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxDocument;
import com.lanvebex.vplm.data.PLMxDocumentInformation;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.VVSPathsType;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.jsystem.util.Sys;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PLMCoreAccess implements IPLMxCoreAccess {

    private static final Pattern QUERY = Pattern.compile("\\s*SELECT\\s+(.+?)\\s+(FROMWSI|FROM)\\s+(\\S+?)"
            + "(?:\\s+(?!WHERE\\b|ORDERBY\\b)(\\w+))?(?:\\s+WHERE\\s+(.+?))?(?:\\s+ORDERBY\\s+(\\S+?))?\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\S+?)\\s*=\\s*(.*?)\\s*");
    /** The upload transactions issued and not committed yet: id -> {plmid, file name, content type, token}. */
    private static final Map<String, String[]> UPLOADS = new HashMap<>();
    private static int transactions;

    private final PLMCoreModelerSession session;

    public PLMCoreAccess(PLMCoreModelerSession session) {
        this.session = session;
    }

    /** The entity whose PLMID, pid or uuid is id, as the session sees it; null if none. */
    PLMxEntityDef identify(String id) {
        PLMxEntityDef e = session.find(id);
        if (e != null) {
            return e;
        }
        for (PLMxEntityDef candidate : session.entities()) {
            String[] fields = PLMIDService.fields(candidate.getPLMIdentifier());
            if (fields[0].equals(id) || fields[1].equals(id)) {
                return candidate;
            }
        }
        return null;
    }

    public String[] convertUUIDinPLMID(List uuids) {
        String[] plmids = new String[uuids.size()];
        for (PLMxEntityDef e : session.entities()) {
            int i = uuids.indexOf(PLMIDService.fields(e.getPLMIdentifier())[1]);
            if (i >= 0) {
                plmids[i] = e.getPLMIdentifier();
            }
        }
        return plmids;
    }

    public String[] convertPLMIDinUUID(List plmids) {
        String[] uuids = new String[plmids.size()];
        for (int i = 0; i < uuids.length; i++) {
            String[] fields = PLMIDService.fields((String) plmids.get(i));
            uuids[i] = fields == null ? null : fields[1];
        }
        return uuids;
    }

    /** The PLMID of the entity of each pid; an id that is no known pid is kept as it is. */
    public String[] convertM1IDinPLMID(String[] ids) {
        String[] plmids = ids.clone();
        for (PLMxEntityDef e : session.entities()) {
            for (int i = 0; i < ids.length; i++) {
                if (PLMIDService.fields(e.getPLMIdentifier())[0].equals(ids[i])) {
                    plmids[i] = e.getPLMIdentifier();
                }
            }
        }
        return plmids;
    }

    public PLMxJResultSet getProperties(String plmid) {
        return getProperties(new String[] { plmid });
    }

    /** One row per id found, in order, with every attribute of the rows as columns. */
    public PLMxJResultSet getProperties(String[] plmids) {
        List<PLMxEntityDef> rows = new ArrayList<>();
        TreeSet<String> attributes = new TreeSet<>();
        for (String plmid : plmids) {
            PLMxEntityDef e = session.find(plmid);
            if (e != null) {
                rows.add(e);
                attributes.addAll(e.getAttributes().keySet());
            }
        }
        String type = rows.isEmpty() ? null : PLMIDAnalyser.getTypeName(rows.get(0).getPLMIdentifier());
        Vector columns = new Vector();
        for (String attribute : attributes) {
            columns.add(type + "." + attribute);
        }
        return new PLMxJResultSet(type, type, columns, rows);
    }

    /** Runs a query of the PLMQL subset; rows from start, at most maxRows of them (all if negative). */
    public PLMxJResultSet searchRefOrRep(String query, boolean selectRef, int start, int maxRows) {
        Matcher q = QUERY.matcher(query);
        if (!q.matches()) {
            throw new IllegalArgumentException("Unsupported PLMQL query: " + query);
        }
        List<PLMxEntityDef> rows = new ArrayList<>();
        String type;
        String table = q.group(4);
        if ("FROMWSI".equalsIgnoreCase(q.group(2))) {
            PLMxEntityDef e = identify(q.group(3));
            type = e == null ? null : PLMIDAnalyser.getTypeName(e.getPLMIdentifier());
            if (e != null) {
                rows.add(e);
            }
        } else {
            type = q.group(3).indexOf('/') < 0 ? PLMDictionaryServices.getCustoFromType(q.group(3)) + "/" + q.group(3) : q.group(3);
            for (PLMxEntityDef e : session.entities()) {
                if (type.equals(PLMIDAnalyser.getTypeName(e.getPLMIdentifier())) && matches(e, q.group(5), table)) {
                    rows.add(e);
                }
            }
        }
        table = table != null ? table : type;
        Vector columns = new Vector();
        for (String column : q.group(1).split(",")) {
            columns.add(table + "." + attribute(column.trim(), table));
        }
        if (q.group(6) != null) {
            String order = attribute(q.group(6), table);
            rows.sort(Comparator.comparing(e -> String.valueOf(PLMxJResultSet.attribute(e, order))));
        }
        rows = rows.subList(Math.min(start, rows.size()), maxRows < 0 ? rows.size() : Math.min(rows.size(), start + maxRows));
        return new PLMxJResultSet(table, type, columns, new ArrayList<>(rows));
    }

    /** The attribute a column names, without its table. */
    private static String attribute(String column, String table) {
        return table != null && column.startsWith(table + ".") ? column.substring(table.length() + 1) : column;
    }

    private static boolean matches(PLMxEntityDef e, String where, String table) {
        if (where == null) {
            return true;
        }
        for (String condition : where.split("(?i)\\s+AND\\s+(?=(?:[^'\"]|'[^']*'|\"[^\"]*\")*$)")) {
            Matcher c = CONDITION.matcher(condition);
            if (!c.matches()) {
                throw new IllegalArgumentException("Unsupported PLMQL condition: " + condition);
            }
            String value = c.group(2);
            if (value.length() > 1 && (value.startsWith("'") && value.endsWith("'") || value.startsWith("\"") && value.endsWith("\""))) {
                value = value.substring(1, value.length() - 1);
            }
            if (!value.equals(String.valueOf(PLMxJResultSet.attribute(e, attribute(c.group(1), table))))) {
                return false;
            }
        }
        return true;
    }

    /** The PLMID, if the session knows that entity. */
    private String known(String plmid) {
        if (session.find(plmid) == null) {
            throw new IllegalArgumentException("Unknown entity " + plmid);
        }
        return plmid;
    }

    public PLMxDocumentInformation[] getDocumentsInfo(String plmid) {
        return PLMDatabase.get().documents(known(plmid)).stream().map(PLMxDocument::getInformation).toArray(PLMxDocumentInformation[]::new);
    }

    public PLMxDocument getDocument(String plmid, String docId) {
        for (PLMxDocument d : PLMDatabase.get().documents(known(plmid))) {
            if (d.getInformation().getId().equals(docId)) {
                return d;
            }
        }
        throw new IllegalArgumentException("Unknown document " + docId + " on " + plmid);
    }

    public VVSPathsType[] getVVSPaths(String[] plmids) {
        VVSPathsType[] found = new VVSPathsType[plmids.length];
        for (int i = 0; i < plmids.length; i++) {
            found[i] = new VVSPathsType(known(plmids[i]), PLMDatabase.get().paths(plmids[i]));
        }
        return found;
    }

    private static Map fileServer(String plmid, String fileName) {
        Map parameters = new LinkedHashMap();
        String url = Sys.getEnvEx("FCS_URL");
        parameters.put("url", url != null ? url : "http://localhost:8080/fcs");
        parameters.put("plmid", plmid);
        parameters.put("fileName", fileName);
        return parameters;
    }

    public Map getFCSUploadServletParameters(String plmid, String fileName, String contentType) {
        Map parameters = fileServer(known(plmid), fileName);
        String transactionId = "FCS" + ++transactions;
        String token = UUID.nameUUIDFromBytes((transactionId + plmid + fileName).getBytes()).toString();
        UPLOADS.put(transactionId, new String[] { plmid, fileName, contentType, token });
        parameters.put("transactionId", transactionId);
        parameters.put("uploadToken", token);
        return parameters;
    }

    public Map getFCSDownloadServletParameters(String plmid, String fileName) {
        if (PLMDatabase.get().documents(known(plmid)).stream().noneMatch(d -> d.getInformation().getName().equals(fileName))) {
            throw new IllegalArgumentException("No file " + fileName + " on " + plmid);
        }
        return fileServer(plmid, fileName);
    }

    /** Attaches the uploaded file (no bytes: they are on the file server) under the transaction id. */
    public void commitFCSUploadTransaction(String plmid, String transactionId, String fileName,
            String checkSum, String byteSize, String uploadToken) {
        String[] upload = UPLOADS.get(transactionId);
        if (upload == null || !upload[0].equals(plmid) || !upload[1].equals(fileName) || !upload[3].equals(uploadToken)) {
            throw new IllegalArgumentException("No upload transaction " + transactionId + " with that token for " + fileName + " on " + plmid);
        }
        PLMDatabase.get().addDocument(plmid, new PLMxDocument(new PLMxDocumentInformation(transactionId, fileName, upload[2],
                Long.parseLong(byteSize), checkSum), null));
        UPLOADS.remove(transactionId);
    }
}
