/*
 * Thread context for network tests that passes every construction argument unchanged to
 * EgHelperContext.
 */
package unnamed;

public class NetworkTester extends EgHelperContext {

	public NetworkTester(
		ThreadGroup parent,
		String threadName,
		EgMainAgent mainAgent,
		String dir,
		String sn,
		Long jobStartTime) {

		super(parent, threadName, mainAgent, dir, sn, jobStartTime);
	}
}
