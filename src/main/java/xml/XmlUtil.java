package xml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns a plain XML data list into the JSON the loaders parse: the root becomes an array of its
 * child elements, an element with attributes or children an object (each child element an array
 * of its own children), an element with only text a string.
 */
public class XmlUtil {

    public static String decode(String xmlText, String fileName) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xmlText))).getDocumentElement();
            return children(root).toString();
        } catch (Exception e) {
            System.out.println("XmlUtil: cannot read " + fileName + ": " + e.getMessage());
            return "[]";
        }
    }

    private static JsonArray children(Element element) {
        JsonArray array = new JsonArray();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element)
                array.add(toJson((Element) node));
        }
        return array;
    }

    private static JsonElement toJson(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        JsonObject object = new JsonObject();
        for (int i = 0; i < attributes.getLength(); i++) {
            object.addProperty(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element)
                object.add(node.getNodeName(), children((Element) node));
        }
        if (object.size() == 0)
            return new JsonPrimitive(element.getTextContent().trim());
        return object;
    }
}
