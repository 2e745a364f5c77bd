/*
 * Shows a title-less rate-the-app screen and reads the store link from the launching intent. Rate
 * opens the link with ACTION_VIEW and stores the never-show flag. Never stores only the flag, and
 * Later stores nothing. Every button then closes the screen. The flag goes into the same
 * preferences file that RateUsManager checks before it counts or shows this screen again.
 */
package melrito.rateus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyroza.femalethings.R;

public class Dialog extends Activity implements View.OnClickListener {
    public static final String FIELD_RATED_APP_LINK = "ratedAppLink";

    protected static final int MAX_WIDTH = 500;

    protected TextView dialogTitle;

    protected TextView dialogDescription;

    protected Button buttonRate;

    protected Button buttonLater;

    protected Button buttonNever;

    protected String ratedAppLink;

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.rateus_dialog_layout);

        dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        dialogDescription = (TextView) findViewById(R.id.dialogDescription);
        buttonRate = (Button) findViewById(R.id.buttonRate);
        buttonLater = (Button) findViewById(R.id.buttonLater);
        buttonNever = (Button) findViewById(R.id.buttonNever);

        buttonRate.setOnClickListener(this);
        buttonLater.setOnClickListener(this);
        buttonNever.setOnClickListener(this);

        // RateUsManager.showDialog puts this extra in; it is read only when Rate is tapped.
        ratedAppLink = getIntent().getStringExtra(FIELD_RATED_APP_LINK);
    }

    public void saveNeverShow() {
        final SharedPreferences.Editor editor =
                getSharedPreferences(RateUsManager.RATEUS_SETTINGS_KEY,
                        Context.MODE_PRIVATE).edit();
        // Stores false under SHOW_NEVER; RateUsManager counts and shows only while this value is
        // true.
        editor.putBoolean(RateUsManager.SHOW_NEVER,
                RateUsManager.SHOW_STATUS_DISABLED);
        // commit writes synchronously, so the flag is saved before finish closes the screen.
        editor.commit();
    }

    @Override
    public void onClick(final View clikView) {
        if (clikView.getId() == R.id.buttonRate) {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ratedAppLink));
            startActivity(intent);
            saveNeverShow();
        } else if (clikView.getId() == R.id.buttonLater) {
        } else if (clikView.getId() == R.id.buttonNever) {
            saveNeverShow();
        }

        // Runs for all three buttons, so any choice dismisses the dialog.
        finish();
    }
}
