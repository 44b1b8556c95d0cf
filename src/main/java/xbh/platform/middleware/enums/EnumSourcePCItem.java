/*
 * A four-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem looks
 * the int up in values(), so OFF is 0 and ON is 3.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSourcePCItem implements Parcelable
{
  OFF, SLEEP, HIBERNATE, ON;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumSourcePCItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumSourcePCItem readItem(Parcel source)
    {
      // An int outside 0..3 throws ArrayIndexOutOfBoundsException, and the constant order is part
      // of the encoding.
      return EnumSourcePCItem.values()[source.readInt()];
    } 
    public EnumSourcePCItem[] createArray(int size) { return new EnumSourcePCItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
