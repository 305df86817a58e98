/*
 * Reports changes in CouchDB shared-cache figures (frames used, frames total, used percentage),
 * read from "DB_Shared_Cache" under "Status_Metrics". The previous sample is kept in prevList. The
 * first sample reports -5 for every measure; later samples report perSecCalc(getDiff(current,
 * previous)) for each value. Null data reports -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBShrCachtest extends CouchDBBase {

	/**
	 * Previous three-value sample; empty until the first successful read.
	 */
	public ArrayList prevList = new ArrayList();

	public CouchDBShrCachtest(String[] args) {
		super(args);
	}

	public void debugComputeMeasures(Hashtable mdata, boolean debugMode) {
		String METHOD = "[debugComputeMeasures] ";
		Hashtable metricsHashtable = new Hashtable();
		ArrayList cacheList = new ArrayList();

		try {
			collectCouchDbMetrics();
			
			ArrayList currList = new ArrayList();
			Hashtable dataHashtable = new Hashtable();
			dataHashtable = getData(reportingName + ":" + targetHost + ":" + portNo);
			if (dataHashtable == null) {
				ArrayList tmplist = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					tmplist.add(new Double(-1));
				}
				addNewMeasure(tmplist);
				putErrorMessageToLogfile(METHOD + " Data from getData() is null");
				return;
			}

			if (dataHashtable != null && dataHashtable.size() > 0) {
				if (dataHashtable.containsKey("Status_Metrics")) {
					Hashtable dbStatusHashtable = new Hashtable();
					dbStatusHashtable = (Hashtable) dataHashtable.get("Status_Metrics");
					if (dbStatusHashtable != null && dbStatusHashtable.size() > 0) {
						if (dbStatusHashtable.containsKey("DB_Shared_Cache")) {
							cacheList = (ArrayList) dbStatusHashtable.get("DB_Shared_Cache");
						}

					}
				}
				// Outside the "Status_Metrics" check, but cacheList stays empty when that key or
				// "DB_Shared_Cache" is missing, so this branch is skipped.
				if (cacheList != null && cacheList.size() > 0) {
					// Positions 0, 1, 2 are frames used, frames total and used percentage, each as
					// a Double.
					double  dbFramesUsed =  ((Double) cacheList.get(0)).doubleValue();
					double  dbFramesTotal =  ((Double) cacheList.get(1)).doubleValue();
					double  dbFramesUsedPct =  ((Double) cacheList.get(2)).doubleValue();

					currList.add(new Double(dbFramesUsed));
					currList.add(new Double(dbFramesTotal));
					currList.add(new Double(dbFramesUsedPct));

				}

			}

			printOut(" currList :" + currList);
			printOut(" prevList :" + prevList);
			if (currList != null && currList.size() > 0) {
				if (prevList != null && prevList.size() > 0) {
						//Previous List
						double  pdbFramesUsed	=  ((Double) prevList.get(0)).doubleValue();
						double  pdbFramesTotal	=  ((Double) prevList.get(1)).doubleValue();
						double  pdbFramesUsedPct	=  ((Double) prevList.get(2)).doubleValue();
						//Current List
		                double  cdbFramesUsed	=  ((Double) currList.get(0)).doubleValue();
		                double  cdbFramesTotal	=  ((Double) currList.get(1)).doubleValue();
		                double  cdbFramesUsedPct	=  ((Double) currList.get(2)).doubleValue();


		                // All three values are handled the same way, the percentage included: the
		                // difference from the last sample goes through perSecCalc.
		                double  dbFramesUsed	=  perSecCalc(getDiff(cdbFramesUsed,pdbFramesUsed));
		                double  dbFramesTotal	=  perSecCalc(getDiff(cdbFramesTotal,pdbFramesTotal));
		                double  dbFramesUsedPct	=  perSecCalc(getDiff(cdbFramesUsedPct,pdbFramesUsedPct));
						
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(dbFramesUsed));
						measureList.add(new Double(dbFramesTotal));
						measureList.add(new Double(dbFramesUsedPct));

						// In debug mode the values are only printed; prevList still advances.
						if (!debugMode)
							addNewMeasure(measureList);

						printOut(METHOD + " measureList :" + measureList);

					}  else  {
							// No earlier sample, so -5 marks every measure until a baseline
							// exists.
							ArrayList tmplist = new ArrayList();
							for (int i = 0; i < measureCount; i++)
							{
								    tmplist.add(new Double(-5));
							}
							addNewMeasure(tmplist);
				}
                   
             }

			// Stored even when empty, so after a cycle with no cache data the next sample reports
			// -5 again. An exception skips this and keeps the old baseline.
			prevList = (ArrayList) currList.clone();

		} catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile(METHOD + " Exception while uploading targetHost:" + reportingName + ":" + targetHost
					+ ":" + portNo + e.toString());
		}
	}

	@Override
	public void computeMeasures(Hashtable mdata) {
		debugComputeMeasures(mdata, false);
	}

	public static void main(String[] args) {
		boolean dryRun = true;
		CouchDBShrCachtest couchdbShrCachtest = new CouchDBShrCachtest(args);
		int loop = 0;
		while (true) {
			loop++;
			try {
				// 3 s pause between dry runs so deltas span a real interval.
				Thread.sleep(3000);
			} catch (Exception e) {

			}
			couchdbShrCachtest.debugComputeMeasures(new Hashtable(), dryRun);
		}
	}

}
