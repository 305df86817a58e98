/*
 * Runs a fixed health cmdlet through a shell console and reports, for each check in the output, 1
 * when it passed and 0 otherwise. The message of each failed check is stored in the public
 * ddAllHash under the check name. The detailed-diagnosis class reads ddAllHash later, and freeTest
 * empties it. The constructor takes the configured console path or, failing that, the first
 * matching Path entry. With no path, each run ends without measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ExcMailRepSerTest extends GenericTest
{
	private String consolePath = "";
	private String cmd = "";
	/**
	 * Maps a check name to its message, for failed checks only. computeMeasures adds entries and
	 * never removes them, so an entry stays until freeTest.
	 */
	public Hashtable ddAllHash = new Hashtable();
	

	public static void main(String[] args)
	{
		Hashtable hash = new Hashtable();
		GenericTest test = new ExcMailRepSerTest(args);
		test.computeMeasures(hash);
	}

	public ExcMailRepSerTest(String[] args)
	{
		super(args);
		setMeasureCount(1);	
		isNewDynamicInfoTest = true;
		consolePath = getValueForParam("XChgExtensionShellPath");
		cmd = "Test-MRSHealth" + " | fl";
		if (consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")) {
			// A null result here makes every later computeMeasures return at once.
			consolePath = findShellPath();
		}
	}

	public void computeMeasures(Hashtable hash)
	{
		int defaultMeasure = -5;
		
		if (consolePath == null) {
			System.out.println("console path is found to be empty in ExcMailRepSerTest. So existing ...");
			return;
		}
		
		ArrayList list = runCommandForCmdletObject(consolePath, cmd);	
	
		if (list == null || list.size() == 0) {
			return;
		}
		String tokenFinal = "";
		String settrue = "";
		String basemsg = "";
		String itemmsg = "";
		String token = "";

		String finalList = "";
	
		int size = list.size();
		for (int i = 0; i < size; i++) {
			token = (String) list.get(i);
			String modValue = "-";
			if (token == null || token.length() == 0) continue;
			token = token.trim();
			// With no colon, indexOf gives -1 and the whole line becomes the value; an empty value
			// becomes "-".
			String temp = token.substring(token.indexOf(":") + 1);
		
			if (temp != null && temp.length() != 0) {
				modValue = temp.trim();
			}
			// A Check line sets the name that the following Passed and Message lines use.
			if(token.startsWith("Check"))
				basemsg = modValue;
			if(token.startsWith("Passed"))
				settrue = basemsg + ":" + modValue;
			else if(token.startsWith("Message")) {
				finalList = settrue + ":" + modValue;
				
				StringTokenizer tempList = new StringTokenizer(finalList,":");
				
				// For example "Svc:True:-" gives the name Svc and measure 1. A colon in the
				// message, or an empty part dropped by the tokenizer, changes the count, and the
				// check is skipped.
				if (tempList.countTokens() == 3) {
					String m1_name = tempList.nextToken();
					// A check whose value was empty, marked "-", produces no measure.
					if (m1_name == null || m1_name.length() == 0 || m1_name.equalsIgnoreCase("-")) {
						continue;
					}					
				String m2_name = tempList.nextToken();
				int m1 = 0;
				// Only "True", in any case, counts as passed; any other value gives 0.
				if (m2_name != null && m2_name.trim().equalsIgnoreCase("True")){
					     m1 = 1;
					} 
			
				String m3_name = tempList.nextToken();
	    	    // Only failing checks record their message, which is the line shown by the
	    	    // diagnosis class.
	    	    if (m3_name != null && m1 == 0) {    
	    	    	ddAllHash.put(m1_name, m3_name);
				}
				ArrayList l = new ArrayList();
				l.add(new Double(m1));
				String first = m1_name;
				addNewMeasure(first, l);
				}
			}		
		}		
	}
	
	

	/**
	 * Expects a list of output lines followed by error lines; errors are printed but the output is
	 * still returned, and any other shape or exception gives null.
	 */
	private ArrayList runCommandForCmdletObject(String consolePath, String cmdlet)
	{
		ArrayList results = null;
		try{
			ArrayList al =  EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmdlet);
			if (al != null && al.size() == 2) {
				results = (ArrayList) al.get(0);
				ArrayList err = (ArrayList) al.get(1);
				if (err != null &&  err.size() > 0) {
					String errStr = err.toString();
					System.out.println("Error Message [" + "ExcMailRepSerTest"+ "] " + reportingName + " Could not Run cmdlet object  " + cmdlet + " Command :" + errStr);
				}
			}
		} catch(Exception e) {
			results = null;			
		}
		return results;
	}
	
	/**
	 * Gives the test a new, empty ddAllHash.
	 */
	public void freeTest()	{
		ddAllHash = new Hashtable();
	}

	/**
	 * Lists the environment with "set", locally or through XCmdGeneric on nbtName, and uses the
	 * first Path entry containing "Exchange Server". It appends "\exshell.psc1" when that entry
	 * also holds "bin", else "\bin\exshell.psc1" after the "Exchange Server" part.
	 */
	public String findShellPath() 
	{
		ArrayList processOut = null;
		Process p = null;
		String command = "set";
		ArrayList finalArray = null;
		if(meAgentless == false) {
			 finalArray = EgUtilities.createInstance().getExecOutputLines(command);
		} else if(p == null) {
			XCmdGeneric xcmdHelper = new XCmdGeneric(nbtName);
			finalArray = xcmdHelper.executeRemoteCommand(command);
		}

		if (finalArray == null || finalArray.size() < 2) {
			return null;
		}
		ArrayList errList = (ArrayList) finalArray.get(1);
		ArrayList textArray = (ArrayList) finalArray.get(0);
		String seperator = ";";
		int size = textArray.size();

        int smallestLen = 0;
        String tempMsg = "";
        String token = null; 

        for (int i = 0; i < size; i++) {
        	token = (String) textArray.get(i);
			
  			if ((token.toLowerCase().startsWith("path=") == false) || (token.indexOf("Exchange Server") < 0)) continue;
        	int equalPos = token.indexOf("=");
        	if (equalPos < 0) continue;

        	String val = token.substring(equalPos + 1);
     		StringTokenizer st = new StringTokenizer(val, seperator);

			int count = st.countTokens();
        	
        	for (int j = 0; j < count; j++) {
        		String tempToken = st.nextToken();
        	
        		//check if contains "Exchange server and bin"
        		int serverPos = tempToken.indexOf("Exchange Server");
        		int binPos = tempToken.toLowerCase().indexOf("bin");
        		if ((serverPos > 0) && (binPos > 0)) {
        			String returnStr = tempToken + "\\exshell.psc1";
		        	System.out.println("[" + "ExcMailRepSerTest" + "] Found path 1 " + returnStr);
        			return returnStr;
        		} else if (serverPos > 0) {
        			String nextStr = tempToken.substring(0, serverPos + ("Exchange Server").length());
        			String returnStr = nextStr + "\\bin\\exshell.psc1";

		         	System.out.println("[" + "ExcMailRepSerTest" + "] Found path " + returnStr);
        			return returnStr;
        		}
        	}        	
        }
        token = null;
		// No matching entry: the error is recorded and null is returned.
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
        return null;        
	}
}
