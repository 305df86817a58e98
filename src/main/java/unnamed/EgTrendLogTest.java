/*
 * Builds an alert log test from the same parameters, then flags it as a new dynamic-info test.
 */
package unnamed;

public class EgTrendLogTest extends EgAlertLogTest {
	
	private static String thisTest="EgTrendLogTest";
	
	public EgTrendLogTest(String params[]){
		super(params);
		
		isNewDynamicInfoTest = true;
	}
}
