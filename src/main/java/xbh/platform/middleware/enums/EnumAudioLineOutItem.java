/*
 * A two-value enum that travels through a Parcel as its ordinal int. writeToParcel writes
 * ordinal(), and the creator reads an int and indexes values(), so EARPHONE is 0 and LINE_OUT is
 * 1.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumAudioLineOutItem implements Parcelable
{
  EARPHONE, LINE_OUT;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumAudioLineOutItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumAudioLineOutItem readItem(Parcel source)
    {
      // An int outside 0..1 throws ArrayIndexOutOfBoundsException, and reordering the constants
      // changes what stored ints mean.
      return EnumAudioLineOutItem.values()[source.readInt()];
    } 
    public EnumAudioLineOutItem[] createArray(int size) { return new EnumAudioLineOutItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
