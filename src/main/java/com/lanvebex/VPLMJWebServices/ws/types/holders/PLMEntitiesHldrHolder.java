package com.lanvebex.VPLMJWebServices.ws.types.holders;

import com.lanvebex.VPLMJWebServices.ws.types.PLMEntityHolder;

/**
 * Holder class for a list of entities 
 *
 */
public class PLMEntitiesHldrHolder {

	/**
	 * Package-visible and null until setEntities is called; the array is kept as passed, not
	 * copied.
	 */
	PLMEntityHolder[] _entities = null;

	/**
	 * Get entities in holder.
	 * 
	 * @return entities.
	 */	
	public PLMEntityHolder[] getEntities() {
		return _entities;
	}
	
	/**
	 * Set entities in holder.
	 * 
	 * @param[in] entities : entities.
	 */	
	public void setEntities(PLMEntityHolder[] entities) {
		this._entities = entities;
	}

}
