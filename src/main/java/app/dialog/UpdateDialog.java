/*
 * Dialog that offers an update: the update option opens the store page at the given URL, and both
 * options dismiss the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.core.AppUtils;

import kr.co.forest.zallelix.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private final String updateUrl;

    public UpdateDialog(Context context, String updateUrl) {
        super(context);
        this.updateUrl = updateUrl;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.updateText) {
            AppUtils.openStorePage(getContext(), updateUrl);
            dismiss();
        } else if (id == R.id.cancelText) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close it, so the user must pick update or cancel.
        setCancelable(false);

        setContentView(R.layout.dialog_update);

        TextView updateText = findViewById(R.id.updateText);
        updateText.setOnClickListener(this);

        TextView cancelText = findViewById(R.id.cancelText);
        cancelText.setOnClickListener(this);
    }
}
