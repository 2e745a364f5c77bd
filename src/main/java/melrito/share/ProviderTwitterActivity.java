/*
 * Twitter provider screen on ProviderAbstractActivity: it joins the title and link with a newline
 * into one text extra, sets no subject, and supplies the package name and the service key
 * "twitter".
 */
package melrito.share;

import android.content.Intent;
import android.os.Bundle;

public class ProviderTwitterActivity extends ProviderAbstractActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent fillShareIntent(final Intent shareIntent) {
        shareIntent.putExtra(Intent.EXTRA_TEXT, entityInfo.title
                + "\n" + entityInfo.link);
        return shareIntent;
    }

    @Override
    protected String getProviderShareIntentName() {
        return "com.twitter";
    }

    @Override
    protected String getProviderServiceName() {
        return "twitter";
    }
}
