/*
 * Sets up an aggregate test under the name "MsSqlSessionTest" that stores measures for drill-down,
 * with no measure list.
 */
package unnamed;

public class MsSqlSessionAggTest  extends EgAggregateTest{
	
	public static void main(String[] args) {
	}
	
	public MsSqlSessionAggTest(String[] params) {
		super(params);
		testName = "MsSqlSessionTest";
		needToStoreMeasuresForDD = true;
		measureList = null;
	}
}
