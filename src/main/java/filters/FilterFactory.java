/*
 * Maps a panel index to a newly built GPUImage filter. The result is either a single library
 * filter or a GPUImageFilterGroup that chains several. Each call creates new instances, so a
 * caller can keep or release its filter without affecting any other.
 */
package filters;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The preset looks of the filter panel, by index into the filter_list_name array: 0 Normal,
 * Amaro, Brannan, Earlybird, Hefe, Hudson, Inkwell, Lomofi, LordKelvin, Nashville, Rise, Sierra,
 * Sutro, Toaster, Valencia, Walden, XproII, Monochrome, Smoothtoon, Sepia, Vignette, Sketch,
 * Emboss, 23 Posterize. Any other index gives the plain filter.
 */
public class FilterFactory {

    public static GPUImageFilter createFilter(Context context, int index) {
        switch (index) {
            // Brightness 0.0 is neutral, so 0.08 lifts it slightly. Contrast and saturation are
            // neutral at 1.0, so 1.1 and 1.3 strengthen them.
            case 1: return group(new GPUImageBrightnessFilter(0.08f), new GPUImageContrastFilter(1.1f), new GPUImageSaturationFilter(1.3f));
            case 2: return group(new GPUImageContrastFilter(1.4f), new GPUImageSepiaToneFilter(0.3f));
            case 3: return group(new GPUImageSepiaToneFilter(0.4f), new GPUImageVignetteFilter());
            case 4: return group(new GPUImageContrastFilter(1.3f), new GPUImageSaturationFilter(1.3f), new GPUImageVignetteFilter());
            // RGB factors multiply red, green and blue, so 0.9, 1.0, 1.2 cuts red by a tenth and
            // raises blue by a fifth, giving a cool cast.
            case 5: return group(new GPUImageRGBFilter(0.9f, 1.0f, 1.2f), new GPUImageContrastFilter(1.2f));
            case 6: return new GPUImageGrayscaleFilter();
            case 7: return group(new GPUImageSaturationFilter(1.5f), new GPUImageContrastFilter(1.3f), new GPUImageVignetteFilter());
            // Red up 30 % and blue down 20 %, a warm cast with no other step.
            case 8: return new GPUImageRGBFilter(1.3f, 1.0f, 0.8f);
            case 9: return group(new GPUImageRGBFilter(1.2f, 1.0f, 0.9f), new GPUImageBrightnessFilter(0.05f));
            case 10: return group(new GPUImageBrightnessFilter(0.08f), new GPUImageRGBFilter(1.1f, 1.05f, 0.95f));
            // Contrast 0.9 and saturation 0.8 flatten the image before a light sepia at intensity
            // 0.2 out of 1.0.
            case 11: return group(new GPUImageContrastFilter(0.9f), new GPUImageSaturationFilter(0.8f), new GPUImageSepiaToneFilter(0.2f));
            case 12: return group(new GPUImageSepiaToneFilter(0.4f), new GPUImageContrastFilter(1.2f), new GPUImageVignetteFilter());
            case 13: return group(new GPUImageRGBFilter(1.2f, 0.95f, 0.8f), new GPUImageVignetteFilter());
            case 14: return group(new GPUImageRGBFilter(1.08f, 1.0f, 0.9f), new GPUImageContrastFilter(1.1f));
            // Exposure 0.0 is neutral, so 0.2 brightens before the green-leaning tint.
            case 15: return group(new GPUImageExposureFilter(0.2f), new GPUImageRGBFilter(1.0f, 1.05f, 0.9f));
            case 16: return group(new GPUImageContrastFilter(1.5f), new GPUImageRGBFilter(1.1f, 1.1f, 0.85f), new GPUImageVignetteFilter());
            case 17: return new GPUImageMonochromeFilter();
            case 18: return new GPUImageSmoothToonFilter();
            // Indices 17 to 23 use each filter's default parameters rather than tuned values.
            case 19: return new GPUImageSepiaToneFilter();
            case 20: return new GPUImageVignetteFilter();
            case 21: return new GPUImageSketchFilter();
            case 22: return new GPUImageEmbossFilter();
            case 23: return new GPUImagePosterizeFilter();
            // Index 0 and every index outside 1 to 23 land here. The base filter passes pixels
            // through unchanged.
            default: return new GPUImageFilter();
        }
    }

    /**
     * The group runs filters in argument order, each on the previous output, so swapping sepia and
     * contrast in a case changes the look.
     */
    private static GPUImageFilter group(GPUImageFilter... filters) {
        return new GPUImageFilterGroup(Arrays.asList(filters));
    }
}
