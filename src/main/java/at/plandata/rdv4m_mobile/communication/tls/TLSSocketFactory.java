/*
 * An SSLSocketFactory that forwards every call to the socket factory of a TLS SSLContext built
 * with the platform's default trust managers. Every socket it creates then passes through
 * enableModernProtocols before being returned. Cipher suite queries go straight to the delegate
 * unchanged.
 */
package at.plandata.rdv4m_mobile.communication.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Built once when the class loads. The IllegalStateException from defaultTrustManagers would
     * then surface wrapped in an ExceptionInInitializerError.
     */
    public static final TrustManager[] TRUST_MANAGERS = defaultTrustManagers();

    private SSLSocketFactory delegate;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // With null key managers, SSLContext falls back to the installed providers' defaults. A
        // fresh SecureRandom seeds the context.
        context.init(null, TRUST_MANAGERS, new SecureRandom());
        delegate = context.getSocketFactory();
    }

    // Platform trust managers, validating against the system's trusted certificates.
    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Checked security exceptions are rethrown unchecked because this runs from a static
            // field initializer.
            throw new IllegalStateException(e);
        }
    }

    // Restricts SSL sockets to TLS 1.1 and 1.2.
    private Socket enableModernProtocols(Socket socket) {
        // Null and non-SSL sockets are returned as they are. If the socket supports neither
        // protocol name, setEnabledProtocols throws IllegalArgumentException and socket creation
        // fails.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket)socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Each overload forwards its arguments unchanged and only adjusts the protocols on the
        // result. This includes the layered variant that wraps an existing socket.
        return enableModernProtocols(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableModernProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableModernProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableModernProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableModernProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableModernProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
