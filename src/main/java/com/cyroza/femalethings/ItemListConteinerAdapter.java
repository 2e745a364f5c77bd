/*
 * Builds one list row that shows either an item (text, favourite checkbox, a column of images, and
 * share and save buttons) or an ad block in place of the item. A reused row is filled in order.
 * setText clears the old images and text. setImg fills listImg with images that Universal Image
 * Loader loads asynchronously. setSaveBtn reads listImg's child count, so it belongs after setImg.
 * setStatAd and setChekBox switch between the ad block and the item, and setOnClickLists attaches
 * only while the item block is visible. Both save buttons write JPEGs under a folder on external
 * storage and broadcast a media scan.
 */
package com.cyroza.femalethings;

import melrito.share.EntityInfo;
import melrito.share.Share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListConteinerAdapter extends LinearLayout{

	/**
	 * inflate with this as root attaches content_item to this row and returns the row, so lookups
	 * through content search the row's own children.
	 */
	private View content;
	private LayoutInflater inflater;
	private TextView contentText;
	private TextView nextText;
	private CheckBox checkBox;
	private LinearLayout listImg;
	private LinearLayout contentsLinLayout;
	private Context ctx;
	
	private LinearLayout statAdLinLayout;
	private LinearLayout contentsBigLinLayout;
	private ImageView statAdImageView;
	private TextView headStartAd;
	private TextView bodyStartAd;
	
	private ImageView imgShare;
	private ImageView imgSaveImg;
	private ImageView imgSaveAll;
	
	/**
	 * Holds the last ad object given to setStatAd; adPackage holds its package for the image
	 * listener, which runs after setStatAd returns.
	 */
	private JSONObject statAd;
	private String adPackage;
	
	/**
	 * Replaced by a new Share on every share click.
	 */
	private Share sh;

	public ItemListConteinerAdapter(Context _ctx) {
		super(_ctx);
		inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content = inflater.inflate(R.layout.content_item, this);
		ctx = _ctx;
		contentText = (TextView)content.findViewById(R.id.contentText);
		nextText = (TextView)content.findViewById(R.id.nextText);
		checkBox = (CheckBox)content.findViewById(R.id.checkBox);
		listImg = (LinearLayout)content.findViewById(R.id.listImg);
		contentsLinLayout = (LinearLayout)content.findViewById(R.id.contentsLinLayout);
		
		statAdLinLayout = (LinearLayout)content.findViewById(R.id.statAdLinLayout);
		contentsBigLinLayout = (LinearLayout)content.findViewById(R.id.contentsBigLinLayout);
		statAdImageView = (ImageView)content.findViewById(R.id.statAdImageView);
		headStartAd = (TextView)content.findViewById(R.id.headStartAd);
		bodyStartAd = (TextView)content.findViewById(R.id.bodyStartAd);
		
		// Without an app-wide typeface the layout's own fonts stay.
		if (Application.getInstance().getTypefaced() != null) {
			Typeface tf = Application.getInstance().getTypefaced();
			headStartAd.setTypeface(tf);
			bodyStartAd.setTypeface(tf);
			contentText.setTypeface(tf);
		}
		
		imgShare = (ImageView)content.findViewById(R.id.imgShare);
		imgSaveAll = (ImageView)content.findViewById(R.id.imgSaveAll);
		imgSaveImg = (ImageView)content.findViewById(R.id.imgSaveImg);
		// The share click behaviour comes only from setShare.
		imgShare.setClickable(true);
	}

    /**
     * Draws the view at the given size into a new ARGB_8888 bitmap. Bitmap.createBitmap throws
     * when width or height is 0, so a view that has not been laid out yet fails here, and both
     * save listeners report that as a save error.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        view.setDrawingCacheEnabled(false);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    
    /**
     * When listImg has no children at call time, the single-image button turns INVISIBLE, which
     * keeps its space in the layout. The save-all button is shown in every case.
     */
    public void setSaveBtn() {
    	
    	imgSaveImg.setClickable(true);
    	imgSaveImg.setVisibility(View.VISIBLE);
    	int count = listImg.getChildCount();
    	if (count == 0) imgSaveImg.setVisibility(View.INVISIBLE);
    	
		imgSaveImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					
					String folderToSave = getResources().getString(R.string.folder);
					String extr = Environment.getExternalStorageDirectory().toString();	
				    // The count is read again at click time, so it includes images added after
				    // setSaveBtn ran.
				    int count = listImg.getChildCount();

					v.setDrawingCacheEnabled(false);
		    		contentsBigLinLayout.setDrawingCacheEnabled(false);

			        // save each image of the item as a separate file
			        for (int i = 0;i <count; i++) {
			            View item = listImg.getChildAt(i);
			            // Only StretchyImageView children are saved. Any other child is skipped
			            // without a message.
			            if (item != null && item instanceof StretchyImageView) {
				    		v.buildDrawingCache(false);
			                StretchyImageView itemImg = (StretchyImageView) item;
			                itemImg.setDrawingCacheEnabled(false);
			                // The image is captured at its on-screen size, not at the resolution
			                // of the downloaded file.
			                Bitmap bm = viewToBitmap(itemImg, itemImg.getWidth(), itemImg.getHeight());
			        		Time time = new Time();
			        		time.setToNow();
			        		// Fields after the year are padded to two digits, and Time.month counts
			        		// from 0. For example, hour 9, minute 5, second 7 add "090507". The "_i"
			        		// suffix keeps images saved in the same second apart.
			        		String fileName = String.format("%d%02d%02d%02d%02d%02d_%d.jpg", time.year, time.month, time.monthDay, time.hour, time.minute, time.second, i);
			        		File file = new File(extr+"/"+folderToSave);
			        		if (!file.exists()) {file.mkdirs(); }
			        		// An existing file with the same name is overwritten by
			        		// FileOutputStream.
			        		File f = new File(file.getAbsolutePath(), fileName);
			        		FileOutputStream fos = new FileOutputStream(f);
			        		bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			        		fos.flush();
			        		fos.close();
			        		bm.recycle();
			        		System.gc();
			        		// The media scan makes the new file visible to gallery apps.
			        		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			        		Uri contentUri = Uri.fromFile(f);
			        		mediaScanIntent.setData(contentUri);
			        		Application.getInstance().sendBroadcast(mediaScanIntent);
			        		item.destroyDrawingCache();
			        		v.destroyDrawingCache();
			        		// One toast is shown per saved image, so a row with three images shows
			        		// three success toasts.
			        		Toast.makeText(getContext(), "Сохранение прошло успешно", Toast.LENGTH_SHORT).show();
			            }
			            Log.d("sd", "sd");
			        }
				} catch (Exception e) {
					Log.d("sd", "sd");
					Toast.makeText(getContext(), "Ошибка сохранения", Toast.LENGTH_SHORT).show();
				}
			}
		});
    	
    	imgSaveAll.setVisibility(View.VISIBLE);
    	imgSaveAll.setClickable(true);
    	imgSaveAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setDrawingCacheEnabled(false);
	    		contentsBigLinLayout.setDrawingCacheEnabled(false);
	    			FileOutputStream out = null;
	    	        try {
	    	            
	    		    	// save the whole item as one picture
	    		    	Bitmap bitmap = viewToBitmap(contentsBigLinLayout,
	    		    			contentsBigLinLayout.getWidth(),
	    		    			contentsBigLinLayout.getHeight());
	    		    		
	    		    		String folderToSave = getResources().getString(R.string.folder);
	    		    		String extr = Environment.getExternalStorageDirectory().toString();	
	    		    		Time time = new Time();
	    		    		time.setToNow();
	    		    		// Unlike single-image names, this name has no index suffix, so two
	    		    		// saves in the same second get the same name.
	    		    		String fileName = String.format("%d%02d%02d%02d%02d%02d.jpg", time.year, time.month, time.monthDay, time.hour, time.minute, time.second);
	    		    		File file = new File(extr+"/"+folderToSave);
	    		    		if (!file.exists()) {file.mkdirs(); }
	    		    		File f = new File(file.getAbsolutePath(), fileName);
	    		    		out = new FileOutputStream(f);
	    		    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    		    		out.flush();
	    		    		out.close();
	    		    		bitmap.recycle();
	    		    		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    		    		Uri contentUri = Uri.fromFile(f);
	    		    		mediaScanIntent.setData(contentUri);
	    		    		Application.getInstance().sendBroadcast(mediaScanIntent);
	                    Toast.makeText(getContext(), "Сохранение прошло успешно", Toast.LENGTH_SHORT).show();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    Toast.makeText(getContext(), "Ошибка сохранения", Toast.LENGTH_SHORT).show();
	                } finally {
	                    try {
	                        if (out != null) {
	                            out.close();
	                        }
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
				}
			});
    	
    }


	/**
	 * Shows the item block in place of the ad. The checkbox is tagged with the row position, and
	 * its initial state comes from the favourites for id. A click listener is used instead of a
	 * checked-change listener, so the setChecked call here does not fire the callback. A click
	 * reports the state after the toggle.
	 */
	public void setChekBox(final String id, final int position, final CompoundButton.OnCheckedChangeListener chekBoxListener) {
		statAdLinLayout.setVisibility(View.GONE);
		contentText.setVisibility(View.VISIBLE);
		checkBox.setTag(position);
		checkBox.setChecked(Application.getInstance().getPreferensed().inFavor(id));
		checkBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chekBoxListener.onCheckedChanged(checkBox, checkBox.isChecked());
			}
		});
	}

	/**
	 * Clears the row for reuse. Text of 200 or more characters is cut to its first 200 characters
	 * and the "more" label is shown. For example, 250 characters show 200 plus the label, and
	 * exactly 200 characters also show the label. The cut is applied to the raw string before
	 * Html.fromHtml.
	 */
	protected void setText(String text) {
		listImg.removeAllViews();
		contentText.setText("");
		contentsLinLayout.setVisibility(View.VISIBLE);
		if (text.length() >= 200) {
			text = text.substring(0, 200);
			nextText.setVisibility(View.VISIBLE);
			try{
				// A typeface failure is only logged, and the text keeps its current font.
				nextText.setTypeface(Application.getInstance().typeface);
			}catch(Exception e){
				Log.d("sd", "sd");
			}
		} else {
			nextText.setVisibility(View.GONE);
		}
		// Text that is blank after trimming hides contentText. Nothing here shows it again;
		// setChekBox does.
		if (text.trim().length() > 0){
			try{
				contentText.setTypeface(Application.getInstance().typeface);
			}catch(Exception e){
				Log.d("sd", "sd");
			}
		    contentText.setText(Html.fromHtml(text));
		} else {
			contentText.setVisibility(View.GONE);
		}
	}

	/**
	 * Each element of imgNew is either an array of {photo, height} objects or an object mapping
	 * photo URLs to heights, and both end up in the array form. For example, {"a.jpg":300} becomes
	 * [{"photo":"a.jpg","height":300}]. Every image view gets the same view id, taken from the id
	 * argument. A bad entry is logged and skipped, and the other entries are still shown.
	 */
	public void setImg(final JSONArray imgNew, final int id) {
		// Cleared once, so the images of every element are shown.
		listImg.removeAllViews();
		for (int j = 0; j< imgNew.length(); j++){
			try {
				Object itemImg = imgNew.get(j);
				JSONArray img = null;
				if ( itemImg instanceof JSONArray){
					img = imgNew.getJSONArray(j);
				}
				// an object maps photo urls to heights
				if ( itemImg instanceof JSONObject){
					 JSONObject imgHeights = imgNew.getJSONObject(j);
					     Iterator<String> keys = imgHeights.keys();
					     img = new JSONArray();
					     while (keys.hasNext()){
					         JSONObject imgObject = new JSONObject();
					         String key = keys.next();
					         imgObject.put("photo", key);
					         imgObject.put("height", imgHeights.get(key));
					         img.put(imgObject);
					     }
				}
				
				for (int i =0; i<img.length(); i++){
					StretchyImageView imgItem = new StretchyImageView(ctx);
					try {
						imgItem.setId(id);
						JSONObject image = img.getJSONObject(i);
						String height = image.getString("height");
						// The height string has to parse as a number. Its rounded value does not
						// change the layout params set below.
						Float fl = Float.valueOf(height);
						long rdheight = Math.round(fl);
						imgItem.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						imgItem.setPadding(0,5, 0, 5);
						// Views are added before their images load, so their order on screen
						// follows the array order, not the order in which loads finish.
						listImg.addView(imgItem);
						setImg(image.getString("photo"), imgItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Starts an asynchronous load of the URL into the view. The listener only logs the load
	 * events.
	 */
	public void setImg(String img, StretchyImageView imageView) {
        	ImageLoader.getInstance().displayImage(img, imageView, new ImageLoadingListener() {
		    @Override
		    public void onLoadingStarted(String imageUri, View view) {
		        Log.d("ImageLoader", "onLoadingStarted");
		    }
		    @Override
		    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		        Log.d("ImageLoader", "onLoadingFailed");
		    }
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		    @Override
		    public void onLoadingCancelled(String imageUri, View view) {
		        Log.d("ImageLoader", "onLoadingCancelled");
		    }
		});
	}
	
	
	/**
	 * Shows the ad block and hides the item block. A null ad, or one without "package", switches
	 * back at once. A failed image load also switches back, and a completed load reports an ad
	 * view for the package. A missing "img", "name" or "descr" ends setup in the catch block, with
	 * the ad block still visible.
	 */
	public void setStatAd(JSONObject statAd) {
		this.statAd = statAd;
		statAdLinLayout.setVisibility(View.VISIBLE);
		contentsLinLayout.setVisibility(View.GONE);
		try{
			if (this.statAd == null){
				Log.d("sd", "sd");
				statAdLinLayout.setVisibility(View.GONE);
				contentsLinLayout.setVisibility(View.VISIBLE);
				return;
			}
			if (!this.statAd.has("package")){
				Log.d("sd", "sd");
				statAdLinLayout.setVisibility(View.GONE);
				contentsLinLayout.setVisibility(View.VISIBLE);
				return;
			}
			adPackage = this.statAd.getString("package");
        	ImageLoader.getInstance().displayImage(statAd.getString("img"), statAdImageView, new ImageLoadingListener() {
			    @Override
			    public void onLoadingStarted(String imageUri, View view) {
			    }
			    @Override
			    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			    	statAdLinLayout.setVisibility(View.GONE);
			    	contentsLinLayout.setVisibility(View.VISIBLE);
			    }
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
					// stat ad show
					Application.getInstance().showStatAdView(adPackage);
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
        	headStartAd.setText(statAd.getString("name"));
        	bodyStartAd.setText(statAd.getString("descr"));
        	statAdLinLayout.setClickable(true);
        	// The package is read back from the tag at click time, so the listener does not depend
        	// on the ad object.
        	statAdLinLayout.setTag(statAd.getString("package"));
        	
        	OnClickListener clickListener = new OnClickListener()
        	{
    			@Override
    			public void onClick(View v) {
    				if (v.getTag()==null){
    					return;
    				}
    				String pack = v.getTag().toString();
    				// Opens the store page for the package. FLAG_ACTIVITY_NEW_TASK is needed
    				// because ctx may not be an Activity.
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pack));
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				ctx.startActivity(intent);
    				Application.getInstance().showStatAdClick(pack);
    			}
        	};
        	statAdLinLayout.setOnClickListener(clickListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Attaches only while the item block is not GONE, so a row showing an ad gets no item click.
	 * This means it belongs after setStatAd. Both blocks carry the row position as their tag for
	 * the shared listener.
	 */
	public void setOnClickLists(int position, OnClickListener clickListener) {
		if (contentsLinLayout != null && contentsLinLayout.getVisibility() != View.GONE) {
	        contentsLinLayout.setClickable(true);
	        contentsBigLinLayout.setClickable(true);
	        contentsLinLayout.setOnClickListener(clickListener);
	        contentsBigLinLayout.setOnClickListener(clickListener);
	        contentsLinLayout.setTag(position);
	        contentsBigLinLayout.setTag(position);
		}
	}

	/**
	 * Each click builds the share data from the app name, the given text and a store link made
	 * from the progectPackage string.
	 */
	public void setShare(final String text, final JSONArray imgUrlArray) {
    	imgShare.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View arg0) {
		    	sh = new Share();
		    	EntityInfo ei = new EntityInfo();
		    	ei.title = Application.getInstance().getString(R.string.app_name);
		    	ei.description = text;	
		    	ei.link = "https://play.google.com/store/apps/details?id="+Application.getInstance().getString(R.string.progectPackage);
		    	sh.showShareDialog(Application.getInstance().getApplicationContext(), ei);
		    }
		});
	}
}
