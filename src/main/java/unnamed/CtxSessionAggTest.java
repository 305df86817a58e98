/*
 * Sets up an aggregate test over CtxSessionTest, with needToStoreMeasuresForDD set and measureList
 * cleared.
 */
package unnamed;

public class CtxSessionAggTest extends EgAggregateTest {

	public CtxSessionAggTest(String[] saLinkInfo) {
		super(saLinkInfo);
		testName = "CtxSessionTest";
		needToStoreMeasuresForDD = true;
		measureList = null;
    }

	public static void main(String[] args) {
	}

}
