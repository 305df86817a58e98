/*
 * Reads two credential counters of the object in obj for every instance through EgJNIUtil and adds
 * one measure per instance. computeMeasures uses local discovery when an agent is used, or remote
 * PDH discovery on targetHost in perfmon mode once checkNbt has set nbtName. egPerfUtil is built
 * on first use and kept until stopTest stops and clears it. Unlike its siblings, main runs a
 * single cycle and exits.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

		public class OSSsrchStoreCreTest extends GenericTest {
			private final static String obj = "OSS Secure Store Credentials";
			
			private final static String[] counters = {"Credentials retrieved per second",
										 "Credentials set per second"};
			
			private EgJNIUtil egPerfUtil = null;

			public OSSsrchStoreCreTest(String[] args) {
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
						 // Without a NetBIOS name the collector is stopped and no measures are
						 // added.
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
					
					// A null result stops the collector, and agentless runs without perfmon always
					// end here.
					if (derivedValues == null) {
						stopTest();
					} else {
						// Row i of derivedValues supplies the values stored for instances[i].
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
			
			public void stopTest() {
				if(egPerfUtil != null) {
					egPerfUtil.stop();
					egPerfUtil = null;
				}
			}
			
			/**
			 * Runs computeMeasures once, with an empty table, and does not loop.
			 */
			public static void main(String args[]) {		
				OSSsrchStoreCreTest test = new OSSsrchStoreCreTest(args);
				Hashtable props = new Hashtable();
				test.computeMeasures(props);
			}	
		}
