/*
 * EgHelperContext subclass that adds nothing, passing every constructor argument, including
 * timeout, straight to its parent.
 */
package unnamed;

public class WsLocalTxTester extends EgHelperContext
{
	public WsLocalTxTester(ThreadGroup threadGroup, String threadName, 
				EgMainAgent mainAgent, String configFileName, String outputAreaName, Long timeout)
	{
		super(threadGroup, threadName, mainAgent, configFileName, outputAreaName,timeout);
	}
}
