// Stand-in (a small real replacement) for Luban 1.x, not served here: files up to ignoreBy KB pass unchanged, bigger ones are re-encoded as JPEG into the cache folder.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Luban {
    private final Context context;
    private File file;
    private int ignoreBy = 100;
    private OnCompressListener listener;

    private Luban(Context context) { this.context = context; }

    public static Luban with(Context context) { return new Luban(context); }

    public Luban load(File file) { this.file = file; return this; }

    public Luban ignoreBy(int kb) { ignoreBy = kb; return this; }

    public Luban setCompressListener(OnCompressListener l) { listener = l; return this; }

    /**
     * Runs the work and every listener call on the caller's thread, whereas Luban 1.x compresses
     * in the background and reports on the main thread.
     */
    public void launch() {
        listener.onStart();
        if (file.length() <= ignoreBy * 1024L) { listener.onSuccess(file); return; }
        File out = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = new BufferedInputStream(new FileInputStream(file)); FileOutputStream os = new FileOutputStream(out)) {
            Bitmap bm = BitmapFactory.decodeStream(in);
            if (bm == null) throw new IllegalArgumentException("not an image: " + file);
            // The full-size bitmap is re-encoded unchanged, whereas Luban also scales the image
            // down first.
            bm.compress(Bitmap.CompressFormat.JPEG, 60, os);
        } catch (Exception e) { listener.onError(e); return; }
        listener.onSuccess(out);
    }
}
