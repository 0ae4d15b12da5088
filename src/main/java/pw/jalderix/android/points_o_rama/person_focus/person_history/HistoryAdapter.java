/*
 * Feeds a RecyclerView whose row 0 is the entry form and whose later rows are the person's history
 * records, one per loaded Firestore document. The list stays empty, form included, until
 * onHistoryLoaded first supplies snapshots; after that each load replaces the list and rebinds
 * everything. Binding the form row hands it the current snapshots so its delete button is
 * re-evaluated. Record rows map their snapshot to PersonHistoryFS and fill in points, colors,
 * note, request styling, image and timestamp. The form holder is kept in a field so a finished
 * camera capture can reach it through refreshForm.
 */
package pw.jalderix.android.points_o_rama.person_focus.person_history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;

import org.ocpsoft.prettytime.PrettyTime;

import app.images.AccountImageLoader;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.image_utils.ShowImageActivity;
import pw.jalderix.android.points_o_rama.model.PersonHistoryFS;

/**
 * Shows the history form in the first row, followed by the history records.
 */
class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DocumentSnapshot> snapshots;
    private Activity activity;
    private Fragment fragment;
    /**
     * Passed to the image loader for each row; the fragment rebinds all rows when it changes.
     */
    private MutableLiveData<String> statusLive;
    /**
     * The last form holder created; refreshForm needs it, so it must not be called before row 0
     * has been created.
     */
    private HistoryFormViewHolder formHolder;

    HistoryAdapter(Activity activity, Fragment fragment, MutableLiveData<String> statusLive) {
        this.activity = activity;
        this.fragment = fragment;
        this.statusLive = statusLive;
    }

    public void refreshForm() {
        this.formHolder.onImageCaptured();
    }

    void onHistoryLoaded(QuerySnapshot snapshot) {
        // Replaces the whole list, so a full notifyDataSetChanged is used rather than item-level
        // updates.
        snapshots = snapshot.getDocuments();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null means history has not loaded yet, so not even the form row is shown; three records
        // give four items.
        return this.snapshots == null ? 0 : //
                snapshots.size() + 1; // Add the form entry
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the form and type 1 a history record; onCreateViewHolder relies on these
        // values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryFormViewHolder) {
            HistoryFormViewHolder formHolder = (HistoryFormViewHolder) holder;
            // Rebuilds the delete helper with the current snapshots, so on each bind the button's
            // visibility follows the newest list and the current time.
            formHolder.updateDeleteButton(this.snapshots);

            return;
        }

        HistoryRowHolder rowHolder = (HistoryRowHolder) holder;
        Context context = rowHolder.pointsAddText //
                .getContext().getApplicationContext();

        String changedBy = "";
        TextView targetText;
        if (this.snapshots != null) {
            // - 1 because the first row contains the History Form.
            DocumentSnapshot snapshot = this.snapshots.get( //
                    position - 1);
            // A document that maps to null stops binding with an exception.
            PersonHistoryFS point = Objects.requireNonNull( //
                    snapshot.toObject(PersonHistoryFS.class)) //
                    .withId(snapshot.getId());

            NumberFormat formatter = NumberFormat.getInstance();
            rowHolder.pointsAddText.setText( //
                    formatter.format(point.pointsAdd));
            // Zero counts as a gain and gets the plus color.
            if (point.pointsAdd >= 0) {
                rowHolder.pointsAddText.setTextColor( //
                        context.getResources() //
                                .getColor(R.color.plusPoints));
            } else {
                rowHolder.pointsAddText.setTextColor( //
                        context.getResources() //
                                .getColor(R.color.minusPoints));
            }
            rowHolder.pointsBeforeText.setText( //
                    formatter.format(point.pointsBefore));
            String note = point.note;
            if (note != null && !note.isEmpty()) {
                rowHolder.noteText.setVisibility(View.VISIBLE);
                rowHolder.noteLabel.setVisibility(View.VISIBLE);
                rowHolder.noteText.setText(point.note);
            } else {
                rowHolder.noteText.setVisibility(View.GONE);
                // The label is made invisible rather than gone, so it still holds its layout space
                // while the note text collapses.
                rowHolder.noteLabel.setVisibility(View.INVISIBLE);
            }

            // Requests get a tinted background and the request label instead of the add label.
            if (point.isRequest) {
                rowHolder.rowView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLighter));
                rowHolder.pointsAddLabel.setText(R.string.history_point_request);
            } else {
                rowHolder.rowView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                rowHolder.pointsAddLabel.setText(R.string.history_point_add);
            }

            String imagePath = null;
            if (point.hasImage) {
                // The loader fills the image view and returns the path used to open the full-size
                // image.
                imagePath = new AccountImageLoader( //
                        point.personID, point.id, this.activity) //
                        .loadImage(this.statusLive, rowHolder.imageView);

                // The click handler is attached only when the view is shown and a path came back.
                if (rowHolder.imageView.getVisibility() == View.VISIBLE && imagePath != null) {
                    final String finalPath = imagePath;
                    rowHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent myIntent = new Intent(activity, ShowImageActivity.class);
                            myIntent.putExtra("extra_image_path", finalPath);
                            activity.startActivity(myIntent);
                        }
                    });

                }
            } else {
                // Invisible rather than gone keeps the row's layout the same with or without an
                // image.
                rowHolder.imageView.setVisibility(View.INVISIBLE);
            }

            if (point.created != null) {
                // Builds the relative age, the locale date and the locale time of creation, joined
                // by commas; a record without a timestamp shows empty text.
                PrettyTime timeAgo = new PrettyTime();

                java.text.DateFormat dateFormat = //
                        android.text.format.DateFormat.getDateFormat( //
                                context.getApplicationContext());
                java.text.DateFormat timeFormat = //
                        android.text.format.DateFormat.getTimeFormat( //
                                context.getApplicationContext());

                StringBuilder builder = new StringBuilder();
                builder.append(timeAgo.format( //
                        point.created.toDate())).append(", ") //
                        .append(dateFormat.format( //
                                point.created.toDate())).append(", ") //
                        .append(timeFormat.format( //
                                point.created.toDate()));
                rowHolder.timestampText.setText(builder.toString());
            } else {
                rowHolder.timestampText.setText("");
            }
            changedBy = point.changedByEmail;
            // A missing email shows as empty text instead of null.
            if (changedBy == null) {
                changedBy = "";
            }
            targetText = rowHolder.changedByText;

        } else {
            // With no records loaded, the empty text goes to the note field instead.
            targetText = rowHolder.noteText;
            changedBy = "";
        }

        targetText.setText(changedBy);
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        if (viewType == 0) {
            // The form uses its own layout and receives the snapshots known at creation time;
            // later binds refresh them through updateDeleteButton.
            View view = inflater.inflate(R.layout.fragment_person_focus, parent, false);
            this.formHolder = new HistoryFormViewHolder( //
                    view, this.activity, this.fragment, this.snapshots);

            return this.formHolder;
        }
        View view = inflater.inflate(R.layout.history_fields, parent, false);
        return new HistoryRowHolder(view);
    }

    /**
     * Holds the views of one history row so binding does not look them up again.
     */
    class HistoryRowHolder extends RecyclerView.ViewHolder {

        TextView pointsAddText, pointsBeforeText, noteText, noteLabel;
        TextView timestampText, changedByText;
        ImageView imageView;
        View rowView;
        TextView pointsAddLabel;

        HistoryRowHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);

            this.pointsAddText = itemView.findViewById(R.id.history_point_add);
            this.pointsBeforeText = itemView.findViewById(R.id.history_point_before);
            this.noteText = itemView.findViewById(R.id.history_note);
            this.noteLabel = itemView.findViewById(R.id.note_lable);
            this.timestampText = itemView.findViewById(R.id.history_timestamp);
            this.changedByText = itemView.findViewById(R.id.changedby_email);
            this.imageView = itemView.findViewById(R.id.history_image);
            this.rowView = itemView;
            this.pointsAddLabel = itemView.findViewById(R.id.points_add_lable);

        }
    }
}
