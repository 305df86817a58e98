/*
 * Configures an aggregate test named MsSqlDatabaseTest, setting needToStoreMeasuresForDD and
 * clearing measureList; main does nothing.
 */
package unnamed;

public class MsSqlDatabaseAggTest extends EgAggregateTest
{
    public MsSqlDatabaseAggTest(String[] args)
    {
        super(args);
        testName = "MsSqlDatabaseTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }
    public static void main(String[] args)
    {
    }
}
