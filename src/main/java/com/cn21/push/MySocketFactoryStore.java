/*
 * Picks a socket factory for an MQTT broker URI so that each socket it creates gets a read
 * timeout. createSocketFactory first classifies the URI with parseServerUriType. For ssl it builds
 * a TimeoutSSLSocketFactory from a Paho SSLSocketFactoryFactory configured with the connect
 * options' SSL properties. For tcp it returns an anonymous factory that wraps the platform
 * default. Every factory calls setSoTimeout with the same connectionTimeout after its delegate
 * creates a socket, and a local URI or a failed SSL setup yields null instead of a factory.
 */
package com.cn21.push;

import com.cn21.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.internal.security.SSLSocketFactoryFactory;

/**
 * PackageName：com.cn21.push<br/>
 * Description：处理socket的类<br/>
 */

public class MySocketFactoryStore {

	/**
	 * URI kinds as returned by parseServerUriType; the initial 0 there is never returned, because
	 * unknown schemes throw instead.
	 */
	public static final int TYPE_TCP = 1;
    public static final int TYPE_SSL = 2;
    public static final int TYPE_LOCAL = 3;
    
    
    public static int parseServerUriType(String serverURI) {
        int result = 0;

        try{
            URI uri = new URI(serverURI);
            if( (!uri.getPath().equals("")) ){
                throw new IllegalArgumentException(serverURI);
            }
            if (uri.getScheme().equals("tcp")) {
                result = TYPE_TCP;
            } else if (uri.getScheme().equals("ssl")) {
                result = TYPE_SSL;
            } else if (uri.getScheme().equals("local")) {
                result = TYPE_LOCAL;
            } else {
                throw new IllegalArgumentException(serverURI);
            }
        } catch (URISyntaxException ex) {
            // A syntax error is turned into the same IllegalArgumentException as a bad path or
            // scheme, so callers handle one exception type.
            throw new IllegalArgumentException(serverURI);
        }

        return result;
    }

    
    /**
     * 
     * Description:创建socketfactory<br/>
     */
    public static SocketFactory createSocketFactory(final int connectionTimeout,String broker ,MqttConnectOptions options)
    {
    	Properties sslClientProps = null;
    	String tempBroker = broker;
        // An invalid broker URI throws here, before any factory is built, and the exception
        // propagates to the caller.
        int serverURIType = parseServerUriType(tempBroker);
        LogUtil.log("MqttTag", "serverURIType : "+serverURIType);
        switch(serverURIType){
            case TYPE_SSL:
            {
            	 SSLSocketFactoryFactory factoryFactory = new SSLSocketFactoryFactory();
                sslClientProps = options.getSSLProperties();
                // Without SSL properties in the options, the factory factory is passed on without
                // being initialized.
                if (null != sslClientProps) {
                    factoryFactory.initialize(sslClientProps, null);
                }
                try {
					return new TimeoutSSLSocketFactory(factoryFactory,connectionTimeout);
				} catch (MqttSecurityException e) {
					e.printStackTrace();
				}
                break;
            }
            case TYPE_TCP:
            {
            	return new SocketFactory() {
            		private final SocketFactory defaultFactory = SocketFactory.getDefault();

            	    @Override
            	    public Socket createSocket() {
            	        // The no-argument variant cannot throw IOException, so it catches the
            	        // failure: it returns null if socket creation fails, or a socket without
            	        // the timeout if only setSoTimeout fails.
            	        Socket s = null;
						try {
							s = defaultFactory.createSocket();
							// setSoTimeout bounds blocking reads in milliseconds, and 0 means wait
							// forever; it does not limit the connect attempt itself.
							s.setSoTimeout(connectionTimeout);
						} catch (IOException e) {
							e.printStackTrace();
						}
    					return s;
            	    }

            	    @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            	    	Socket s = defaultFactory.createSocket(address, port, localAddress,	localPort);
						s.setSoTimeout(connectionTimeout);
						return s;
            	    }
            	    @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort)throws IOException, UnknownHostException {
            	    	Socket s =  defaultFactory.createSocket(host, port, localHost, localPort);
						s.setSoTimeout(connectionTimeout);
						return s;
            	    }
            	    @Override public Socket createSocket(InetAddress address, int port) throws IOException {
            	    	Socket s =  defaultFactory.createSocket(address, port);
						s.setSoTimeout(connectionTimeout);
						return s;
            	    }
            	    @Override public Socket createSocket(String host, int port)throws IOException, UnknownHostException {
            	    	Socket s =  defaultFactory.createSocket(host, port);
						s.setSoTimeout(connectionTimeout);
						return s;
            	    }};
            }
        }

        // Reached for TYPE_LOCAL, which has no case in the switch, and after an SSL factory error.
        return null;
    }
    
  
    /**
     * Wraps the SSL socket factory built from the connect options and applies the read timeout to every created socket.
     */
    static class TimeoutSSLSocketFactory extends javax.net.ssl.SSLSocketFactory {
	    /**
	     * Built once in the constructor and shared by every createSocket call.
	     */
	    SSLSocketFactory delegate;
		private final int timeout;
		    public TimeoutSSLSocketFactory(SSLSocketFactoryFactory factoryFactory,int timeout) throws MqttSecurityException {
		        // Any MqttSecurityException from building the SSL factory propagates out of the
		        // constructor to createSocketFactory.
		        delegate = factoryFactory.createSocketFactory(null);
		        this.timeout = timeout;
		    }
	    @Override
	    public String[] getDefaultCipherSuites() {
	        // Cipher suite queries go straight to the delegate; only socket creation is changed.
	        return delegate.getDefaultCipherSuites();
	    }
	
	    @Override
	    public String[] getSupportedCipherSuites() {
	        return delegate.getSupportedCipherSuites();
	    }
	
		@Override
		public Socket createSocket(Socket s, String host, int port,
				boolean autoClose) throws IOException {
			// Layers TLS over the already connected socket s; the timeout is set on the returned
			// TLS socket, which reads through s.
			Socket socket = delegate.createSocket(s, host, port, autoClose);
			socket.setSoTimeout(timeout);
			return socket;
		}
	
		@Override
		public Socket createSocket(InetAddress address, int port)
				throws IOException {
			Socket socket = delegate.createSocket(address, port);
			socket.setSoTimeout(timeout);
			return socket;
		}
	
		@Override
		public Socket createSocket(String host, int port)
				throws IOException, UnknownHostException {
			Socket socket = delegate.createSocket(host, port);
			socket.setSoTimeout(timeout);
			return socket;
		}
	
		@Override
		public Socket createSocket(InetAddress address, int port,
				InetAddress localAddress, int localPort) throws IOException {
			Socket socket = delegate.createSocket(address, port, localAddress, localPort);
			socket.setSoTimeout(timeout);
			return socket;
		}
	
		@Override
		public Socket createSocket(String host, int port,
				InetAddress localHost, int localPort) throws IOException,
				UnknownHostException {
			Socket socket = delegate.createSocket(host, port, localHost, localPort);
			socket.setSoTimeout(timeout);
			return socket;
		}
	}
}
