/*
 * Reads a list of asset entries with Gson, preferring a copy in the app's files directory over the
 * bundled one under Data/, and runs files whose names end in .xml through XmlUtil.decode first.
 * Callers then look up one entry by name with find, or take every entry's thumbnail path with
 * toPathList.
 */
package app.drawing;

import android.content.Context;

import com.cyrira.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import xml.XmlUtil;

/**
 * One entry of a config list (full image, tile, optional mask and cell templates) and the
 * loading of such lists from Data/.
 */
public class AssetListLoader {

    @SerializedName("assetUri")
    public String assetUri;

    @SerializedName("thumbnailUri")
    public String thumbnailUri;

    @SerializedName("maskUri")
    public String maskUri;

    @SerializedName("frames")
    public List<StickerShape> frames;

    public static ArrayList<AssetListLoader> load(Context context, String fileName) {
        String json = "";
        File file = new File(context.getFilesDir(), fileName);
        try {
            // A file of the same name in the files directory overrides the bundled asset, and a
            // read failure leaves json empty.
            InputStream inputStream = file.exists() ? new FileInputStream(file) : context.getAssets().open("Data/" + fileName);
            json = FileUtil.getContentFile(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileName.endsWith(".xml"))
            json = XmlUtil.decode(json, fileName);
        // Gson returns null for empty input, so a missing or unreadable file ends as an empty list
        // and the method never returns null.
        ArrayList<AssetListLoader> list = new Gson().fromJson(json, new TypeToken<ArrayList<AssetListLoader>>(){}.getType());
        return list != null ? list : new ArrayList<AssetListLoader>();
    }

    /** The item whose assetUri or bare file name matches the key, null if none. */
    public static AssetListLoader find(List<AssetListLoader> list, String key) {
        for (AssetListLoader item : list) {
            // Matching on the name before its first dot lets key bg/01.png find assetUri
            // Data/01.jpg, because both reduce to 01.
            if (item.assetUri.equals(key) || FileUtil.getFileNameWithoutExtension(item.assetUri).equals(FileUtil.getFileNameWithoutExtension(key)))
                return item;
        }
        return null;
    }

    public static ArrayList<String> toPathList(List<AssetListLoader> list) {
        ArrayList<String> paths = new ArrayList<>();
        for (AssetListLoader item : list) {
            paths.add(item.thumbnailUri);
        }
        return paths;
    }
}
