/*
 * Shows a paged list of wall posts for the selected set of groups, or the saved favorites.
 * onCreateView wires up the list, a next-page button and a retry layout. It then starts a load or
 * shows favorites, depending on the "event" intent extra. createdInterface runs loadContent on a
 * background thread, which fetches posts for each group in idcats, stores them in MagicContent and
 * posts updateProgress or errorLoadingProgress to the main-thread handler. index is the shared
 * paging offset: the next button advances it by page, and passing clear=true resets it to 0.
 */
package com.cyroza.femalethings;

import melrito.rateus.RateUsManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.startad.lib.utils.Utils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends Fragment {

    /**
     * Shared instance handed out by getInstance; the public constructor still allows more
     * instances.
     */
    private static ContentFragment singleton;
    /**
     * Loader thread, reused until it has been started once, after which createdInterface replaces
     * it.
     */
    private Thread myThread;
    private JSONArray arrGroup;
    private ListView listViewContent;
    private ProgressBar progressBar;
    private Button buttonNext;
    private Button buttonRebild;
    private ContentListAdapter adapter;
    private UrlLoader urlLoader;

    private boolean inStartTimer = false;
    private Handler handler;
    private LinearLayout adMobView;
    private LinearLayout errorLayout;
    private Activity mActivity;


    /**
     * Scroll snapshot written by onScroll: first visible row, visible row count and total rows.
     */
    protected int oldItem = 0;
    protected int visiblItem;
    protected int count;
    protected int pp;
    /**
     * Offset sent with every group's wall request; 0 means the first page.
     */
    protected int index = 0;
    /**
     * Step added to index for each next-page tap.
     */
    protected int page = 20;
    private int currentCount;
    /**
     * Key of the current group set; "-1" selects favorites, and empty means it has not yet been
     * read from the intent.
     */
    private String idcats = "";

    public static ContentFragment getInstance() {
        if (singleton == null) {
            singleton = new ContentFragment();
        }
        return singleton;
    }

    /**
     * Hides the list and loads the next page without resetting, e.g. index 0 becomes 20.
     */
    View.OnClickListener nextContent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            buttonNext.setVisibility(View.GONE);
            listViewContent.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            index = index + page;
            createdInterface(false);
        }
    };

    public ContentFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        listViewContent = (ListView) rootView.findViewById(R.id.listViewContent);
        adMobView = (LinearLayout) rootView.findViewById(R.id.adMob);
        adapter = new ContentListAdapter(getActivity());
        listViewContent.setAdapter(adapter);

        urlLoader = new UrlLoader();
        buttonNext = (Button) rootView.findViewById(R.id.buttonNext);
        buttonRebild = (Button) rootView.findViewById(R.id.buttonRebild);

        buttonNext.setVisibility(View.GONE);

        buttonNext.setOnClickListener(nextContent);

        errorLayout = (LinearLayout) rootView.findViewById(R.id.errorLayout);
        errorLayout.setVisibility(View.GONE);
        buttonRebild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createdInterface(true);
            }
        });

        listViewContent.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Log.d("Scroll", "onScrollStateChanged: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Application.getInstance().initInterstitialAd();
                if (getActivity() == null) return;
                oldItem = firstVisibleItem;
                visiblItem = visibleItemCount;
                count = totalItemCount;

                // While the action bar title equals the favorites string, no position is saved and
                // the next button keeps its state.
                if (((ActionBarActivity) (getActivity())).getSupportActionBar().getTitle().toString().
                        equalsIgnoreCase(getResources().getString(R.string.favor))) return;


                // Saved per group set so updateProgress can scroll back to it after a reload.
                MagicContent.getInstance().setPosition(idcats, oldItem);

                // At the bottom, e.g. first 15 + visible 5 >= total 20, the button appears and the
                // list gets 50dp of bottom padding so the button does not cover the last row.
                if (visiblItem + oldItem >= count) {
                    listViewContent.setPadding(0, 0, 0, Utils.convertDpToPixel(50, getActivity())); //** Отступ снизу 50 для кнопки
                    buttonNext.setVisibility(View.VISIBLE);
                } else {
                    listViewContent.setPadding(0, 0, 0, Utils.convertDpToPixel(0, getActivity())); //** Отступ снизу 0
                    buttonNext.setVisibility(View.GONE);
                }
                Log.d("scrollPosition", "oldItem [" + String.valueOf(oldItem) + "]  | visiblItem [" + String.valueOf(visiblItem)
                        + "]  | count [" + String.valueOf(count) + "]");
            }
        });

        // Created on the main thread, so the runnables the loader posts run on the UI thread.
        if (handler == null) handler = new Handler();

        // The extra is read only when idcats is empty. onDestroyView clears it, so a re-created
        // view reads the launching intent again.
        if (idcats.length() == 0 && getActivity() != null) idcats = getActivity().getIntent().getStringExtra("event");

        // Any key but "-1" starts a fresh load from offset 0; "-1" shows favorites without a
        // network load.
        if (!idcats.equalsIgnoreCase("-1")) {
            buttonNext.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            listViewContent.setVisibility(View.GONE);
            createdInterface(true);
        } else {
            buttonNext.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            listViewContent.setVisibility(View.VISIBLE);
            this.setContentFragment(-1);
        }
        return rootView;
    }


    Runnable loadContent = new Runnable() {
        public synchronized void run() {
            try {
                // Loads run one at a time. index and idcats are read once: that same offset is used
                // for every group's wall request, and the page is stored under the group set it was
                // loaded for, even if another one is selected meanwhile.
                int offset = index;
                String cats = idcats;
                arrGroup = Application.getInstance().getGroupByTag(cats);
                // Spreads about 25 posts across the groups, rounding up: 4 groups give ceil(6.25)
                // = 7 per group, 28 in total. With no groups the loop does not run and an empty
                // page is stored.
                currentCount = (int) Math.ceil(25.0 / arrGroup.length());
                JSONArray allContent = new JSONArray();

                for (int i = 0; i < arrGroup.length(); i++) {
                    // A malformed or error response skips only that group; the other groups still
                    // contribute.
                    try {
                        String url = "http://api.vk.com/method/wall.get?v=5.7&filter=owner&format=json&owner_id=" +
                                arrGroup.get(i) + "&offset=" + offset + "&count=" + currentCount + "&extended=0";

                        String resp = urlLoader.loadUrlData(url);
                        JSONObject result = new JSONObject(resp);
                        JSONArray items = result.getJSONObject("response").getJSONArray("items");
                        //** Сортировка
                        JSONArray newJArray = JSONUtil.sort(items, null);
                        // Each group's items are appended as one block in sorted order, so posts
                        // stay grouped by source group.
                        for (int j = 0; j < items.length(); j++) allContent.put(newJArray.getJSONObject(j));
                    } catch (JSONException r) {
                        Log.d("sd", "sd");
                    }
                }

                // Stored under cats and index; updateProgress reads it back using the current
                // idcats and index.
                MagicContent.getInstance().setContent(allContent, cats, index);
                handler.post(updateProgress);

            } catch (IOException e) {
                // An I/O error drops the whole page and shows the retry layout. Clearing myThread
                // makes the next createdInterface build a new thread.
                handler.post(errorLoadingProgress);

                if (myThread != null) {
                    myThread.interrupt();
                    myThread = null;
                }
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the retry layout, whose button calls createdInterface(true) and restarts from offset
     * 0.
     */
    Runnable errorLoadingProgress = new Runnable() {
        public void run() {
            if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                listViewContent.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Runs on the main thread after a successful load: it replaces the adapter contents with the
     * stored page, shows the banner and restores the saved scroll position.
     */
    Runnable updateProgress = new Runnable() {
        public void run() {
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            listViewContent.setVisibility(View.VISIBLE);
            JSONArray content = MagicContent.getInstance().getContent(idcats, index);
            ((ContentListAdapter) listViewContent.getAdapter()).setContent(content, index);

            Application.getInstance().showAd(adMobView);

            //** Устанавливаем последнюю позицию скролла
            int position = MagicContent.getInstance().getPosition(idcats);
            ((ContentListAdapter) listViewContent.getAdapter()).notifyDataSetChanged();
            listViewContent.smoothScrollToPosition(position);
            listViewContent.setSelection(position);
        }
    };

    /**
     * clear=true restarts from offset 0; false keeps the index set by the next button.
     */
    public void createdInterface(boolean clear) {
        Application.getInstance().initInterstitialAd();
        if (clear) index = 0;
        if (myThread == null) {
            myThread = new Thread(null, loadContent, "loadContent");
        }

        listViewContent.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        buttonNext.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);


        // A Thread can be started only once, and a second start throws
        // IllegalThreadStateException, so the catch builds a fresh thread for each load after the
        // first.
        try {
            myThread.interrupt();
            myThread.start();
        } catch (Exception e) {
            myThread = new Thread(null, loadContent, "loadContent");
            myThread.start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With mActivity null, setContentFragment skips the rate prompt while no view exists.
        mActivity = null;
        idcats = "";
    }

    /**
     * position indexes the parallel arrayProgectId and arrayText resources; -1 shows favorites and
     * 1000 returns at once.
     */
    public void setContentFragment(final int position) {
        //** Отображаем рейт
        if (position == 1000) return;
        if (mActivity != null) {
            RateUsManager rateUsManager = new RateUsManager(getResources().getString(R.string.urlRate), 20);
            rateUsManager.showIfAlreadyTime(mActivity);
        }

        if (position >= 0) {
            String newIdcats = getResources().getStringArray(R.array.arrayProgectId)[position];
            String newTitle = getResources().getStringArray(R.array.arrayText)[position];
            Application.getInstance().sendGAnalitics(newTitle);
            // Reselecting the current group set still sends analytics but does not reload.
            if (idcats.equalsIgnoreCase(newIdcats)) return;
            ((ContentListAdapter) listViewContent.getAdapter()).setContent(null, index);
            Application.getInstance().initInterstitialAd();

            // The key changes before createdInterface so that the loader reads the new set.
            idcats = newIdcats;
            createdInterface(true);

        } else if (position == -1) {
            JSONArray jArr = Application.getInstance().getPreferensed().getFavoritesList();

            if (listViewContent != null) listViewContent.setVisibility(View.VISIBLE);
            if (progressBar != null) progressBar.setVisibility(View.GONE);

            // An empty favorites list only shows a toast and leaves the list contents unchanged.
            if (jArr.length() == 0) {
                Toast.makeText(Application.getInstance().getApplicationContext(), "Список избранного пуст", Toast.LENGTH_SHORT).show();
            } else if (listViewContent != null && listViewContent.getAdapter() != null) {
                ((ContentListAdapter) listViewContent.getAdapter()).setContent(jArr);
            }

        }
    }

}
