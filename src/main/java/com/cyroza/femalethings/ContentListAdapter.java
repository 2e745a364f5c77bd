/*
 * Feeds a ListView from a JSONArray of post objects, one row view per item. getView fills each row
 * with text, photos, share and save controls and wires the favorite checkbox and click listeners.
 * The row position travels in the view tag, and the listeners read it back to look up the item. A
 * placeholder item marked by the typedsstatad key renders as an ad row instead. The paged
 * setContent adds that placeholder on the first page, while the one-argument overload replaces the
 * list for favorites and refreshes it.
 */
package com.cyroza.femalethings;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentListAdapter extends BaseAdapter {
    /**
     * Backing data; getCount substitutes an empty array when it is null.
     */
    private JSONArray contentArray;
    private Context ctx;

   public ContentListAdapter(Context context){
       if (contentArray == null) contentArray = new JSONArray();
       ctx = context;
   }

    @Override
    public int getCount() {
        if (contentArray == null) contentArray = new JSONArray();
        return contentArray.length();
    }

    /**
     * An index with no object yields an empty object instead of an exception, so getView gets a
     * non-null item whose missing id then throws a JSONException that getView catches.
     */
    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject;
        try {
            jsonObject = contentArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {
        JSONObject item = getItem(position);
        // Recycled rows are refilled in place; new rows are built on the application context.
        if(convertView == null ){
            convertView = new ItemListConteinerAdapter(Application.getInstance().getApplicationContext());
        }

        if (item != null ) {
                try {

                    // The placeholder added by setContent carries only this key and becomes an ad
                    // row.
                    if( item.has("typedsstatad")){
                        ((ItemListConteinerAdapter)convertView).setStatAd(Application.getInstance().getAdRequest());
                    } else {
                        ((ItemListConteinerAdapter)convertView).setChekBox(item.getString("id"), position, chekBoxListener);
                        ((ItemListConteinerAdapter)convertView).setOnClickLists(position,clickListener);

                        //** Текст
                        String text = "";
                        if(item.has("text")) {
                            text = item.getString("text");
                        }
                        ((ItemListConteinerAdapter)convertView).setText(text);

                        // Posts without photo are shared with an empty image array.
                        JSONArray imgUrlArray = new JSONArray();
                        if(item.has("photo")){
                            imgUrlArray = item.getJSONArray("photo");
                            ((ItemListConteinerAdapter)convertView).setImg(imgUrlArray,position);
                        }

                        ((ItemListConteinerAdapter)convertView).setShare(text, imgUrlArray);
                        ((ItemListConteinerAdapter)convertView).setSaveBtn();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        return convertView;
    }

    /**
     * Replaces rather than appends, so each page is shown alone; this overload does not notify, so
     * the caller triggers the refresh.
     */
    public void setContent(JSONArray content, int index){
        if (content == null){
            contentArray = new JSONArray();
        } else {
            // Example: three posts at index 0 become four rows, with the ad at position 0 and the
            // posts at 1 to 3.
            if( index == 0 ) {
                // The first page starts with an ad placeholder item
                JSONArray jArr = new JSONArray();
                try {
                    JSONObject item = new JSONObject();
                    item.put("typedsstatad", "statad");
                    jArr.put(item);

                    for (int i = 0; i < content.length(); i++)
                        jArr.put(content.getJSONObject(i));
                    contentArray = jArr;
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Later pages, and a first page whose copy failed, are used as given without a
            // placeholder.
            contentArray = content;
        }
    }


    /**
     * Opens DialogActivity with the item as a JSON string plus its position tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v != null && v.getTag() != null){
                JSONObject jObj  = getItem(Integer.valueOf(v.getTag().toString()));
                try {
                    Log.d("SharedPref", "chekedFavor " + jObj.getString("id"));
                    Intent i = new Intent(ctx, DialogActivity.class);
                    i.putExtra("item", jObj.toString());
                    i.putExtra("tag", v.getTag().toString());
                    ctx.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Passes the tapped item and its new checked state to the favorites store.
     */
    CompoundButton.OnCheckedChangeListener chekBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if( buttonView != null && buttonView.getTag() != null){
                JSONObject jObj  = getItem(Integer.valueOf(buttonView.getTag().toString()));
                try {
                    Log.d("SharedPref", "chekedFavor " + jObj.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Application.getInstance().getPreferensed().chekedFavor(jObj, isChecked);
            }
        }
    };

    /**
     * Used for favorites: no placeholder is added and the list refreshes at once.
     */
    public void setContent(JSONArray jArr) {
        contentArray = jArr;
        notifyDataSetChanged();
    }
}
