// Stand-in for the WebLogic Server management API (weblogic.management.security.authentication): not served by any registry; lists the users of an authentication provider through a cursor.
package weblogic.management.security.authentication;

public interface UserReaderMBean {

	public String listUsers(String nameWildcard, int maximumToReturn);

	public boolean haveCurrent(String cursor);

	public String getCurrentName(String cursor);

	public void advance(String cursor);
}
