/*
 * Checks the settings screen reached from the home drawer. Each switch must show its stored
 * preference and store the opposite when tapped. The simultaneous play switch depends on the phone
 * permission, and the battery row asks the system for an exemption. openSettings and PHONE are
 * static, so other tests such as InterruptionTest can reuse them.
 */
package kr.co.forest.zallelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.zallelix.base.activity.HomeActivity;
import com.zallelix.base.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * The permission that simultaneous play needs; InterruptionTest grants it before turning the
     * setting on.
     */
    static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /** Opens the settings from the drawer of a launched home screen. */
    static SettingActivity openSettings() {
        // performIdentifierAction runs the drawer item's action as if it were picked; openStarted
        // is given the home screen and the class of the activity it is expected to have started.
        HomeActivity home = showHome();
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.settingsItem, 0);
        return openStarted(home, SettingActivity.class);
    }

    @Test
    public void drawerOpensSettingsWhoseSwitchesShowAndStoreValues() {
        // The permission is granted so the stored simultaneous play value shows as on; without it
        // the switch shows off, as the next test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        prefs().setMobileDataAllowed(false);
        prefs().setFavoriteTabShown(true);
        prefs().setSimultaneousPlayEnabled(true);
        SettingActivity settings = openSettings();

        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        assertTrue(((Toolbar) settings.findViewById(R.id.toolbar)).getNavigationIcon() != null);
        // The expected states follow the values set above; lastBcAutoplaySwitch was not set, so it
        // starts off. Each switch is clicked once, and every stored value must flip.
        int[] ids = {R.id.allowMobileDataSwitch, R.id.showFavoritesTabSwitch, R.id.lastBcAutoplaySwitch, R.id.audioSimultaneousPlaySwitch};
        boolean[] shown = {false, true, false, true};
        for (int i = 0; i < ids.length; i++) {
            SwitchCompat toggle = settings.findViewById(ids[i]);
            assertEquals(shown[i], toggle.isChecked());
            toggle.performClick();
        }
        assertTrue(prefs().isMobileDataAllowed());
        assertFalse(prefs().isFavoriteTabShown());
        assertTrue(prefs().isLastBcAutoplay());
        assertFalse(prefs().isSimultaneousPlayEnabled());

        // The toolbar's home button finishes the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void simultaneousPlayNeedsPhonePermission() {
        // Stored on without the permission: the screen shows it off, and stores off.
        prefs().setSimultaneousPlayEnabled(true);
        SettingActivity settings = openSettings();
        SwitchCompat toggle = settings.findViewById(R.id.audioSimultaneousPlaySwitch);
        assertFalse(toggle.isChecked());
        assertFalse(prefs().isSimultaneousPlayEnabled());

        // Turning the switch on stores true at once and explains the permission in a dialog, whose
        // positive button asks for READ_PHONE_STATE.
        toggle.performClick();
        assertTrue(prefs().isSimultaneousPlayEnabled());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.audio_simultaneous_play_permission_guide),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the permission request run before it is read back.
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(PHONE, request.requestedPermissions[0]);

        // A denial turns the switch back off and stores false.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(toggle.isChecked());
        assertFalse(prefs().isSimultaneousPlayEnabled());
    }

    @Test
    public void batteryRowRequestsExemptionUntilExempt() {
        SettingActivity settings = openSettings();
        View note = settings.findViewById(R.id.ignoredBatteryOptimizationText);
        // The note stays hidden while the app is not exempt from battery optimization.
        assertEquals(View.GONE, note.getVisibility());

        // The row starts the system's exemption request for this package and expects a result.
        settings.findViewById(R.id.ignoringBatteryOptimizationLayout).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + settings.getPackageName(), request.getDataString());

        // The package is marked exempt before the result returns, so the screen checks the state
        // again and shows the note.
        shadowOf(settings.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(settings.getPackageName(), true);
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, note.getVisibility());
    }
}
