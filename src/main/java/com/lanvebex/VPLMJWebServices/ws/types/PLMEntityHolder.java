package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.vplm.data.webservices.EntityType;

// Ce type permet d'encapsuler l'IPLMEntity d'une part et les streams ad'hoc.
public class PLMEntityHolder {

	EntityType _entity;
	byte[][] _streams;

	public PLMEntityHolder() {
		// Streams start as an empty array, so getStreams is non-null until setStreams(null) is
		// called.
		_streams = new byte[0][0];
	}

	public EntityType getEntity() {
		return _entity;
	}

	public byte[][] getStreams() {
		return _streams;
	}

	public void setEntity(EntityType entity) {
		_entity = entity;
	}

	public void setStreams(byte[][] streams) {
		_streams = streams;
	}

}
