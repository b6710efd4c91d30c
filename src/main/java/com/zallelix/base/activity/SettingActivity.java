/*
 * Shows the settings screen, where four switches read their start values from AppPreferences and
 * write each toggle back through onCheckedChanged. The simultaneous-play switch also stops
 * RadioService and, when the phone-state permission is missing, opens a dialog that requests it.
 * onRequestPermissionsResult then saves the final value and turns the switch off if the permission
 * is denied. From Android M on, a battery-optimization row launches the system exemption request
 * through an activity-result launcher registered in onCreate, and the row redraws itself when that
 * screen returns.
 */
package com.zallelix.base.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zallelix.base.player.RadioService;

import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.DeviceUtils;

import kr.co.forest.zallelix.R;

public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Matched in onRequestPermissionsResult to pick out the READ_PHONE_STATE request started from
     * the dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;

    /**
     * Created when the activity object is constructed, with the activity itself passed as the
     * context.
     */
    private final AppPreferences preferences = AppPreferences.getInstance(this);

    /**
     * Held as a field so onRequestPermissionsResult can switch it off after a denial.
     */
    private SwitchCompat audioSimultaneousSwitch;
    /**
     * Assigned in onCreate because registerForActivityResult must be called before the activity
     * reaches STARTED.
     */
    private ActivityResultLauncher<Intent> batteryOptimizationLauncher;

    /**
     * The result code is ignored; the row is redrawn from the current exemption state, whatever
     * the user chose.
     */
    private final ActivityResultCallback<ActivityResult> batteryOptimizationResultCallback = result -> updateBatteryOptimizationView();

    /**
     * Hides the row below API 23. Otherwise, an app that is not exempt gets a clickable row with
     * its note hidden, and an exempt app gets a grey background with the note shown.
     */
    private void updateBatteryOptimizationView() {
        RelativeLayout batteryLayout = findViewById(R.id.ignoringBatteryOptimizationLayout);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            batteryLayout.setVisibility(View.GONE);
        } else {
            batteryLayout.setVisibility(View.VISIBLE);

            TextView text = findViewById(R.id.ignoredBatteryOptimizationText);

            if (!DeviceUtils.isIgnoringBatteryOptimizations(this)) {
                batteryLayout.setOnClickListener(v -> requestIgnoreBatteryOptimization());
                text.setVisibility(View.GONE);
            } else {
                batteryLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                text.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("BatteryLife")
    private void requestIgnoreBatteryOptimization() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The "package:" data URI tells the system dialog which app the exemption is for.
        intent.setData(Uri.parse("package:" + getPackageName()));

        batteryOptimizationLauncher.launch(intent);
    }

    /**
     * The dialog cannot be dismissed; its only button goes on to the runtime permission request.
     */
    private void showPhonePermissionDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.audio_simultaneous_play_permission_guide)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String[] permissions = { Manifest.permission.READ_PHONE_STATE };
                    ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                })
                .show();
    }

    /**
     * Picks the switch by view id, and each switch writes one preference. Calling setChecked from
     * code also lands here, so the reset in onRequestPermissionsResult passes through this method
     * a second time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        if (id == R.id.allowMobileDataSwitch) {
            preferences.setMobileDataAllowed(isChecked);
        } else if (id == R.id.showFavoritesTabSwitch) {
            preferences.setFavoriteTabShown(isChecked);
        } else if (id == R.id.lastBcAutoplaySwitch) {
            preferences.setLastBcAutoplay(isChecked);
        } else if (id == R.id.audioSimultaneousPlaySwitch) {
            // The service is stopped on every change to this switch, so playback started later
            // reads the new setting when AudioFocusManager requests focus.
            stopService(new Intent(this, RadioService.class));

            // Saved before the permission answer arrives; onRequestPermissionsResult confirms or
            // clears it.
            preferences.setSimultaneousPlayEnabled(isChecked);

            if (isChecked && !AppUtils.hasPhoneStatePermission(this)) {
                showPhonePermissionDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }

        SwitchCompat allowMobileDataSwitch = findViewById(R.id.allowMobileDataSwitch);
        // Each switch gets its start state before its listener is attached, so the initial
        // setChecked writes nothing back.
        allowMobileDataSwitch.setChecked(preferences.isMobileDataAllowed());
        allowMobileDataSwitch.setOnCheckedChangeListener(this);

        SwitchCompat showFavoritesTabSwitch = findViewById(R.id.showFavoritesTabSwitch);
        showFavoritesTabSwitch.setChecked(preferences.isFavoriteTabShown());
        showFavoritesTabSwitch.setOnCheckedChangeListener(this);

        SwitchCompat lastBcAutoplaySwitch = findViewById(R.id.lastBcAutoplaySwitch);
        lastBcAutoplaySwitch.setChecked(preferences.isLastBcAutoplay());
        lastBcAutoplaySwitch.setOnCheckedChangeListener(this);

        // If the permission was revoked after the feature was enabled, the stored flag is cleared
        // so the switch opens turned off.
        if (preferences.isSimultaneousPlayEnabled() && !AppUtils.hasPhoneStatePermission(this)) {
            preferences.setSimultaneousPlayEnabled(false);
        }

        audioSimultaneousSwitch = findViewById(R.id.audioSimultaneousPlaySwitch);
        audioSimultaneousSwitch.setChecked(preferences.isSimultaneousPlayEnabled());
        audioSimultaneousSwitch.setOnCheckedChangeListener(this);

        batteryOptimizationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), batteryOptimizationResultCallback);
        updateBatteryOptimizationView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults can be empty when the request is interrupted, and that case counts as a
            // denial. On denial, setChecked(false) fires onCheckedChanged, which stops the service
            // and saves false once more.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                preferences.setSimultaneousPlayEnabled(true);
            } else {
                preferences.setSimultaneousPlayEnabled(false);
                audioSimultaneousSwitch.setChecked(preferences.isSimultaneousPlayEnabled());
            }
        }
    }

}
