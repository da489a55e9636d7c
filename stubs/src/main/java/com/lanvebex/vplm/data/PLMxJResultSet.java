/*
 * Stand-in for the host platform (PLM platform): the rows (entities) a query or a properties call
 * found, with a cursor. Every column is named <tableName>.<attr>; PLMID reads the row's PLMID, a
 * selected attribute the entity lacks reads PLMQLNULL, a column not selected reads null, and
 * Ext(*).* reads the row's extension attributes as a map.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PLMxJResultSet {

    private static final PLMQLNULL NULL = new PLMQLNULL();

    private final String tableName;
    private final String type;
    private final Vector columns;
    private final List<PLMxEntityDef> rows;
    private int row = -1;

    /** rows found on type (custo/Type), under tableName, with the columns selected. */
    public PLMxJResultSet(String tableName, String type, Vector columns, List<PLMxEntityDef> rows) {
        this.tableName = tableName;
        this.type = type;
        this.columns = columns;
        this.rows = rows;
    }

    /** The value of an attribute of an entity, as the database names it. */
    public static Object attribute(PLMxEntityDef entity, String attribute) {
        if ("PLMID".equals(attribute)) {
            return entity.getPLMIdentifier();
        }
        return entity.getAttributes().get(PLMDictionaryServices.getAttributeName(attribute));
    }

    public boolean next() {
        return ++row < rows.size();
    }

    public boolean cursor(int row) {
        this.row = row;
        return row >= 0 && row < rows.size();
    }

    public PLMxEntityDef extractEntityFromRow() {
        return rows.get(row).copy();
    }

    public int getTotalRows() {
        return rows.size();
    }

    public int getRowNumber() {
        return rows.size();
    }

    public String getTableName() {
        return tableName;
    }

    public Object getRowValue(String column) {
        PLMxEntityDef entity = rows.get(row);
        if ("Ext(*).*".equals(column)) {
            Map extensions = new HashMap();
            for (Iterator i = entity.getAttributes().entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                if (((String) e.getKey()).startsWith("Ext(")) {
                    extensions.put(e.getKey(), e.getValue());
                }
            }
            return extensions;
        }
        if (!columns.contains(column)) {
            return null;
        }
        Object value = attribute(entity, column.substring(tableName.length() + 1));
        return value == null ? NULL : value;
    }

    public String getRowID() {
        return rows.get(row).getPLMIdentifier();
    }

    public Vector getSelectClauseAttributes() {
        return new Vector(columns);
    }

    public String getOnCusto() {
        return PLMDictionaryServices.getCustoFromType(type);
    }

    public String getOnTypeCore() {
        return type == null ? null : type.substring(type.indexOf('/') + 1) + "Type";
    }
}
