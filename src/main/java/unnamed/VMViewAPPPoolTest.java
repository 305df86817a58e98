/*
 * Turns the rdsHostApps records into one three-value measure per pool: enabled, accessible and
 * host count. Each record is a #-separated string of pool name, farm, a whitespace-separated host
 * list, an enabled flag, an accessible flag and an optional missing-host value. computeMeasures
 * rebuilds the farm, host and missing-host tables on every call, as freeTest does, so the tables
 * hold only the latest run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VMViewAPPPoolTest extends VMwareViewBase{
    
	public Hashtable Farm_name_DD= new Hashtable();
	public Hashtable Host_name_DD= new Hashtable();
	public Hashtable Missing_Host_DD= new Hashtable();
	
	
    	
	public VMViewAPPPoolTest( String []argv ) {		
		super( argv );
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	 public void freeTest() {	
		 Farm_name_DD= new Hashtable();
		 Host_name_DD= new Hashtable();
		 Missing_Host_DD= new Hashtable();			
		} 

	public void computeMeasures( Hashtable resultHashTable ) {
		Farm_name_DD= new Hashtable();
		Host_name_DD= new Hashtable();
		Missing_Host_DD= new Hashtable();
		// Any exception ends processing silently; measures and table entries added before it
		// remain.
		try {
			// computeValues runs before the record list is read; a null or empty list ends the
			// call with no measures.
			computeValues();
			ArrayList rdsOldHash = getData("rdsHostApps");
			
			if(rdsOldHash == null || rdsOldHash.size() == 0){
				System.out.println("["+entity+"] rdsAppsHash table is empty so it will return !!!");
				return;
			}
			int size = rdsOldHash.size();
			for(int i=0; i<size;i++){
				double Enabled = -5;
				double Accessible = -5;
				double HostCount = -5;
				String value = (String)rdsOldHash.get(i);
				if(value != null && value.trim().length() != 0){
					String val = value.trim();
					StringTokenizer st = new StringTokenizer(val,"#");
					int countToken = st.countTokens();
					// Records with fewer than five tokens are skipped. StringTokenizer drops empty
					// fields, so "A##h1#True#True" counts four tokens and is skipped too.
					if(countToken >= 5){
						String Pool_name = st.nextToken();
						if(Pool_name != null && Pool_name.trim().length() != 0){
								Pool_name = Pool_name.trim();
								String farm_name = st.nextToken();
								String Host_NAME = st.nextToken();
								String Enabled_str = st.nextToken();
								String Accessible_str = st.nextToken();
								String missingHost = "";
								if(countToken >=6){
								 missingHost = st.nextToken();
								}
								
								// Any text other than True, compared case-insensitively, gives 0.
								if(Enabled_str.equalsIgnoreCase("True"))
									Enabled = 1;
								else
									Enabled = 0;
								
								// Accessible text True maps to 0 and anything else maps to 1. Only
								// the True case records the missing-host value, which is empty
								// when the record has exactly five tokens.
								if(Accessible_str.equalsIgnoreCase("True")){
									Accessible = 0;
									Missing_Host_DD.put(Pool_name,missingHost);
								}
								else
									Accessible = 1;
								
								ArrayList hostName= new ArrayList();
								// Hosts are split on whitespace, so "PoolA#Farm1#h1 h2#True#False"
								// yields the measure [1, 1, 2].
								StringTokenizer st1=new StringTokenizer(Host_NAME);
								while(st1.hasMoreTokens()) {
									String str=st1.nextToken();;
									if(str!=null && str.trim().length()!=0) {
										str=str.trim();
										hostName.add(str);
									}
								}

								if(hostName != null){
									HostCount = hostName.size();
									Host_name_DD.put(Pool_name, hostName);
								}

								// A repeated pool name overwrites that pool's entries in the
								// tables.
								Farm_name_DD.put(Pool_name, farm_name);
								ArrayList ms = new ArrayList();
								ms.add(new Double(Enabled));
								ms.add(new Double(Accessible));
								ms.add(new Double(HostCount));
								if (isDebugOn) System.out.println("[VMViewAPPPoolTest] info ->"+Pool_name+" measure ->"+ms);
								addNewMeasure( Pool_name, ms );
						}
					}
				}
			}					
			} catch(Exception e){}			
		}
	
	
	/**
	 * Takes the text after the first = of each comma-separated token starting with CN. A later CN
	 * token replaces an earlier one, so "CN=Pool1,OU=Apps" gives Pool1, and no CN token gives an
	 * empty string.
	 */
	private String getInfoName(String poolName) {
		String poolDisplayName = "";
		try {
			System.out.println("[VMViewAPPPoolTest] poolName --> "+poolName);
			StringTokenizer st = new StringTokenizer(poolName,",");
			while(st.countTokens() > 0) {
				String token = st.nextToken();
				if(token.startsWith("CN") && token.indexOf("=") > 0){
					poolDisplayName = token.substring(token.indexOf("=")+1);
					if(poolDisplayName != null && poolDisplayName.trim().length() != 0){
						poolDisplayName = poolDisplayName.trim();
					}
				}
			}
		}catch(Exception e ){
			String errorStr = EgInstallInfo.getStackTraceAsString( e );
			// After logging, the method still returns whatever name was found before the failure.
			logToErrorFile( this.entity, "Error", errorStr );		
		}
		System.out.println("[VMViewAPPPoolTest] poolInfo --> "+poolDisplayName);
		return poolDisplayName;
	}

} // end of class VMViewAPPPoolTest
