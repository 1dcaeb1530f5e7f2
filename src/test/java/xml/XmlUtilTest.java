/*
 * Checks that XmlUtil.decode turns an XML list into JSON. Attributes become string fields,
 * repeated children become arrays, and text becomes trimmed strings. XML that fails to parse gives
 * "[]".
 */
package xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilTest {

    @Test
    public void decode_attributesBecomeStringsChildListsArraysTextStringsMalformedEmpty() {
        String xml = "<list>"
                + "<item folder=\"Animals\" number=\"2\"><stickers><s>a.png</s><s> b.png </s></stickers></item>"
                + "<item assetUri=\"c.jpg\"><frames><f Type=\"1\"><Points><p x=\"0.1\" y=\"0.9\"/></Points></f></frames></item>"
                + "</list>";
        assertEquals("[{\"folder\":\"Animals\",\"number\":\"2\",\"stickers\":[\"a.png\",\"b.png\"]},"
                + "{\"assetUri\":\"c.jpg\",\"frames\":[{\"Type\":\"1\",\"Points\":[{\"x\":\"0.1\",\"y\":\"0.9\"}]}]}]",
                XmlUtil.decode(xml, "Sticker.xml"));
        assertEquals("[]", XmlUtil.decode("<list><item>", "Broken.xml"));
    }
}
