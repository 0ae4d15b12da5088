/*
 * Builds the preference screen from the preferences XML resource; rootKey is not used, so the
 * whole hierarchy is always shown.
 */
package pw.jalderix.android.points_o_rama.global;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import pw.jalderix.android.points_o_rama.R;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }
}
