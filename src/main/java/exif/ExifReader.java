package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a photo's EXIF tags (orientation, location) through androidx ExifInterface.
 */
public class ExifReader extends ExifInterface {
    public ExifReader(String filename) throws IOException {
        super(filename);
    }

    public ExifReader(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
