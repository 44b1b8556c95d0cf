/*
 * A five-value enum parcelled as its ordinal. writeToParcel writes ordinal() and readItem maps the
 * int back through values(), so CLASSROOM is 0 and USER is 4.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumAudioPresetItem implements Parcelable
{
  CLASSROOM, MEETING, MOVIE, STANDARD, USER;

  @Override
  public int describeContents() {
    return 0; } 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ordinal());
  }

  public static Parcelable.Creator<EnumAudioPresetItem> CREATOR = new Parcelable.Creator()
  {

	@Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	public EnumAudioPresetItem readItem(Parcel source)
    {
      // An int outside 0..4 throws ArrayIndexOutOfBoundsException, and reordering the constants
      // changes what a stored int decodes to.
      return EnumAudioPresetItem.values()[source.readInt()];
    } 
    public EnumAudioPresetItem[] createArray(int size) { return new EnumAudioPresetItem[size]; }

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
