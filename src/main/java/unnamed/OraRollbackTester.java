/*
 * Passes its thread group, name, agent, parameter, test name and status straight to
 * EgHelperContext.
 */
package unnamed;

public class OraRollbackTester extends EgHelperContext{
	public OraRollbackTester(ThreadGroup grp, String tname, EgMainAgent mainObj, String param, String testName, Long status){
		super(grp, tname, mainObj, param, testName, status);
	}	
}
