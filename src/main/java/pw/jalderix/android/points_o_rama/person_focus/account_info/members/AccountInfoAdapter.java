/*
 * Lists an account's members in two sections: those with write permission, then read-only ones,
 * each under a header. loadSnapshot builds a MemberList from the person document, shows it at
 * once, and starts one userInfo fetch per permissionRead key. Until the fetches finish, rows show
 * an empty name and the raw user id. When every fetch has either succeeded or failed, the whole
 * list is redrawn. Layout ids serve as view types, so onCreateViewHolder inflates the type it
 * receives directly.
 */
package pw.jalderix.android.points_o_rama.person_focus.account_info.members;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonFS;
import pw.jalderix.android.points_o_rama.model.UserFS;

public class AccountInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MemberList members;

    /**
     * Each snapshot replaces the MemberList, starting its cache and failure list empty and
     * fetching all users again.
     */
    public void loadSnapshot(final DocumentSnapshot snapshot) {
        members = new MemberList(snapshot);
        notifyDataSetChanged();
        members.fetchUsers();
    }

    @Override
    public int getItemCount() {
        // Zero until the first snapshot, so getItemViewType and onBindViewHolder are never called
        // while members is null.
        if (members == null) return 0;
        return members.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return members.getViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerText.setText(position == 0 ?
                    R.string.has_read_write_perm :
                    R.string.has_read_only_perm);
        } else {
            MemberViewHolder memberHolder = (MemberViewHolder) holder;
            memberHolder.displayName.setText(members.getName(position));
            memberHolder.emailOrPhone.setText(members.getEmailOrPhone(position));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        if (viewType == R.layout.account_info_list_header) {
            return new HeaderViewHolder(view);
        } else {
            return new MemberViewHolder(view);
        }
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView displayName, emailOrPhone;

        MemberViewHolder(View itemView) {
            super(itemView);
            displayName = itemView.findViewById(R.id.display_name);
            emailOrPhone = itemView.findViewById(R.id.email_or_phone);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_text);
        }
    }

    /**
     * Rows are laid out as: position 0 is a header, 1..W are write members, W+1 is a header, then
     * the read-only members. With read keys {a,b,c} and write keys {a}, the rows are: header, a,
     * header, b, c, giving a count of 5.
     */
    class MemberList {
        Map<String, UserFS> userCache =
                Collections.synchronizedMap(new HashMap<String, UserFS>());
        /**
         * Users whose fetch failed. onUserLoaded counts them as finished so that one error cannot
         * hold back the refresh.
         */
        List<String> failedUsers = Collections.synchronizedList(new ArrayList<String>());
        List<String> writeMembers, readMembers;
        PersonFS person;

        MemberList(final DocumentSnapshot snapshot) {
            person = Objects.requireNonNull(
                    snapshot.toObject(PersonFS.class))
                    .withId(snapshot.getId());

            writeMembers = new ArrayList<>();
            // Write members keep the map's key order, and readMembers then holds only the read
            // keys that are not already write members.
            for (String key : person.permissionWrite.keySet()) {
                writeMembers.add(key);
            }

            readMembers = new ArrayList<>();
            for (String key : person.permissionRead.keySet()) {
                if (!writeMembers.contains(key)) {
                    readMembers.add(key);
                }
            }

        }

        /**
         * Returns [name, email-or-phone], defaulting to "" and the user id. A cached null, from a
         * missing userInfo document, keeps both defaults. Email is preferred over phone.
         */
        private String[] resolveUserLabels(String userId) {
            String[] member = new String[]{"", userId};
            if (userCache.containsKey(userId)) {
                UserFS user = userCache.get(userId);

                if (user == null) return member;

                String name = user.getDisplayName();
                String email = user.getEmail();
                String phone = user.getPhoneNumber();
                if (name != null) member[0] = name;

                if (email != null) {
                    member[1] = email;
                } else if (phone != null) {
                    member[1] = phone;
                }
            }
            return member;
        }

        // Positions 0 and writeMembers.size() + 1 hold the section headers.
        private String getMemberId(int position) {
            // Example with W = 1: position 1 gives writeMembers[0]. Position 3 is past W, so it
            // gives readMembers[3 - 2 - 1] = readMembers[0].
            if (position <= writeMembers.size()) {
                return writeMembers.get(position - 1);
            } else {
                return readMembers.get(position - 2 - writeMembers.size());
            }
        }

        /**
         * Both listeners call this. With 3 read ids, 2 cached and 1 failed, 2 + 1 == 3 triggers
         * the single full refresh. Earlier calls do nothing.
         */
        void onUserLoaded() {
            int requiredCount = person.permissionRead.size();
            if (failedUsers.size() + userCache.keySet().size()
                    == requiredCount) {
                notifyDataSetChanged();
            }
        }

        int getCount() {
            // Two header rows plus one per read key. This matches the rows only while every write
            // key is also a read key.
            return person.permissionRead.size() + 2;
        }

        public String getName(int position) {
            String memberId = getMemberId(position);
            return resolveUserLabels(memberId)[0];
        }

        public String getEmailOrPhone(int position) {
            String memberId = getMemberId(position);
            return resolveUserLabels(memberId)[1];
        }

        public void fetchUsers() {
            CollectionReference usersRef = FirebaseFirestore.getInstance().collection("userInfo");

            // Only permissionRead keys are fetched, so the finish count above compares against the
            // same set.
            for (final String userId : person.permissionRead.keySet()) {
                usersRef.document(userId).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot snapshot) {
                                UserFS user = snapshot.toObject(UserFS.class);
                                // Stores even a null result, so a missing document still counts as
                                // loaded.
                                userCache.put(userId, user);
                                onUserLoaded();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e("AccountInfoAdapter",
                                        "Error retrieving user document: ", e);
                                failedUsers.add(userId);
                                onUserLoaded();
                            }
                        });
            }
        }

        int getViewType(int position) {
            // The second header sits right after the last write member.
            if (position == 0 || position == person.permissionWrite.size() + 1)
                return R.layout.account_info_list_header;
            return R.layout.account_info_list_fields;
        }
    }

}
