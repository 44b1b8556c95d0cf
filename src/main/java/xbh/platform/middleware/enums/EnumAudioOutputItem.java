/*
 * A three-value enum sent through a Parcel as its ordinal. writeToParcel writes ordinal() and
 * readItem indexes values() with the int it reads, so BOTH is 0, EXTERNAL 1 and INTERNAL 2.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumAudioOutputItem implements Parcelable
{
  BOTH, EXTERNAL, INTERNAL;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumAudioOutputItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumAudioOutputItem readItem(Parcel source)
    {
      // An int outside 0..2 throws ArrayIndexOutOfBoundsException, and the constant order is part
      // of the encoding.
      return EnumAudioOutputItem.values()[source.readInt()];
    } 
    public EnumAudioOutputItem[] createArray(int size) { return new EnumAudioOutputItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
