package com.cyrira.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File names, folder listings and stream helpers shared by the loaders and screens.
 */
public class FileUtil {

    /** Last segment of a path or URL, extension kept. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Last segment without extension; a bare name comes back unchanged. */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The whole stream as UTF-8 text, "" for no stream. */
    public static String getContentFile(InputStream inputStream) {
        if (inputStream == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            CopyStream(inputStream, out);
            inputStream.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean checkFolderNotEmpty(String folder) {
        String[] names = new File(folder).list();
        return names != null && names.length > 0;
    }

    /** Absolute paths of the folder's files, newest first. */
    public static ArrayList<String> getAllFilePathFromFolder(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null)
            return paths;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (file.isFile())
                paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** 1 when the file was deleted, else 0. */
    public static int deleteFile(String path) {
        return new File(path).delete() ? 1 : 0;
    }

    public static boolean isSDAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** null when the file is missing or not an image. */
    public static Bitmap decodeFile(File file) {
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /** "folder/name" of every file in the asset folder, sorted by name. */
    public static ArrayList<String> getFilesFromAssetFolder(Context context, String folder) {
        ArrayList<String> files = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                files.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /** Only the .jpg and .png files, as "file:///android_asset/folder/name" when asUrl, else "folder/name". */
    public static ArrayList<String> getImageFilesFromAssetFolder(Context context, String folder, boolean asUrl) {
        ArrayList<String> images = new ArrayList<>();
        for (String file : getFilesFromAssetFolder(context, folder)) {
            if (file.endsWith(".jpg") || file.endsWith(".png"))
                images.add(asUrl ? "file:///android_asset/" + file : file);
        }
        return images;
    }
}
