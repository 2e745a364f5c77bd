/*
 * Shows one item passed as a JSON string in the "item" extra: its "text" is rendered as HTML, and
 * each entry of the first array under "photo" becomes a StretchyImageView loaded through
 * ImageLoader. Three buttons act on what is on screen. Share sends the raw text to a Share dialog.
 * Save-image renders each image view to a JPEG, and save-all renders the whole content layout to
 * one JPEG; both write into a folder under external storage and then send a media-scan broadcast.
 * The checkbox shows and toggles favourite status through the Application's preferences, using the
 * item's "id". A missing extra or any failure while building the screen finishes the activity.
 */
package com.cyroza.femalethings;

import melrito.share.EntityInfo;
import melrito.share.Share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity{
    /**
     * Parsed item. The favourite toggle passes the whole object to chekedFavor, while the initial
     * check state is looked up by its "id".
     */
    private JSONObject jObj;
    /**
     * Value of "text", which may hold HTML. The share dialog gets this raw string, while the
     * TextView gets it converted.
     */
    private String text;
    private String tag;
    private String item;
    private TextView contentText;
    private Intent intent;
    private LinearLayout listImg;
    private LinearLayout contentsLinLayout;
    protected CheckBox checkBox;
    private ImageView imgShare;
    private ImageView imgSaveAll;
    private LinearLayout contentsBigLinLayout;
    private Share sh;
    private ImageView imgSaveImg;

    /**
     * Not registered as an OnCheckedChangeListener: the checkbox click handler in onCreate calls
     * it directly, so the setChecked call that restores the saved state does not write to
     * favourites.
     */
    CompoundButton.OnCheckedChangeListener chekBoxListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(compoundButton!=null){
                Application.getInstance().getPreferensed().chekedFavor(jObj, b);
            }

        }
    };

    protected Context getContext(){
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or they all return null.
        setContentView(R.layout.activity_dialog);
        listImg=(LinearLayout)findViewById(R.id.listImg);
        contentText=(TextView)findViewById(R.id.contentText);
        contentsLinLayout=(LinearLayout)findViewById(R.id.contentsLinLayout);
        checkBox=(CheckBox)findViewById(R.id.checkBox);
        imgSaveImg=(ImageView)findViewById(R.id.imgSaveImg);
        intent =getIntent();
        item = intent.getStringExtra("item");
        tag=intent.getStringExtra("tag");
        // finish() does not stop this method; the else branch is what keeps the rest from running
        // on a null extra.
        if(item==null){
            finish();
        }else{
            // Any exception in this block, such as bad JSON or a missing "text" or "id", finishes
            // the activity, even when some views and listeners are already set up.
            try {
                jObj = new JSONObject(item);
                text = jObj.getString("text");
                if (jObj.has("photo")) {
                    // Only the first inner array is used. "photo" holds an array of arrays whose
                    // entries are objects with a "photo" URL string, so
                    // [[{"photo":u1},{"photo":u2}]] yields two image views.
                    JSONArray img = jObj.getJSONArray("photo").getJSONArray(0);
                    StretchyImageView imgItem;
                    for (int i = 0; i < img.length(); i++) {
                         imgItem = new StretchyImageView(this);
                        try{
                        // The view is added before its URL is read, so an entry that is not an
                        // object or lacks "photo" leaves an empty view in the list while the loop
                        // goes on to the next entry.
                        imgItem.setId(i);
                        imgItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        listImg.addView(imgItem);
                        setImg(img.getJSONObject(i).getString("photo"), imgItem);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    // With an empty array the save-image button is hidden but the image list stays
                    // visible, unlike the no-"photo" case below.
                    if(img.length()==0){
                        imgSaveImg.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imgSaveImg.setVisibility(View.INVISIBLE);
                    listImg.setVisibility(View.GONE);

                }
                // Cleared here and only filled or hidden near the end of the block.
                contentText.setText("");
                contentsLinLayout.setVisibility(View.VISIBLE);
                imgShare=(ImageView)findViewById(R.id.imgShare);
                contentsBigLinLayout=(LinearLayout)findViewById(R.id.contentsBigLinLayout);
                imgShare.setClickable(true);
                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new Share is built on each tap. The description is the raw text, not
                        // the HTML-rendered version.
                        sh=new Share();
                        EntityInfo e=new EntityInfo();
                        e.title=Application.getInstance().getString(R.string.app_name);
                        e.description=text;
                        e.link="https://play.google.com/store/apps/details?id="+Application.getInstance().getString(R.string.progectPackage);
                        sh.showShareDialog(Application.getInstance().getApplicationContext(), e);
                    }
                });
                imgSaveAll=(ImageView)findViewById(R.id.imgSaveAll);
                imgSaveAll.setClickable(true);
                imgSaveImg.setClickable(true);
                imgSaveImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            String folderToSave = getResources().getString(R.string.folder);
                            String extr = Environment.getExternalStorageDirectory().toString();
                            Bitmap bm;
                            FileOutputStream fos;
                            int count;
                            String fileName;
                            View item;
                            StretchyImageView itemImg;
                            // Walks the list's children instead of the JSON, so what is saved is
                            // exactly the views added above.
                            count=DialogActivity.this.listImg.getChildCount();
                            v.setDrawingCacheEnabled(false);
                            DialogActivity.this.contentsBigLinLayout.setDrawingCacheEnabled(false);
                            for (int i=0;i<count;i++){
                                item=DialogActivity.this.listImg.getChildAt(i);
                                if(item!=null && item instanceof StretchyImageView){
                                    v.buildDrawingCache(false);
                                    itemImg=(StretchyImageView)item;
                                    itemImg.setDrawingCacheEnabled(false);
                                    // Each image is captured at its current on-screen size. A view
                                    // not yet laid out has width or height 0, so createBitmap
                                    // throws and the catch below ends the loop, keeping files
                                    // already written.
                                    bm=viewToBitmap(itemImg,itemImg.getWidth(),itemImg.getHeight());
                                    Time time = new Time();
                                    time.setToNow();
                                    // Time fields after the year are zero-padded, so hour 9, minute
                                    // 5, second 3 contribute "090503". Time.month is 0-based. The
                                    // "_" plus child index keeps names distinct within one second.
                                    fileName = String.format("%d%02d%02d%02d%02d%02d_%d.jpg", time.year, time.month, time.monthDay, time.hour, time.minute, time.second, i);
                                    // The result of mkdirs is not checked; if the folder cannot be
                                    // made, the FileOutputStream below throws into the error
                                    // toast.
                                    File file = new File(extr + "/" + folderToSave);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    File f = new File(file.getAbsolutePath(),fileName);
                                    fos = new FileOutputStream(f);
                                    // Written at quality 100 and closed before the bitmap is
                                    // recycled, so each image's memory is freed before the next is
                                    // rendered.
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                    bm.recycle();
                                    System.gc();
                                    // The scan broadcast has the media store index the new file so
                                    // gallery apps can list it.
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(f);
                                    mediaScanIntent.setData(contentUri);
                                    Application.getInstance().sendBroadcast(mediaScanIntent);
                                    item.destroyDrawingCache();
                                    v.destroyDrawingCache();
                                    // Shown once per saved image, so three images give three
                                    // success toasts.
                                    Toast.makeText(DialogActivity.this.getContext(), "Сохранение прошло успешно", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                        catch (Exception e){
                            Toast.makeText(DialogActivity.this.getContext(), "Ошибка сохранения", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Captures the whole content layout, text and images together, as one JPEG named
                // like the per-image files but without the index suffix.
                imgSaveAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileOutputStream out = null;
                        String fileName;
                        Bitmap bitmap =viewToBitmap(contentsBigLinLayout,contentsBigLinLayout.getWidth(),contentsBigLinLayout.getHeight());
                        String folderToSave = getResources().getString(R.string.folder);
                        try {
                            String extr = Environment.getExternalStorageDirectory().toString();
                            Time time = new Time();
                            time.setToNow();
                            fileName = String.format("%d%02d%02d%02d%02d%02d.jpg", time.year, time.month, time.monthDay, time.hour, time.minute, time.second);
                            File file = new File(extr + "/" + folderToSave);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File f = new File(file.getAbsolutePath(),fileName);
                            out = new FileOutputStream(f);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            bitmap.recycle();

                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(f);
                            mediaScanIntent.setData(contentUri);
                            Application.getInstance().sendBroadcast(mediaScanIntent);

                            Toast.makeText(getApplicationContext(), "Сохранение прошло успешно",Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Ошибка сохранения", Toast.LENGTH_SHORT).show();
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
                // Uses the shared typeface only when Application provides one; otherwise the
                // layout's default stays.
                if (Application.getInstance().getTypefaced() != null) {
                    Typeface tf = Application.getInstance().getTypefaced();
                    contentText.setTypeface(tf);
                }
                // Whitespace-only text hides the TextView instead of leaving an empty gap.
                if (text.trim().length() > 0) {
                    contentText.setText(Html.fromHtml(text));
                } else {
                    contentText.setVisibility(View.GONE);
                }
                // Restores the saved state before the click listener is attached. getString throws
                // if the item has no "id", which finishes the activity through the outer catch.
                checkBox.setChecked(Application.getInstance().getPreferensed().inFavor(jObj.getString("id")));
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // By the time onClick runs, the checkbox has already toggled, so isChecked
                        // gives the new value to store.
                        chekBoxListener.onCheckedChanged(checkBox, checkBox.isChecked());
                    }
                });
            } catch (Exception e) {
                finish();
            }
        }

    }
    /**
     * Draws the view at its own origin into a new ARGB_8888 bitmap of the given size at 4 bytes
     * per pixel, so a 1080 by 600 view takes 2,592,000 bytes. Width and height must both be above
     * zero. The caller owns the bitmap and recycles it after compressing.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * displayImage loads the URL asynchronously and sets the result on the view when ready. The
     * shared ImageLoader must have been initialised with a configuration first, or it throws.
     */
    public void setImg(String img, final StretchyImageView imageView){
        ImageLoader.getInstance().displayImage(img, imageView);
    }

}
