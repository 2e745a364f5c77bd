/*
 * Hosts the navigation drawer and a single shared ContentFragment, and keeps the action bar title
 * in step with what the fragment shows. onCreate picks the starting title from the "event" extra
 * and installs ContentFragment.getInstance() in the container. If the title ended up as the
 * favorites label, it also hides the drawer and warns when the saved favorites list is empty.
 * Drawer picks go through onNavigationDrawerItemSelected, which passes the position to the
 * fragment and takes the title and analytics label from arrayText. The favorites menu item passes
 * -1 instead.
 */
package com.cyroza.femalethings;

import melrito.rateus.RateUsManager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import org.json.JSONArray;

public class MainActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
	
	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	
	protected NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		// Starts as the activity title, which is what remains when the extra matches nothing.
		mTitle = getTitle();
		
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		// Get the support ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);		
		new RateUsManager(getResources().getString(R.string.urlRate), 20).showIfAlreadyTime(this);
		
		// With no "event" extra, event is null and equalsIgnoreCase throws. The catch then keeps the
		// title as the activity title.
		try {        	
			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
			String event = getIntent().getStringExtra("event");
			   // The "-1" branch sets the same literal that the check after the fragment
			   // transaction compares against, which is how favorites mode reaches that later
			   // block.
			   if (event.equalsIgnoreCase("-1")) {
                   mTitle = "Избранное";
			   } else {
				// arrayProgectId and arrayText must stay index-aligned, because the title is taken
				// from arrayText at the position where the id matched. If several ids match, the
				// last one wins.
				String[] ids =  getResources().getStringArray(R.array.arrayProgectId); 				
				for (int i = 0; i < ids.length; i++) {
					if (ids[i].equalsIgnoreCase(event)) {
						mTitle = getResources().getStringArray(R.array.arrayText)[i]; 
					}
				}
			}

		} catch(Exception e) {
			Log.d("sd","ds");
		}

		actionBar.setTitle(mTitle);	
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, ContentFragment.getInstance()).commit();		
		
		// Compared case-insensitively with the literal set above; an arrayText entry with the same
		// text would also enter this branch.
		if (mTitle.toString().equalsIgnoreCase("Избранное")) {			
			JSONArray jArr = Application.getInstance().getPreferensed().getFavoritesList();
			if (jArr.length() == 0) 
				Toast.makeText(this, "Список избранного пуст", Toast.LENGTH_SHORT).show();
			
			mNavigationDrawerFragment.hide();
			// The bar shows the favor resource string while mTitle keeps the literal, so
			// restoreActionBar would bring the literal back.
			actionBar.setTitle(getResources().getString(R.string.favor));

		}
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		FragmentManager fragmentManager = getSupportFragmentManager();			
		fragmentManager.beginTransaction().detach(ContentFragment.getInstance());			
	    super.onSaveInstanceState(savedInstanceState);	
	  
	}


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    // Always call the superclass so it can restore the view hierarchy
	    super.onRestoreInstanceState(savedInstanceState);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * The fragment is switched before the try block, so a position outside arrayText still changes
	 * the content. The out-of-range exception that follows is swallowed, and the title stays as it
	 * was.
	 */
	@Override
	public void onNavigationDrawerItemSelected(final int position) {
		// update the main content
		ContentFragment.getInstance().setContentFragment(position);

		try {	        			

			ActionBar actionBar = getSupportActionBar();

			String[] text =  getResources().getStringArray(R.array.arrayText); 
			if (text[position] != null) {
				Application.getInstance().sendGAnalitics(text[position]);
			}

			actionBar.setTitle(text[position]);	
		} catch (Exception e) {
			Log.d("sd","sd");

		}
	}

	/**
	 * Only 1, 2 and 3 map to titles; any other number leaves mTitle unchanged.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		}
	}

	/**
	 * Reapplies mTitle, which only onCreate and onSectionAttached set. Drawer selections change
	 * the bar title directly and do not update mTitle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	
  /**
   * Returns true only when the favorites item actually switched the view. With an empty list it
   * shows the toast and returns false without touching the fragment or the drawer. Other items go
   * to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    
    boolean consumed = false;  
    if (item.getItemId() == R.id.favorited) {
    	JSONArray jArr = Application.getInstance().getPreferensed().getFavoritesList();
		if (jArr.length() == 0)
			Toast.makeText(this, "Список избранного пуст", Toast.LENGTH_SHORT).show();	
		else {
		   ContentFragment.getInstance().setContentFragment(-1); 		
		   mNavigationDrawerFragment.hide();
           ActionBar actionBar = getSupportActionBar();
		   actionBar.setTitle(getResources().getString(R.string.favor));
		   consumed = true;  
		}
    } else {
        consumed = super.onOptionsItemSelected(item);
    }
    return consumed;
  }

}
