/*
 * Mutable box that lets an operation hand a LogicalEntitiesType back through a parameter; the
 * value is null until setValue is called.
 */
package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.LogicalEntitiesType;

public class LogicalEntitiesTypeHolder
{
	private LogicalEntitiesType _value;
	public LogicalEntitiesTypeHolder() {}
	public LogicalEntitiesType getValue() { return _value; }
	public void setValue(LogicalEntitiesType value) { _value = value; }
}
