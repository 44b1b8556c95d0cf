/*
 * A three-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem indexes
 * values() with the int it reads, so LAST_STATE is 0, OFF 1 and ON 2.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSystemPowerLossItem implements Parcelable
{
  LAST_STATE, OFF, ON;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumSystemPowerLossItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumSystemPowerLossItem readItem(Parcel source)
    {
      // An int outside 0..2 throws ArrayIndexOutOfBoundsException, and the constant order is part
      // of the encoding.
      return EnumSystemPowerLossItem.values()[source.readInt()];
    } 
    public EnumSystemPowerLossItem[] createArray(int size) { return new EnumSystemPowerLossItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
