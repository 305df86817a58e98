package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
	Active Directory Security Account Manager Test retrieves the SAM performance 
	counters of the "DirectoryServices" object (instance NTDS) using EgJNIUtil
	on Windows Platform, either locally or through perfmon for agentless monitoring.
	
	PERFORMANCE COUNTERS: 
	SAM Machine Creation Attempts/sec 
	SAM User Creation Attempts/sec 
	SAM Successful User Creations/sec 
	SAM Successful Computer Creations/sec 
	SAM GC Evaluations/sec 
	SAM Enumerations/sec 
	SAM Display Information Queries/sec 
	SAM Account Group Evaluation Latency 
	SAM Resource Group Evaluation Latency 
	*/
public class ADSecuAccMgrTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	
	private static final String object = "DirectoryServices";
	private static final String[] instances = {"NTDS"};
	/**
	 * The order of these names fixes the index of each value in the result, and the measures below
	 * depend on that order.
	 */
	private static final String[] counters = {
		"SAM Machine Creation Attempts/sec",
		"SAM User Creation Attempts/sec",
		"SAM Successful User Creations/sec",
		"SAM Successful Computer Creations/sec: Includes all requests",
		"SAM GC Evaluations/sec",
		"SAM Enumerations/sec",
		"SAM Display Information Queries/sec",
		"SAM Account Group Evaluation Latency",
		"SAM Resource Group Evaluation Latency"
	};

	public ADSecuAccMgrTest(String[] targetInfo) {
		super(targetInfo);
		// Nine measures, one for each counter.
		setMeasureCount(9);
		isDynamicInfoTest = true;
	}

	/**
	* computes the Measures for the current interval and adds the value to Arraylist 
	*/
	public void computeMeasures(Hashtable  hash) {
		try {
			double[][] value = null;

			if( !meAgentless ) {
				// The utility is created once and reused across runs; stopTest releases it.
				if( egPerfUtil == null )
					egPerfUtil = new EgJNIUtil();
				value = egPerfUtil.getCounterValue(object, instances, counters);	
			} else if( isPerfmon ) {
				checkNbt();
				
				if( nbtName == null || nbtName.length() == 0 ) {
					System.out.println( "[ADSecuAccMgrTest] Failed to get NbtName for : "+targetHost );
					stopTest();
					return;
				}

				if( egPerfUtil == null ) {
					// Only checks the host before the utility is first created; the result is not
					// used.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				value = egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
			}
			// A null result stops the test, which also releases the utility so the next run
			// creates a new one.
			if( value == null ) {
				stopTest();
				return;
			}

			ArrayList measures = new ArrayList();

			//Replacing the negative values with -5			
			double noofComCrPerSec = value[0][0] < 0 ? -5 : value[0][0];
			double noofUserCrPerSec = value[0][1] < 0 ? -5 : value[0][1];
			double noofSucUsCrPerSec = value[0][2] < 0 ? -5 : value[0][2];
			double noofSucCompCrPerSec = value[0][3] < 0 ? -5 : value[0][3];
			double noofGCCallPerSec = value[0][4] < 0 ? -5 : value[0][4];
			double noofEnumCallPerSex = value[0][5] < 0 ? -5 : value[0][5];
			double noofDpInfoQueryCallPerSex = value[0][6] < 0 ? -5 : value[0][6];
			double acEvalLatencyMilisec = value[0][7] < 0 ? -5 : value[0][7];
			double resourceTimeInSec = value[0][8] < 0 ? -5 : value[0][8];

			measures.add( new java.lang.Double(noofComCrPerSec) );
			measures.add( new java.lang.Double(noofUserCrPerSec) );
			measures.add( new java.lang.Double(noofSucUsCrPerSec) );
			measures.add( new java.lang.Double(noofSucCompCrPerSec) );
			measures.add( new java.lang.Double(noofGCCallPerSec) );
			measures.add( new java.lang.Double(noofEnumCallPerSex) );
			measures.add( new java.lang.Double(noofDpInfoQueryCallPerSex) );
			measures.add( new java.lang.Double(acEvalLatencyMilisec) );
			measures.add( new java.lang.Double(resourceTimeInSec) );

			addNewMeasure( measures );
		} catch( Exception ex ) {
			System.out.println( "Exception occured while [ADSecuAccMgrTest] compute measures calling : "+ex.getMessage() );
			ex.printStackTrace(System.err);
		}
	}
	
	/**
	 * Releases the utility and clears the field so the next run creates a fresh one.
	 */
	public void stopTest() {
		if( egPerfUtil != null ) egPerfUtil.stop();
		egPerfUtil = null;
	}
}
