package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies the stored user and password of the given base to any URL connection that asks for
 * credentials.
 */
class EgJbBaseClosure extends Authenticator {

	private final EgJbBase base;
	
	EgJbBaseClosure(EgJbBase base) {
		this.base = base;
	}
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(base.jbUser, base.jbPass.toCharArray());
    }
}
