package touch.touchsdk;

// Field names are looked up by the native library; do not rename them.
public class TouchStruct
{
	public int op;
	public int id;
	/**
	 * Only x, y, w and h are float; native lookup depends on these types.
	 */
	public float x;
	public float y;
	public int p;
	public int s;
	public int e;
	public float w;
	public float h;
	public int r;
}
