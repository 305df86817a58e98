// Stand-in for the WebLogic Server security providers (weblogic.security.providers.authentication): not served by any registry; the default authentication provider.
package weblogic.security.providers.authentication;

import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.UserReaderMBean;

public interface DefaultAuthenticatorMBean extends AuthenticationProviderMBean, UserReaderMBean {
}
