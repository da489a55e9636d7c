package com.lanvebex.DELJDigProdWS.itf;

import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.holders.EntityTypeHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ExpandBaseResultHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfEntityTypeArrayHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfEntityTypeHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfStringTypeArrayHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfWSITypeArrayHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.ListOfWSITypeHolder;
import com.lanvebex.jsystem.ws.FaultException;
import com.matrixone.jsystem.ws.ErrorType;

/**
 * Results come back through holder arguments, not return values: every method is void, and the
 * caller reads the holder after the call returns. Task and context ids are passed as byte arrays,
 * and every call takes the session info string first.
 */
public interface IDELDigProdOrchestrationServiceTyped
{

	/**
	 * Expand:
	 *  - the execution process in case of UI activity
	 *  - the CopyActivity in case of Physical activity
	 */
 public void expandExecutionStructure(String _SessionInfo, byte[] _TaskId, Integer _ExpandLevel,ExpandBaseResultHolder  _Result)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
	/**
	 * return a Manufacturing item that is execution item
	 *  - the unit item necessary for execution
	 */
 public void getMfgItem(String _SessionInfo, byte[] _TaskId,ListOfEntityTypeHolder  _Result)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
	/**
	 * return the unit installed on a manufacturing item.
	 */
 public void getUnitItem(String _SessionInfo, byte[] _TaskId,EntityTypeHolder  _Result)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
	/**
	 * Find and return all installed units in the input context
	 */
 public void getUnitsInContextWSI(String _SessionInfo, byte[] _ContextId,ListOfWSITypeArrayHolder  _Result)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
	/**
	 * Expand the unit structure
	 */
 public void expandUnitStructure(String _SessionInfo, byte[] _TaskId, Integer _ExpandLevel,ExpandBaseResultHolder  _Result)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
 /**
  * The result is a two-dimensional EntityType array in the holder; the holder stays null if the
  * call fails before setting it.
  */
 public void getResourcesInContext(String _SessionInfo, byte[] _ContextId,ListOfEntityTypeArrayHolder  _Result)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
	/**
	 * install a ProgramCentric or ResourceCentric unit.
	 *  - create a ManufacturingItem (MI) / Resource Center (RC)
	 *  - return MI/RC ids
	 */
 public void installUnitWSI(String _SessionInfo, ListOfWSIType _InputAttributes, String _Mode, String _Flags,ListOfWSITypeHolder  _OutputAttributes)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
 /**
  * There is no output holder, so the caller knows the status was set only because no
  * FaultException or ErrorType was thrown.
  */
 public void setExecutionStatusWSI(String _SessionInfo, ListOfWSIType _InputAttributes, String _Mode)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
	/**
	 * Set unit attributes on the specified execution task
	 */
 public void setAttributes(String _SessionInfo, byte[] _TaskId, String[][] _Attributes)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
	/**
	 * Get the given unit attributes of the specified execution task.
	 */
 public void getAttributes(String _SessionInfo, byte[] _TaskId, String[] _Attributes,ListOfStringTypeArrayHolder  _Result)  throws FaultException,com.matrixone.jsystem.ws.ErrorType;
}
