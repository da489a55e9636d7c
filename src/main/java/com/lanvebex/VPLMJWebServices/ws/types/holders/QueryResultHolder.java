/*
 * Carries a QueryResult through a get and set pair, and reports its row count.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.QueryResult;

public class QueryResultHolder {

    private QueryResult _value;

    public QueryResultHolder() {
    }

    public QueryResult getValue() {
        return _value;
    }

    public void setValue(QueryResult qr) {
        _value = qr;
    }

    public int getTotalRows() {
        // Returns -1 while no result is held, so callers can tell that apart from an empty
        // result's count.
        return (_value != null) ? _value.getTotalRows() : -1;
    }
}
