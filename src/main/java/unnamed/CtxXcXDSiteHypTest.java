/*
 * Turns hypervisor rows into per-hypervisor measures and detail rows. computeMeasures clears
 * ddHash, then reads the list stored in outputHash under reportingName + ":Hypervisor" after
 * collectMetrics() runs. For each row with at least twelve columns, it rewrites the pooled-storage
 * text and the type code, and converts the connection state and four flag columns to numbers. It
 * then stores a seven-entry detail row in ddHash and adds five measures under the hypervisor name.
 * CtxXcXDSiteHypTest_DD later looks rows up by that name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteHypTest extends CtxXcXDSiteTestBase
{
	// Detailed diagnosis rows per hypervisor, keyed by hypervisor name.
	public Hashtable ddHash = new Hashtable();

    public CtxXcXDSiteHypTest(String [] params)
    {
    	super(params);
    	setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
    }
    
    public void freeTest()
    {
    	ddHash = new Hashtable();
    }
    
    public void computeMeasures(Hashtable inHash)
    {
    	try
    	{
    		// Cleared first, so an early return leaves no rows from the previous run.
    		ddHash = new Hashtable();
    		collectMetrics();
    		if((outputHash == null) || (outputHash.size() == 0)) {return;}
    		
    		ArrayList hypList = (ArrayList) outputHash.get(reportingName + ":Hypervisor");	
    		if((hypList == null) || (hypList.size() == 0)) {return;}
    		
    		double connState;
    		double overcommit;
    		double suspendResume;
    		double maintMode;
    		double heartBeat;
    		int size = hypList.size();
    		for(int i=0; i < size; i++)
    		{
    			// A:Name,B:Connection State,C:Hypervisor Type,D:Pooled Storage,E:Hypervisor URL,F:Supports Overcommit,G:Supports Suspend and Resume,H:Supports Maintenance Mode,I:Supports Task Delegation,
    			// J:Login Domain,K:Controller DNS Name,L:Hypervisor UID
    			ArrayList<String> data = (ArrayList<String>) hypList.get(i);
    			// Twelve columns are required because index 11 is read.
    			if((data == null) || (data.size() < 12)) continue; 		// data insufficient
    			
    			String hypervisorName = data.get(0);
    			String connectionState = data.get(1);
    			String hypervisorType = data.get(2);
    			String pooledStorage = data.get(3);
    			// Every '#' becomes a comma, so "a#b" is stored as "a,b". A null value stays null
    			// in the detail row.
    			if(pooledStorage != null) {pooledStorage = pooledStorage.replace('#', ',');}    			
    			String hypervisorURL = data.get(4);
    			String overCommit = data.get(5);
    			String resume = data.get(6);
    			String maintence = data.get(7);
    			String heartbeat = data.get(8);
    			String loginDomain = data.get(9);
    			String controllerDNSName = data.get(10);
    			String hypUID = data.get(11);
    			
    			// Three type codes, matched without regard to case, become display names, and any
    			// other code is kept as is. A null type throws, which the catch logs before it
    			// abandons the remaining rows.
    			if(hypervisorType.equalsIgnoreCase("XenServer"))
				{
					hypervisorType = "Citrix XenServer";
				} 
				else if(hypervisorType.equalsIgnoreCase("VCenter"))
				{
					hypervisorType = "VMWare Virtualization";
				} 
				else if(hypervisorType.equalsIgnoreCase("SCVMM"))
				{
					hypervisorType = "Microsoft Virtualization";
				}
    			
				// Columns 5 to 8 go through the inherited getBooleanValueOfString. Their order
				// here fixes the order of measures two to five.
				connState = getHypervisorConnectionState(connectionState);
				overcommit = getBooleanValueOfString(overCommit);
				suspendResume = getBooleanValueOfString(resume);
				maintMode = getBooleanValueOfString(maintence);
				heartBeat = getBooleanValueOfString(heartbeat);
				
				//Add Details to dd hashtable
				ArrayList<String> ddData = new ArrayList<String>();
				// CtxXcXDSiteHypTest_DD reads these seven entries back by position, so order and
				// count must match there.
				ddData.add(hypervisorName);						//0
				ddData.add(hypervisorType);						//1
				ddData.add(pooledStorage);						//2
				ddData.add(hypervisorURL);						//3
				ddData.add(loginDomain);						//4
				ddData.add(controllerDNSName);					//5
				ddData.add(hypUID);						//6
				// A repeated hypervisor name replaces the earlier detail row.
				ddHash.put(hypervisorName, ddData);
				
				// Add new measures
				ArrayList<Double> measures = new ArrayList<Double>();
				measures.add(new Double(connState));
				measures.add(new Double(overcommit));
				measures.add(new Double(suspendResume));
				measures.add(new Double(maintMode));
				measures.add(new Double(heartBeat));
				addNewMeasure(hypervisorName, measures);
    		}    		
    	}
    	catch(Exception e)
    	{
    		String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
    	}
    }
    
    /**
     * Trims the text first, then maps On to 1, InMaintenanceMode to 2 and Unavailable to 3,
     * ignoring case. So " on " yields 1, while null, empty, blank or unknown text gives -5.
     */
    private int getHypervisorConnectionState(String inVal)
	{
		int returnVal = -5;
		String val = inVal;
		
		if((val == null) || (val.length() <= 0)) return returnVal;
		
		val = val.trim();		// remove leading and trailing blanks
		if(val.equalsIgnoreCase("On"))
		{
			returnVal = 1;
		}
		else if(val.equalsIgnoreCase("InMaintenanceMode"))
		{
			returnVal = 2;
		}
		else if(val.equalsIgnoreCase("Unavailable"))
		{
			returnVal = 3;
		}
		
		return returnVal;
	}    
}
