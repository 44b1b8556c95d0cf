/*
 * A two-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem maps the
 * int it reads back through values(), so ON is 0 and STANDBY is 1.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSystemActivePenChargingMode implements Parcelable
{
  ON, STANDBY;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumSystemActivePenChargingMode> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

    public EnumSystemActivePenChargingMode readItem(Parcel source)
    {
      // An int outside 0..1 throws ArrayIndexOutOfBoundsException, and reordering the constants
      // changes what a stored int decodes to.
      return EnumSystemActivePenChargingMode.values()[source.readInt()];
    } 
    public EnumSystemActivePenChargingMode[] createArray(int size) { return new EnumSystemActivePenChargingMode[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
