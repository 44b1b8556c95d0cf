/*
 * A two-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem maps the
 * int back through values(), so LASTCHANNEL is 0 and SELECTCHANNEL is 1.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSourcePowerOnItem implements Parcelable
{
  LASTCHANNEL, SELECTCHANNEL;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumSourcePowerOnItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumSourcePowerOnItem readItem(Parcel source)
    {
      // An int outside 0..1 throws ArrayIndexOutOfBoundsException, and reordering the constants
      // changes what stored ints mean.
      return EnumSourcePowerOnItem.values()[source.readInt()];
    } 
    public EnumSourcePowerOnItem[] createArray(int size) { return new EnumSourcePowerOnItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
