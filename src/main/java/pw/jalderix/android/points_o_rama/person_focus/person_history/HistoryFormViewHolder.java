/*
 * Drives the entry form: it collects a points value, an optional note and an optional camera
 * photo, then writes a history record and, when the user may write, the person's new total. Typed
 * text and the captured file live in the fragment-scoped PersonHistoryViewModel, so a recreated
 * holder restores them. The person record observed through that view model sets person and
 * canWrite, and both submit and delete do nothing until it has arrived. An UpdateTypeStore
 * preference picks add-mode, where input is a delta, or set-mode, where input is the new total,
 * and the hint follows it live.
 */
package pw.jalderix.android.points_o_rama.person_focus.person_history;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.account.AdsHelper;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.image_utils.PhotoHelper;
import pw.jalderix.android.points_o_rama.model.PersonDao;
import pw.jalderix.android.points_o_rama.model.PersonFS;
import pw.jalderix.android.points_o_rama.model.PersonHistoryDao;
import pw.jalderix.android.points_o_rama.model.PersonHistoryFS;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;
import pw.jalderix.android.points_o_rama.person_focus.UpdateTypeStore;

public class HistoryFormViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "HistoryFormHolder";
    /**
     * Rebuilt on every bind of the form row so it works on the current snapshots.
     */
    private DeleteLastHistoryHelper deleteHelper;
    private PersonHistoryViewModel viewModel;
    private View rootView;
    private ImageView emojiButton, imagePreview;
    private Fragment fragment;
    private EmojiEditText noteInputField;
    private Button addButton, deleteButton;
    private EditText pointsInputField;
    private File imageFile;
    private PhotoHelper imageHelper;
    private EmojiPopup emojiPopup;
    private Activity activity;
    private String personId;
    /**
     * True only when the signed-in user's UID is a key of the person's permissionWrite map; then
     * entries update the total directly, otherwise they become requests.
     */
    private boolean canWrite;
    private PersonFS person;
    private UpdateTypeStore pointsMode;
    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; an
     * unreferenced lambda could be collected and stop updating the hint.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    public HistoryFormViewHolder( //
                                  View rootView, Activity activity, Fragment fragment, List<DocumentSnapshot> snapshots) {
        super(rootView);
        this.activity = activity;
        this.fragment = fragment;
        this.rootView = rootView;
        // The hosting activity must be a PersonFocusActivity, or this cast throws.
        this.personId = ((PersonFocusActivity) this.activity).getPersonId();

        viewModel = ViewModelProviders.of(this.fragment).get(PersonHistoryViewModel.class);

        this.addButton = this.rootView.findViewById(R.id.button_add_points);
        // Starts disabled; the text watchers enable it once either field holds text.
        this.addButton.setEnabled(false);
        this.pointsMode = new UpdateTypeStore(this.fragment.getContext().getApplicationContext(), this.personId);
        this.pointsInputField = this.rootView.findViewById(R.id.points_to_add);
        if (this.pointsMode.isIncremental()) {
            this.pointsInputField.setHint(R.string.add_points);
        } else {
            this.pointsInputField.setHint(R.string.set_points);
        }

        this.deleteHelper = new DeleteLastHistoryHelper(snapshots);
        this.deleteButton = this.rootView.findViewById(R.id.del_last_entry);
        deleteButton.setVisibility(deleteHelper.getDeleteVisibility());

        this.pointsInputField.addTextChangedListener(new FormTextWatcher(R.id.points_to_add));

        this.noteInputField = this.rootView.findViewById(R.id.note_to_add);
        this.noteInputField.addTextChangedListener(new FormTextWatcher(R.id.note_to_add));

        // Watchers are attached before the saved text is restored, so a restored non-empty value
        // also re-enables the add button.
        this.pointsInputField.setText(viewModel.pointsInput);
        this.noteInputField.setText(viewModel.noteInput);

        this.addButton.setOnClickListener(v -> submitHistory());
        this.deleteButton.setOnClickListener(v -> deleteLastEntry());

        this.imageHelper = viewModel.getImageHelper();
        this.imagePreview = this.rootView.findViewById(R.id.image_to_add);
        // The holder's own field is still null here, so this only fetches a file captured before
        // the holder was recreated.
        this.imageFile = viewModel.rememberImageFile(this.imageFile);

        if (imageFile != null) {
            this.imagePreview.setVisibility(View.VISIBLE);
            this.imagePreview.setImageBitmap(BitmapFactory.decodeFile( //
                    imageFile.getAbsolutePath()));
        }

        View cameraButton = this.rootView.findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(v -> launchCamera());

        this.noteInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Row 0 is the form, so scrolling there keeps the note field in view; the fragment
                // must be a HistoryListFragment.
                if (hasFocus) {
                    ((HistoryListFragment) fragment).getRecyclerView().scrollToPosition(0);
                }
            }
        });

        viewModel.getPersonRecord(personId).observe(fragment, new Observer<DocumentSnapshot>() {
            @Override
            public void onChanged(DocumentSnapshot snapshot) {
                // Both the snapshot and its mapped object must be non-null, and a signed-in user
                // is required for the UID lookup below.
                HistoryFormViewHolder.this.person = Objects //
                        .requireNonNull(Objects.requireNonNull(snapshot) //
                                .toObject(PersonFS.class)) //
                        .withId(snapshot.getId());
                HistoryFormViewHolder.this.canWrite = HistoryFormViewHolder.this.person //
                        .permissionWrite.containsKey( //
                        Objects.requireNonNull(FirebaseAuth //
                                .getInstance().getCurrentUser()) //
                                .getUid());
                // Users without write access see the request label on the add button.
                if (!HistoryFormViewHolder.this.canWrite) {
                    HistoryFormViewHolder.this.addButton //
                            .setText(R.string.request_button);
                }
            }
        });

        this.setupEmojiPopup();
        this.emojiButton = this.rootView.findViewById(R.id.emoji_button);
        this.emojiButton.setOnClickListener(v -> emojiPopup.toggle());

        // Any change in these preferences re-reads the mode and resets the hint.
        prefListener = (sharedPreferences, key) -> {
            if (pointsMode.isIncremental()) {
                pointsInputField.setHint(R.string.add_points);
            } else {
                pointsInputField.setHint(R.string.set_points);
            }
        };
        this.pointsMode.prefs.registerOnSharedPreferenceChangeListener( //
                this.prefListener);
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent( //
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity( //
                fragment.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = this.imageHelper //
                    .createImageFile(this.fragment.getContext());
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared through the app's FileProvider authority so the camera app
                // can write into it.
                Uri photoURI = FileProvider.getUriForFile( //
                        this.fragment.requireContext(), //
                        "pw.jalderix.android.points_o_rama.fileprovider", photoFile);
                takePictureIntent.putExtra( //
                        MediaStore.EXTRA_OUTPUT, photoURI);
                // Started from the fragment so HistoryListFragment.onActivityResult receives
                // TAKE_IMAGE and passes the capture back through the adapter to onImageCaptured.
                fragment.startActivityForResult( //
                        takePictureIntent, HistoryListFragment.TAKE_IMAGE);
            }
        }
    }

    private void deleteLastEntry() {
        // Without the person record the write permission is unknown, so nothing happens.
        if (this.person == null) {
            return;
        }
        // A writer's entry already changed the total, so it is restored to the first record's
        // pointsBefore with no delta and an empty note, and any open request is cleared.
        if (this.canWrite) {
            PersonDao.updatePoints(this.person.id, //
                    deleteHelper.getPointsBefore(), //
                    0, "");
            PersonDao.clearOpenRequest(this.person.id);

            AdsHelper.incrementUpdateCount(activity.getApplicationContext());
        }
        // Runs for writers and non-writers alike; a non-writer's submit never changed the total,
        // so only the record goes.
        deleteHelper.deleteLastHistory();
    }

    private void submitHistory() {
        if (this.person == null) {
            return;
        }

        // Values are read before the fields are cleared; clearing also resets the view model
        // inputs through the watchers.
        String pointsToAddText = pointsInputField.getText().toString();
        String noteToAddText = noteInputField.getText().toString();
        // Clean up the form first.
        pointsInputField.setText("");
        noteInputField.setText("");

        Long pointsToAdd = null;
        try {
            // Empty text fails to parse too, which here just means no points were entered; text
            // such as "abc" or a value beyond the long range gives both fields back instead.
            pointsToAdd = Long.valueOf(pointsToAddText);
        } catch (Exception e) {
            if (!pointsToAddText.isEmpty()) {
                // Not a number a long holds: give the input back and submit nothing.
                pointsInputField.setText(pointsToAddText);
                noteInputField.setText(noteToAddText);
                return;
            }
        }

        if (pointsToAdd == null && noteToAddText.isEmpty()) {
            /// Submit nothing
            return;
        }

        // For example, in set-mode with a total of 10 and only a note, pointsToAdd becomes 10,
        // which gives a delta of 0 below.
        if (pointsToAdd == null) {
            // Submit note only. The points is unchanged
            // Add-mode: add by 0
            // Set-mode: no change
            pointsToAdd = pointsMode.isIncremental() ? 0L : this.person.points;
        }

        boolean hasImage = (this.imageFile != null);

        // Set-mode example: total 10, entered 25, stored delta 15. In add-mode an entry of -3
        // stays -3 and leads to a total of 7.
        long newPointsToAdd = pointsToAdd;
        if (!pointsMode.isIncremental()) {
            // Set-mode: the entered value is the new total, store the difference
            newPointsToAdd = pointsToAdd - this.person.points;
        }

        // pointsBefore is the total at submit time, which delete later restores; isRequest is set
        // when the user cannot write.
        PersonHistoryFS record = new PersonHistoryFS( //
                this.person.id, newPointsToAdd, this.person.points,
                noteToAddText, hasImage, ! this.canWrite, false);

        String[] readerUids = this.person.permissionRead.keySet() //
                .toArray(new String[0]);
        // The record goes out with the readers' UIDs and the captured image file, which may be
        // null.
        PersonHistoryDao.addHistory(record, imageFile, readerUids);

        if (this.canWrite) {
            PersonDao.updatePoints(this.person.id, //
                    this.person.points + newPointsToAdd, newPointsToAdd, noteToAddText);

            PersonDao.clearOpenRequest(this.person.id);

            AdsHelper.incrementUpdateCount( //
                    activity.getApplicationContext());
        } else {
            // Non-writers leave the total unchanged and only flag the person as having an open
            // request.
            PersonDao.markOpenRequest(this.person.id);
        }

        // Leaves the screen after every submit that gets this far.
        Objects.requireNonNull(activity).onBackPressed();
    }

    private void setupEmojiPopup() {
        // Without an activity, no popup is built.
        if (activity == null) {
            return;
        }
        EmojiPopup.Builder builder = EmojiPopup.Builder.fromRootView( //
                this.rootView);

        builder.setOnEmojiBackspaceClickListener( //
                clickedBackspaceButton -> Log.d(TAG, "Clicked on Backspace"));
        builder.setOnEmojiClickListener((clickedEmoji, emoji) -> Log.d(TAG, "Clicked on emoji"));
        // The emoji button shows a keyboard icon while the popup is open and the smiley icon after
        // it closes.
        builder.setOnEmojiPopupShownListener( //
                () -> emojiButton.setImageResource(R.drawable.ic_keyboard));
        builder.setOnSoftKeyboardOpenListener( //
                keyBoardHeight -> Log.d(TAG, "Opened soft keyboard"));
        builder.setOnEmojiPopupDismissListener(() -> emojiButton.setImageResource( //
                R.drawable.emoji_google_category_smileysandpeople));
        builder.setOnSoftKeyboardCloseListener( //
                () -> Log.d(TAG, "Closed soft keyboard"));
        this.emojiPopup = builder.build(this.noteInputField);
    }

    public void onImageCaptured() {
        // The compressed capture is remembered only if the view model holds no file yet; otherwise
        // the earlier stored file is kept and shown.
        this.imageFile = viewModel.rememberImageFile( //
                this.imageHelper.compressImage(this.activity));
        this.imagePreview.setVisibility(View.VISIBLE);
        this.imagePreview.setImageBitmap(BitmapFactory.decodeFile( //
                imageFile.getAbsolutePath()));
    }

    void updateDeleteButton(List<DocumentSnapshot> snapshots) {
        // Called on each bind of the form row with the adapter's current list.
        this.deleteHelper = new DeleteLastHistoryHelper(snapshots);
        this.deleteButton.setVisibility(deleteHelper.getDeleteVisibility());
    }

    private class FormTextWatcher implements TextWatcher {
        private int target;
        private String pointsText = "";
        private String noteText = "";

        FormTextWatcher(int target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each watcher is built for one field ID; any other ID throws.
            switch (this.target) {
                case R.id.note_to_add:
                    // Trimmed text is stored, so whitespace-only input counts as empty.
                    this.noteText = s.toString().trim();
                    viewModel.noteInput = this.noteText;
                    break;
                case R.id.points_to_add:
                    this.pointsText = s.toString().trim();
                    viewModel.pointsInput = this.pointsText;
                    break;
                default:
                    throw new RuntimeException( //
                            "option not known:  " + this.target);
            }
            // Both fields are checked, each watcher only tracks its own field
            if (viewModel.noteInput.isEmpty() && viewModel.pointsInput.isEmpty()) {
                // Disabled only when both fields are empty.
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
        }
    }
}
