package pw.jalderix.android.points_o_rama.person_list;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonFS;

/**
 * Used by the {@link PersonListFragment} to display the list of persons.
 */
class PersonListAdapter
        extends RecyclerView.Adapter<PersonListAdapter.PersonViewHolder> {
    /**
     * Listener used to open another activity to edit the person.
     */
    private final PersonClickListener listener;

    /**
     * Persons to be displayed.
     */
    private List<PersonFS> persons;

    /**
     * Construct the adapter.
     *
     * @param listener click listener to open other activity
     */
    PersonListAdapter(PersonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.person_point, parent, false);

        return new PersonViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (persons != null) {
            return persons.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        if (persons != null) {
            PersonFS current = persons.get(position);

            holder.nameView.setText(current.getPersonName());
            holder.pointsView.setText(String.valueOf(current.points));

            // More than one reader in permissionRead means the person is shared. INVISIBLE rather
            // than GONE keeps the icon's space, so rows stay aligned.
            if (current.permissionRead.size() > 1) {
                holder.sharedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.sharedIcon.setVisibility(View.INVISIBLE);
            }

            // Used to open the person-focus activity.
            holder.personId = current.id;

            // Format last update time.
            if (current.lastUpdate != null) {
                PrettyTime sinceLastUpdate = new PrettyTime();
                holder.timeView.setText(
                        sinceLastUpdate.format(current.lastUpdate.toDate()));
            } else {
                holder.timeView.setText("");
            }

            Context ctx = holder.nameView.getContext();

            // Display a shaded background if actions are requested on this person.
            if (current.hasOpenRequest) {
                holder.rootView.setBackgroundColor(
                        ctx.getResources().getColor(R.color.colorPrimaryLighter));
            } else {
                holder.rootView.setBackgroundColor(
                        ctx.getResources().getColor(R.color.transparent));
            }

            // Subscribe to all updates being done on this object.
            SharedPreferences readSubscriptions = ctx.getSharedPreferences(
                    "pref_file_name_subscribe",
                    Context.MODE_PRIVATE);
            if (!readSubscriptions.getBoolean(current.id, false)) {
                FirebaseMessaging.getInstance().subscribeToTopic(current.id);

                // Marks the id so later binds skip the subscribe call.
                readSubscriptions.edit().putBoolean(current.id, true).apply();
            }
        } else {
            // Covers the case of data not yet loaded!
            holder.nameView.setText("");
            holder.pointsView.setText("");
        }
    }

    /**
     * Set persons of the adapter.
     *
     * @param persons persons to set on the adapter
     */
    void setPersons(List<PersonFS> persons) {
        // A null or empty list is ignored only while nothing has been set yet. Once a list exists,
        // null or empty replaces it and clears the rows; for example, removing the last person
        // empties the view.
        if ((persons == null || persons.isEmpty()) && this.persons == null) {
            return;
        }

        this.persons = persons;
        // Refreshes the whole list with no per-item change animations.
        notifyDataSetChanged();
    }

    /**
     * Interface used to capture the click event on the list.
     * <p>
     * The host captures the click in order to be able to open a new activity,
     * specifying the clicked id.
     */
    interface PersonClickListener {
        /**
         * Handler for when a person is clicked in the list.
         *
         * @param personId id of the clicked person
         */
        void onPersonClick(String personId);
    }

    /**
     * View holder for the list of persons.
     * <p>
     * It extract some views used to display information from the person object,
     * and add the click handler for each item in the list.
     */
    class PersonViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Id of the person loaded for this view holder. Click handler need to
         * know it to launch the right activity.
         */
        String personId;

        /**
         * Name of the person.
         */
        TextView nameView;

        /**
         * Points score of the person.
         */
        TextView pointsView;

        /**
         * Image view displaying a shared icon when the person is readable by more
         * than one user.
         */
        ImageView sharedIcon;

        /**
         * Time elapsed since last update of the person.
         */
        TextView timeView;

        /**
         * View used to configure background when we have a request on
         * this person.
         */
        View rootView;

        /**
         * Constructor constructing a view hold object starting with the row view.
         *
         * @param view view used by this view holder
         */
        PersonViewHolder(View view) {
            super(view);

            // Extract the person name
            // as a member view element to show values on list.
            nameView = view.findViewById(R.id.kid_name);

            // Extract the person points
            // as a member view element to show values on list.
            pointsView = view.findViewById(R.id.kid_points);

            // Extract the shared icon
            // as a member view element to show values on list.
            sharedIcon = view.findViewById(R.id.is_shared);

            // Used to update last modification time of person.
            timeView = view.findViewById(R.id.time_modified);

            view.setTag(personId);

            // The holder handles its own clicks and reports the personId set at bind time.
            view.setOnClickListener(this);

            rootView = view;
        }

        @Override
        public void onClick(View v) {
            // personId holds the value from the most recent bind; before any bind it is null.
            listener.onPersonClick(personId);
        }
    }
}
