/*
 * Reads eight counters of the object named in obj for every discovered instance through EgJNIUtil
 * and records each instance's values as a new measure. With an agent, instances are discovered
 * locally. Agentless perfmon first needs checkNbt to produce an nbtName and then discovers
 * instances on targetHost. egPerfUtil is created on first use and reused across calls until
 * stopTest stops and clears it. main repeats computeMeasures about every 1024 ms without end.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

		public class OSSsrchArcTest extends GenericTest {
			private final static String obj = "OSS Search Archival Plugin";
			private final static String[] counters = {"Queues Committing",
											"Queues Waiting", 
											"Queues Filtering",
											"Queues Available",
											"Bulk Insert Sessions", 
											"Retried documents",
											"Blocked documents",
											"Total documents"};
			
			private EgJNIUtil egPerfUtil = null;
		
			public OSSsrchArcTest(String[] args) {
				super(args);
				this.setMeasureCount(measureCount);
				isDynamicInfoTest = true;
			}
			
			public void computeMeasures(Hashtable props) {
				try {
				double derivedValues[][] = null;
				String[] instances = null;

				// Agent-based polling returns without stopping anything when no instances are
				// found.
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
					
					// Agentless collection without perfmon leaves derivedValues null, so it
					// reaches stopTest too.
					if (derivedValues == null) {
						stopTest();
					} else {
						// Reads one row of derivedValues per instance; the row's length sets how
						// many values that measure gets.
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
			 * Clearing the field after stop() makes the next computeMeasures create a fresh
			 * EgJNIUtil.
			 */
			public void stopTest() {
				if(egPerfUtil != null) {
					egPerfUtil.stop();
					egPerfUtil = null;
				}
			}
			
			public static void main(String args[]) {		
				OSSsrchArcTest test = new OSSsrchArcTest(args);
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
