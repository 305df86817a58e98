/*
 * Authenticator that answers every password request with EgMainAgent's static proxyUsername and
 * proxyPassword, read on each call, so later changes to them take effect.
 */
package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class EgMainAgentClosure extends Authenticator {

		private final EgMainAgent agent;

        EgMainAgentClosure (EgMainAgent agent) {
		this.agent = agent;
        }

        protected PasswordAuthentication getPasswordAuthentication () {
                return new PasswordAuthentication (EgMainAgent.proxyUsername, EgMainAgent.proxyPassword.toCharArray ());                        
        }
}
