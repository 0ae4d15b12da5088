package pw.jalderix.android.points_o_rama.person_focus.account_info.members;

import androidx.lifecycle.ViewModel;

import pw.jalderix.android.points_o_rama.model.DocumentLiveData;
import pw.jalderix.android.points_o_rama.model.PersonDao;

/**
 * Keeps the member adapter and the person LiveData alive across fragment recreation. Each is
 * created lazily on its first request and reused afterwards, so an account id passed to a later
 * loadPerson call is ignored.
 */
public class AccountInfoViewModel extends ViewModel {
    private DocumentLiveData personLiveData;
    private AccountInfoAdapter adapter;

    public AccountInfoAdapter getAdapter() {
        if (adapter == null) {
            adapter = new AccountInfoAdapter();
        }
        return adapter;
    }


    public DocumentLiveData loadPerson(String accountId) {
        if (personLiveData == null) {
            personLiveData = PersonDao.person(accountId);
        }
        return personLiveData;
    }
}
