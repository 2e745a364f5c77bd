/*
 * Title-less share screen with four network buttons and an end button. Each network button opens
 * the matching provider activity through the shared Share instance, using the EntityInfo from the
 * launching intent. The screen stays open after a provider starts. The end button closes it.
 */
package melrito.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.femalethings.R;

public class ShareDialog extends Activity implements OnClickListener{
    public static final String FIELD_PROVIDERS = "shareProviders";

    public static final String FIELD_ENTITYINFO = "shareEntityInfo";

    protected TextView dialogTitle;

    protected LinearLayout layoutButtons;

    protected static final int MAX_WIDTH = 500;

    private Button bntVk;

    private Button bntFb;

    private Button bntOd;

    private Button bntTv;

    private Button buttonEnd;

    private Button vk;
    
    protected EntityInfo entityInfo;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
    	// Delegates to the two-argument overload, so callers can supply another layout that has
    	// the same view ids.
    	onCreate(savedInstanceState, R.layout.share_dialog_layout_new);
    }

    public void onCreate(final Bundle savedInstanceState, final int layoutId) {
        super.onCreate(savedInstanceState);
        // This still works after super.onCreate because requestWindowFeature only has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(layoutId);

		dialogTitle = (TextView) findViewById(R.id.dialogTitle);
		layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
		dialogTitle.setText(R.string.share_dialog_Title);
		bntVk = (Button) findViewById(R.id.bntVk);
		bntFb = (Button) findViewById(R.id.bntFb);
		bntOd = (Button) findViewById(R.id.bntOd);
		bntTv = (Button) findViewById(R.id.bntTv);
		buttonEnd = (Button) findViewById(R.id.buttonEnd);

		// Set by Share.showShareDialog under FIELD_ENTITYINFO; it is null if the activity is
		// launched without that extra.
		entityInfo = (EntityInfo) getIntent().getSerializableExtra(FIELD_ENTITYINFO);

		bntVk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// getContext returns this activity, so the provider activity starts from it.
				Share.getInstance().openSNProviderActivity(getContext(), ProviderVKActivity.class, entityInfo);
			}
		});
        buttonEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
		bntFb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Share.getInstance().openSNProviderActivity(getContext(), ProviderFBActivity.class, entityInfo);
			}
		});
		bntOd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Share.getInstance().openSNProviderActivity(getContext(), ProviderOdnoklassnikiActivity.class, entityInfo);
			}
		});
		bntTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Share.getInstance().openSNProviderActivity(getContext(), ProviderTwitterActivity.class, entityInfo);
			}
		});
	}
	
	public Context getContext() {
		return this;
	}

	public int getWindowWidth(){
		final Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics metricsB = new DisplayMetrics();
		display.getMetrics(metricsB);

		// Returns the smaller of the display width in pixels and MAX_WIDTH; for example, 480 px
		// gives 480, and 1080 px gives 500.
		if (metricsB.widthPixels <= MAX_WIDTH){
			return metricsB.widthPixels;
		} else {
			return MAX_WIDTH;
		}
	}


	@Override
	public void onClick(final View clikView) {
		// The clicked view's id is used as an index into Share's provider list, so it must be from
		// 0 to 6.
		Share.getInstance().shareByType(this, clikView.getId(), entityInfo);
    }
}
