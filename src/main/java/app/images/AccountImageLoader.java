package app.images;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.p;

import c.c.a.c_2;
import c.d.b.c.j.g_2;
import c.d.b.c.j.h_2;

import com.google.firebase.storage.b0;
import com.google.firebase.storage.d_2;
import com.google.firebase.storage.j_2;

import java.io.File;

public class AccountImageLoader {

    private String accountId;
    private String imageName;
    private Context context;
    private Context appContext;

    public AccountImageLoader(String accountId, String imageName, Context context) {
        this.accountId = accountId;
        this.imageName = imageName;
        this.context = context;
        appContext = context.getApplicationContext();
    }

    private int getDownloadFailCount() {
        SharedPreferences pref2 = appContext.getSharedPreferences(
                "download_fail_count", Context.MODE_PRIVATE);
        return pref2.getInt(imageName, 0);
    }

    private File getLocalImageFile() {
        File pictureDir = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), "accountImages/" + accountId);
        pictureDir.mkdirs();
        final String imgPath = pictureDir.getAbsolutePath() + "/" + imageName + ".jpg";
        return new File(imgPath);
    }

    private boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public String loadImage(final p<String> liveData, ImageView image) {
        if (!isExternalStorageReady())
            return null;
        File localFile = getLocalImageFile();
        if (localFile == null)
            return null;

        if (localFile.exists()) {
            image.setVisibility(View.VISIBLE);
            c_2.u(image)
                    .o(localFile)
                    .p(image);
            return localFile.getAbsolutePath();
        } else {
            // give up after repeated download failures
            if (getDownloadFailCount() > 2)
                return null;
            d_2 storageRef = d_2.d();
            j_2 pathReference = storageRef.i().e(
                    "accountImages/" + accountId + "/" + imageName + ".jpg");

            b0 downloadTask = pathReference.k(localFile);
            downloadTask.G(new h_2<com.google.firebase.storage.c_2.a_2>() {
                @Override
                public void b(com.google.firebase.storage.c_2.a_2 takeSnapshot) {
                    Log.i("DownloadHistoryImage", "image downloaded.");
                    liveData.m(imageName);
                }
            });
            downloadTask.D(new g_2() {
                @Override
                public void e(Exception exception) {
                    Log.e("DownloadHistoryImage", "download failed! ", exception);
                    SharedPreferences pref2 = appContext.getSharedPreferences(
                            "download_fail_count", Context.MODE_PRIVATE);
                    int count = pref2.getInt(imageName, 0);
                    pref2.edit().putInt(imageName, ++count).apply();
                }
            });
        }

        return null;
    }

}
