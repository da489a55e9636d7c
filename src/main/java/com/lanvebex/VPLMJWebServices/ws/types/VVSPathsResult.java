/*
 * Holds an array of VVS paths as given, returned unchanged and possibly null.
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.vplm.data.VVSPathsType;

public class VVSPathsResult {
	
	private VVSPathsType[] _paths;

	public VVSPathsResult(VVSPathsType[] paths) {
		_paths = paths;
	}
	
	public VVSPathsType[] getVVSPathsTypes()
	{
		return _paths;
	}
}
