/*
 * Robolectric tests of DialogActivity, the single-post screen, built on the feed helpers inherited
 * from WallTest. POST is a post with an HTML line break and one group of two photos; openPost
 * starts the screen with it in the "item" extra. The tests check four things: tapping a feed row
 * opens the post with that row's JSON; the text, photos and font are shown; the checkbox toggles
 * favourites; and the save buttons write JPEG files into FemaleThings on external storage.
 * clearFolder empties that folder before each test.
 */
package com.cyroza.femalethings;

import static com.cyroza.femalethings.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: the post screen, its favourite checkbox, and saving pictures. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest extends WallTest {
    /**
     * Both photo entries sit in one inner array, so the screen is expected to show two image
     * views.
     */
    private static final String POST = "{\"id\":\"1004\",\"text\":\"Первая строка<br>Вторая строка\","
            + "\"photo\":[[{\"photo\":\"http://pp.vk.me/c1/a.png\",\"height\":40},{\"photo\":\"http://pp.vk.me/c1/b.png\",\"height\":64}]]}";
    @Before
    public void clearFolder() {
        // Files left by earlier tests would throw off the file counts.
        for (File file : saved()) file.delete();
    }

    private static DialogActivity openPost(String item) {
        return Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("item", item).putExtra("tag", "1")).setup().get();
    }

    /**
     * File.listFiles returns null when the folder is absent or is not a directory, so an empty
     * array is reported in that case.
     */
    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "FemaleThings").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Checks the .jpg name and the two-byte JPEG start-of-image marker 0xFF 0xD8.
     */
    private static void assertJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(file.getName().endsWith(".jpg"));
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void tappedRowOpensThePostWholeWithItsHtmlTextAndEveryPhoto() throws Exception {
        ListView list = (ListView) open("543280ac6a96e21c05000000").findViewById(R.id.listViewContent);
        // Loading runs in the background, so the list is used only once it is visible and has more
        // than one row.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.contentsLinLayout).performClick();
        // The row's click must have started DialogActivity with the same JSON text as the adapter
        // item at that position.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(list.getAdapter().getItem(1).toString(), opened.getStringExtra("item"));

        DialogActivity post = openPost(POST);
        // The <br> in the post text must become a newline.
        assertEquals("Первая строка\nВторая строка", ((TextView) post.findViewById(R.id.contentText)).getText().toString());
        ViewGroup photos = (ViewGroup) post.findViewById(R.id.listImg);
        assertEquals(2, photos.getChildCount());
        assertTrue(photos.getChildAt(1) instanceof StretchyImageView);
        assertEquals(Application.getInstance().getTypefaced(), ((TextView) post.findViewById(R.id.contentText)).getTypeface());
    }

    @Test
    public void checkboxAddsAndRemovesThePostInFavourites() {
        DialogActivity post = openPost(POST);
        CheckBox box = (CheckBox) post.findViewById(R.id.checkBox);
        assertFalse(box.isChecked());
        // The first click adds the post to favourites and shows the added toast.
        box.performClick();
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        assertTrue(Application.getInstance().getPreferensed().inFavor("1004"));
        // A fresh screen for the same id starts checked, so the box state comes from the stored
        // favourites.
        assertTrue(((CheckBox) openPost(POST).findViewById(R.id.checkBox)).isChecked());
        // Clicking the first screen's box again removes the post from favourites.
        box.performClick();
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertFalse(Application.getInstance().getPreferensed().inFavor("1004"));
    }

    @Test
    public void saveButtonsWriteEachPhotoAndTheWholePostAsJpegs() throws Exception {
        DialogActivity post = openPost(POST);
        post.findViewById(R.id.imgSaveImg).performClick();
        // imgSaveImg writes one file per photo, which is two here.
        assertEquals(2, saved().length);
        for (File file : saved()) assertJpeg(file);
        assertEquals("Сохранение прошло успешно", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must ask the media scanner to index what was saved.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

        clearFolder();
        // imgSaveAll writes the whole post as a single image.
        post.findViewById(R.id.imgSaveAll).performClick();
        assertEquals(1, saved().length);
        assertJpeg(saved()[0]);

        // a file where the folder should be makes every write fail
        clearFolder();
        File folder = new File(Environment.getExternalStorageDirectory(), "FemaleThings");
        // delete succeeds only on an empty folder, which clearFolder has just ensured; both steps
        // must succeed for the test to go on.
        assertTrue(folder.delete() && folder.createNewFile());
        post.findViewById(R.id.imgSaveImg).performClick();
        assertEquals("Ошибка сохранения", ShadowToast.getTextOfLatestToast());
        // Removes the placeholder file so that later tests can create the folder again.
        folder.delete();
    }

    @Test
    public void rowSaveButtonsWriteJpegsToo() throws Exception {
        ListView list = (ListView) open("543280ac6a96e21c05000000").findViewById(R.id.listViewContent);
        // getChildAt needs rows that are laid out, so the wait is on the child count rather than
        // the adapter count.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 2);
        View row = list.getChildAt(2);
        // This row holds exactly one photo, so its two buttons together write two files.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.listImg)).getChildCount());
        row.findViewById(R.id.imgSaveImg).performClick();
        row.findViewById(R.id.imgSaveAll).performClick();
        assertEquals(2, saved().length);
        for (File file : saved()) assertJpeg(file);
        assertEquals("Сохранение прошло успешно", ShadowToast.getTextOfLatestToast());
    }
}
