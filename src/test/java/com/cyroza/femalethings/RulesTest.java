/*
 * Robolectric tests that call the feed's building blocks directly. They cover JSONUtil.sort,
 * MagicContent's filter and page store, ContentListAdapter's promo row, ItemListConteinerAdapter's
 * text cut, the promo pick and UrlLoader's error handling. The item and photo helpers build
 * minimal post JSON and a photo attachment in the shape the filter reads.
 */
package com.cyroza.femalethings;

import static org.junit.Assert.*;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the feed rests on: sorting, filtering, the promo row, the text cut, fetch errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static JSONObject item(String id, String type, String text) throws Exception {
        return new JSONObject().put("id", id).put("post_type", type).put("text", text);
    }

    private static JSONObject photo(String url, int height) throws Exception {
        // The filter reads the URL from photo_604 and the height from the nested photo object.
        return new JSONObject().put("type", "photo")
                .put("photo", new JSONObject().put("photo_604", url).put("height", height));
    }

    @Test
    public void sortPutsTheLargestValueOfTheFieldFirstAndDateByDefault() throws Exception {
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("id", 1).put("date", 100).put("likes", 9))
                .put(new JSONObject().put("id", 2).put("date", 300))
                .put(new JSONObject().put("id", 3).put("date", 200).put("likes", 1));
        // A null field means date: the dates 300, 200 and 100 give ids 2, 3 and 1.
        JSONArray byDate = JSONUtil.sort(items, null);
        assertEquals(3, byDate.length());
        assertEquals(2, byDate.getJSONObject(0).getInt("id"));
        assertEquals(1, byDate.getJSONObject(2).getInt("id"));
        // By likes, the order is 9 and then 1. Item 2 has no likes and goes last, because a
        // missing value counts as Long.MIN_VALUE.
        JSONArray byLikes = JSONUtil.sort(items, "likes");
        assertEquals(1, byLikes.getJSONObject(0).getInt("id"));
        assertEquals(2, byLikes.getJSONObject(2).getInt("id"));
    }

    @Test
    public void filterKeepsTextAndPostsWithAttachmentsAndDropsTheRest() throws Exception {
        MagicContent magic = MagicContent.getInstance();
        JSONObject withPhotos = item("1", "post", "Фото").put("attachments",
                new JSONArray().put(photo("http://pp.vk.me/c1/a.png", 40)).put(new JSONObject().put("type", "link")));
        // The link attachment is dropped, and the photo is kept as one entry in one inner array
        // with its URL under photo.
        JSONObject kept = magic.getFilterObject(withPhotos);
        assertEquals("http://pp.vk.me/c1/a.png", kept.getJSONArray("photo").getJSONArray(0).getJSONObject(0).getString("photo"));
        assertEquals(1, kept.getJSONArray("photo").getJSONArray(0).length());
        // A post whose only attachment is a link keeps an empty group, [[]].
        assertEquals("[[]]", magic.getFilterObject(item("2", "post", "Ссылка")
                .put("attachments", new JSONArray().put(new JSONObject().put("type", "link")))).getJSONArray("photo").toString());
        // A text post needs no attachments and gets no photo field.
        assertFalse(magic.getFilterObject(item("3", "text", "Просто текст")).has("photo"));
        // null is returned for a post without attachments, for a copy, and for a text post with
        // the repost wording.
        assertNull(magic.getFilterObject(item("4", "post", "Без вложений")));
        assertNull(magic.getFilterObject(item("5", "copy", "Чужая запись")));
        assertNull(magic.getFilterObject(item("6", "text", "Сделайте репост")));
    }

    @Test
    public void storedFeedSkipsPinnedAndRepeatedPosts() throws Exception {
        MagicContent magic = MagicContent.getInstance();
        JSONArray page = new JSONArray().put(item("A1", "text", "Раз")).put(item("A2", "text", "Два").put("is_pinned", 1));
        // The offset-0 page stores A1; A2 is pinned and skipped.
        magic.setContent(page, "rules", 0);
        // a1 repeats A1 and is not added, so the offset-20 view holds A1 and then A3.
        magic.setContent(new JSONArray().put(item("a1", "text", "Раз")).put(item("A3", "text", "Три")), "rules", 20);
        JSONArray stored = magic.getContent("rules", 20);
        assertEquals(2, stored.length());
        assertEquals("A1", stored.getJSONObject(0).getString("id"));
        assertEquals("A3", stored.getJSONObject(1).getString("id"));
        // An unknown key gives an empty array, not null.
        assertEquals(0, magic.getContent("unknown", 0).length());
    }

    @Test
    public void firstPageGetsThePromoRowAndLaterPagesReplaceTheList() throws Exception {
        ContentListAdapter adapter = new ContentListAdapter(RuntimeEnvironment.getApplication());
        JSONArray posts = new JSONArray().put(item("1", "text", "Раз")).put(item("2", "text", "Два"));
        // Offset 0 puts the promo row in front: 2 posts give 3 rows.
        adapter.setContent(posts, 0);
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0).has("typedsstatad"));
        // A later offset replaces the rows without adding a promo row; null then empties the
        // adapter.
        adapter.setContent(posts, 20);
        assertEquals(2, adapter.getCount());
        adapter.setContent(null, 0);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void rowCutsTextAtTwoHundredCharactersShowsTheNextMarkerInTheAppFont() {
        ItemListConteinerAdapter row = new ItemListConteinerAdapter(RuntimeEnvironment.getApplication());
        StringBuilder text = new StringBuilder();
        while (text.length() < 250) text.append("слово ");
        // The loop above repeats a 6-character word until the text reaches at least 250
        // characters, so the cut at 200 applies.
        row.setText(text.toString());
        assertEquals(text.substring(0, 200).trim(),
                ((android.widget.TextView) row.findViewById(R.id.contentText)).getText().toString().trim());
        // The next marker is shown for cut text and is gone for short text.
        assertEquals(View.VISIBLE, row.findViewById(R.id.nextText).getVisibility());
        assertSame(Application.getInstance().getTypefaced(),
                ((android.widget.TextView) row.findViewById(R.id.contentText)).getTypeface());
        row.setText("Коротко");
        assertEquals(View.GONE, row.findViewById(R.id.nextText).getVisibility());
    }

    @Test
    public void promoPickSkipsUnknownPrioritiesAndFallsBackToTheLastGroup() throws Exception {
        java.io.File data = java.nio.file.Files.createTempDirectory("promo").toFile();
        new java.io.File(data, "statad").mkdir();
        // Priority 5 is not a known group, so every pick must yield the priority-3 entry.
        java.nio.file.Files.write(new java.io.File(data, "statad/com.cyroza.femalethings_ru.json").toPath(),
                "[{\"prioritet\":\"5\",\"package\":\"skip\"},{\"prioritet\":\"3\",\"package\":\"last\"}]".getBytes("UTF-8"));
        // WallServer serves files from the temporary folder, and the app's requests reach it
        // through the proxy.
        HttpServer server = vkwall.WallServer.start(0, data);
        TestSupport.proxyTo(server.getAddress().getPort());
        try {
            for (int i = 0; i < 5; i++) {
                // run is called on the test thread, so getAdRequest can be read straight after it.
                Application.getInstance().loadStatAd.run();
                assertEquals("last", Application.getInstance().getAdRequest().getString("package"));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loaderThrowsWhenTheServerAnswersWithAnError() throws Exception {
        HttpServer wall = TestSupport.startWall();
        try {
            // fail is reached only if the error reply does not surface as IOException.
            new UrlLoader().loadUrlData("http://pp.vk.me/no/such/file.png");
            fail("no IOException");
        } catch (IOException expected) {
        } finally {
            wall.stop(0);
        }
    }
}
