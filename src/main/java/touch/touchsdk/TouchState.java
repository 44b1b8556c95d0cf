/*
 * Codes 1 to 3 mark a touch point's down, move and up phases.
 */
package touch.touchsdk;

public class TouchState
{
	public static final int TOUCH_DOWN = 1;
	public static final int TOUCH_MOVE = 2;
	public static final int TOUCH_UP = 3;
}
