/*
 * Walks every file in the assets' Data folder and loads it with the loader that matches its name.
 * It asserts that each list holds more entries than its free count, taken from the integer
 * resource of the same name or from a category's defaultCount, so a locked remainder always
 * exists. For image lists it also opens every referenced asset, which proves the file ships and is
 * not the add-more tile. Unmatched names go to the generic AssetListLoader branch and are counted.
 * The gradient and pattern asset folders are then checked against their own free counts.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrira.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import drawing.MessageCategory;

/** Every shipped data list holds more entries than its free count, so the add-more tile shows. */
@RunWith(RobolectricTestRunner.class)
public class ShippedListsTest {

    /**
     * Looks the integer up by name at run time. getIdentifier returns 0 for an unknown name and
     * getInteger(0) throws, so every list handled here needs an integer resource of the same name.
     */
    private static int freeCount(Context context, String name) {
        return context.getResources().getInteger(context.getResources().getIdentifier(name, "integer", context.getPackageName()));
    }

    // An entry must name a shipped asset and never the add-more marker.
    private static void assertShipped(Context context, String uri) throws Exception {
        assertFalse(uri, uri.endsWith("Shape/btn_addmore.png"));
        // Removing the asset URI prefix leaves an asset path; a bare name such as i.png passes
        // through unchanged. open throws when the asset is missing, which fails the test, and the
        // stream is closed at once.
        context.getAssets().open(uri.replace("file:///android_asset/", "")).close();
    }

    @Test
    public void everyListIsLongerThanItsFreeCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> rest = new ArrayList<>();
        // list returns bare file names without the Data/ prefix, and these are what the loaders
        // are called with.
        for (String file : context.getAssets().list("Data")) {
            if (file.equals("Sticker.xml") || file.equals("LovelyFaceSticker.xml")) {
                for (StickerFolder folder : StickerFolder.loadFolders(context, file)) {
                    // The comparison is strict, so each folder must hold at least one sticker
                    // beyond its free number.
                    assertTrue(file, folder.stickers.size() > folder.number);
                    assertShipped(context, folder.icon);
                    for (String uri : folder.stickers) assertShipped(context, uri);
                }
            } else if (file.equals("MultiBackground.xml")) {
                // Each group's folder names both its list file (folder + ".xml") and its integer
                // resource.
                for (StickerGroup group : StickerGroup.loadGroups(context, file))
                    assertTrue(group.folder, AssetListLoader.load(context, group.folder + ".xml").size() > freeCount(context, group.folder));
            } else if (file.equals("MessageStore.xml")) {
                for (MessageCategory group : MessageCategory.load(context))
                    assertTrue(group.name, group.messages.size() > group.defaultCount);
            } else {
                // Only names reaching the generic branch are counted toward the total checked
                // after the loop.
                rest.add(file);
                ArrayList<AssetListLoader> list = AssetListLoader.load(context, file);
                String name = FileUtil.getFileNameWithoutExtension(file);
                // Effect.xml has no integer: one free tile and one locked (effect_05) tile.
                int free = name.equals("Effect") ? 1 : freeCount(context, name);
                assertTrue(file, list.size() > free);
                for (AssetListLoader item : list) {
                    assertShipped(context, item.assetUri);
                    assertShipped(context, item.thumbnailUri);
                }
                // In the Effect list the locked tile must come last and must not be first.
                if (name.equals("Effect"))
                    assertTrue(list.get(list.size() - 1).thumbnailUri.contains("effect_05") && !list.get(0).thumbnailUri.contains("effect_05"));
            }
        }
        // 48 card folders, FreeStyleBg and Effect
        assertEquals(50, rest.size());
        // one gradient tile per colour case of GradientClickListener
        assertEquals(54, FileUtil.getImageFilesFromAssetFolder(context, "gradients", true).size());
        // The gradient free count must leave at least one of the 54 tiles locked.
        assertTrue(54 > freeCount(context, "gradient_item_init"));
        // Only files whose names contain plain_pattern count as pattern tiles; other images in the
        // folder are ignored.
        int patterns = 0;
        for (String file : FileUtil.getImageFilesFromAssetFolder(context, "patterns", true))
            if (file.contains("plain_pattern")) patterns++;
        assertTrue(patterns > freeCount(context, "bitmap_item_init"));
    }
}
