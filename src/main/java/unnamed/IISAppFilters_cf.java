package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitor the availability of different filters in an application server.
 */
public class IISAppFilters_cf extends GenericTest {
	/**
	 * Stores the file name to be executed.
	 */
	private String strFileName;

	/**
	 * Stores the value of installation directory.
	 */
	private static String installDir = EgInstallInfo.getInstallDir();

	private EgUtilities egu;
	String strIISApplns = "";
	ArrayList listApplications = new ArrayList();
	/**
	 * Each script line must split on "^" into exactly this many fields, or it is skipped.
	 */
	int measureCount = 3; // No.of measures to be sent for an application.
	 /**
	 * Given the execution configuration information, construct an test object
	 * using that information.
	 *
	 * @param args Specifies the execution configuration details.
	 */
	public IISAppFilters_cf(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();

		setMeasureCount(measureCount);

		strIISApplns = getValueForParam("Applications");
		// Every comma-separated application becomes one quoted argument, so names containing
		// spaces reach the script intact.
		StringTokenizer strTokens = new StringTokenizer(strIISApplns, ",");
		int intCnt = strTokens.countTokens();
		String strAppln = "";
		// Each configured application is passed to the script as a quoted argument
		String strApplnArgs = "";
		for (int applnCnt=0; applnCnt<intCnt; applnCnt++)
        {
			strAppln = strTokens.nextToken();
			strAppln = " \""+strAppln+"\"";
			strApplnArgs = strApplnArgs+strAppln;
        }

		// Removes the leading space left by the first appended argument.
		strApplnArgs = strApplnArgs.trim();
		// Construct the file name
		strFileName = "cscript.exe " + installDir + "/lib/iis-filters.vbs " +strApplnArgs;
		System.out.println(strFileName);
	}

	/**
	 * This method is used to execute the filters script.
	 *
	 * @return ArrayList containing the output lines of the script, one per application filter.
	 * Format is, 
	 * 0 - serverState/nodename ^ Application filter state ^ 0 or 1
	 * 1 - ="203.0.113.5 , 80 (All Unassigned)" ^ 203.0.113.5 ^ 1
	 * 2 - ="203.0.113.210 , 80 Microsoft-Server-API^Microsoft-Server-API^(Stopped)" ^ C:\WINDOWS\System32\inetsrv\w3dt.dll ^ 0
	 */
	private ArrayList getMeasures(String strFileName)
	{
		// Element 0 of the exec result is taken as the list of output lines.
		ArrayList al_temp = egu.getExecOutputLines(strFileName);
		if (al_temp == null || al_temp.isEmpty())
			return null;
		return (ArrayList) al_temp.get(0);
	}

	/**
	 * This method is called by the Manager to get the monitor data.
	 *
     */
	 public void computeMeasures(Hashtable applProfile) {

	    	ArrayList al_values = getMeasures(strFileName);

	    	System.out.println("al_values :"+al_values);
	    	
	        if (al_values == null || al_values.size() == 0)	        
	        	return;

	        int sizeAl_values = al_values.size();
	        /*measure values are obtained from getMeasures method .This is stored in al_values.
	         * 0 - serverState/nodename ^ Application filter state ^ 0 or 1
			 * 1 - ="203.0.113.5 , 80 (All Unassigned)" ^ 203.0.113.5 ^ 1
			 * 2 - ="203.0.113.210 , 80 Microsoft-Server-API^Microsoft-Server-API^(Stopped)" ^ C:\WINDOWS\System32\inetsrv\w3dt.dll ^ 0
	         */

	        String tempValue = "";
	        int equalpos = 0;
	        for(int i=0; i < sizeAl_values; i++) {

	        	try {
	                tempValue = (String) al_values.get(i);
	
		            //parse the key and its values
					equalpos = -1;
					equalpos = tempValue.indexOf("=");
					
					String tempKey = "";
					String tempValues = "";
					
					// A line whose "=" is missing or in the first position carries no key and is
					// ignored.
					if (equalpos > 0) {
						tempKey = tempValue.substring(0, equalpos);
						tempKey = tempKey.trim();
						
						tempValues = tempValue.substring(equalpos + 1);
						tempValues = tempValues.trim();
						
						StringTokenizer st = new StringTokenizer(tempValues,"^");
						
							
                            ArrayList al_temp = new ArrayList();
	                		
	                		int countTokens = st.countTokens();
	                		// Lines that do not have exactly three "^" fields are skipped without
	                		// any error.
	                		if(countTokens != measureCount) {
	                			continue;
	                		}	                		
	                		
			                for(int intIncCnt=0; intIncCnt<2;intIncCnt++){
								tempValue = st.nextToken();
								al_temp.add(tempValue);
								
							}
			                // Takes the third field, so the measure list holds all three fields in
			                // script order.
			                tempValue  = st.nextToken();
			                
			                al_temp.add(tempValue);
					
							System.out.println(tempKey + "===========" + al_temp);
							addNewMeasure(tempKey, al_temp);
	                	}

	        	}catch(Exception e) {
	        		// Any failure while parsing a line marks the test as misconfigured, but the
	        		// remaining lines are still processed.
	        		e.printStackTrace();
	        		// Skip the malformed line and flag a configuration error
	        		configError = true;
	        	}
	        }
	    
    }


    public static void main(String args[]) throws Exception {
    	Hashtable applProfile = new Hashtable();
		IISAppFilters_cf iisAppFil = new IISAppFilters_cf(args);

		iisAppFil.computeMeasures(applProfile);
    }
}
