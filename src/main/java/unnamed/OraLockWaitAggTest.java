/*
 * Aggregate test named OraLockWaitTest; it keeps measures for detailed diagnosis and starts with
 * no measure list.
 */
package unnamed;

public class OraLockWaitAggTest extends EgAggregateTest  {
public static void main(String[] args) {
	
	}
//constructor
	public OraLockWaitAggTest(String[] aRgS) {
		super( aRgS);
		testName = "OraLockWaitTest";   
		needToStoreMeasuresForDD = true;
		measureList=null;
	}
}
