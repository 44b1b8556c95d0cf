/*
 * A five-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem indexes
 * values() with the int it reads, so NORMAL is 0, VIVID 2 and USER 4.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumDisplayPresetItem implements Parcelable
{
  NORMAL, DYNAMIC, VIVID, SOFT, USER;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumDisplayPresetItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumDisplayPresetItem readItem(Parcel source)
    {
      // An int outside 0..4 throws ArrayIndexOutOfBoundsException, and reordering the constants
      // changes what stored ints mean.
      return EnumDisplayPresetItem.values()[source.readInt()];
    } 
    public EnumDisplayPresetItem[] createArray(int size) { return new EnumDisplayPresetItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

  };
}
