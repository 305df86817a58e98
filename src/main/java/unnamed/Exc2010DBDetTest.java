/*
 * Runs a PowerShell report script through the Exchange management shell and turns its text output
 * into one measure row per database. The constructor builds the script command with the machine
 * name and finds the shell console, searching the path variable if no console is configured.
 * computeMeasures runs the command and parses labelled lines, chaining each value onto the
 * previous one with '#' until the last label closes a record. Each complete record yields six
 * measures and stores the database's EDB path in ddAllHash for Exc2010DBDetTest_DD; freeTest
 * replaces that map.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class inherits from GenericTest class
 */
public class Exc2010DBDetTest extends GenericTest {
	private String consolePath = "";
	private String cmd = "";
	/**
	 * Maps database name to EDB path for the drill-down; put overwrites same-named entries, and
	 * older names stay until freeTest runs.
	 */
	public Hashtable ddAllHash =  new Hashtable();
	/**
	 * Divisor from bytes to gigabytes, 1073741824, so 2147483648 bytes report as 2.0.
	 */
	private static double bytesToGB = 1024*1024*1024;


    public Exc2010DBDetTest(String appArgs[]) {
        super(appArgs);
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
		consolePath = getValueForParam("XChgExtensionShellPath");
		String machinename = System.getenv("computername");
		// Falls back to the resolved local host name when the environment variable is unset or
		// empty.
		if (machinename == null || machinename.length() == 0)
			machinename = getLocalHostName();
		cmd = EgInstallInfo.getInstallDir()+"/lib/MailboxReport.ps1 "+machinename+"";
		// Signed-script mode uses the copy under bin/PSSignedScripts with the same machine name
		// argument.
		if (EgMainAgent.isPSSignedScriptEnabled){
			cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MailboxReport.ps1 "+machinename+"";
		}
		// A blank value or "none" triggers the path search, which returns null on failure;
		// computeMeasures then exits at once.
		if(consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none"))		
			consolePath = findShellPath();
    }

    public static void main(String argv[]){
        Exc2010DBDetTest exc2010DBDetTest = new Exc2010DBDetTest(argv);
        Hashtable ht = new Hashtable();
        exc2010DBDetTest.computeMeasures(ht);
    }


    public void computeMeasures(Hashtable  ht) {
		double TotalDriveSpace =-5;  
		double FreeSpaceInDrive=-5 ;
		double PercentDiskFreeInDrive =-5 ;
		double whiteSpace =-5 ;
		double TotalFreeSpace =-5 ;
		double TotalPercentFree=-5;
		if ( consolePath == null){
			System.out.println("console path is found to be empty in Exc2010DBDetTest. So existing ...");
			return;
		}
		// Only the standard output lines come back; error lines are printed inside the helper.
		ArrayList cmdletObject  = runCommandForCmdletObject(consolePath, cmd);
		if(cmdletObject == null || cmdletObject.size() == 0){	
			return;
		}
		
		String dbName ="";
		String edbpathName="";
		String totalDriveSpace="";
		String freeSpaceInDrive= "";
		String percentDiskFreeInDrive = "";
		String whiteIndexSpace = "";
		String totalFreeSpace = "";
		String totalPercentFree ="";
		String measures="";
		int size = cmdletObject.size();
		for(int i=0; i<size; i++){
		String  dbline = (String)cmdletObject.get(i);
		if(dbline == null || dbline.length() == 0)
			continue;
		dbline = dbline.trim();
		// The value is the text after the first colon; a line without a colon keeps the whole line
		// because indexOf gives -1, and an empty value becomes "0".
		String data = dbline.substring(dbline.indexOf(":") + 1);
		if(data != null && data.length() != 0)						   
			data = data.trim();
		else
			data = "0";
		// A Database line starts a new record; an empty name becomes "-" so the record is skipped
		// when it closes.
		if(dbline.startsWith("Database")){
			if(data.equalsIgnoreCase("0"))				
				data = "-";
			dbName=data;
			}
		// Each later label appends "#value" to the string built by the label before it, so a
		// record only forms when lines arrive in the order Database, EDB Path, Total drive Size,
		// Free Space in drive, Percent Disk Free in drive, White Space, Total Free space, Total
		// Percent Free.
		if(dbline.startsWith("EDB Path")){
			if(data.equalsIgnoreCase("0"))				
				data = "-";
			edbpathName = dbName+"#"+data;
		}else if(dbline.startsWith("Total drive Size")){
			totalDriveSpace = edbpathName+"#"+data;
		}else if(dbline.startsWith("Free Space in drive")){
			freeSpaceInDrive = totalDriveSpace+"#"+data;
		}else if(dbline.startsWith("Percent Disk Free in drive")){
			percentDiskFreeInDrive = freeSpaceInDrive+"#"+data;
		}else if(dbline.startsWith("White Space")){
			whiteIndexSpace = percentDiskFreeInDrive+"#"+data;
		}else if(dbline.startsWith("Total Free space")){
			totalFreeSpace = whiteIndexSpace+"#"+data;
		}else if(dbline.startsWith("Total Percent Free")){
			totalPercentFree = totalFreeSpace + "#"+data;
			StringTokenizer token = new  StringTokenizer(totalPercentFree,"#");	
			// Exactly eight tokens are required: name, path and six numbers. Example:
			// "DB1#D:\x.edb#2147483648#1073741824#50#0#1073741824#50" yields 2.0, 1.0, 50, 0.0,
			// 1.0, 50. A path containing '#' changes the count, and the record is dropped.
			if(token != null && token.countTokens() == 8){
			String database =token.nextToken();
			if(!database.equalsIgnoreCase("-")){	
				String mailPath = token.nextToken();
				String TotalDriveSpace1 = token.nextToken();
				String FreeSpaceInDrive1= token.nextToken();
				String PercentDiskFreeInDrive1 = token.nextToken();
				String whiteSpace1 = token.nextToken();
				String TotalFreeSpace1 = token.nextToken();
				String TotalPercentFree1 = token.nextToken();
				TotalDriveSpace = EgLangInfo.getDoubleValue(TotalDriveSpace1.trim());
				FreeSpaceInDrive = EgLangInfo.getDoubleValue(FreeSpaceInDrive1.trim());
				PercentDiskFreeInDrive = EgLangInfo.getDoubleValue(PercentDiskFreeInDrive1.trim());
				whiteSpace = EgLangInfo.getDoubleValue(whiteSpace1.trim());
				TotalFreeSpace = EgLangInfo.getDoubleValue(TotalFreeSpace1.trim());
				TotalPercentFree = EgLangInfo.getDoubleValue(TotalPercentFree1.trim());
				ArrayList mes = new ArrayList();
				// Drive size, drive free space, white space and total free space are converted to
				// GB; both percentages pass through unchanged.
				mes.add(new Double(TotalDriveSpace/bytesToGB));
				mes.add(new Double(FreeSpaceInDrive/bytesToGB));
				mes.add(new Double(PercentDiskFreeInDrive));
				mes.add(new Double(whiteSpace/bytesToGB));
				mes.add(new Double(TotalFreeSpace/bytesToGB));
				mes.add(new Double(TotalPercentFree));
				// The database name is the descriptor for this row of six measures, and ddAllHash
				// uses the same name as its key for the drill-down lookup.
				addNewMeasure(database, mes);
				ddAllHash.put(database, mailPath);
				}	
			}
		}
	}
	return;
}

     /**
      * Expects a two-element result of output lines then error lines, and only prints the error
      * lines. Any other shape, or an exception, gives null, and computeMeasures then returns
      * without measures.
      */
     private ArrayList runCommandForCmdletObject(String consolePath, String cmd){
        ArrayList cmdletObjectDetailsList  =  null;
        ArrayList lines ;
        try{
             lines = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmd);
			 if(lines != null && lines.size() == 2){
             cmdletObjectDetailsList = (ArrayList)lines.get(0);
			 ArrayList errorLines = (ArrayList)(lines.get(1));
			 if(errorLines != null && errorLines.size() > 0){
			 String errorlines = errorLines.toString();
			 System.out.println("Error Message [Exc2010DBDetTest] "+ reportingName+" Could not Run cmdlet object  "+cmd+" Command :"+errorlines);
			 }			
			 }
             return cmdletObjectDetailsList;
        }catch(Exception e){
            return null;
        }

    }

	/**
	 * Returns an empty string when the local host lookup fails.
	 */
	private String getLocalHostName() {
		String hostName = "";
		try {
			hostName = InetAddress.getLocalHost().getHostName().trim();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostName;
	}

	public void freeTest() {	
		ddAllHash = new Hashtable();
	}	

	/**
	 * Runs "set" locally or on the remote host and scans the PATH line for an entry naming
	 * "Exchange Server" to derive the exshell.psc1 console path.
	 */
	public String findShellPath() {
		XCmdGeneric xcmd = null;
		String cmd = "set"; 
		ArrayList lines = null;
		if (!meAgentless)
			lines = EgUtilities.createInstance().getExecOutputLines(cmd);
		else if (xcmd == null)
			lines = new XCmdGeneric(nbtName).executeRemoteCommand(cmd);
		
		// Both the output list and the error list must be present.
		if(lines == null || lines.size() < 2)
			return null;

		String line;
		ArrayList errorLines = (ArrayList)(lines.get(1));
		ArrayList resultLines = (ArrayList)(lines.get(0));
		int size = resultLines.size();		
		String sInExchLoc = "";
		StringBuffer strBuff = null;
		for(int i = 0; i<size; i++) {
			line = (String)resultLines.get(i);	
			if (line.toLowerCase().startsWith("path=") && line.indexOf("Exchange Server") >= 0) {
				int indx1 = line.indexOf("=");
				if (indx1 >= 0) {
					line = line.substring(indx1+1);

					StringTokenizer stToken = new StringTokenizer(line, ";");

					String token = null;
					int nTokens = stToken.countTokens();
					for (int j=0; j < nTokens ; j++ ) {
						token = stToken.nextToken(); 
						int exchangeServerIdx = token.indexOf("Exchange Server");
						int binIdx = token.toLowerCase().indexOf("bin");
						// An entry containing "bin" after index zero is treated as the bin folder
						// and gets exshell.psc1 appended. Otherwise the entry is cut just after
						// "Exchange Server", e.g. "C:\Apps\Exchange Server\V14\Scripts" becomes
						// "C:\Apps\Exchange Server\bin\exshell.psc1".
						if (exchangeServerIdx > 0 && binIdx > 0) {
							sInExchLoc = (token + "\\exshell.psc1");
							System.out.println("[Exc2010DBDetTest] Found path 1 "+sInExchLoc);
							return sInExchLoc;
						} else if (exchangeServerIdx > 0) {
							sInExchLoc = token.substring(0,exchangeServerIdx+"Exchange Server".length());
							sInExchLoc += ( "\\bin\\exshell.psc1");
							System.out.println("[Exc2010DBDetTest] Found path "+sInExchLoc);
							return sInExchLoc;	 
						}
					}
				}
			}
		}
		// Reached when no PATH entry matches; the message is recorded as the test's error and null
		// is returned.
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
		return null ;

	}
}
