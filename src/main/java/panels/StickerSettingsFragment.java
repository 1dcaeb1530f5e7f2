/*
 * Builds one page of the photo sticker toolbar, chosen by the pager position in the fragment
 * arguments, and wires its controls to the current sticker of the hosting MainActivity.
 * onCreateView creates the page's view, and onViewCreated casts it back by the same position to
 * attach a handler, so the two position switches must stay in step. Each handler fetches the
 * sticker again on every event through sticker(), changes it and calls redraw to invalidate the
 * sticker view. updatePage works the other way, loading a sticker's values into page views that
 * already exist.
 */
package panels;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.BitmapCallback;
import app.drawing.BitmapEditor;
import app.drawing.EditorListener;
import app.drawing.NinePatchCallback;
import app.drawing.OptionListener;
import app.drawing.StrokeController;
import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.components.FrameBorderView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.components.StickerSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.sticker.StickerView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import imaging.BitmapUtil;
import stickers.StickerItem;

/**
 * Pages of the user photo sticker toolbar: 0 format, 1 shape, 2 border, 3 filter, 4 frame, 5
 * shadow. Every page acts on the current sticker when it is a StickerItem.
 */
public class StickerSettingsFragment extends Fragment {

    /**
     * Copies the sticker's values into the controls of page; a page not created yet is skipped.
     */
    public static void updatePage(ViewPager pager, int page, StickerItem item) {
        // A null item leaves the controls as they are.
        if (item == null) return;
        if (page == 0) {
            // The pager's findViewById searches every page it currently holds, using the ids set
            // in onCreateView or in the shadow layout. Pages 3 and 4 hold no per-sticker value
            // here.
            StickerSettingView v = pager.findViewById(R.id.stickerSettingViewId);
            if (v != null) v.setValue(item.getAlpha());
        } else if (page == 1) {
            ShapeSettingView v = pager.findViewById(R.id.shapeSettingViewId);
            if (v != null) v.restoreState(item.getShapeType(), item.getShapeLine());
        } else if (page == 2) {
            StrokeSettingView v = pager.findViewById(R.id.strokeSettingViewId);
            if (v != null) v.setValue(item.getBorderWidth());
        } else if (page == 5) {
            SeekBarCompat bar = pager.findViewById(R.id.seekBarShadow);
            // A stored fraction of 0.6 on a bar with max 100 gives progress 60.
            if (bar != null) bar.setProgress(Math.round(item.getShadowPercent() * bar.getMax()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int page = FragmentPagerItem.getPosition(getArguments());
        View v;
        if (page == 0) {
            v = new StickerSettingView(getContext());
            v.setId(R.id.stickerSettingViewId);
        } else if (page == 1) {
            v = new ShapeSettingView(getContext());
            v.setId(R.id.shapeSettingViewId);
        } else if (page == 2) {
            v = new StrokeSettingView(getContext());
            v.setId(R.id.strokeSettingViewId);
        } else if (page == 3) {
            // The filter page gets the child fragment manager and its own id for the inner pager
            // it hosts.
            v = new ComboFilter(getContext(), getChildFragmentManager(), R.id.userComboFilterViewPagerId);
            v.setId(R.id.frameComboFilterId);
        } else if (page == 4) {
            // The frame page gets no id, because updatePage never looks it up.
            v = new FrameBorderView(getContext());
        } else if (page == 5) {
            // The shadow page comes from a layout whose switch and seek bar onViewCreated finds by
            // id.
            return inflater.inflate(R.layout.art_collage_shadow_view, container, false);
        } else {
            // Positions outside 0..5 get no view.
            return null;
        }
        // Pages built in code fill the width and take their own height.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return v;
    }

    private StickerItem sticker() {
        // The host must be a MainActivity, or the cast throws. The result is null when nothing is
        // selected or the current sticker is not a StickerItem. Handlers call this at event time,
        // so they act on whichever sticker is current at that moment.
        MainActivity activity = (MainActivity) getContext();
        return activity.getCurrentSticker() instanceof StickerItem ? (StickerItem) activity.getCurrentSticker() : null;
    }

    /**
     * Invalidating the sticker view makes a change show on the next frame.
     */
    private void redraw() {
        ((MainActivity) getContext()).getStickerView().invalidate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int page = FragmentPagerItem.getPosition(getArguments());
        final MainActivity activity = (MainActivity) getContext();
        // The casts below rely on onCreateView having built the matching view type for each
        // position.
        if (page == 0) {
            ((StickerSettingView) view).setSettingHandler(new EditorListener() {
                @Override
                public void onCrop() {
                    // The sticker is captured once here, so the cropped result lands on the
                    // sticker that was current when cropping began, even if the selection changes
                    // in the meantime.
                    final StickerItem item = sticker();
                    if (item == null) return;
                    activity.showToolbar(R.id.cropToolbar, true);
                    // The crop toolbar is a sibling of the sticker view, so it is searched for
                    // under their shared parent.
                    CropImageCtrlView cropView = ((ViewGroup) activity.getStickerView().getParent()).findViewById(R.id.cropToolbar);
                    // Cropping starts from the sticker's original drawable, not from any filtered
                    // one.
                    cropView.loadImage(BitmapUtil.toBitmap(item.getDrawable()), new BitmapCallback() {
                        @Override
                        public void onClose() {
                            activity.showToolbar(R.id.cropToolbar, false);
                        }

                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            // The crop result is stored as the filter drawable and replaces any
                            // earlier filter.
                            item.setFilterDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                            redraw();
                            activity.showToolbar(R.id.cropToolbar, false);
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {
                    if (sticker() == null) return;
                    // The progress value is passed as the alpha without scaling.
                    sticker().setAlpha(progress);
                    redraw();
                }

                @Override
                public void onInsertPhoto() {
                    // Insert photo: MainActivity picks a photo that replaces the sticker's picture.
                    StickerView v = activity.getStickerView();
                    // Unlike the other handlers, this one needs no StickerItem: any current
                    // sticker is handed on. Nothing happens when there is no listener.
                    if (v.getOnStickerOperationListener() != null) v.getOnStickerOperationListener().onStickerRelease(activity.getCurrentSticker());
                }

                @Override
                public void onBringToFront() {
                    if (sticker() == null) return;
                    activity.getStickerView().bringToFront(sticker());
                    redraw();
                }

                @Override
                public void onRotate() {
                    if (sticker() == null) return;
                    // Each press turns the sticker a further 90 degrees.
                    activity.getStickerView().rotateSticker(sticker(), 90f);
                }
            });
        } else if (page == 1) {
            ((ShapeSettingView) view).setHandler(new StrokeController() {
                @Override
                public float getCorner() {
                    // With no StickerItem selected, the getters report 0 so the shape view can
                    // still show values.
                    return sticker() == null ? 0f : sticker().getCornerRadius();
                }

                @Override
                public float getOffsetY() {
                    return sticker() == null ? 0f : sticker().getOffsetY();
                }

                @Override
                public float getOffsetX() {
                    return sticker() == null ? 0f : sticker().getOffsetX();
                }

                @Override
                public float getRadius() {
                    return sticker() == null ? 0f : sticker().getStarRadius();
                }

                @Override
                public void setRadius(float value) {
                    if (sticker() == null) return;
                    // Maps the control value onto 0.1..1 (0 gives 0.1, 0.5 gives 0.55), so the
                    // stored star radius never reaches 0.
                    sticker().setStarRadius(0.1f + 0.9f * value);
                    redraw();
                }

                @Override
                public void setCorner(float value) {
                    if (sticker() == null) return;
                    sticker().setCornerRadius(value);
                    redraw();
                }

                @Override
                public void setMode(int mode) {
                    if (sticker() == null) return;
                    sticker().setShapeType(mode);
                    redraw();
                }

                @Override
                public void setOffset(float x, float y) {
                    if (sticker() == null) return;
                    // x is mapped onto -0.9..0 and y onto 0.1..1, so an input of (0.5, 0.5) stores
                    // (-0.45, 0.55).
                    sticker().setOffset(-0.9f + 0.9f * x, 0.1f + 0.9f * y);
                    redraw();
                }

                @Override
                public void setLine(int line) {
                    if (sticker() == null) return;
                    sticker().setShapeLine(line);
                    redraw();
                }
            });
        } else if (page == 2) {
            ((StrokeSettingView) view).setHandler(new OptionListener() {
                @Override
                public void onColor(int color) {
                    if (sticker() == null) return;
                    sticker().setBorderColor(color);
                    redraw();
                }

                @Override
                public void onValue(int style) {
                    if (sticker() == null) return;
                    sticker().setBorderStyle(style);
                    redraw();
                }

                @Override
                public void onFlag(boolean value) {
                    if (sticker() == null) return;
                    // The flag's value is not read: any change sets the border width to 0, and a
                    // later onAmount sets a width again.
                    sticker().setBorderWidth(0f);
                    redraw();
                }

                @Override
                public void onAmount(float amount) {
                    if (sticker() == null) return;
                    sticker().setBorderWidth(amount);
                    redraw();
                }
            });
        } else if (page == 3) {
            ((ComboFilter) view).setHandler(new BitmapEditor() {
                @Override
                public void reset() {
                    if (sticker() == null) return;
                    sticker().resetFilter();
                    redraw();
                }

                @Override
                public Bitmap getBitmap() {
                    if (sticker() == null) return null;
                    // The filter page processes the original drawable and ignores any filter
                    // already applied.
                    return BitmapUtil.toBitmap(sticker().getDrawable());
                }

                @Override
                public void saveBitmap(Bitmap modified, String filterName) {
                    // The analytics event is logged before the sticker check, so it is sent even
                    // when no StickerItem is selected.
                    activity.logAnalyticsEvent("use_sticker", "filter", filterName);
                    if (sticker() == null) return;
                    // The filtered result becomes the filter drawable, while the original drawable
                    // stays for later resets and new filters.
                    sticker().setFilterDrawable(new BitmapDrawable(getResources(), modified));
                    redraw();
                }

                @Override
                public Bitmap getCopy() {
                    if (sticker() == null) return null;
                    // getCopy prefers the current filtered picture and falls back to the original
                    // when no filter has been applied.
                    Drawable selectedDrawable = sticker().getFilterDrawable();
                    if (selectedDrawable == null) {
                        selectedDrawable = sticker().getDrawable();
                    }
                    return BitmapUtil.toBitmap(selectedDrawable);
                }
            });
        } else if (page == 4) {
            ((FrameBorderView) view).setHandler(new NinePatchCallback() {
                @Override
                public void onNoFrame() {
                    if (sticker() == null) return;
                    // A null frame drawable removes the frame.
                    sticker().setFrameDrawable(null);
                    redraw();
                }

                @Override
                public void onNinePatch(NinePatchDrawable ninePatchDrawable) {
                    if (sticker() == null) return;
                    sticker().setFrameDrawable(ninePatchDrawable);
                    redraw();
                }
            });
        } else if (page == 5) {
            final SwitchCompat shadowSwitch = view.findViewById(R.id.switchShadow);
            final SeekBarCompat shadowBar = view.findViewById(R.id.seekBarShadow);
            // The bar starts at 60 percent of its maximum; updatePage overwrites this with the
            // sticker's own value.
            shadowBar.setProgress(Math.round(0.6f * shadowBar.getMax()));
            shadowBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The shadow changes only when the finger lifts, not on every drag step.
                    // Progress 30 of max 100 gives 0.3, and the 1.0f factor makes the division a
                    // float division.
                    if (sticker() == null) return;
                    sticker().setShadow(1.0f * seekBar.getProgress() / seekBar.getMax());
                    redraw();
                }
            });
            shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (sticker() == null) return;
                    if (isChecked) {
                        // Switched on at 0, the bar jumps to half so the shadow shows.
                        if (shadowBar.getProgress() == 0) {
                            // setProgress from code does not call onStopTrackingTouch, so the
                            // shadow is set explicitly just below.
                            shadowBar.setProgress(Math.round(0.5f * shadowBar.getMax()));
                        }
                        sticker().setShadow(1.0f * shadowBar.getProgress() / shadowBar.getMax());
                    } else {
                        // Switching off zeroes the shadow but leaves the bar where it was, so
                        // switching on again restores the earlier strength.
                        sticker().setShadow(0);
                    }
                    redraw();
                }
            });
        }
    }
}
