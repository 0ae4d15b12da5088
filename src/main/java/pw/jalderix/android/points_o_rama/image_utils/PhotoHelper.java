/*
 * Prepares a camera photo using two calls on one instance. createImageFile makes an empty,
 * uniquely named JPEG file in the app's external pictures folder and remembers it. After the photo
 * has been written there, compressImage rotates it upright from its EXIF orientation, decodes a
 * downsampled bitmap, writes it at quality 65 to a cmp_-prefixed file beside it and deletes the
 * original. Both methods return null on failure.
 */
package pw.jalderix.android.points_o_rama.image_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoHelper {

    /**
     * Must be set by createImageFile before compressImage runs, since every later step reads it.
     */
    private File photoFile;
    private File processedFile;

    /**
     * Maps the three rotated EXIF orientations to clockwise degrees; every other value, including
     * the flipped ones, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        return 0;
    }

    /**
     * Rewrites photoFile in place at JPEG quality 100 with its pixels turned by the EXIF angle, so
     * later decoding no longer depends on the orientation tag.
     */
    private void fixImageRotation() throws IOException {
        // Fix image rotation if needed (obtained from exif data).
        // If not, it will be only placed portrait and tilted.
        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
        int photoOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int rotatePhotoBy = exifToDegrees(photoOrientation);

        Matrix mat = new Matrix();
        // An undefined orientation would give 0 degrees anyway, and an unrotated identity matrix
        // leaves the pixels as they are.
        if (photoOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
            mat.preRotate(rotatePhotoBy);
        }
        Bitmap photoBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        // The filter flag smooths the pixels when the rotation is applied.
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), mat, true);
        FileOutputStream fos = new FileOutputStream(photoFile.getAbsolutePath());
        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
    }

    /**
     * Returns a version of the Bitmap of the originally taken photo, sampled down
     * relative to a size of 640x640.
     */
    private Bitmap decodeScaledBitmap() {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;


        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated.
        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaledWidth = 640;
        int scaledHeigt = 640;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / scaledWidth, photoH / scaledHeigt);

        // Decode the image file into a smaller Bitmap
        bmOptions.inJustDecodeBounds = false;
        // scaleFactor is the smaller of the two integer ratios to 640. For example, 4032x3024
        // gives min(6, 4) = 4, so the decoder keeps every fourth pixel and returns about 1008x756.
        // A side under 640 gives 0, which the decoder treats as 1, a full-size decode.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        return BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bmOptions);
    }

    public File createImageFile(Context context) {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a unique part after this prefix, so two photos taken in the same
        // second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        try {
            photoFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

        } catch (IOException ex) {
            Log.e("PhotoHelper", "error creating file for image: ", ex);
            // The caller gets null on failure, and photoFile keeps its previous value.
            return null;
        }
        return photoFile;
    }

    /**
     * Precondition: createImageFile returned a file and the photo was written to it. The rotation
     * fix must come first because decodeScaledBitmap reads the same file after it has been
     * rewritten.
     */
    public File compressImage(Context context) {

        final String prefix = "cmp_";

        // The output name is the temp file's name with cmp_ prepended, placed in the same pictures
        // folder.
        String filename = prefix + photoFile.getName();
        try {
            fixImageRotation();
        } catch (IOException e) {
            Log.e("PhotoHelper", "failed fix image rotation: ", e);
            return null;
        }
        // fix image rotation end

        Bitmap photoBitmap = decodeScaledBitmap();

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        processedFile = new File(storageDir.getAbsolutePath(), filename);

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(processedFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        int compressQuality = 65;
        // 0 means compress for smallest size. 100 means compress for max visual quality.
        photoBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, fileOutputStream);
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The original is deleted only after the compressed copy has been fully written and
        // closed; an earlier failure leaves it in place.
        photoFile.delete();

        return processedFile;
    }

}
