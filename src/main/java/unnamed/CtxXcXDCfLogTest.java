/*
 * Reads four counters of the "CitrixConfigurationLogging" performance object through EgJNIUtil and
 * reports them as one measure list. With an agent the counters are read locally; when agentless
 * with perfmon, they are read by NetBIOS name. Each negative reading becomes -5, and the connected
 * value is also forced to -5 when DB status reporting is off. stopTest releases the utility, and
 * the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDCfLogTest extends GenericTest {
	
	private static String counterObj = "CitrixConfigurationLogging";
	
	/**
	 * Output indices follow this array order, and the measure list is built in the same order.
	 */
	private static String[] counterNames = {
		"Database Avg. Transaction Time",  		// 0
		"Database Connected",  					// 1
		"Database Transaction Errors/sec",  // 2
		"Database Transactions/sec"  		// 3
	};
	
	private EgJNIUtil egPerfUtil = null;
	
	private boolean is_db_connect_status = true ;
	
	/** 
	 * Constructor for CtxXcXDCfLogTest
	 * @param EgParams  
	 */ 
	public CtxXcXDCfLogTest ( String [] EgParams ) {
		super(EgParams) ;
		setMeasureCount(measureCount)  ;
		
		// decides whether the Database Connected value is reported
		String cfgInfo = getValueForParam ("Report_db_status");
		
		// The value is compared untrimmed; when the parameter is absent, the default true stays.
		if(	cfgInfo != null){
			if((cfgInfo.equalsIgnoreCase("true")) ||
					(cfgInfo.equalsIgnoreCase("yes"))){
				is_db_connect_status = true ; 
			} else
				is_db_connect_status = false ; 
		}
	}
	
	/**
	 * Run Test
	 * Implements GenericTest.computeMeasures () 
	 */
	public void computeMeasures(Hashtable egTestInfoHash) {
		try {
			
			double[] output = null;
			
			// Agentless runs without perfmon leave output null, which stops the test below.
			if(!meAgentless ){
				if ( egPerfUtil == null ) {
					egPerfUtil = new EgJNIUtil();
				}
				
				output = egPerfUtil.getCounterValue ( 
						counterObj ,
						counterNames);
				
			}else if(isPerfmon){
				
				if(nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg); 
					stopTest();
					return;
				} else {
					if(egPerfUtil==null){
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
						
					}
					output = egPerfUtil.getCounterValue
					(	counterObj,
						counterNames,
						nbtName,
						"perfmon");
				}
				
			}
			
			// Also stops when fewer values than configured measures come back.
			if ( output == null || output.length < measureCount) {
				stopTest();
				return ;
			}
			
			double value0 = output [0] ; 
			double value1 = output [1] ; 
			double value2 = output [2] ; 
			double value3 = output [3] ; 
			
			double double_value0 = 0 ; 
			
			double double_value1 = 0 ; 
			
			double double_value2 = 0 ; 
			
			double double_value3 = 0 ; 
			
			if ( value0 < 0 )
				double_value0 = -5 ; 
			else 
				double_value0 = value0 ; 
			
			if ( value1 < 0 )
				double_value1 = -5 ; 
			else 
				double_value1 = value1 ; 
			
			if ( value2 < 0 )
				double_value2 = -5 ; 
			else 
				double_value2 = value2 ; 
			
			if ( value3 < 0 )
				double_value3 = -5 ; 
			else 
				double_value3 = value3 ; 
			
			// When reporting is disabled, the connected value is replaced whatever was read.
			if(!is_db_connect_status) {
				double_value1 = -5 ; 
			} 
			
			ArrayList measureList = new ArrayList () ;	
			
			// Database Avg. Transaction Time
			measureList.add(new Double(double_value0));
			
			// Database Connected
			measureList.add(new Double(double_value1));
			
			// Database Transaction Errors/sec
			measureList.add(new Double(double_value2));
			
			// Database Transactions/sec
			measureList.add(new Double(double_value3));
			
			addNewMeasure( measureList ) ; 
		}
		
		catch(Exception ex){
			// Exceptions are only printed to standard output.
			System.out.println("[CtxXcXDCfLogTest] Exception occured while calling computeMeasures "+ex);
		}
	}
	
	/**
	 * Stops and releases the performance counter utility.
	 */
	public void stopTest() {
		// Clearing the field makes the next computeMeasures create a fresh utility.
		if ( egPerfUtil != null )
			egPerfUtil.stop();
		egPerfUtil = null ;
	}
}
