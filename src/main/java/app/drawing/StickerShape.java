/*
 * Gson-mapped shape with outline points, a type code and a rotation, plus a loader for a list of
 * shapes. loadShapes reads from the activity's cache directory when a file of that name exists,
 * and otherwise from the asset at the same path. The text is parsed as a JSON array with no XML
 * decoding.
 */
package app.drawing;

import android.app.Activity;
import android.graphics.PointF;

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
import java.util.List;

import com.cyrira.util.FileUtil;

public class StickerShape {

    /**
     * Gson creates instances through the no-argument constructor, so keys missing from the JSON
     * keep these defaults: an empty point list, type 1 and rotation 0.
     */
    @SerializedName("Points")
    public List<PointF> points = new ArrayList<>();
    @SerializedName("Type")
    public int type = 1;
    @SerializedName("Rotation")
    public float rotation = 0f;

    public static ArrayList<StickerShape> loadShapes(Activity activity, String shape) {
        InputStream inputStream = null;
        File file = new File(activity.getCacheDir(), shape);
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
                inputStream = activity.getAssets().open(shape);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String json = FileUtil.getContentFile(inputStream);

        Type type = new TypeToken<ArrayList<StickerShape>>(){}.getType();
        return new Gson().fromJson(json, type);

    }
}
