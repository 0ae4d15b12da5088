package app.images;

import android.net.Uri;
import android.util.Log;

import c.d.b.c.j.g_2;
import c.d.b.c.j.h_2;

import com.google.firebase.storage.b0;
import com.google.firebase.storage.d_2;
import com.google.firebase.storage.i0;
import com.google.firebase.storage.i_2;
import com.google.firebase.storage.j_2;

import java.io.File;

public class AccountImageUploader {

    public static void upload(String accountId, String docId, File imageFile, String[] userIds) {
        d_2 storage = d_2.d();
        j_2 accountImageRef = storage.i().e(
                "accountImages/" + accountId + "/" + docId + ".jpg");
        Uri file = Uri.fromFile(imageFile);

        i_2.b_2 metaBuilder = new i_2.b_2();
        for (String userId : userIds) {
            metaBuilder.i(userId, "true");
        }

        i_2 metadata = metaBuilder.a();

        b0 uploadTask = accountImageRef.r(file, metadata);

        // Register observers to listen for when the upload is done or if it fails
        uploadTask.G(new h_2<i0.b_2>() {
            @Override
            public void b(i0.b_2 taskSnapshot) {
                Log.i("UploadHistoryImage", "Image uploaded.");
            }
        });
        uploadTask.D(new g_2() {
            @Override
            public void e(Exception exception) {
                Log.e("UploadHistoryImage", "Error uploading image: ", exception);
            }
        });
    }

}
