/*
 * Wraps a list of Base64-encoded external identifiers and can return them raw or decoded into
 * PLMID strings.
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;

import java.util.List;

// External PLM IDs
public class ListOfWSIType {
	List _wsiList;

	public ListOfWSIType(List wsiList) {
		_wsiList = wsiList;
	}
	
  public String[] toListOfPLMID() throws Exception{
    if (_wsiList==null) throw new Exception("List of WSI is null");
    String plmIDs[] = new String[_wsiList.size()];
    for(int i=0; i<plmIDs.length; i++) {
      // Each element must be a String; a non-String element makes the cast throw.
      plmIDs[i] = new String(CATBase64Utils.decode((String)_wsiList.get(i)));
    }
    return plmIDs; 
  }
  
  public String[] getListOfWSI() throws Exception
  {
    // Returns the encoded strings without decoding; a null list throws here.
    return (String[]) _wsiList.toArray(new String[_wsiList.size()]);
  }
}
