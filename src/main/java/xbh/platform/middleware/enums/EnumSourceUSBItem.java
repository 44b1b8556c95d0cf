/*
 * A three-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem indexes
 * values(), so ANDROID is 0, PC 1 and WITH_SOURCE 2.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSourceUSBItem implements Parcelable
{
  ANDROID, PC, WITH_SOURCE;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumSourceUSBItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumSourceUSBItem readItem(Parcel source)
    {
      // An int outside 0..2 throws ArrayIndexOutOfBoundsException, and the constant order is part
      // of the encoding.
      return EnumSourceUSBItem.values()[source.readInt()];
    } 
    public EnumSourceUSBItem[] createArray(int size) { return new EnumSourceUSBItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
