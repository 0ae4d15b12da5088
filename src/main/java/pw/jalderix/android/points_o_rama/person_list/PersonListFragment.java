package pw.jalderix.android.points_o_rama.person_list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;
import java.util.Objects;

import app.account.PersonSorter;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonFS;
import pw.jalderix.android.points_o_rama.model.QueryLiveData;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;

/**
 * The fragment is responsible to display a list of persons owned by the authenticated user.
 * <p>
 * When a person is clicked, it will display another activity to show details of the person
 * and to manage them.
 */
public class PersonListFragment extends Fragment
        implements PersonListAdapter.PersonClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Adapter used to hold list of persons.
     */
    private PersonListAdapter adapter;

    /**
     * The current persons displayed.
     */
    private QueryLiveData liveData;

    /**
     * The view model wrapping the kids.
     */
    private PersonListViewModel viewModel;

    /**
     * The context is used to crete intents.
     */
    private Context context;

    /**
     * Public constructor creating the adapter.
     */
    public PersonListFragment() {
        // The adapter belongs to the fragment instance, so it outlives a recreated view and is
        // reattached in onCreateView.
        adapter = new PersonListAdapter(this);
    }

    /**
     * Load persons from view model, and update adapter with the new list.
     */
    private void loadPersons() {
        // Detaches the previous live data so a replaced query no longer pushes results into the
        // adapter.
        if (liveData != null) {
            // Remove old observer.
            liveData.removeObservers(this);

            liveData = null;
        }

        // Get the new live data and observe it for updates.
        liveData = viewModel.getPersons();
        // The fragment is the lifecycle owner, so updates stop when it is destroyed.
        liveData.observe(this, new Observer<QuerySnapshot>() {
            @Override
            public void onChanged(QuerySnapshot query) {
                // A new sorter is built for each snapshot, and its list replaces the adapter
                // contents entirely.
                PersonSorter queryProcessor = new PersonSorter(getContext());
                List<PersonFS> persons = queryProcessor.queryPersons(query);

                adapter.setPersons(persons);
            }
        });
    }

    @Override
    public void onPersonClick(String personId) {
        Intent i = new Intent(context, PersonFocusActivity.class);
        // PersonFocusActivity must read the id under this same extra key.
        i.putExtra("extra_id_6aa07", personId);

        startActivity(i);
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences,
            String key) {
        // Sort preference changed. Reset the repository and reload.
        if (!Objects.equals(key, context.getString(R.string.pref_sort_key))) {
            return;
        }

        // reset must run before loadPersons. Otherwise getPersons would return the cached live
        // data and the new order would never be queried.
        viewModel.reset();
        loadPersons();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Provide final layout values for the fragment.
        View view = inflater.inflate(R.layout.fragment_person_list, container, false);

        // Scoped to the fragment, so the cached query survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(PersonListViewModel.class);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view;
        // Captured here and reused by click and preference callbacks, so those rely on the view
        // having been created first.
        context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadPersons();

        // Paired with the unregister call in onDestroy.
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PreferenceManager
                .getDefaultSharedPreferences(context)
                .unregisterOnSharedPreferenceChangeListener(this);
    }
}
