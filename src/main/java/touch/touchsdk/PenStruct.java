package touch.touchsdk;

// Field names are looked up by the native library; do not rename them.
public class PenStruct
{
	/**
	 * Field types matter too, since the native lookup matches each field's type signature.
	 */
	public int id;
	public int t;
	public int s;
	public int p;
}
