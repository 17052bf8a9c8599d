/*
 * A plain stand-in for the device's video codec: transcoding is a device codec's work, so this
 * writes the copy unchanged.
 */
package stub.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VideoCodec {

    private VideoCodec() {
    }

    /** Copies src to dest byte for byte and returns dest. */
    public static File compress(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return dest;
    }
}
