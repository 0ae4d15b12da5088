/*
 * Uploads a local image file to Firebase Storage at accountImages/<accountId>/<docId>.jpg, which
 * is the path AccountImageLoader downloads from when given docId as the image name. One custom
 * metadata entry is attached per user ID, and the result is only logged.
 */
package app.images;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class AccountImageUploader {

    public static void upload(String accountId, String docId, File imageFile, String[] userIds) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference accountImageRef = storage.getReference().child(
                "accountImages/" + accountId + "/" + docId + ".jpg");
        Uri file = Uri.fromFile(imageFile);

        StorageMetadata.Builder metaBuilder = new StorageMetadata.Builder();
        for (String userId : userIds) {
            // Each user ID becomes a key whose value is "true", so IDs a and b give {a: "true", b:
            // "true"}, and a repeated ID collapses into one entry.
            metaBuilder.setCustomMetadata(userId, "true");
        }

        StorageMetadata metadata = metaBuilder.build();

        // putFile starts the upload asynchronously, so this method returns before the upload is
        // done.
        UploadTask uploadTask = accountImageRef.putFile(file, metadata);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Log.i("UploadHistoryImage", "Image uploaded.");
            }
        });
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Failures are only logged, so the caller is not told that an upload failed.
                Log.e("UploadHistoryImage", "Error uploading image: ", exception);
            }
        });
    }

}
