/*
 * Reuses the add-account layout with a rename title to change the personName field of one persons
 * document. show() stores the account ID in the fragment arguments, and onCreateDialog copies it
 * into accountId before it builds the view. OK sends the untrimmed text to renameAccount and
 * dismisses the dialog without waiting for the result. The emoji popup and the OK-enabling watcher
 * work as in the add dialog.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.firestore.FirebaseFirestore;
import com.vanniktech.emoji.EmojiEditText;

import pw.jalderix.android.points_o_rama.R;

public class RenameAccountDialog extends androidx.fragment.app.DialogFragment {

    ViewGroup rootView;
    EmojiEditText nameEditText;
    ImageView emojiButton;
    Button okButton;
    com.vanniktech.emoji.EmojiPopup emojiPopup;
    /**
     * Filled from the fragment arguments in onCreateDialog; the arguments bundle is restored when
     * the fragment is recreated, so the ID survives recreation.
     */
    private String accountId;

    private View createDialogView() {
        // This is the add-account layout, so every ID looked up below belongs to that layout.
        View dialogView = View.inflate(getContext(), R.layout.dialog_add_account, null);

        rootView = dialogView.findViewById(R.id.main_dialog_root_view);
        TextView title = dialogView.findViewById(R.id.add_account_title);
        // Only the title is changed, which turns the add layout into a rename dialog.
        title.setText(R.string.rename_dialog_title);

        emojiButton = dialogView.findViewById(R.id.emoji_button_add_score);
        nameEditText = dialogView.findViewById(R.id.new_account_name);
        okButton = dialogView.findViewById(R.id.button_ok_add_account);

        // Runs only after an edit, so OK starts in whatever state the layout defines.
        nameEditText.addTextChangedListener(new NameTextWatcher());
        emojiButton.setOnClickListener(v -> {
            emojiPopup.toggle();
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameAccount(nameEditText.getText().toString());
                // Dismisses at once, before the Firestore update completes.
                RenameAccountDialog.this.dismiss();
            }
        });
        dialogView.findViewById(R.id.button_cancel_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenameAccountDialog.this.dismiss();
            }
        });

        setupEmojiPopup();

        return rootView;
    }

    private void renameAccount(String accountName) {
        // update changes only personName and fails if the document does not exist. The result,
        // success or failure, is only logged.
        FirebaseFirestore.getInstance().collection("persons").document(accountId).
                update("personName", accountName)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("RenameAccount", "Account name successfully updated!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("RenameAccount", "Error updating account name! ", e);
                    }
                });
    }

    private void setupEmojiPopup() {
        com.vanniktech.emoji.EmojiPopup.Builder builder = com.vanniktech.emoji.EmojiPopup.Builder.fromRootView(rootView);
        // Listen to emoji clicks
        builder.setOnEmojiBackspaceClickListener(v -> Log.d("RenameAccount", "Clicked on Backspace"));
        builder.setOnEmojiClickListener((v, emoji) -> Log.d("RenameAccount", "Clicked on emoji"));
        // The icon switches to a keyboard while the popup is open and back to a smiley when it
        // closes.
        builder.setOnEmojiPopupShownListener(() -> emojiButton.setImageResource(R.drawable.ic_keyboard));
        builder.setOnSoftKeyboardOpenListener(shown -> Log.d("RenameAccount", "Opened soft keyboard"));
        builder.setOnEmojiPopupDismissListener(() -> emojiButton.setImageResource(R.drawable.emoji_google_category_smileysandpeople));
        builder.setOnSoftKeyboardCloseListener(() -> Log.d("RenameAccount", "Closed soft keyboard"));

        emojiPopup = builder.build(nameEditText);
    }

    public static void show(androidx.appcompat.app.AppCompatActivity activity, String accountId) {
        final RenameAccountDialog newFragment = new RenameAccountDialog();
        Bundle args = new Bundle();
        // The key must match the one read in onCreateDialog.
        args.putString("account_id", accountId);
        newFragment.setArguments(args);
        newFragment.show(activity.getSupportFragmentManager(), "dialog_rename_account");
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
        // getArguments is null if the fragment was created without going through show(), so this
        // dialog must be opened through show().
        accountId = getArguments().getString("account_id");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(createDialogView());
        return builder.create();
    }

    private class NameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example "  " disables OK, and "x" enables it.
            if (s.toString().trim().isEmpty()) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }
}
