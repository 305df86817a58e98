/*
 * Configures an aggregate test named EsxDiskUsageTest with no preset measure list and
 * needToStoreMeasuresForDD set.
 */
package unnamed;

public class EsxDiskUsageAggTest extends EgAggregateTest
{
    public static void main(String args[])
    {

    }

    public EsxDiskUsageAggTest(String args[])
    {
        super(args);
        testName            = "EsxDiskUsageTest";
        measureList         = null;
        needToStoreMeasuresForDD= true;
    }
}
