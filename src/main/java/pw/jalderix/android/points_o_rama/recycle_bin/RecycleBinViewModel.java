/*
 * Holds one live query of deleted persons the user can read, created on first request and then
 * reused for as long as the view model lives.
 */
package pw.jalderix.android.points_o_rama.recycle_bin;

import androidx.lifecycle.ViewModel;

import pw.jalderix.android.points_o_rama.model.PersonDao;
import pw.jalderix.android.points_o_rama.model.QueryLiveData;

public class RecycleBinViewModel extends ViewModel {
    /**
     * Repository with the delete person.
     */
    private QueryLiveData repository;

    public QueryLiveData getDeletedPersons() {
        if (repository == null) {
            repository = PersonDao.queryDeleteReadable();
        }

        return repository;
    }
}
