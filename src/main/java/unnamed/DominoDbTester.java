/*
 * Passes its thread group, test name, agent, interval and process arguments unchanged to
 * EgHelperContext.
 */
package unnamed;

public class DominoDbTester extends EgHelperContext{

	public DominoDbTester(ThreadGroup grp, String testName, EgMainAgent eg_client,
								 String timeInt, String proc_name, Long num_proc){
		super(grp, testName, eg_client, timeInt, proc_name, num_proc);
	}
}
