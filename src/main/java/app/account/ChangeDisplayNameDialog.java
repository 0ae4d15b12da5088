/*
 * Lets the signed-in user edit their Firebase Auth display name, with emoji input, starting from
 * the current name. onCreateDialog calls createDialogView, which finds the views, attaches the
 * listeners, fills in the current name and builds the emoji popup. OK calls saveDisplayName and
 * then dismisses the dialog right away, so the profile update finishes after the dialog is gone.
 * On success the user record is written through UserDao, and on failure a toast is shown through
 * the application context.
 */
package app.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.vanniktech.emoji.EmojiEditText;

import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.UserDao;

public class ChangeDisplayNameDialog extends androidx.fragment.app.DialogFragment {

    ViewGroup rootView;
    EmojiEditText nameEditText;
    ImageView emojiButton;
    Button okButton;
    com.vanniktech.emoji.EmojiPopup emojiPopup;

    private View createDialogView() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_change_display_name, null);

        rootView = dialogView.findViewById(R.id.dia_change_display_name_root_view);
        emojiButton = dialogView.findViewById(R.id.emoji_button_change_name);
        nameEditText = dialogView.findViewById(R.id.new_display_name);
        okButton = dialogView.findViewById(R.id.button_ok_rename);

        // The watcher is attached before setText, so filling in the current name already runs it
        // and sets OK's state, and an empty or null name leaves OK disabled.
        nameEditText.addTextChangedListener(new DisplayNameTextWatcher());
        emojiButton.setOnClickListener(v -> {
            emojiPopup.toggle();
        });

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // getCurrentUser returns null when nobody is signed in, and the next line dereferences it,
        // so this dialog requires a signed-in user.
        com.google.firebase.auth.FirebaseUser user = firebaseAuth.getCurrentUser();
        String currentUserDisplayName = user.getDisplayName();
        nameEditText.setText(currentUserDisplayName);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveDisplayName has to run before dismiss, because it calls requireContext
                // synchronously while the fragment is still attached.
                saveDisplayName();
                ChangeDisplayNameDialog.this.dismiss();
            }
        });
        dialogView.findViewById(R.id.button_cancel_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeDisplayNameDialog.this.dismiss();
            }
        });

        setupEmojiPopup();

        return rootView;
    }

    private void setupEmojiPopup() {
        com.vanniktech.emoji.EmojiPopup.Builder builder = com.vanniktech.emoji.EmojiPopup.Builder.fromRootView(rootView);
        // Listen to emoji clicks
        builder.setOnEmojiBackspaceClickListener(v -> Log.d("ChangeDisplayName", "Clicked on Backspace"));
        builder.setOnEmojiClickListener((v, emoji) -> Log.d("ChangeDisplayName", "Clicked on emoji"));
        // The icon switches to a keyboard while the popup is open and back to a smiley when it
        // closes.
        builder.setOnEmojiPopupShownListener(() -> emojiButton.setImageResource(R.drawable.ic_keyboard));
        builder.setOnSoftKeyboardOpenListener(shown -> Log.d("ChangeDisplayName", "Opened soft keyboard"));
        builder.setOnEmojiPopupDismissListener(() -> emojiButton.setImageResource(R.drawable.emoji_google_category_smileysandpeople));
        builder.setOnSoftKeyboardCloseListener(() -> Log.d("ChangeDisplayName", "Closed soft keyboard"));

        emojiPopup = builder.build(nameEditText);
    }

    public static void show(androidx.appcompat.app.AppCompatActivity activity) {
        final ChangeDisplayNameDialog newFragment = new ChangeDisplayNameDialog();
        // The string is the tag the fragment manager registers the dialog under.
        newFragment.show(activity.getSupportFragmentManager(), "dia_chg_disname");
    }

    private void saveDisplayName() {
        UserProfileChangeRequest.Builder profileUpdatesBuilder = new UserProfileChangeRequest.Builder();
        // The text is sent untrimmed: trimming only controls whether OK is enabled.
        profileUpdatesBuilder.setDisplayName(nameEditText.getText().toString());
        UserProfileChangeRequest profileUpdates = profileUpdatesBuilder.build();

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        com.google.firebase.auth.FirebaseUser user = firebaseAuth.getCurrentUser();
        // The application's context, as the dialog is dismissed before the update completes.
        final Context context = requireContext().getApplicationContext();
        // updateProfile runs asynchronously, and the listener fires only after the dialog has
        // already been dismissed.
        user.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("ChangeDisplayName", "User profile updated.");
                            // Runs only after Auth has accepted the new name, so the user record
                            // is written after the profile change and never after a failed one.
                            UserDao.createUserRecord();
                        } else {
                            Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        if (emojiPopup != null) {
            // The null check covers a stop that happens before the popup was built.
            emojiPopup.dismiss();
        }
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fails at once with a NullPointerException if the fragment has no context, rather than
        // later inside the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setView(createDialogView());
        return builder.create();
    }

    private class DisplayNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, deleting every character or leaving only spaces disables OK.
            if (s.toString().trim().isEmpty()) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

}
