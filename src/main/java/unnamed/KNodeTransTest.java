/*
 * Sets up a node test flagged as a new dynamic-info test and logs its setup; computeMeasures does
 * nothing.
 */
package unnamed;

import java.util.Hashtable;

public class KNodeTransTest extends NodeBase {

	public KNodeTransTest(String[] logArgs) {
		super(logArgs);
		this.isNewDynamicInfoTest = true;
		try {
			logger.info(logPrefix
					+ " KNodeTransTest initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix
					+ " Exception while initializing KNodeTransTest", e);
		}
	}

	public void computeMeasures(Hashtable jmxResult) {
	}
}
