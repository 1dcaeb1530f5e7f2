/*
 * Fills a font picker page with selectable fonts, chosen by the page position in the fragment
 * arguments: position 0 lists font files from the app's Fonts asset folder and position 1 lists
 * fonts returned by FontLoader. Both pages inflate the same layout, whose root is used as a
 * RecyclerView, and each entry is bound to a TextView drawn in its own typeface. A tap builds the
 * typeface again and passes it to MainActivity.applyFont, so the host activity must be
 * MainActivity.
 */
package app.editor.panel;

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
import com.cyrira.entity.FontInfoBinder;
import com.cyrira.entity.FontNameBinder;
import com.cyrira.util.FileUtil;

import fonts.FontLoader;
import fonts.FontLoader.FontInfo;
import fonts.FontNameReader;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import adapters.FontInfoAdapter;
import adapters.MessageAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.select_font_dialog_item, container, false);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());

        //Thực hiện list danh sách font vào đây
        MainActivity mainActivity = (MainActivity) getContext();
        if (position == 0) {
            // Each name from FileUtil is passed as is to createFromAsset and to the asset
            // manager's open, so the names must be usable asset paths.
            ArrayList<String> fonts = FileUtil.getFilesFromAssetFolder(getActivity(), "Fonts");
            MessageAdapter adapter = new MessageAdapter(fonts, new FontNameBinder() {
                @Override
                public View createView() {

                    TextView textView = new TextView(getContext());
                    // setTextSize takes sp here, so each row previews its font at 30 sp.
                    textView.setTextSize(30);
                    textView.setTextColor(ContextCompat.getColor(mainActivity, R.color.button_text_color));
                    return textView;
                }

                @Override
                public void bindView(View child, String fileName) {
                    TextView textView = (TextView) child;
                    // The typeface is built on every bind, so a recycled row always shows the font
                    // of its current entry.
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fileName);
                    try {
                        // The label is the name stored inside the font file. If reading it throws
                        // IOException, the row shows "Font" but keeps its typeface and click
                        // action.
                        textView.setText(FontNameReader.read(getContext().getAssets().open(fileName)).getFontName());
                    } catch (IOException e) {
                        e.printStackTrace();
                        textView.setText("Font");
                    }
                    textView.setTypeface(typeface);
                    textView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The typeface is created again at tap time rather than reused from
                            // the binding.
                            Typeface typeface = Typeface.createFromAsset(mainActivity.getAssets(), fileName);
                            mainActivity.applyFont(typeface);


                        }
                    });

                }
            });
            // The inflated root must be a RecyclerView, or this cast throws.
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setAdapter(adapter);
        } else if (position == 1) {
            try {
                // Any exception here, from loading the list or from building the adapter, is
                // printed, and the page gets no adapter and stays empty.
                List<FontInfo> fonts = FontLoader.loadFonts();
                FontInfoAdapter adapter = new FontInfoAdapter(fonts, new FontInfoBinder() {
                    @Override
                    public View createView() {

                        TextView textView = new TextView(getContext());
                        textView.setTextSize(30);
                        textView.setTextColor(ContextCompat.getColor(mainActivity, R.color.button_text_color));
                        return textView;
                    }

                    @Override
                    public void bindView(View child, FontInfo fontInfo) {
                        TextView textView = (TextView) child;
                        Typeface typeface = null;
                        // If the file cannot be loaded, typeface stays null. The row then
                        // keeps the default face, and a tap only shows an error toast.
                        try {
                            typeface = Typeface.createFromFile(fontInfo.path);
                        } catch (Exception ex) {

                        }
                        textView.setText(fontInfo.name);
                        if (typeface != null) {
                            textView.setTypeface(typeface);
                            textView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The file is read again on tap, and an exception at this
                                    // point is not caught here.
                                    Typeface typeface = Typeface.createFromFile(fontInfo.path);
                                    mainActivity.applyFont(typeface);


                                }
                            });
                        } else {
                            textView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Toast.makeText(getContext(), getString(R.string.select_font_error), Toast.LENGTH_SHORT).show();


                                }
                            });
                        }

                    }
                });
                RecyclerView recyclerView = (RecyclerView) view;
                recyclerView.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



}
