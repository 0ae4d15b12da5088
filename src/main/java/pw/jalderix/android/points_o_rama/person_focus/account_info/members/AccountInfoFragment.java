/*
 * Shows the member list for the account that AccountInfoActivity carries. onCreate takes the id
 * from the host activity, so it must be hosted there, and gets the view model. onCreateView
 * inflates a layout whose root is the RecyclerView itself. onActivityCreated runs after that,
 * attaches the view model's adapter, and feeds each person snapshot to it. Keeping the adapter and
 * LiveData in the view model lets them survive recreation instead of being rebuilt.
 */
package pw.jalderix.android.points_o_rama.person_focus.account_info.members;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.person_focus.account_info.AccountInfoActivity;

public class AccountInfoFragment extends Fragment {
    private String accountId;
    private RecyclerView recyclerView;

    private AccountInfoViewModel viewModel;

    public static AccountInfoFragment newInstance() {
        return new AccountInfoFragment();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        final AccountInfoAdapter adapter = viewModel.getAdapter();
        recyclerView.setAdapter(adapter);

        viewModel.loadPerson(accountId)
                .observe(this, new Observer<DocumentSnapshot>() {
                    @Override
                    public void onChanged(final DocumentSnapshot snapshot) {
                        adapter.loadSnapshot(snapshot);
                    }
                });



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountId = ((AccountInfoActivity) getActivity())
                .getAccountId();

        viewModel = ViewModelProviders.of(this)
                .get(AccountInfoViewModel.class);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_info_fragment,
                container, false);

        // The cast holds only while the layout's root view is a RecyclerView.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        return view;

    }
}
