/*
 * A four-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem looks
 * the int up in values(), so COOL is 0, NATURE 1, WARM 2 and USER 3.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumDisplayColorTempItem implements Parcelable
{
  COOL, NATURE, WARM, USER;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumDisplayColorTempItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumDisplayColorTempItem readItem(Parcel source)
    {
      // An int outside 0..3 throws ArrayIndexOutOfBoundsException, and the constant order is part
      // of the encoding.
      return EnumDisplayColorTempItem.values()[source.readInt()];
    } 
    public EnumDisplayColorTempItem[] createArray(int size) { return new EnumDisplayColorTempItem[size]; }


	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
