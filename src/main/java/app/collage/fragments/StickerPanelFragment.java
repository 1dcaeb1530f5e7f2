/*
 * Builds and wires the sticker editing pages so each control acts on the sticker currently
 * selected in MainActivity. onCreateView makes each page view and gives it an id. onViewCreated
 * attaches a handler that reads or writes the selected ClipSticker and redraws the sticker view,
 * and refreshSettingView pushes sticker values back into pages already shown. Every handler reads
 * the current sticker again on each call and, when it is not a ClipSticker, returns nothing, null
 * or 0, so the selection can change between calls.
 */
package app.collage.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.BitmapEditor;
import app.drawing.StrokeController;
import app.drawing.ToolListener;
import imaging.BitmapUtil;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import stickers.ClipSticker;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.FrameSettingView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.ShapeSettingView;

/**
 * One page of the sticker editing pager, chosen by the FragmentPagerItem position: 0 frame settings, 1
 * filters, 2 shadow, 3 shape. Any other position gets no view.
 */
public class StickerPanelFragment extends Fragment {

    /**
     * position must use the same page numbering as onCreateView, and the ids looked up here must
     * match the ones set there. A page not created yet finds no view and is skipped. The filter page
     * (1) has nothing to refresh. currentEditItem is read only for positions 2 and 3.
     */
    public static void refreshSettingView(ViewPager pager,int position, ClipSticker currentEditItem) {
        if (position == 0) {
            FrameSettingView frameSettingView = pager.findViewById(R.id.stickerSettingViewId);
            if (frameSettingView != null) {
                frameSettingView.updateButtonVisibility();
            }
        } else if (position == 2) {
            ShadowSettingView shadowSettingView = pager.findViewById(R.id.shadowSettingViewId);
            if (shadowSettingView != null) {
                shadowSettingView.setValue(currentEditItem.getShadowSize());
            }
        } else if (position == 3) {
            ShapeSettingView shapeSettingView = pager.findViewById(R.id.shapeSettingViewId);
            if (shapeSettingView != null) {
                shapeSettingView.restoreState(currentEditItem.getShapeMode(),currentEditItem.getShapeLine());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int position = FragmentPagerItem.getPosition(args);
        if (position == 0) {
            FrameSettingView frameSettingView = new FrameSettingView(getContext());
            frameSettingView.setId(R.id.stickerSettingViewId);
            frameSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return frameSettingView;
        } else if (position == 1) {
            // The filter page gets no id of its own. Its inner pager uses
            // frameComboFilterViewPagerId and this fragment's child fragment manager, so those
            // pages belong to this fragment.
            ComboFilter stickerComboFilter = new ComboFilter(getContext(),getChildFragmentManager(),R.id.frameComboFilterViewPagerId);
            stickerComboFilter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return stickerComboFilter;
        } else if (position == 2) {
            ShadowSettingView shadowSetting = new ShadowSettingView(getContext());
            shadowSetting.setId(R.id.shadowSettingViewId);
            shadowSetting.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return  shadowSetting;
        } else if (position == 3) {
            ShapeSettingView shapeCtrl = new ShapeSettingView(getContext());
            shapeCtrl.setId(R.id.shapeSettingViewId);
            shapeCtrl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return  shapeCtrl;
        }
        // A null view leaves the page blank, and onViewCreated is not called for it.
        return null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        int position = FragmentPagerItem.getPosition(args);
        MainActivity activity = (MainActivity)getContext();
        if (position == 1) {
            // The cast relies on onCreateView returning a ComboFilter for position 1.
            ComboFilter stickerComboFilter = (ComboFilter) view;
            stickerComboFilter.setHandler(new BitmapEditor() {
                @Override
                public void reset() {
                    // Clears the sticker's filter state; the redraw then shows the result.
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;

                    ClipSticker sticker = (ClipSticker)activity.getCurrentSticker();
                    sticker.resetFilter();
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getBitmap() {
                    // The source for filtering is the unfiltered drawable, so filters never stack
                    // on one another. With no collage sticker selected there is no source.
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return null;
                    ClipSticker currentStickerItem = (ClipSticker)activity.getCurrentSticker();
                    return BitmapUtil.toBitmap(currentStickerItem.getDrawable());
                }

                @Override
                public void saveBitmap(Bitmap bitmap, String filterName) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    activity.logAnalyticsEvent("use_sticker", "filter", filterName);
                    ClipSticker sticker = (ClipSticker) activity.getCurrentSticker();
                    if (sticker.getFilterDrawable()  == null) {
                        // The filtered result is kept as a separate drawable, and the original
                        // stays in getDrawable for the next filter pass.
                        sticker.setFilterDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        sticker.setFilterDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getCopy() {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return null;
                    ClipSticker currentStickerItem = (ClipSticker)activity.getCurrentSticker();
                    Drawable currentDrawable = currentStickerItem.getFilterDrawable();
                    if (currentDrawable  == null) {
                        currentDrawable =  currentStickerItem.getDrawable();
                    }
                    return BitmapUtil.toBitmap(currentDrawable);
                }
            });
        } else if(position == 2) {
            ShadowSettingView shadowSetting = (ShadowSettingView) view;
            // Starts the shadow control at 10 before the handler is attached; refreshSettingView
            // later sets the selected sticker's own size.
            shadowSetting.setInitValue(10);
            shadowSetting.setHandler(new ToolListener() {
                @Override
                public void onSelect(int color) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker) activity.getCurrentSticker();
                    sticker.setShadowColor(color);
                    activity.getStickerView().invalidate();
                }

                // The toggle value is not read: either way the shadow size becomes 0, and onScale
                // sets a size again.
                @Override
                public void onToggle(boolean on) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker) activity.getCurrentSticker();
                    sticker.setShadowSize(0f);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onScale(float amount) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker) activity.getCurrentSticker();
                    sticker.setShadowSize(amount);
                    activity.getStickerView().invalidate();
                }
            });
        } else if(position == 3) {
            ShapeSettingView shapeCtrl = (ShapeSettingView) view;
            shapeCtrl.setHandler(new StrokeController() {

                @Override
                public float getOffsetY() {
                    // Getters return the stored values, which are in the mapped ranges set below
                    // and not the 0..1 control inputs.
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return 0f;
                    ClipSticker sticker = (ClipSticker) activity.getCurrentSticker();
                    return sticker.getShapeOffsetY();
                }

                @Override
                public float getOffsetX() {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return 0f;
                    ClipSticker sticker = (ClipSticker) activity.getCurrentSticker();
                    return sticker.getShapeOffsetX();
                }

                @Override
                public float getRadius() {
                    // Returns the stored radius, from 0.1 to 1.0 for 0..1 input, not the value
                    // first passed to setRadius.
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return 0f;
                    ClipSticker sticker = (ClipSticker) activity.getCurrentSticker();
                    return sticker.getShapeRadius();
                }

                @Override
                public void setRadius(float value) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker)activity.getCurrentSticker();
                    // Maps 0..1 to 0.1..1.0, so the radius never falls below 0.1 for such input. For
                    // example, 0.5 gives 0.55.
                    sticker.setShapeRadius(0.1f+0.9f*value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setCorner(float value) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker)activity.getCurrentSticker();
                    // The corner is stored unscaled, unlike the radius and offset.
                    sticker.setShapeCorner(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setLine(int line) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker)activity.getCurrentSticker();
                    sticker.setShapeLine(line);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setOffset(float x, float y) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker)activity.getCurrentSticker();
                    // Maps x from 0..1 to -0.9..0 and y from 0..1 to 0.1..1.0; for example, x = y
                    // = 0.5 gives offsets -0.45 and 0.55.
                    sticker.setShapeOffset(-0.9f+0.9f*x,0.1f+0.9f*y);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setMode(int shapeMode) {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return;
                    ClipSticker sticker = (ClipSticker)activity.getCurrentSticker();
                    // The mode number is stored as given; refreshSettingView reads it back with
                    // the line value to restore the shape page.
                    sticker.setShapeMode(shapeMode);
                    activity.getStickerView().invalidate();
                }

                @Override
                public float getCorner() {
                    if (!(activity.getCurrentSticker() instanceof ClipSticker)) return 0f;
                    ClipSticker sticker = (ClipSticker)activity.getCurrentSticker();
                    return sticker.getShapeCorner();
                }
            });
        }
    }
}
