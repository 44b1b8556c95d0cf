/*
 * Names the days a timer can use and parcels one as its ordinal int, which the creator reads back
 * through values().
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumTimerDayItem implements Parcelable
{
    /**
     * Constants are in alphabetical order, not weekday order, so FRIDAY is 0, MONDAY is 1 and
     * WEDNESDAY is 6; an ordinal cannot serve as a day index.
     */
    FRIDAY,
    MONDAY,
    SATERDAY,
    SUNDAY,
    THURSDAY,
    TUESDAY,
    WEDNESDAY;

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

    public static Creator<EnumTimerDayItem> timerDayItemCreator =
            new Creator<EnumTimerDayItem>()
            {
                @Override
                public EnumTimerDayItem createFromParcel(Parcel source)
                {
                    return values()[source.readInt()];
                }

                @Override
                public EnumTimerDayItem[] newArray(int size)
                {
                    return new EnumTimerDayItem[size];
                }
            };
}
