/*
 * Helper context whose one constructor passes thread group, test name, agent, hosts and interval
 * to EgHelperContext.
 */
package unnamed;

public class OraSqlNetTester extends EgHelperContext {

    public OraSqlNetTester(ThreadGroup tg, String testname, EgMainAgent theAgent, String targetHost,String targetProbeAddress, Long interval  ) 
    {
    	super(tg, testname, theAgent, targetHost, targetProbeAddress, interval);
    }	
}
