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

import androidx.appcompat.app.b_2;

import com.vanniktech.emoji.EmojiEditText;

import pw.jalderix.android.points_o_rama.R;

public class AddAccountDialog extends androidx.fragment.app.c_2 {

    ViewGroup rootView;
    EmojiEditText nameEditText;
    ImageView emojiButton;
    Button okButton;
    com.vanniktech.emoji.e_2 emojiPopup;

    private View createDialogView() {
        View dialogView = View.inflate(B(), R.layout.dialog_add_account, null);

        rootView = dialogView.findViewById(R.id.main_dialog_root_view);
        emojiButton = dialogView.findViewById(R.id.emoji_button_add_score);
        nameEditText = dialogView.findViewById(R.id.new_account_name);
        okButton = dialogView.findViewById(R.id.button_ok_add_account);

        nameEditText.addTextChangedListener(new AccountNameTextWatcher());
        emojiButton.setOnClickListener(v -> {
            emojiPopup.d();
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreAdder.addScore(nameEditText.getText().toString());
                AddAccountDialog.this.P1();
            }
        });
        dialogView.findViewById(R.id.button_cancel_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAccountDialog.this.P1();
            }
        });

        setupEmojiPopup();

        return rootView;
    }

    private void setupEmojiPopup() {
        com.vanniktech.emoji.e_2.f_2 builder = com.vanniktech.emoji.e_2.f_2.b(rootView);
        // Listen to emoji clicks
        builder.c(v -> Log.d("AddAccountDialog", "Clicked on Backspace"));
        builder.d((v, emoji) -> Log.d("AddAccountDialog", "Clicked on emoji"));
        builder.f(() -> emojiButton.setImageResource(R.drawable.ic_keyboard));
        builder.h(shown -> Log.d("AddAccountDialog", "Opened soft keyboard"));
        builder.e(() -> emojiButton.setImageResource(R.drawable.emoji_google_category_smileysandpeople));
        builder.g(() -> Log.d("AddAccountDialog", "Closed soft keyboard"));

        emojiPopup = builder.a(nameEditText);
    }

    public static void show(androidx.appcompat.app.c_2 activity) {
        final AddAccountDialog newFragment = new AddAccountDialog();
        newFragment.X1(activity.H(), "dialog_add_account");
    }

    @Override
    public void S0() {
        if (emojiPopup != null) {
            emojiPopup.a();
        }
        super.S0();
    }

    @Override
    public Dialog T1(Bundle savedInstanceState) {
        b_2.a_2 builder = new b_2.a_2(B());
        builder.r(createDialogView());
        return builder.a();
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
            if (s.toString().trim().isEmpty()) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }
}
