package unnamed;

/***
* This class is needed to define the test to be used for configuring
* measures of CtxConnectionTest for dynamic drill down.
*/

public class CtxConnectionAggTest extends EgAggregateTest {

	public static void main(String[] args){
	
	}

	public CtxConnectionAggTest(String [] params) {
		super(params);
		// Aggregates the measures of CtxConnectionTest and keeps them for drilldown.
		testName = "CtxConnectionTest";
		needToStoreMeasuresForDD = true;
		measureList = null;
	}
}
