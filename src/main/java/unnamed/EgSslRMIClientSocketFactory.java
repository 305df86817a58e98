/*
 * Creates SSL sockets for RMI clients through the standard SslRMIClientSocketFactory and puts a
 * read timeout in milliseconds on each one. With a timeout of 0, reads wait without limit.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

import javax.rmi.ssl.SslRMIClientSocketFactory;

@SuppressWarnings("serial")
public class EgSslRMIClientSocketFactory extends SslRMIClientSocketFactory {
    private int timeout;
    private String host;
    private int port;

    public EgSslRMIClientSocketFactory(String host, int port, int timeout) {
	super();
	this.timeout = timeout;
	this.port = port;
	this.host = host;
    }

    public Socket createSocket(String host, int port) throws IOException {
        Socket res = super.createSocket(host, port);
        // A blocking read that runs past the timeout throws SocketTimeoutException.
        res.setSoTimeout(timeout);
        return res;
    }
}
