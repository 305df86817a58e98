/*
 * Configures an aggregate test named OraCursorTest that stores measures for detailed diagnosis.
 * main does nothing.
 */
package unnamed;

public class OraCursorAggTest extends EgAggregateTest {

	public OraCursorAggTest(String[] args) {
		super(args);
		testName = "OraCursorTest";
		needToStoreMeasuresForDD = true;
		measureList = null;
	}
	
	public static void main(String[] args) {
	}
}
