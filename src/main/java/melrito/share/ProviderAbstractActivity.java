/*
 * Base for short-lived share activities. It reads the EntityInfo passed in the "fieldEntityInfo"
 * extra and lets the subclass fill a text/plain ACTION_SEND intent. It then points that intent at
 * the first matching activity whose package name starts with the subclass's prefix. If none
 * matches, it shows a toast naming the service; in both cases it finishes straight away.
 * Subclasses supply the intent contents, the package prefix and the service name.
 */
package melrito.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands the EntityInfo from the "fieldEntityInfo" extra to one installed app as a text share,
 * then finishes.
 */
public abstract class ProviderAbstractActivity extends Activity {

    protected EntityInfo entityInfo;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entityInfo = (EntityInfo) getIntent().getSerializableExtra("fieldEntityInfo");
        // fillShareIntent runs after entityInfo is set, so subclasses can read it there.
        final Intent shareIntent = fillShareIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"));
        String providerPackage = null;
        for (ResolveInfo info : getPackageManager().queryIntentActivities(shareIntent, 0)) {
            if (info.activityInfo.packageName.startsWith(getProviderShareIntentName())) {
                providerPackage = info.activityInfo.packageName;
                shareIntent.setClassName(providerPackage, info.activityInfo.name);
                break;
            }
        }
        if (providerPackage != null) {
            startActivity(shareIntent);
        } else {
            Toast.makeText(this, "Приложение " + getProviderServiceName() + " не установлено",
                    Toast.LENGTH_SHORT).show();
        }
        // Called on both branches, so the activity never remains on screen.
        finish();
    }

    protected abstract Intent fillShareIntent(Intent shareIntent);

    protected abstract String getProviderShareIntentName();

    protected abstract String getProviderServiceName();
}
