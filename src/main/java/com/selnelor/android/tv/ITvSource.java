/*
 * Defines a binder interface for choosing and querying TV input sources and their display windows,
 * together with the two halves that carry it between processes. A caller gets an implementation
 * through Stub.asInterface. It returns the local object when the binder lives in the same process,
 * and otherwise wraps the binder in Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them under a fixed integer code, then reads back an exception
 * marker and the result. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the concrete implementation and writes the reply, so codes
 * and argument order must match on both sides.
 */
package com.selnelor.android.tv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.selnelor.android.tv.vo.HSRectInfo;

/**
 * Every method throws RemoteException when the transport fails. Int and array results are passed
 * back exactly as the service wrote them, so their meaning is set by the service implementation.
 */
public abstract interface ITvSource extends IInterface
{
  /**
   * flag travels as an int, 1 for true and 0 for false, and the service side treats any nonzero
   * value as true.
   */
  public abstract int deselectSource(int sourceId, boolean flag)
    throws RemoteException;

  /**
   * The array is rebuilt from the reply with createIntArray, so a null array written by the
   * service arrives as null rather than as an empty array.
   */
  public abstract int[] getAvailSourceList()
    throws RemoteException;

  public abstract int getBootSource()
    throws RemoteException;

  public abstract int getCurSourceId(int windowId)
    throws RemoteException;

  public abstract int getPreSourceId()
    throws RemoteException;

  public abstract int getSelectSourceId()
    throws RemoteException;

  public abstract int getSignalStatus()
    throws RemoteException;

  public abstract int[] getSourceList()
    throws RemoteException;

  /**
   * Carried as an int in the reply, and the proxy maps any nonzero value to true.
   */
  public abstract boolean isFullWindow()
    throws RemoteException;

  /**
   * The three ints are written in parameter order and read back in that order by onTransact.
   * TvSourceManager passes -1 for atvChannelId when its caller gives none.
   */
  public abstract int selectSource(int sourceId, int windowId, int atvChannelId)
    throws RemoteException;

  public abstract int setBootSource(int sourceId)
    throws RemoteException;

  public abstract int setFocusWindow(int windowId)
    throws RemoteException;

  public abstract int setFullWindow(boolean fullWindow)
    throws RemoteException;

  /**
   * holder is sent with writeString, so null is allowed and reaches the service as null.
   */
  public abstract int setSourceHolder(String holder)
    throws RemoteException;

  /**
   * rect may be null: a leading presence int of 0 tells the service side to pass null instead of
   * reading rect fields.
   */
  public abstract int setWindowRect(HSRectInfo rect, int windowId)
    throws RemoteException;

  /**
   * Service implementations extend Stub and supply the interface methods. onTransact unpacks each
   * incoming call and dispatches to them on the binder thread that received it.
   */
  public static abstract class Stub extends Binder
    implements ITvSource
  {
    /**
     * Written as the interface token by every Proxy call and checked by enforceInterface in
     * onTransact, so a parcel built for another interface is rejected. The same literal is
     * repeated throughout the file, and all copies must stay identical.
     */
    private static final String DESCRIPTOR = "com.selnelor.android.tv.ITvSource";
    /**
     * Each code must be the same number that Proxy passes to transact and that onTransact switches
     * on. For example, selectSource is 1 and setSourceHolder is 15. Renumbering one side alone
     * would send calls to the wrong method.
     */
    static final int TRANSACTION_deselectSource = 2;
    static final int TRANSACTION_getAvailSourceList = 8;
    static final int TRANSACTION_getBootSource = 6;
    static final int TRANSACTION_getCurSourceId = 3;
    static final int TRANSACTION_getPreSourceId = 14;
    static final int TRANSACTION_getSelectSourceId = 4;
    static final int TRANSACTION_getSignalStatus = 9;
    static final int TRANSACTION_getSourceList = 7;
    static final int TRANSACTION_isFullWindow = 12;
    static final int TRANSACTION_selectSource = 1;
    static final int TRANSACTION_setBootSource = 5;
    static final int TRANSACTION_setFocusWindow = 13;
    static final int TRANSACTION_setFullWindow = 11;
    static final int TRANSACTION_setSourceHolder = 15;
    static final int TRANSACTION_setWindowRect = 10;

    public Stub()
    {
      // Registers this object under the descriptor, so queryLocalInterface in asInterface finds it
      // when the caller is in the same process.
      attachInterface(this, "com.selnelor.android.tv.ITvSource");
    }

    /**
     * Returns null for a null binder. The instanceof check stops a local object registered under
     * the same descriptor from being cast unless it really implements ITvSource.
     */
    public static ITvSource asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.selnelor.android.tv.ITvSource");
      if ((localInterface != null) && (localInterface instanceof ITvSource))
        return (ITvSource)localInterface;
      // The binder belongs to another process, so calls go through Proxy and pay for a Parcel
      // round trip.
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        // Unknown codes go to Binder's default handling, which reports false for codes it does not
        // recognise.
        return super.onTransact(code, data, reply, flags);
      // This is the framework's interface query code (IBinder.INTERFACE_TRANSACTION). It is
      // answered by writing the descriptor back, and no token is read first.
      case 1598968902:
        reply.writeString("com.selnelor.android.tv.ITvSource");
        return true;
      case 1:
        // enforceInterface consumes the token Proxy wrote first and throws if it differs, so
        // arguments are read only after it. The three readInt calls run left to right, matching
        // the sourceId, windowId, atvChannelId write order.
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int selectResult = selectSource(data.readInt(), data.readInt(), data.readInt());
        // writeNoException must come before the result, because Proxy calls readException first
        // and only then readInt.
        reply.writeNoException();
        reply.writeInt(selectResult);
        return true;
      case 2:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int deselectSourceId = data.readInt();
        // Booleans arrive as ints, and any nonzero value counts as true, so the 1 Proxy writes for
        // true becomes true here.
        boolean deselectFlag = data.readInt() != 0;
        int deselectResult = deselectSource(deselectSourceId, deselectFlag);
        reply.writeNoException();
        reply.writeInt(deselectResult);
        return true;
      case 3:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int curSourceId = getCurSourceId(data.readInt());
        reply.writeNoException();
        reply.writeInt(curSourceId);
        return true;
      case 4:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int selectSourceId = getSelectSourceId();
        reply.writeNoException();
        reply.writeInt(selectSourceId);
        return true;
      case 5:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int setBootResult = setBootSource(data.readInt());
        reply.writeNoException();
        reply.writeInt(setBootResult);
        return true;
      case 6:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int bootSource = getBootSource();
        reply.writeNoException();
        reply.writeInt(bootSource);
        return true;
      case 7:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int[] sourceList = getSourceList();
        reply.writeNoException();
        // writeIntArray records the length before the elements, or a negative length for null.
        // createIntArray on the Proxy side uses that length to rebuild the array.
        reply.writeIntArray(sourceList);
        return true;
      case 8:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int[] availSourceList = getAvailSourceList();
        reply.writeNoException();
        reply.writeIntArray(availSourceList);
        return true;
      case 9:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int signalStatus = getSignalStatus();
        reply.writeNoException();
        reply.writeInt(signalStatus);
        return true;
      case 10:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        // The presence int comes first: nonzero means HSRectInfo.CREATOR reads the rect fields
        // next, and zero means null. windowId is read only after that, because Proxy writes it
        // after the rect.
        HSRectInfo rect = data.readInt() != 0 ? HSRectInfo.CREATOR.createFromParcel(data) : null;
        int setRectResult = setWindowRect(rect, data.readInt());
        reply.writeNoException();
        reply.writeInt(setRectResult);
        return true;
      case 11:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        boolean fullWindowArg = data.readInt() != 0;
        int setFullResult = setFullWindow(fullWindowArg);
        reply.writeNoException();
        reply.writeInt(setFullResult);
        return true;
      case 12:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        boolean fullWindow = isFullWindow();
        reply.writeNoException();
        // Encoded as 1 or 0 to match the nonzero test in Proxy.isFullWindow.
        reply.writeInt(fullWindow ? 1 : 0);
        return true;
      case 13:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int setFocusResult = setFocusWindow(data.readInt());
        reply.writeNoException();
        reply.writeInt(setFocusResult);
        return true;
      case 14:
        data.enforceInterface("com.selnelor.android.tv.ITvSource");
        int preSourceId = getPreSourceId();
        reply.writeNoException();
        reply.writeInt(preSourceId);
        return true;
      // Code 15 has an empty label that leaves the switch. Every other case returns inside the
      // switch, so only this code reaches the statements below.
      case 15:
      }
      data.enforceInterface("com.selnelor.android.tv.ITvSource");
      // readString yields null if Proxy wrote a null holder, and that null is passed straight to
      // the implementation.
      int setHolderResult = setSourceHolder(data.readString());
      reply.writeNoException();
      reply.writeInt(setHolderResult);
      return true;
    }

    /**
     * Client side of the interface. Each method marshals its arguments into a Parcel and waits in
     * transact until the service replies.
     */
    private static class Proxy
      implements ITvSource
    {
      /**
       * The remote binder that every call is sent through; asBinder also returns it.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      @Override
      public int deselectSource(int sourceId, boolean flag)
        throws RemoteException
      {
        // Both parcels come from the framework pool and are recycled in finally, so they are
        // returned even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be written first, because onTransact calls enforceInterface before
          // reading any argument.
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          data.writeInt(sourceId);
          data.writeInt(flag ? 1 : 0);
          // Flags 0 makes this a synchronous call, so reply is filled by the time transact
          // returns.
          this.mRemote.transact(2, data, reply, 0);
          // readException rethrows an exception the service side reported. Otherwise it consumes
          // the no-exception marker, so the next readInt lands on the result.
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int[] getAvailSourceList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          // createIntArray returns null if the service wrote a null array.
          int[] result = reply.createIntArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getBootSource()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getCurSourceId(int windowId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          data.writeInt(windowId);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Returns the same descriptor that Stub writes back for the interface query code.
       */
      public String getInterfaceDescriptor()
      {
        return "com.selnelor.android.tv.ITvSource";
      }

      @Override
      public int getPreSourceId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getSelectSourceId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getSignalStatus()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int[] getSourceList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          int[] result = reply.createIntArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isFullWindow()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          // Any nonzero int is treated as true; the service side writes 1 or 0.
          if (result != 0)
            return true;
          return false;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int selectSource(int sourceId, int windowId, int atvChannelId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          data.writeInt(sourceId);
          data.writeInt(windowId);
          // Written in the same order onTransact reads them. Swapping two writes would silently
          // swap the values on the service side.
          data.writeInt(atvChannelId);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int setBootSource(int sourceId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          data.writeInt(sourceId);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int setFocusWindow(int windowId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          data.writeInt(windowId);
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int setFullWindow(boolean fullWindow)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          data.writeInt(fullWindow ? 1 : 0);
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int setSourceHolder(String holder)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          // writeString accepts null, and readString in onTransact hands that null to the
          // implementation.
          data.writeString(holder);
          this.mRemote.transact(15, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int setWindowRect(HSRectInfo rect, int windowId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.selnelor.android.tv.ITvSource");
          // A leading 1 or 0 tells onTransact whether rect fields follow. writeToParcel must write
          // exactly what HSRectInfo.CREATOR reads, or the windowId after it would be misread.
          if (rect != null)
          {
            data.writeInt(1);
            rect.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // windowId follows the rect, matching the read order in case 10 of onTransact.
          data.writeInt(windowId);
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
