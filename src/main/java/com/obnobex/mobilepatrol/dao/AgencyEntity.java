/*
 * Builds and reads two static lists of AgencyEntity wrappers shared by every instance, each
 * pairing an Entity with the zone names and ids it was found in. prepareNewsEntityList fills both
 * lists from the zones of the saved SignInResponse, merges an entity seen in several zones into
 * one wrapper, and sorts both lists by description ignoring case. The other methods only read or
 * append to those static lists and use no instance state, so any instance can serve as the
 * accessor. Until the lists are filled, lookups yield "", false or null.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AgencyEntity {

    /**
     * Holds only entities whose type is non-null and not "public"; while it is non-empty,
     * prepareNewsEntityList does not rebuild.
     */
    public static ArrayList<AgencyEntity> newEntityList=new ArrayList();
    /**
     * Holds every wrapper that prepareNewsEntityList builds, public ones included; a non-public
     * entity is the same object in both lists.
     */
    public static ArrayList<AgencyEntity> newsAgencyList=new ArrayList();
    public String zoneZip;
    public String zoneId;

    public Entity entity;
    public String zoneName;
    public int flag;
    public String getNeighborhoodName(String entityDescription)
    {
        // Searches newsAgencyList only when newEntityList is non-empty; the first case-insensitive
        // description match wins, and "" is returned otherwise.
        if(newEntityList.size()>0)
        {
            for(int i=0;i<newsAgencyList.size();i++)
            {
                if(entityDescription.equalsIgnoreCase(newsAgencyList.get(i).entity.description)==true)
                {
                    return newsAgencyList.get(i).zoneName;
                }
            }
        }
        return "";
    }
    public boolean getZoneIDsofAgency(String entityId,String zoneName,String zoneId)
    {
        boolean status=false;
        if(newEntityList.size()>0)
        {
            String neighbourHoodNameDisplay="",zoneIds="";
            for(int i=0;i<newEntityList.size();i++)
            {
                AgencyEntity entityItem=newEntityList.get(i);
                // The first case-insensitive id match wins; with no match both strings stay "",
                // and split turns each into a one-element array holding "".
                if(entityItem.entity.entityId.equalsIgnoreCase(entityId)==true)
                {
                    neighbourHoodNameDisplay=entityItem.zoneName!=null?entityItem.zoneName:"";
                    zoneIds=entityItem.zoneId!=null?entityItem.zoneId:"";
                    break;
                }
            }

            String[] neighbbourHoodNameList=neighbourHoodNameDisplay.split(",");
            String[] neighbbourHoodIds=zoneIds.split(",");
            // True only for a single-zone entity whose name and id both match ignoring case, e.g.
            // "North"/"5" against ("north","5"); "North,South" splits into two and gives false,
            // and an unknown entityId matches only ("","").
            if(neighbbourHoodNameList.length==1) {
                if (zoneName.equalsIgnoreCase(neighbbourHoodNameList[0]) == true
                    && zoneId.equalsIgnoreCase(neighbbourHoodIds[0]) == true) {
                status = true;
            } else {
                    status=false;
            }
        }
        }
        return status;
    }
    public void addentity(String zoneName,Entity entity,int flagEntity)
    {
        // Appends to the shared list without setting zoneId, so getZoneIDsofAgency sees "" as this
        // entry's id.
        AgencyEntity aEntity=new AgencyEntity();
        aEntity.zoneName=zoneName;
        aEntity.flag=flagEntity;
        aEntity.entity=entity;
        newEntityList.add(aEntity);
    }
    public ArrayList<AgencyEntity> getallobj(){
        return newEntityList;
    }
    public String getentityDesc(int pos){
        // The loop acts as a bounds check: a negative or too-large pos returns null instead of
        // throwing.
        for(int i=0;i<newEntityList.size();i++){
            if(i==pos){
                return newEntityList.get(i).entity.description;
            }
        }
        return null;
    }
    public ArrayList<AvailableContent> getavailableContent(int pos){
        for(int i=0;i<newEntityList.size();i++){
            if(i==pos){
                return newEntityList.get(i).entity.availableContent;
            }
        }
        return null;
    }
    public Entity getEntity(int pos){
        for(int i=0;i<newEntityList.size();i++){
            if(i==pos){
                return newEntityList.get(i).entity;
            }
        }
        return null;
    }

    // Groups entities across all zones: non-public ones go to newEntityList, all to newsAgencyList
    public void prepareNewsEntityList(Context context)
    {
        ArrayList<AgencyEntity> entityList=new ArrayList();
        ArrayList<AgencyEntity> agenciesList=new ArrayList();
        // Runs only while newEntityList is empty; if no non-public entity exists, it stays empty
        // and the whole build repeats on each call.
        if(newEntityList.size()<=0) {
            SignInResponse signInResponse = SignInResponse.DeSerialize(context);
            ArrayList<Neighborhood> neighborhoodList = (signInResponse != null) ? signInResponse.getAllZones() : new ArrayList<Neighborhood>();
            int neighbourHoodIndex = 0;
            for (Neighborhood neighborhood : neighborhoodList) {
                for (Entity item : neighborhood.entityList) {
                    AgencyEntity entityItem = new AgencyEntity();
                    entityItem.entity=item;
                    // The counter rises per entity, not per zone, so only the first entity of the
                    // first zone takes this branch.
                    if (neighbourHoodIndex == 0) {
                        entityItem.zoneName = neighborhood.Name;
                        entityItem.zoneId=neighborhood.id;
                        entityItem.flag = 1;
                        agenciesList.add(entityItem);
                        if (entityItem.entity.type == null || entityItem.entity.type.equalsIgnoreCase("public")) {

                        } else {
                            entityList.add(entityItem);
                        }
                    } else {
                        boolean status = true;
                        // Duplicates are looked for only in entityList, so a public or null-typed
                        // entity present in several zones is added to agenciesList once per zone.
                        for (AgencyEntity listedItem : entityList) {
                            if (entityItem.entity.entityId.equalsIgnoreCase(listedItem.entity.entityId) == true) {
                                // Wrapping both sides in commas avoids partial matches: with
                                // zoneName "A,B", neighborhood "B" gives ",A,B," containing ",B,"
                                // and is skipped, while "Bay" is appended, giving "A,B,Bay".
                                if((","+listedItem.zoneName+",").contains(","+neighborhood.Name+",")==false) {
                                    listedItem.zoneName = listedItem.zoneName + "," + neighborhood.Name;
                                    listedItem.zoneId=listedItem.zoneId + "," + neighborhood.id;
                                }
                                status = false;
                            }
                        }
                        if (status == true) {
                            entityItem.zoneName = neighborhood.Name;
                            entityItem.flag = 1;
                            entityItem.zoneId=neighborhood.id;
                                if(entityItem.entity.type!=null) {
                                    if (entityItem.entity.type.equalsIgnoreCase("public")) {

                                    } else {
                                        entityList.add(entityItem);
                                    }
                                }
                            agenciesList.add(entityItem);
                        }
                    }
                    neighbourHoodIndex++;
                }
            }
            newEntityList = entityList;
            newsAgencyList = agenciesList;
            // Every description must be non-null or the comparison throws, and the static lists
            // were already swapped above, so a throw leaves them filled but unsorted.
            Collections.sort(newEntityList, new Comparator<AgencyEntity>() {
                @Override
                public int compare(AgencyEntity lhs, AgencyEntity rhs) {
                    return lhs.entity.description.toLowerCase().compareTo(rhs.entity.description.toLowerCase());
                }
            });
            Collections.sort(newsAgencyList, new Comparator<AgencyEntity>() {
                public int compare(AgencyEntity o1, AgencyEntity o2) {
                    return o1.entity.description.toLowerCase().compareTo(o2.entity.description.toLowerCase());
                }
            });
        }
    }
}
