/*
 * Sets up the aggregate test named EsxMemoryTest, keeping its measures for detailed diagnosis.
 */
package unnamed;

public class EsxMemoryAggTest extends EgAggregateTest
{
	public static void main(String args[])

	{

	}
	
	
	public EsxMemoryAggTest(String[] args)
	{
		super(args);
		testName="EsxMemoryTest";
		needToStoreMeasuresForDD=true;
    measureList = null;
	}
		

	

}
