/*
 * Fragment-scoped store shared by the list and the form; it creates each LiveData source or helper
 * on first request and returns that same instance afterwards.
 */
package pw.jalderix.android.points_o_rama.person_focus.person_history;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import pw.jalderix.android.points_o_rama.image_utils.PhotoHelper;
import pw.jalderix.android.points_o_rama.model.DocumentLiveData;
import pw.jalderix.android.points_o_rama.model.PersonDao;
import pw.jalderix.android.points_o_rama.model.PersonHistoryDao;
import pw.jalderix.android.points_o_rama.model.QueryLiveData;

/**
 * Use this to store model (data) that can be used both in list and form.
 */
public class PersonHistoryViewModel extends ViewModel {
    private File imageFile;
    private PhotoHelper imageHelper;
    private DocumentLiveData personRecord;
    private QueryLiveData history;
    private MutableLiveData<String> messageLive;

    /**
     * Text of the form fields, kept across form rebinds; the watchers store it trimmed.
     */
    String pointsInput = "";
    String noteInput = "";

    /**
     * Stores the given file only if no file is stored yet and returns the
     * stored file.
     */
    File rememberImageFile(File fileFromUser) {
        // For example, with file A stored and new file B given, B is dropped and A is returned.
        if (imageFile == null) {
            imageFile = fileFromUser;
        }
        return imageFile;
    }

    DocumentLiveData getPersonRecord(String personId) {
        // The ID matters only on the first call; later calls return the first person's record
        // whatever ID is given.
        if (personRecord == null)
            personRecord = PersonDao.person(personId);
        return personRecord;
    }

    PhotoHelper getImageHelper() {
        if (imageHelper == null) {
            this.imageHelper = new PhotoHelper();
        }
        return imageHelper;
    }

    MutableLiveData<String> getMessageLive() {
        if (messageLive == null) {
            messageLive = new MutableLiveData<>();
        }
        return messageLive;
    }

    QueryLiveData getHistory(String personId) {
        // As with the person record, the first personId fixes the query for the life of this view
        // model.
        if (this.history == null) {
            this.history = PersonHistoryDao.queryHistory(personId);
        }
        return history;
    }
}
