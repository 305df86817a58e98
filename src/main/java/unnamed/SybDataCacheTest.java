package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**	This test is responsible for monitoring the data cache in target server.
*/
public class SybDataCacheTest extends EgSybaseTest {

	/**	The number of measures this test handles.
	*/
	private static final int measureCount = 7;

	/** The name of the test.
	*/
	private static final String testName = "DataCacheTest";

	/** The caches hashtable */
	public Hashtable ht_caches = new Hashtable();

	/** The last execution time of each cache */
	public Hashtable ht_lastExecTime = new Hashtable();

	/** Constructor that passes the measureCount and testName to
		EgSybaseTest.
		@param args The test arguments.
	*/
	public SybDataCacheTest(String[] args) {
		// The superclass receives testName so each instance reports under the fixed name
		// "DataCacheTest".
		super(args, testName);
		setMeasureCount(measureCount);
	}
	
	/** Computes the measures (values) that this test is used to 
		monitor and adds them to the parent class, EgTest.
		@param props	This parameter is not used.
	*/
	public void computeMeasures(Hashtable props) {
		// Get the data cache stats per cache name.
		Hashtable ht = getDataCacheStats();
		// A null or empty stats table means nothing is reported for this run, not a row of -1
		// values.
		if (ht == null || ht.size() == 0)
			return;

		Enumeration cacheNames = ht.keys();
		String cacheNameStr = "";
		while (cacheNames.hasMoreElements()) {
			cacheNameStr = (String)cacheNames.nextElement();
			ArrayList mlist = (ArrayList)ht.get(cacheNameStr);
			if (mlist != null) {
				// A short list is replaced whole, not padded, so every reported cache always has
				// exactly measureCount values; a list of 5 becomes seven -1 values.
				if (mlist.size() < measureCount)  {
					// Insert -1 in the list.
					mlist = new ArrayList(measureCount);
					for (int i=0; i<measureCount;i++) { mlist.add(new Double(-1)); }
				}
			} else {
				// Insert -1 in the list.
				mlist = new ArrayList(measureCount);
				// A cache with no list still gets a measures block, filled with -1 for all seven
				// measures.
				for (int i=0; i<measureCount;i++) {
					mlist.add(new Double(-1));
				}
			}
			// Add measures block for the cache entity
			addNewMeasure(cacheNameStr, mlist);
		}
	}
}
