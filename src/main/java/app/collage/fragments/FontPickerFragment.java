/*
 * Shows a list of fonts that the user can pick from, with the list chosen by pager position.
 * Position 0 lists files from the "Fonts" asset folder through BackgroundAdapter. Position 1 lists
 * entries from FontListLoader.load through FontInfoAdapter. Every row is a 30-size TextView in the
 * button text colour that draws its own name in its own font. Tapping a row calls
 * MainActivity.applyTypeface with a newly created Typeface. The host context must be MainActivity
 * and the inflated layout root must be a RecyclerView, since both are cast without a check.
 */
package app.collage.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.util.FileUtil;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapters.BackgroundAdapter;
import adapters.FontInfoAdapter;
import app.drawing.StringViewBinder;
import app.drawing.ViewBinder;
import font.FontListLoader;
import font.FontNameReader;

public class FontPickerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of this layout is cast to RecyclerView in onViewCreated, so the layout must
        // have a RecyclerView as its root.
        return inflater.inflate(R.layout.select_font_dialog_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = FragmentPagerItem.getPosition(getArguments());
        // Throws ClassCastException if the fragment is hosted by any other activity.
        final MainActivity mainActivity = (MainActivity) getContext();

        if (type == 0) {
            // Each name is later opened directly with createFromAsset and AssetManager.open, so it
            // must be a path relative to the assets root.
            ArrayList<String> names = FileUtil.getFilesFromAssetFolder(getActivity(), "Fonts");
            RecyclerView recyclerView = (RecyclerView) view;
            BackgroundAdapter adapter = new BackgroundAdapter(names, new StringViewBinder() {
                @Override
                public View getView() {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(30);
                    textView.setTextColor(ContextCompat.getColor(mainActivity, R.color.button_text_color));
                    return textView;
                }

                @Override
                public void bindView(View view, final String fileName) {
                    TextView textView = (TextView) view;
                    // A Typeface is built each time a row is bound, so scrolling rebuilds it for
                    // every recycled row.
                    final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fileName);

                    String label = null;
                    try {
                        // Reads the display name from the font file itself. If the asset cannot be
                        // read, the label falls back to "Font" and the row still gets the typeface
                        // built above.
                        label = FontNameReader.read(getContext().getAssets().open(fileName)).getName();
                    } catch (IOException e) {
                        e.printStackTrace();
                        label = "Font";
                    }
                    textView.setText(label);
                    textView.setTypeface(typeface);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fresh Typeface is created at tap time from the same asset,
                            // separate from the one used to draw the row.
                            mainActivity.applyTypeface(Typeface.createFromAsset(mainActivity.getAssets(), fileName));
                        }
                    });
                }
            });
            recyclerView.setAdapter(adapter);

        } else if (type == 1) {
            try {
                // If load throws, the catch below only logs, and this page is left with no
                // adapter, so the list shows nothing.
                List<FontListLoader.FontInfo> fontInfoList = FontListLoader.load();

                RecyclerView recyclerView = (RecyclerView) view;
                FontInfoAdapter adapter = new FontInfoAdapter(fontInfoList, new ViewBinder() {
                    @Override
                    public View getView() {
                        TextView textView = new TextView(getContext());
                        textView.setTextSize(30);
                        textView.setTextColor(ContextCompat.getColor(mainActivity, R.color.button_text_color));
                        return textView;
                    }
                    @Override
                    public void bindView(View view, final FontListLoader.FontInfo fontInfo) {
                        TextView textView = (TextView) view;
                        Typeface typeface = null;
                        try {
                            // Any failure here is swallowed and leaves typeface null. The row then
                            // falls to the else branch below.
                            typeface = Typeface.createFromFile(fontInfo.path);
                        } catch (Exception e) {
                        }
                        // The name is shown even when the file could not be loaded as a font.
                        String label = fontInfo.name;

                        textView.setText(label);
                        if (typeface != null) {
                            textView.setTypeface(typeface);

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mainActivity.applyTypeface(Typeface.createFromFile(fontInfo.path));
                                }
                            });
                        } else {
                            // An unloadable font still shows up in the list, but tapping it shows
                            // the select_font_error toast instead of applying anything.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(getContext(), getString(R.string.select_font_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
