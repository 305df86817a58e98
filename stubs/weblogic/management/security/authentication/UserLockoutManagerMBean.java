// Stand-in for the WebLogic Server management API (weblogic.management.security.authentication): not served by any registry; the lockout counts of a realm and its users.
package weblogic.management.security.authentication;

import weblogic.management.WebLogicMBean;

public interface UserLockoutManagerMBean extends WebLogicMBean {

	public long getInvalidLoginAttemptsTotalCount();

	public long getInvalidLoginUsersHighCount();

	public long getLockedUsersCurrentCount();

	public long getLoginAttemptsWhileLockedTotalCount();

	public long getUnlockedUsersTotalCount();

	public long getUserLockoutTotalCount();

	public boolean isLockedOut(String userName);

	public long getLoginFailureCount(String userName);

	public long getLastLoginFailure(String userName);
}
