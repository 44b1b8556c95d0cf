/*
 * Names the upgrade targets and parcels each one as its ordinal int, which the creator decodes
 * through values(), so the declaration order below is the shared encoding.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSystemUpgradeItem implements Parcelable
{
    /**
     * MCU travels as 0 and USB_UPDATE as 6; adding a constant anywhere but the end shifts the
     * values of the later constants.
     */
    MCU,
    TOUCH,
    SCALER,
    OVERLAYCHIP,
    ANDROID_OTA,
    ANDROID_FULL,
    USB_UPDATE;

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

    public static Creator<EnumSystemUpgradeItem> upgradeItemCreator =
            new Creator<EnumSystemUpgradeItem>()
            {
                @Override
                public EnumSystemUpgradeItem createFromParcel(Parcel source)
                {
                    return values()[source.readInt()];
                }

                @Override
                public EnumSystemUpgradeItem[] newArray(int size)
                {
                    return new EnumSystemUpgradeItem[size];
                }
            };
}
