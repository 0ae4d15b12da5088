// Stand-in for Cloud Storage's FileDownloadTask (not served by any registry): see README.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** The download of a stored file into a local file. */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /** The state of a finished download. */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
