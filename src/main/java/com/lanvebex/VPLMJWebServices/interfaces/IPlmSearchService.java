package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * PLM search service interface.
 */
public interface IPlmSearchService
{
   /**
    * Get a QueryResult (if no query name, then it is assumed that this query is done on the whole
    * objects of the database- expensive task).
    * 
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - string  - Name of the Query (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - bool - include 1st component (nullable)</LI>
    *           <LI>Input - 4th parameter - In - max number of returned queries.</LI>
    *           <LI>Output - 5th parameter - Out - QueryResult - a set of MatchedPLMEntities.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void query(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * Get PLMEntities using their IDs.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - ListOfPLMID  - Array of the PLMIDs (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - Integer depth - Hierarchical level (0 for infinite search)</LI>
    *           <LI>Output - 4th parameter -  Out - PLMEntitiesKeyValue[] - array of PLMEntities</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void getPLMEntity(IMethodData server) throws XmlDeserializationException, XmlSerializationException;
}
