// Stand-in for Cloud Storage's UploadTask (not served by any registry): in-memory, see README.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** The upload of a local file to a path. */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /** The state of a finished upload. */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
