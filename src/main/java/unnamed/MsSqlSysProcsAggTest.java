/*
 * Aggregate test bound to MsSqlSysProcsTest, with needToStoreMeasuresForDD set and no measure
 * list.
 */
package unnamed;

public class MsSqlSysProcsAggTest extends EgAggregateTest
{
    public static void main(String[] argv) {

    }

    public MsSqlSysProcsAggTest(String [] argv)
    {
	super(argv);
        testName = "MsSqlSysProcsTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }

}
