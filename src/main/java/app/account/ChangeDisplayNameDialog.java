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

import c.d.b.c.j.f_2;
import c.d.b.c.j.l_2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.r0;
import com.vanniktech.emoji.EmojiEditText;

import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.UserDao;

public class ChangeDisplayNameDialog extends androidx.fragment.app.c_2 {

    ViewGroup rootView;
    EmojiEditText nameEditText;
    ImageView emojiButton;
    Button okButton;
    com.vanniktech.emoji.e_2 emojiPopup;

    private View createDialogView() {
        View dialogView = View.inflate(B(), R.layout.dialog_change_display_name, null);

        rootView = dialogView.findViewById(R.id.dia_change_display_name_root_view);
        emojiButton = dialogView.findViewById(R.id.emoji_button_change_name);
        nameEditText = dialogView.findViewById(R.id.new_display_name);
        okButton = dialogView.findViewById(R.id.button_ok_rename);

        nameEditText.addTextChangedListener(new DisplayNameTextWatcher());
        emojiButton.setOnClickListener(v -> {
            emojiPopup.d();
        });

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        com.google.firebase.auth.y user = firebaseAuth.g();
        String currentUserDisplayName = user.p();
        nameEditText.setText(currentUserDisplayName);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDisplayName();
                ChangeDisplayNameDialog.this.P1();
            }
        });
        dialogView.findViewById(R.id.button_cancel_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeDisplayNameDialog.this.P1();
            }
        });

        setupEmojiPopup();

        return rootView;
    }

    private void setupEmojiPopup() {
        com.vanniktech.emoji.e_2.f_2 builder = com.vanniktech.emoji.e_2.f_2.b(rootView);
        // Listen to emoji clicks
        builder.c(v -> Log.d("ChangeDisplayName", "Clicked on Backspace"));
        builder.d((v, emoji) -> Log.d("ChangeDisplayName", "Clicked on emoji"));
        builder.f(() -> emojiButton.setImageResource(R.drawable.ic_keyboard));
        builder.h(shown -> Log.d("ChangeDisplayName", "Opened soft keyboard"));
        builder.e(() -> emojiButton.setImageResource(R.drawable.emoji_google_category_smileysandpeople));
        builder.g(() -> Log.d("ChangeDisplayName", "Closed soft keyboard"));

        emojiPopup = builder.a(nameEditText);
    }

    public static void show(androidx.appcompat.app.c_2 activity) {
        final ChangeDisplayNameDialog newFragment = new ChangeDisplayNameDialog();
        newFragment.X1(activity.H(), "dia_chg_disname");
    }

    private void saveDisplayName() {
        r0.a_2 profileUpdatesBuilder = new r0.a_2();
        profileUpdatesBuilder.b(nameEditText.getText().toString());
        r0 profileUpdates = profileUpdatesBuilder.a();

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        com.google.firebase.auth.y user = firebaseAuth.g();
        user.f0(profileUpdates)
                .d(new f_2<Void>() {
                    @Override
                    public void a(l_2<Void> task) {
                        if (task.u()) {
                            Log.d("ChangeDisplayName", "User profile updated.");
                            UserDao.createUserRecord();
                        }
                    }
                });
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
        b_2.a_2 builder = new b_2.a_2(Objects.requireNonNull(B()));
        builder.r(createDialogView());
        return builder.a();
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
            if (s.toString().trim().isEmpty()) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

}
