/*
 * Holds the four public fields of a reported error and moves them through a Parcel. writeToParcel
 * writes them, and CREATOR.createFromParcel hands the Parcel to the protected constructor, which
 * reads them back, so the writes and the reads must stay in step.
 */
package xbh.platform.middleware.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system error that the middleware reports; the fields travel in declaration order.
 */
public class EntitySystemErrorEvent implements Parcelable {
	public int type;
	public int code;
	public int value;
	public String extra;

	public EntitySystemErrorEvent() {
	}

	/**
	 * Reads int, int, int, then a string, in the order writeToParcel writes them. A field added or
	 * moved on one side only shifts every later read onto another field's bytes.
	 */
	protected EntitySystemErrorEvent(Parcel in) {
		type = in.readInt();
		code = in.readInt();
		value = in.readInt();
		extra = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero: the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(code);
		dest.writeInt(value);
		dest.writeString(extra);
	}

	public static final Parcelable.Creator<EntitySystemErrorEvent> CREATOR = new Parcelable.Creator<EntitySystemErrorEvent>() {
		@Override
		public EntitySystemErrorEvent createFromParcel(Parcel source) {
			return new EntitySystemErrorEvent(source);
		}

		@Override
		public EntitySystemErrorEvent[] newArray(int size) {
			return new EntitySystemErrorEvent[size];
		}
	};
}
