/*
 * Sets up an aggregate test over CtxDisconnectsTest with needToStoreMeasuresForDD on and
 * measureList null.
 */
package unnamed;

/**
 * Aggregate test for CtxDisconnectsTest.
 */
public class CtxDisconnectsAggTest extends EgAggregateTest
{
    public static void main(String args[])
    {
    }

    public CtxDisconnectsAggTest(String args[])
    {
        super(args);
        testName = "CtxDisconnectsTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }
}
