/*
 * Exit dialog that asks for a store review and offers to leave the app, leave and stop the radio,
 * or cancel. Every click dismisses it, and the caller reads isExitRequested afterwards.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zallelix.base.player.RadioService;

import app.core.AppInfo;
import app.core.AppPreferences;
import app.core.AppUtils;

import kr.co.forest.zallelix.R;

public class ReviewDialog extends Dialog implements View.OnClickListener {
    private boolean exitRequested = false;

    public ReviewDialog(Context context) {
        super(context);
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    /**
     * Reviewing opens the store page for the id from AppInfo and records the review in preferences
     * without requesting exit. Only the two exit options set the flag, and the radio exit also
     * stops RadioService.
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

        // Each of the four clickable views gets this dialog as its listener, so every path runs
        // through onClick.
        setContentView(R.layout.dialog_review);

        Button reviewButton = findViewById(R.id.reviewButton);
        reviewButton.setOnClickListener(this);

        TextView appExitText = findViewById(R.id.appExitText);
        appExitText.setOnClickListener(this);

        TextView appRadioExitText = findViewById(R.id.appRadioExitText);
        appRadioExitText.setOnClickListener(this);

        TextView cancelText = findViewById(R.id.cancelText);
        cancelText.setOnClickListener(this);
    }
}
