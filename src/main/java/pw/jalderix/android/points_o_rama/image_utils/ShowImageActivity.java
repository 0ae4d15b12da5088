/*
 * Shows one image from a file path passed in the extra_image_path extra. The file is decoded at
 * full resolution with no downsampling, and a path that cannot be decoded leaves the view empty.
 */
package pw.jalderix.android.points_o_rama.image_utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import pw.jalderix.android.points_o_rama.R;

public class ShowImageActivity extends AppCompatActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_image);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("extra_image_path");

        {
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
            ImageView myImage = findViewById(R.id.history_image_large);
            myImage.setImageBitmap(myBitmap);
        }
    }
}
