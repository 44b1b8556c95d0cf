/*
 * Shared constants: an active-pen area of 5.0 and palm-rejection mode codes 0, 1, 2.
 */
package touch.touchsdk;

public class MatchProInfo
{
	public static final float nActivePenArea = 5.0f;
	public static final int nPpalmRejectionDisable = 0;
	public static final int nPalmRejectionEnable = 1;
	public static final int nPalmRejectionDistance = 2;
}
