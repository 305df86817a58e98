/*
 * Sets up the aggregate test for DiskSpaceTest, keeping measures for detail diagnosis and with no
 * measure list.
 */
package unnamed;

public class DiskSpaceAggTest extends EgAggregateTest {


    public DiskSpaceAggTest(String[] ipData) {
        super(ipData);
        testName = "DiskSpaceTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }

    public static void main(String []args) {

    }
}
