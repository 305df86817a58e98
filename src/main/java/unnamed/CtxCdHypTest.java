/*
 * Turns the hypervisor rows collected into ctxCdOutputHash into per-hypervisor measures and a
 * display table. computeMeasures resets ddHash, calls collectMetrics and reads the list stored
 * under reportingName plus ":Hypervisor". For each row of at least 14 columns, it converts state
 * and flag strings to numbers for addNewMeasure and stores seven descriptive columns in ddHash
 * under the hypervisor name. ddHash is public and is read by the CtxCdHypTest_DD handler, and
 * freeTest discards it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdHypTest extends CtxCdSiteTestBase
{
	/**
	 * Maps each hypervisor name to a 7-item list: name, type, cluster names, version, protocol
	 * URL, resource pools and controller addresses. It is rebuilt on every computeMeasures call.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public CtxCdHypTest(String[] args) 
	{
		super(args);
		
		/**
		 * set count for measures
		 */
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		/**
		 * call data display without agent also
		 */
		needAgentlessDD =true;
	}
	
	@Override
	public void freeTest()
	{
		ddHash = new Hashtable();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void computeMeasures(Hashtable hashtable) 
	{
		/**
		 * set up measures, add to measure data list
		 */
		try
		{	
			/**
			 * init DD hash
			 */
			ddHash = new Hashtable();
			
			/**
			 * call CTXCD sharedCollect
			 */
			collectMetrics();
			
			// With no collected output, ddHash stays empty from the reset above, so the display
			// handler uploads nothing.
			if(ctxCdOutputHash == null || ctxCdOutputHash.size() == 0)
				return;
			
			/**
			 * get main list
			 */
			ArrayList outList = (ArrayList)ctxCdOutputHash.get(reportingName+":Hypervisor");
			// The list key is reportingName plus ":Hypervisor", so a reportingName of "Site1"
			// reads "Site1:Hypervisor".
			if(outList == null || outList.size() ==0)
			{
				System.out.println("["+entity+"] outList is NULL or empty!! ,so return.");
				return; 
			}
			
			/**
			 * compute here measures from outList
			 */
			
			int sz = outList.size();
			for(int i =0 ; i<sz;++i)
			{
				ArrayList inList = (ArrayList)outList.get(i);
				// Rows with fewer than 14 columns are skipped, and extra columns are ignored.
				if(inList == null || inList.size() < 14)
				{
					continue;
				}
				
				/***************** CATEGORY 1 ************************************************/
				String HypervisorName 						= 	(String)inList.get(0);
	        String HypervisorCurrState 				= 	(String)inList.get(1);
	        String HypervisorType 						= 	(String)inList.get(2);
	        String HypervisorConnClusterNames = 		(String)inList.get(3);
	        String HypervisorCurrVersion 			= 	(String)inList.get(4);
	        String HypervisorSupportsAccess 		= 	(String)inList.get(5);
	        String HypervisorIsTraceEnabled 	= 	(String)inList.get(6);
	        String HypervisorContSupportsConn = 		(String)inList.get(7);
	        String HypervisorIsRefreshSupported 	= 	(String)inList.get(8);
	        String HypervisorProtocolURL 			= 	(String)inList.get(9);
	        String HypervisorResourcePools 		= 	(String)inList.get(10);
	        String HypervisorControllerAddresses 	= 	(String)inList.get(11);
	        String HypervisorStateFlag 					= 	(String)inList.get(12);
	        String HypervisorMemoryUsg 				= 	(String)inList.get(13);
					/************************************************************************/
                    
					/******************* CHANGE NAMES ***************************************/  
		      if(HypervisorConnClusterNames != null)
		      {
		        // Cluster names arrive separated by '#' and are stored separated by commas, so
		        // "C1#C2" becomes "C1,C2".
		        HypervisorConnClusterNames = HypervisorConnClusterNames.replace('#', ',');
		      }   
                    
                    
		     // A null type throws here, and the outer catch then ends the loop, so later rows get
		     // no measures. Types other than the three listed are kept as given.
		     if(HypervisorType.equalsIgnoreCase("XenServer"))
		     {
		        HypervisorType = "Citrix XenServer";
		     }
		     else if(HypervisorType.equalsIgnoreCase("VCenter"))
		     {
		        HypervisorType = "VMWare Virtualization";
		     }
		     else if(HypervisorType.equalsIgnoreCase("SCVMM"))
		     {
		        HypervisorType = "Microsoft Virtualization";
		     }
                    
		    
		    
		/************************** Compute Measure *****************************/
		double m1_ConnectionState      =  getHypervisorConnectionState(HypervisorCurrState);
		double m2_SupportAccessHyper   =  getBooleanValueOfString(HypervisorSupportsAccess);
		double m3_IsTraceEnabled       =  getBooleanValueOfString(HypervisorIsTraceEnabled);
		double m4_ContinueConnSupport  =  getBooleanValueOfString(HypervisorContSupportsConn);
		double m5_IsRefreshSupported   =  getBooleanValueOfString(HypervisorIsRefreshSupported);
		double m6_StateFlag							 =	getBooleanValueOfString(HypervisorStateFlag);
		double m7_MemUsg               =  getDoubleValueOfString(HypervisorMemoryUsg);
		    
    /********************** Hypervisor Data Display HASH ******************************/   
    ArrayList list= new ArrayList();
    list.add(HypervisorName);
    list.add(HypervisorType);
    list.add(HypervisorConnClusterNames);
    list.add(HypervisorCurrVersion);
    list.add(HypervisorProtocolURL);
    list.add(HypervisorResourcePools);
    list.add(HypervisorControllerAddresses);
    // A duplicate hypervisor name overwrites the earlier row's display entry.
    ddHash.put(HypervisorName,list);
               
    /********************** Hypervisor Measures ******************************/
    ArrayList measureList = new ArrayList();
    measureList.add(new Double(m1_ConnectionState));
    measureList.add(new Double(m2_SupportAccessHyper));
    measureList.add(new Double(m3_IsTraceEnabled));
    measureList.add(new Double(m4_ContinueConnSupport));
    measureList.add(new Double(m5_IsRefreshSupported));
    
    // The list holds 5 values, or 7 when measureCount exceeds 5, with the state flag and memory
    // usage as the last two.
    if(measureCount > 5)
    {
    	measureList.add(new Double(m6_StateFlag));
        measureList.add(new Double(m7_MemUsg));
    }			
    
          /*****************************************************************/
    
    addNewMeasure(HypervisorName, measureList);
    
				
	}
	 
			
		}
		catch(Exception ee)
		{
			// Any exception stops processing of the remaining rows; measures and display entries
			// already added stay.
			String err = EgInstallInfo.getStackTraceAsString(ee);
			logToErrorFile("ERROR",entity, err);
		}
		
	}
	
	/**
	 * maps the hypervisor state to the connection state measure value
	*/
	private int getHypervisorConnectionState(String state)
	{
		// Returns -5 for null, empty or unmatched states. After trimming and ignoring case, "On"
		// gives 1, "InMaintenanceMode" gives 2 and "Unavailable" gives 3, so " on " yields 1.
		int getHypervisorConnectionStateValue = -5; //unknown
		
		if(state != null && state.length()>0 )
		{
			state = state.trim();
			if(state.equalsIgnoreCase("On"))
				getHypervisorConnectionStateValue = 1 ;
			else if(state.equalsIgnoreCase("InMaintenanceMode"))
				getHypervisorConnectionStateValue = 2 ;
			else if(state.equalsIgnoreCase("Unavailable"))
				getHypervisorConnectionStateValue = 3 ;
			
		}
		return getHypervisorConnectionStateValue;
		
		
	}
	
}
