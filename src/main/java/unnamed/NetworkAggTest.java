/*
 * Aggregates the measures of the test named NetworkTest, keeping them for detailed diagnosis, with
 * measureList left null.
 */
package unnamed;

/*
 * Aggregate measures of NetworkTest.
 */
public class NetworkAggTest extends EgAggregateTest {

	public static void main(String[] args) {
	}

	public NetworkAggTest(String[] entityInfo) {

		super(entityInfo);
		testName = "NetworkTest";
		needToStoreMeasuresForDD = true;
		measureList = null;
	}

	

}
