package com.obnobex.mobilepatrol.dao;

/**
 * An agency of a neighbourhood as listed in NeighbourhoodInfo: its type, description and id.
 */
public class EntityInfo {
	private String type;
	private String des;
	private String entityId;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
}
