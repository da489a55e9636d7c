package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.vplm.data.PLMxDocumentInformation;

/**
 * Holder class for a list of document informations
 * 
 *
 */
public class DocumentInfoArrayHolder {

    private PLMxDocumentInformation[] _array;

    /**  
     * Set the document informations array holder value.
     * 
     *  @param[in] dia : the document informations array holder.
     */
    public void setValue(PLMxDocumentInformation[] dia) {
        // The array is stored as passed, not copied, so later changes to the caller's array show
        // through getValue.
        _array = dia;
    }

    /**  
     * Get the document informations array holder value.
     *  
     * @return the document informations array holder.
     */
    public PLMxDocumentInformation[] getValue() {
        return _array;
    }
}
