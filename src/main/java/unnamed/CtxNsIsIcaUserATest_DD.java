/*
 * Writes one detail line for a server:session of the user test, taking the row that
 * CtxNsIsIcaUserATest.computeMeasures left in ddHash, and then uploads results. The row is found
 * by the reportingServer string, and its fields are read by position. Numeric fields are converted
 * with -5 for null, then everything is joined with fieldSep and passed to addLine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsIcaUserATest_DD extends EgTest_DD
{
	/**
	 * Result of the last uploadResults call; it keeps its previous value if that call throws.
	 */
	boolean uploadStatus = false;
	
	private CtxNsIsIcaUserATest userTest = null;
	
	public CtxNsIsIcaUserATest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	 * test must be a CtxNsIsIcaUserATest; otherwise the cast throws, the exception is logged and
	 * the upload still runs. The early returns below sit inside the first try, so an empty ddHash,
	 * an unknown key or a list shorter than 22 ends the method with no line and no upload.
	 */
	public void Bandwidth_dd( String testName, String lpData,
        String g_time, String status,
        String errCode, String Objname,
        String reportingServer,
        String instance, String parentTestName,
        String dispFlag, EgTest test )
	{
		
		try
        {
			userTest = (CtxNsIsIcaUserATest)test;
		
        	Hashtable ddHash = userTest.ddHash;
        	
          	if(ddHash == null || ddHash.size() == 0) return;
          	
          	String keyStr = reportingServer;
          	
          	// ddHash keys have no leading plus, so one is dropped: +srvA:12 is looked up as
          	// srvA:12.
          	if(keyStr.startsWith("+"))
          	{
          		keyStr = keyStr.substring(1);
          	}
          	
    		ArrayList dataList = (ArrayList)ddHash.get(keyStr);
    		
    		if (dataList == null || dataList.size() < 22) return;
    		
    		String reportingName = (String) dataList.get(0);
    		
    		String sessionID = (String) dataList.get(1);
    		
	  		String sessionStartTime = (String) dataList.get(2);
	  		
	  		// Position 3 holds the value computeMeasures stored from row column 14; it is divided
	  		// by 60 below, so 150 becomes 2.5.
	  		Double winSrvrIdleTm = ( Double ) dataList.get(3);
	  		
	  		String vscSupport  = ( String ) dataList.get(4);
	  		
	  		String clipBrd = (String) dataList.get(5);
	  		
	  		String clientName = (String) dataList.get(6);
	  		
	  		String clientAddress = (String) dataList.get(7);
	  		
	  		String userName = (String) dataList.get(8);
	  		
	  		String domainName = (String) dataList.get(9);
	  		
	  		String applicationName = (String) dataList.get(10);
	  		
	  		String deviceName = (String) dataList.get(11);
	  		
	  		Double winSrvrIdleTime = (Double) dataList.get(12);
	  		
	  		String vsCpdInfo = (String) dataList.get(13);
	  		
	  		Double currClientPageCacheSize = (Double) dataList.get(14);
	  		
	  		Double vschannelInstanceCnt = (Double) dataList.get(15);
	  		
	  		String setClipBrd = (String) dataList.get(16);
	  		
	  		String clientVersionStr = (String) dataList.get(17);
	  		
	  		String assignedClientIPAddress = ( String ) dataList.get(18);
	  		
	  		String clientProductID = (String) dataList.get(19);
	  		
	  		Double pktRoundTripJitter = ( Double )  dataList.get(20);
	  		
	  		Double pktClientRtJitter = ( Double )  dataList.get(21);
	  		
    		double key_winSrvrIdleTm_sec = -5;
    		
    		if(winSrvrIdleTm != null)
			{
				key_winSrvrIdleTm_sec = winSrvrIdleTm.doubleValue();
			}
			
			double key_winSrvrIdleTime_min = key_winSrvrIdleTm_sec/60.0;
			
			double key_winSrvrIdleTime = -5;
			
			if(winSrvrIdleTime != null)
			{
				key_winSrvrIdleTime = winSrvrIdleTime.doubleValue();
			}
			
			double key_currClientPCSize_KB = -5;
			
			if(currClientPageCacheSize != null)
			{
				key_currClientPCSize_KB = currClientPageCacheSize.doubleValue();
			}
			
		    double key_vscInstCnt = -5;
		    
		    if(vschannelInstanceCnt != null)
		    {
			key_vscInstCnt = vschannelInstanceCnt.doubleValue();
		    }
		    
		    double key_rtJitter = -5;
		    
		     if(pktRoundTripJitter != null)
			{
				key_rtJitter = pktRoundTripJitter.doubleValue();	
			}		    
	    
		    double key_clntJitter= -5;
		    
		    if(pktClientRtJitter != null)
			{
				key_clntJitter = pktClientRtJitter.doubleValue();
			}		    
    
		    // Field order follows list order except that the client address at position 7 is
		    // written before the client name at position 6; null strings show up as the text null.
		    addLine
		    (reportingName + fieldSep 
		    + sessionID + fieldSep
		    + sessionStartTime + fieldSep
		    + key_winSrvrIdleTime_min + fieldSep
		    + vscSupport + fieldSep
		    + clipBrd + fieldSep
		    + clientAddress + fieldSep
		    + clientName + fieldSep
		    + userName + fieldSep
		    + domainName + fieldSep
		    + applicationName + fieldSep
		    + deviceName + fieldSep
		    + key_winSrvrIdleTime + fieldSep
		    + vsCpdInfo + fieldSep
		    + key_currClientPCSize_KB + fieldSep
		    + key_vscInstCnt + fieldSep
		    + setClipBrd + fieldSep
		    + clientVersionStr + fieldSep
		    + assignedClientIPAddress + fieldSep
		    + clientProductID + fieldSep
		    + key_rtJitter + fieldSep
		    + key_clntJitter); 
          	
      	}
        catch (Exception e)
        {
        	logToErrorFile ( "Error", " CtxNsIsIcaUserATest_DD " + e.toString() );
          	e.printStackTrace();
        }
		
	     /**
         * Upload the data.
         */
        try
        {
          // Reached after addLine or after an exception in the block above, but not after one of
          // its early returns.
          uploadStatus = uploadResults( testName, lpData, status, errCode, Objname , reportingServer
              , instance , parentTestName , dispFlag );
        }
        catch(Exception e)
        {
                e.printStackTrace();
                logToErrorFile ( "Error", "Exception while uploading" );
          
        }

	}
	
}
