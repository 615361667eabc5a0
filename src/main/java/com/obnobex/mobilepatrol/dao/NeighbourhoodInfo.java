/*
 * Plain holder for one zone row: name, zone id, zip, a row id and two description strings, plus
 * three parallel string lists of entity descriptions, ids and types. setEntityDes, setEntityId and
 * setTypeArray append to their lists rather than replace them, so calling each once per entity
 * keeps index i aligned across the three lists. The getters return the live lists, not copies.
 */
package com.obnobex.mobilepatrol.dao;

import java.util.ArrayList;

public class NeighbourhoodInfo {
    public ArrayList<EntityInfo> entityList;
    String rowid;
    String name;
    String zone_id;
    String zipcode;
    String entity_desc_1;
    String entity_desc_2;

    public String getEntity_desc_1() {
        return entity_desc_1;
    }

    public void setEntity_desc_1(String entity_desc_1) {
        this.entity_desc_1 = entity_desc_1;
    }

    public String getEntity_desc_2() {
        return entity_desc_2;
    }

    public void setEntity_desc_2(String entity_desc_2) {
        this.entity_desc_2 = entity_desc_2;
    }

    /**
     * Nothing here clears these lists, so an instance reused for another zone keeps its earlier
     * entries.
     */
    ArrayList<String> entitydesarray = new ArrayList<>();
    ArrayList<String> entityIDarray = new ArrayList<>();
    ArrayList<String> typeArray = new ArrayList<>();

    public NeighbourhoodInfo() {
        entityList = new ArrayList<EntityInfo>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }
    public void setEntityDes(String entityDesc)
    {
        entitydesarray.add(entityDesc);
    }
    public ArrayList<String> getEntityDes()
    {
        return entitydesarray;
    }

    public void setEntityId(String entityId)
    {
        entityIDarray.add(entityId);
    }
    public ArrayList<String> getEntityId()
    {
        return entityIDarray;
    }

    public ArrayList<String> getTypeArray() {
        return typeArray;
    }

    public void setTypeArray(String typeArr) {
        typeArray.add(typeArr);
    }
}
