/*
 * Persists app state in one SharedPreferences file named by the app_name string and opened in
 * multi-process mode. It holds a last-visit time, a favorites list stored as a JSON array string,
 * and a group map stored as a JSON object string. A single Editor made in the constructor serves
 * every write, and each write commits at once, so a read straight after sees the new value.
 * Favorites are parsed again from the stored string on every call.
 */
package com.cyroza.femalethings;

import melrito.customservise.NotifServise;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferensed {
	protected SharedPreferences settings;
	protected Context stx;
	
	private int ACCESS_LVL = Context.MODE_MULTI_PROCESS;
	/**
	 * Shared by every writer in this instance; each method commits immediately after its put.
	 */
	private SharedPreferences.Editor editor;
	private static final String LAST_VISIT = "last_visits";
	private static final String FAVOR_LIST = "fav_lists";
	private static final String LIST_GROUP = "list_groups";
	
	
	public SharedPreferensed(Context context){	
		settings = context.getSharedPreferences(
				Application.getInstance().getResources().getString(R.string.app_name), 
				ACCESS_LVL);
		//чтоб редактировать, идем через едитор
		
		editor = settings.edit();
		stx = context;
	}
	/**
	 * Once a value is stored, getTime returns it instead of its computed default.
	 */
	public void setTime(long time) {// Записываем  данные
		this.editor.putLong(LAST_VISIT, time);		
		this.editor.commit();
	}
	/**
	 * When nothing is stored, returns now plus DAY*HOURS*MINUTES*SECOND*1000 ms. The product is
	 * computed in int before widening. For example, 25*24*60*60*1000 already exceeds
	 * Integer.MAX_VALUE.
	 */
	public Long getTime() {
		Long dtime = new Date().getTime();
		dtime = dtime +(NotifServise.DAY*NotifServise.HOURS*NotifServise.MINUTES*NotifServise.SECOND*1000);
		return settings.getLong(LAST_VISIT,dtime);// когда это не задано, даем время через NotifServise.DAY дней
	}
	

	
	
	/**
	 * Adding appends without checking the id, so adding the same item twice stores two copies.
	 * Removing rebuilds the list without any entry whose id matches case-insensitively; for
	 * example, removing A from [A, B, A] gives [B]. If the stored string fails to parse, nothing
	 * is committed.
	 */
	public void chekedFavor(JSONObject jObj, boolean chekedEvent) {
		try {
			JSONArray listFavor = new JSONArray(settings.getString(FAVOR_LIST, new JSONArray().toString()));
			if (chekedEvent) {
				listFavor.put(jObj);   
                Toast.makeText(Application.getInstance().getApplicationContext(), Application.getInstance().getResources().getString(R.string.add_vafor_video), Toast.LENGTH_SHORT).show();

			} else {
				// удаляем элемент
				// ишем
				JSONArray jarr = new JSONArray();
				for (int i = 0; i < listFavor.length(); i++) {
					JSONObject item = listFavor.getJSONObject(i);
					if (item.getString("id").equalsIgnoreCase(jObj.getString("id")) == false)
						jarr.put(item);
				}
				listFavor = jarr;
                Toast.makeText(Application.getInstance().getApplicationContext(), Application.getInstance().getResources().getString(R.string.del_vafor_video), Toast.LENGTH_SHORT).show();
			}					
			this.editor.putString(FAVOR_LIST, listFavor.toString());		
			this.editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Matches ids case-insensitively; a stored string that fails to parse reads as not in
	 * favorites.
	 */
	public boolean inFavor(String id) {
		try {
			JSONArray listFavor = new JSONArray(settings.getString(FAVOR_LIST, new JSONArray().toString()));
			for (int i = 0; i < listFavor.length(); i++) {
				JSONObject item = listFavor.getJSONObject(i);
				if (item.getString("id").equalsIgnoreCase(id)) {
                    return true; }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns the stored list reversed, newest addition first, so stored [A, B, C] comes back as
	 * [C, B, A]. A parse failure gives an empty array rather than null.
	 */
	public JSONArray getFavoritesList() {
		 JSONArray result = null; 
		 JSONArray array = null;
		try {
			 result = new JSONArray(settings.getString(FAVOR_LIST, new JSONArray().toString()));            			
			 array = new JSONArray();
			 int leng = result.length();
			for (int i = 0; i < leng ; i++) {
				array.put(result.get(leng - 1 - i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		return array;		
	}
	/**
	 * Writes a default map of keys to arrays of id strings only when nothing is stored, so an
	 * existing value is never replaced by the defaults. Returns null if the stored text is not a
	 * valid JSON object.
	 */
	public JSONObject getListGroup() {
		 	JSONObject result = null; 
		 	String listGroups = settings.getString(LIST_GROUP, null);
		 	if (listGroups == null) {
		 		try {
					JSONObject objectGroup = new JSONObject();
					// Категории
					objectGroup.put("new", new JSONArray().put("-59515577"));
					objectGroup.put("best", new JSONArray().put("-28950133").put("-49684431"));
					//объекты
					objectGroup.put("543283976a96e21c05000001", new JSONArray().put("-41654641"));
					objectGroup.put("543283366a96e2e819000000", new JSONArray().put("-31051063").put("-34308709"));
					objectGroup.put("543283d96a96e2e819000001", new JSONArray().put("-17146774").put("-29686754"));
					objectGroup.put("543280ac6a96e21c05000000", new JSONArray().put("-26669118").put("-38737497"));
					
					objectGroup.put("rand", new JSONArray().put("-28646177").put("-49235752"));
					
					this.editor.putString(LIST_GROUP, objectGroup.toString());		
					this.editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 	}
		 	// Read again so that a freshly committed default and an existing value go through the
		 	// same parsing path.
		 	listGroups = settings.getString(LIST_GROUP, null);
		 	try {
		 		result = new JSONObject(listGroups);
		 	} catch (JSONException e) {
				e.printStackTrace();
		 	}
		return result;		
	}	
}
