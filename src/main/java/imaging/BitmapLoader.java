package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Full-size bitmap of assets/path; null when it is missing.
     */
    public static Bitmap loadAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads a File, an absolute path or a content/file URI so that both sides are at most
     * maxWidth by maxHeight (keeping the aspect); null when it cannot be read.
     */
    public static Bitmap loadUri(Context context, Object source, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, source, options);
            int sample = 1;
            // halve while the halved picture is still at least the limit on one side
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(context, source, options);
            if (bitmap == null) return null;
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            if (scale < 1f)
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Object source, BitmapFactory.Options options) throws IOException {
        String path = source.toString();
        InputStream in = source instanceof File || path.startsWith("/") ? new FileInputStream(path)
                : context.getContentResolver().openInputStream(Uri.parse(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
