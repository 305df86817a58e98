/*
 * Supplies the same proxy user name and password, fixed at construction, to every java.net
 * authentication request that this authenticator answers once it is installed.
 */
package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class ApacheStatHelperClosure extends Authenticator
{
    private final ApacheStatHelper statHelper;
    private final String proxyUsrnam;
    private final String proxyPasswrd;

    ApacheStatHelperClosure(ApacheStatHelper statHelper, String proxyUsrnam, String proxyPasswrd)
    {
        this.statHelper = statHelper;
        this.proxyUsrnam = proxyUsrnam;
        this.proxyPasswrd = proxyPasswrd;
    }

    public PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(proxyUsrnam, proxyPasswrd.toCharArray());
    }    
}
