/*
 * Passes its thread group, name, agent, credentials and lock time straight to EgHelperContext.
 */
package unnamed;

public class NetworkTrafficTester extends EgHelperContext
{

public NetworkTrafficTester(ThreadGroup tg, String name, EgMainAgent mainAgent_, String user, String password, Long lockTime_)
{
	super(tg, name, mainAgent_, user, password, lockTime_);
}

}
