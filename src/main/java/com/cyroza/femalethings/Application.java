/*
 * Process-wide singleton that sets up image loading, analytics and the font at startup, and gives
 * the rest of the app helpers for ads, URLs, notifications, hashing and saving pictures. onCreate
 * stores the instance for getInstance, configures the shared ImageLoader, then starts a background
 * thread running loadStatAd, which fetches a JSON ad list and leaves one chosen entry in adRequest
 * for getAdRequest. Banner and interstitial display is gated by the loadSmalAd and loadFullAd
 * flags, and ctShowAdTimer clears loadFullAd every three minutes so initInterstitialAd may load
 * again. Preferences and group data are created on first use and then kept in fields.
 */
package com.cyroza.femalethings;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.startad.lib.SADView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Application extends android.app.Application {

    /**
     * Assigned in onCreate, so getInstance returns null if called before the platform has created
     * the application.
     */
    private static Application singleton;

    /**
     * Filled by the loadStatAd thread; stays null until that run finishes, and for good if loading
     * or parsing fails or no item has priority 1, 2 or 3.
     */
    private JSONObject adRequest;

    private Typeface tf;

    private UrlLoader urlLoader;

    private Handler handler;

    public Typeface typeface;

    public SADView startAdView = null;

    private String statAdUrl;

    /**
     * Google analytics
     */
    private GoogleTracked gTracked;

    protected Bundle outStateMenuFragment;

    /**
     * Maps screen keys to the category ids that getUrl puts into content URLs.
     */
    private HashMap<String,String> progectListCategories;

    /**
     * Group data read from preferences on the first getGroupByTag call and reused for every later
     * call.
     */
    private JSONObject objectGroup;

    private InterstitialAd interstitial;

    private AdView mAdView;

    private SharedPreferensed preferensed;

    private Thread myThreadStatAd;

    public static Application getInstance() {
        return singleton;
    }

    private Boolean inFirstLoad = false;

    public HashMap<String, String> getProgectCategories(){

        return this.progectListCategories;

    }

    private int distinity;
    private NotificationManager notifManager;

    /**
     * Current content language
     */
    protected String currentLang = "ru";

    boolean debug = false;

    private final long startTime    = 3*60*1000;
    private final long interval   = 60*1000;

    /**
     * Set when an interstitial load starts and cleared by ctShowAdTimer, so at most one load
     * begins per three-minute cycle.
     */
    public boolean loadFullAd = false;

    /**
     * Set once a banner is opened, after which showAd hides its layout instead of building another
     * banner.
     */
    public boolean loadSmalAd = false;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Must run before anything that calls getInstance during startup.
        singleton = this;

        this.progectListCategories = new HashMap<String, String>();

        this.progectListCategories.put("newbtn","new");
        this.progectListCategories.put("best","best");
        this.progectListCategories.put("random","rand");
        this.progectListCategories.put("musli","543283976a96e21c05000001");
        this.progectListCategories.put("ourworld","543283366a96e2e819000000");
        this.progectListCategories.put("moda","543283d96a96e2e819000001");
        this.progectListCategories.put("logicitem","543280ac6a96e21c05000000");

        /**
         * Set {STAT AD}
         * **/
        String urlContent = getResources().getString(R.string.urlStatAd);
        this.statAdUrl = String.format(urlContent, getResources().getString(R.string.progectPackage), currentLang);

        // A 2 MB LRU memory cache plus RGB_565 bitmaps (2 bytes per pixel) keeps decoded images
        // small; disk cache holds up to 50 MB and 100 files.
        int memoryCacheSize = 2 * 1024 * 1024;
        final int DISK_CACHE_SIZE = (50 * 1024 * 1024);

        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(4)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .diskCacheExtraOptions(480, 800, null)
                .diskCacheSize(DISK_CACHE_SIZE)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.loading)
                        .showImageOnLoading(getResources().getDrawable(R.drawable.loading))
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .build()
                )
                .writeDebugLogs()
                .build();

        // ImageLoader must be initialised before any screen displays an image through it.
        ImageLoader.getInstance().init(config);
        ImageLoader.getInstance().handleSlowNetwork(true);
        gTracked = new GoogleTracked(getApplicationContext());

        this.myThreadStatAd = new Thread(null, this.loadStatAd, "loadContent");

        urlLoader = new UrlLoader();
        handler = new Handler();
        // The thread must start only after urlLoader is assigned above, because loadStatAd calls
        // urlLoader on that thread. Starting it earlier risks a NullPointerException.
        myThreadStatAd.start();

        try{
            // If the asset cannot be loaded, both tf and typeface stay null, so callers of
            // getTypefaced must handle null.
            this.typeface = this.tf = Typeface.createFromAsset(getAssets(), "fonts/cambria.ttf");
        }catch (Exception e){

        }
    }

    public  Typeface getTypefaced(){
        return this.tf;
    }

    public void sendGAnalitics(String name){
        // The name is lowercased and prefixed, so "Main" is sent as "al_main" in an appview hit.
        name = "al_"+name.toLowerCase();
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "appview");
        hitParameters.put("&cd", name);

        if(gTracked != null){
            gTracked.getTracker().send(hitParameters);
        }
    }

    /**
     * Returns the lowercase hex digest of txt under the given algorithm name, or null if that
     * algorithm is unavailable.
     */
    public static String getHash(String txt, String hashType) {
        try {
            MessageDigest md = MessageDigest.getInstance(hashType);
            byte[] array = md.digest(txt.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing 0x100 forces three hex digits so the leading zero survives: byte 0x0A
                // becomes "10a", and substring(1,3) keeps "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.d("sd", "Sd");
            return null;
        }
    }

    /**
     * Registers a timestamped .jpg path under dirSaved in MediaStore and asks the media scanner to
     * scan it; returns false if the URL is malformed or any step throws.
     */
    protected Boolean savePicture(int iterator, String imgUrl, String dirSaved) {

        Time now = new Time();
        now.setToNow();
        try {
            File newDir = new File(dirSaved);
            if (!newDir.exists()) {
                newDir.mkdirs();
            }

            // Time.month is zero-based and no field is zero-padded, so parts of varying width are
            // joined; iterator keeps names apart for several saves within the same second.
            String month = Integer.toString(now.month);
            String day = Integer.toString(now.monthDay);
            String hours =Integer.toString( now.hour);
            String minute= Integer.toString(now.minute);
            String seconds= Integer.toString(now.second);
            String iter = Integer.toString(iterator);
            String year = Integer.toString(now.year);

            String name = year + month + day + hours + minute + seconds + iter + ".jpg";
            File imageFile = new File(dirSaved + "/" + name);

            // only checks that the image address is a well-formed URL
            try {
                new URL(imgUrl);
            } catch (Exception e){
                System.out.println(e);
                return false;
            }

            ContentValues image = new ContentValues();

            image.put(MediaStore.Images.Media.TITLE, name);
            image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            image.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());

            ContentResolver resolver = getContentResolver();
            // The returned uri is what the scan broadcast refers to; the row's DATA column points
            // at imageFile.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            e.printStackTrace();
            return  false;
        }

        return true;
    }


    /**
     * Both bounds are inclusive: min 1, max 3 gives nextInt(3) in 0..2, plus 1, so 1..3; max below
     * min makes nextInt throw.
     */
    public Integer getRandom(int min, int max){
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }


    private String testDevise = "A2C5D5727E18A01BEC44AF7FD4CC4F16";

    public JSONObject getAdRequest(){
        return this.adRequest;
    }


    private boolean statAdViewSent = false;

    /**
     * Only the first call per process sends a view event; later calls do nothing because
     * statAdViewSent stays true.
     */
    public void showStatAdView(String pack){

        if(!statAdViewSent){
            statAdViewSent = true;

            gTracked.getTrackerStatAd().send(new HitBuilders.EventBuilder()
                    .setCategory(pack)
                    .setAction("view")
                    .setLabel(getResources().getString(R.string.progectPackage)).build());
        }
    }

    /**
     * Unlike showStatAdView, every call sends a click event.
     */
    public void showStatAdClick(String pack){

            gTracked.getTrackerStatAd().send(new HitBuilders.EventBuilder()
                    .setCategory(pack)
                    .setAction("click")
                    .setLabel(getResources().getString(R.string.progectPackage)).build());

    }

    /**
     * Created on first use and reused afterwards.
     */
    public SharedPreferensed getPreferensed(){

        if(preferensed == null){
            preferensed = new SharedPreferensed(getApplicationContext());
        }

        return preferensed;
    }

    private boolean portaint = false;

    private boolean adTimerStarted = false;


    /**
     * If a banner was already opened, hides the layout; otherwise replaces the layout's children
     * with a fresh banner, and any exception leaves the layout as it was.
     */
    public void showAd(LinearLayout layout){

        if(loadSmalAd){
            if (layout != null){
                layout.setVisibility(View.GONE);
            }
        }else{
         if (layout != null){
            try{
                mAdView = new AdView(getApplicationContext());
                mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
                mAdView.setAdListener(new AdListener(){

                    @Override
                    public void onAdOpened() {

                        super.onAdOpened();

                        loadSmalAd = true;
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }
                });


                AdSize size = AdSize.BANNER;
                // A distinity of 160 selects the wider full banner; every other value keeps the
                // standard banner.
                if(distinity == 160){
                    size = AdSize.FULL_BANNER;
                }

                mAdView.setAdSize(size);

                AdRequest request = new AdRequest.Builder().build();

                mAdView.loadAd(request);


                layout.removeAllViews();

                layout.addView(mAdView);

                mAdView.loadAd(request);
            }catch (Exception e){

            }
         }
      }
    }
    public void initInterstitialAd(){

        // adTimerStarted ensures the three-minute reset timer is started only once per process.
        if(!adTimerStarted){
            adTimerStarted = true;
            ctShowAdTimer.start();
        }


        // Skipped while loadFullAd is true, so repeated calls within a cycle do not request
        // another interstitial.
        if(!loadFullAd){
            loadFullAd = true;
            interstitial = new InterstitialAd(getApplicationContext());
            interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_full));
            interstitial.setAdListener(new AdListener(){

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if(interstitial.isLoaded()){
                        // Shows the loaded interstitial after a 1.5-second countdown rather than
                        // at once; the 100 ms ticks do nothing.
                        CountDownTimer ctImmShowTimer = new CountDownTimer(1500, 100) {

                            @Override
                            public void onTick(long millisUntilFinished){
                            }
                            @Override
                            public void onFinish(){
                                interstitial.show();
                            }
                        };
                        ctImmShowTimer.start();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });

            AdRequest request = new AdRequest.Builder().build();
            interstitial.loadAd(request);
        }
    }

    // allows a new interstitial to be loaded every time it finishes, then restarts itself
    CountDownTimer ctShowAdTimer = new CountDownTimer(startTime, interval){


        @Override
        public void onTick(long millisUntilFinished){
        }
        @Override
        public void onFinish(){
            loadFullAd = false;
            this.start();
        }
    };


    /**
     * Fetches the NotificationManager once and reuses it for later calls.
     */
    public void sendNotif(Notification notification, int id) {

        if(notifManager == null){
            notifManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        }

        // Posting again with the same id replaces the notification already shown under that id.
        notifManager.notify(id, notification);
    }

    public void setSadView(SADView sadView){
        startAdView = sadView;
    }

    public SADView getSadView(){
        return startAdView;
    }

    /**
     * Appends to the host the urlContent template filled with project id, language, category id
     * and page, in that order.
     */
    public String getUrl(String catId, Integer page){

        String url = getResources().getString(R.string.host);
        String urlContent = getResources().getString(R.string.urlContent);
        String endUrl = String.format(urlContent, getResources().getString(R.string.progectId), currentLang, catId, page);
        url += endUrl;

        return url;
    }

    /**
     * Returns the array stored under idcats, or null when that key is absent, since the
     * JSONException is only printed.
     */
    public JSONArray getGroupByTag(String idcats){

        if(objectGroup == null){
            objectGroup = getPreferensed().getListGroup();
        }

        JSONArray jsonArray = null;

        try {
            jsonArray = objectGroup.getJSONArray(idcats);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }


    /**
     * Divides by the density scale: at densityDpi 320 the scale is 320/160 = 2, so 100 px becomes
     * 50 dp.
     */
    public float convertPixelsToDp(float px) {
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    Runnable updateProgress = new Runnable() {
        public void run() {

            // do nothing here
        }
    };

    // picks one ad by priority group: 1 (90% chance), then 2 (70%), then 3
    Runnable loadStatAd= new Runnable() {

        // Runs on myThreadStatAd, so the network call stays off the main thread; it sorts items
        // into three lists by their "prioritet" string, and items with any other value are
        // dropped.
        public void run() {

            String urlContent = getResources().getString(R.string.urlStatAd);
            String endUrl = String.format(urlContent, getResources().getString(R.string.progectPackage), currentLang);

            try {
                String resp = urlLoader.loadUrlData(endUrl);

                try {
                    JSONArray jArr = new JSONArray(resp);
                    JSONArray jOne = new JSONArray();
                    JSONArray jTwo = new JSONArray();
                    JSONArray jThree = new JSONArray();

                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject item = jArr.getJSONObject(i);
                        if(item.getString("prioritet").equalsIgnoreCase("1")){
                            jOne.put(item);
                        }else if(item.getString("prioritet").equalsIgnoreCase("2")){
                            jTwo.put(item);
                        }else if(item.getString("prioritet").equalsIgnoreCase("3")){
                            jThree.put(item);
                        }
                    }

                    if(jOne.length() > 0){
                        // getRandom(0,100) yields 101 values and 91 of them are at most 90, so
                        // priority 1 wins about 90% of the time when such items exist.
                        int randomNum = getRandom(0, 100);

                        int length = jOne.length();

                        if(randomNum <= 90){
                            // Picks 1..length and subtracts 1, giving an index from 0 to length-1
                            // (for length 3: 0, 1 or 2).
                            int intValue = getRandom(1,length);
                            adRequest = jOne.getJSONObject((intValue-1));
                            return;
                        }
                    }

                    if(jTwo.length() > 0){
                        // This draw gives 1..100, so exactly 70 of the 100 values choose a
                        // priority 2 item.
                        int randomNum = (int)(Math.random() * 100 + 1);
                        int length = jTwo.length();
                        if(randomNum <= 70){
                            int intValue = getRandom(1,length);
                            adRequest = jTwo.getJSONObject((intValue-1));
                            return;
                        }
                    }

                    // Reached only when the draws above did not pick an item or their lists were
                    // empty; priority 3 needs no draw.
                    if(jThree.length() > 0){
                        int length = jThree.length();
                        int intValue = getRandom(1,length);
                        adRequest = jThree.getJSONObject((intValue-1));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    };
}
