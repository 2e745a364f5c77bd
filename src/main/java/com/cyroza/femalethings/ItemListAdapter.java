/*
 * Custom LinearLayout that inflates list_content_item into itself and can swap its menu container
 * for an ad. loadStartAd acts only while the ad container is empty: it creates a SADView, stores
 * it on the Application, hides the menu, shows the container and loads the ad with "ru" and the
 * given container id.
 */
package com.cyroza.femalethings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startad.lib.SADView;

public class ItemListAdapter extends LinearLayout{

    private final LayoutInflater inflater;
    private final View content;
    private final TextView contentText;
    private final LinearLayout linLayoutStartAd;
    private final LinearLayout conteinermenu;
    private final Activity activity;

    public ItemListAdapter(Context context,Activity act) {
        super(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this view, so content is the
        // adapter itself.
        content=inflater.inflate(R.layout.list_content_item,this);
        contentText=(TextView) content.findViewById(R.id.textView);
        linLayoutStartAd=(LinearLayout)content.findViewById(R.id.linLayoutStartAd);
        conteinermenu=(LinearLayout)content.findViewById(R.id.conteinermenu);
        activity=act;
    }
    protected void setText(String text){
        contentText.setText(text);
    }
    public void loadStartAd(String containerId){
        // Any child means an ad was already added, so later calls change nothing.
        if(linLayoutStartAd.getChildCount()<=0){
            Application.getInstance().setSadView(new SADView(activity, getResources().getString(R.string.start_ad_id)));
            conteinermenu.setVisibility(View.GONE);
            linLayoutStartAd.setVisibility(View.VISIBLE);
            linLayoutStartAd.removeAllViews();
            linLayoutStartAd.addView(Application.getInstance().getSadView());
            Application.getInstance().getSadView().loadAd("ru", containerId);
        }
    }
}
