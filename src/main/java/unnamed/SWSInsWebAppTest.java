/*
 * Turns the per-web-app value lists from getWebAppMetrics into nine measures per app, keyed by
 * virtual server and URI. Five of the values are running counts, reported as differences from the
 * previous run's values kept in lastData; the other four are reported as read. When no data
 * arrives or an exception is thrown, one unkeyed row of nine values of -5 is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSInsWebAppTest extends SWSInsVirtualServerTest {
	/**
	 * Cleared only after a run that handles every app without an exception; while it is true, no
	 * baseline is read.
	 */
	private boolean isFirstTime = true;
	
	public ArrayList webappInfo = null;

	/**
	 * Maps each app key to five counts saved as strings by the previous run.
	 */
	private Hashtable lastData = null;

	public SWSInsWebAppTest(String[] args) {
		super(args);
		setMeasureCount(9);
		lastData=new Hashtable();
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dataPointInfo){
		try{
			ArrayList values = null;
			ArrayList webAppData = getWebAppMetrics(dataPointInfo);
			if(webAppData == null || webAppData.size() == 0){
				//Here we are setting default value to -5 for all metrics
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				addNewMeasure(measures);
				return;
			}
			for(int m=0;m<webAppData.size();m++){
				values = new ArrayList();
				int countOfLastSessions = 0;
				int countOfLastEJBs = 0;
				int countOfLastActiveReqs = 0;
				int countOfLastInvocations = 0;
				int countOfLastEJBLoadCount = 0;
				webappInfo = (ArrayList) webAppData.get(m);
				if(webappInfo.size() == 0){
					continue;
				}
				// key is "<virtual server>-<webapp uri>"
				String uniqueKey = webappInfo.get(10).toString() + "-" + webappInfo.get(11).toString();
				ArrayList valuesFromHashTable = null;
				if(!isFirstTime){
					// restore the values saved for this webapp on the previous run
					if(lastData != null && lastData.size()!=0){
						valuesFromHashTable = (ArrayList) lastData.get(uniqueKey);
						if(valuesFromHashTable != null && valuesFromHashTable.size()!=0){
							countOfLastSessions = Integer.parseInt(valuesFromHashTable.get(0).toString());
							countOfLastEJBs = Integer.parseInt(valuesFromHashTable.get(1).toString());
							countOfLastActiveReqs = Integer.parseInt(valuesFromHashTable.get(2).toString());
							countOfLastInvocations = Integer.parseInt(valuesFromHashTable.get(3).toString());
							countOfLastEJBLoadCount = Integer.parseInt(valuesFromHashTable.get(4).toString());
						}
					}
				}
				// Deltas need a stored entry for this key, so an app first seen after the first
				// run gets -5 for its five delta measures until its next run.
				boolean hasBaseline = valuesFromHashTable != null && valuesFromHashTable.size()!=0;
				// Index 0 is never read. Indices 1 to 9 are parsed as int, so a non-numeric or
				// out-of-range value throws NumberFormatException and sends the run to the catch.
				int metric1 = Integer.parseInt(webappInfo.get(1).toString());
				if(hasBaseline){
					// Example: index 1 read as 55 with 40 saved gives 15.
					values.add(new Double (metric1-countOfLastEJBs) );
				}
				else{
					values.add(new Double (-5) );
				}
				int metric1Saved = metric1;
				int metric2 = Integer.parseInt(webappInfo.get(2).toString());
				if(hasBaseline){
					values.add(new Double (metric2-countOfLastInvocations) );
				}
				else{
					values.add(new Double (-5) );
				}
				int metric2Saved = metric2;
				int metric3 = Integer.parseInt(webappInfo.get(3).toString());
				if(hasBaseline){
					values.add(new Double (metric3-countOfLastEJBLoadCount) );
				}
				else{
					values.add(new Double (-5) );
				}
				int metric3Saved = metric3;
				int metric4 = Integer.parseInt(webappInfo.get(4).toString());
				// Indices 4, 5, 8 and 9 are reported as read and are not saved.
				values.add(new Double (metric4) );
				int metric5 = Integer.parseInt(webappInfo.get(5).toString());
				values.add(new Double (metric5) );
				int metric6 = Integer.parseInt(webappInfo.get(6).toString());
				if(hasBaseline){
					values.add(new Double (metric6-countOfLastActiveReqs) );
				}
				else{
					values.add(new Double (-5) );
				}
				int metric6Saved = metric6;
				int metric7 = Integer.parseInt(webappInfo.get(7).toString());
				if(hasBaseline){
					values.add(new Double (metric7-countOfLastSessions) );
				}
				else{
					values.add(new Double (-5) );
				}
				int metric7Saved = metric7;
				int metric8 = Integer.parseInt(webappInfo.get(8).toString());
				values.add(new Double (metric8) );
				int metric9 = Integer.parseInt(webappInfo.get(9).toString());
				values.add(new Double (metric9) );
				// The saved order must match the restore order above: position 0 holds index 7, 1
				// holds index 1, 2 holds index 6, 3 holds index 2 and 4 holds index 3.
				valuesFromHashTable=new ArrayList();

				valuesFromHashTable.add(metric7Saved+"");
				valuesFromHashTable.add(metric1Saved+"");
				valuesFromHashTable .add(metric6Saved+"");
				valuesFromHashTable .add(metric2Saved+"");
				valuesFromHashTable .add(metric3Saved+"");

				lastData.put(uniqueKey,valuesFromHashTable);
				System.out.println("SWSInsWebAppTest = "+uniqueKey+" "+values);
				addNewMeasure(uniqueKey, values);
			}
			// Runs that return early with no data or that throw leave this true.
			isFirstTime = false;
		}catch(Exception ex){
			// Rows already added for earlier apps are not withdrawn; the row of nine values of -5
			// follows them.
			ex.printStackTrace();
			//Here we are setting default value to -5 for all metrics
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			System.out.println("SWSInsWebAppTest = "+measures);
			addNewMeasure(measures);
		}
	}

}
