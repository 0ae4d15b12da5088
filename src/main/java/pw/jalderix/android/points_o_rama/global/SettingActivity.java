/*
 * Hosts the settings screen from its layout and gives it an action bar Up button that returns to
 * the parent activity.
 */
package pw.jalderix.android.points_o_rama.global;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import pw.jalderix.android.points_o_rama.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        // Set up the action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here, by navigating to the parent declared for this
        // activity. Every item is still passed to the superclass, and its result is returned.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
