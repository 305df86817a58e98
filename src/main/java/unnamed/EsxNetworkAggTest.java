/*
 * Configures an aggregate test named EsxNetworkTest that stores measures for DD.
 */
package unnamed;

public class EsxNetworkAggTest extends EgAggregateTest {

	public static void main(String[] args) {
	}

	public EsxNetworkAggTest(String[] args) {
		super(args);
		testName = "EsxNetworkTest";
		needToStoreMeasuresForDD = true;
		measureList = null;
	}

}
