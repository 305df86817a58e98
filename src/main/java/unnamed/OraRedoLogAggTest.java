/*
 * Aggregate test that runs under the name OraRedoLogTest, with measures stored for drill-down and
 * no measure list.
 */
package unnamed;

public class OraRedoLogAggTest extends EgAggregateTest
{
	
	public OraRedoLogAggTest(String[] args)
	{
		super(args);
		
		testName = "OraRedoLogTest";
		needToStoreMeasuresForDD = true;
	    measureList = null;
	}
	
	public static void main(String []args)
	{
		
	}
}
