/*
 * Alert-log test variant that marks itself as a new dynamic-info test.
 */
package unnamed;

public class EgErrorLogTest extends EgAlertLogTest
{
	private static String thisTest="EgErrorLogTest";

	public EgErrorLogTest(String args[])
	{
		super(args);
		isNewDynamicInfoTest=true;
	}
}
