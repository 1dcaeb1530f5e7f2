/*
 * Shows one store category's messages in a RecyclerView page and limits how many appear by saved
 * progress and unlock state. onViewCreated picks the category from the list stored as the parent
 * ViewPager's tag, using the page position, and passes it to bindStoreMessages. That method works
 * out how many messages to show and, when the list is partial, adds a download prompt at each end.
 * It binds each row through a FontNameBinder that styles the row and forwards clicks to
 * MainActivity.
 */
package app.editor.panel;

import android.app.Activity;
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

import com.cyrira.christmascard.BaseActivity;
import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.entity.FontNameBinder;
import com.cyrira.entity.MessageStoreData;
import com.cyrira.util.AndroidPreferences;

import java.util.ArrayList;

import adapter.MessageAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class StoreMessageFragment extends Fragment {

    public static void bindStoreMessages(View view, MessageStoreData messageStoreData){
        // The count is the saved count for this key or minCount, whichever is larger. It must not
        // exceed messages.size(), or subList below throws.
        int integer = Math.max(new AndroidPreferences(view.getContext().getSharedPreferences("Settings", 0)).getInteger("MessageStore" + messageStoreData.key), messageStoreData.minCount);
        if (((BaseActivity) view.getContext()).isPremium()) {
            integer = messageStoreData.messages.size();
        } else if (((BaseActivity) view.getContext()).isPartiallyUnlocked() && integer == 0) {
            integer = Math.min(25, messageStoreData.messages.size());
        }
        ArrayList shownMessages = new ArrayList(messageStoreData.messages.subList(0, integer));
        if (shownMessages.size() == 0) {
            shownMessages.clear();
        } else {
            // A partial list gets the prompt at both ends, so 25 of 40 messages become 27 rows.
            if (shownMessages.size() < messageStoreData.messages.size()) {
                shownMessages.add("Click here to download more ...");
                shownMessages.add(0, "Click here to download more ...");
            }
            ((BaseActivity) view.getContext()).isPartiallyUnlocked();
        }
        ((RecyclerView) view).setAdapter(new MessageAdapter(shownMessages, new FontNameBinder(){

            @Override
            public View createView() {
                return ((Activity)view.getContext()).getLayoutInflater().inflate(R.layout.simple_store_message_item2, null, false);
            }

            @Override
            public void bindView(View itemView, final String message) {
                LinearLayout linear = (LinearLayout) itemView.findViewById(R.id.message_store_item_linear);
                TextView text = linear.findViewById(R.id.store_messaage_text_view);
                text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.button_text_color));
                // Colour and style are reset on every bind because rows are reused. The prompt row
                // sets bold.
                text.setTypeface(Typeface.create(text.getTypeface(), Typeface.NORMAL));
                // "NATIVE_ADS" entries are hidden.
                if (message.equals("NATIVE_ADS")) {
                    linear.setVisibility(View.GONE);
                    return;
                }
                linear.setVisibility(View.VISIBLE);
                text.setText(message);
                if (message.equals("Click here to download more ...")) {
                    text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.tab_child_text));
                    text.setTypeface(text.getTypeface(), Typeface.BOLD);
                }
                text.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        ((MainActivity)view.getContext()).onStoreMessageSelected(message, messageStoreData);
                    }
                });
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
        int position = FragmentPagerItem.getPosition(getArguments());
        // With no parent, nothing is bound; a parent that is not a ViewPager also skips binding.
        if (view.getParent() != null) {
            if (!(view.getParent() instanceof ViewPager)) {
                return;
            }
            // The pager's tag must be a list of MessageStoreData ordered by page position.
            bindStoreMessages(view, (MessageStoreData) ((ArrayList) ((ViewPager) view.getParent()).getTag()).get(position));
        }
    }
}
