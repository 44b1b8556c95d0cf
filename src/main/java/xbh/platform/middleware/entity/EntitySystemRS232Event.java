package xbh.platform.middleware.entity;

import android.os.Parcel;
import android.os.Parcelable;

import xbh.platform.middleware.enums.EnumSystemRS232Item;

/**
 * writeToParcel and readFromParcel must keep the same field order: byte, float, int, item ordinal,
 * string.
 */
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

  protected EntitySystemRS232Event(Parcel paramParcel)
  {
    readFromParcel(paramParcel);
  }

  public void readFromParcel(Parcel paramParcel)
  {
    // enabled travels as a single byte, 1 or 0.
    this.enabled = (paramParcel.readByte() != 0);
    this.value = paramParcel.readFloat();
    this.code = paramParcel.readInt();
    // The item is decoded by ordinal, so reordering EnumSystemRS232Item changes its meaning. An
    // out-of-range int throws ArrayIndexOutOfBoundsException.
    this.item = EnumSystemRS232Item.values()[paramParcel.readInt()];
    this.text = paramParcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt) {
    paramParcel.writeByte((byte)(this.enabled ? 1 : 0));
    paramParcel.writeFloat(this.value);
    paramParcel.writeInt(this.code);
    // item must be non-null here, or ordinal() throws NullPointerException.
    paramParcel.writeInt(this.item.ordinal());
    paramParcel.writeString(this.text);
  }

  public static final Parcelable.Creator<EntitySystemRS232Event> CREATOR = new Parcelable.Creator()
  {
    public EntitySystemRS232Event readItem(Parcel paramAnonymousParcel)
    {
      return new EntitySystemRS232Event(paramAnonymousParcel);
    }

    public EntitySystemRS232Event[] createArray(int paramAnonymousInt)
    {
      return new EntitySystemRS232Event[paramAnonymousInt]; } 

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
