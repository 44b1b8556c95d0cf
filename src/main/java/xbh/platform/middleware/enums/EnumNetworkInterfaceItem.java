/*
 * A two-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem maps the
 * int back through values(), so ETHERNET is 0 and WIFI is 1.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumNetworkInterfaceItem implements Parcelable
{
  ETHERNET, WIFI;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumNetworkInterfaceItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumNetworkInterfaceItem readItem(Parcel source)
    {
      // An int outside 0..1 throws ArrayIndexOutOfBoundsException, and the constant order is part
      // of the encoding.
      return EnumNetworkInterfaceItem.values()[source.readInt()];
    } 
    public EnumNetworkInterfaceItem[] createArray(int size) { return new EnumNetworkInterfaceItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
