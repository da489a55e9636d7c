/*
 * Stand-in for the host platform (PLM platform): the core access modeler of a session: id
 * conversions, properties, and searches in a PLMQL subset:
 *   SELECT <cols> FROM <custo/Type> [<alias>] [WHERE <alias>.<attr>=<value> [AND ...]] [ORDERBY <col>] [;]
 *   SELECT <cols> FROMWSI <PLMID, pid or uuid> [ORDERBY <col>] [;]
 * Values may be quoted with ' or ". The table of a result set is the alias, else the type.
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PLMCoreAccess implements IPLMxCoreAccess {

    private static final Pattern QUERY = Pattern.compile("\\s*SELECT\\s+(.+?)\\s+(FROMWSI|FROM)\\s+(\\S+?)"
            + "(?:\\s+(?!WHERE\\b|ORDERBY\\b)(\\w+))?(?:\\s+WHERE\\s+(.+?))?(?:\\s+ORDERBY\\s+(\\S+?))?\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\S+?)\\s*=\\s*(.*?)\\s*");

    private final PLMCoreModelerSession session;

    public PLMCoreAccess(PLMCoreModelerSession session) {
        this.session = session;
    }

    /** The entity whose PLMID, pid or uuid is id, as the session sees it; null if none. */
    PLMxEntityDef identify(String id) {
        PLMxEntityDef e = session.find(id);
        for (PLMxEntityDef candidate : session.entities()) {
            String[] fields = PLMIDService.fields(candidate.getPLMIdentifier());
            if (e == null && (fields[0].equals(id) || fields[1].equals(id))) {
                e = candidate;
            }
        }
        return e;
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
        for (String condition : where.split("(?i)\\s+AND\\s+")) {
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

    public PLMxDocumentInformation[] getDocumentsInfo(String plmid) {
        throw new UnsupportedOperationException("PLMCoreAccess.getDocumentsInfo");
    }

    public PLMxDocument getDocument(String plmid, String docId) {
        throw new UnsupportedOperationException("PLMCoreAccess.getDocument");
    }

    public VVSPathsType[] getVVSPaths(String[] plmids) {
        throw new UnsupportedOperationException("PLMCoreAccess.getVVSPaths");
    }

    public Map getFCSUploadServletParameters(String plmid, String fileName, String contentType) {
        throw new UnsupportedOperationException("PLMCoreAccess.getFCSUploadServletParameters");
    }

    public Map getFCSDownloadServletParameters(String plmid, String fileName) {
        throw new UnsupportedOperationException("PLMCoreAccess.getFCSDownloadServletParameters");
    }

    public void commitFCSUploadTransaction(String plmid, String transactionId, String fileName,
            String checkSum, String byteSize, String uploadToken) {
        throw new UnsupportedOperationException("PLMCoreAccess.commitFCSUploadTransaction");
    }
}
