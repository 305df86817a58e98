// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; one execute thread of a server.
package weblogic.management.runtime;

public interface ExecuteThread {

	public String getName();
}
