/*
 * Sets the aggregate's testName to WebServerTest, turns on storing measures for DD and clears
 * measureList.
 */
package unnamed;

public class WebServerAggTest extends EgAggregateTest{

	public static void main(String[] args) {

	}

	
	public WebServerAggTest(String[] args) {

		super(args);
		testName = "WebServerTest";
		needToStoreMeasuresForDD = true;
		measureList = null;
	}
}
