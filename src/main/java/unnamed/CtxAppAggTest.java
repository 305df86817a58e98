package unnamed;

	/**
	* Aggregates the measures of CtxAppTest.
	*/

	public class CtxAppAggTest extends EgAggregateTest {
	public static void main(String args[]){

	}	

	public CtxAppAggTest(String[] _args) {
		super(_args);
		testName = "CtxAppTest"; // This is the name of the test for which the aggregation has to happen
		needToStoreMeasuresForDD = true;
		measureList = null;
	}
}
