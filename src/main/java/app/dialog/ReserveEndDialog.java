/*
 * Sleep-timer dialog that schedules or cancels an alarm sending the CLOSE action to RadioService.
 * Picking a minute option sets an exact wakeup alarm and stores its fire time in AppPreferences,
 * and the cancel button cancels the matching alarm and stores 0. onCreate reads the stored time to
 * show how long remains, so the preference and the alarm must change together.
 */
package app.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallelix.base.player.RadioService;

import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.DeviceUtils;

import java.util.Date;

import kr.co.forest.zallelix.R;

public class ReserveEndDialog extends Dialog
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Minutes offered in the list, in display order; onItemClick uses the clicked list position as
     * the index into this array.
     */
    private final static Integer[] minuteOptions = {5, 15, 30, 45, 60, 120, 180};

    private final AlarmManager alarmManager;

    public ReserveEndDialog(Context context) {
        super(context);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Stores 0 after cancelling, which getRemainingMinutes reads as no timer set.
     */
    private void cancelReserve() {
        // Must match the scheduled intent, component included, for the alarm to be cancelled.
        Intent intent = new Intent(getContext(), RadioService.class);
        intent.setAction("kr.co.forest.zallelix.action.CLOSE");
        PendingIntent pendingIntent = PendingIntent.getService(
                getContext(),
                0,
                intent,
                DeviceUtils.getPendingIntentFlags(0));
        alarmManager.cancel(pendingIntent);

        AppPreferences preferences = AppPreferences.getInstance(getContext());
        preferences.setEndReserveTime(0);

        AppUtils.showToast(getContext(), R.string.reserve_canceled);
        dismiss();
    }

    /**
     * Returns the minutes left until the stored end time, fraction included, so 90,000 ms left
     * gives 1.5. A time already passed gives a negative value, and a stored 0 returns 0.
     */
    private float getRemainingMinutes() {
        AppPreferences preferences = AppPreferences.getInstance(getContext());
        long reserveTime = preferences.getEndReserveTime();

        if (reserveTime == 0) {
            return 0;
        }

        Date now = new Date();
        return (reserveTime - now.getTime()) / 60000f;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelReserveButton) {
            cancelReserve();
        } else if (id == R.id.closeButton) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_end_reserve);

        TextView remainingTimeText = findViewById(R.id.remainingTimeText);

        float remainingMinutes = getRemainingMinutes();

        // For 1.5 minutes the remaining format shows 1, since the cast drops the fraction. A value
        // between 0 and 1 shows the end-soon text, and zero or less leaves the text as the layout
        // set it.
        if (remainingMinutes > 1) {
            String text = getContext().getString(R.string.time_remaining_format);
            remainingTimeText.setText(String.format(text, (int) remainingMinutes));
        } else if (remainingMinutes > 0) {
            remainingTimeText.setText(getContext().getString(R.string.end_soon));
        }

        ListView listView = findViewById(R.id.listView);

        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.item_end_reserve,
                R.id.minuteText,
                minuteOptions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.cancelReserveButton).setOnClickListener(this);
        findViewById(R.id.closeButton).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts minutes to milliseconds: 180 gives 10,800,000, well inside int range.
        int interval = minuteOptions[position] * 60 * 1000;

        // Same component, action and request code as in cancelReserve, so AlarmManager treats both
        // as the same alarm. A new pick replaces an earlier one, and the cancel button can remove
        // it.
        Intent intent = new Intent(getContext(), RadioService.class);
        intent.setAction("kr.co.forest.zallelix.action.CLOSE");

        PendingIntent pendingIntent = PendingIntent.getService(
                getContext(),
                0,
                intent,
                DeviceUtils.getPendingIntentFlags(0));

        long alarmTime = System.currentTimeMillis() + interval;
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze, and older
        // versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }

        AppPreferences preferences = AppPreferences.getInstance(getContext());
        preferences.setEndReserveTime(alarmTime);

        AppUtils.showToast(getContext(), R.string.reserve_complete);
        dismiss();
    }
}
