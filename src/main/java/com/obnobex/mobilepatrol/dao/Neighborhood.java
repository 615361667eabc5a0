/*
 * Serializable zone record with an id, name, zip and the entities it contains. addEntity appends
 * an Entity that has only its id and description set. toJSON renders the zone with Gson, and
 * Serialize and DeSerialize write and read one instance at a path the caller gives.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

@Instrumented
public class Neighborhood implements Serializable {
	private static final long serialVersionUID = 8703210989299701382L;
	public String id;
	public ArrayList<Entity> entityList;
	public String Name;
	public String Zip;

	public Neighborhood() {
		entityList = new ArrayList<Entity>();
	}
	
	public void addEntity(String id, String description){
		Entity entity=new Entity();
		entity.entityId=id;
		entity.description=description;
		entityList.add(entity);
	}
	
	public String toJSON() {    
		Gson gson = new Gson();
        // Gson leaves out static fields such as serialVersionUID but includes entityList and each
        // Entity inside it.
        return gson.toJson(this);
    }
	
	/**
	 * path is used as given, not resolved against getFilesDir, so the caller must pass a full
	 * path. Errors are only printed.
	 */
	public void Serialize(Context context, String path) {
		try {
			File file = new File(path);
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(file));
			oos.writeObject(this);
			oos.flush();
			oos.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Returns null on any failure, including a missing file, after logging the message, which
	 * shows as "null" when the exception has no message.
	 */
	public static Neighborhood DeSerialize(Context context, String path) {
		File file = new File(path);
		try (FileInputStream fis = new FileInputStream(file);
			 ObjectInputStream ois = new ObjectInputStream(fis)) {
			return (Neighborhood) ois.readObject();
		} catch (Exception ex) {
			Log.v("SignInResponse",String.valueOf(ex.getMessage()));
			ex.printStackTrace();
		}
		return null;
	}
}
