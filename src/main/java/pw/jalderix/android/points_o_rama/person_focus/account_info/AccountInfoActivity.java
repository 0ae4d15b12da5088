/*
 * Hosts the member list for one account and holds its id for AccountInfoFragment to read.
 */
package pw.jalderix.android.points_o_rama.person_focus.account_info;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.person_focus.account_info.members.AccountInfoFragment;

public class AccountInfoActivity extends AppCompatActivity {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate because fragments restored during super.onCreate can call
        // getAccountId from their own onCreate.
        this.accountId = intent.getStringExtra("extra_account_id");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_info_activity);

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();

            fragmentTransaction.replace(R.id.container,
                    AccountInfoFragment.newInstance());

            fragmentTransaction.commit();

        }


    }
}
