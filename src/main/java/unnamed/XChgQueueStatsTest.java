package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The XChgQueueStatsTest test monitors the exchange server queues.
**/
public class XChgQueueStatsTest extends GenericTest {
 
	//User input
	private String XChgServerName ;

	//User input
	private String XChgExtensionShellPath ;

	//Command and output
	private String CommandToRun = "get-queue ";
	/**
	 * Only these five fields are asked for, and the parser matches each line by field-name prefix.
	 */
	private String CommandArgs2 = " | fl Status,MessageCount,Identity,DeliveryType,NextHopDomain";
	private EgUtilities util ;
	public Hashtable ddInfo ;

/**
 *  This method gets called from the Generic Test at the end to free 
 * 	any data structures used for this specific test.
 */
	@Override
	public void freeTest(){
		ddInfo = new Hashtable();
	}


  /** Creates new XChgQueueStatsTest */
  public XChgQueueStatsTest(String[] args){
    super(args) ;
		setMeasureCount (1) ;
		XChgExtensionShellPath = getValueForParam("XChgExtensionShellPath");
		// Each queue status becomes its own measured instance, named after the status text.
		isDynamicInfoTest = true ;
		CommandToRun = CommandToRun + CommandArgs2;
		ddInfo = new Hashtable();
  }
  
/**
*  This method is used to compute measurements based on the Given values.
*/
  @Override
  public void computeMeasures(Hashtable params){
		String status = "";	
		String ident = "";
		String msgCount = "";
		String delType = "";
		String nextHop = "";
		int  count =0;
		String key = "";

		if ((XChgExtensionShellPath == null) || (XChgExtensionShellPath.length() == 0) || (XChgExtensionShellPath.equalsIgnoreCase("none"))) {
			XChgExtensionShellPath = findShellPath();
		}
		System.out.println("[XChgQueueStatsTest] XChg path is " + XChgExtensionShellPath);
		
		Hashtable orphan = null;
		Hashtable totalTransfer = null;
		Hashtable statCounter = null;
		
		int field5OK = 0;

		// Cleared before the run so a failed or empty run leaves no old queue details for the
		// diagnosis.
		ddInfo.clear();
		util = EgUtilities.createInstance() ;
		ArrayList CommandOutput = util.getExecOutputLinesForPSCommand(XChgExtensionShellPath, CommandToRun );
		if (CommandOutput == null){
			System.out.println("Command output is null");
			return;	
		}
		// Element 0 holds the output lines; a non-null result is assumed to have it.
		ArrayList cmdOutput = (ArrayList) CommandOutput.get(0); // the output lines
		if (cmdOutput == null || cmdOutput.size() == 0){
			return;			
		}
		int cmdSize = cmdOutput.size();
		
		// per status: list of [message count, identity, delivery type, next hop domain]
		Hashtable ddHash = new Hashtable();
		for(int i = 0; i < cmdSize; i++){
			String k = (String)cmdOutput.get(i);
			if(k == null || k.length() == 0){
				continue;
			}
			k = k.trim();
			// Fields are carried over from line to line, so a queue block missing a field takes
			// the value of the block before it.
			if(k.startsWith("Identity")){
				ident = getStringValue(k);
			}
			else if(k.startsWith("Status")){
				status = getStringValue(k);
			}
			else if(k.startsWith("MessageCount")){
				count = getNumValue(k);
			}
			else if(k.startsWith("DeliveryType")){
				delType = getStringValue(k);
			}
			else{
				if(k.startsWith("NextHopDomain")){
					nextHop = getStringValue(k);
				}
				ArrayList statusItems = (ArrayList)ddHash.get(status);
				if(statusItems == null){
					statusItems = new ArrayList();
				}
				ArrayList item = new ArrayList();
				item.add(new Double(count));
				item.add(ident);
				item.add(delType);
				item.add(nextHop);
				statusItems.add(item);
				ddHash.put(status,statusItems);
			}
		}
		
		Enumeration ddKey = ddHash.keys();
		// total message count of each status
		while(ddKey.hasMoreElements()){
			key = (String)ddKey.nextElement();
			ArrayList ddItems = (ArrayList)ddHash.get(key);
			double ddItrCount = 0;
			for(int j = 0, jSize = ddItems.size(); j < jSize; j++){
				ArrayList item = (ArrayList)ddItems.get(j);
				// Records shorter than four entries are skipped; a count that failed to parse adds
				// -5 to the total.
				if(item != null && item.size() >= 4){
					ddItrCount += ((Double)item.get(0)).doubleValue();
				}
			}
			ArrayList thisNextHopRes = new ArrayList();
			thisNextHopRes.add(new Double(ddItrCount));
			// Example: two Ready queues holding 3 and 4 messages report 7 for the instance
			// "Ready".
			addNewMeasure(key,thisNextHopRes);
		}
		// A copy is kept so the detail diagnosis reads this run's queues by status.
		ddInfo = (Hashtable)ddHash.clone();
	}

   private String getStringValue(String data){
		String Msg = "" ;
		// The value is only the text between the first and second colons, so any colon inside a
		// value cuts it short.
		StringTokenizer iData =  new StringTokenizer(data,":") ;
		if (iData.countTokens() < 2){
			return Msg;
		}

		//Throw away the first Token
		iData.nextToken() ;

		//Trim the remaining and return
		Msg = iData.nextToken().trim();
		return Msg;
	}

			
  /**
   * A missing or non-numeric value gives -5.
   */
  private int getNumValue (String data){
		String Msg = getStringValue(data);
		if(Msg == null){
			return -5;
		}
		int inum = -5;
		try {
			inum = Integer.parseInt(Msg);
		}
		catch (Exception nfE) {
			inum = -5;
		}
		return inum;
	}; 

 
  public static void main(String args[]) {
    XChgQueueStatsTest queueTest = new XChgQueueStatsTest(args);
    queueTest.computeMeasures(new Hashtable());
  }
  
	/*		If the console path is not configured, this method tries to find it from the
	* 		path variable shown by the "set" command, run locally or on nbtName when agentless.
	*		If we can't find the entry for the Exchange server in the output
	*		we will return NULL.
	*/
	public String findShellPath(){
		XCmdGeneric util = null;
		String cmd = "set";
		ArrayList pathOutput = null;
		if(!meAgentless){
			EgUtilities egUtil = EgUtilities.createInstance();
			pathOutput = egUtil.getExecOutputLines(cmd);
			System.out.println("[XChgQueueStatsTest] getting powershell - pathOutput " + pathOutput);
		}
		else if (util == null) {
			util = new XCmdGeneric(nbtName);
			pathOutput = util.executeRemoteCommand(cmd);
		}
 
		if(pathOutput == null || pathOutput.size() < 2){
			return null;
		}
		ArrayList exitVal = (ArrayList)pathOutput.get(1);
		ArrayList pathLines = (ArrayList)pathOutput.get(0);
		int pSize = pathLines.size();
		String pathSoFar = "";
		int pssCount = 0;
		String csVersion;
		boolean valFound = false;
		String pathVal = null;
		for(int p = 0; p < pSize; p++){
			String pLine = (String)pathLines.get(p);
			String pLineStr = pLine.toLowerCase();

			if(pLineStr.startsWith("path=") && pLine.indexOf("Exchange Server") >= 0){
				int equal = pLine.indexOf("=");
				if(equal >= 0){
					String val = pLine.substring(equal + 1);
					StringTokenizer st = new StringTokenizer(val, ";");
					int stC = st.countTokens();
					for(int j = 0; j < stC; j++){
						String tmp = st.nextToken();
						int idx = tmp.indexOf("Exchange Server");
						int binIdx = tmp.toLowerCase().indexOf("bin");
						if(idx > 0 && binIdx > 0){
							pathVal = tmp + "\\exshell.psc1";
							System.out.println("[XChgQueueStatsTest] Found path 1 " + pathVal);
							return pathVal;
						}
						else if (idx > 0){
							String cut = tmp.substring(0, idx + "Exchange Server".length());
							pathVal = cut + "\\bin\\exshell.psc1";
							System.out.println("[XChgQueueStatsTest] Found path " + pathVal);
							return pathVal;
						}
					}
				}
			}
		}
		pathVal = null;
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
		return null;
	}

}
