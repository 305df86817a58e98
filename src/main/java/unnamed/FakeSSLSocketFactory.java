package unnamed;

import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The socket factory the vCloud client registers for https. The certificate of the server and
 * its host name are checked as the JVM checks them (its default trust store).
 */
public class FakeSSLSocketFactory
{
	public static SchemeSocketFactory getInstance()
	{
		return SSLSocketFactory.getSocketFactory();
	}
}
