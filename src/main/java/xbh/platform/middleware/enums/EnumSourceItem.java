/*
 * A twelve-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem
 * indexes values() with the int it reads, so HDMI1 is 0, ANDROID 9 and FRONT_HDMI 11.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSourceItem implements Parcelable
{
  HDMI1, HDMI2, HDMI3, HDMI4, OPS, DP, VGA, YPbPr, AV, ANDROID, WHITE_BOARD, FRONT_HDMI;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumSourceItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumSourceItem readItem(Parcel source)
    {
      // An int outside 0..11 throws ArrayIndexOutOfBoundsException, and inserting or moving a
      // constant shifts every later value.
      return EnumSourceItem.values()[source.readInt()];
    } 
    public EnumSourceItem[] createArray(int size) { return new EnumSourceItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
