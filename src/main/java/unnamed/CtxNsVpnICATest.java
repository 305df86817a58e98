/*
 * Counts ICA connections and filtered AAA user sessions for this reportingName and reports them as
 * one measure. computeMeasures rebuilds the public icaList and aaaList on every call, and
 * CtxNsVpnICATest_DD reads them to build its detail lines. aaaList is filled only when the
 * Show_secure_gateway_dd parameter is on; the session count is computed either way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVpnICATest extends CtxNsTestBase
{
	
	/**
	 * Copy of this interval's ICA connection entries; No_of_connections_dd reads fields 0 to 5 of
	 * each entry.
	 */
	public ArrayList icaList = new ArrayList();
	/**
	 * AAA entries that passed the filter below; it stays empty unless isShowSecureGatewaysDD is
	 * true.
	 */
	public ArrayList aaaList = new ArrayList();
	private boolean isShowSecureGatewaysDD = false;
	
	public CtxNsVpnICATest(String[] args){
		super(args);
		
		// set the count informations
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// "True" or "Yes" in any case, with surrounding spaces ignored, turns the flag on; any
		// other value or a missing parameter leaves it false.
		String secureGWDD = getValueForParam("Show_secure_gateway_dd");	
		if(secureGWDD != null){
			if(secureGWDD.trim().equalsIgnoreCase("True") || secureGWDD.trim().equalsIgnoreCase("Yes")){
				isShowSecureGatewaysDD = true;
			}
			else{
				isShowSecureGatewaysDD = false;
			}
		}
	}
	
	/**
	   * This method will reset all the variables and collections to initial state.
	   */
	  public void freeTest(){
	    // Fresh lists are assigned rather than cleared, so a list already handed out keeps its
	    // contents.
	    icaList = new ArrayList();
		aaaList = new ArrayList();
	  }


	  
	/**
	   * This is the main method where the test related data must be computed.
	   * It is called after every data interval.
	   */

  public void computeMeasures(Hashtable dataTable){
    try{ 
    	collectMetrics();
	ArrayList currentVals;

	// Resetting here keeps a reporting name with no data from showing the previous interval's
	// entries.
	icaList = new ArrayList();
	aaaList = new ArrayList();
	
    double iTotalIcaSessions = 0;
    double iTotalUserSessions = 0;
	
	ArrayList tmpIcaList = null; 
	ArrayList tmpAAAList = null; 

    if(vpnICAConnectionHash != null && vpnICAConnectionHash.containsKey(this.reportingName)){
    	tmpIcaList = (ArrayList) vpnICAConnectionHash.get(this.reportingName);
    }
    if(aaaSessionHash != null && aaaSessionHash.containsKey(this.reportingName)){
    	tmpAAAList = (ArrayList) aaaSessionHash.get(this.reportingName);
    }

    if(tmpIcaList!=null){	
    	iTotalIcaSessions = tmpIcaList.size();
		// ArrayList.clone is shallow: the entry lists themselves are shared with
		// vpnICAConnectionHash.
		icaList = (ArrayList) tmpIcaList.clone();
	}
    
    if(tmpAAAList!=null){
    	int tmpAAAListSize = tmpAAAList.size();
    	ArrayList currentEntry;
		String ipAddressSG;
		Integer portSG;
		int iPortSG;
		String privateIPAddress;
		Integer privatePort;
		int iPrivatePort;
		String privateVpnIPAddress;
		
		ArrayList tmpList = new ArrayList();
		
    	for(int i=0; i< tmpAAAListSize; i++) { 
    		currentEntry = (ArrayList) tmpAAAList.get(i);
    	
		    // Entries with fewer than 12 fields are not counted as user sessions.
		    if(currentEntry == null || currentEntry.size() < 12){
		    	continue;
		    }
		    
		    ipAddressSG = (String) currentEntry.get(6);
		    portSG = (Integer) currentEntry.get(7);
		    privateIPAddress = (String) currentEntry.get(8);
		    privateVpnIPAddress = (String) currentEntry.get(10);
		    privatePort = ((Integer) currentEntry.get(11));
		    // A null port becomes -5, which is not 0, so that entry always passes the first filter
		    // test.
		    iPrivatePort = privatePort != null ? privatePort.intValue() : -5;
		    iPortSG = portSG != null ? portSG.intValue() : -5;
		    
		    // missing or 0.0.0.0 addresses are shown as "-"
		    if(ipAddressSG == null || ipAddressSG.trim().equals("0.0.0.0")){
		    	ipAddressSG = "-";
			}
		    if(privateVpnIPAddress == null || privateVpnIPAddress.trim().equals("0.0.0.0")){
		    	privateVpnIPAddress = "-";
			}

		    //keep the entry if any is true
		    // 1. a port or ip address of the secure gateway is set
		    // 2. the address at index 8 is "0.0.0.0".
		    if( !((iPrivatePort==0 && iPortSG==0) && (ipAddressSG.trim().equals("-") && privateVpnIPAddress.trim().equals("-")))
		    	|| (privateIPAddress != null && privateIPAddress.trim().equals("0.0.0.0")) ){
		    	tmpList.add(currentEntry);
		    }
    	}//end of for
    	
		iTotalUserSessions = tmpList.size();
		if(isShowSecureGatewaysDD){
			aaaList = (ArrayList) tmpList.clone();			
		}
    }
  	
  	currentVals =  new ArrayList();
	currentVals.add(new Double(iTotalIcaSessions));
	// Example: 3 ICA entries and 5 kept AAA entries give [3.0, 5.0] when measureCount is at least
	// 2, and [3.0] otherwise.
	if(measureCount >= 2){
		currentVals.add(new Double(iTotalUserSessions));
	}
	addNewMeasure(currentVals);
	
	}catch(Exception e){
		System.out.println("[CtxNsVpnICATest] "+
		"Exception occured while calling the computeMeasures method "+e);
		logToErrorFile("ERROR", "CtxNsVpnICATest", EgInstallInfo.getStackTraceAsString(e));
		e.printStackTrace();
		}
	}
}
