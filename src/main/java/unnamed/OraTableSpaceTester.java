/*
 * Passes all six constructor arguments unchanged to EgHelperContext and adds nothing of its own.
 */
package unnamed;

public class OraTableSpaceTester extends EgHelperContext {

	public OraTableSpaceTester(ThreadGroup thrdGrp, String errorFlName, EgMainAgent agent, String procName, String procParam, Long lastRunIndex) {
		super(thrdGrp, errorFlName, agent, procName, procParam, lastRunIndex);
	}
}
