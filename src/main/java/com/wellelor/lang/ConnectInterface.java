/*
 * Defines a six-call Binder contract for sending a notification, a status, a location and a user
 * name and password to the object behind an IBinder, and for asking whether it is connected or
 * telling it to disconnect. On the stub side, onTransact checks the interface token, reads the
 * arguments in the order the proxy wrote them and calls the abstract method that a subclass
 * implements. On the proxy side, each call packs the same arguments into a Parcel and sends it
 * through the remote IBinder. asInterface chooses between the local object and a proxy. A
 * process-wide default implementation, set once through setDefaultImpl, serves any call the remote
 * side does not handle, and NoOpConnectInterface answers every call without effect.
 */
package com.wellelor.lang;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectInterface extends IInterface {
  void sendNotification(String appName, String title, String content) throws RemoteException;

  void setStatus(int status) throws RemoteException;

  void setLocation(double latitude, double longitude) throws RemoteException;

  void setUserInfo(String userName, String userPassword) throws RemoteException;

  boolean isConnected() throws RemoteException;

  void disconnect() throws RemoteException;

  abstract class ConnectInterfaceStub extends Binder implements ConnectInterface {
    /**
     * Every proxy call writes this string as its interface token, and enforceInterface on the stub
     * side checks it, so both ends must carry the exact same text; it is also the answer to
     * INTERFACE_TRANSACTION and the key for queryLocalInterface.
     */
    public static final String DESCRIPTOR = "com.wellelor.lang.ConectInterface";

    /**
     * Stub and proxy share these transaction codes, and the numbers identify each call on the
     * wire, so changing one on only one side sends a call to another method or to
     * super.onTransact.
     */
    public static final int TRANSACTION_setLocation = 1;
    public static final int TRANSACTION_sendNotification = 2;
    public static final int TRANSACTION_setUserInfo = 3;
    public static final int TRANSACTION_setStatus = 4;
    public static final int TRANSACTION_disconnect = 5;
    public static final int TRANSACTION_isConnected = 6;

    public ConnectInterfaceStub() {
      // Registers this object under DESCRIPTOR so that asInterface, through queryLocalInterface,
      // finds it in the same process and skips marshalling.
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Lets a client ask which interface this binder implements; no token check is done for
        // this code.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_sendNotification:
          // Throws if the caller's token differs from DESCRIPTOR, before any argument is read.
          data.enforceInterface(DESCRIPTOR);
          // The three strings are read in the same order the proxy writes appName, title and
          // content, and Java's left-to-right argument evaluation keeps that order.
          sendNotification(data.readString(), data.readString(), data.readString());
          // Marks the reply as successful so that readException on the proxy side returns
          // normally.
          reply.writeNoException();
          return true;
        case TRANSACTION_setStatus:
          data.enforceInterface(DESCRIPTOR);
          setStatus(data.readInt());
          reply.writeNoException();
          return true;
        case TRANSACTION_setLocation:
          data.enforceInterface(DESCRIPTOR);
          // Latitude is read first, matching the order in which the proxy writes them.
          setLocation(data.readDouble(), data.readDouble());
          reply.writeNoException();
          return true;
        case TRANSACTION_setUserInfo:
          data.enforceInterface(DESCRIPTOR);
          setUserInfo(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_isConnected:
          data.enforceInterface(DESCRIPTOR);
          boolean _result = isConnected();
          reply.writeNoException();
          // The boolean travels as an int, 1 for true and 0 for false, and the proxy treats any
          // nonzero value as true.
          reply.writeInt(_result ? 1 : 0);
          return true;
        case TRANSACTION_disconnect:
          data.enforceInterface(DESCRIPTOR);
          disconnect();
          reply.writeNoException();
          return true;
      }
      // Any code not listed here, for example 7, goes to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }


    public static ConnectInterface asInterface(IBinder obj) {
      // A null binder yields null rather than a proxy.
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // In the same process the stub itself is returned, so calls run directly without Parcels.
      if (((iin != null) && (iin instanceof ConnectInterface))) {
        return ((ConnectInterface) iin);
      }
      // In any other case, calls are marshalled through a new proxy that wraps the binder.
      return new ConnectInterfaceProxy(obj);
    }

    public static boolean setDefaultImpl(ConnectInterface impl) {
      // Once a default is set, any further call throws, even with null; a null impl on the first
      // call returns false and sets nothing.
      if ((ConnectInterfaceProxy.sDefaultImpl != null)) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } else if ((impl != null)) {
        ConnectInterfaceProxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public static ConnectInterface getDefaultImpl() {
      return ConnectInterfaceProxy.sDefaultImpl;
    }

    public static class ConnectInterfaceProxy implements ConnectInterface {
      /**
       * A fallback shared by all proxies in the process and consulted only when transact returns
       * false.
       */
      public static ConnectInterface sDefaultImpl;

      public IBinder remote;

      public ConnectInterfaceProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void sendNotification(String appName, String title, String content) throws RemoteException {
        // Both Parcels come from the pool, and the finally block recycles them on every exit,
        // including the early return after delegating to the default implementation.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The token must be written first because the stub's enforceInterface reads it before
          // any argument.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(appName);
          data.writeString(title);
          data.writeString(content);
          // Flags 0 make this a two-way call that waits for the reply; a false result means the
          // remote side did not handle the code, and only then, and only when a default
          // implementation exists, is the call repeated locally.
          if (!remote.transact(TRANSACTION_sendNotification, data, reply, 0) && getDefaultImpl() != null) {
            getDefaultImpl().sendNotification(appName, title, content);
            return;
          }
          // Rethrows any exception that the remote side recorded in the reply.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setStatus(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(status);
          if (!remote.transact(TRANSACTION_setStatus, data, reply, 0) && getDefaultImpl() != null) {
            getDefaultImpl().setStatus(status);
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setLocation(double latitude, double longitude) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Latitude is written before longitude to match the stub's reads.
          data.writeDouble(latitude);
          data.writeDouble(longitude);
          if (!remote.transact(TRANSACTION_setLocation, data, reply, 0) && getDefaultImpl() != null) {
            getDefaultImpl().setLocation(latitude, longitude);
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void setUserInfo(String userName, String userPassword) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(userName);
          data.writeString(userPassword);
          if (!remote.transact(TRANSACTION_setUserInfo, data, reply, 0) && getDefaultImpl() != null) {
            getDefaultImpl().setUserInfo(userName, userPassword);
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isConnected() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // When the code was not handled, the default implementation's answer replaces the remote
          // one.
          if (!remote.transact(TRANSACTION_isConnected, data, reply, 0) && getDefaultImpl() != null) {
            return getDefaultImpl().isConnected();
          }
          reply.readException();
          // This is read only after readException because the reply's success header comes before
          // the int result.
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void disconnect() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (!remote.transact(TRANSACTION_disconnect, data, reply, 0) && getDefaultImpl() != null) {
            getDefaultImpl().disconnect();
            return;
          }
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }


  }

  /**
   * A stateless implementation: the notification, status, location, credentials and disconnect
   * calls are ignored, and isConnected reports false.
   */
  class NoOpConnectInterface implements ConnectInterface {

    @Override
    public void sendNotification(String appName, String title, String content) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
      // No Binder backs this object, so there is none to return.
      return null;
    }

    @Override
    public void setStatus(int i) throws RemoteException {
    }


    @Override
    public void setLocation(double latitude, double longitude) throws RemoteException {
    }


    @Override
    public void setUserInfo(String userName, String userPassword) throws RemoteException {
    }


    @Override
    public boolean isConnected() throws RemoteException {
      return false;
    }


    @Override
    public void disconnect() throws RemoteException {
    }

  }
}
