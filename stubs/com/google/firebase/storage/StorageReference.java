// Stand-in for Cloud Storage's StorageReference (not served by any registry): see README.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/** A path in the process-wide bucket. */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference at this path joined with the given relative path. */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** Copies the stored bytes into the file; fails when nothing is stored at this path. */
    public FileDownloadTask getFile(File destinationFile) {
        FirebaseStorage.StoredObject object;
        synchronized (storage.objects) {
            object = storage.objects.get(path);
        }
        Task<FileDownloadTask.TaskSnapshot> task;
        if (object == null) {
            task = Tasks.forException(
                    new FileNotFoundException("Object does not exist at location: " + path));
        } else {
            try {
                Files.write(destinationFile.toPath(), object.bytes);
                task = Tasks.forResult(new FileDownloadTask.TaskSnapshot());
            } catch (IOException e) {
                task = Tasks.forException(e);
            }
        }
        return new FileDownloadTask(task);
    }

    /** Stores the bytes of a file:// Uri with the given metadata at this path. */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        Task<UploadTask.TaskSnapshot> task;
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            task = Tasks.forException(new IllegalArgumentException("Not a file Uri: " + uri));
        } else {
            try {
                byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
                StorageMetadata stored =
                        metadata != null ? metadata : new StorageMetadata.Builder().build();
                synchronized (storage.objects) {
                    storage.objects.put(path, new FirebaseStorage.StoredObject(bytes, stored));
                }
                task = Tasks.forResult(new UploadTask.TaskSnapshot());
            } catch (IOException e) {
                task = Tasks.forException(e);
            }
        }
        return new UploadTask(task);
    }
}
