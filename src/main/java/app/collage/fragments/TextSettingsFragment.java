/*
 * Builds and wires the eight pages of the text-styling pager, each editing the sticker that
 * MainActivity reports as current, but only when it is a TextSticker. onCreateView picks a layout
 * or custom view by pager position, and onViewCreated attaches the listener for that same
 * position; any other position yields a null view. Every edit is followed by invalidating the
 * StickerView so the change is redrawn. syncSettingView runs the other way, copying values from
 * the current sticker back into the controls, found by id, and it uses the same scale factors as
 * the listeners, 20 for shadow radius and 40 for stroke width, so values round-trip.
 */
package app.collage.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.drawing.DrawingListener;
import app.drawing.OptionListener;
import app.drawing.StringViewBinder;
import app.drawing.ToolListener;
import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.SelectColorView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.sticker.StickerView;
import com.cyrira.util.FileUtil;

import java.util.ArrayList;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import adapters.BackgroundAdapter;
import stickers.TextSticker;

public class TextSettingsFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pages by position: 0 opacity, 1 fonts, 2 text colour, 3 shadow, 4 stroke, 5 spacing, 6
        // background colour, 7 border.
        final int index = FragmentPagerItem.getPosition(getArguments());
        View item = null;
        if(index==0)
            item=inflater.inflate(R.layout.basic_text_action_bar, container, false);
        else if(index==1)
            item=inflater.inflate(R.layout.filter_view,container,false);
        else if(index==2) {
            item = new SelectColorView(getContext());
            ((SelectColorView)item).showTabs(getChildFragmentManager(), R.id.textColorViewPagerId, false, false);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if(index==3){
            item= new ShadowSettingView(getContext());
            // The id lets syncSettingView find this page with pager.findViewById.
            item.setId(R.id.shadowSettingViewId);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if(index==4){
            // Position 4 reuses ShadowSettingView for stroke, told apart from position 3 only by
            // its id.
            item= new ShadowSettingView(getContext());
            item.setId(R.id.strokeSettingViewId);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if(index==5)
            item=inflater.inflate(R.layout.spacing_text_action_bar,container,false);
        else if(index==6) {
            // The view pager id differs from the text-colour page's so that both colour pickers
            // can exist in the child fragment manager at once.
            item = new SelectColorView(getContext());
            ((SelectColorView)item).showTabs(getChildFragmentManager(), R.id.backgroundTextColorViewPagerId, true, true);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else if(index==7){
            item=new StrokeSettingView(getContext());
            // Found by this id in syncSettingView to show the border width.
            item.setId(R.id.borderSettingViewId);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return item;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int index = FragmentPagerItem.getPosition(getArguments());
        final MainActivity mainActivity = (MainActivity) getContext();
        if(index==0){
            SeekBarCompat seekBar = view.findViewById(R.id.seekBarTextOpacity);
            // The initial progress is taken from the sticker only when it is a TextSticker;
            // otherwise the layout's default stays.
            if(mainActivity.getStickerView().getCurrentSticker() instanceof TextSticker)
                seekBar.setProgress(mainActivity.getStickerView().getCurrentSticker().getAlpha());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int lastProgress=0;
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Ignoring non-user changes keeps setProgress calls, as from syncSettingView,
                    // from writing the opacity back to the sticker.
                    if(fromUser) {
                        lastProgress=progress;
                        mainActivity.setOpacity(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        else if(index==1){
            ArrayList<String> fontAssets = FileUtil.getFilesFromAssetFolder(getActivity(),"Fonts");
            // A marker entry placed first in the list; bindView draws it as an overflow button
            // that opens the font dialog instead of a font preview.
            fontAssets.add(0,"MORE_DIALOG");
            // The overflow button is a square one seventh of the screen width, e.g. 154 px on a
            // 1080 px screen.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels/7,getResources().getDisplayMetrics().widthPixels/7);
            lp.gravity=Gravity.CENTER_VERTICAL;
            final LinearLayout.LayoutParams lpFont = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lpFont.gravity=Gravity.CENTER_VERTICAL;
            lpFont.setMargins(0,0,0,0);
            ((RecyclerView)view).setAdapter(new BackgroundAdapter(fontAssets, new StringViewBinder() {
                @Override
                public View getView() {
                    Button button = new Button(getContext());
                    button.setText("Aa");
                    button.setTextColor(ContextCompat.getColor(mainActivity, R.color.button_text_color));
                    button.setTextSize(27.f);
                    button.setIncludeFontPadding(false);
                    return button;
                }
                @Override
                public void bindView(View view, String fontPath) {
                    Button button = (Button)view;
                    // Both branches set text, background and layout params, so a button bound to
                    // one kind of entry and later rebound to the other shows correctly.
                    if(fontPath.equals("MORE_DIALOG")){
                        button.setText("");
                        button.setBackgroundResource(R.drawable.ic_more_vert);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainActivity.openFontDialog();
                            }
                        });
                        button.setLayoutParams(lp);
                    }
                    else {
                        button.setLayoutParams(lpFont);
                        button.setText("Aa");
                        button.setBackgroundColor(Color.TRANSPARENT);
                        // The preview "Aa" is drawn in the font itself; the typeface is loaded
                        // from assets again on each click to apply it.
                        button.setTypeface(Typeface.createFromAsset(mainActivity.getAssets(),fontPath));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainActivity.applyTypeface(Typeface.createFromAsset(mainActivity.getAssets(),fontPath));
                            }
                        });
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainActivity.applyTypeface(Typeface.createFromAsset(mainActivity.getAssets(),fontPath));
                            }
                        });
                    }
                }
            }));
        }
        else if(index==2){
            ((SelectColorView)view).setHandler(new DrawingListener() {
                @Override
                public void onColors(int[] colors, float[] pos) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setTextGradient(colors,pos, Shader.TileMode.CLAMP);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onGradientStyle(boolean isLinearGradient, boolean isVertical, int[] colors, float[] pos, int angle) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setTextGradientStyle(isLinearGradient, isVertical,colors,pos,angle, Shader.TileMode.CLAMP);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColor(int color) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setTextColor(color);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                // Text colour takes no plain bitmap, so this call has no effect on the sticker.
                @Override
                public void onBitmap(Bitmap bitmap) {

                }

                @Override
                public void onPattern(Bitmap bmp) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setTextTexture(bmp);
                        mainActivity.getStickerView().invalidate();
                    }
                }
                @Override
                public void onClear(){

                }
            });
        }
        else if(index==3) {
            ShadowSettingView shadowSettingView=((ShadowSettingView)view);
            shadowSettingView.setHandler(new ToolListener() {


                @Override
                public void onSelect(int color) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setShadowColor(color);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onToggle(boolean isUsed) {
                    // Zeroing the radius hides the shadow; the next onScale sets it again.
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setShadowRadius(0.f);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onScale(float ratio) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setShadowRadius(ratio * 20.f);
                        mainActivity.getStickerView().invalidate();
                    }
                }
            });

        }
        else if(index==4) {
            ShadowSettingView shadowSettingView=((ShadowSettingView)view);
            shadowSettingView.setHandler(new ToolListener() {


                @Override
                public void onSelect(int color) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setStrokeColor(color);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onToggle(boolean isUsed) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setStrokeWidth(0.f);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onScale(float ratio) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setStrokeWidth(ratio * 40.f);
                        mainActivity.getStickerView().invalidate();
                    }
                }
            });
        }
        else if(index==5) {
            SeekBarCompat seekBar = view.findViewById(R.id.seekBarSpacing);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Spacing goes to the StickerView, not the sticker, and only for user moves,
                    // so syncing the bar does not re-apply it.
                    if(fromUser) mainActivity.getStickerView().setTextSpacing(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        else if(index==6)
            ((SelectColorView)view).setHandler(new DrawingListener() {
                @Override
                public void onColors(int[] colors, float[] pos) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBackgroundGradient(GradientDrawable.Orientation.TL_BR,colors);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onGradientStyle(boolean isLinearGradient, boolean isVertical, int[] colors, float[] pos, int angle) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        final TextSticker sticker=(TextSticker)mainActivity.getCurrentSticker();
                        // Vertical wins over linear: vertical gives TOP_BOTTOM, otherwise linear
                        // gives TL_BR, and with neither flag no style is set though the view still
                        // redraws.
                        if(isVertical)
                            sticker.setBackgroundGradientStyle(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        else if(isLinearGradient)
                            sticker.setBackgroundGradientStyle(GradientDrawable.Orientation.TL_BR,colors);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColor(int color) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBackgroundColor(color);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBackgroundDrawable(new BitmapDrawable(mainActivity.getResources(),bitmap));
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onPattern(Bitmap bmp) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBackgroundDrawable(new BitmapDrawable(mainActivity.getResources(),bmp));
                        mainActivity.getStickerView().invalidate();
                    }
                }
                @Override
                public void onClear(){
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).clearBackground();
                        mainActivity.getStickerView().invalidate();
                    }
                }
            });
        else if(index==7){
            ((StrokeSettingView)view).setHandler(new OptionListener() {
                @Override
                public void onFlag(boolean val) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBorderWidth(0.f);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColor(int color) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBorderColor(color);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onValue(int value) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBorderStyle(value);
                        mainActivity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onAmount(float ratio) {
                    if (mainActivity.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mainActivity.getCurrentSticker()).setBorderWidth(ratio);
                        mainActivity.getStickerView().invalidate();
                    }
                }
            });
        }
    }
    /**
     * Pages are looked up by id inside the pager, so only pages whose views currently exist are
     * updated; each lookup is null-checked. Positions 1, 2 and 6 have nothing to sync.
     */
    public static void syncSettingView(ViewPager pager,int index){
        final MainActivity mainActivity = (MainActivity) pager.getContext();
        final StickerView stickerView = mainActivity.getStickerView();
        if(index==0){
            SeekBarCompat seekBar = pager.findViewById(R.id.seekBarTextOpacity);
            // Alpha maps straight to progress, matching how the opacity listener passes progress
            // to setOpacity.
            if(seekBar!=null&&mainActivity.getCurrentSticker() instanceof TextSticker)
                seekBar.setProgress(mainActivity.getCurrentSticker().getAlpha());
        }
        else if(index==3) {
            final ShadowSettingView shadowSettingView = pager.findViewById(R.id.shadowSettingViewId);
            if(shadowSettingView!=null&&mainActivity.getCurrentSticker() instanceof TextSticker)
                shadowSettingView.setValue(((TextSticker)mainActivity.getCurrentSticker()).getShadowRadius()/20.f);
        }
        else if(index==4) {
            final ShadowSettingView shadowSettingView = pager.findViewById(R.id.strokeSettingViewId);
            if(shadowSettingView!=null&&mainActivity.getCurrentSticker() instanceof TextSticker)
                shadowSettingView.setValue(((TextSticker)mainActivity.getCurrentSticker()).getStrokeWidth()/40.f);
        }
        else if(index==5) {
            SeekBarCompat seekBar = pager.findViewById(R.id.seekBarSpacing);
            if(seekBar!=null)
                seekBar.setProgress((int)stickerView.getTextLineSpacingExtra());
        }
        else if(index==7){
            final StrokeSettingView strokeSetting=pager.findViewById(R.id.borderSettingViewId);
            if(strokeSetting!=null&&mainActivity.getCurrentSticker() instanceof TextSticker){
                TextSticker sticker = ((TextSticker)mainActivity.getCurrentSticker());
                strokeSetting.setValue(sticker.getBorderWidth());
            }
        }
    }
}
