package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Supplies the stored user and password of the given base to a URL connection that asks for
 * credentials, only when the asking server is the one of the given management URL (same protocol,
 * host and port).
 */
class EgJbBaseClosure extends Authenticator {

	private final EgJbBase base;
	private final URL server;
	
	EgJbBaseClosure(EgJbBase base, URL server) {
		this.base = base;
		this.server = server;
	}
    protected PasswordAuthentication getPasswordAuthentication() {
        if (getRequestorType() != RequestorType.SERVER || !server.getProtocol().equalsIgnoreCase(getRequestingProtocol())
                || !server.getHost().equalsIgnoreCase(getRequestingHost())
                || (server.getPort() == -1 ? server.getDefaultPort() : server.getPort()) != getRequestingPort())
            return null;
        return new PasswordAuthentication(base.jbUser, base.jbPass.toCharArray());
    }
}
