/*
 * A Parcelable holder for five public fields: a flag, a float value, an int code, an item enum and
 * a text string. They are written and read in the same fixed order.
 */
package xbh.platform.middleware.entity;

import android.os.Parcel;
import android.os.Parcelable;

import xbh.platform.middleware.enums.EnumSystemRS232Item;

public class EntitySystemRS232Event implements Parcelable
{
  public boolean enabled;
  public float value;
  public int code;
  public EnumSystemRS232Item item;
  public String text;

  public EntitySystemRS232Event()
  {
  }

  protected EntitySystemRS232Event(Parcel in)
  {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in)
  {
    // Fields are read in exactly the order writeToParcel writes them: a byte flag, a float, an
    // int, the enum's ordinal and a string.
    this.enabled = (in.readByte() != 0);
    this.value = in.readFloat();
    this.code = in.readInt();
    // The item travels as its ordinal, so reordering the EnumSystemRS232Item constants changes
    // what a stored int decodes to. An out-of-range int throws ArrayIndexOutOfBoundsException.
    this.item = EnumSystemRS232Item.values()[in.readInt()];
    this.text = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte)(this.enabled ? 1 : 0));
    dest.writeFloat(this.value);
    dest.writeInt(this.code);
    // item must be non-null here, because ordinal() is called on it.
    dest.writeInt(this.item.ordinal());
    dest.writeString(this.text);
  }

  /**
   * The raw Creator's createFromParcel and newArray hand off to readItem and createArray.
   */
  public static final Parcelable.Creator<EntitySystemRS232Event> CREATOR = new Parcelable.Creator()
  {
    public EntitySystemRS232Event readItem(Parcel source)
    {
      return new EntitySystemRS232Event(source);
    }

    public EntitySystemRS232Event[] createArray(int size)
    {
      return new EntitySystemRS232Event[size]; } 

    @Override
	public Object createFromParcel(Parcel source) {
		return readItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
  };
}
