package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*  This Class contains the native methods used by the agent for the Apache site test
*/

class ApacheSiteTest extends ApacheAdapterTest {
	private int NONE=-1; 
	private int FALSE=0;
	private int TRUE=1;
	/**
	 * Per-server configuration; sized to numServers by setApacheConfigInfo.
	 */
	private boolean debug=true;
	private boolean someApacheGone=false;
	public String errorMsg="Null";
	 WebSiteTester tester;
        static  boolean  firstTime=true; 
	 public  int    numServers=0;
	 ApacheConfigInfo[] apacheConfig=new ApacheConfigInfo[0];
	EgTest[] tests;
	EgAgentTopoInfo topo;
	private boolean isConfigFileModified=false;
	public Hashtable retValue=new Hashtable();


	static {
		System.loadLibrary("ApacheSiteTest");
	}

	/**
	* Obtains result by JNI interface for given shared ID
	* @param resultHits array that receives the per-site results
	* @param sharedId shared ID of the apache server
	* @return true - successful false - error
	**/
	public native boolean getResult(String[] resultHits, String sharedId);
	/**
     * Passess the config info to c-library
	 * @return true - successful false - error
	 **/
public native boolean sendConfigInfo(int index, String[] webSiteList, String[] refString,
                                    int numRefs, String sessionCookie
                                    , String[] aliasList, int numAlias,
                                     int numWebSites
                                     , String sharedId
                                       );

	public static void main(String[] args ) {
		// Constructs only; no config is sent and no results are read here.
		ApacheSiteTest a = new ApacheSiteTest("D:\\Program Files\\SampleAgent\\agent\\config\\");
	}

	public ApacheSiteTest(String configPath){
		super(configPath);
	}


	/**
	* Sends config info to clib for <b>each</b> sites
	* @return true if sending failed for some site, false otherwise
	**/

	private boolean sendConfigInfo(){

		boolean isSuccess = false;
		boolean isSuccessTotal = true;
		try{
			for(int i=0;i<numServers;i++){
				if(apacheConfig[i]==null)
					continue; // no config info for that server
				if(apacheConfig[i].numWebSites==0)
					continue;
				if(apacheConfig[i].sharedId==null)
					continue; // No valid Shared ID
				for(int site=0;site<apacheConfig[i].numWebSites;site++){
					// Send Config Info for all sites while populating
					isSuccess = sendConfigInfo(site,apacheConfig[i].categoryName[site],apacheConfig[i].categoryInfo[site],
					apacheConfig[i].categoryCount[site],apacheConfig[i].webSites[site],apacheConfig[i].aliasSites[site],
					apacheConfig[i].aliasSiteCount[site],apacheConfig[i].numWebSites,apacheConfig[i].sharedId);

					if( isSuccess==false ){
					isSuccessTotal = false;
					}
								
			    } // end for total webSites
			}// end for numServers

			// Cleared only when the loop ends without a RuntimeException.
			isConfigFileModified = false;
		} catch (RuntimeException e) {
	                System.out.println("ApacheSiteTest : error here sendConfigInfo RuntimeException error="+errorMsg);
                        someApacheGone=true;
			return false;
        	}

		if(isSuccessTotal)
			someApacheGone=false;
		else
			someApacheGone=true;
		return someApacheGone;
	}

	/**
	* Executes test for a server; Returns results in a hashtable
	* with key="server:port"; value=result array for each webSiteTest
	* @return hashtable of results, or null on error
	**/

	public Hashtable executeTest() {
		// The same table is reused across calls, so callers get entries from this run only.
		retValue.clear();
		// Rebuilds and resends the configuration when any valid Apache test no longer maps to a
		// known virtual host.
		if(!checkForServerTestMapping()) {
			setApacheConfigInfo(topo);
		}
		
		if(numServers<=0){
			errorMsg="ApacheSiteTest : No Apache server is running";
			return null;	
		}

		

		if(apacheConfig==null){
			errorMsg="ApacheSiteTest : No Apache server matching to existing WebSiteTests";
			return null;
		}

		if(apacheConfig.length==0){
			errorMsg="ApacheSiteTest : No Apache server matching to existing WebSiteTests";
			return null;
		}

		try {
			for(int i=0;i<numServers;i++){
				if(apacheConfig[i]==null)
					continue;
				if(apacheConfig[i].numWebSites==0)
					continue;
	
				// Every slot up to MAX_NUM_WEBSITES is reset to the string "null", so stale
				// results from an earlier run never carry over.
				for(int k=0;k<apacheConfig[i].MAX_NUM_WEBSITES;k++) {
					apacheConfig[i].webSiteResult[k]="null";
				}
				if(apacheConfig[i].sharedId != null && !apacheConfig[i].sharedId.equals("null")) {
					boolean res=getResult(
					apacheConfig[i].webSiteResult,
					apacheConfig[i].sharedId);
					// On a failed read the server is dropped from the mapping and marked as having
					// no sites, so later lookups skip it until the next rebuild.
					if(res == false) {
						System.out.println(errorMsg);
						if(sharedIdPortIp.containsKey(apacheConfig[i].sharedId)) {
							sharedIdPortIp.remove(apacheConfig[i].sharedId);
						}
						apacheConfig[i].sharedId=null;
						apacheConfig[i].numWebSites=0;
						someApacheGone=true;
					}

					continue;
				}
			}
			if(tests==null || tests.length==0) {
				errorMsg="ApacheSiteTest : tests objects or null ";
				return null;
			}
			// Map it to Hashtable with portNo:key And Result as value
			for(int i=0;i<tests.length;i++) {
				if(tests[i]==null || tests[i].isValid==false) {
					continue;
				}
				if(!tests[i].isApache) {
					continue;
				}

				String [] webSiteNames;

				int index=validateTest(tests[i].hostIpAddress,tests[i].portNo);
			
	
				if(index==-1) {
					continue;
				}

		// validateTest's index is used directly into apacheConfig, so both must follow the
		// sharedIds order.
		if(apacheConfig[index]==null)
				continue;
		if(apacheConfig[index].sharedId==null)
				continue;
		if(apacheConfig[index].numWebSites==0)
				continue;
				webSiteNames = new String[apacheConfig[index].numWebSites];
				String[] tempResult= apacheConfig[index].webSiteResult;
				String key=tests[i].reportingName+":"+tests[i].portNo;
				// Stores the live webSiteResult array, not a copy; the next executeTest overwrites
				// it.
				retValue.put(key,tempResult);
			}
		}

		catch (RuntimeException e) {
			System.out.println("ApacheSiteTest: JNI Exception in  getResult() for ");
			
			// A RuntimeException returns whatever entries were added before it.
			return retValue;
		}
	return retValue;
	}

    
    
	public boolean checkForServerTestMapping() {
	if(tests==null) {
	
	return false;
	}

	if(tests.length==0) {
	return false;
	}

	for(int i=0;i<tests.length;i++) {

		if (tests[i]==null || tests[i].isValid==false)
			continue;
		if(tests[i].isApache) {
			if( checkForTestMapping(tests[i].reportingName,tests[i].portNo)==false)
			return false;
		}	
	}
	return true;
	}

	public boolean checkForTestMapping(String hostName,String portNo) {

	int size=sharedIdPortIp.size();
	if(size==0) {
		return false;
	}
	

	String [] sharedIds=new String[size];
	String [] portIps=new String[size];

	Enumeration keys=sharedIdPortIp.keys();
	int count=0;
	while(keys.hasMoreElements()) {
		String sharedId=(String)keys.nextElement();
		String portIp=(String)sharedIdPortIp.get(sharedId);
		sharedIds[count]=sharedId;
		portIps[count]=portIp;
		count++;
	}

	int portIpsLength=portIps.length;

	for(int i=0;i<portIpsLength;i++) {
		// Find out which port belongs to what virualHosts
		int index=portIps[i].indexOf(portNo);
		if(index==-1) {
			continue;
		}
		StringTokenizer apacheIps=new StringTokenizer(portIps[i],",");	
		int numApacheIps=apacheIps.countTokens();
		int colonIndex = -1;
		String tempIp;
		String tempPort;
		String currentToken="";
		

		for(int j=0;j<numApacheIps;j++) {

			currentToken=apacheIps.nextToken();
			colonIndex = currentToken.indexOf(":");
			tempIp = currentToken.substring(0,colonIndex);
			tempPort = currentToken.substring(colonIndex+1);
			// Tokens are trimmed here, so spaces around "ip:port" still match.
			tempIp=tempIp.trim();
			tempPort=tempPort.trim();
			//Default VirtualHost
			if (
			   (tempIp.equals("*")&& tempPort.equals(portNo)) ||
			   (tempIp.equals("_default_")&& tempPort.equals(portNo)) ||
			   (tempIp.equals(hostName) && tempPort.equals(portNo))
			){
			  //Successful Mapping
			  return true;
			}
		}
		  
	}
	return false;


}

    /**
     * Keeps the topology and tester for later rebuilds; the tests come from wTester, not from
     * egTests.
     */
    public boolean populateConfigInfo(EgAgentTopoInfo topo2, EgTest[] egTests,
        WebSiteTester
        wTester) {
	this.topo = topo2;
	this.tester = wTester;
	this.tests = wTester.tests;      
	return setApacheConfigInfo(topo2);
    }
    
		
		
	public boolean setApacheConfigInfo(EgAgentTopoInfo topo2){	

		// With no tests nothing is built, and apacheConfig keeps its cleared or earlier state.
		if(tests == null || tests.length==0){ 
			return true;
		}

		isConfigFileModified=false;
		// Clear the contents if there was any previous
       if(apacheConfig!=null) {
                for(int i=0;i<apacheConfig.length;i++)
                        apacheConfig[i]=null;
        }
		// If the mapping reload fails after the first run, the method returns without rebuilding.
		if(populatePortIps()) {
			;
		}
		else if (firstTime==false){
			firstTime=false;
			return true;
	
		}
		

			// Total number of Servers(i.e SHM Keys)
		
			
		numServers=sharedIds.length;

		if(numServers<=0)
			return true;
		apacheConfig=new ApacheConfigInfo[numServers];
		for(int i=0;i<numServers;i++){
			
			apacheConfig[i]=new ApacheConfigInfo();
		}

		//Populate Apache details

		for(int i=0;i<numServers;i++ ) {
			apacheConfig[i].populateApacheInfo(sharedIds[i],portIps[i],topo2
,tests);
		}

		//Send Config Info to the c-lib for further processing
		sendConfigInfo();
		return true;
	}
		
         

}
