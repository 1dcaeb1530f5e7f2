/*
 * Gson-mapped sticker group name and folder, with a loader that reads the list from the files
 * directory, or from the Data/ asset when no such file exists, and parses it as a JSON array.
 * Files named .xml are read here in chunks and decoded with XmlUtil.decode; FileUtil reads all
 * other names.
 */
package app.drawing;

import android.content.Context;

import com.cyrira.util.FileUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import xml.XmlUtil;

public class StickerGroup {

    @SerializedName("Name")
    public String name;

    @SerializedName("Folder")
    public String folder;

    public static ArrayList<StickerGroup> loadGroups(Context context, String path) {
        InputStream inputStream = null;
        File file = new File(context.getFilesDir(), path);
        // The cached copy takes priority; if it exists but cannot be opened, the asset is not
        // tried.
        if(file.exists()) {
            System.out.println("open file from cache");
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("open file from cache"+e.getMessage());
            }
        } else {
            System.out.println("open file from data");
            try {
                inputStream = context.getAssets().open("Data/"+path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String json;
        // On the .xml path any exception, including one from a stream that never opened, is
        // printed and json stays empty. The stream is closed either way.
        if(path.endsWith(".xml")) {
            json = "";
            try {
                int size = inputStream.available();
                // a zero-length buffer would never reach the end of the stream
                byte[] buffer = new byte[Math.max(size, 1)];
                StringBuilder content = new StringBuilder();
                int read;
                // available() may report less than the whole stream, so reading continues until
                // read returns -1.
                while ((read = inputStream.read(buffer)) >= 0) {
                    content.append(new String(buffer, 0, read));
                }
                json = XmlUtil.decode(content.toString(), path);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            json = FileUtil.getContentFile(inputStream);
        }
        // If json is empty, as after a failed .xml read, Gson returns null rather than an empty
        // list.
        Type type = new TypeToken<ArrayList<StickerGroup>>(){}.getType();
        return new Gson().fromJson(json, type);
    }
}
