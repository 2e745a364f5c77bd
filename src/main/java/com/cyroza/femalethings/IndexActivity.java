/*
 * Home screen with seven category tiles. Tapping one fades it with the alpha_off animation and,
 * when the fade ends, opens MainActivity with an "event" extra taken from the Application's
 * category map. A clicked flag blocks further taps from the first tap until the fade ends or the
 * activity resumes. The favourites menu item opens MainActivity with event "-1" and switches
 * ContentFragment to -1, or shows a toast when the list is empty. On creation it also places an ad
 * view into the top container, and drawer selections switch ContentFragment and set the title.
 */
package com.cyroza.femalethings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.startad.lib.SADView;
import com.startad.lib.utils.Utils;

import org.json.JSONArray;

public class IndexActivity extends ActionBarActivity implements View.OnClickListener, NavigationDrawerFragment.NavigationDrawerCallbacks {

    private ActionBar actionBar;
    private Intent intent;
    private Animation anim;
    private LinearLayout statAd;
	private LinearLayout linLayoutNew;
	private LinearLayout linLayoutBest;
	private LinearLayout linLayoutMusli;
	private LinearLayout linLayoutOurWorld;
	private LinearLayout linLayoutModa;
	private LinearLayout linLayoutLogik;
	private LinearLayout linLayoutRandom;
	private SADView sadView;
	private InterstitialAd interstitial;
	private LinearLayout.LayoutParams lpAdView;
	/**
	 * Tap guard shared by tile clicks and the favourites menu item.
	 */
	boolean clicked=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// setDisplayOptions replaces all earlier flags, so only the custom view shows, centred by
		// the layout params below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(getLayoutInflater().inflate(R.layout.custom_action_bar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		statAd=(LinearLayout)findViewById(R.id.linLayoutStartAd);
		linLayoutNew=(LinearLayout)findViewById(R.id.linLayoutNew);
		linLayoutBest=(LinearLayout)findViewById(R.id.linLayoutBest);
		linLayoutMusli=(LinearLayout)findViewById(R.id.linLayoutMusli);
		linLayoutOurWorld=(LinearLayout)findViewById(R.id.linLayoutOurWorld);
		linLayoutModa=(LinearLayout)findViewById(R.id.linLayoutModa);
		linLayoutLogik=(LinearLayout)findViewById(R.id.linLayoutLogik);
		linLayoutRandom=(LinearLayout)findViewById(R.id.linLayoutRandom);
		lpAdView=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.33f);
		lpAdView.leftMargin= Utils.convertDpToPixel(5.0f,this);
		lpAdView.rightMargin=Utils.convertDpToPixel(5.0f,this);
		lpAdView.topMargin=Utils.convertDpToPixel(5.0f,this);
		// Ad setup failures are only logged, so the screen still works without the ad.
		try{
			// The view is kept on the Application singleton, replacing any instance stored
			// earlier, including one set by ItemListAdapter.
			Application.getInstance().setSadView(new SADView(IndexActivity.this, getResources().getString(R.string.start_ad_id)));
		statAd.addView(Application.getInstance().getSadView());
		Application.getInstance().getSadView().loadAd("ru");
		}
		catch (Exception e){
			Log.d("sd","sd");
		}

		linLayoutRandom.setOnClickListener(this);
		linLayoutLogik.setOnClickListener(this);
		linLayoutModa.setOnClickListener(this);
		linLayoutOurWorld.setOnClickListener(this);
		linLayoutMusli.setOnClickListener(this);
		linLayoutBest.setOnClickListener(this);
		linLayoutNew.setOnClickListener(this);
		// One animation is shared by all tiles; each tap swaps in a new listener that captures the
		// latest intent.
		anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_off);

	}

	// Favourites set the tap guard with no fade to release it, so it is released on return.
	@Override
	protected void onResume() {
		super.onResume();
		clicked=false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		if(!clicked){
		if(v!=null){
			intent = new Intent(getContext(), MainActivity.class);
			// Set before the fade starts so taps during the animation are ignored.
			clicked=true;
			// Every tile must have a tag. Its lowercased text is a key of the category map, whose
			// value becomes the "event" extra.
			intent.putExtra("event", Application.getInstance().getProgectCategories().get(v.getTag().toString().toLowerCase()));
			Animation.AnimationListener listenerAnim=new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					startActivity(intent);
				// The guard is released only here or in onResume.
				clicked=false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			};
			anim.setAnimationListener(listenerAnim);
			v.startAnimation(anim);
		}}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		// An empty favourites list shows a toast and returns false, leaving the item unhandled.
		if (item.getItemId() == R.id.favorited) {
			JSONArray jArr = Application.getInstance().getPreferensed().getFavoritesList();
			if (jArr.length() == 0) {
				Toast.makeText(this, "Список избранного пуст", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(getContext(), MainActivity.class);
				clicked=true;
				// Favourites are requested with the string "-1" instead of a value from the
				// category map.
				intent.putExtra("event", "-1");
				startActivity(intent);
				ContentFragment.getInstance().setContentFragment(-1);
				ActionBar actionBar = getSupportActionBar();
				actionBar.setTitle(this.getResources().getString(R.string.favor));
				handled = true;
			}
		}else{
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private Context getContext(){
		return this;
	}
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Runs outside the try, so only the title and analytics steps are guarded. A position
		// beyond arrayText throws there and is logged, leaving the title unchanged.
		ContentFragment.getInstance().setContentFragment(position);
		try{
		ActionBar actionBar = getSupportActionBar();
		String[] text = getResources().getStringArray(R.array.arrayText);
		if(text[position]!=null){
			Application.getInstance().sendGAnalitics(text[position]);
		}
		actionBar.setTitle(text[position]);
		}
		catch (Exception e){
			Log.d("sd","sd");
		}
	}
}
