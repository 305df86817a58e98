/*
 * Alert-log test whose isNewDynamicInfoTest flag is set only after the superclass constructor
 * returns.
 */
package unnamed;

public class EgCleanupLogTest extends EgAlertLogTest {
	private static String thisTest = "EgCleanupLogTest";

	public EgCleanupLogTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
	}
}
