/*
 * Caches one document LiveData per view model, so repeated calls return the first one and any
 * later, different id is ignored.
 */
package pw.jalderix.android.points_o_rama.person_focus;

import androidx.lifecycle.ViewModel;

import pw.jalderix.android.points_o_rama.model.DocumentLiveData;
import pw.jalderix.android.points_o_rama.model.PersonDao;

public class PersonFocusViewModel extends ViewModel {
    DocumentLiveData personLiveData;

    public DocumentLiveData loadPerson(String personId) {
        if (personLiveData == null) {
            personLiveData = PersonDao.person(personId);
        }
        return personLiveData;
    }
}
