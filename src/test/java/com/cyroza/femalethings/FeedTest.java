/*
 * Robolectric tests of MainActivity's category feed against the local wall server inherited from
 * WallTest. The list helper waits for the content ListView to be visible with more than one row.
 * The ids helpers collect post ids. The tests cover: order and filtering across a category's
 * groups; appending the next page; switching category while a load is held; the error layout and
 * retry; the drawer; favourites from rows and the menu; and the promo row's text, analytics hits
 * and market link.
 */
package com.cyroza.femalethings;

import static com.cyroza.femalethings.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 7 and 11: the category feed, paging, retry, drawer, favourites and the promo row. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends WallTest {

    private static ListView list(MainActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listViewContent);
        // A first page carries the promo row, so a single row does not yet mean that posts have
        // arrived.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 1);
        return list;
    }

    private static List<String> ids(ListView list) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            JSONObject item = (JSONObject) list.getAdapter().getItem(i);
            // Rows without an id, such as the promo row, are skipped.
            if (item.has("id")) ids.add(item.getString("id"));
        }
        return ids;
    }

    @Test
    public void categoryShowsPromoThenSortedFilteredPostsOfAllItsGroups() throws Exception {
        MainActivity activity = open("best");
        ListView list = list(activity);
        assertEquals("Лучшее", activity.getSupportActionBar().getTitle());
        // Row 0 of a first page is the promo entry.
        assertTrue(((JSONObject) list.getAdapter().getItem(0)).has("typedsstatad"));
        // each wall newest first; pinned 2003 and the repost 3003 are filtered out
        assertEquals(List.of("2002", "2001", "2004", "3001", "3002", "3004", "3005"), ids(list));
        // Position 3 is the third post after the promo row, 2004 in the expected order. getView
        // returns the row itself as an ItemListConteinerAdapter.
        ItemListConteinerAdapter row = (ItemListConteinerAdapter) list.getAdapter().getView(3, null, list);
        assertEquals(1, ((android.view.ViewGroup) row.findViewById(R.id.listImg)).getChildCount());
        assertTrue(((android.view.ViewGroup) row.findViewById(R.id.listImg)).getChildAt(0) instanceof StretchyImageView);
        // The banner container must be shown and must hold an AdView.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adMob).getVisibility());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.adMob)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void nextAppendsTheFollowingPageWithoutRepeats() throws Exception {
        MainActivity activity = open("new");
        ListView list = list(activity);
        int first = ids(list).size();
        // Stops and restarts the activity so that the next page is requested after a lifecycle
        // round trip.
        controller.pause().stop().restart().resume();
        activity.findViewById(R.id.buttonNext).performClick();
        // Waits until the following page has been appended.
        waitFor(() -> ids(list).size() > first);
        List<String> ids = ids(list);
        // Expects 25 ids in all; the HashSet size equal to the list size means none repeats.
        assertEquals(25, ids.size());
        assertEquals(ids.size(), new HashSet<String>(ids).size());

        // 2002 appears in the best feed checked above, so its arrival shows that the drawer's
        // category loaded, again headed by the promo row.
        activity.onNavigationDrawerItemSelected(1);
        waitFor(() -> ids(list).contains("2002"));
        assertTrue(((JSONObject) list.getAdapter().getItem(0)).has("typedsstatad"));
    }

    @Test
    public void choosingAnotherCategoryWhileAPageLoadsKeepsBothCategoriesApart() throws Exception {
        // asked fires once the app's wall.get request reaches the proxy. loaded holds every
        // response back until the category switch has happened.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch loaded = new CountDownLatch(1);
        // A loopback server on a free port that forwards each request to the WallTest server.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("wall.get")) asked.countDown();
            // Forwards the raw path and query unchanged, then waits on loaded before replying.
            try (InputStream in = new URL("http://127.0.0.1:" + wall.getAddress().getPort()
                    + exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery()).openStream()) {
                loaded.await();
                byte[] body = in.readAllBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.close();
        });
        slow.start();
        // Routes the app's requests through the slow proxy.
        TestSupport.proxyTo(slow.getAddress().getPort());
        MainActivity activity = open("best");
        // Blocks until the best feed's load is in flight.
        asked.await();
        // Switches to drawer position 5 while that load is still held.
        activity.onNavigationDrawerItemSelected(5);
        loaded.countDown();
        ListView list = (ListView) activity.findViewById(R.id.listViewContent);
        // Waits until no thread named loadContent is left, so both loads have finished.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("loadContent")));
        // Runs any results posted back to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The list must show the new category's 8xxx posts and none of the best feed. The stored
        // best content must not have taken in any 8xxx post.
        assertTrue(ids(list).contains("8001"));
        assertFalse(ids(list).contains("2002"));
        assertTrue(ids(MagicContent.getInstance().getContent("best", 0)).stream().noneMatch(id -> id.startsWith("8")));
        slow.stop(0);
    }

    @Test
    public void errorLayoutShowsWhenTheWallIsUnreachableAndRetryLoads() throws Exception {
        // Points requests at port 1, where no server is expected, so the first load fails.
        TestSupport.proxyTo(1);
        MainActivity activity = open("543283366a96e2e819000000");
        View error = activity.findViewById(R.id.errorLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Restores the wall server before tapping the retry button.
        TestSupport.proxyTo(wall.getAddress().getPort());
        activity.findViewById(R.id.buttonRebild).performClick();
        ListView list = list(activity);
        // After a successful retry, the error layout is hidden again.
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(ids(list).contains("5001"));
    }

    @Test
    public void drawerRowSwitchesFeedTitleAndSendsScreenHit() throws Exception {
        MainActivity activity = open("best");
        list(activity);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        ListView rows = (ListView) activity.mNavigationDrawerFragment.getView();
        // Seven category rows plus the StartAd row at position 7.
        assertEquals(8, rows.getAdapter().getCount());
        assertTrue(((android.view.ViewGroup) rows.getAdapter().getView(7, null, rows).findViewById(R.id.linLayoutStartAd))
                .getChildAt(0) instanceof com.startad.lib.SADView);
        // Clears the log so that only the tracker hit from this switch is searched.
        ShadowLog.clear();
        rows.performItemClick(rows, 3, 3);
        assertEquals("Мысли", activity.getSupportActionBar().getTitle());
        // The screen hit carries the category's screen name in its cd parameter.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("&cd=al_мысли")));
        waitFor(() -> ids(list(activity)).contains("4001"));
        // Lets the drawer finish closing on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Tapping the StartAd row selects no category, so the title stays.
        rows.performItemClick(rows, 7, 7);
        assertEquals("Мысли", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void rowCheckboxTogglesFavouritesAndMenuShowsThemNewestFirst() throws Exception {
        MainActivity activity = open("543283d96a96e2e819000001");
        ListView list = list(activity);
        // With no favourites, the menu item is not handled and the empty-list toast is shown.
        assertFalse(shadowOf(activity).clickMenuItem(R.id.favorited));
        assertEquals("Список избранного пуст", ShadowToast.getTextOfLatestToast());

        // Checks the first two posts, positions 1 and 2 after the promo row.
        for (int position = 1; position <= 2; position++) {
            View row = list.getAdapter().getView(position, null, list);
            row.findViewById(R.id.checkBox).performClick();
            assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        }
        List<String> feed = ids(list);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.favorited));
        assertEquals("Избранное", activity.getSupportActionBar().getTitle());
        // The favourites view lists them in reverse feed order: feed.get(1) before feed.get(0).
        assertEquals(List.of(feed.get(1), feed.get(0)), ids(list));

        // Row 0 of the favourites list is feed.get(1), so unchecking it leaves only feed.get(0)
        // stored.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.checkBox).performClick();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(feed.get(0)), ids(Application.getInstance().getPreferensed().getFavoritesList()));
    }

    /**
     * Overload for stored arrays, where every entry must have an id.
     */
    private static List<String> ids(org.json.JSONArray array) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).getString("id"));
        return ids;
    }

    @Test
    public void promoRowShowsThePickedAppReportsItsViewAndOpensItsMarketPage() throws Exception {
        // The promo choice loads in the background, so the test waits for it before opening the
        // rand feed.
        waitFor(() -> Application.getInstance().getAdRequest() != null);
        JSONObject promo = Application.getInstance().getAdRequest();
        MainActivity activity = open("rand");
        ListView list = list(activity);
        View row = list.getAdapter().getView(0, null, list);
        List<String> words = TestSupport.texts(row);
        // The row shows exactly the promo's name and then its descr.
        assertEquals(List.of(promo.getString("name"), promo.getString("descr")), words);
        waitFor(() -> ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("&ea=view")));
        // Building the row a second time must not send a second view hit.
        list.getAdapter().getView(0, null, list);
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").stream().filter(l -> l.msg.contains("&ea=view")).count());

        // Clicking the promo must open its market page and send a click hit.
        row.findViewById(R.id.statAdLinLayout).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + promo.getString("package"), market.getDataString());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("&ea=click")));
    }
}
