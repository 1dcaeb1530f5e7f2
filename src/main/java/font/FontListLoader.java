/*
 * Builds the list of installed fonts by scanning /system/fonts for .ttf and .otf files and naming
 * each one from its own name table through FontNameReader. A font whose name cannot be read, or
 * that has none, is named by its file name without the extension. An unreadable directory yields
 * an empty list.
 */
package font;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cyrira.util.FileUtil;

/**
 * Lists the fonts installed in /system/fonts.
 */
public class FontListLoader {

    public static class FontInfo {
        public String path;
        public String name;
    }

    public static List<FontInfo> load() throws IOException {
        List<FontInfo> fonts = new ArrayList<>();
        File[] files = new File("/system/fonts").listFiles();
        if (files == null)
            return fonts;
        // Files are ordered by comparing their paths, so within the one directory the list is
        // alphabetical by file name.
        Arrays.sort(files);
        for (File file : files) {
            String fileName = file.getName().toLowerCase();
            if (!fileName.endsWith(".ttf") && !fileName.endsWith(".otf"))
                continue;
            FontInfo info = new FontInfo();
            info.path = file.getAbsolutePath();
            try {
                info.name = FontNameReader.read(new FileInputStream(file)).getName();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (info.name == null)
                info.name = FileUtil.getFileNameWithoutExtension(info.path);
            fonts.add(info);
        }
        return fonts;
    }
}
