/*
 * Downloads an image into Glide's disk cache on a background thread, then copies it into a
 * "wawaji" folder under the public Pictures directory. doInBackground stores the URL in the url
 * field and returns the cached file. onPostExecute then runs on the main thread: it names the copy
 * from the MD5 of that URL, replaces any earlier copy, asks the media scanner to index it and
 * shows a toast for success or failure. Execute it with the URL as the first parameter.
 */
package com.solrevia.wawa.glide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrevia.wawa.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareTask extends AsyncTask<String, Integer, File> {
    /**
     * Used on both threads: by Glide in the background, then for the toasts and the broadcast.
     */
    private final Context context;
    /**
     * Written in doInBackground and read in onPostExecute, which runs only after doInBackground
     * returns.
     */
    private  String url;

    public ShareTask(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(File file) {
        // A null file means the download threw; see downloadFile.
        if (file == null) {

            Toast.makeText(context,"二维码保存失败",Toast.LENGTH_SHORT).show();
        } else {
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();

            File saveDir = new File(root, "wawaji");
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            // The same URL always gives the same name, so saving an image twice overwrites the
            // earlier copy rather than adding another.
            String fileName = MD5.md5(url)+".jpg";
            File saveFile = new File(saveDir, fileName);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            // copyFile returns -1 if opening, reading or writing throws.
            if (copyFile(file.getAbsolutePath(), saveFile.getAbsolutePath()) != 0) {
                Toast.makeText(context,"二维码保存失败",Toast.LENGTH_SHORT).show();
                return;
            }
            // The scan broadcast makes the new file show up in the gallery without waiting for a
            // full rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFile.getPath()))));

            Toast.makeText(context,"二维码已保存至相册",Toast.LENGTH_SHORT).show();
        }

    }

    private File downloadFile(String... params) {
        // Read before the try, so calling execute with no parameters throws here instead of
        // returning null.
        url = params[0];
        try {
            // downloadOnly yields the file in Glide's disk cache. get() blocks this background
            // thread until the download finishes, and any exception, including interruption, turns
            // into a null result.
            return Glide
                    .with(context)
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get();
        } catch (Exception e) {
            Log.w("SHARE", "Sharing  failed", e);
            return null;
        }
    }

    // 将sourceFile复制到targetFile中
    private static int copyFile(String sourceFile, String targetFile) {
        try (InputStream inBuff = new FileInputStream(sourceFile);
             OutputStream outBuff = new FileOutputStream(targetFile)) {
            // Copies in 1024-byte chunks until read signals end of stream.
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = inBuff.read(b)) > 0)
                outBuff.write(b, 0, len);
        } catch (Exception e) {
            // try-with-resources has already closed both streams when this path returns.
            return -1;
        }
        return 0;
    }
}
