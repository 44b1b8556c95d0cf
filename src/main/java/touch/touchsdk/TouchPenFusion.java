/*
 * Loads the TouchPenFusion native library once, at class initialization, before the native
 * matching call below can run.
 */
package touch.touchsdk;

public class TouchPenFusion
{
	static
	{
		System.loadLibrary("TouchPenFusion");
	}
	
	public static native void MatchTouchPen(TouchStruct[] pTouch,int numTouch,PenStruct pActivePen,int numActivePen,float activepenArea, int palmrejectionMode, int palmRejectionDistance);
}
