package kr.co.forest.zallelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.zallelix.base.activity.RadioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {

    static int iconOf(RadioActivity radio) {
        return shadowOf(((ImageView) radio.findViewById(R.id.controlImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapPlaysChannelThroughExoPlayer() {
        RadioActivity radio = tapChannel(showHome(), 0);
        runService(null);
        View progress = radio.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());

        waitUntil(() -> progress.getVisibility() == View.GONE && iconOf(radio) == R.drawable.ic_pause);
    }
}
