/*
 * VK provider screen on ProviderAbstractActivity: it puts the entity title in the subject extra
 * and the link in the text extra, and supplies the VK package name and the service key "vk".
 */
package melrito.share;

import android.content.Intent;
import android.os.Bundle;

public class ProviderVKActivity extends ProviderAbstractActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent fillShareIntent(final Intent shareIntent) {
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, entityInfo.title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, entityInfo.link);
        return shareIntent;
    }

    @Override
    protected String getProviderShareIntentName() {
        return "com.vkontakte.android";
    }

    @Override
    protected String getProviderServiceName() {
        return "vk";
    }
}
