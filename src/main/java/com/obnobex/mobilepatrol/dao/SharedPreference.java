/*
 * Persists the user's selected neighborhoods as one Gson JSON array string under FAVORITES in the
 * private "PRODUCT" preferences file. Each mutator reads the whole list through
 * getSelectedZipInfoArray, changes it in memory and rewrites it through saveFavorites, so every
 * call is a full read-modify-write. The read returns null when the key was never written, which
 * differs from the empty list left by removeall. updateCurrentlocation keeps a "Current Location"
 * entry in step with the zone zip and id held in the default preferences.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Instrumented
public class SharedPreference {
	
    
    public static final String PREFS_NAME = "PRODUCT";
    public static final String FAVORITES = "booo";

    public SharedPreference() {
        super();
    }

    // These methods are used for maintaining favorites.
    public void saveFavorites(Context context, List<SelectedNeigbhorhoodInfo> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        // The whole list becomes one JSON array string, replacing whatever was stored before.
        String jsonFavorites = GsonInstrumentation.toJson(gson, favorites);

        editor.putString(FAVORITES, jsonFavorites);

        // commit writes synchronously, so the new list is on disk before the method returns.
        editor.commit();
    }

    public void addFavorite(Context context, SelectedNeigbhorhoodInfo favorite) {
        // Null means nothing stored yet, so the first add starts a new list. There is no duplicate
        // check: adding the same name twice stores two entries.
        List<SelectedNeigbhorhoodInfo> favorites = getSelectedZipInfoArray(context);
        if (favorites == null)
            favorites = new ArrayList<SelectedNeigbhorhoodInfo>();
        favorites.add(favorite);
        saveFavorites(context, favorites);
    }
    
    public void removeFavorite(Context context, SelectedNeigbhorhoodInfo product) {
        ArrayList<SelectedNeigbhorhoodInfo> favorites = getSelectedZipInfoArray(context);
        if (favorites != null) {
        	        for(int index=0;index<favorites.size();index++){
        	        	// Matches on zip name, ignoring case, so the argument must carry a
        	        	// non-null zip name or this throws.
        	        	if(product.getZipname().equalsIgnoreCase(favorites.get(index).getZipname()))
                	     {
                	// Decrementing after removal re-checks the slot the next element shifted into:
                	// for [A, A, B] removing A, index 0 removes the first A, returns to 0, removes
                	// the second, leaving [B].
                	favorites.remove(index--);
                	      }

                }
            saveFavorites(context, favorites);
        }
    }
    
    public void removeall(Context context){
    	try
    	{
    	ArrayList<SelectedNeigbhorhoodInfo> favorites = getSelectedZipInfoArray(context);
    	if (favorites != null) {
    		// Stores an empty JSON array rather than removing the key, so later reads return an
    		// empty list, not null.
    		favorites.clear();
    		saveFavorites(context, favorites);	
    	}
    	}catch(Exception e){    		
    	}
    }
    
    public void saveAllNeibhourhoodSelection(Context context,ArrayList<NeighbourhoodInfo> array){
    	// Clears first so the stored list ends up mirroring the given array; each addFavorite
    	// below then costs one full read and write.
    	removeall(context);
    	for(NeighbourhoodInfo info:array){
    		// The "All Neighborhoods" row, in any case, is never saved as a selection.
    		if(!info.getName().equalsIgnoreCase("All Neighborhoods")){
    			SelectedNeigbhorhoodInfo selected=new SelectedNeigbhorhoodInfo();
    			selected.setZip_id(info.getZone_id());
    			selected.setZipcode(info.getZipcode());
    			selected.setZipname(info.getName());
    			addFavorite(context,selected);
    		}
    	}
    }
    
    public  ArrayList<SelectedNeigbhorhoodInfo>  getSelectedZipInfoArray (Context context) {
    	
        SharedPreferences settings;
        List<SelectedNeigbhorhoodInfo> favorites;

        settings = context.getSharedPreferences(PREFS_NAME,	Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            SelectedNeigbhorhoodInfo[] favoriteItems = GsonInstrumentation.fromJson(gson, jsonFavorites,SelectedNeigbhorhoodInfo[].class);

            favorites = Arrays.asList(favoriteItems);
            // Arrays.asList is fixed-size; copying into an ArrayList lets callers add and remove
            // entries.
            favorites = new ArrayList<SelectedNeigbhorhoodInfo>(favorites);
        } else
            return null;

        return (ArrayList<SelectedNeigbhorhoodInfo>) favorites;
    }
    /**
     * Returns an empty list, never null, when nothing is stored.
     */
    public ArrayList<String> getSelectedZipCodes(Context context) {
    	ArrayList<String> list = new ArrayList<String>();
    	ArrayList<SelectedNeigbhorhoodInfo> array=getSelectedZipInfoArray(context);
    	if(array!=null && array.size()>0)
    	{
    		for(SelectedNeigbhorhoodInfo info:array){
    			list.add(info.getZipcode());
    		}
    	}
	    	
		return list;
	
}
	public String getSelectedZipNames(Context context){
	    	StringBuffer buff=new StringBuffer();
	        ArrayList<SelectedNeigbhorhoodInfo> favorites=getSelectedZipInfoArray(context);
	    	if(favorites!=null)
	    	{
	    		for(int index=0;index<favorites.size();index++)
	    		{
	    			// The last name gets "...." and the others get ",": [Ab, Cd] gives
	    			// "Ab,Cd....". With nothing stored, the result is an empty string.
	    			if(index==favorites.size()-1)
	    			{
	    				buff.append(favorites.get(index).getZipname()+"....");
	    			}
	    			else
	    			buff.append(favorites.get(index).getZipname()+",");
	    		}
	    	}
			return buff.toString();
	    }
	    
	    public  boolean getCurentLocationSelectionStatus(Context contex){

	    	ArrayList<SelectedNeigbhorhoodInfo> favorites=getSelectedZipInfoArray(contex);
	    	  if(favorites!=null)
	    	    	{
	    	    		for(int index=0;index<favorites.size();index++){
	    	    			// True as soon as any stored name equals "Current Location", ignoring
	    	    			// case.
	    	    			if(favorites.get(index).getZipname().equalsIgnoreCase("Current Location"))
	    	    			{
	    	    				return true;
	    	    			}
	    	    		}
	    	    	}
	    	return false;
	    	
	    }
		
	    /**
	     * If a "Current Location" entry exists, it is replaced with a fresh one built from
	     * "newZone.Zip" and "newZone.id". Otherwise, one is added only when the
	     * all-neighborhood-news flag is set. An empty stored zip leaves the list untouched in both
	     * cases.
	     */
	    public void updateCurrentlocation(Context context)
	    {   
	    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	    	if(getCurentLocationSelectionStatus(context))
	    	    {
	    		     ArrayList<SelectedNeigbhorhoodInfo> favorites=getSelectedZipInfoArray(context);
	    		     SelectedNeigbhorhoodInfo currentinfo=new SelectedNeigbhorhoodInfo();
	    	    	 currentinfo.setZipname("Current Location");
	    	         currentinfo.setZipcode(preferences.getString("newZone.Zip", ""));
	    	         currentinfo.setZip_id(preferences.getString("newZone.id", ""));
	    	        
	    	       	     	         
					// An empty zip keeps the old Current Location entry instead of overwriting it
					// with blanks.
					if (favorites != null && currentinfo.getZipcode()!=null && !currentinfo.getZipcode().equalsIgnoreCase("")) {
	    	    		
	    	    		for(int index=0;index<favorites.size();index++){
	    	    			    String name=favorites.get(index).getZipname();
	    	    				if("Current Location".equalsIgnoreCase(name))
	    	    				{
	    	    						favorites.set(index,currentinfo);
	    	    						 if(favorites!=null && favorites.size()>0)
	    	    						{
	    	    							saveFavorites(context, favorites);	
	    	    						}
	    	    						// Returning here means only the first matching entry is
	    	    						// replaced and saved.
	    	    						return;
	    	    			   }
	    	    			}
	    	    	}
	    	    }
	    	else
	    	{
	    		SelectedNeigbhorhoodInfo currentinfo=new SelectedNeigbhorhoodInfo();
    	    	currentinfo.setZipname("Current Location");
    	        currentinfo.setZipcode(preferences.getString("newZone.Zip", ""));
    	        currentinfo.setZip_id(preferences.getString("newZone.id", ""));
    	        
    	        if(currentinfo.getZipcode()!=null && !currentinfo.getZipcode().equalsIgnoreCase(""))
    	        {
    	        // Without this flag, Current Location is not added automatically.
    	        if(MobilePatrolUtility.getAllNeighborhoodNews(context))
    	        {
    	    		addFavorite(context, currentinfo);	
    	        }
    	        }
	    		
	    	}
	    	
	    }

}
