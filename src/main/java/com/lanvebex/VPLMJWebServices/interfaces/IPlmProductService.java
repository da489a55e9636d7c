/*
 * Declares four product-structure web-service operations, each taking an IMethodData that carries
 * its serialized inputs and receives its output. Any of them may throw when XML input cannot be
 * read or output cannot be written.
 */
package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

public abstract interface IPlmProductService
{
  public abstract void expandProductStructure(IMethodData methodData)
    throws XmlDeserializationException, XmlSerializationException;

  public abstract void filteredExpand(IMethodData methodData)
    throws XmlDeserializationException, XmlSerializationException;

  public abstract void whereUsed(IMethodData methodData)
    throws XmlDeserializationException, XmlSerializationException;

  public abstract void reverseExpand(IMethodData methodData)
    throws XmlDeserializationException, XmlSerializationException;
}
