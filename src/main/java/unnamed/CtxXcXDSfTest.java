package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * Citrix Storefront counters.  
 * 
 */
public class CtxXcXDSfTest extends GenericTest {

    // citrix storefront perfmon

	private static  String counterObj= "CitrixStorefront";
	/**
	 * The order of these names fixes the positions of res[0] to res[3] read in computeMeasures.
	 */
	private static  String[] counterNames ={"Database Avg. Transaction Time",
		"Database Connected", "Database Transaction Errors/sec", "Database Transactions/sec"};
	private  EgJNIUtil egPerfUtil =null;

	/**
	 * Defaults to true, so a missing Report_db_status parameter still reports the connected value.
	 */
	private boolean is_db_connect_status=true;       
	/**
	 *  CtxXcXDSfTest constructor.
	 *  
	 * @param entity test arguments
	 *
	 *@category Constructor 
	 */
	public CtxXcXDSfTest(String[] entity) {
		super(entity);

		setMeasureCount(measureCount);

		String temp_param_val = getValueForParam("Report_db_status");
		if (temp_param_val != null) {
			// Any value other than true or yes, case-insensitive, turns off the connected measure.
			if (temp_param_val.equalsIgnoreCase("true")
					|| temp_param_val.equalsIgnoreCase("yes")) {
				is_db_connect_status = true;
			} else {
				is_db_connect_status = false;
			}
		}

	}

	/**
	 * This method is responsible for fetching perfmon data and will invoke the method to set data
	 * 
	 * @param hashObj   Object of Hashtable
	 * @category computeMeasures
	 */
	@Override
	public void computeMeasures(Hashtable hashObj){
		try{
			double res[] = null;
			// If the test is agentless but not perfmon, res stays null and the test is stopped
			// below.
			if(!meAgentless){
				if(egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				res = egPerfUtil.getCounterValue(counterObj,counterNames);
			}
			else if(isPerfmon){
				//netbios name
				if(nbtName == null){
					errorMsg="Failed to get the NETBios name for  "+reportingName;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if(egPerfUtil == null )
				{
					// The result of this call is ignored; the counter fetch below does the real
					// work.
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				res = egPerfUtil.getCounterValue(counterObj,counterNames,nbtName,"perfmon");
			}
			// Too few counters stops the test, which releases egPerfUtil so the next run creates a
			// new one.
			if (res == null  || res.length < measureCount) {
				stopTest();
				return;
			}
			//remove negative values set -5;
			double avgTransaction=res[0];
			double dbConnected=res[1];
			double dbtransErrorps=res[2];
			double dbTransps=res[3];
			
			// -5 is the marker for no value. For example, a reading of -1 is reported as -5.
			avgTransaction=avgTransaction< 0 ?-5:avgTransaction;
			dbConnected=dbConnected< 0 ?-5:dbConnected;
			dbtransErrorps=dbtransErrorps< 0 ?-5:dbtransErrorps;
			dbTransps=dbTransps< 0 ?-5:dbTransps;
			
			if(!is_db_connect_status){
				dbConnected=-5;
			}
			
			// The measures are added in counterNames order, which the measure definitions rely on.
			ArrayList<Double> sf_measures = new ArrayList<Double>();
			sf_measures.add(new Double(avgTransaction));        
			sf_measures.add(new Double(dbConnected));        
			sf_measures.add(new Double(dbtransErrorps)); 
			sf_measures.add(new Double(dbTransps));        

			addNewMeasure(sf_measures);	
		}
		catch(Exception e){
			System.out.println("[CtxXcXDSfTest] Exception occured while calling computeMeasures "+e);
		}
	}

	/**
	 * This method stops the perfmon utility and discards the object.
	 *
	 * @category stopTest
	 */    
	@Override
	public void stopTest(){        

		if (egPerfUtil != null){
			egPerfUtil.stop();
		}
		// Setting the field to null makes the next computeMeasures call build a fresh EgJNIUtil.
		egPerfUtil = null;
	}
	//******************** end stopTest ********************
}
