/*
 * Builds a closed heart outline, centred in a rectangle, from four cubic curves, and returns a new
 * Path on each call.
 */
package app.drawing;

import android.graphics.Path;
import android.graphics.RectF;

public class HeartPathBuilder {

    private Path path = new Path();

    public Path buildHeart(RectF rect) {

        Path path = new Path();

        float width = rect.width();
        float height = rect.height();

        // Neither side may exceed 1.3 times the other. For example, a 100×200 rect gives a 100×130
        // heart, shifted 35 down to stay centred.
        if(width * 1.3f < height) {
            height = width * 1.3f;
        } else if (height * 1.3f < width) {
            width = height * 1.3f;
        }
        float x = rect.left + (rect.width() - width) / 2;
        float y = rect.top + (rect.height() - height) / 2;

        path.reset();

        // The outline starts at the dip between the lobes, one fifth of the way down, sweeps the
        // left lobe to the bottom tip, then the right lobe back up.
        path.moveTo(x + width / 2, y + height * 1 / 5); // top
        path.cubicTo(x + width * 5 / 14, y, x + 0, y + height * 1 / 15, x + width * 1/28, y + height * 2/5); // left
        path.cubicTo(x + width * 1/14, y + height * 2/3, x + width * 3/7, y + height * 5/6, x + width/2, y+height); //bottom of left
        path.cubicTo(x + width * 4/7, y + height * 5/6, x + width * 13/14, y + height * 2/3, x + width * 27/28, y + height * 2/5); //bottom of right
        path.cubicTo(x + width * 1, y + height * 1/15, x + width * 9/14, y + height * 0, x + width/2, y + height * 1/5); //right

        path.close();

        return path;
    }
}
