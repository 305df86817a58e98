/*
 * Runs an IIS application-pool script and turns each output line of the form name:state[:reason]
 * into one measure per pool. The measure is 1 for started or starting, 0 for stopped or stopping,
 * and -1 for unknown. For stopped or stopping pools, the reason text is recorded in ddstoppedApps.
 * IISAppPoolsTest_DD then looks up that map by pool name to upload the detail line. The map is
 * replaced at the start of each computeMeasures call and in freeTest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitor all IIS Application Pools and its stats
 * 
 * 
 */

public class IISAppPoolsTest extends GenericTest {

	EgUtilities egu;
	                                   
    String strCommand = "";
    
   
    /**
     * Maps pool name to a one-element list holding the reason for its stopped or stopping state.
     * Only pools that had a non-blank reason get an entry.
     */
    public Hashtable ddstoppedApps;

	public IISAppPoolsTest(String args[]) {		
		super(args);
		
		
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir()+"/lib/iisapppoolsmonitor.vbs ";
		
		setMeasureCount(1); 
		
		egu=EgUtilities.createInstance();  
		isDynamicInfoTest = true;
	}
	
	
	
	/**
	 * The first element of the exec output is the list of script lines. Output with fewer than two
	 * elements is treated as a failed run and yields null.
	 */
	private ArrayList getValue() {
		
		ArrayList al_temp = egu.getExecOutputLines(strCommand);
		
		if (al_temp == null || al_temp.size() < 2) {			
			System.out.println(
					"Cannot run the executable : " + strCommand);
			return null;
		} 
	
        return (ArrayList) al_temp.get(0);
	}
	
	public void freeTest() {
        ddstoppedApps = new Hashtable(); 
	}
	
	public void computeMeasures(Hashtable applProfile) {
		
		ArrayList al_records = new ArrayList();
		ArrayList al_value;
		String tempValue = "";
		String strVal = "";
		
		
		final int Successful = 1;
		final int Failed = 0;
		final int InProgress = -1;     
		
		al_value = getValue();
		
		/*
		 * Sample Output format : DefaultAppPool:Started
			DefaultAppPool9:Stopped:ServiceStartError
    		0 DefaultAppPool:Started
			1 DefaultAppPool9:Stopped:ServiceStartError
		 */
		
		ddstoppedApps = new Hashtable();
		
		// ddstoppedApps has already been replaced, so a failed run leaves it empty rather than
		// keeping reasons from the previous cycle.
		if(al_value == null) {
			return;
		}
		else {		
			
			int sizeAl = al_value.size();
			for(int j=0; j<sizeAl; j++) {
			       tempValue = ((String)al_value.get(j)).trim();
			    }
			//Parsing each appplication and its status
			for(int i=0;i<sizeAl;i++)
			{
				tempValue = ((String)al_value.get(i)).trim();
				
				// These are cscript banner lines, not pool records.
				if (tempValue.startsWith("Microsoft") || tempValue.startsWith("Copyright") || tempValue.startsWith(" ") ){
					continue;
				}
				
				StringTokenizer stoken = new StringTokenizer(tempValue,":");
				int cnt = stoken.countTokens();
				
				// A line needs at least a name and a state. Lines with fewer colon-separated
				// fields add no measure.
				if(cnt >= 2) {
					
					ArrayList al_temp = new ArrayList();
					
					ArrayList al_stoppedApp = new ArrayList();
					
					String appName = stoken.nextToken();
					//for State
					String state = stoken.nextToken();
					String status="";
					// The last remaining token becomes the reason. For example,
					// "DefaultAppPool9:Stopped:ServiceStartError" gives the state "Stopped" and
					// the reason "ServiceStartError".
					while(stoken.hasMoreTokens())
					{
						status = stoken.nextToken();
					}
					
					
					// Any state not matched below leaves the measure at 0.
					double num = 0;
					
					// Application Status
					if(state.equalsIgnoreCase("started")) {
						num = (double)Successful;   
					}
					else if(state.equalsIgnoreCase("starting")) {
						num = (double)Successful;
					}
					else if(state.equalsIgnoreCase("stopped")) {
						num = (double)Failed;
						if(status.trim().length()>0)
						{
							al_stoppedApp.add(status);
							// If the same pool name appears twice in one run, only the first
							// recorded reason is kept.
							if((ArrayList)ddstoppedApps.get(appName)==null)
								ddstoppedApps.put(appName,al_stoppedApp);
						}
					}
					else if(state.equalsIgnoreCase("stopping")) {
						num = (double)Failed;
						if(status.trim().length()>0)
						{
							al_stoppedApp.add(status);
							if((ArrayList)ddstoppedApps.get(appName)==null)
								ddstoppedApps.put(appName,al_stoppedApp);
						}
					}
					else if(state.equalsIgnoreCase("unknown"))
					{
						num = (double)InProgress;
					}
					al_temp.add(new Double(num));
					// Each parsed line adds a single-value measure under the pool name, matching
					// setMeasureCount(1).
					addNewMeasure(appName, al_temp);
				}
				
			}
		}
    }               
	
	public static void main(String args[]) {

		Hashtable applProfile = new Hashtable();

		IISAppPoolsTest aa = new IISAppPoolsTest(args);

		aa.computeMeasures(applProfile);
		
		
	}
}
