/*
 * Builds Android Path outlines inside a rectangle: circles, regular polygons, polygons with
 * rounded corners, a rectangle with two rounded corners, and smoothed polygons through given
 * points. buildShape chooses between the plain and the rounded polygon builders. Every builder
 * draws into the single path field and returns it, so a new build resets and overwrites a path
 * returned earlier. The pathEffect field decides how polygon edges are drawn.
 */
package app.drawing;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapePathBuilder {

    protected RectF bounds;

    protected int sides;
    protected Path path = new Path();
    protected PathEffect pathEffect = new PathEffect();

    // only the bottom-right and top-left corners are rounded
    private void addRoundRect(RectF bounds, float radius) {
        RectF bottomRight = new RectF();
        RectF topLeft = new RectF();
        bottomRight.set(
                bounds.right - radius * 2,
                bounds.bottom - radius * 2,
                bounds.right,
                bounds.bottom);
        topLeft.set(
                bounds.left,
                bounds.top,
                bounds.left + radius * 2,
                bounds.top + radius * 2);
        // The top-right and bottom-left corners stay square. Each arcTo draws a quarter circle
        // inside a square oval of side 2*radius and is joined to the previous point by a line.
        path.moveTo(bounds.left + radius, bounds.top);
        path.lineTo(bounds.right, bounds.top);
        path.lineTo(bounds.right, bounds.bottom - radius);
        path.arcTo(bottomRight, 0, 90);
        path.lineTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.left, bounds.top + radius);
        path.arcTo(topLeft,180, 90);
        path.close();
    }

    /**
     * The caller must reset path first. Each later point is joined through pathEffect with a zero
     * post point and a zero width, and close() adds the straight edge from the last point back to
     * the first.
     */
    private Path addPolygon(List<PointF> points) {
        float previousX = 0;
        float previousY = 0;
        final int pointCount = points.size();
        for (int i = 0; i < pointCount; i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                pathEffect.addSegment(path,
                        previousX, previousY,
                        points.get(i).x, points.get(i).y, 0, 0,0);
            }
            previousX = points.get(i).x;
            previousY = points.get(i).y;
        }
        path.close();
        return path;
    }

   private Path addStarPath(RectF bounds, int sides, float cornerRadius) {
        this.sides = sides;
        this.bounds = bounds;
        float radius = Math.min(bounds.width(), bounds.height());
        float absoluteCentreX = bounds.centerX();
        float absoluteCentreY = bounds.centerY();
        radius = radius / 2f;
        path.reset();
        if(sides == 0) {
            path.addCircle(absoluteCentreX, absoluteCentreY, radius, Path.Direction.CW);
        } else if(sides == 98) {
            // 98 selects a rounded rectangle
            addRoundRect(bounds, cornerRadius);
        } else {
            float incrementRad = (float) (2 * Math.PI / sides);
            // Cosine of half the step times radius is the apothem, the distance from the centre to
            // an edge. A corner radius larger than this cannot fit, so a full circle is drawn
            // instead.
            if ((float) (Math.cos(incrementRad / 2f) * radius) < cornerRadius) {
                path.addCircle(absoluteCentreX, absoluteCentreY, radius, Path.Direction.CW);
                return path;
            }
            // internalAngle is half of each interior angle and arcAngle is 180/sides, so each
            // corner arc sweeps 360/sides degrees.
            float internalAngle = 90f - (180f / sides);
            float arcAngle = 90f - internalAngle;
            // A corner circle that touches both neighbouring edges lies
            // cornerRadius/sin(internalAngle) in from the vertex. For example, 4 sides, 100×100
            // bounds and a corner of 10 give radius 50, internalAngle 45 and a centreRadius of
            // about 35.86.
            float centreRadius = (float) (radius - cornerRadius / Math.sin((internalAngle * 2 * Math.PI) / 360));
            RectF oval = new RectF();
            float startAngle;
            int i = 0;
            do {
                startAngle = (360f / sides) * i;
                float circleCentreX = ((centreRadius) * (float) Math.cos(incrementRad * i)) + absoluteCentreX;
                float circleCentreY = ((centreRadius) * (float) Math.sin(incrementRad * i)) + absoluteCentreY;
                oval.set(
                        circleCentreX - cornerRadius, circleCentreY - cornerRadius,
                        circleCentreX + cornerRadius, circleCentreY + cornerRadius);
                // Each arc is centred on its vertex direction, starting at angle 0, the rightmost
                // point. arcTo joins each arc to the one before with a straight line, and these
                // lines form the edges.
                path.arcTo(oval, startAngle - arcAngle, arcAngle * 2);
                i++;
            } while (i < sides);
            path.close();
        }
 
        return path;
    }

    public Path addRegularPolygon(RectF rect, int sides) {
        this.sides = sides;
        bounds = rect;

        float radius = Math.min(bounds.width(), bounds.height())/2f;
        float absoluteCentreX = bounds.centerX();
        float absoluteCentreY = bounds.centerY();

        path.reset();

        if (sides == 0) {
            path.addCircle(absoluteCentreX, absoluteCentreY, radius, Path.Direction.CW);
        } else {
            double phase0 = Math.toRadians(0);
            float sin0 = (float) Math.sin(phase0);
            float cos0 = (float) Math.cos(phase0);
            float step = (float) ((2 * Math.PI) / sides);
            float previousX = 0;
            float previousY = 0;
            // Vertices sit at angle step*i from the rightmost point, with screen y growing
            // downward. For example, 3 sides in a 100×100 rect give (100,50), (25,93.3) and
            // (25,6.7). Letting i reach sides revisits the first vertex, so the closing edge also
            // goes through pathEffect.
            for (int i = 0, l = sides;; i++) {
                float angle = step * i;
                float x = absoluteCentreX + radius * (float) Math.cos(angle);
                float y = absoluteCentreY + radius * (float) Math.sin(angle);
                if (phase0 != 0) {
                    float x2 = (x - absoluteCentreX) * cos0 - (y - absoluteCentreY) * sin0 + absoluteCentreX;
                    float y2 = (x - absoluteCentreX) * sin0 + (y - absoluteCentreY) * cos0 + absoluteCentreY;
                    x = x2;
                    y = y2;
                }

                if (i == 0) {
                    path.moveTo(x, y);
                    System.out.println("First: "+x+","+y);
                } else {
                    System.out.println(i+": "+x+","+y);
                    pathEffect.addSegment(path, previousX, previousY, x, y,
                            absoluteCentreX, absoluteCentreY, Math.min(rect.width(), rect.height()));
                }

                // the first point is visited again to close the outline
                if (i >= l) break;

                previousX = x;
                previousY = y;
            }
            path.close();
        }

        return path;
    }

    /**
     * A corner radius under 0.01 in magnitude, or fewer than 3 sides, gives the plain polygon,
     * where 0 sides is a circle. Otherwise the rounded builder runs, and 98 sides there means the
     * two-corner rectangle.
     */
    public Path buildShape(RectF rect, int sides, float radius) {
        if (Math.abs(radius) < 0.01 || sides <= 2)
            return addRegularPolygon(rect, sides);
        else return addStarPath(rect, sides, radius);
    }

    public Path addSmoothPolygon(List<PointF> points, float curvature) {
        // A CurvedPathEffect set earlier is replaced by a plain one, so it is not kept after this
        // call.
        if(pathEffect instanceof CurvedPathEffect) {
            pathEffect = new PathEffect();
        }
        path.reset();
        // Curvature is scaled by 0.3, so an input below about 0.034 keeps straight edges.
        curvature *= 0.3f;
        if(curvature < 0.01) {
            return addPolygon(points);
        }
        double antiCurvature = 1.0 - curvature;
        List<PointF> smoothPointList = new ArrayList<>(points.size() * 2);
        int pointCount = points.size();
        // Each edge from i to i+1 gets two cut points, at fractions curvature and 1 - curvature.
        // For example, 0.3 on (0,0)-(100,0) gives (30,0) and (70,0). At least two points are
        // needed, because the first cut point is read below.
        for (int i = 0; i < pointCount - 1; i++) {
            smoothPointList.add(interpolatePoint(points.get(i), points.get(i + 1), curvature));
            smoothPointList.add(interpolatePoint(points.get(i), points.get(i + 1), antiCurvature));
        }

        path.moveTo(smoothPointList.get(0).x, smoothPointList.get(0).y);
        for (int i = 0; i < pointCount - 1; i++) {
            // Draws the straight middle of edge i, then a quadratic curve with the next vertex as
            // control, ending at the near cut point of the following edge, which rounds that
            // corner.
            path.lineTo(smoothPointList.get(i * 2 + 1).x, smoothPointList.get(i * 2 + 1).y);
            // the last point is not used as a corner, the curve wraps back to the first one
            int nextIndex = (i + 1 == pointCount - 1) ? 0 : i + 1;
            final int nextPointIndex = nextIndex * 2;
            path.quadTo(points.get(nextIndex).x, points.get(nextIndex).y,
                    smoothPointList.get(nextPointIndex).x, smoothPointList.get(nextPointIndex).y);
        }
        path.close();
        return path;
    }

    /**
     * Linear blend in which ratio 0 gives point1 and ratio 1 gives point2, rounded to whole units.
     * For example, (0,0) and (10,5) at 0.3 give (3,1.5), which rounds to (3,2).
     */
    public PointF interpolatePoint(PointF point1, PointF point2, double ratio) {
        double dx = (point1.x * (1 - ratio)) + (point2.x * ratio);
        double dy = (point1.y * (1 - ratio)) + (point2.y * ratio);
        return new PointF((int) Math.round(dx), (int) Math.round(dy));
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }
}
