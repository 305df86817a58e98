// SKELETON
package weblogic.management.security.authentication;

public class UserLockoutManagerMBean {
}
