/*
 * Declares five untyped operations on logical entities: structure expansion, where-used lookup,
 * creation, modification and deletion. Each receives the whole call as an IMethodData and may
 * throw XmlDeserializationException or XmlSerializationException.
 */
package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

public interface IPlmLogicalService
{
	/**
	 * All five share this signature, so their inputs and outputs can travel only inside the
	 * IMethodData.
	 */
	public void expandLogicalStructure(IMethodData value) throws XmlDeserializationException, XmlSerializationException ;
	public void whereUsed(IMethodData value) throws XmlDeserializationException, XmlSerializationException ;

	public void createLogicalEntities(IMethodData value) throws XmlDeserializationException, XmlSerializationException ;
	public void modifyLogicalEntities(IMethodData value) throws XmlDeserializationException, XmlSerializationException ;
	public void deleteLogicalEntities(IMethodData value) throws XmlDeserializationException, XmlSerializationException ;
}
