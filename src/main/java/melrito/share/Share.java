/*
 * Sends an EntityInfo through one of seven fixed share providers. The four social networks open
 * their provider activities with the entity as an extra. SMS and email build messaging intents,
 * and everything else goes through the system chooser. getMenuItems builds the provider list once
 * per instance and caches it. fillMenu and shareByType both index into that list, so a menu item
 * id is the provider's position in the list, not its type code.
 */
package melrito.share;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.cyroza.femalethings.R;

import java.util.ArrayList;

public class Share {
    /**
     * Group id shared by the share submenu and all of its items.
     */
    public static final int MENU_GROUP_ID = 100;

    /**
     * Type codes stored in MenuItemInfo.type and matched in shareByType; a code with no case
     * there, such as PROVIDER_TYPE_OTHER, goes to the chooser.
     */
    protected static final int PROVIDER_TYPE_VK = 1;

    protected static final int PROVIDER_TYPE_FB = 2;

    protected static final int PROVIDER_TYPE_ODNOKLASSNIKI = 3;

    protected static final int PROVIDER_TYPE_TWITTER = 4;

    protected static final int PROVIDER_TYPE_SMS = 8;

    protected static final int PROVIDER_TYPE_EMAIL = 9;

    protected static final int PROVIDER_TYPE_OTHER = 10;

    /**
     * Cached after the first call, so its titles come from the context passed then, and later
     * calls with another context or locale still get those strings.
     */
    protected ArrayList<MenuItemInfo> menuItems;

    private static Share singleton = null;

    public static Share getInstance() {
        // The constructor records itself as the shared instance, so the first call creates one and
        // later calls return the same object.
        return singleton == null ? new Share() : singleton;
    }

    public Share() {
        singleton = this;
    }

    protected MenuItemInfo getMenuItemInfo(final Context ctx, final int id,
                                           final int titleResId) {
        final MenuItemInfo menuItemInfo = new MenuItemInfo();
        menuItemInfo.type = id;
        menuItemInfo.title = ctx.getResources().getString(titleResId);
        return menuItemInfo;
    }

    protected ArrayList<MenuItemInfo> getMenuItems(final Context ctx) {
        if (menuItems == null) {
            menuItems = new ArrayList<MenuItemInfo>();
            // The order of these adds fixes the positions: VK 0, FB 1, Odnoklassniki 2, Twitter 3,
            // SMS 4, email 5, other 6. fillMenu item ids and shareByType positions depend on this
            // order.
            menuItems.add(getMenuItemInfo(ctx, PROVIDER_TYPE_VK,
                    R.string.shareType_VK));
            menuItems.add(getMenuItemInfo(ctx, PROVIDER_TYPE_FB,
                    R.string.shareType_FB));
            menuItems.add(getMenuItemInfo(ctx, PROVIDER_TYPE_ODNOKLASSNIKI,
                    R.string.shareType_Odnoklassniki));
            menuItems.add(getMenuItemInfo(ctx, PROVIDER_TYPE_TWITTER,
                    R.string.shareType_Twitter));
            menuItems.add(getMenuItemInfo(ctx, PROVIDER_TYPE_SMS,
                    R.string.shareType_SMS));
            menuItems.add(getMenuItemInfo(ctx, PROVIDER_TYPE_EMAIL,
                    R.string.shareType_Email));
            menuItems.add(getMenuItemInfo(ctx, PROVIDER_TYPE_OTHER,
                    R.string.shareType_Other));
        }
        return menuItems;
    }

    protected void sendBySMS(final Context ctx, final EntityInfo entityInfo) {
        // ACTION_VIEW with the SMS directory MIME type targets a messaging app; the body joins
        // title, description and a third line with newlines.
        final Intent smsIntent = new Intent(Intent.ACTION_VIEW).setType(
                "vnd.android-dir/mms-sms");
        smsIntent.putExtra("sms_body", entityInfo.title
                + "\n" + entityInfo.description
                + "\n" + (entityInfo.link != null
                && entityInfo.link.length() > 0 ?
                entityInfo.link : entityInfo.imgUrl));
        ctx.startActivity(smsIntent);
    }

    protected void sendByEmail(final Context ctx, final EntityInfo entityInfo) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, entityInfo.title);
        // The description and link become the body, and the title is the subject.
        intent.putExtra(Intent.EXTRA_TEXT, entityInfo.description
                + "\n" + entityInfo.link);
        ctx.startActivity(intent);
    }

    protected void openSNProviderActivity(final Context ctx,
                                          final Class providerType,
                                          final EntityInfo entityInfo) {
        final Intent intent = new Intent(ctx, providerType);
        // EntityInfo is Serializable, so it travels in the intent under this key.
        intent.putExtra("fieldEntityInfo", entityInfo);
        ctx.startActivity(intent);
    }

    protected void openOtherIntents(final Context ctx,
                                    final EntityInfo entityInfo) {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Any exception while building or starting the chooser is caught and ignored, and the
        // method returns normally.
        try {
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    entityInfo.description + "\n" + entityInfo.link);
            final Intent shareIntentChooser =
                    Intent.createChooser(sendIntent,
                            ctx.getResources().getString(R.string.app_name));
            ctx.startActivity(shareIntentChooser);
        } catch (Exception e) {
        }
    }

    public Menu fillMenu(final Context ctx,
                         final Menu menu,
                         final int menuButtonId) {
        // The submenu takes the caller's button id and an empty title; its icon is always shown as
        // an action.
        final SubMenu shareMenu =
                menu.addSubMenu(MENU_GROUP_ID, menuButtonId, 0, "");
        shareMenu.getItem().setIcon(R.drawable.share_icon);
        shareMenu.getItem()
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final ArrayList<MenuItemInfo> menuItems = getMenuItems(ctx);
        // Each item's id and order equal its list position, which is the index shareByType
        // expects.
        for (int i = 0; i < menuItems.size(); i++) {
            shareMenu.add(MENU_GROUP_ID, i, i, menuItems.get(i).title);
        }
        return menu;
    }

    public void showShareDialog(final Context ctx,
                                final EntityInfo entityInfo) {
        final Intent intentDialog = new Intent(ctx, ShareDialog.class);
        intentDialog
                .putExtra(ShareDialog.FIELD_PROVIDERS, getMenuItems(ctx));
        intentDialog
                .putExtra(ShareDialog.FIELD_ENTITYINFO, entityInfo);
        // NEW_TASK allows the dialog to start from a context that is not an activity.
        intentDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intentDialog);
    }

    public void shareByType(final Context ctx,
                            final int providerPosition,
                            final EntityInfo entityInfo) {
        final ArrayList<MenuItemInfo> list = getMenuItems(ctx);
        // providerPosition must be from 0 to 6, or list.get throws IndexOutOfBoundsException.
        final MenuItemInfo currentMenuSelected =
                list.get(providerPosition);
        // The switch uses the type code at that position; for example, position 4 holds
        // PROVIDER_TYPE_SMS and goes to sendBySMS.
        switch (currentMenuSelected.type) {
            case PROVIDER_TYPE_VK:
                openSNProviderActivity(ctx, ProviderVKActivity.class,
                        entityInfo);
                break;
            case PROVIDER_TYPE_FB:
                openSNProviderActivity(ctx, ProviderFBActivity.class,
                        entityInfo);
                break;
            case PROVIDER_TYPE_ODNOKLASSNIKI:
                openSNProviderActivity(ctx,
                        ProviderOdnoklassnikiActivity.class, entityInfo);
                break;
            case PROVIDER_TYPE_TWITTER:
                openSNProviderActivity(ctx,
                        ProviderTwitterActivity.class, entityInfo);
                break;
            case PROVIDER_TYPE_SMS:
                sendBySMS(ctx, entityInfo);
                break;
            case PROVIDER_TYPE_EMAIL:
                sendByEmail(ctx, entityInfo);
                break;
            // Handles PROVIDER_TYPE_OTHER and any code without its own case.
            default:
                openOtherIntents(ctx, entityInfo);
                break;
        }
    }
}
