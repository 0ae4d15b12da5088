package pw.jalderix.android.points_o_rama.person_list;

import androidx.lifecycle.ViewModel;

import pw.jalderix.android.points_o_rama.model.PersonDao;
import pw.jalderix.android.points_o_rama.model.QueryLiveData;

/**
 * Present the list of persons owned by the user.
 */
public class PersonListViewModel extends ViewModel {
    /**
     * Repository to be used with the view.
     */
    private QueryLiveData repository;

    /**
     * Return live data for database changes and query result.
     *
     * @return live repository with the query result
     */
    public QueryLiveData getPersons() {
        // The query is created lazily once and shared by every caller until reset is called.
        // Observers attached after a configuration change therefore get the same live data.
        if (repository == null) {
            repository = PersonDao.queryReadable();
        }

        return repository;
    }

    /**
     * Forget previously loaded repository so it is loaded again on next request.
     */
    public void reset() {
        repository = null;
    }
}
