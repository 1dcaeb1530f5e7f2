package voronoi;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.drawing.StickerShape;

/**
 * Voronoi layout of the unit square: one polygon cell per seed, the seeds drawn from new
 * Random(count), so the same count always gives the same layout.
 */
public class VoronoiLayoutFactory {

    public static ArrayList<StickerShape> create(int count) {
        Random random = new Random(count);
        PointF[] seeds = new PointF[count];
        for (int i = 0; i < count; i++) {
            seeds[i] = new PointF(0.1f + 0.8f * random.nextFloat(), 0.1f + 0.8f * random.nextFloat());
        }
        ArrayList<StickerShape> shapes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<PointF> cell = new ArrayList<>();
            cell.add(new PointF(0, 0));
            cell.add(new PointF(1, 0));
            cell.add(new PointF(1, 1));
            cell.add(new PointF(0, 1));
            // Keep the part of the square nearer to seed i than to each other seed.
            for (int j = 0; j < count; j++) {
                if (j != i) {
                    cell = clip(cell, seeds[i], seeds[j]);
                }
            }
            StickerShape shape = new StickerShape();
            shape.points = cell;
            shapes.add(shape);
        }
        return shapes;
    }

    /**
     * Clips the convex polygon to the half-plane of points nearer to a than to b; the points keep
     * their order around the cell.
     */
    private static List<PointF> clip(List<PointF> polygon, PointF a, PointF b) {
        float nx = b.x - a.x, ny = b.y - a.y;
        float limit = (b.x * b.x + b.y * b.y - a.x * a.x - a.y * a.y) / 2f;
        List<PointF> result = new ArrayList<>();
        for (int k = 0; k < polygon.size(); k++) {
            PointF p = polygon.get(k);
            PointF q = polygon.get((k + 1) % polygon.size());
            float dp = nx * p.x + ny * p.y - limit;
            float dq = nx * q.x + ny * q.y - limit;
            if (dp <= 0) {
                result.add(p);
            }
            if ((dp < 0 && dq > 0) || (dp > 0 && dq < 0)) {
                float t = dp / (dp - dq);
                result.add(new PointF(p.x + t * (q.x - p.x), p.y + t * (q.y - p.y)));
            }
        }
        return result;
    }
}
