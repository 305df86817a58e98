/*
 * computeMeasures reads the server list stored under "Servers:" plus reportingName and fetches
 * each server's firewall rules. It adds one single-value measure per rule, keyed by server name
 * and rule name. The value comes from getFirewallStatus: 1.0 for "Normal", 2.0 for "Limited", 0.0
 * for other text and -5.0 for a missing state. No state is kept between calls, so freeTest has
 * nothing to reset.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class AzureFirewallTest extends AzureTestBase{

	/**
	 * The trimmed server name and "/firewallrules" are appended to this prefix to form each
	 * server's rule URL.
	 */
	String DATABASE_SERVERS = "https://management.core.windows.net/%s/services/sqlservers/servers/";
	
	public AzureFirewallTest(String[] args_) {
		super(args_);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {

	}

	@Override
	public void computeMeasures(Hashtable inputMap) {

		ArrayList measureList = new ArrayList(measureCount);

		try{

			collectMeasureValues();

			// Returning here adds no measures for this cycle.
			if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("Servers:"+reportingName)){
				
				System.out.println("AzureFirewallTest measureHashTable values null");
				return;
			}
			
			Document serverDoc = (Document)measureHashTable.get("Servers:"+reportingName);

			if(serverDoc == null)
				return;

			ArrayList dbSerList = parsingValues(serverDoc,"Server");
			
			if(isDebugOn)
				System.out.println("["+entity+"] dbSerList==>"+dbSerList);
			
			if(dbSerList == null || dbSerList.size() == 0)
				return;
			
			int dbSerListSize = dbSerList.size();
			Hashtable database = null;
			String dbSererName = null;
			String firewallURL = null;
			
			for(int i = 0 ; i < dbSerListSize ;i++){
				
				database = (Hashtable)dbSerList.get(i);
				
				if(database == null || database.size() == 0)
					continue;
				
				dbSererName = (String) (database.get("Server:Name"));
				
				if(isDebugOn)
					System.out.println("["+entity+"] dbSererName==>"+dbSererName);
				
				if(dbSererName == null || dbSererName.length() == 0)
					continue;
				
				else
					
					dbSererName = dbSererName.trim();
				
				firewallURL = DATABASE_SERVERS+dbSererName+"/firewallrules";
				
				createUrl(firewallURL);
				
				String urlStr = getUrl();
				
				// Unlike an empty rule list, a blank URL ends the whole method, so servers later
				// in the list are not queried.
				if(urlStr == null || urlStr.length() == 0)
					return;
				
				Document fwallDoc = collectMeasures();
				
				// A null reply also returns rather than continuing, stopping at the first server
				// whose reply cannot be read.
				if(fwallDoc == null)
					return;
				
				ArrayList fwallList = parsingValues(fwallDoc,"ServiceResource");
				
				if(isDebugOn)
					System.out.println("["+entity+"] fwallList==>"+fwallList);
				
				// a server without firewall rules must not stop the remaining servers
				if(fwallList == null || fwallList.size() == 0)
					continue;
				
				int fwallListSize = fwallList.size();
				Hashtable fire_wall = null;
				String fwallName = null;
				String dbStatusStr = null;
				double dbStatusVal = -5.0;
				
				for(int j = 0 ; j < fwallListSize ;j++){
					
					fire_wall = (Hashtable)fwallList.get(j);
					
					if(fire_wall == null || fire_wall.size() == 0)
						continue;
					
					fwallName = (String) (fire_wall.get("ServiceResource:Name"));
					
					if(isDebugOn)
						System.out.println("["+entity+"] fwallName==>"+fwallName);
					
					// A rule with no name is skipped, because the name forms part of the measure
					// key.
					if(fwallName == null || fwallName.length() == 0)
						continue;
					else
						fwallName = fwallName.trim();
					
					dbStatusStr = (String) (fire_wall.get("ServiceResource:State"));
					dbStatusVal = -5.0;
					// Example: "Limited" gives 2.0, any other non-blank text gives 0.0, and a null
					// or empty state gives -5.0.
					dbStatusVal = getFirewallStatus(dbStatusStr);
					
					// A fresh list is built for each rule so that each addNewMeasure call receives
					// its own single value.
					measureList = new ArrayList();
			    	measureList.add(new Double(dbStatusVal));
			
			    	if(isDebugOn)
			    		System.out.println("["+entity+"] info==>"+dbSererName+":"+fwallName+"   measureList"+measureList);
			    	
			    	// The key is server name, ":", rule name, for example "srv1:rule1", so rules
			    	// with the same name on different servers stay separate.
			    	addNewMeasure(dbSererName+":"+fwallName,measureList);
					
				}
			}
			
			
		}catch(Exception e){

			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,stackTrace);
		}


	}

	/**
	 * This mapping differs from the database one in AzureDBStatusTest: an unrecognised state gives
	 * 0.0 here instead of 3.0.
	 */
	private double getFirewallStatus(String statusStr){

		double status = -5.0;
		
		try{
			
			if(statusStr == null || statusStr.length() == 0)
				return status;
			
			statusStr = statusStr.trim();
			 
			if(statusStr.equalsIgnoreCase("Normal"))
				status = 1.0;
			else if(statusStr.equalsIgnoreCase("Limited"))
				status = 2.0;
			else
				status = 0.0;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return status;
	}
	public static void main(String[] args){

		AzureFirewallTest test = new AzureFirewallTest(args);

		// Runs one cycle with an empty input map; inputMap is not read by computeMeasures.
		test.computeMeasures(new Hashtable());
	}

}
