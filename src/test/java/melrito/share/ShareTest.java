/*
 * Exercises sharing from a post screen through the provider activities and the Share helper. A
 * DialogActivity built from a JSON item opens ShareDialog. Its VK button starts
 * ProviderVKActivity, which sends a plain-text ACTION_SEND to the installed VK package and
 * finishes. The Twitter button's provider, with no Twitter installed, only shows a toast and
 * finishes. shareByType is driven with types 4, 5, 6 and 2, and fillMenu must add a seven-item
 * submenu under the given id.
 */
package melrito.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.support.v7.view.menu.MenuBuilder;
import android.view.SubMenu;

import com.cyroza.femalethings.DialogActivity;
import com.cyroza.femalethings.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;

/** Job 10: the share dialog, the provider activities, shareByType and fillMenu. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());

    private static EntityInfo entity() {
        EntityInfo e = new EntityInfo();
        e.title = "Заголовок";
        e.description = "Текст";
        e.link = "https://play.google.com/store/apps/details?id=com.cyroza.femalethings";
        return e;
    }

    /**
     * Registers a fake activity that answers a text/plain ACTION_SEND, so a provider searching for
     * a share target finds this package.
     */
    private static void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void postShareOpensDialogWhoseButtonsHandTitleAndLinkToTheInstalledApp() {
        // The item extra is a JSON post with an id and text; the share icon is read from the
        // screen it builds.
        DialogActivity post = Robolectric.buildActivity(DialogActivity.class,
                new Intent().putExtra("item", "{\"id\":\"1\",\"text\":\"Текст\"}")).setup().get();
        post.findViewById(R.id.imgShare).performClick();
        Intent dialogIntent = app.getNextStartedActivity();
        assertEquals(ShareDialog.class.getName(), dialogIntent.getComponent().getClassName());
        ShareDialog dialog = Robolectric.buildActivity(ShareDialog.class, dialogIntent).setup().get();

        dialog.findViewById(R.id.bntVk).performClick();
        Intent provider = app.getNextStartedActivity();
        assertEquals(ProviderVKActivity.class.getName(), provider.getComponent().getClassName());
        // Registered after the click but before the provider is built, because the provider's
        // search and send happen during setup below.
        install("com.vkontakte.android");
        Activity vk = Robolectric.buildActivity(ProviderVKActivity.class, provider).setup().get();
        Intent sent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.vkontakte.android", sent.getComponent().getPackageName());
        // The subject is a fixed string and the text is the store link, not the post's own text.
        assertEquals("Женские истории", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.cyroza.femalethings", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(vk.isFinishing());

        dialog.findViewById(R.id.bntTv).performClick();
        Activity twitter = Robolectric.buildActivity(ProviderTwitterActivity.class, app.getNextStartedActivity()).setup().get();
        // No Twitter package is registered, so nothing is started and only the toast reports it.
        assertNull(app.getNextStartedActivity());
        assertEquals("Приложение twitter не установлено", ShadowToast.getTextOfLatestToast());
        assertTrue(twitter.isFinishing());

        // buttonEnd closes the share dialog itself, which stayed open through both provider
        // launches.
        dialog.findViewById(R.id.buttonEnd).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void shareByTypeSendsBySmsEmailAndChooser() {
        Share share = Share.getInstance();
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 4 is SMS: the body joins title, description and link with newlines.
        share.shareByType(ctx, 4, entity());
        Intent sms = app.getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Заголовок\nТекст\n" + entity().link, sms.getStringExtra("sms_body"));

        // Type 5 is e-mail, with the title as subject.
        share.shareByType(ctx, 5, entity());
        Intent mail = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Заголовок", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Type 6 wraps a send intent in a chooser; its text is description and link, without the
        // title.
        share.shareByType(ctx, 6, entity());
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Текст\n" + entity().link,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Type 2 does not send anything itself but starts the Odnoklassniki provider activity.
        share.shareByType(ctx, 2, entity());
        assertEquals(ProviderOdnoklassnikiActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fillMenuAddsTheShareSubmenuWithItsSevenItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MenuBuilder gives a working menu that can hold submenus without an options-menu
        // callback.
        Menu menu = new MenuBuilder(activity);
        new Share().fillMenu(activity, menu, 42);
        SubMenu sub = menu.findItem(42).getSubMenu();
        // Seven entries; the first is VK and the last is the other-apps entry.
        assertEquals(7, sub.size());
        assertEquals("ВКонтакте", sub.getItem(0).getTitle());
        assertEquals("Другие приложения", sub.getItem(6).getTitle());
    }
}
