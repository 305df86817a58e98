/*
 * Aggregate test whose constructor sets testName to OraSessionTest, stores measures for drill-down
 * and clears measureList.
 */
package unnamed;

public class OraSessionAggTest extends EgAggregateTest
{


    public OraSessionAggTest(String[] args)
    {

        super(args);

        testName = "OraSessionTest";
        needToStoreMeasuresForDD = true;
        measureList = null;

    }


    public static void main(String args[])
    {
    }

}
