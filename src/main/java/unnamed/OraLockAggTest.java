/*
 * Sets up an aggregate test for OraLockTest whose measures are kept for detailed diagnosis; main
 * does nothing.
 */
package unnamed;

public class OraLockAggTest extends EgAggregateTest
{

    public OraLockAggTest(String args[])
    {
        super(args);
        testName = "OraLockTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }

    public static void main(String args[])
    {
    }
}
