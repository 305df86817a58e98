/*
 * Sets up an aggregate test named MsSqlLockTest, turning on needToStoreMeasuresForDD and setting
 * measureList to null.
 */
package unnamed;

public class MsSqlLockAggTest extends EgAggregateTest {

    public static void main(String[] args) {
    }

    public MsSqlLockAggTest(String[] params) {
        super(params);
        testName = "MsSqlLockTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }
}
