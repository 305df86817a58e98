/*
 * Passes thread group, test id, agent reference, host names and interval unchanged to its
 * superclass constructor.
 */
package unnamed;

public class OraDataFileTester extends EgHelperContext {

	public OraDataFileTester(ThreadGroup tGroup, String testId, EgMainAgent engMainRef, String host, String hostname, Long exec_inttime )
	{
		super(tGroup, testId, engMainRef, host, hostname, exec_inttime);
    }

}
