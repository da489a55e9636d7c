package com.lanvebex.VPLMJWebServices.interfaces;

import com.lanvebex.VPLMJWebServices.ws.types.ListOfWSIType;
import com.lanvebex.VPLMJWebServices.ws.types.holders.PLMEntitiesHldrHolder;
import com.lanvebex.VPLMJWebServices.ws.types.holders.QueryResultHolder;
import com.matrixone.jsystem.ws.ErrorType;

/**
 * PLM search service interface with list of input parameters and outputs passed using holder objects.
 */
public interface IPlmSearchServiceTyped
{
   /**
    * Get a QueryResult (if no query name, then it is assumed that this query is done on the whole
    * objects of the database- expensive task). Run Query from PLM Knowledge Rules and unwrap the result
    * 
    * @param ctx
    *           Name of the Context (nullable)
    * @param queryName
    *           Name of the Query
    * @param selectRef
    *           include 1st component
    * @param limit
    *           max number of returned queries.
    * @param holder
    *           a set of MatchedPLMEntities.
    * @throws ErrorType
    */
   public void query(String ctx, String queryName, Boolean selectRef, Integer limit, QueryResultHolder holder) throws ErrorType;

   /**
    * Get PLMEntities using their IDs.
    * @param m1xCtx
    *           the M1X Context context.
    * @param plmIDs
    *           Array of the PLMIDs.
    * @param styleSheet
    *           Style sheet (PlmSearchService._GETPLMENTITY_ATTRS_ONLY: attributes only)
    * @param holder
    *           array of PLMEntities
    * @throws ErrorType
    */
   public void getPLMEntity(String m1xCtx, ListOfWSIType plmIDs, Integer styleSheet, PLMEntitiesHldrHolder holder) throws ErrorType;
}
