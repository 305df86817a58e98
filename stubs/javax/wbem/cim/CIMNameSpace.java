// Stand-in for the Sun WBEM Services client API (javax.wbem.cim): not served by any registry; a CIM server address (scheme://host:port/namespace) split into its parts.
package javax.wbem.cim;

import java.net.URI;

public class CIMNameSpace {

	private String scheme = null;
	private String host = null;
	private int port = -1;
	private String nameSpace = null;

	public CIMNameSpace(String url) {
		try {
			URI uri = new URI(url);
			scheme = uri.getScheme();
			host = uri.getHost();
			port = uri.getPort();
			nameSpace = uri.getPath();
		} catch (Exception e) {
			host = url;
		}
		if (nameSpace != null && nameSpace.startsWith("/")) {
			nameSpace = nameSpace.substring(1);
		}
	}

	public String getScheme() {
		return scheme;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public String toString() {
		return scheme + "://" + host + ":" + port + "/" + nameSpace;
	}
}
