/*
 * Hand-written equivalent of the code aidl generates for
 * com/cn21/push/IPushServiceCallback.aidl:
 * interface IPushServiceCallback { void response(in Bundle data); void setAppKey(String appKey);
 *     String getAppkey(); void mqttConnected(); }
 */
package com.cn21.push;

/**
 * Binder contract the push service uses to call back into a registered client. The client passes
 * its Stub through IPushService.registerCallback, and the service's onTransact wraps the received
 * binder with this asInterface.
 */
public interface IPushServiceCallback extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.cn21.push.IPushServiceCallback {
		/**
		 * Token written and enforced on every callback call; a transaction carrying IPushService's
		 * token fails enforceInterface here even though the codes overlap.
		 */
		private static final java.lang.String DESCRIPTOR = "com.cn21.push.IPushServiceCallback";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.cn21.push.IPushServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.cn21.push.IPushServiceCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When service and client share a process, the Stub is returned and calls run directly
			// on the caller's thread without parcelling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.cn21.push.IPushServiceCallback))) {
				return ((com.cn21.push.IPushServiceCallback) iin);
			}
			return new com.cn21.push.IPushServiceCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_response: {
				data.enforceInterface(DESCRIPTOR);
				android.os.Bundle _arg0;
				// The same 0/non-zero presence flag that Proxy.response writes before the Bundle;
				// a null Bundle arrives as null.
				if ((0 != data.readInt())) {
					_arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				// For a remote caller this runs on a binder thread of the client's process, not
				// its main thread.
				this.response(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setAppKey: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.setAppKey(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getAppkey: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.getAppkey();
				reply.writeNoException();
				// The returned String follows the no-exception marker, which is the order the
				// Proxy reads it in after readException.
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_mqttConnected: {
				data.enforceInterface(DESCRIPTOR);
				this.mqttConnected();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Used on the service side to reach a client in another process; each call waits for the
		 * client's reply, so a slow callback blocks the service thread that made it.
		 */
		private static class Proxy implements com.cn21.push.IPushServiceCallback {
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
			public void response(android.os.Bundle data) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((data != null)) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// If the client process has died, transact throws DeadObjectException, a
					// RemoteException, which tells the caller this callback is gone.
					mRemote.transact(Stub.TRANSACTION_response, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setAppKey(java.lang.String appKey) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null app key travels as null.
					_data.writeString(appKey);
					mRemote.transact(Stub.TRANSACTION_setAppKey, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public java.lang.String getAppkey() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAppkey, _data, _reply, 0);
					_reply.readException();
					// Read only after readException has confirmed that the call succeeded.
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void mqttConnected() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// No arguments or result; the transaction code alone identifies the call.
					mRemote.transact(Stub.TRANSACTION_mqttConnected, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION and are separate from
		 * IPushService's codes, which reuse the same numbers on another binder.
		 */
		static final int TRANSACTION_response = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_setAppKey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getAppkey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_mqttConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	public void response(android.os.Bundle data) throws android.os.RemoteException;

	public void setAppKey(java.lang.String appKey) throws android.os.RemoteException;

	public java.lang.String getAppkey() throws android.os.RemoteException;

	public void mqttConnected() throws android.os.RemoteException;
}
