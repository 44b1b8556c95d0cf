/*
 * Geometry helpers for erasing strokes. collectEraserStores recursively halves a stroke through
 * its PathMeasure, tests each half's padded bounds against the eraser region, and passes halves
 * lying outside the region to buildSaveStore. buildSaveStore merges pieces that meet end to end
 * into EraserStore records keyed by their offset along the original stroke. pathToPoints samples
 * an eraser path every 4 units, and pointsToPath joins such points back into a polyline. The
 * caller owns the list, which is added to and updated; the region is copied, never changed.
 */
package com.talrarex.whiteboard.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.bean.Point;

import java.util.ArrayList;

public class PathUtils {
    /**
     * Recursion floor: a piece shorter than this is neither split nor recorded, so it ends with no
     * record, like a covered piece.
     */
    private static final double SPITE_DISTANCE = 2;//大于等于该距离，对其进行分割
    // 判断两个路径片段首尾相连时允许的误差
    private static final double SAVE_DISTANCE = 1;
    // 点擦除中，所有点之间的距离
    private static final float SPITE_POINT_DISTANCE = 4;

    /**
     * 总路径长度大于SPITE_DISTANCE，需要把超出的区域分割，分别判断并重新遍历这些分割
     *
     * @param mPathMeasure 由命中区域路径构造的PathMeasure
     * @param offset       偏移距离
     * @param region       命中区域直接生成的region，用于判断分割后的路径是否包含于该区域
     * @param mEraserStoreList 存放命中区域记录
     */
    public static void collectEraserStores(PathMeasure mPathMeasure, float offset, Region region, ArrayList<EraserStore> mEraserStoreList) {
        // Distance from the start of the original stroke to the start of the piece being tested;
        // buildSaveStore uses it to join pieces.
        float offset_length = offset;
        float length = mPathMeasure.getLength();
        Path tempPath = new Path();
        RectF mRectF = new RectF();

        // 当长度小于SPITE_DISTANCE的时候，就不再继续
        if (length >= SPITE_DISTANCE) {
            // Splits at half the length: a 10-unit piece at offset 3 yields [0,5] tested at offset
            // 3 and [5,10] tested at offset 8.
            mPathMeasure.getSegment(0, length / 2, tempPath, true);
            // 获取该path的边界
            tempPath.computeBounds(mRectF, false);
            // 计算出该path边界的上下左右, -1和 +1 是修复浮点类型转换
            int left_start = (int) mRectF.left - 1;
            int top_start = (int) mRectF.top - 1;
            int right_start = (int) mRectF.right + 1;
            int bottom_start = (int) mRectF.bottom + 1;
            // Bounds are padded by 1 on every side; when all four padded corners lie in the
            // region, the half counts as fully covered and nothing is recorded for it.
            if (!(region.contains(left_start, top_start) && region.contains(left_start, bottom_start)
                    && region.contains(right_start, top_start) && region.contains(right_start, bottom_start))) {
                // quickReject true means the box cannot touch the region, so the whole half is
                // recorded by the else branch.
                if (!region.quickReject(left_start, top_start, right_start, bottom_start)) {
                    Region start = new Region(region);
                    // op returns whether the intersection is non-empty; the narrowed copy becomes
                    // the region for the recursive call on this half alone.
                    if (start.op(left_start, top_start, right_start, bottom_start, Region.Op.INTERSECT)) {
                        // 不仅对擦除区域进行了切割，同时也对路径进行了切割，因此需要重新生成PathMeasure，进行下一步处理
                        PathMeasure spiltPathMeasure = new PathMeasure(tempPath, false);
                        collectEraserStores(spiltPathMeasure, offset_length, start, mEraserStoreList);
                    } else {
                        // 命中区域与点擦除区域并未相交，保存到集合
                        buildSaveStore(tempPath, offset_length, mEraserStoreList);
                    }
                } else {
                    buildSaveStore(tempPath, offset_length, mEraserStoreList);
                }
            }
            // Emptied so the second getSegment result is bounded and measured without the first
            // half's contour.
            tempPath.reset(); // 重置path，为了提高算法，复用path
            // 整条线段已被分割成两份中后半份，偏移量 +=  总长度的一半
            offset_length += length / 2;
            // The second half goes through the same three-way test as the first, now at offset +
            // length/2.
            mPathMeasure.getSegment(length / 2, length, tempPath, true);
            tempPath.computeBounds(mRectF, false);
            int left_end = (int) mRectF.left - 1;
            int top_end = (int) mRectF.top - 1;
            int right_end = (int) mRectF.right + 1;
            int bottom_end = (int) mRectF.bottom + 1;
            if (!(region.contains(left_end, top_end) && region.contains(left_end, bottom_end)
                    && region.contains(right_end, top_end) && region.contains(right_end, bottom_end))) {
                if (!region.quickReject(left_end, top_end, right_end, bottom_end)) {
                    Region end = new Region(region);
                    if (end.op(left_end, top_end, right_end, bottom_end, Region.Op.INTERSECT)) {
                        PathMeasure spiltPathMeasure = new PathMeasure(tempPath, false);
                        collectEraserStores(spiltPathMeasure, offset_length, end, mEraserStoreList);
                    } else {
                        buildSaveStore(tempPath, offset_length, mEraserStoreList);
                    }
                } else {
                    buildSaveStore(tempPath, offset_length, mEraserStoreList);
                }
            }
        }
    }

    /**
     * 将往历史记录里添加新的路径片段起始坐标点时，要判断这个路径片段与其它路径片段的相连关系：
     * 1. offset - 某个记录的offset - 某个记录的distance ≈ 0; 更新该记录的末点坐标和distance
     * 2. offset + length ≈ 某个记录的offset; 更新该记录的初始坐标，offset，distance
     * 3. 不相连; 创建新的store，添加到集合中
     *
     * @param mPath 路径片段
     * @param offset 偏移量
     * @param mEraserStoreList List
     */
    private static void buildSaveStore(Path mPath, float offset, ArrayList<EraserStore> mEraserStoreList) {
        // Only this piece is measured; its start and end points come from getPosTan at 0 and at
        // its full length.
        PathMeasure mPathMeasure = new PathMeasure(mPath, false);
        float length = mPathMeasure.getLength();
        boolean isSave = true;
        // An empty list takes the first piece as its own record, with no merge check.
        if (mEraserStoreList.size() <= 0) {
            EraserStore mEraserStore = new EraserStore();
            float[] start_pos = new float[2];
            float[] end_pos = new float[2];
            mPathMeasure.getPosTan(0, start_pos, null);
            mPathMeasure.getPosTan(length, end_pos, null);
            mEraserStore.setStartP(new PointF(start_pos[0], start_pos[1]));
            mEraserStore.setEndP(new PointF(end_pos[0], end_pos[1]));
            mEraserStore.setDistance(length);
            mEraserStore.setOffset(offset);
            mEraserStoreList.add(mEraserStore);
            return;
        }
        for (EraserStore es : mEraserStoreList) {
            // 如果偏移量 - 已有的 = 长度 为true，表明这两个有连接关系，更新已有的记录的终点和长度
            if (Math.abs(offset - es.getOffset() - es.getDistance()) <= SAVE_DISTANCE) {
                float[] end_pos = new float[2];
                mPathMeasure.getPosTan(length, end_pos, null);
                es.setEndP(new PointF(end_pos[0], end_pos[1]));
                es.setDistance(es.getDistance() + length);
                isSave = false;
                // Only the first matching record is merged; if the piece also meets another
                // record, those two records stay separate.
                break;
            } else if (Math.abs(es.getOffset() - offset - length) <= SAVE_DISTANCE) {
                // 已有的 - length = offset 为true，表明这两个有连接关系，更新已有的记录起点，长度，及偏移量
                float[] start_pos = new float[2];
                mPathMeasure.getPosTan(0, start_pos, null);
                es.setStartP(new PointF(start_pos[0], start_pos[1]));
                es.setDistance(es.getDistance() + length);
                es.setOffset(offset);
                isSave = false;
                break;
            }
        }
        // 与已有记录都不相连时，保存为新的记录
        if (isSave) {
            EraserStore mEraserStore = new EraserStore();
            float[] start_pos = new float[2];
            float[] end_pos = new float[2];
            mPathMeasure.getPosTan(0, start_pos, null);
            mPathMeasure.getPosTan(length, end_pos, null);
            mEraserStore.setStartP(new PointF(start_pos[0], start_pos[1]));
            mEraserStore.setEndP(new PointF(end_pos[0], end_pos[1]));
            mEraserStore.setDistance(length);
            mEraserStore.setOffset(offset);
            mEraserStoreList.add(mEraserStore);
        }
    }

    /**
     * 用户点击点擦除工具进行擦除，根据擦除的距离生成路径上的点，相邻两点之间的距离为 SPITE_POINT_DISTANCE
     * @param path 用户擦除路径
     * @return 根据 path 生成 Point 坐标点
     */
    public static ArrayList<Point> pathToPoints(Path path) {
        ArrayList<Point> eraserPointList = new ArrayList<>();
        float[] pos = new float[2];
        PathMeasure mPathMeasure = new PathMeasure(path, false);
        float length = mPathMeasure.getLength();
        // Loops while i < length/4 + 1: length 10 gives i = 0 to 3 at distances 0, 4, 8 and 12,
        // and PathMeasure pins 12 to 10, so the last point is the path's end.
        for (int i = 0; i < length / SPITE_POINT_DISTANCE + 1; i++) {
            mPathMeasure.getPosTan(i * SPITE_POINT_DISTANCE, pos, null);
            // pos is reused on every pass, but Point receives the two float values, so each point
            // keeps its own coordinates.
            Point mPoint = new Point(pos[0], pos[1]);
            eraserPointList.add(mPoint);
        }
        return eraserPointList;
    }

    /**
     * 由 PathUtils.pathToPoints 返回的 Point 坐标点构造点擦除的路径
     * @param points 点擦除返回的坐标点
     * @return 点擦除路径
     */
    public static Path pointsToPath(ArrayList<Point> points) {
        Path p = new Path();
        for (int i = 0; i < points.size(); i++) {
            // The first point starts the contour with moveTo and each later point adds a straight
            // segment; an empty list gives an empty Path.
            if (i == 0) {
                p.moveTo(points.get(0).getX(), points.get(0).getY());
            } else {
                p.lineTo(points.get(i).getX(), points.get(i).getY());
            }
        }
        return p;
    }
}
