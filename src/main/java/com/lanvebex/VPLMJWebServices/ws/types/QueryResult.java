package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.vplm.data.PLMxJResultSet;

public class QueryResult {
	private PLMxJResultSet _Query;
	
	public QueryResult() {
		
	}

	public QueryResult(PLMxJResultSet r) {
		_Query = r;
	}
	
	/**
	* 
	* @return the result set, or null if none was given
	*/
	public PLMxJResultSet getResultSet() {
		return _Query;
	}

	/**
	 * -1 means no result set is held, which keeps it distinct from a set with zero rows.
	 */
	public int getTotalRows() {
		if(_Query!=null)
			return _Query.getTotalRows();
		else
			return -1; 
	}
}
