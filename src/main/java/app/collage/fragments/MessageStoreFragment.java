/*
 * Shows one category of messages on a RecyclerView page and limits how many are visible until more
 * are unlocked. onViewCreated takes the category for its page from a list stored as the parent
 * ViewPager's tag and calls populateMessageList. That method works out the visible count from
 * saved preferences, the category default and the purchase state, adds download-more entries to a
 * partial list and binds rows through BackgroundAdapter. Tapping a row, download-more included,
 * passes its text and category to MainActivity.onMessageSelected.
 */
package app.collage.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapters.BackgroundAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import drawing.MessageCategory;
import app.drawing.StringViewBinder;

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.AndroidPreferences;

import java.util.ArrayList;

public class MessageStoreFragment extends Fragment {

    /**
     * v must be a RecyclerView whose context is a MainActivity. The count is the saved
     * "MessageStore" plus name value, at least defaultCount; the full version shows all. With ads
     * removed, a zero count becomes up to 25. For example, saved 0, default 0, ads removed and 40
     * messages give 25 rows plus two download-more rows.
     */
    public static void populateMessageList(View v, MessageCategory group) {
        // Opens the "Settings" shared preferences directly from the view's context.
        AndroidPreferences preferences = new AndroidPreferences(v.getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE));
        final Context context = v.getContext();
        int loadedMax = preferences.getInteger("MessageStore" + group.name);
        int max = Math.max(loadedMax, group.defaultCount);

        if(((BaseActivity)v.getContext()).isFullVersion()){
            max = group.messages.size();
        } else {
            if (((BaseActivity) v.getContext()).isAdsRemoved()) {
                if (max == 0) {
                    max = Math.min(25, group.messages.size());
                }
            }
        }

        // max must not exceed the message count, or subList throws.
        final ArrayList<String> shownMessages = new ArrayList<>(group.messages.subList(0, max));
        // A zero count leaves the page empty, with no download-more rows.
        if (max == 0) {
            shownMessages.clear();
        } else {
            // "download more" entry at both ends of a partial list
            if (shownMessages.size() < group.messages.size()) {
                // This text is also the marker that bindView matches to style the row, so both
                // strings must stay identical.
                String messageMore = "Click here to download more ...";
                shownMessages.add(messageMore);
                shownMessages.add(0, "Click here to download more ...");
            }
            ((BaseActivity)v.getContext()).isAdsRemoved();
        }

        RecyclerView recyclerView = ((RecyclerView)v);

        recyclerView.setAdapter(new BackgroundAdapter(shownMessages, new StringViewBinder() {
            @Override
            public View getView() {
               LayoutInflater layoutInflater = ((Activity)v.getContext()).getLayoutInflater();
               // Inflated with a null parent, so the root layout params in the XML are not
               // applied.
               return layoutInflater.inflate(R.layout.simple_store_message_item2, null, false);
            }

            @Override
            public void bindView(View itemView, final String text) {
                LinearLayout itemLinear = (LinearLayout) itemView.findViewById(R.id.message_store_item_linear);
                TextView textview = itemLinear.findViewById(R.id.store_messaage_text_view);
                // Colour and typeface are reset on each bind because RecyclerView may reuse a row
                // that was last styled as download-more.
                textview.setTextColor(ContextCompat.getColor(context, R.color.button_text_color));
                textview.setTypeface(Typeface.create(textview.getTypeface(), Typeface.NORMAL));
                // A "NATIVE_ADS" entry hides its row entirely and gets no click handler.
                if(text.equals("NATIVE_ADS")) {
                    itemLinear.setVisibility(View.GONE);
                } else {
                    itemLinear.setVisibility(View.VISIBLE);
                    textview.setText(text);
                    if (text.equals("Click here to download more ...")) {
                        textview.setTextColor(ContextCompat.getColor(context, R.color.tab_child_text));
                        textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
                    }
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity)context).onMessageSelected(text, group);
                        }
                    });
                }
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_font_dialog_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        int position = FragmentPagerItem.getPosition(args);
        if(view.getParent() == null) {
            return;
        }

        // Only a ViewPager parent is handled; any other parent leaves the list without an adapter.
        if(view.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) view.getParent();
            // The pager tag must hold the MessageCategory list, indexed by page position.
            ArrayList<MessageCategory> groups = (ArrayList) pager.getTag();
            populateMessageList(view, groups.get(position));
        }
    }
}
