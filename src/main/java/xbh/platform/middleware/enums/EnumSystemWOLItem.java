/*
 * Names the two WOL modes and parcels one as its ordinal int, which the creator maps back through
 * values().
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSystemWOLItem implements Parcelable
{
    FULL_POWER_ON,
    PC_ONLY;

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

    public static Creator<EnumSystemWOLItem> wolItemCreator = new Creator<EnumSystemWOLItem>()
    {
        @Override
        public EnumSystemWOLItem createFromParcel(Parcel source)
        {
            // 0 yields FULL_POWER_ON and 1 yields PC_ONLY; any other int throws
            // ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public EnumSystemWOLItem[] newArray(int size)
        {
            return new EnumSystemWOLItem[size];
        }
    };
}
