/*
 * Hand-written equivalent of the code aidl generates for com/cn21/push/IPushService.aidl:
 * interface IPushService {
 *     void registerCallback(in Bundle params, IPushServiceCallback cb);
 *     void unregisterCallback(in Bundle params, IPushServiceCallback cb);
 *     void subscribeTopic(in List<String> topics, String appkey);
 *     void unSubscribeTopic(in List<String> topics, String appkey);
 *     boolean isMqttOnline(); }
 */
package com.cn21.push;

/**
 * Binder contract between clients and the push service. A caller gets a Proxy from
 * Stub.asInterface, and each call is written into a Parcel and sent with transact. The service's
 * Stub.onTransact reads the arguments back in the same order and runs the method.
 */
public interface IPushService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.cn21.push.IPushService {
		/**
		 * Written as the interface token on every call and checked with enforceInterface on
		 * receipt, so both processes must use this exact string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.cn21.push.IPushService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.cn21.push.IPushService interface,
		 * generating a proxy if needed.
		 */
		public static com.cn21.push.IPushService asInterface(android.os.IBinder obj) {
			// A null binder gives null, not a proxy.
			if ((obj == null)) {
				return null;
			}
			// In the same process the Stub itself is returned and called directly without
			// parcelling; only a binder from another process gets a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.cn21.push.IPushService))) {
				return ((com.cn21.push.IPushService) iin);
			}
			return new com.cn21.push.IPushService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			// Each case reads arguments in exactly the order the matching Proxy method wrote them;
			// any mismatch misreads the Parcel.
			switch (code) {
			// Answers the framework's descriptor query, which it uses to learn which interface
			// this binder implements.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerCallback: {
				// Throws SecurityException when the caller's interface token is not DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				android.os.Bundle _arg0;
				// A leading int says whether a Bundle follows: 0 means null, and any other value
				// means a Bundle was written.
				if ((0 != data.readInt())) {
					_arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				com.cn21.push.IPushServiceCallback _arg1;
				// The callback binder is wrapped as in asInterface above: a same-process callback
				// is used directly, a remote one through its Proxy, and null stays null.
				_arg1 = com.cn21.push.IPushServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0, _arg1);
				// Writes the no-exception marker that the Proxy's readException expects first in
				// the reply.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				android.os.Bundle _arg0;
				if ((0 != data.readInt())) {
					_arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				com.cn21.push.IPushServiceCallback _arg1;
				_arg1 = com.cn21.push.IPushServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_subscribeTopic: {
				data.enforceInterface(DESCRIPTOR);
				java.util.List<java.lang.String> _arg0;
				// A list the sender wrote as null arrives as null, so subscribeTopic may receive
				// null topics.
				_arg0 = data.createStringArrayList();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.subscribeTopic(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unSubscribeTopic: {
				data.enforceInterface(DESCRIPTOR);
				java.util.List<java.lang.String> _arg0;
				_arg0 = data.createStringArrayList();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.unSubscribeTopic(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isMqttOnline: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isMqttOnline();
				reply.writeNoException();
				// The boolean crosses the binder as an int, 1 for true and 0 for false.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Other codes go to Binder.onTransact, which handles the framework's own codes and
			// returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation for a service in another process. transact is called with
		 * flags 0, so each method blocks the calling thread until the service has run the call and
		 * replied.
		 */
		private static class Proxy implements com.cn21.push.IPushService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerCallback(android.os.Bundle params, com.cn21.push.IPushServiceCallback cb) throws android.os.RemoteException {
				// Parcels come from a shared pool and go back in finally, even when transact
				// throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((params != null)) {
						_data.writeInt(1);
						params.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Only the callback's binder is sent; a null callback sends a null binder,
					// which the Stub turns back into null.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					// Rethrows here any exception the service wrote into the reply, such as a
					// SecurityException from enforceInterface.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(android.os.Bundle params, com.cn21.push.IPushServiceCallback cb) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((params != null)) {
						_data.writeInt(1);
						params.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void subscribeTopic(java.util.List<java.lang.String> topics, java.lang.String appkey) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null list is written as length -1 and read back as null.
					_data.writeStringList(topics);
					_data.writeString(appkey);
					mRemote.transact(Stub.TRANSACTION_subscribeTopic, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unSubscribeTopic(java.util.List<java.lang.String> topics, java.lang.String appkey) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStringList(topics);
					_data.writeString(appkey);
					mRemote.transact(Stub.TRANSACTION_unSubscribeTopic, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isMqttOnline() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isMqttOnline, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int from the service reads as true.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes are the method positions counted from FIRST_CALL_TRANSACTION. Stub and Proxy share
		 * them and both processes must agree on them, so reordering or inserting methods changes
		 * what goes over the binder.
		 */
		static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_subscribeTopic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_unSubscribeTopic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_isMqttOnline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	public void registerCallback(android.os.Bundle params, com.cn21.push.IPushServiceCallback cb) throws android.os.RemoteException;

	public void unregisterCallback(android.os.Bundle params, com.cn21.push.IPushServiceCallback cb) throws android.os.RemoteException;

	public void subscribeTopic(java.util.List<java.lang.String> topics, java.lang.String appkey) throws android.os.RemoteException;

	public void unSubscribeTopic(java.util.List<java.lang.String> topics, java.lang.String appkey) throws android.os.RemoteException;

	/**
	 * A Proxy call throws RemoteException, for example DeadObjectException, when the service
	 * process has died.
	 */
	public boolean isMqttOnline() throws android.os.RemoteException;
}
