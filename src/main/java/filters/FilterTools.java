/*
 * Lists the adjustable photo filters by display name, turns a chosen name back into a FilterType,
 * builds a GPUImage filter with a starting value for that type, and lets a FilterAdjuster drive
 * that filter's one parameter from a 0..100 seek bar. getFilterList and FilterList.getFilterType
 * form a round trip: each name is the enum constant with only its first letter in upper case, and
 * getFilterType upper-cases it again. A filter from createFilterForType is then wrapped in a
 * FilterAdjuster. canAdjust tells whether the bar has any effect, and adjust maps the bar value
 * linearly onto the parameter's range.
 */
package filters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The adjustable filters of the advance filter panel: their names, the GPUImage filter of each
 * type, and an adjuster that maps a 0..100 seek bar value onto the filter's parameter.
 */
public class FilterTools {

    public enum FilterType { NONE, BRIGHTNESS, CONTRAST, SATURATION, HUE, EXPOSURE, SHARPEN, SEPIA, GRAYSCALE, SKETCH, VIGNETTE }

    public static class FilterList {
        // Display names, one per type in enum order, e.g. BRIGHTNESS is "Brightness".
        public List<String> names = new ArrayList<>();

        /**
         * valueOf throws IllegalArgumentException for a name that, once upper-cased, matches no
         * constant; every name from getFilterList matches one.
         */
        public FilterType getFilterType(String name) {
            return FilterType.valueOf(name.toUpperCase());
        }
    }

    public static FilterList getFilterList() {
        FilterList list = new FilterList();
        for (FilterType type : FilterType.values()) {
            // The first character is kept as it is (already upper case) and the rest is lowered,
            // so VIGNETTE becomes "Vignette" and NONE becomes "None".
            list.names.add(type.name().charAt(0) + type.name().substring(1).toLowerCase());
        }
        return list;
    }

    /**
     * Starting values sit inside the ranges that adjust uses: brightness 0.2 is bar position 60
     * and hue 90 is position 25. NONE gets a plain pass-through GPUImageFilter.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS: return new GPUImageBrightnessFilter(0.2f);
            case CONTRAST: return new GPUImageContrastFilter(1.5f);
            case SATURATION: return new GPUImageSaturationFilter(1.5f);
            case HUE: return new GPUImageHueFilter(90f);
            case EXPOSURE: return new GPUImageExposureFilter(0.5f);
            case SHARPEN: return new GPUImageSharpenFilter(1f);
            case SEPIA: return new GPUImageSepiaToneFilter(1f);
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case SKETCH: return new GPUImageSketchFilter();
            case VIGNETTE: return new GPUImageVignetteFilter();
            default: return new GPUImageFilter();
        }
    }

    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            // The exact-class test on the base GPUImageFilter excludes only the plain filter made
            // for NONE and keeps its subclasses adjustable. Grayscale and sketch have no parameter
            // here, and adjust leaves them unchanged.
            return !(filter instanceof GPUImageGrayscaleFilter || filter instanceof GPUImageSketchFilter || filter.getClass() == GPUImageFilter.class);
        }

        /**
         * percent 0..100 covers the parameter's range, e.g. 50 gives brightness 0 or contrast 1.
         */
        public void adjust(int percent) {
            // Only the first matching branch runs. For a vignette, the bar moves only the vignette
            // start.
            if (filter instanceof GPUImageBrightnessFilter) ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            else if (filter instanceof GPUImageContrastFilter) ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            else if (filter instanceof GPUImageSaturationFilter) ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            else if (filter instanceof GPUImageHueFilter) ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            else if (filter instanceof GPUImageExposureFilter) ((GPUImageExposureFilter) filter).setExposure(range(percent, -2f, 2f));
            else if (filter instanceof GPUImageSharpenFilter) ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4f, 4f));
            else if (filter instanceof GPUImageSepiaToneFilter) ((GPUImageSepiaToneFilter) filter).setIntensity(range(percent, 0f, 2f));
            else if (filter instanceof GPUImageVignetteFilter) ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.3f, 0.75f));
        }

        private float range(int percent, float start, float end) {
            // Linear interpolation: range(75, 0, 2) = 0 + 2 * 75 / 100 = 1.5. Values outside
            // 0..100 are not clamped and extrapolate, so 150 on -1..1 gives 2.
            return start + (end - start) * percent / 100f;
        }
    }
}
