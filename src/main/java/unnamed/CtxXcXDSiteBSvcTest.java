/*
 * Turns controller-services rows into one nine-value measure set per row. After collectMetrics
 * runs, computeMeasures reads the rows stored in outputHash under reportingName plus
 * ":ControllerServices". It maps each row's status texts to numeric codes, using getBrokerStatus
 * for the first value and getServiceStatus for the other eight. Each set is added under the row's
 * first entry as its descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * Citrix XDSite Broker Application service counters 
 * 
 */
public class CtxXcXDSiteBSvcTest extends  CtxXcXDSiteTestBase  {

	
	/**
	 * Constructor
	 * @param entity test arguments
	 *
	 */
	public CtxXcXDSiteBSvcTest(String[] entity) {
		super(entity);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	/**
	 * This method is responsible to fetch data and set it in the arraylist.
	 *
	 * @param targetHashtable		target for which data has to be fetched.
	 * @category computeMeasures
	 */    
	@Override
	public void computeMeasures(Hashtable targetHashtable) {
		try{
			
			collectMetrics();
			
			// outputHash is read only after collectMetrics has run. A null or empty outputHash, or
			// no row list under the key, returns without adding any measures.
			if(outputHash == null || outputHash.size()==0) return;
			
			ArrayList mainInfoList=(ArrayList)outputHash.get(reportingName+":ControllerServices");
			
			if(mainInfoList==null || mainInfoList.size()==0) return;
				
			int maindatasize=mainInfoList.size();
			
			for(int i =0;i<maindatasize;i++){
				
				ArrayList tmpInfoList=(ArrayList)mainInfoList.get(i);
				// Rows with fewer than 10 entries are skipped because index 9 is the highest one
				// read.
				if(tmpInfoList==null || tmpInfoList.size()<10) continue;
					
				// dec stmts
				String brokerVal=(String)tmpInfoList.get(0);

				double dzactiveStatus=-5 ;
				double dzhostStatus=-5 ;
				double dzioStatus=-5 ;
				double dzidentityStatus=-5 ;
				double dzloghStatus=-5 ;
				double dzacctrintStatus=-5 ;
				double dzacctdatabaseStatus=-5 ;
				double dzregserviceStatus=-5 ;
				double dzaclivestateStatus=-5;
				
				// Index 2 goes through the broker table and is reported first, so the measure
				// order is index 2, then 1, then 3 through 9.
				String brokervalue=(String)tmpInfoList.get(2);
				double dzbsrbrokerStatus=getBrokerStatus(brokervalue);

				brokervalue=(String)tmpInfoList.get(1);
				 dzactiveStatus=getServiceStatus(brokervalue);
				 
				brokervalue=(String)tmpInfoList.get(3);
				 dzhostStatus=getServiceStatus(brokervalue);
				 
				brokervalue=(String)tmpInfoList.get(4);
				 dzioStatus=getServiceStatus(brokervalue);

				brokervalue=(String)tmpInfoList.get(5);
				 dzidentityStatus=getServiceStatus(brokervalue);

				brokervalue=(String)tmpInfoList.get(6);
				 dzloghStatus=getServiceStatus(brokervalue);

				brokervalue=(String)tmpInfoList.get(7);
				 dzacctrintStatus=getServiceStatus(brokervalue);

				brokervalue=(String)tmpInfoList.get(8);
				 dzacctdatabaseStatus=getServiceStatus(brokervalue);

				brokervalue=(String)tmpInfoList.get(9);
				 dzregserviceStatus=getServiceStatus(brokervalue);

						 
				ArrayList<Double> sitedataPoints=new ArrayList<Double>();
								 
				sitedataPoints.add(new Double(dzbsrbrokerStatus));
				sitedataPoints.add(new Double(dzactiveStatus));
				sitedataPoints.add(new Double(dzhostStatus));
				sitedataPoints.add(new Double(dzioStatus));
				sitedataPoints.add(new Double(dzidentityStatus));
				sitedataPoints.add(new Double(dzloghStatus));
				sitedataPoints.add(new Double(dzacctrintStatus));
				sitedataPoints.add(new Double(dzacctdatabaseStatus));
				sitedataPoints.add(new Double(dzregserviceStatus));
				
				// Index 0 of the row serves as the descriptor, so each row adds its own measure
				// set.
				addNewMeasure(brokerVal,sitedataPoints);
			
			}
		
		}catch(Exception e){
			// Any failure, such as a null status string in a row, stops the loop, but rows already
			// added keep their measures.
			String errorStr=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errorStr);
		}
	}		
	
	/**
	 * This method is responsible to get the broker status.
	 *
	 * @param statustxt		status of the broker
	 *
	 * @category getBrokerStatus	
	 */
	
	private int getBrokerStatus(String statustxt){
		// Unrecognised text falls back to 10, the same code as "Unknown". The codes differ from
		// getServiceStatus: "DBNotFound" gives 11 here but 5 there. A null text throws
		// NullPointerException into the catch in computeMeasures.
		int val=10;
		if(statustxt.equalsIgnoreCase("OK")) 
			val=1;
		else if(statustxt.equalsIgnoreCase("DBUnconfigured")) 
		val=2;
		else if(statustxt.equalsIgnoreCase("DBRejectedConnection")) 
			val=3;
		else if(statustxt.equalsIgnoreCase("InvalidDBConfigured")) 
			val=4;
		else if(statustxt.equalsIgnoreCase("DBNewerVersionThanService")) 
			val=5;
		else if(statustxt.equalsIgnoreCase("DBOlderVersionThanService")) 
			val=6;
		else if(statustxt.equalsIgnoreCase("DBVersionChangeInProgress")) 
			val=7;
		else if(statustxt.equalsIgnoreCase("PendingFailure")) 
			val=8;
		else if(statustxt.equalsIgnoreCase("Failed")) 
			val=9;
		else if(statustxt.equalsIgnoreCase("Unknown")) 
			val=10;
		else if(statustxt.equalsIgnoreCase("DBNotFound")) 
			val=11;	
		else if(statustxt.equalsIgnoreCase("DBMissingOptionalFeature")) 
			val=12;	
		else if(statustxt.equalsIgnoreCase("DBMissingMandatoryFeature")) 
			val=13;	
		
			return val;
	}

	/**
	 * This method is responsible to get the service status.
	 *
	 * @param statustxt		status of the service
	 *
	 * @category getServiceStatus	
	 */
	
	private int getServiceStatus(String statustxt){
		// Only ten texts are recognised here. Anything else, including "PendingFailure", which
		// getBrokerStatus maps to 8, returns -5.
		int val=10;
		if(statustxt.equalsIgnoreCase("OK")) 
			val=1;
		else if(statustxt.equalsIgnoreCase("DBUnconfigured")) 
				val=2;
		else if(statustxt.equalsIgnoreCase("DBRejectedConnection")) 
				val=3;
		else if(statustxt.equalsIgnoreCase("InvalidDBConfigured")) 
				val=4;
		else if(statustxt.equalsIgnoreCase("DBNotFound")) 
			val=5;
		else if(statustxt.equalsIgnoreCase("DBNewerVersionThanService")) 
			val=6;
		else if(statustxt.equalsIgnoreCase("DBOlderVersionThanService")) 
			val=7;
		else if(statustxt.equalsIgnoreCase("DBVersionChangeInProgress")) 
			val=8;
		else if(statustxt.equalsIgnoreCase("Failed")) 
			val=9;
		else if(statustxt.equalsIgnoreCase("Unknown")) 
			val=10;
		else
			val=-5;
			return val;
	}

	//******************** end getServiceStatus ********************
		
	
}
