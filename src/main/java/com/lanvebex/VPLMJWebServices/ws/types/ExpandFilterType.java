package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

/** @see IPLMExpandFilter*/
public class ExpandFilterType {
	
	/**
	 * Keeps the given array itself; null is stored and returned.
	 */
	private IPLMExpandFilter[] _filters;
	
	public ExpandFilterType(IPLMExpandFilter[] filters) {
		_filters = filters; 
	}

	/**
	 * @return the filter, can be null
	 */
	public IPLMExpandFilter[] getFilters() {
		return _filters;
	}
}
