/*
 * Passes its thread group, name, agent, test id, host and thread id unchanged to EgHelperContext.
 */
package unnamed;

public class OraProcessTester extends EgHelperContext
{
	public OraProcessTester(ThreadGroup tg, String threadName, EgMainAgent mainAgent,String testId, String targetHost, Long threadId) 
	{
		super(tg,threadName,mainAgent,testId,targetHost, threadId);
	}
}
