package crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * Crops a picked image through uCrop. The result comes back to onActivityResult with the request
 * code given to start (69 by default), and getOutput reads the cropped image's Uri from it.
 */
public class ImageCropper {
    private final UCrop uCrop;

    private ImageCropper(Uri source, Uri destination) {
        uCrop = UCrop.of(source, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    public ImageCropper withAspectRatio(float x, float y) {
        uCrop.withAspectRatio(x, y);
        return this;
    }

    public ImageCropper withMaxSize(int width, int height) {
        uCrop.withMaxResultSize(width, height);
        return this;
    }

    public void start(Activity activity) {
        uCrop.start(activity);
    }

    public void start(Activity activity, int requestCode) {
        uCrop.start(activity, requestCode);
    }

    public static Uri getOutput(Intent intent) {
        return UCrop.getOutput(intent);
    }
}
