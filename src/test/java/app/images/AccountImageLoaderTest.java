/*
 * Checks that AccountImageLoader counts failed downloads per image in the "download_fail_count"
 * preferences and stops after three. Each of four rounds builds a fresh loader for an image that
 * is absent from storage, expects a null result and idles the looper. It then expects the stored
 * count to be min(i, 3), that is 1, 2, 3, 3.
 */
package app.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import pw.jalderix.android.points_o_rama.Flows;

@RunWith(RobolectricTestRunner.class)
public class AccountImageLoaderTest {

    @Test
    public void givesUpAfterThreeFailedDownloads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences fails = app.getSharedPreferences("download_fail_count", 0);
        // Nothing stored at accountImages/gone/img.jpg: each try fails, the fourth is not made.
        for (int i = 1; i <= 4; i++) {
            assertNull(new AccountImageLoader("gone", "img", app)
                    .loadImage(new MutableLiveData<>(), new ImageView(app)));
            Flows.idle();
            assertEquals(Math.min(i, 3), fails.getInt("img", 0));
        }
    }
}
