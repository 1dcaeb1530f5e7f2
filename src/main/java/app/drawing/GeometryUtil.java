/*
 * Geometry helper that intersects a line with a circle, using a mutable point type with double
 * coordinates.
 */
package app.drawing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GeometryUtil {

    /*
     * Intersection points of the line through p1 and p2 with a circle.
     */
    public static List<Point> intersectCircle(
            Point p1, Point p2, Point circleCenter, double circleRadius)
    {
        double baX = p2.x - p1.x;
        double baY = p2.y - p1.y;
        double caX = circleCenter.x - p1.x;
        double caY = circleCenter.y - p1.y;

        // Points on the line are p1 + t(p2 - p1). Putting them into the circle equation gives
        // a*t^2 - 2*bBy2*t + c = 0, solved as t = pBy2 ± sqrt(disc). p1 and p2 must differ,
        // because a is their squared distance.
        double a = baX * baX + baY * baY;
        double bBy2 = baX * caX + baY * caY;
        double c = caX * caX + caY * caY - circleRadius * circleRadius;

        double pBy2 = bBy2 / a;
        double q = c / a;

        double disc = pBy2 * pBy2 - q;
        if (disc < 0) {
            return Collections.emptyList();
        }
        // if disc == 0 ... dealt with later
        double tmpSqrt = Math.sqrt(disc);
        double abScalingFactor1 = -pBy2 + tmpSqrt;
        double abScalingFactor2 = -pBy2 - tmpSqrt;

        // This point has the smaller t, so it comes earlier along the direction from p1 to p2. For
        // example, p1 (0,0), p2 (10,0), centre (10,0) and radius 2 give (8,0) first, then (12,0).
        Point p1_1 = new Point(p1.x - baX * abScalingFactor1, p1.y
                - baY * abScalingFactor1);
        if (disc == 0) { // abScalingFactor1 == abScalingFactor2
            return Collections.singletonList(p1_1);
        }
        return Arrays.asList(
                p1_1, new Point(p1.x - baX * abScalingFactor2, p1.y - baY * abScalingFactor2));
    }

    public static class Point {
        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double x, y;
    }
}
