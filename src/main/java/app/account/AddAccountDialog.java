/*
 * Shows a dialog where the user types a name, with an optional emoji popup, and creates a new
 * person record through ScoreAdder.addScore when OK is tapped. onCreateDialog builds the content
 * through createDialogView, which finds the views, attaches the listeners and then calls
 * setupEmojiPopup. The popup needs rootView and nameEditText to be assigned first, so that order
 * matters. A text watcher turns OK on or off as the name changes, and onStop closes any open
 * popup.
 */
package app.account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.vanniktech.emoji.EmojiEditText;

import pw.jalderix.android.points_o_rama.R;

public class AddAccountDialog extends androidx.fragment.app.DialogFragment {

    ViewGroup rootView;
    EmojiEditText nameEditText;
    ImageView emojiButton;
    Button okButton;
    /**
     * Built in setupEmojiPopup before createDialogView returns, so the emoji button's click
     * handler, which reads it at click time, finds it assigned.
     */
    com.vanniktech.emoji.EmojiPopup emojiPopup;

    private View createDialogView() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_add_account, null);

        rootView = dialogView.findViewById(R.id.main_dialog_root_view);
        emojiButton = dialogView.findViewById(R.id.emoji_button_add_score);
        nameEditText = dialogView.findViewById(R.id.new_account_name);
        okButton = dialogView.findViewById(R.id.button_ok_add_account);

        // Runs only after an edit, so before the first keystroke the OK button keeps whatever
        // enabled state the layout gives it.
        nameEditText.addTextChangedListener(new AccountNameTextWatcher());
        emojiButton.setOnClickListener(v -> {
            emojiPopup.toggle();
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed text is passed on: trimming only decides whether OK is enabled, so
                // "  Bob " is stored with its spaces.
                ScoreAdder.addScore(nameEditText.getText().toString());
                AddAccountDialog.this.dismiss();
            }
        });
        dialogView.findViewById(R.id.button_cancel_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAccountDialog.this.dismiss();
            }
        });

        // Must come after the views are looked up, because the builder anchors to rootView and
        // binds the popup to nameEditText.
        setupEmojiPopup();

        // Returns the root group found inside the inflated layout rather than dialogView itself;
        // that group, with its listeners, becomes the dialog content.
        return rootView;
    }

    private void setupEmojiPopup() {
        com.vanniktech.emoji.EmojiPopup.Builder builder = com.vanniktech.emoji.EmojiPopup.Builder.fromRootView(rootView);
        // Listen to emoji clicks
        builder.setOnEmojiBackspaceClickListener(v -> Log.d("AddAccountDialog", "Clicked on Backspace"));
        builder.setOnEmojiClickListener((v, emoji) -> Log.d("AddAccountDialog", "Clicked on emoji"));
        // The icon switches to a keyboard while the popup is open and back to a smiley when it
        // closes, so the button shows what a tap will switch to.
        builder.setOnEmojiPopupShownListener(() -> emojiButton.setImageResource(R.drawable.ic_keyboard));
        builder.setOnSoftKeyboardOpenListener(shown -> Log.d("AddAccountDialog", "Opened soft keyboard"));
        builder.setOnEmojiPopupDismissListener(() -> emojiButton.setImageResource(R.drawable.emoji_google_category_smileysandpeople));
        builder.setOnSoftKeyboardCloseListener(() -> Log.d("AddAccountDialog", "Closed soft keyboard"));

        emojiPopup = builder.build(nameEditText);
    }

    /**
     * The fragment manager takes over the dialog's lifecycle, and the string is the tag it is
     * registered under.
     */
    public static void show(androidx.appcompat.app.AppCompatActivity activity) {
        final AddAccountDialog newFragment = new AddAccountDialog();
        newFragment.show(activity.getSupportFragmentManager(), "dialog_add_account");
    }

    @Override
    public void onStop() {
        // The null check covers a stop that happens before onCreateDialog has built the popup.
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(createDialogView());
        return builder.create();
    }

    private class AccountNameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example "   " trims to "" and disables OK, while " a " trims to "a" and enables
            // it.
            if (s.toString().trim().isEmpty()) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }
}
