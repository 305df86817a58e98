/*
 * Collects four crawl-related counters of the object named in obj for each instance and stores one
 * measure per instance. computeMeasures discovers instances either locally, when an agent is used,
 * or on targetHost over PDH in agentless perfmon mode once checkNbt has produced an nbtName. One
 * EgJNIUtil in egPerfUtil is built lazily and shared by later calls until stopTest stops it and
 * sets it to null. main reruns computeMeasures about once per 1024 ms forever.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

		public class OSSsrchGatherTest extends GenericTest {
			private final static String obj = "OSS Search Gatherer Databases";
			
			private final static String[] counters = {"Documents in the crawl history",
										 "Documents in the crawl queue",
										 "Links Waiting to be processed",
										 "Links processed"};
			
			private EgJNIUtil egPerfUtil = null;
			
			public OSSsrchGatherTest(String[] args) {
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
						 // Without a NetBIOS name the collector is stopped and the cycle ends with
						 // no measures.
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
					
					// A null result, including agentless runs without perfmon, stops the collector
					// for this cycle.
					if (derivedValues == null) {
						stopTest();
					} else {
						for (int i = 0; i < instances.length; i++) {
							int measureCount = derivedValues[i].length;
							ArrayList newMnames = new ArrayList();
							// Values are boxed in the order each row returns them and added under
							// that instance's name.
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
			 * Stops and drops the shared collector so the next cycle builds a new one.
			 */
			public void stopTest() {
				if(egPerfUtil != null) {
					egPerfUtil.stop();
					egPerfUtil = null;
				}
			}
			
			public static void main(String args[]) {		
				OSSsrchGatherTest test = new OSSsrchGatherTest(args);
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
