/*
 * Names the touch input items and passes one through a Parcel as its ordinal int. The creator
 * reverses this by indexing values(), so the writer and reader must agree on this order.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSystemTouchItem implements Parcelable
{
    ACTIVE_PEN,
    ALL,
    EMR_PEN,
    IR,
    PC;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.ordinal());
    }

    public static Creator<EnumSystemTouchItem> touchItemCreator =
            new Creator<EnumSystemTouchItem>()
            {
                @Override
                public EnumSystemTouchItem createFromParcel(Parcel source)
                {
                    // Ordinals run from ACTIVE_PEN at 0 to PC at 4; reading 5 or a negative int
                    // throws ArrayIndexOutOfBoundsException.
                    return values()[source.readInt()];
                }

                @Override
                public EnumSystemTouchItem[] newArray(int size)
                {
                    return new EnumSystemTouchItem[size];
                }
            };
}
