/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * file helpers for picked images, video frames and saved pictures.
 */
package com.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Copies the content behind uri into a file of the app's cache.
     */
    public static File decodeUri(Context context, Uri uri) {
        try {
            File file = File.createTempFile("image", ".jpg", context.getCacheDir());
            write(file, readAll(context.getContentResolver().openInputStream(uri)));
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the bitmap as PNG to a temporary file (the app's cache on a device).
     */
    public static File decodeBitmap(Bitmap bitmap) {
        try {
            File file = File.createTempFile("frame", ".png");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            write(file, out.toByteArray());
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file itself when it is within maxKb, else a re-encoded copy at the highest quality
     * (in steps of 10) that fits.
     */
    public static File compress(File file, Bitmap.CompressFormat format, int maxKb) {
        if (file.length() <= maxKb * 1024L) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int quality = 90; quality >= 10; quality -= 10) {
            out.reset();
            bitmap.compress(format, quality, out);
            if (out.size() <= maxKb * 1024) {
                break;
            }
        }
        try {
            File compressed = File.createTempFile("compress", file.getName(), file.getParentFile());
            write(compressed, out.toByteArray());
            return compressed;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file's bytes in Base64; noWrap false breaks the text into lines.
     */
    public static String encodeBase64(File file, boolean noWrap) {
        try {
            return Base64.encodeToString(readAll(new FileInputStream(file)), noWrap ? Base64.NO_WRAP : Base64.DEFAULT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A file in the folder dir of the public Pictures folder (created if missing).
     */
    public static File createFile(String dir, String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }
}
