/*
 * Gson-mapped sticker folder entry, plus a loader for a list of them. loadFolders prefers a copy
 * in the app's files directory and otherwise opens the bundled asset under Data/. Names ending in
 * .xml go through XmlUtil.decode before the text is parsed as a JSON array. If no stream opens, an
 * empty list is returned.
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

public class StickerFolder {

    @SerializedName("folder")
    public String folder;

    @SerializedName("icon")
    public String icon;

    @SerializedName("number")
    public int number;

    @SerializedName("stickers")
    public ArrayList<String> stickers;

    /**
     * Loads the default Sticker.xml list.
     */
    public static ArrayList<StickerFolder> loadFolders(Context context) {
        return loadFolders(context, "Sticker.xml");
    }

    public static ArrayList<StickerFolder> loadFolders(Context context, String path) {
        InputStream inputStream = null;
        File file = new File(context.getFilesDir(), path);
        // If the cached file exists but cannot be opened, the asset is not tried, so the result is
        // an empty list.
        if (file.exists()) {
            System.out.println("open file from cache");
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("open file from cache" + e.getMessage());
            }
        } else {
            System.out.println("open file from data");
            try {
                inputStream = context.getAssets().open("Data/"+path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(inputStream != null) {
            String json;
            if(path.endsWith(".xml")) {
                json = XmlUtil.decode(FileUtil.getContentFile(inputStream), path);
            } else {
                json = FileUtil.getContentFile(inputStream);
            }
            Type type = new TypeToken<ArrayList<StickerFolder>>(){}.getType();
            return new Gson().fromJson(json, type);
        } else return new ArrayList<>();
    }
}
