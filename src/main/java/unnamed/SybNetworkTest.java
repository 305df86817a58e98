/*
 * Reports the network statistics returned by the inherited getNetworkStats as this test's five
 * declared measures, and adds nothing for a run in which that call returns null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class SybNetworkTest
 * 
 */
public class SybNetworkTest extends EgSybaseTest {

	
	private static final int measureCount = 5;
	private static final String testName = "NetworkTest";

	/**
	 * constructor
	 * 
	 */
	public SybNetworkTest(String[] commandline) {
		super(commandline, testName);
		setMeasureCount(measureCount); // when there are 5 measures

	}// end constructor


	 public void computeMeasures(Hashtable measureTable) {
		 
		 ArrayList valueList = null;
		 valueList = getNetworkStats();
		 if(valueList != null)
		 {
			 addNewMeasure(valueList);
		 }
	 }
	 
}// end SybNetworkTest
