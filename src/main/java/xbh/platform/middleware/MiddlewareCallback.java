/*
 * Binder callback through which the middleware pushes events to the app. The app subclasses Stub
 * and passes it to IRemoteTouch.registerCallback. Incoming transactions reach onTransact, which
 * checks the token and unpacks the arguments for the five methods. Proxy, used when the binder
 * lives in another process, sends every call one-way, so the sender never waits for the receiver
 * and never sees its result or exception. Proxy writes and onTransact reads must stay in the same
 * order, method by method.
 */
package xbh.platform.middleware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import xbh.platform.middleware.entity.EntitySystemErrorEvent;
import xbh.platform.middleware.entity.EntitySystemRS232Event;

/**
 * The callback that the middleware calls back on (AIDL style, one-way): messages, system errors,
 * RS232 events, state changes and raw data.
 */
public interface MiddlewareCallback extends IInterface {

	void onNotify(int messageID, int param1, String param2) throws RemoteException;

	void onSystemError(EntitySystemErrorEvent event) throws RemoteException;

	void onSystemRS232Event(EntitySystemRS232Event event) throws RemoteException;

	void onStateChanged(boolean state) throws RemoteException;

	void onDataReceived(byte[] data, int len) throws RemoteException;

	abstract class Stub extends Binder implements MiddlewareCallback {
		private static final String DESCRIPTOR = "xbh.platform.middleware.MiddlewareCallback";
		/**
		 * Codes run in sequence from FIRST_CALL_TRANSACTION. onTransact's range check depends on
		 * onNotify being first and onDataReceived last.
		 */
		static final int TRANSACTION_onNotify = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onSystemError = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onSystemRS232Event = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onDataReceived = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static MiddlewareCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof MiddlewareCallback) {
				return (MiddlewareCallback) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Any code outside the five call codes goes to Binder's default handling. The switch
			// below therefore only sees known codes, and its default branch can only be
			// onDataReceived.
			if (code < TRANSACTION_onNotify || code > TRANSACTION_onDataReceived) {
				return super.onTransact(code, data, reply, flags);
			}
			// The token is checked once here for all five codes.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_onNotify:
				onNotify(data.readInt(), data.readInt(), data.readString());
				break;
			case TRANSACTION_onSystemError:
				// A leading int marks presence: 0 means null, and anything else means a parcelled
				// event follows. This matches the Proxy writing 1 or 0 before the event.
				onSystemError(data.readInt() != 0 ? EntitySystemErrorEvent.CREATOR.createFromParcel(data) : null);
				break;
			case TRANSACTION_onSystemRS232Event:
				onSystemRS232Event(data.readInt() != 0 ? EntitySystemRS232Event.CREATOR.createFromParcel(data) : null);
				break;
			case TRANSACTION_onStateChanged:
				// Booleans travel as ints, 1 for true and 0 for false.
				onStateChanged(data.readInt() != 0);
				break;
			default:
				// createByteArray reads the array that writeByteArray wrote, and then len is read
				// as a separate int. len is passed on as sent and is not checked against the array
				// length.
				onDataReceived(data.createByteArray(), data.readInt());
				break;
			}
			// No reply is written, because the proxy sends one-way with a null reply parcel.
			return true;
		}

		private static class Proxy implements MiddlewareCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private Parcel request() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			private void send(int code, Parcel data) throws RemoteException {
				try {
					// FLAG_ONEWAY returns without waiting for the receiver, and reply is null
					// because nothing comes back.
					remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// The request parcel is recycled even when transact throws.
					data.recycle();
				}
			}

			@Override
			public void onNotify(int messageID, int param1, String param2) throws RemoteException {
				Parcel data = request();
				data.writeInt(messageID);
				data.writeInt(param1);
				data.writeString(param2);
				send(TRANSACTION_onNotify, data);
			}

			@Override
			public void onSystemError(EntitySystemErrorEvent event) throws RemoteException {
				Parcel data = request();
				// Writes a presence flag before the event so the receiver can rebuild a null event
				// as null.
				data.writeInt(event != null ? 1 : 0);
				if (event != null) {
					event.writeToParcel(data, 0);
				}
				send(TRANSACTION_onSystemError, data);
			}

			@Override
			public void onSystemRS232Event(EntitySystemRS232Event event) throws RemoteException {
				Parcel data = request();
				data.writeInt(event != null ? 1 : 0);
				if (event != null) {
					event.writeToParcel(data, 0);
				}
				send(TRANSACTION_onSystemRS232Event, data);
			}

			@Override
			public void onStateChanged(boolean state) throws RemoteException {
				Parcel data = request();
				data.writeInt(state ? 1 : 0);
				send(TRANSACTION_onStateChanged, data);
			}

			@Override
			public void onDataReceived(byte[] bytes, int len) throws RemoteException {
				Parcel data = request();
				// A null array is written as length -1 and read back as null by createByteArray.
				data.writeByteArray(bytes);
				data.writeInt(len);
				send(TRANSACTION_onDataReceived, data);
			}
		}
	}
}
