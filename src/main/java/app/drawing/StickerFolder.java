package app.drawing;

import android.content.Context;

import com.cyrira.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import xml.XmlUtil;

public class StickerFolder {

    @s5.c_2("folder")
    public String folder;

    @s5.c_2("icon")
    public String icon;

    @s5.c_2("number")
    public int number;

    @s5.c_2("stickers")
    public ArrayList<String> stickers;

    public static ArrayList<StickerFolder> loadFolders(Context context) {
        // Default file name, looked up the same way as any other path.
        return loadFolders(context, "Sticker.xml");
    }

    public static ArrayList<StickerFolder> loadFolders(Context context, String path) {
        InputStream inputStream = null;
        // A copy in the app's files directory is preferred over the bundled asset under Data/.
        File file = new File(context.getFilesDir(), path);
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
        // If neither source opens, an empty list is returned rather than null.
        if(inputStream != null) {
            String json;
            // Only the .xml extension goes through XmlUtil; any other name is read as plain
            // content.
            if(path.endsWith(".xml")) {
                json = XmlUtil.readXml(inputStream);
            } else {
                json = FileUtil.getContentFile(inputStream);
            }
            Type type = new x5.a_2<ArrayList<StickerFolder>>(){}.e();
            return new r5.e_2().h(json, type);
        } else return new ArrayList<>();
    }
}
