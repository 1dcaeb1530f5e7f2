/*
 * Edge drawer that bends each polygon side toward a point near the shape's centre, either as one
 * quadratic curve or as two straight lines through that point.
 */
package app.drawing;

import android.graphics.Path;

import java.util.List;

public class CurvedPathEffect extends PathEffect {

    private float radius;
    private boolean curved;

    public CurvedPathEffect(float radius, boolean curved) {
        this.radius = radius;
        this.curved = curved;
    }

    @Override
    protected void addSegment(
            Path path, float startX, float startY, float endX, float endY,
            float postEndX, float postEndY, float width)
    {
        // The bend point lies on the line from the edge midpoint to the post point, tolerance away
        // from the post point on the midpoint's side. For example, width 100 and radius 0.5 give a
        // tolerance of 25.
        float tolerance = width / 2 * radius;
        double midX = (double) (startX + endX) / 2;
        double midY = (double) (startY + endY) / 2;
        double postX = postEndX;
        double postY = postEndY;
        // The first returned point is the intersection on the midpoint's side. A radius of 0 gives
        // a single point, the post point itself.
        List<GeometryUtil.Point> pointList = GeometryUtil.intersectCircle(
                new GeometryUtil.Point(midX, midY),
                new GeometryUtil.Point(postX, postY),
                new GeometryUtil.Point(postX, postY),
                tolerance);

        if(curved) {
            path.quadTo((float) pointList.get(0).x, (float) pointList.get(0).y, endX, endY);
        } else {
            path.lineTo((float) pointList.get(0).x, (float) pointList.get(0).y);
            path.lineTo(endX, endY);
        }
    }

}
