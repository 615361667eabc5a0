/*
 * Wraps an Entity with a flag and offers index lookups over two lists: the static entityList here
 * and AgenciesListActivity.otherAgencyList. The context-taking lookups reload otherAgencyList from
 * otherAgencyList.bin whenever it is null or empty, and they store the result back into that
 * shared static field. Serialize and DeSerialize store and load a whole list under a given file
 * name in the app's files directory. Every lookup returns null for a position out of range.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.obnobex.mobilepatrol.AgenciesListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Entitysubclass implements Serializable,Comparable<Entitysubclass> {
    private static final long serialVersionUID = 2579769271717860540L;
    static String TAG = "Entitysubclass";
    public Entity entity;
    /**
     * Static and shared by every instance; none of the code here fills it.
     */
    public static ArrayList<Entitysubclass> entityList=new ArrayList<Entitysubclass>();
    public int flag;
    public ArrayList<AvailableContent> getavailableContent(Context context,int pos){
        if(AgenciesListActivity.otherAgencyList==null||AgenciesListActivity.otherAgencyList.size()==0){
            // A missing file gives an empty list, so the next call tries the file again; other
            // read errors leave the field null.
            AgenciesListActivity.otherAgencyList=DeSerialize(context, "otherAgencyList.bin");
        }
        // The null check covers a failed load, and the size bound makes an out-of-range pos return
        // null.
        for(int i=0;AgenciesListActivity.otherAgencyList!=null&&i<AgenciesListActivity.otherAgencyList.size();i++){
            if(i==pos){
                return AgenciesListActivity.otherAgencyList.get(i).entity.availableContent;
            }
        }
        return null;
    }

    /**
     * Reads only the static entityList and never reloads from a file.
     */
    public ArrayList<AvailableContent> getavailableContent(int pos) {
        for (int i = 0; i < entityList.size(); i++) {
            if (i == pos)
                return entityList.get(i).entity.availableContent;
        }
        return null;
    }

    public Entity getEntity(Context context,int pos){
        if(AgenciesListActivity.otherAgencyList==null||AgenciesListActivity.otherAgencyList.size()==0){
            AgenciesListActivity.otherAgencyList=DeSerialize(context, "otherAgencyList.bin");
        }
        for(int i=0;AgenciesListActivity.otherAgencyList!=null&&i<AgenciesListActivity.otherAgencyList.size();i++){
            if(i==pos){
                return AgenciesListActivity.otherAgencyList.get(i).entity;
            }
        }
        return null;
    }
    public Entity getEntity(int pos){
        for(int i=0;i<entityList.size();i++){
            if(i==pos){
                return entityList.get(i).entity;
            }
        }
        return null;
    }

    /**
     * The entityList parameter hides the static field of the same name, so only the given list is
     * written.
     */
    public static void Serialize(Context context,ArrayList<Entitysubclass> entityList,String fileName) {
        try {
            ContextWrapper cw = new ContextWrapper(context);
            String filename =cw.getFilesDir().getAbsolutePath()+"/"+fileName;
            File file = new File(filename);
            try (FileOutputStream fos = new FileOutputStream(file);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(entityList);
                oos.flush();
            }
        }
        catch (Exception e) {
            // A failure is only logged, and the caller is not told the file was not written.
            Log.v("Address Book", e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Returns an empty list when no file exists yet and null when the file exists but cannot be
     * read, so callers can tell the two cases apart.
     */
    public static ArrayList<Entitysubclass> DeSerialize(Context context,String fileName) {
        ContextWrapper cw = new ContextWrapper(context);
        String filename = cw.getFilesDir().getAbsolutePath()+"/"+fileName;
        File file = new File(filename);
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return (ArrayList<Entitysubclass>) ois.readObject();
        }
        catch(FileNotFoundException fileNotFound)
        {
            return new ArrayList<Entitysubclass>();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public int compareTo(Entitysubclass entitysubclass) {
        // Case-sensitive description order; a null entity or description on either side throws.
        return entity.description.compareTo(entitysubclass.entity.description);
    }
}
