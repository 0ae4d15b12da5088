/*
 * Shows the current user's deleted persons and lets them be restored or removed. It watches a view
 * model's live query and gives each snapshot to the adapter, keeping the latest one for the menu's
 * clear-all action. After a row click or a clear-all, the change goes to PersonDao and the screen
 * closes.
 */
package pw.jalderix.android.points_o_rama.recycle_bin;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.QuerySnapshot;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonDao;

/**
 * Lists the items of the recycle bin, and lets them be handled when clicked.
 */
public class RecycleBinActivity extends AppCompatActivity implements RecycleBinAdapter.OnRecycleItemListener {
    /**
     * Adapter used to hold recycle items.
     */
    private RecycleBinAdapter adapter;

    /**
     * List view showing the recycle items.
     */
    private RecyclerView recyclerView;

    /**
     * Current recycle list.
     */
    private QuerySnapshot snapshot;

    /**
     * Default constructor.
     */
    public RecycleBinActivity() {
        // The adapter is built along with the activity, and its constructor reads the current
        // Firebase user, so this screen needs a signed-in user to open.
        adapter = new RecycleBinAdapter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);

        recyclerView = findViewById(R.id.recycle_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The view model outlives configuration changes, so a rotated activity watches the same
        // live query, and the observer stops with this activity's lifecycle.
        ViewModelProviders
                .of(this)
                .get(RecycleBinViewModel.class)
                .getDeletedPersons()
                .observe(this, new Observer<QuerySnapshot>() {
                    @Override
                    public void onChanged(QuerySnapshot snapshot) {
                        // Kept so the clear-all menu action can act on the same documents the list
                        // shows.
                        RecycleBinActivity.this.snapshot = snapshot;
                        adapter.setItems(snapshot);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recycle_bin_activity_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.clear_recycle_bin:
                // Before the first result comes in, the clear action does nothing, yet it still
                // returns true.
                if (snapshot != null) {
                    PersonDao.clearDeletePermissions(snapshot.getDocuments());

                    onBackPressed();
                    finish();
                }

                return true;
            default:
                // Unknown menu ids throw, so each item in recycle_bin_activity_menu needs a case.
                throw new RuntimeException("Menu option not knows: " + item.getItemId());
        }
    }

    /**
     * canRestore comes from the clicked row; PersonDao is given the flag and the person id.
     */
    @Override
    public void onRecycleItem(String personId, boolean canRestore) {
        // Recover or delete item.
        PersonDao.restorePermission(personId, canRestore);

        // Return to the previous screen.
        onBackPressed();
        finish();
    }
}
