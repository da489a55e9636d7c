/*
 * Stand-in for the host platform (PLM platform): the rows of a query or property read, with a
 * cursor: row values by column (<table>.<attr>), row ids and the entity each row describes.
 */
package com.lanvebex.vplm.data;

import java.util.Vector;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public class PLMxJResultSet {

    public boolean next() {
        throw new UnsupportedOperationException("PLMxJResultSet.next");
    }

    public PLMxEntityDef extractEntityFromRow() {
        throw new UnsupportedOperationException("PLMxJResultSet.extractEntityFromRow");
    }

    public int getTotalRows() {
        throw new UnsupportedOperationException("PLMxJResultSet.getTotalRows");
    }

    public String getTableName() {
        throw new UnsupportedOperationException("PLMxJResultSet.getTableName");
    }

    public Object getRowValue(String column) {
        throw new UnsupportedOperationException("PLMxJResultSet.getRowValue");
    }

    public String getRowID() {
        throw new UnsupportedOperationException("PLMxJResultSet.getRowID");
    }

    public Vector getSelectClauseAttributes() {
        throw new UnsupportedOperationException("PLMxJResultSet.getSelectClauseAttributes");
    }

    public String getOnCusto() {
        throw new UnsupportedOperationException("PLMxJResultSet.getOnCusto");
    }

    public String getOnTypeCore() {
        throw new UnsupportedOperationException("PLMxJResultSet.getOnTypeCore");
    }

    public int getRowNumber() {
        throw new UnsupportedOperationException("PLMxJResultSet.getRowNumber");
    }

    public boolean cursor(int row) {
        throw new UnsupportedOperationException("PLMxJResultSet.cursor");
    }
}
