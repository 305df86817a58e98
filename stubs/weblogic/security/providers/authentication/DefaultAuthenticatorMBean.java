// SKELETON
package weblogic.security.providers.authentication;

public class DefaultAuthenticatorMBean {
}
