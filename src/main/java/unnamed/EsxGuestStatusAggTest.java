/*
 * Aggregate test named EsxGuestStatusTest that stores measures for detailed diagnosis, with no
 * fixed measure list.
 */
package unnamed;

public class EsxGuestStatusAggTest extends EgAggregateTest {

	public static void main(String[] args) {
	}
	
	
	public EsxGuestStatusAggTest(String[] args	) {
		super(args);
		testName = "EsxGuestStatusTest";
		needToStoreMeasuresForDD = true;	
		measureList = null;
	}
	
}
