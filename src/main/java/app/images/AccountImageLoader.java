/*
 * Shows an account image from a per-account folder in app-specific external storage, and downloads
 * it from Firebase Storage into that folder when it is missing. loadImage displays a cached file
 * with Glide and returns its path. Otherwise it starts a download and returns null, and when the
 * download finishes it posts the image name to the given LiveData so the caller can call loadImage
 * again. Failed downloads are counted per image name in preferences, and after three failures no
 * more downloads are tried.
 */
package app.images;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

public class AccountImageLoader {

    private String accountId;
    private String imageName;
    private Context context;
    /**
     * The application context is used by the failure listener and the fail counter, since it
     * outlives the caller's context.
     */
    private Context appContext;

    public AccountImageLoader(String accountId, String imageName, Context context) {
        this.accountId = accountId;
        this.imageName = imageName;
        this.context = context;
        appContext = context.getApplicationContext();
    }

    private int getDownloadFailCount() {
        SharedPreferences failCounts = appContext.getSharedPreferences(
                "download_fail_count", Context.MODE_PRIVATE);
        // The counter is keyed by image name only, so two accounts with the same image name share
        // one count.
        return failCounts.getInt(imageName, 0);
    }

    private File getLocalImageFile() {
        File pictureDir = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), "accountImages/" + accountId);
        // Creates the folder path on each call if it is missing; the result of mkdirs is not
        // checked.
        pictureDir.mkdirs();
        final String imgPath = pictureDir.getAbsolutePath() + "/" + imageName + ".jpg";
        return new File(imgPath);
    }

    private boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public String loadImage(final MutableLiveData<String> liveData, ImageView image) {
        if (!isExternalStorageReady())
            return null;
        File localFile = getLocalImageFile();
        if (localFile == null)
            return null;

        if (localFile.exists()) {
            // The view is made visible only when a local file is shown, and it is left as it was
            // while a download is pending.
            image.setVisibility(View.VISIBLE);
            Glide.with(image)
                    .load(localFile)
                    .into(image);
            return localFile.getAbsolutePath();
        } else {
            // give up after repeated download failures
            if (getDownloadFailCount() > 2)
                return null;
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference pathReference = storage.getReference().child(
                    "accountImages/" + accountId + "/" + imageName + ".jpg");

            // The download writes straight to localFile, so once it succeeds the next loadImage
            // call finds the file and shows it.
            FileDownloadTask downloadTask = pathReference.getFile(localFile);
            downloadTask.addOnSuccessListener(new OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Log.i("DownloadHistoryImage", "image downloaded.");
                    // Task listeners registered without an executor run on the main thread, which
                    // is what setValue requires.
                    liveData.setValue(imageName);
                }
            });
            downloadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Log.e("DownloadHistoryImage", "download failed! ", exception);
                    SharedPreferences failCounts = appContext.getSharedPreferences(
                            "download_fail_count", Context.MODE_PRIVATE);
                    int count = failCounts.getInt(imageName, 0);
                    // The count grows by one per failure, 0 to 1 to 2 to 3, and at 3 the check
                    // above stops further attempts.
                    failCounts.edit().putInt(imageName, ++count).apply();
                }
            });
        }

        // Also returned while a download is pending; the image appears only after the caller
        // reacts to the LiveData and calls loadImage again.
        return null;
    }

}
