/*
 * Declares the typed form of the same five logical-entity operations. Each takes a scope string
 * plus its own inputs and reports failure by throwing ErrorType, and four of them return data
 * through a LogicalEntitiesTypeHolder out-parameter.
 */
package com.lanvebex.VPLMJWebServices.interfaces;

import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.LogicalEntitiesType;
import com.lanvebex.VPLMJWebServices.ws.types.holders.LogicalEntitiesTypeHolder;
import com.matrixone.jsystem.ws.ErrorType;

public interface IPlmLogicalServiceTyped
{
	public void expandLogicalStructure(String scope, byte[] occurrences, Integer depth, LogicalEntitiesTypeHolder result) throws ErrorType;
	public void whereUsed(String scope, byte[] target, LogicalEntitiesTypeHolder result) throws ErrorType ;
	
	public void createLogicalEntities(String scope, LogicalEntitiesType entities, LogicalEntitiesTypeHolder result) throws ErrorType ;
	public void modifyLogicalEntities(String scope, LogicalEntitiesType entities, LogicalEntitiesTypeHolder result) throws ErrorType ;
	/**
	 * Unlike the other four, the last parameter is a LogicalEntitiesType itself rather than a
	 * holder.
	 */
	public void deleteLogicalEntities(String scope, ListOfWSIType ids, LogicalEntitiesType	deleted) throws ErrorType ;
}
