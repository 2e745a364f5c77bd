/*
 * Keeps one process-wide store of feed items, filtered and reduced, under a category key, plus a
 * remembered list position for each key. setContent drops items that carry "is_pinned" and reduces
 * the rest through getFilterObject. It then skips ids already stored for that key via chekedPosted
 * and appends the survivors to that key's array. getContent hands back that stored array itself,
 * so later setContent calls grow an array that callers already hold. Positions live in a separate
 * map that getPosition reads back, and all of this state belongs to the instance that getInstance
 * creates on its first call.
 */
package com.cyroza.femalethings;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicContent {
	private static MagicContent singleton;
	/**
	 * Maps a category key to its accumulated filtered items; a key gets an entry only once one of
	 * its items passes filtering.
	 */
	private HashMap<String,JSONArray> conteinerArray = new HashMap<String,JSONArray>();
	private HashMap<String,Integer> positionCats;
	
	public static MagicContent getInstance() {
		if (singleton == null) {
			singleton = new MagicContent();
		}
		return singleton;		
	}
	/**
	 * Items are handled in input order. A JSONException from one item, such as a missing id, text
	 * or post_type, is caught so the rest of the batch still goes through.
	 */
	public void setContent(JSONArray content,String idcats,int index) {
		if (conteinerArray == null)
			conteinerArray = new HashMap<String, JSONArray>();
		JSONArray ctArr = conteinerArray.get(idcats);
		if (ctArr == null)
			ctArr = new JSONArray();
		
		for (int i = 0; i < content.length(); i++) {
			try {
				JSONObject jItem = content.getJSONObject(i);
				if (jItem.has("is_pinned") == false) {					
					
					JSONObject resultObject = getFilterObject(jItem); 
					
					if (resultObject != null) {
						// ПРОВЕРЯЕМ НЕ ВЫВОДИЛОСЬ НЕРАНЕЕ
						if (chekedPosted(resultObject, idcats) == false)
							ctArr.put(resultObject);
						
						// The array is stored after each accepted item, so chekedPosted sees it on
						// the next iteration. Two items with the same id in one batch therefore
						// collapse to the first one.
						conteinerArray.put(idcats, ctArr);
					}
				}					

			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
	}
    /**
     * Scans every stored item for the key and compares ids case-insensitively, so "AB1" and "ab1"
     * count as the same post. An unknown key yields false.
     */
    private boolean chekedPosted(JSONObject resultObject,String idcats) {
        JSONArray ctArr = conteinerArray.get(idcats);
        if (ctArr == null)
            ctArr = new JSONArray();

        boolean posted = false;

        for (int i = 0; i < ctArr.length(); i++) {
            try {
                String id1 = ctArr.getJSONObject(i).getString("id");
                String id2 = resultObject.getString("id");
                if (id1.equalsIgnoreCase(id2))
                    posted = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  posted;
    }
	/**
	 * Returns a fresh empty array for an unknown key, otherwise the live stored array.
	 */
	public JSONArray getContent(String idcats,int index) {
		if (conteinerArray == null)
			conteinerArray = new HashMap<String, JSONArray>();	

		JSONArray result = new JSONArray();
		
		if (conteinerArray.containsKey(idcats)) {
			result = conteinerArray.get(idcats);
		}		
		return result;	
	}
	public void setPosition(String idcats,int visiblItem) {
		if (positionCats == null)
			positionCats = new HashMap<String, Integer>();
		positionCats.put(idcats, visiblItem);
	}
	
	/**
	 * Defaults to 0 for a key never passed to setPosition.
	 */
	public int getPosition(String idcats) {
		int poss = 0;
		if (positionCats == null)
			positionCats = new HashMap<String, Integer>();
		if (positionCats.containsKey(idcats)) {
			poss = positionCats.get(idcats);
		}
		return poss;
	}
	
	/**
	 * Builds {id, text[, photo]} from a raw item, or returns null to reject it. Blacklisted text
	 * rejects the item; type "text" is kept with no photo; type "post" is kept only when it has
	 * attachments; any other type is rejected. A missing id, text or post_type throws to the
	 * caller.
	 */
	public JSONObject getFilterObject(JSONObject jItem) throws JSONException {
		
		JSONObject result = new JSONObject(); 
		
			String postType = jItem.getString("post_type");
			result.put("id", jItem.getString("id"));
			// МАГИЯ ОТФИЛТРОВОКИ
			
			boolean rejected = false;
			
			// проверяем текст на блакНОТ	
			
			String text = jItem.getString("text");
			if (inBlackList(text) == true) {
				result = null;
			} else {
				result.put("text", text);
				
				JSONArray imageArray = new JSONArray();
				
				// Starts out rejected, so only the cases below that clear the flag are kept.
				rejected =true;
				switch (postType) {
					case "post":
						Log.d("getFilterObject post", "sd");
	 					if (jItem.has("attachments")) {
						
							JSONArray attachmentsArray = jItem.getJSONArray("attachments");
							JSONArray newImgArray = new JSONArray();
							// Only "photo" attachments contribute; each one adds its photo_604 URL
							// and its height passed through convertPixelsToDp.
							for (int i = 0; i < attachmentsArray.length(); i++) {								
								JSONObject itemAtt = attachmentsArray.getJSONObject(i);
								if (itemAtt.getString("type").equalsIgnoreCase("photo")) {
									JSONObject jObj = new JSONObject();
									jObj.put("photo", itemAtt.getJSONObject("photo").getString("photo_604"));
									float height = Application.getInstance().convertPixelsToDp(Float.valueOf(itemAtt.getJSONObject("photo").getString("height")));
									jObj.put("height", height);
									newImgArray.put(jObj);
									
								}
							}							
							// The whole list for the post goes in as one element, so "photo" is an
							// array that holds one array. Example: attachments [photo, link] give
							// photo = [[{photo, height}]]. Attachments with no photo still give
							// [[]], and the item is kept.
							imageArray.put(newImgArray);
							rejected = false;
						}
						break;
					case "text":
						Log.d("getFilterObject text", "sd");
						rejected = false;
						break;
					default:	
						break;
				}
				if (rejected == true) {
					result = null;									
				} else {					
					if (imageArray.length() > 0)
						result.put("photo", imageArray);
				}				
			}
		return result;
	}
	/**
	 * A plain case-sensitive substring test against every entry, where one hit is enough. Repeated
	 * entries change nothing, and an empty text never matches.
	 */
	public boolean inBlackList(String str) {		
		boolean b = false;

		
		String blackList[] = {			
			"http", "@", "лайк", "репост", "на стену",
			"club", "продолжение","не любит есть один", "пишите в личку", "на ваш взгляд", "свой голос",
			"свой голос", "комментарии",
			"http", "www", "за яйца","на#уй", "#уй", "член", "пизда", "нимфоман", "хуй", "@бусь",
			"стрип", "проститу", "сучка", "пах", "сиськи", "геи","гей", "лесби", 
			"секс", "анал","РФ", "Путин", "Патриоты",
			"хунта", "бл@", "бл#", "набздел",
			"лох", "комменты", "коммент",
			"ебет", "сука", "сообществе", "club",
			"C\u043co\u0442\u0440e\u0442\u044c \u043f\u043e\u043b\u043doc\u0442\u044c\u044e",
			"минет", "ярош","@","woman",
			"#","vk","#"};
		
		for (int i =0; i < blackList.length; i++) {
			if (str.indexOf(blackList[i]) != -1) {
				b = true;
			}
		}
		return b;
	}
	
}
