/*
 * Draws a rounded rectangle from a touch drag and lets it be selected, moved, scaled and erased.
 * Touch events record two raw corners, and draw, touchUp, saveTransform and readObject each sort
 * them into min/max edges. translate and scale only add to the matrix, which draw applies on the
 * canvas. saveTransform then maps the corners through that matrix, scales the stroke, resets the
 * matrix and rebuilds the outline path. That path feeds the eraser, which cuts it into Pencil
 * pieces, while rectangle selection needs initCheckSelectSate to snapshot the edges first.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

//圆角矩形
public class Fillet extends Shape {
	
	
	private static final long serialVersionUID = -3283694635021432965L;
	
	
	
	
	
	private int touchId;
	/**
	 * 都是未进行旋转变换矩阵变化前的初始位置坐标
	 */
	private float startx = 0, starty = 0, endx = 0, endy = 0;
	/**
	 * Sorted edges with rectStartX <= rectEndX and rectStartY <= rectEndY, refreshed by each
	 * normalizing method; they are zero before any of those has run.
	 */
	private float rectStartX, rectStartY, rectEndX,rectEndY;
	/**
	 * Transient, so readObject recreates these; the matrix holds moves and scales that
	 * saveTransform has not yet baked into the corners.
	 */
	private    transient Matrix mMatrix;
	/**
	 * Outline used only for erasing; draw ignores it and draws from the edges, and it stays empty
	 * until touchUp, readObject or saveTransform adds the rounded rectangle.
	 */
	private    transient Path  m_path;
	
	 /**
	  * Serialized with the shape; saveTransform scales its stroke width, and getSelectRectF pads
	  * the selection box by it.
	  */
	 private  CustomPaint mPaint;
	 
	
	
	
	/**
	 * Edge snapshot for checkIntersect, set only by initCheckSelectSate; being transient, it is
	 * null after deserialization until that call.
	 */
	private  transient RectF  mRectF;
	
	/**
	 * Corner radius on both axes; saveTransform does not scale it, so corners keep radius 20 at
	 * any size.
	 */
	private int DEFAULT_RADIUS = 20;
	
	
	public static  String shapeDec =  "Fillet";
	public static  int    shapeType = 597;
   
	
	
	
	
	public Fillet(CustomPaint p) {
		mPaint = new CustomPaint(p);
		mPaint.setPathEffect(null);
		mMatrix = new Matrix();
		m_path = new Path();
	}
	
	
	
	@Override
	public ArrayList<Shape> checkEraser(Region region) {
		return getEraser(new PathMeasure(m_path, false), region);
	}

  /**
   * Compares the region with the outline's bounds padded by 1 and cut to int: if all four padded
   * corners are in the region it returns null, if the region misses the box it returns an empty
   * list, and otherwise it cuts the outline into Pencil pieces.
   */
  private ArrayList<Shape>getEraser(PathMeasure pm,Region region){
		
	      ArrayList<EraserStore> erasepathlist=new ArrayList<EraserStore>();
		 
		  float length = pm.getLength();      
		  RectF pathBound=new RectF();
		  m_path.computeBounds(pathBound, false);
		  // The int cast truncates before the padding, e.g. bounds (10.6, 20.2, 110.4, 70.9)
		  // become (9, 19, 111, 71).
		  int left=(int)pathBound.left-1;
		  int top=(int)pathBound.top-1;
		  int right=(int)pathBound.right+1;
		  int bottom=(int)pathBound.bottom+1;
		  ArrayList<Shape> shapelist=new ArrayList<Shape>();
		  
          // Only the four corners are tested, not the whole box.
          if(region.contains(left, top)&&region.contains(left, bottom)&&region.contains(right, top)&&region.contains(right, bottom)){           	 
              return null;
          }else if(region.quickReject(left, top, right, bottom)){
      		    return shapelist;
      	  }else {                          	

      	PathUtils.collectEraserStores(pm, 0, region,erasepathlist);  //获取到所有和区域相交的路径段,存储到 erasepathlist

      	// Also null when no segment was collected.
      	if(erasepathlist.size()==0){return null;}
      	
				Path  tmppath=new Path();
				float offset, segment;
				int startPathindex = -1, endPathindex = -1; //记录第一个和最后一个绘图的index
				for (int i = 0; i < erasepathlist.size(); ++i) {
					offset = erasepathlist.get(i).getOffset();
					segment = erasepathlist.get(i).getDistance();
					// Each piece starts with its own moveTo, so pieces are separate strokes
					// sharing this shape's paint.
					pm.getSegment(offset, offset + segment, tmppath, true);

					Pencil pencli1 = new Pencil(this.mPaint, tmppath);
					pencli1.setStartX(erasepathlist.get(i).getStartP().x);
					pencli1.setStartY(erasepathlist.get(i).getStartP().y);

					shapelist.add(pencli1);
					tmppath.reset();
					// Exact float test; a piece with offset 0 skips the else branch, so it is
					// never also marked as the end piece.
					if (offset == 0) { //路径起点所在的段
						startPathindex = i;
					} else {
						// E.g. length 400, offset 380, segment 19.5 gives 0.5, which is under 1,
						// so this is the end piece.
						float tmp = Math.abs(length - offset - segment);
						if (tmp < 1)
							endPathindex = i;
					}

				}
				
				// 连接首尾两条路径段的时候 调用
				if (startPathindex != -1 && endPathindex != -1) {

				       // The outline is one closed loop, so the start piece and the end piece meet
				       // at the same point. Reversing both and appending start then end gives one
				       // continuous run: the start piece runs back to the path's start, then the
				       // end piece runs from that point back to its own offset.
				       ArrayList<Point> pointsStart=PathUtils.pathToPoints(((Pencil)shapelist.get(startPathindex)).getPath());
				       ArrayList<Point> pointsEnd=PathUtils.pathToPoints(((Pencil)shapelist.get(endPathindex)).getPath());
				       ArrayList<Point> ponits=new ArrayList<Point>();
				       Collections.reverse(pointsStart);
				       Collections.reverse(pointsEnd);
				       
				       ponits.addAll(pointsStart);
				       ponits.addAll(pointsEnd);
				       Path comb=PathUtils.pointsToPath(ponits);
					   
					
					    
					    Pencil pencli1 = new Pencil(this.mPaint, comb);
					    // The merged stroke begins at the far end of the original start piece.
					    pencli1.setStartX(pointsStart.get(0).getX());
					    pencli1.setStartY(pointsStart.get(0).getY());
					    
					    // The two pieces are replaced by the merged one, which is appended at the
					    // end of the list.
					    shapelist.remove(endPathindex);
					    shapelist.remove(startPathindex);
					    shapelist.add(pencli1); 
					    comb.reset();	
					   

					    pointsStart.clear();
					    pointsEnd.clear();
					    ponits.clear();

				}
				
				
      	}

      return shapelist;
}
	
	
    
	
	
	
	public  static  Drawable getShapeDrawable() {
		Context context = WhiteBoardApplication.appContext2;
		// StateListDrawable uses the first matching state, so selected wins over pressed and
		// pressed over the enabled default; the bounds take the minimum size of the shared
		// shape-state drawable.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, // 选中

				context.getResources().getDrawable(R.drawable.fillet_select));
		drawable.addState(new int[] { android.R.attr.state_pressed }, //按下

				context.getResources().getDrawable(R.drawable.fillet_press));
		drawable.addState(new int[] { android.R.attr.state_enabled }, // 默认

				context.getResources().getDrawable(R.drawable.fillet_default));
		drawable.setBounds(0, 0,
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumWidth(),
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
		return drawable;	
	}




	/**
	 * Restores the serialized fields, then rebuilds the transient parts: an identity matrix, so an
	 * unsaved transform is not restored, and the path from the sorted edges; mRectF stays null.
	 */
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		s.defaultReadObject();
       
		m_path = new Path();
		mMatrix = new Matrix();
		//初始化矩形四边点坐标
		if (startx <= endx) {
			rectStartX = startx;
			rectEndX = endx;
		} else {
			rectStartX = endx;
			rectEndX = startx;
		}
		if (starty < endy) {
			rectStartY = starty;
			rectEndY = endy;
		} else {
			rectStartY = endy;
			rectEndY = starty;
		}
    	m_path.addRoundRect(rectStartX,rectStartY,rectEndX , rectEndY, DEFAULT_RADIUS, DEFAULT_RADIUS, Path.Direction.CW);   
	}
	
	
	
	
	
	
	
	@Override                     
	public void checkIntersect(float left, float top, float right, float bottom) {	
		  synchronized (new Object()) {	
			   
			  if(!isSelect()&&(!mRectF.contains(left, top)&&mRectF.contains(right,bottom)
			        ||mRectF.contains(left,top)&&!mRectF.contains(right,bottom))){
					  
					  setSelect(true);
			  }	
			
		 }
		
	}

	@Override
	public void checkIntersect(float x, float y) {
		// The probe square's half-size equals the stroke width: point (100,25) with stroke 5 gives
		// (95,20,105,30).
		float curve=mPaint.getStrokeWidth();
		checkIntersect(x-curve,y-curve,x+curve,y+curve);
		
	}

	@Override
	public void checkContained(Region mRegion) {
		
		 // Only the middle of the left edge is tested, cut to int.
		 if(!isSelect()&&mRegion.contains((int)rectStartX, (int)((rectStartY + rectEndY) / 2))){
				  
				  setSelect(true);
		 }	
		
	}

	@Override
	public void touchDown(float x, float y) {
		// Both corners start at the touch point, so a tap yields a zero-size rectangle.
		startx = x;
		starty = y;
		endx=x;
		endy=y;
	}

	@Override
	public boolean touchMove(float x, float y) {
		// Only the end corner follows the finger; draw re-sorts the corners each frame, so
		// dragging up or left still draws correctly.
		endx=x;
	    endy=y;
	    return true;
	}

	@Override
	public void touchUp(float x, float y, boolean isSave) {
		endx=x;
	    endy=y;
	  //初始化矩形四边点坐标
		if (startx <= endx) {
			rectStartX = startx;
			rectEndX = endx;
		} else {
			rectStartX = endx;
			rectEndX = startx;
		}
		if (starty < endy) {
			rectStartY = starty;
			rectEndY = endy;
		} else {
			rectStartY = endy;
			rectEndY = starty;
		}
    	m_path.addRoundRect(rectStartX,rectStartY,rectEndX , rectEndY, DEFAULT_RADIUS, DEFAULT_RADIUS, Path.Direction.CW);   
	}

	@Override
	public void translate(float dx, float dy) {// dx和dy基于当前坐标系，所以只需要平移变换就可以了
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public void scale(float sx, float sy, float px, float py) {
		
		// Scales about (px,py) after earlier transforms; like translate, it changes only the
		// matrix until saveTransform.
		mMatrix.postScale(sx, sy, px, py);
	}
	
	

	@Override
	public RectF getSelectRectF() {
		 // Built from the raw corners without mMatrix, e.g. corners (110,60) and (10,10) with
		 // stroke 4 give (6,6,114,64).
		 float left=Math.min(startx, endx);
		 float max=Math.max(startx, endx);
		 float top=Math.min(starty, endy);
		 float bottom=Math.max(starty, endy);
		 RectF bounds=new RectF(left-mPaint.getStrokeWidth(), top-mPaint.getStrokeWidth(),
		 		max+mPaint.getStrokeWidth(),bottom+mPaint.getStrokeWidth());
		 
		return bounds;
	}

	@Override
	public void draw(Canvas canvas) {

           if(canvas!=null){
        		// Sorted every frame because touchMove updates only the raw end corner.
        		if (startx <= endx) {
        			rectStartX = startx;
        			rectEndX = endx;
        		} else {
        			rectStartX = endx;
        			rectEndX = startx;
        		}
        		if (starty < endy) {
        			rectStartY = starty;
        			rectEndY = endy;
        		} else {
        			rectStartY = endy;
        			rectEndY = starty;
        		}
        		
	            // save/restore keeps mMatrix from affecting later drawing; when selected, the
	            // selection paint is drawn first so the normal stroke lies on top.
	            canvas.save();
		        canvas.concat(mMatrix);	
		        
                if(isSelect()){  	
                	canvas.drawRoundRect(rectStartX,rectStartY,rectEndX,rectEndY, DEFAULT_RADIUS, DEFAULT_RADIUS, Util.getSelectPaint(mPaint));
		    }              
		        canvas.drawRoundRect(rectStartX,rectStartY,rectEndX,rectEndY, DEFAULT_RADIUS, DEFAULT_RADIUS, this.mPaint);
      	        canvas.restore();
        	  
          }
		
	}
	
	

	@Override
	public void saveTransform() {
		// Bakes the matrix in: both corners are mapped through it, so the stored corners now
		// include the move or scale.
		float m[] = { startx, starty, endx, endy };
		mMatrix.mapPoints(m); //找到矩阵变换后的两个坐标点

		startx = m[0];
		starty = m[1];
		endx = m[2];
		endy = m[3];

		// 得到缩放系数，并且设置新的宽度
		float[] value = new float[9];
		// Only value[0], the x-scale entry, is used, so a scale of (2,3) turns stroke 4 into 8 and
		// ignores the y factor.
		mMatrix.getValues(value);
		float curve = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth(curve * value[0]);

		mMatrix.reset(); //保存后重置

		m_path.rewind();
		m_path.reset();
		
		if (startx <= endx) {
			rectStartX = startx;
			rectEndX = endx;
		} else {
			rectStartX = endx;
			rectEndX = startx;
		}
		if (starty < endy) {
			rectStartY = starty;
			rectEndY = endy;
		} else {
			rectStartY = endy;
			rectEndY = starty;
		}
    	// Counter-clockwise here, while touchUp and readObject use clockwise; direction sets which
    	// way PathMeasure offsets run around the outline when erasing.
    	m_path.addRoundRect(rectStartX,rectStartY,rectEndX , rectEndY, DEFAULT_RADIUS, DEFAULT_RADIUS, Path.Direction.CCW); 
     
		
	}

	@Override
	public void initCheckSelectSate() {
		// A snapshot: later changes to the edges do not update it until this runs again.
		mRectF=new RectF(rectStartX,rectStartY,rectEndX, rectEndY);
	
		
	}

	@Override
	public void exitCheckSelectSate() {
		if(mRectF!=null){
			 // An empty rect contains no point, so checkIntersect cannot select until
			 // initCheckSelectSate runs again.
			 mRectF.setEmpty();
		}	
		
	}

	@Override
	public void clearPath() {
		
		
	}

	@Override
	public Shape copy() {
		return null;
	}
	

	@Override
	public void rotate(float degress, float dx, float dy) {

		
	}

	@Override
	public void drawPrivateShape(Canvas canvas) {
		
		
	}


	@Override
	public Matrix getMatrix() {
		// Returns the live matrix, so a caller's changes affect drawing directly.
		return mMatrix;
	}

	@Override
	public void setMatrix(Matrix m) {
	    // Copies m in, then saveTransform bakes it, so mMatrix ends as identity again.
	    mMatrix.reset();	
		mMatrix.set(m);
        saveTransform();
		
	}	
	
	

	@Override
	public void setTouchId(int toucheId) {
		touchId= toucheId;	
	}

	@Override
	public int getTouchId() {		
		return  touchId;
	}


	
	

}
