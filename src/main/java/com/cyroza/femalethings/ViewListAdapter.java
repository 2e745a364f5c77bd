/*
 * Feeds the drawer list with one row per arrayText entry, followed by a trailing "startad" row;
 * each row is held as {"text": ...}. getView reuses or creates an ItemListAdapter view. It then
 * sets the row's text or, for the trailing row, calls loadStartAd with the start_ad_plases_left
 * string.
 */
package com.cyroza.femalethings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewListAdapter extends BaseAdapter {
	private JSONArray btnArray;
	private Activity act;
	
	public ViewListAdapter(Activity activity) {
		if (btnArray == null) {
			btnArray = new JSONArray();
		
		try {	
			act = activity;
			String[] arr = act.getResources().getStringArray(R.array.arrayText);
			for (int i = 0; i <= arr.length - 1; i++) {
				btnArray.put(new JSONObject().put("text", arr[i]));
			}
			
			// This sentinel row makes getCount one more than arrayText's length. getView spots it
			// by this exact text, ignoring case, so an arrayText entry reading "startad" would
			// also render as the ad.
			btnArray.put(new JSONObject().put("text", "startad"));
			} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}
	@Override
	public int getCount() {
		return  btnArray.length();
	}

	@Override
	public JSONObject getItem(int i) {
		JSONObject jsonObject = null;
		try {
			jsonObject = btnArray.getJSONObject(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		JSONObject item = getItem(i);
		
		if (view == null) {
			// Recycled views are cast to ItemListAdapter, which holds because this adapter creates
			// no other view type.
			view = new ItemListAdapter(Application.getInstance().getApplicationContext(),act);
		}
		
		// An index outside the array makes getItem return null, and the view is returned without
		// new content.
		if (item != null)
			try {
				if (item.getString("text").equalsIgnoreCase("startad") == false) {					
					((ItemListAdapter) view).setText(item.getString("text"));
				} else
					((ItemListAdapter) view).loadStartAd(Application.getInstance().getResources().getString(R.string.start_ad_plases_left));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return view;
	}
}
