/*
 * Binds deleted-person documents from a Firestore query to list rows. Each row shows the
 * personName field and holds the document id and a flag that says whether the current user may
 * restore it. The flag is true only when the document's deleteWrite map holds the current user's
 * uid. A row click passes both values to the listener.
 */
package pw.jalderix.android.points_o_rama.recycle_bin;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;

class RecycleBinAdapter extends RecyclerView.Adapter<RecycleBinAdapter.RecycleBinViewHolder> {
    /**
     * Listener notified when a recycle item is clicked.
     */
    private final OnRecycleItemListener listener;

    /**
     * Persons to be displayed.
     */
    private List<DocumentSnapshot> items;

    /**
     * Read once when the adapter is built, so a user change later is not seen by rows bound after
     * it.
     */
    private String currentUserId;

    /**
     * Default constructor
     *
     * @param listener listens for recycle item clicks
     */
    RecycleBinAdapter(OnRecycleItemListener listener) {
        // requireNonNull throws NullPointerException when nobody is signed in.
        currentUserId = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecycleBinViewHolder holder, int position) {
        if (items != null) {
            DocumentSnapshot current = items.get(position);
            Map<String, Object> data = current.getData();

            // Each document needs data with a personName field, since a missing one fails here,
            // outside the try below.
            holder.scoreView.setText(data.get("personName").toString());
            holder.personId = current.getId();
            // Holders are reused, so the flag is cleared first; without this a row could keep true
            // from a person it showed before.
            holder.canRestore = false;

            try {
                // If deleteWrite is missing or not a map, the call throws, is caught below, and
                // the flag stays false.
                Map<String, Object> deleteWrite = (Map<String, Object>) data.get("deleteWrite");
                if(deleteWrite.containsKey(currentUserId)) {
                    holder.canRestore = true;
                }
            } catch (Exception e) {
                // A failed read only leaves the row as delete-only; it is logged at info level and
                // binding goes on.
                Log.i("RecycleBinAdapter", "Info only. failed to read deleteWrite key.", e);
            }

        } else {
            // Covers the case of data not yet loaded!
            holder.scoreView.setText("");
        }
    }

    @Override
    public RecycleBinViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycle_bin_line, viewGroup, false);

        return new RecycleBinViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    void setItems(QuerySnapshot snapshot) {
        // A null snapshot keeps the rows already shown rather than clearing the list.
        if (snapshot == null) {
            return;
        }

        items = snapshot.getDocuments();
        notifyDataSetChanged();
    }

    interface OnRecycleItemListener {
        void onRecycleItem(String personId, boolean canRestore);
    }

    class RecycleBinViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Name of the recycled person.
         */
        TextView scoreView;

        /**
         * Id of the recyced person. Used by clicke handler.
         */
        String personId;

        // If user can recover this item, or can only delete it.
        boolean canRestore = false;

        /**
         * Initialise item view.
         *
         * @param itemView row view used by this view holder
         */
        RecycleBinViewHolder(View itemView) {
            super(itemView);

            scoreView = itemView.findViewById(R.id.recycled_score);

            itemView.setTag(personId);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the values set by the last bind, so the click acts on the person this row shows
            // now.
            listener.onRecycleItem(personId, canRestore);
        }
    }
}
