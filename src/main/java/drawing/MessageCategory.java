/*
 * Loads the message groups from MessageStore.xml, preferring a copy in the app's files directory
 * over the bundled Data/ asset. It decodes the text with XmlUtil.decode and parses the result with
 * Gson, and getCaptions then maps the groups to their names.
 */
package drawing;

import android.content.Context;

import com.cyrira.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import xml.XmlUtil;

/**
 * One group of the message store: its tab name, how many messages are free, and the messages.
 */
public class MessageCategory {

    public String name;

    public int defaultCount;

    public List<String> messages;

    // Total number of messages, set by load.
    public int count;

    public static ArrayList<MessageCategory> load(Context context) {
        String fileName = "MessageStore.xml";
        String json = "";
        File file = new File(context.getFilesDir(), fileName);
        try {
            InputStream inputStream = file.exists() ? new FileInputStream(file) : context.getAssets().open("Data/" + fileName);
            json = XmlUtil.decode(FileUtil.getContentFile(inputStream), fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Gson yields null for an empty string, which is what a read failure leaves, so groups
        // falls back to an empty list.
        ArrayList<MessageCategory> groups = new Gson().fromJson(json, new TypeToken<ArrayList<MessageCategory>>(){}.getType());
        if (groups == null) {
            groups = new ArrayList<>();
        }
        for (MessageCategory group : groups) {
            group.count = group.messages.size();
        }
        return groups;
    }

    /**
     * Captions keep list order, so index i of the array names group i; an empty list gives an
     * empty array.
     */
    public static String[] getCaptions(List<MessageCategory> groups) {
        String[] captions = new String[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            captions[i] = groups.get(i).name;
        }
        return captions;
    }
}
