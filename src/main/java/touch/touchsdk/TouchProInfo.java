/*
 * Fixed limits and codes for touch and pen input: point counts, ID range, vendor and pen IDs, pen
 * features and colors.
 */
package touch.touchsdk;

public class TouchProInfo
{
	public static final int nMaxTouchNum = 20;
	public static final int nMaxPenNum = 4;
	
	/**
	 * Inclusive bounds 0 to 0x7FFF span 0 to 32767, every non-negative short value.
	 */
	public static final short nTouchPIDMin = 0x0000;
	public static final short nTouchPIDMax = 0x7FFF;
	
	
	public static final short nIRTouchVID = (short)0x1FF7;
	public static final short nPenPID = (short)0x0030;
	
	public static final int ACTIVEPEN_PRESSURE = 1;
	public static final int ACTIVEPEN_ERASER   = 2;
	
	public static final int ACTIVEPEN_COLOR_WHITE = 1;
	public static final int ACTIVEPEN_COLOR_RED = 2;
	public static final int ACTIVEPEN_COLOR_GREEN = 3;
	public static final int ACTIVEPEN_COLOR_BLUE = 4;
}
