/*
 * Serializable record of an entity with its id, description, type, location, icon and available
 * content. compareTo orders entities by description. Serialize and DeSerialize save and load a
 * single entity at the fixed file selectedentity.bin in the app's files directory, so each save
 * overwrites the previous one.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Entity implements Serializable, Comparable<Entity> {
	private static final long serialVersionUID = -4135877955961347688L;
	public static String TAG = "Entity";
	public String description;
	public String entityId;
    public String type;

	public ArrayList<AvailableContent> availableContent = new ArrayList<AvailableContent>();
	public double latitude;
	public double longitude;
	private Image icon;

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	public void addavailcontent(String code, String description) {
		AvailableContent aContent = new AvailableContent();
		aContent.code = code;
		aContent.description = description;
		availableContent.add(aContent);
	}

	@Override
	public int compareTo(Entity another) {
		// Case-sensitive: "Zeta" sorts before "alpha", and a null description on either side
		// throws.
		return description.compareTo(another.description);
	}

	/**
	 * Ignores this and compares base against another.
	 */
	public int compareTo(Entity another, Entity base) {
		return base.description.compareTo(another.description);
	}

	public void Serialize(Context context) {
		try {
			ContextWrapper cw = new ContextWrapper(context);
			String filename = cw.getFilesDir().getAbsolutePath()
					+ "/selectedentity.bin";
			File file = new File(filename);
			try (FileOutputStream fos = new FileOutputStream(file);
				 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
				// Writes the whole object graph, including the availableContent list and the icon.
				oos.writeObject(this);
				oos.flush();
			}
		} catch (Exception ex) {
			// A failure is only printed, and the caller is not told the save did not happen.
			ex.printStackTrace();
		}
	}

	/**
	 * Ignores this and returns a new object read from the file, or null on any failure, including
	 * a missing file.
	 */
	public Entity DeSerialize(Context context) {
		ContextWrapper cw = new ContextWrapper(context);
		String filename = cw.getFilesDir().getAbsolutePath()
				+ "/selectedentity.bin";
		File file = new File(filename);
		try (FileInputStream fis = new FileInputStream(file);
			 ObjectInputStream ois = new ObjectInputStream(fis)) {
			return (Entity) ois.readObject();
		} catch (Exception ex) {
			return null;
		}
	}
}
