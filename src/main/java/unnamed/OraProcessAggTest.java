package unnamed;

/**
 * Aggregate test for OraProcessTest; stores its measures for drill-down.
 */

public class OraProcessAggTest extends EgAggregateTest
{

	/**
	 * This aggregate test does nothing when run on its own.
	 */
	public static void main(String[] args)
		{
		}

	public OraProcessAggTest(String[] args)
		{
			super( args );
			testName = "OraProcessTest";
			// Measures are stored for drill-down under the OraProcessTest name.
			needToStoreMeasuresForDD = true;
			measureList = null;
		}


}
