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
 * Builds one of four sticker settings panels, chosen by the argument index, and connects it to the
 * sticker currently selected in MainActivity.
 */
public class EditPanelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Index 0 gives the frame panel, 1 the filter picker, 2 the shadow panel and 3 the shape
        // panel. Any other index returns a null view.
        int readIndex = FragmentPagerItem.getPosition(getArguments());
        View shapeSettingView = null;
        if (readIndex == 0) {
            shapeSettingView = new FrameSettingView(getContext());
            // The fixed id lets updatePanel find this panel through the ViewPager. The filter
            // picker gets no id, so updatePanel cannot refresh it.
            shapeSettingView.setId(R.id.stickerSettingViewId);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        } else if (readIndex == 1) {
            shapeSettingView = new ComboFilter(getContext(), getChildFragmentManager(), R.id.frameComboFilterViewPagerId);
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        } else if (readIndex == 2) {
            shapeSettingView = new ShadowSettingView(getContext());
            shapeSettingView.setId(R.id.shadowSettingViewId);
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        } else if (readIndex == 3) {
            shapeSettingView = new ShapeSettingView(getContext());
            shapeSettingView.setId(R.id.shapeSettingViewId);
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        }
        return shapeSettingView;
    }

    /**
     * Copies the selected sticker's values into the panel for page i. A page whose view has not
     * been created is skipped. For pages 2 and 3, stickerElement must be non-null.
     */
    public static void updatePanel(ViewPager viewPager, int i, StickerElement stickerElement) {
        if (i == 0) {
            FrameSettingView frameSettingView = (FrameSettingView) viewPager.findViewById(R.id.stickerSettingViewId);
            if (frameSettingView != null) {
                frameSettingView.refresh();
            }
        } else if (i == 2) {
            ShadowSettingView shadowSettingView = (ShadowSettingView) viewPager.findViewById(R.id.shadowSettingViewId);
            if (shadowSettingView != null) {
                shadowSettingView.setValue(stickerElement.getShadowSize());
            }
        } else if (i == 3) {
            ShapeSettingView shapeSettingView = (ShapeSettingView) viewPager.findViewById(R.id.shapeSettingViewId);
            if (shapeSettingView != null) {
                shapeSettingView.setShapeValues(stickerElement.getShapeId(), stickerElement.getShapeColor());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        int readIndex = FragmentPagerItem.getPosition(getArguments());
        // The host activity must be MainActivity. Every handler below reads the selection from it
        // when called, not when the handler is attached.
        final MainActivity mainActivity = (MainActivity) getContext();
        if (readIndex == 1) {
            ((ComboFilter) view).setHandler(new ComboFilterHandler() {
                @Override
                public Bitmap getCurrentBitmap() {
                    // Returns the filtered image if one exists, otherwise the original.
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return null;
                    }
                    StickerElement stickerElement = (StickerElement) mainActivity.getSelectedElement();
                    Drawable D = stickerElement.getFilteredDrawable();
                    if (D == null) {
                        D = stickerElement.getOriginalDrawable();
                    }
                    return BitmapUtils.toBitmap(D);
                }

                @Override
                public Bitmap getOriginalBitmap() {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return null;
                    }
                    return BitmapUtils.toBitmap(((StickerElement) mainActivity.getSelectedElement()).getOriginalDrawable());
                }

                @Override
                public void onFilterCleared() {
                    // The selection may not be a sticker. In that case the callback does nothing.
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).clearFilter();
                    // Redraws the card so the change shows at once.
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onFilterApplied(Bitmap bitmap, String str) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    mainActivity.logEvent("use_sticker", "filter", str);
                    StickerElement stickerElement2 = (StickerElement) mainActivity.getSelectedElement();
                    // The first filter is set. Later filters replace the existing filtered
                    // drawable.
                    if (stickerElement2.getFilteredDrawable() == null) {
                        stickerElement2.setFilteredDrawable(new BitmapDrawable(EditPanelFragment.this.getResources(), bitmap));
                    } else {
                        stickerElement2.replaceFilteredDrawable(new BitmapDrawable(EditPanelFragment.this.getResources(), bitmap));
                    }
                    mainActivity.getCardView().invalidate();
                }
            });
        } else if (readIndex == 2) {
            ShadowSettingView shadowSettingView = (ShadowSettingView) view;
            // The slider starts at 10, regardless of the sticker's stored shadow size.
            shadowSettingView.setInitValue(10);
            shadowSettingView.setHandler(new ShadowSettingListener() {
                @Override
                public void onSizeChanged(float f10) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShadowSize(f10);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onColorChanged(int i) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShadowColor(i);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onShadowRemoved(boolean z) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShadowSize(0.0f);
                    mainActivity.getCardView().invalidate();
                }
            });
        } else if (readIndex == 3) {
            ((ShapeSettingView) view).setHandler(new ShapeSettingHandler() {
                @Override
                public float getOffsetY() {
                    // Each getter returns 0 when no sticker is selected.
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return 0.0f;
                    }
                    return ((StickerElement) mainActivity.getSelectedElement()).getShapeOffsetY();
                }

                @Override
                public void onScaleChanged(float f10) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeScale(0.9f * f10 + 0.1f);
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
                public void onColorChanged(int i) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeColor(i);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onShapeSelected(int i) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeId(i);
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
                    return ((StickerElement) mainActivity.getSelectedElement()).getShapeScale();
                }

                @Override
                public void onRotationChanged(float f10) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeRotation(f10);
                    mainActivity.getCardView().invalidate();
                }

                @Override
                public void onOffsetChanged(float f10, float f11) {
                    if (!(mainActivity.getSelectedElement() instanceof StickerElement)) {
                        return;
                    }
                    ((StickerElement) mainActivity.getSelectedElement()).setShapeOffset((f10 * 0.9f) + (-0.9f), (f11 * 0.9f) + 0.1f);
                    mainActivity.getCardView().invalidate();
                }
            });
        }
    }
}
