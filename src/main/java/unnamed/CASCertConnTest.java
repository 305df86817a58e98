/*
 * Reads the Windows performance counter "Active connections" for every instance of the
 * Certification Authority Connections object and records one measure per instance. computeMeasures
 * either queries the local machine directly or, in agentless perfmon mode, first resolves the
 * target's NetBIOS name and then queries that host remotely. The native helper in egPerfUtil is
 * created lazily and reused across runs. stopTest releases it whenever discovery or collection
 * yields nothing, so the next run starts with a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CASCertConnTest extends GenericTest {
	private EgJNIUtil egPerfUtil = null;

	private static final String obj = "Certification Authority Connections";
	private static final String[] counters = { "Active connections" };

	public CASCertConnTest(String args[]) {
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable initProps) {
		try {
			
			double[][] values = null;
			String[] instances = null;
			if(!meAgentless) {
				
				if(egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				instances  = EgJNIUtil.discoverInstances( obj );

				if(instances == null || instances.length == 0){
					stopTest();
					System.out.println(" [" + entity + "] No instances found. So return!" );
					return;
				}
				values = egPerfUtil.getCounterValue(obj, instances, counters);
			} else if ( isPerfmon ){
				checkNbt();
			
				if(nbtName == null){
					errorMsg = "[" + entity + "]: Failed to get the NETBios name for  " + targetHost;
					setErrorMessage( errorMsg );
					stopTest();
					return;
				}
				
				if(egPerfUtil == null) {
					// The host check runs only when a new helper is about to be created, which is
					// on the first run or after stopTest has cleared it.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				instances  = EgJNIUtil.discoverPdhInstancesWithTotal( obj, nbtName );

				if(instances == null || instances.length == 0){
					stopTest();
					System.out.println(" [" + entity + "] values are empty. So return!" );
					return;
				}
				values = egPerfUtil.getCounterValue(obj, instances, counters, nbtName, "perfmon");
			}
			
			// This branch is also reached with values still null when agentless mode is set but
			// perfmon is not, so that configuration stops the test and records nothing.
			if(values == null || values.length == 0){
				stopTest();
				System.out.println(" [" + entity + "] values are empty. So return!" );
				return;
			}

			int count = instances.length;
			for(int i = 0; i < count; i++){
				String mName  = instances[i];
				ArrayList valueList = new ArrayList();
				// Each row of values lines up with the instance at the same index, and with a
				// single counter each row has exactly one column.
				valueList.add( new Double( values[i][0] ));
				
				addNewMeasure(mName, valueList);
			}
		} catch (Exception ex) {
			System.out.println( "[CASCertConnTest] Exception occured while calling the computeMeasures method : " + ex );
			String str = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile( "ERROR", entity, str);
			ex.printStackTrace();
		}
	}

	public void stopTest(){
		if(egPerfUtil != null){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String[] args) {
		CASCertConnTest casCertConnTest = new CASCertConnTest(args);
		casCertConnTest.computeMeasures( new Hashtable() );
	}
}
