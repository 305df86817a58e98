package unnamed;

public class MsSqlLatchAggTest extends EgAggregateTest
{
	public static void main(String[] args) 
	{
	}

	/**
	 * Class Constructor
	 */
	public MsSqlLatchAggTest(String[] args)
	{
		super(args);
		// The value is the test name, without the Agg suffix of this class.
		testName = "MsSqlLatchTest";	// should be the test name
		// Measures are kept so the drill-down classes can use them.
		needToStoreMeasuresForDD = true;	// store the measures for drill down
		measureList = null;
	}
}
