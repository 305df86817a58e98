/*
 * Passes its thread group, host, agent and test identity unchanged to EgHelperContext.
 */
package unnamed;

public class MsmqTester extends EgHelperContext {

	public MsmqTester(ThreadGroup threadGroup, String hostName, EgMainAgent agent,
			String testName, String testType, Long testId) {
		super(threadGroup, hostName, agent, testName, testType, testId); 
	}

}
