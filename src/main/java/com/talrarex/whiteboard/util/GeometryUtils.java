/*
 * Decides whether two integer segments cross. It finds where their infinite lines meet, then
 * checks that this point lies within both segments' x and y ranges, allowing one unit of slack.
 */
package com.talrarex.whiteboard.util;

public class GeometryUtils {


    /**
     * Tests whether segment (x1,y1)-(x2,y2) meets segment (x3,y3)-(x4,y4).
     */
    public static boolean intersects(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        boolean result = false;
        int a = x1 - x2;
        int b = y3 - y4;
        int c = y1 - y2;
        int d = x3 - x4;
        // A zero cross product means the lines are parallel or collinear. Result stays false, so
        // overlapping collinear segments count as not crossing.
        if (a * b - c * d == 0) {
            //平行或重合，不相交
        } else {
            //相交，找到交点
            long e = x1 * y2 - y1 * x2;
            long f = x3 * y4 - y3 * x4;
            long denominator = ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4));
            // Intersection point by determinants, with integer division truncating. For example,
            // (0,0)-(2,2) and (0,2)-(2,0) give denominator -8 and point (1,1).
            int j = (int) ((e * (x3 - x4) - f * (x1 - x2)) / denominator);
            // Truncating division can shift the point by up to one unit, which is why the range
            // checks allow one unit on each side.
            int i = (int) ((e * (y3 - y4) - f * (y1 - y2)) / denominator);
            //加减1误差
            if (j + 1 >= Math.min(x1, x2) && j - 1 <= Math.max(x1, x2)
                    && j + 1 >= Math.min(x3, x4) && j - 1 <= Math.max(x3, x4)) {
                //x对应线段内
                if (i + 1 >= Math.min(y1, y2) && i - 1 <= Math.max(y1, y2)
                        && i + 1 >= Math.min(y3, y4) && i - 1 <= Math.max(y3, y4)) {
                    return true;
                }
            } else {
                //x对应有线段外,不用判断y
                return false;
            }
        }
        // Reached with false when the lines are parallel, or when x fits both ranges but y does
        // not.
        return result;
    }

}
