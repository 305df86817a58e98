/*
 * Helper context that passes its thread group, id, agent, files and busy count straight to the
 * superclass.
 */
package unnamed;

public class SybResponseTester extends EgHelperContext {

	public SybResponseTester(ThreadGroup tg, String helperId, EgMainAgent ma, String configFile, String linkFile, Long busy_count) {
		super(tg, helperId, ma, configFile, linkFile, busy_count);
	}

}
