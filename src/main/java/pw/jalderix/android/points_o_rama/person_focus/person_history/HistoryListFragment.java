/*
 * Hosts the history list for the person whose ID comes from the activity's intent, and connects
 * the view model's LiveData to HistoryAdapter. Each history result replaces the adapter's records,
 * and any status message rebinds every row. It also receives the camera result started by the form
 * and passes successful captures on to the adapter.
 */
package pw.jalderix.android.points_o_rama.person_focus.person_history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;

public class HistoryListFragment extends Fragment {
    /**
     * Request code shared with the form's camera launch and checked in onActivityResult.
     */
    static final int TAKE_IMAGE = 7;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed captures leave the form unchanged.
        if (requestCode == TAKE_IMAGE && resultCode == Activity.RESULT_OK) {
            adapter.refreshForm();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be the RecyclerView itself, since it is cast to one below.
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        PersonHistoryViewModel viewModel = //
                ViewModelProviders.of(this).get(PersonHistoryViewModel.class);
        String personId = Objects.requireNonNull(getActivity())
                .getIntent().getStringExtra("extra_id_6aa07");

        // Set the adapter
        recyclerView = (RecyclerView) view;
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HistoryAdapter( //
                getActivity(), this, viewModel.getMessageLive());
        recyclerView.setAdapter(adapter);

        // Observers are tied to the view lifecycle so they stop when the view is destroyed, while
        // the view model keeps the query when the view is recreated.
        viewModel.getHistory(personId).observe( //
                getViewLifecycleOwner(), records -> adapter.onHistoryLoaded(records));
        viewModel.getMessageLive().observe( //
                getViewLifecycleOwner(), msg -> adapter.notifyDataSetChanged());
        return view;
    }
}
