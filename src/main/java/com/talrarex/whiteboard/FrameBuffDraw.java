/*
 * Bridges Java to a native library through one shared instance. Every method except the accessor
 * is declared native, so all pen, eraser, path and bitmap handling lives in the library loaded at
 * class initialization, and the Java side keeps no state of its own.
 */
package com.talrarex.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class FrameBuffDraw {  
   private static FrameBuffDraw mfbd = new FrameBuffDraw();
   static{
	   // This runs once during class initialization, after the instance above is built. Any native
	   // call needs this load to succeed; if it fails, the error surfaces on the first use of the
	   // class.
	   System.loadLibrary("framebuffdraw2");
   }
   /**
    * The JVM initializes the class only once, so every caller gets the same instance without
    * locking.
    */
   public static FrameBuffDraw getInstatnce(){   
       return mfbd;   
   }
   
   public native boolean frameBuffInit();
   public native boolean TouchPenOpen();
   public native void frameBuffDeInit();
   public native void setPathSize(float size);
   public native void setEraserTouchDown(int eraserSize, float x, float y);
   public native void setEraserTouchMove(int eraserSize, float x, float y);
   public native void setEraserTouchUp(int eraserSize, float x, float y);
   public native void setPathTouchDown(int eraserSize, float x, float y);
   public native void setPathTouchMove(int eraserSize, float x, float y);
   public native void setPathTouchUp(int eraserSize, float x, float y);
   public native void setEraserBitmap(int width, int height, Bitmap eaeserBitmap);
   public native void setSkiaBitmap(Bitmap srcMap, Canvas newCanvas);
   public native int[] getTouchPenData();
   public native void setPathColor(int type, int x1, int y1, int width, int height, int size);
   public native void resetPathColor(int red, int green, int blue, int alpha);
   public native void resetPathSize(float size);
   public native void setEraserBackgroud(Bitmap bitmap);
   public native void setEraserBackgroudByFramebuffer(Bitmap bitmap);
   public native void getEraserBackgroudByFramebuffer(Bitmap bitmap);
   public native void setFrameBufferPost(int post);
   public native int getFrameBufferPost();
  
}
