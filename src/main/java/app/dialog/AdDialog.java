/*
 * Exit dialog that shows a native ad from AdManager above options to leave the app, leave and stop
 * the radio, or cancel. Every handled click dismisses the dialog, and the caller reads
 * isExitRequested afterwards to decide whether to exit.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zallelix.base.player.RadioService;

import app.core.AdManager;
import app.core.AppInfo;
import app.core.AppPreferences;
import app.core.AppUtils;

import kr.co.forest.zallelix.R;

public class AdDialog extends Dialog implements View.OnClickListener {
    private final View adView;
    private boolean exitRequested = false;

    public AdDialog(Activity parent) {
        super(parent);
        AdManager adManager = new AdManager(parent);
        // The ad view is built in the constructor and attached to the layout only in onCreate.
        adView = adManager.createExitNativeAd();
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    /**
     * Cancel has no branch of its own and only reaches dismiss. The radio exit option stops
     * RadioService before flagging exit, while the plain exit option does not stop the service
     * here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reviewButton) {
            String packageName = AppInfo.getStoreId(getContext());
            AppUtils.openStorePage(getContext(), packageName);
            AppPreferences.getInstance(getContext()).setReviewed(true);
        } else if (id == R.id.appExitText) {
            exitRequested = true;
        } else if (id == R.id.appRadioExitText) {
            Intent intent = new Intent(getContext(), RadioService.class);
            getContext().stopService(intent);
            exitRequested = true;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_ad);

        ViewGroup adLayout = findViewById(R.id.adLayout);
        adLayout.addView(adView);

        TextView appExitText = findViewById(R.id.appExitText);
        appExitText.setOnClickListener(this);

        TextView appRadioExitText = findViewById(R.id.appRadioExitText);
        appRadioExitText.setOnClickListener(this);

        TextView cancelText = findViewById(R.id.cancelText);
        cancelText.setOnClickListener(this);
    }
}
