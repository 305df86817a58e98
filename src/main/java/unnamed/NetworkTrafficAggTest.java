/*
 * Aggregate test named NetworkTrafficTest that sets needToStoreMeasuresForDD and clears
 * measureList; its main does nothing.
 */
package unnamed;

public class NetworkTrafficAggTest extends EgAggregateTest {

    public static void main(String[] args) {
    }

    public NetworkTrafficAggTest(String[] args) {
        super(args);

        testName = "NetworkTrafficTest";

        needToStoreMeasuresForDD = true;

	measureList = null;
    }
}
