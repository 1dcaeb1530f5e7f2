/*
 * Checks that the data list loaders read the XML lists and the JSON grid template from the shipped
 * assets. It also checks that once a file of the same name is written into the files directory
 * (XML lists) or the cache directory (grid template), the next load returns that file's content.
 * Each test reads a baseline from the assets, writes a replacement with the write helper, loads
 * again and compares fields parsed from the written text.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The data lists: a copy in the files (cache for Grid) directory wins over the shipped asset. */
@RunWith(RobolectricTestRunner.class)
public class DataListTest {

    /**
     * Creates any missing parent folders first, because names such as Grid/2/2_000.json point into
     * subfolders; the text is written as UTF-8 and replaces any file already there.
     */
    private static void write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void xmlListFromDataAssetsThenCopyInFilesDirWins() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Baseline values come from the shipped assets and are read before any copy exists; the
        // same loads after the writes must return the copies' values instead.
        assertEquals("Snow", StickerFolder.loadFolders(context).get(0).folder);
        assertEquals("WinterSnowCard", StickerGroup.loadGroups(context, "MultiBackground.xml").get(1).folder);
        assertEquals("file:///android_asset/Card/card_01.jpg", AssetListLoader.load(context, "Christmas.xml").get(0).assetUri);

        File dir = context.getFilesDir();
        // The copy declares number="2" and lists two s elements, so it must parse into number 2
        // and stickers [a.png, b.png].
        write(dir, "Sticker.xml", "<list><item folder=\"Own\" icon=\"i.png\" number=\"2\"><stickers><s>a.png</s><s>b.png</s></stickers></item></list>");
        write(dir, "MultiBackground.xml", "<list><item Name=\"Own\" Folder=\"OwnBg\"/><item Name=\"Two\" Folder=\"TwoBg\"/></list>");
        // The name Own_01 appears only in assetUri, not in thumbnailUri, which lets the find call
        // below be checked against the asset name.
        write(dir, "Christmas.xml", "<list><item assetUri=\"http://127.0.0.1/Own_01.jpg\" thumbnailUri=\"t.jpg\">"
                + "<frames><f Type=\"1\" Rotation=\"0\"><Points><p x=\"0.1\" y=\"0.2\"/><p x=\"0.9\" y=\"0.8\"/></Points></f></frames></item></list>");

        StickerFolder folder = StickerFolder.loadFolders(context).get(0);
        assertEquals("Own", folder.folder);
        assertEquals(2, folder.number);
        assertEquals(Arrays.asList("a.png", "b.png"), folder.stickers);

        assertEquals("TwoBg", StickerGroup.loadGroups(context, "MultiBackground.xml").get(1).folder);

        ArrayList<AssetListLoader> items = AssetListLoader.load(context, "Christmas.xml");
        // toPathList yields the thumbnail URIs, here just t.jpg, not the asset URIs.
        assertEquals(Arrays.asList("t.jpg"), AssetListLoader.toPathList(items));
        // A delta of 0 demands exactly the float read from y="0.8" of the second point in the
        // first frame.
        assertEquals(0.8f, items.get(0).frames.get(0).points.get(1).y, 0f);
        // assertSame requires the very object held in the list, not an equal one.
        assertSame(items.get(0), AssetListLoader.find(items, "Own_01"));
    }

    @Test
    public void gridTemplateFromAssetsThenCopyInCacheDirWins() throws Exception {
        // loadShapes is given a started Activity here, whose cache directory is where the
        // overriding copy goes; the shipped template holds two shapes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(2, StickerShape.loadShapes(activity, "Grid/2/2_000.json").size());
        // The JSON keys are capitalised (Points, Type, Rotation), and the single shape gives type
        // 2, rotation 90 and a first point at (0.5, 0).
        write(activity.getCacheDir(), "Grid/2/2_000.json", "[{\"Points\":[{\"x\":0.5,\"y\":0},{\"x\":1,\"y\":1}],\"Type\":2,\"Rotation\":90}]");

        StickerShape shape = StickerShape.loadShapes(activity, "Grid/2/2_000.json").get(0);
        assertEquals(2, shape.type);
        assertEquals(90f, shape.rotation, 0f);
        assertEquals(0.5f, shape.points.get(0).x, 0f);
    }
}
