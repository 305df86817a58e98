/*
 * Configures an aggregate test named EsxCpuSummaryTest that sets needToStoreMeasuresForDD and
 * clears measureList.
 */
package unnamed;

public class EsxCpuSummaryAggTest extends EgAggregateTest {

	public static void main(String[] args) {

	}
	
	public EsxCpuSummaryAggTest(String args[]) {
        super(args);
        testName = "EsxCpuSummaryTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }
}
