/*
 * Binder interface for a remote touch service. Callers get an IRemoteTouch from an IBinder through
 * Stub.asInterface, which returns the local object in-process and a Proxy otherwise. Each Proxy
 * method writes the interface token and its arguments, makes a blocking transaction, and rethrows
 * any exception the service reported. On the service side, Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the implementation. Transaction codes and argument
 * order must match on both sides.
 */
package xbh.platform.middleware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The platform middleware's interface, as its AIDL compiler would write it: the app binds the
 * middleware service (or gets it as system service "SERVICE_XBH_API") and talks to it through this.
 */
public interface IRemoteTouch extends IInterface {

	/**
	 * The callback travels as its binder. On the service side it arrives as a MiddlewareCallback
	 * proxy.
	 */
	void registerCallback(MiddlewareCallback callback) throws RemoteException;

	void unregisterCallback(MiddlewareCallback callback) throws RemoteException;

	/** Turns the touch of a source off (disable 1) or back on (disable 0). */
	void setSourceTouch(int source, int disable) throws RemoteException;

	abstract class Stub extends Binder implements IRemoteTouch {
		private static final String DESCRIPTOR = "xbh.platform.middleware.IRemoteTouch";
		/**
		 * Codes run in sequence from FIRST_CALL_TRANSACTION. Renumbering them breaks the contract
		 * with the other side.
		 */
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setSourceTouch = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteTouch asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// When caller and service share a process, queryLocalInterface finds the Stub itself,
			// so calls skip parceling.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IRemoteTouch) {
				return (IRemoteTouch) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				// A null binder yields a null callback through asInterface.
				registerCallback(MiddlewareCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(MiddlewareCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_setSourceTouch:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so source is read before disable,
				// matching the order the Proxy writes them.
				setSourceTouch(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IRemoteTouch {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// Flags 0 makes the call synchronous, so it blocks until the service replies.
					remote.transact(code, data, reply, 0);
					// Rethrows, on this side, an exception that the service wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					// Both parcels are recycled even on failure, so callers must not touch data
					// after calling this.
					data.recycle();
				}
			}

			private Parcel request() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public void registerCallback(MiddlewareCallback callback) throws RemoteException {
				Parcel data = request();
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				call(TRANSACTION_registerCallback, data);
			}

			@Override
			public void unregisterCallback(MiddlewareCallback callback) throws RemoteException {
				Parcel data = request();
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				call(TRANSACTION_unregisterCallback, data);
			}

			@Override
			public void setSourceTouch(int source, int disable) throws RemoteException {
				Parcel data = request();
				data.writeInt(source);
				data.writeInt(disable);
				call(TRANSACTION_setSourceTouch, data);
			}
		}
	}
}
