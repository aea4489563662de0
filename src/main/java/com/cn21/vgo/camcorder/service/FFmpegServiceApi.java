/*
 * Binder interface for a remote service that runs FFmpeg jobs, written in the shape of an AIDL
 * stub. A client calls FFmpegServiceStub.asInterface on the IBinder it receives. In the same
 * process it gets the service object itself; otherwise it gets a proxy that writes each call's
 * arguments into a Parcel, sends it with a transaction code and reads back an int. On the service
 * side onTransact reads the arguments in the same order and calls the subclass's implementation.
 * Codes, argument order and the descriptor string must match on both sides.
 */
package com.cn21.vgo.camcorder.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FFmpegServiceApi extends IInterface {
    /**
     * Every call returns an int produced by the implementing service and throws RemoteException
     * when the binder call itself fails.
     */
    public int runCommand(String taskId, String taskName, String[] cmd) throws RemoteException;

    public int transcode(String taskId, String taskName, String srcPath, String dstPath) throws RemoteException;

    public int encodeFrames(String taskId, String taskName, int fps, int minKeyInterval, int videoBitrate, String srcFramesPath,
            String dstPath) throws RemoteException;

    public int cancelTask(String taskId, String taskName) throws RemoteException;

    /**
     * Unlike the other task calls this one takes no task name; its two strings travel in the order
     * output path, then file list.
     */
    public int mergeFiles(String taskId, String outputPath, String filesList) throws RemoteException;

    public int extractFrame(String taskId, String taskName, String srcPath, String dstPath) throws RemoteException;
    
    /**
     * Sends only the argument array, with no task id or name.
     */
    public int runArgs(String[] args)throws RemoteException;
    
    /**
     * Extended by the service implementation, which supplies the seven interface methods that
     * onTransact dispatches to.
     */
    public abstract static class FFmpegServiceStub extends Binder implements FFmpegServiceApi {

        /**
         * Interface token written by every proxy call and checked by enforceInterface; both
         * processes must use the same string, or the checks reject the call.
         */
        private static final String DESCRIPTOR = "com.cn21.vgo.camcorder.service.IFFmpegService";

        public FFmpegServiceStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and
         * otherwise a new proxy that forwards calls across processes.
         */
        public static FFmpegServiceApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface intf = binder.queryLocalInterface(DESCRIPTOR);
            if (intf != null && intf instanceof FFmpegServiceApi) {
                return (FFmpegServiceApi) intf;
            }
            return new FFmpegServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION in interface order, e.g. encodeFrames
         * is FIRST_CALL_TRANSACTION + 2. Changing or reusing a value breaks callers that use the
         * old numbering.
         */
        final static int TRANSACTION_runCommand = IBinder.FIRST_CALL_TRANSACTION;
        final static int TRANSACTION_transcode = IBinder.FIRST_CALL_TRANSACTION + 1;
        final static int TRANSACTION_encodeFrames = IBinder.FIRST_CALL_TRANSACTION + 2;
        final static int TRANSACTION_cancelTask = IBinder.FIRST_CALL_TRANSACTION + 3;
        final static int TRANSACTION_mergeFiles = IBinder.FIRST_CALL_TRANSACTION + 4;
        final static int TRANSACTION_extractFrame = IBinder.FIRST_CALL_TRANSACTION + 5;
        final static int TRANSACTION_runArgs=IBinder.FIRST_CALL_TRANSACTION+6;
        /**
         * Runs on a binder thread of the service process. Each case checks the token, reads
         * arguments in the order the proxy wrote them, calls the implementation, and writes
         * no-exception followed by the int result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String taskId, taskName, srcPath, dstPath;
            switch (code) {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_runCommand:
                    // enforceInterface throws SecurityException if the parcel's token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    taskId = data.readString();
                    taskName = data.readString();
                    String cmd[] = data.createStringArray();
                    int ret = runCommand(taskId, taskName, cmd);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;

                case TRANSACTION_transcode:
                    data.enforceInterface(DESCRIPTOR);
                    taskId = data.readString();
                    taskName = data.readString();
                    srcPath = data.readString();
                    dstPath = data.readString();
                    ret = transcode(taskId, taskName, srcPath, dstPath);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;

                case TRANSACTION_encodeFrames:
                    data.enforceInterface(DESCRIPTOR);
                    taskId = data.readString();
                    taskName = data.readString();
                    // The three ints are read between the names and the paths, matching the
                    // proxy's write order.
                    int fps = data.readInt();
                    int minKeyInterval = data.readInt();
                    int videoBitrate = data.readInt();
                    srcPath = data.readString();
                    dstPath = data.readString();
                    ret = encodeFrames(taskId, taskName, fps, minKeyInterval, videoBitrate, srcPath, dstPath);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;

                case TRANSACTION_cancelTask:
                    data.enforceInterface(DESCRIPTOR);
                    taskId = data.readString();
                    taskName = data.readString();
                    ret = cancelTask(taskId, taskName);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;

                case TRANSACTION_mergeFiles:
                    data.enforceInterface(DESCRIPTOR);
                    taskId = data.readString();
                    // srcPath and dstPath here carry the proxy's outputPath and filesList, read in
                    // that order.
                    srcPath = data.readString();
                    dstPath = data.readString();
                    ret = mergeFiles(taskId, srcPath, dstPath);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;

                case TRANSACTION_extractFrame:
                    data.enforceInterface(DESCRIPTOR);
                    taskId = data.readString();
                    taskName = data.readString();
                    srcPath = data.readString();
                    dstPath = data.readString();
                    ret = extractFrame(taskId, taskName, srcPath, dstPath);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                case TRANSACTION_runArgs:
                    data.enforceInterface(DESCRIPTOR);
                    String[] args=data.createStringArray();
                    ret=runArgs(args);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
            }
            // Codes not listed fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class FFmpegServiceProxy implements FFmpegServiceApi {
            private IBinder remote;

            FFmpegServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Each proxy method follows the same steps. It obtains request and reply parcels,
             * writes the token and arguments, and makes a blocking transact with flags 0. It then
             * rethrows any exception the service wrote, reads the int result, and recycles both
             * parcels in finally, even on failure.
             */
            @Override
            public int runCommand(String taskId, String taskName, String[] cmd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskId);
                    _data.writeString(taskName);
                    // A null array can be written; the stub then receives null from
                    // createStringArray.
                    _data.writeStringArray(cmd);
                    remote.transact(TRANSACTION_runCommand, _data, _reply, 0);
                    // readException rethrows an exception the service reported through the reply
                    // before the result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws; they must not be used afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int transcode(String taskId, String taskName, String srcPath, String dstPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskId);
                    _data.writeString(taskName);
                    _data.writeString(srcPath);
                    _data.writeString(dstPath);
                    remote.transact(TRANSACTION_transcode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int encodeFrames(String taskId, String taskName, int fps, int minKeyInterval, int videoBitrate, String srcPath,
                    String dstPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // Order here must match the stub: names, then fps, minKeyInterval and
                    // videoBitrate, then the two paths.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskId);
                    _data.writeString(taskName);
                    _data.writeInt(fps);
                    _data.writeInt(minKeyInterval);
                    _data.writeInt(videoBitrate);
                    _data.writeString(srcPath);
                    _data.writeString(dstPath);
                    remote.transact(TRANSACTION_encodeFrames, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends the task id and name under TRANSACTION_cancelTask; what a cancel does and its
             * result code are decided by the service.
             */
            @Override
            public int cancelTask(String taskId, String taskName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskId);
                    _data.writeString(taskName);
                    remote.transact(TRANSACTION_cancelTask, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int mergeFiles(String taskId, String outputPath, String filesList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    // outputPath is written before filesList, which the stub reads into srcPath
                    // and dstPath respectively.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskId);
                    _data.writeString(outputPath);
                    _data.writeString(filesList);
                    remote.transact(TRANSACTION_mergeFiles, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same parcel layout as transcode but sent with TRANSACTION_extractFrame, so only the
             * code tells the two calls apart.
             */
            @Override
            public int extractFrame(String taskId, String taskName, String srcPath, String dstPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(taskId);
                    _data.writeString(taskName);
                    _data.writeString(srcPath);
                    _data.writeString(dstPath);
                    remote.transact(TRANSACTION_extractFrame, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes just the token and the array, matching the runArgs case in onTransact.
             */
            @Override
            public int runArgs(String[] args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(args);
                    remote.transact(TRANSACTION_runArgs, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
