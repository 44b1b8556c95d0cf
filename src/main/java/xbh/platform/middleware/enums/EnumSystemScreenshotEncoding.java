/*
 * Names the two screenshot encodings and sends one through a Parcel as its ordinal int, which the
 * creator turns back into a constant by indexing values().
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSystemScreenshotEncoding implements Parcelable
{
    JPEG,
    PNG;

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.ordinal());
    }

    public static Creator<EnumSystemScreenshotEncoding> screenshotEncodingCreator =
            new Creator<EnumSystemScreenshotEncoding>()
            {
                @Override
                public EnumSystemScreenshotEncoding createFromParcel(Parcel source)
                {
                    // Reading 0 gives JPEG and 1 gives PNG; any other int throws
                    // ArrayIndexOutOfBoundsException.
                    return EnumSystemScreenshotEncoding.values()[source.readInt()];
                }

                @Override
                public EnumSystemScreenshotEncoding[] newArray(int size)
                {
                    return new EnumSystemScreenshotEncoding[size];
                }
            };
}
