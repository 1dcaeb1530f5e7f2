/*
 * Builds the four pages of a sticker editing pager and links each page to the sticker currently
 * selected in MainActivity. onCreateView picks a view by page position: frame settings, a filter
 * combo, shadow settings or shape settings. onViewCreated then gives pages 1 to 3 a handler. Its
 * callbacks look up the selected element on every call, act only when that element is a
 * StickerElement, and invalidate the card view after each change. updatePanel works in the other
 * direction: it finds pages by the ids set in onCreateView and pushes the sticker's current values
 * into them.
 */
package app.editor.panel;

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

import com.cyrira.christmascard.MainActivity;
import com.cyrira.christmascard.R;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.FrameSettingView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.entity.ComboFilterHandler;
import com.cyrira.entity.ShadowSettingListener;
import com.cyrira.entity.ShapeSettingHandler;

import element.StickerElement;
import graphics.BitmapUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

/**
 * Each instance serves one page, whose position is read from the arguments that FragmentPagerItem
 * stores, so onCreateView and onViewCreated must agree on the page numbering.
 */
public class EditPanelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = FragmentPagerItem.getPosition(getArguments());
        // Positions outside 0 to 3 leave panelView null, so no view is created for them.
        View panelView = null;
        if (position == 0) {
            panelView = new FrameSettingView(getContext());
            // The id lets updatePanel find this view later through viewPager.findViewById.
            panelView.setId(R.id.stickerSettingViewId);
            panelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 1) {
            // The combo filter gets no id, and updatePanel has no branch for page 1, so nothing
            // looks it up. It is given the child fragment manager and a view pager id.
            panelView = new ComboFilter(getContext(), getChildFragmentManager(), R.id.frameComboFilterViewPagerId);
            panelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 2) {
            panelView = new ShadowSettingView(getContext());
            panelView.setId(R.id.shadowSettingViewId);
            panelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 3) {
            panelView = new ShapeSettingView(getContext());
            panelView.setId(R.id.shapeSettingViewId);
            panelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return panelView;
    }

    /**
     * Copies the selected sticker's values into the panel at that position. A page whose view has not
     * been created is skipped. For pages 2 and 3, stickerElement must be non-null.
     */
    public static void updatePanel(ViewPager viewPager, int position, StickerElement stickerElement) {
        // Page 1 and any position other than 0, 2 or 3 fall through every branch, so the call does
        // nothing for them.
        if (position == 0) {
            FrameSettingView frameSettingView = (FrameSettingView) viewPager.findViewById(R.id.stickerSettingViewId);
            if (frameSettingView != null) {
                // Page 0 is refreshed without reading stickerElement, so a null sticker is fine
                // for this page.
                frameSettingView.refresh();
            }
        } else if (position == 2) {
            ShadowSettingView shadowSettingView = (ShadowSettingView) viewPager.findViewById(R.id.shadowSettingViewId);
            if (shadowSettingView != null) {
                shadowSettingView.setValue(stickerElement.getShadowSize());
            }
        } else if (position == 3) {
            ShapeSettingView shapeSettingView = (ShapeSettingView) viewPager.findViewById(R.id.shapeSettingViewId);
            if (shapeSettingView != null) {
                shapeSettingView.setShapeValues(stickerElement.getShapeId(), stickerElement.getShapeColor());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        // The host must be a MainActivity or this cast fails; every handler below captures this
        // reference.
        final MainActivity mainActivity = (MainActivity) getContext();
        if (position == 1) {
            ((ComboFilter) view).setHandler(new ComboFilterHandler() {
                @Override
                public Bitmap getCurrentBitmap() {
                    // When nothing is selected, or the selection is not a sticker, the filter
                    // receives a null bitmap.
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return null;
                    }
                    StickerElement stickerElement = (StickerElement) mainActivity.getSelectedElement();
                    Drawable drawable = stickerElement.getFilteredDrawable();
                    // A sticker that has never been filtered has no filtered drawable, so the
                    // original is used and a bitmap is still produced.
                    if (drawable == null) {
                        drawable = stickerElement.getOriginalDrawable();
                    }
                    return BitmapUtils.toBitmap(drawable);
                }

                @Override
                public Bitmap getOriginalBitmap() {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return null;
                    }
                    // The original drawable is returned even when a filter is applied, so the
                    // combo can start again from the unfiltered image.
                    return BitmapUtils.toBitmap(((StickerElement) mainActivity.getSelectedElement()).getOriginalDrawable());
                }

                @Override
                public void onFilterCleared() {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).clearFilter();
                    // Invalidating the card view makes it redraw with the changed sticker state;
                    // each setter in these handlers is followed by the same call.
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onFilterApplied(Bitmap bitmap, String filterName) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    // The filter name is logged before the drawable changes, and only when a
                    // sticker is selected.
                    mainActivity.logEvent("use_sticker", "filter", filterName);
                    StickerElement stickerElement = (StickerElement) mainActivity.getSelectedElement();
                    // The first filter sets the filtered drawable and later filters replace it, so
                    // the choice depends on whether one already exists.
                    if (stickerElement.getFilteredDrawable() == null) {
                        stickerElement.setFilteredDrawable(new BitmapDrawable(EditPanelFragment.this.getResources(), bitmap));
                    } else {
                        stickerElement.replaceFilteredDrawable(new BitmapDrawable(EditPanelFragment.this.getResources(), bitmap));
                    }
                    mainActivity.getCardView().invalidate();
                }
            });
        } else if (position == 2) {
            ShadowSettingView shadowSettingView = (ShadowSettingView) view;
            // The shadow control starts at 10 before its handler is attached.
            shadowSettingView.setInitValue(10);
            shadowSettingView.setHandler(new ShadowSettingListener() {
                @Override
                public void onSizeChanged(float size) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShadowSize(size);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onColorChanged(int color) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShadowColor(color);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onShadowRemoved(boolean removed) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShadowSize(0.0f);
                    mainActivity.getCardView().invalidate();
                }
            });
        } else if (position == 3) {
            ((ShapeSettingView) view).setHandler(new ShapeSettingHandler() {
                @Override
                public float getOffsetY() {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        // Each getter reports 0 when no sticker is selected.
                        return 0.0f;
                    }
                    return ((StickerElement) mainActivity.getSelectedElement()).getShapeOffsetY();
                }

                @Override
                public void onScaleChanged(float scale) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeScale(0.9f * scale + 0.1f);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public float getRotation() {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return 0.0f;
                    }
                    return ((StickerElement) mainActivity.getSelectedElement()).getShapeRotation();
                }

                @Override
                public void onColorChanged(int color) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeColor(color);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onShapeSelected(int shapeId) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeId(shapeId);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public float getOffsetX() {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return 0.0f;
                    }
                    return ((StickerElement) mainActivity.getSelectedElement()).getShapeOffsetX();
                }

                @Override
                public float getScale() {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return 0.0f;
                    }
                    // Returns the stored shape scale as it is, which is the value after the
                    // mapping in onScaleChanged.
                    return ((StickerElement) mainActivity.getSelectedElement()).getShapeScale();
                }

                @Override
                public void onRotationChanged(float rotation) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeRotation(rotation);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onOffsetChanged(float x, float y) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeOffset((x * 0.9f) + (-0.9f), (y * 0.9f) + 0.1f);
                    mainActivity.getCardView().invalidate();
                }
            });
        }
    }
}
