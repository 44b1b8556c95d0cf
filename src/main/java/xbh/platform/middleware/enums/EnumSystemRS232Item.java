/*
 * Lists the RS-232 command and poll items and carries one across Android Parcels as a single int.
 * writeToParcel writes the constant's ordinal, and the creator's createFromParcel reads that int
 * back and indexes values(), so the writer and reader must share this exact declaration order.
 */
package xbh.platform.middleware.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumSystemRS232Item implements Parcelable
{
    /**
     * Declaration order is the encoding: POWER_ON travels as 0 and POWER_OFF as 1, so inserting or
     * reordering constants changes what every sent int means.
     */
    POWER_ON,
    POWER_OFF,
    SOURCE_HDMI1,
    SOURCE_HDMI2,
    SOURCE_HDMI3,
    SOURCE_PC,
    SOURCE_ANDROID,
    AUDIO_VOLUME,
    AUDIO_MUTE,
    AUDIO_UNMUTE,
    AUDIO_BASS,
    AUDIO_TREBLE,
    AUDIO_BALANCE,
    AUDIO_PRESET,
    DISPLAY_BRIGHTNESS,
    DISPLAY_CONTRAST,
    DISPLAY_PRESET,
    LANGUAGE_ENGLISH,
    LANGUAGE_DUTCH,
    LANGUAGE_GERMAN,
    LANGUAGE_FRENCH,
    LANGUAGE_ITALIAN,
    LANGUAGE_SPANISH,
    LANGUAGE_SWEDISH,
    LANGUAGE_NORWEGIAN,
    LANGUAGE_DANISH,
    SYSTEM_MENU_GESTURE_OFF,
    SYSTEM_MENU_GESTURE_ON,
    SYSTEM_KEY_LOCK,
    SYSTEM_IR_LOCK,
    SYSTEM_TOUCH,
    PC_ON,
    PC_OFF,
    REMOTE_CONTROL,
    CUSTOM,
    POLL_POWER,
    POLL_SOURCE,
    POLL_VOLUME,
    POLL_MUTE,
    POLL_BASS,
    POLL_TREBLE,
    POLL_BALANCE,
    POLL_AUDIO_PRESET,
    POLL_BRIGHTNESS,
    POLL_CONTRAST,
    POLL_DISPLAY_PRESET,
    POLL_LANGUAGE,
    POLL_GESTURE,
    POLL_KEY_LOCK,
    POLL_IR_LOCK,
    POLL_TOUCH,
    POLL_PC_STATE,
    POLL_FREEZE,
    POLL_BLANK_SCREEN,

    POLL_SLEEP_TIMER,
    POLL_CUSTOM;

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

    public static Creator<EnumSystemRS232Item> rs232ItemCreator = new Creator<EnumSystemRS232Item>()
    {
        @Override
        public EnumSystemRS232Item createFromParcel(Parcel source)
        {
            // There is no range check, so an int outside 0..55 makes this array lookup throw
            // ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public EnumSystemRS232Item[] newArray(int size)
        {
            return new EnumSystemRS232Item[size];
        }
    };
}
