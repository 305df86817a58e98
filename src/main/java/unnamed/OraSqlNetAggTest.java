/*
 * Aggregate form of the SQL*Net test that stores measures for detailed diagnosis.
 */
package unnamed;

public class OraSqlNetAggTest extends EgAggregateTest
{
    public OraSqlNetAggTest (String[] args)
    {
        super (args);
        testName = "OraSqlNetTest";
		needToStoreMeasuresForDD = true;
		
		measureList = null;
    }

	public static void main(String args[]) {}

}
