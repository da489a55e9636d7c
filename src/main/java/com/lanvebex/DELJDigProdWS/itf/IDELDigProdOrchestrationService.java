package com.lanvebex.DELJDigProdWS.itf;

import com.matrixone.jsystem.ws.ErrorType;
import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * Each operation takes its input and gives its result through an IMethodData and may fail with XML
 * deserialization, serialization or ErrorType errors. Each method has a typed variant of the same
 * name in IDELDigProdOrchestrationServiceTyped.
 */
public interface IDELDigProdOrchestrationService {

	/**
	 * Expand:
	 *  - the execution process in case of UI activity
	 *  - the CopyActivity in case of Physical activity
	 */
	public void expandExecutionStructure(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * return a Manufacturing item that is execution item
	 *  - the unit item necessary for execution
	 */
	public void getMfgItem(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * return the unit installed on a manufacturing item.
	 */
	public void getUnitItem(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * Find and return all installed units in the input context
	 */
	public void getUnitsInContextWSI(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * Expand the unit structure
	 */
	public void expandUnitStructure(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * The typed variant takes a context id and gives back a two-dimensional EntityType array
	 * through its holder.
	 */
	public void getResourcesInContext(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * install a ProgramCentric or ResourceCentric unit.
	 *  - create a ManufacturingItem (MI) / Resource Center (RC)
	 *  - return MI/RC ids
	 */
	public void installUnitWSI(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * The typed variant takes input attributes and a mode, and has no result holder.
	 */
	public void setExecutionStatusWSI(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * Set unit attributes on the specified execution task
	 */
	public void setAttributes(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;

	/**
	 * Get unit attributes of the specified execution task.
	 */
	public void getAttributes(IMethodData iMethodData) throws XmlDeserializationException, XmlSerializationException, ErrorType;
}
