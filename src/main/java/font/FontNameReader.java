/*
 * Finds a font's display name by reading the whole stream into memory and locating the "name"
 * table through the table directory. It then decodes the first full name (name ID 4) and the first
 * family name (name ID 1) it meets, and getName prefers the full name. Any read past the end of
 * the data becomes an IOException, so a truncated or non-font file fails rather than yielding
 * garbage names.
 */
package font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import com.cyrira.util.FileUtil;

/**
 * Reads the names of a TrueType/OpenType font from its "name" table.
 */
public class FontNameReader {

    private String fullName;
    private String familyName;

    public static FontNameReader read(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtil.CopyStream(inputStream, out);
        inputStream.close();
        byte[] data = out.toByteArray();
        ByteBuffer font = ByteBuffer.wrap(data);
        FontNameReader reader = new FontNameReader();
        try {
            // ByteBuffer reads big-endian, like the font format. The & 0xFFFF keeps 16-bit fields
            // unsigned, so a value of 0x8000 or more stays positive.
            int numTables = font.getShort(4) & 0xFFFF;
            for (int t = 0; t < numTables; t++) {
                // Directory entries are 16 bytes each and start after the 12-byte header; an
                // entry's table offset sits 8 bytes into it.
                int record = 12 + 16 * t;
                if (font.getInt(record) != 0x6E616D65) // "name"
                    continue;
                int table = font.getInt(record + 8);
                int count = font.getShort(table + 2) & 0xFFFF;
                int strings = table + (font.getShort(table + 4) & 0xFFFF);
                for (int i = 0; i < count; i++) {
                    // Name records are 12 bytes each and follow a 6-byte table header. Their
                    // string offsets count from the storage area given at table + 4.
                    int r = table + 6 + 12 * i;
                    int platformId = font.getShort(r) & 0xFFFF;
                    int nameId = font.getShort(r + 6) & 0xFFFF;
                    int length = font.getShort(r + 8) & 0xFFFF;
                    int offset = font.getShort(r + 10) & 0xFFFF;
                    if (nameId != 1 && nameId != 4)
                        continue;
                    // Windows and Unicode names are UTF-16BE, Macintosh names single-byte.
                    String name = new String(data, strings + offset, length,
                            Charset.forName(platformId == 1 ? "ISO-8859-1" : "UTF-16BE"));
                    // Only the first record of each kind is kept, whatever its platform.
                    if (nameId == 4 && reader.fullName == null)
                        reader.fullName = name;
                    else if (nameId == 1 && reader.familyName == null)
                        reader.familyName = name;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("Not a font file", e);
        }
        return reader;
    }

    /** The full name, else the family name. */
    public String getName() {
        return fullName != null ? fullName : familyName;
    }
}
