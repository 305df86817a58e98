/*
 * Samples six schema counters of the object in obj for each instance and records one measure per
 * instance. When an agent is used, computeMeasures discovers instances locally. Otherwise perfmon
 * mode first needs checkNbt to yield an nbtName and then discovers instances on targetHost.
 * egPerfUtil is created on first need and reused until stopTest ends it. main keeps calling
 * computeMeasures with roughly 1024 ms pauses.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

		public class OSSsrchSchTest extends GenericTest {
			private final static String obj = "OSS Search Schema Plugin";
			
			private final static String[] counters = {"Aliases loaded",
											 "Aliases Mapped", 
											 "Duplicate aliases",
											 "Refresh count",
											 "Total Documents",
											 "Total properties processed"};
			
			private EgJNIUtil egPerfUtil = null;

			public OSSsrchSchTest(String[] args) {
				super(args);
				this.setMeasureCount(measureCount);
				isDynamicInfoTest = true;
			}
			
			public void computeMeasures(Hashtable props) {
				try {
				double derivedValues[][] = null;
				String[] instances = null;
				
				if (!meAgentless) {
					instances = EgJNIUtil.discoverInstances(obj);
					if (instances == null)
						return; 
					if (egPerfUtil == null) {
						egPerfUtil = new EgJNIUtil();
					}
					derivedValues = egPerfUtil.getCounterValue(obj, instances, counters);
				} else {
					if (isPerfmon) {
						checkNbt(); //To check for NetBios name
						 // A missing NetBIOS name ends the cycle after stopping any existing
						 // collector.
						 if (nbtName == null) {
							 System.out.println("Failed to get NbtName for " + targetHost);
							 stopTest();
							 return;
						 }
						instances = EgJNIUtil.discoverPdhInstances(obj,targetHost);
						if (instances == null) {
							return;
						}
						if (egPerfUtil == null) {
							EgJNIUtil.isHostAvailable(nbtName);
							egPerfUtil = new EgJNIUtil();
						}
						if (egPerfUtil != null) {
							derivedValues = egPerfUtil.getCounterValue(obj, instances, counters, targetHost, "perfmon");
						}										
						}
					}
					
					// Agentless runs without perfmon never fill derivedValues, so they stop the
					// collector here.
					if (derivedValues == null) {
						stopTest();
					} else {
						// Each instance name is paired with row i of the counter values.
						for (int i = 0; i < instances.length; i++) {
							int measureCount = derivedValues[i].length;
							ArrayList newMnames = new ArrayList();
							for (int j = 0; j < measureCount; j++) {
								newMnames.add(new Double(derivedValues[i][j]));
							}
							addNewMeasure(instances[i], newMnames);
					}
				}
				} catch (Exception ex) {
					logToErrorFile("Error :","in " + entity, ex.toString());
					ex.printStackTrace();
				}
			}
			
			/**
			 * Resets egPerfUtil so a later cycle builds a new collector.
			 */
			public void stopTest() {
				if(egPerfUtil != null) {
					egPerfUtil.stop();
					egPerfUtil = null;
				}
			}
			
			public static void main(String args[]) {		
				OSSsrchSchTest test = new OSSsrchSchTest(args);
					while(true) {
					Hashtable props = new Hashtable();
					test.computeMeasures(props);
				try {
					Thread.sleep(1024);
					} catch(Exception ex) {
					}
				}
			}	
		}
