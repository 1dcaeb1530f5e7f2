/*
 * Default edge drawer for shape paths: each segment is a straight line to its end point, and the
 * other arguments are ignored.
 */
package app.drawing;

import android.graphics.Path;

public class PathEffect {

    protected void addSegment(
            Path path, float startX, float startY, float endX, float endY,
            float postEndX, float postEndY, float width)
    {
        path.lineTo(endX, endY);
    }
}
