/*
 * Acts on a tapped gradient tile, resolved first by URL. The clear tile calls onClear, and the
 * add-more tile offers the next batch behind a reward that GradientRewardListener completes. Any
 * other tile is mapped by its position in the factory's shown list to one fixed gradient in the
 * switch. The thumbnail is only a picture and the colours applied come from the case, so the asset
 * file order must match the case order. Every tap that reaches the switch also rolls the one-in-90
 * ad trigger.
 */
package app.collage.fragments;

import android.graphics.Color;
import android.view.View;

import com.cyrira.christmascard.R;
import com.cyrira.components.SelectColorView;
import com.cyrira.util.UtilFunctions;

import java.util.ArrayList;
import java.util.Random;

import app.drawing.DrawingListener;

/**
 * One instance per bound tile, sharing the factory that holds the lists and the unlocked count.
 */
class GradientClickListener implements View.OnClickListener {
    final GradientItemFactory factory;
    /**
     * The tile's URL, checked against the two sentinel asset paths before any index lookup.
     */
    final String url;

    GradientClickListener(GradientItemFactory factory, String url) {
        this.factory = factory;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Looked up from the factory's list view, not the tapped tile; with no SelectColorView
        // above it the tap does nothing.
        SelectColorView selectColorView = (SelectColorView) UtilFunctions.getParent(factory.view, SelectColorView.class);
        if (selectColorView != null) {
            DrawingListener handler = selectColorView.getSelectColorHandler();

            // The clear tile that populateGradients puts at index 0 when the picker is enabled.
            if (url.equals("file:///android_asset/ImageFilter/Filter00.png")) {
                handler.onClear();
            } else if (url.equals("file:///android_asset/Shape/btn_addmore.png")) {
                String stickerLibName = factory.activity.getResources().getString(R.string.gradient_download_more);

                // Next batch of at most 8 files after the unlocked ones: initCount 20 with 25
                // files copies indexes 20 to 24. The add-more tile is shown only when initCount is
                // below the file count, so the range is valid.
                ArrayList curItems = new ArrayList<>(factory.imageFiles.subList(factory.initCount,
                        Math.min(factory.initCount + 8, factory.imageFiles.size())));

                // GradientRewardListener reads initCount back through this listener's factory to
                // compute the new count.
                factory.activity.showStickerDownloadMore(stickerLibName, curItems, new GradientRewardListener(this));
            } else {
                // indexOf gives the first match, or -1 for a URL not in the list.
                int index = factory.gradientNames.indexOf(url);
                // Undoes the clear tile's shift: with the picker on, the first gradient sits at 1
                // and maps to case 0.
                if (selectColorView.getPickerEnabled()) {
                    index -= 1;
                }
                // Cases 0 to 53 cover 54 gradients, and each passes as many positions as colours,
                // rising from 0 to 1. An index outside them, including -1 or -2, matches no case
                // and applies nothing.
                switch (index) {
                    // Cases 0 to 6 call onColors with three stops at 0, 0.65 and 1: a light tint,
                    // the full colour, then a darker shade, here 255,200,166 to 255,128,48 to
                    // 222,85,0.
                    case 0:
                        handler.onColors(new int[]{Color.rgb(255, 200, 166), Color.rgb(255, 128, 48),
                                Color.rgb(222, 85, 0)}, new float[]{0.0f, 0.65f, 1f});
                        break;
                    // Same three-stop shape; only the channel values change from case to case.
                    case 1:
                        handler.onColors(new int[]{Color.rgb(255, 166, 166), Color.rgb(255, 48, 48),
                                Color.rgb(222, 0, 0)}, new float[]{0.0f, 0.65f, 1f});
                        break;
                    case 2:
                        handler.onColors(new int[]{Color.rgb(253, 255, 133), Color.rgb(251, 255, 13),
                                Color.rgb(213, 217, 11)}, new float[]{0.0f, 0.65f, 1f});
                        break;
                    case 3:
                        handler.onColors(new int[]{Color.rgb(157, 255, 133), Color.rgb(61, 255, 13),
                                Color.rgb(43, 217, 0)}, new float[]{0.0f, 0.65f, 1f});
                        break;
                    case 4:
                        handler.onColors(new int[]{Color.rgb(140, 244, 255), Color.rgb(13, 231, 255),
                                Color.rgb(2, 195, 217)}, new float[]{0.0f, 0.65f, 1f});
                        break;
                    case 5:
                        handler.onColors(new int[]{Color.rgb(232, 140, 255), Color.rgb(204, 0, 255),
                                Color.rgb(163, 0, 204)}, new float[]{0.0f, 0.65f, 1f});
                        break;
                    case 6:
                        handler.onColors(new int[]{Color.rgb(255, 166, 255), Color.rgb(255, 48, 255),
                                Color.rgb(222, 0, 222)}, new float[]{0.0f, 0.65f, 1f});
                        break;
                    // Cases 7 to 15 and 22 to 53 call onGradientStyle with false, true and a last
                    // argument of 0. Most of them use two stops at 0 and 1.
                    case 7:
                        // In each two-stop case from 7 to 15, a start channel of 255 ends at 153
                        // and one of 128 ends at 0, so 255,128,128 becomes 153,0,0.
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(255, 128, 128), Color.rgb(153, 0, 0)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 8:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(255, 176, 128), Color.rgb(153, 59, 0)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 9:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(255, 255, 128), Color.rgb(153, 153, 0)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 10:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(191, 255, 128), Color.rgb(77, 153, 0)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 11:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(128, 255, 255), Color.rgb(0, 153, 153)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 12:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(128, 191, 255), Color.rgb(0, 77, 153)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 13:
                        // The one case from 7 to 15 with three stops, at 0, 0.5 and 1, and with
                        // colours given as hex strings.
                        handler.onGradientStyle(false, true, new int[]{Color.parseColor("#d49afc"), Color.parseColor("#b31cf2"),
                                Color.parseColor("#582e64")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 14:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(255, 128, 255), Color.rgb(153, 0, 153)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 15:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(255, 128, 191), Color.rgb(153, 0, 77)}, new float[]{0.0f, 1f}, 0);
                        break;
                    // Cases 16 to 21 call onGradientStyle with true, false and a last argument of 45.
                    case 16:
                        // The same colour at 0 and 1 with another at 0.5 makes the gradient
                        // symmetric about the middle; case 20 has the same shape.
                        handler.onGradientStyle(true, false, new int[]{Color.rgb(0, 128, 0),
                                Color.rgb(255, 255, 0), Color.rgb(0, 128, 0)}, new float[]{0.0f, 0.5f, 1f}, 45);
                        break;
                    case 17:
                        // Five stops hold 30,0,0 from 0 to 0.3 and from 0.7 to 1, so the bright
                        // colour shows only as a band peaking at 0.5; case 18 does the same on the
                        // green channel.
                        handler.onGradientStyle(true, false, new int[]{Color.rgb(30, 0, 0),
                                Color.rgb(30, 0, 0), Color.rgb(255, 0, 0), Color.rgb(30, 0, 0),
                                Color.rgb(30, 0, 0)}, new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1f}, 45);
                        break;
                    case 18:
                        handler.onGradientStyle(true, false, new int[]{Color.rgb(0, 30, 0),
                                Color.rgb(0, 30, 0), Color.rgb(0, 255, 0), Color.rgb(0, 30, 0),
                                Color.rgb(0, 30, 0)}, new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1f}, 45);
                        break;
                    case 19:
                        // Two stops, where each channel goes from 255 to 0 or from 0 to 255.
                        handler.onGradientStyle(true, false, new int[]{Color.rgb(255, 0, 0),
                                Color.rgb(0, 255, 255)}, new float[]{0.0f, 1f}, 45);
                        break;
                    case 20:
                        handler.onGradientStyle(true, false, new int[]{Color.rgb(0, 51, 51),
                                Color.rgb(5, 193, 255), Color.rgb(0, 51, 51)}, new float[]{0.0f, 0.5f, 1f}, 45);
                        break;
                    case 21:
                        handler.onGradientStyle(true, false, new int[]{Color.rgb(13, 255, 1),
                                Color.rgb(255, 255, 0), Color.rgb(255, 0, 0)}, new float[]{0.0f, 0.5f, 1f}, 45);
                        break;
                    // Cases 22 to 24 use only channel values of 0 or 255 at both stops.
                    case 22:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(255, 0, 255), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 23:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(255, 255, 0), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 24:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.rgb(0, 255, 0), Color.rgb(255, 0, 0)}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 25:
                        // From here to case 53, colours are hex strings parsed by Color.parseColor
                        // on each tap, which throws IllegalArgumentException for a string it
                        // cannot parse.
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ec91da"), Color.parseColor("#2c003e")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 26:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ff0030"), Color.parseColor("#880049"), Color.parseColor("#2e003d")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 27:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#e70575"), Color.parseColor("#f985d7"), Color.parseColor("#a7023c")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 28:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ec0048"), Color.parseColor("#fd1dfa"), Color.parseColor("#fcdafd")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 29:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#9d1c32"), Color.parseColor("#ff14a3")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 30:
                        // The same hex string at both ends makes this one symmetric about 0.5.
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#df263a"), Color.parseColor("#e6748b"), Color.parseColor("#df263a")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 31:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#c96f6f"), Color.parseColor("#810000"), Color.parseColor("#200000")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 32:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#c12236"), Color.parseColor("#e23024"), Color.parseColor("#731e19")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 33:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ff545b"), Color.parseColor("#9d1c32")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 34:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#b06102"), Color.parseColor("#fcf59c"), Color.parseColor("#da7c06")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 35:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#fbe600"), Color.parseColor("#ff6600"), Color.parseColor("#5b1800")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 36:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ffff00"), Color.parseColor("#ff6e02"), Color.parseColor("#ff4200")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 37:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ff7c00"), Color.parseColor("#8e3001")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 38:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ea2804"), Color.parseColor("#ff6600"), Color.parseColor("#c21b00")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 39:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#f9e348"), Color.parseColor("#cf8300"), Color.parseColor("#612202")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 40:
                        // The trailing comma adds no element, so there are two colours for the two
                        // stops.
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ffe528"), Color.parseColor("#bb8f04"),}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 41:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#deffc3"), Color.parseColor("#8bbc4f"), Color.parseColor("#315214")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 42:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#669a6b"), Color.parseColor("#2b472b")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 43:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#fdf8e2"), Color.parseColor("#a3eb08"), Color.parseColor("#183515")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 44:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#278bf0"), Color.parseColor("#033367")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 45:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#00b1c0"), Color.parseColor("#003050")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 46:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#b4f8fc"), Color.parseColor("#12c8f2"), Color.parseColor("#0472a2")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 47:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#979797"), Color.parseColor("#efefe6"), Color.parseColor("#c2c1be")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 48:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#fcfff4"), Color.parseColor("#b3bead")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 49:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#a81704"), Color.parseColor("#5f0d02")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 50:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#862600"), Color.parseColor("#632002"), Color.parseColor("#411003")}, new float[]{0.0f, 0.5f, 1f}, 0);
                        break;
                    case 51:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#5a2311"), Color.parseColor("#2b1108")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 52:
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#ad7327"), Color.parseColor("#2c0200")}, new float[]{0.0f, 1f}, 0);
                        break;
                    case 53:
                        // The last case; a gradient file at shown index 54 or later gets a
                        // thumbnail but no colours.
                        handler.onGradientStyle(false, true,
                                new int[]{Color.parseColor("#843509"), Color.parseColor("#361700")}, new float[]{0.0f, 1f}, 0);
                        break;
                    default:
                        break;
                }

                // Rolls for every tap that reaches the switch, whether or not a case matched.
                if (new Random().nextInt(90) == 2) {
                    factory.activity.onAdWaitTrigger(Boolean.FALSE);
                }
            }
        }
    }
}
