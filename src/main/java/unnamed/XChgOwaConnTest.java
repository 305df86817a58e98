package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Class XChgOwaConnTest measures the connectivity of a specified Client Access server
* using the test-owaconnectivity cmdlet.
**/
public class XChgOwaConnTest extends GenericTest {

	private String consolePath = "";
	private String clientAccessServer = "";
	private String outlookWebUrl = "";
	private String cmd = "";


	// Variable for detail diagnosis.
	public java.util.ArrayList ddErrorList = new ArrayList();

	/** Creates new XChgOwaConnTest */
	public XChgOwaConnTest(String[] args)	{

		super(args);
		setMeasureCount(2);
		consolePath = getValueForParam("XChgExtensionShellPath");
		clientAccessServer = getValueForParam("Client_access_server");
		outlookWebUrl = getValueForParam("Outlook_web_app_url");
		// - 	If outlook web app url not given we will use client access server.
		if(((outlookWebUrl.toLowerCase()).equalsIgnoreCase("none")) || (outlookWebUrl.length() == 0)){
			cmd = "test-owaconnectivity -ClientAccessServer " + clientAccessServer + " | Fl";
		}
		// -	If client access server is not given we will use outlook web app url.
		else if (((clientAccessServer.toLowerCase()).equalsIgnoreCase("none")) || (clientAccessServer.length() == 0)) {
			cmd = "test-owaconnectivity -URL " + outlookWebUrl + " | Fl";
		}
		// Both client access server and outlook web app url given. 
		else if(!(outlookWebUrl.toLowerCase()).equalsIgnoreCase("none") && ! (clientAccessServer.toLowerCase()).equalsIgnoreCase("none"))
		{	//	So we will take client access server only
			cmd = "test-owaconnectivity -ClientAccessServer " + clientAccessServer + " | Fl";
			System.out.println("[XChgOwaConnTest] You have given both Client Access Server and URL in test configuration. " +
			"test-owaconnectivity cmdlet does not allow 2 options. So, We are taking argument as Client Access Server");
		}
		
		// A blank or "none" path is replaced by a lookup in %path%, which can leave consolePath
		// null; computeMeasures then skips the run.
		if ((consolePath == null)|| (consolePath.length() == 0) || (consolePath.equalsIgnoreCase("none"))) {
			consolePath = findShellPath();
		}
	}
	
	/**
	*  This method gets called from the Generic Test at the end to free 
	* 	any data structures used for this specific test.
	*/
	@Override
	public void freeTest(){
		// Resetting the list between runs keeps error lines from one run out of the next run's
		// diagnosis.
		ddErrorList = new ArrayList();
	}

	/**
	*  This method is used to compute measurements based on the Given values.
	*/	
	@Override
	public void computeMeasures(Hashtable params){
		if(consolePath == null){
			System.out.println("console path is found to be empty in XChgOwaConnTest. So existing ...");
			return;
		}

		try{
			EgUtilities egUtil = EgUtilities.createInstance();
			ArrayList executedOutput = egUtil.getExecOutputLinesForPSCommand(consolePath, cmd);
			ArrayList activeRes = null;
			// A two-element result is taken as [output lines, exit info]; any other size is used
			// as the line list itself.
			if (executedOutput != null && executedOutput.size() == 2){
				activeRes = (ArrayList) executedOutput.get(0);
			}
			else {
				activeRes = executedOutput;
			}
			
			// With no output, a passive instance still reports -5 for every measure, while an
			// active one reports nothing.
			if (activeRes == null || (activeRes.size() == 0)) {
				if(isPassive) {
					ArrayList nullRes = new ArrayList();
					for (int c = 0; c < measureCount; c++) {
						nullRes.add(new Double(-5));
					}
					addNewMeasure(nullRes);
				}
				return;
			}
				double latency = -5;
				double result = -5;
				double latHrs = 0;
				double latMins = 0;
				double latSecs = 0;
				boolean addDD = false;
				for(int l = 0, lSize = activeRes.size(); l < lSize; l++){
					String lCheck = ((String)activeRes.get(l)).trim();
					if(lCheck.length() == 0){
						continue;
					}
					String field = "";
					String val = "";
					// Only the first colon splits field from value, so a latency such as
					// "00:00:01.535" keeps its own colons in the value.
					if(lCheck.indexOf(":") > -1){
						int idx = lCheck.indexOf(":");
						field = lCheck.substring(0,idx);
						field = field.toLowerCase().trim();
						val = lCheck.substring(idx + 1);
						val = val.toLowerCase().trim();
					}
					/*
					'Scenario'						 : 
					'ScenarioDescription'			 : 
					'Result'						 : Success
					'Latency'						 : 00:00:01.535
					'UserName'						 : administrator
					*/
					if(field.equalsIgnoreCase("Result")){
						// The success word comes from the language table, so the comparison
						// follows the agent's locale and not a fixed English string.
						if ((val.equalsIgnoreCase(EgLangInfo.getAgentCommandSearch("test-owaconnectivity","Success")))){
							result = 100;
						}
						else{
							result = 0;
						}
						continue;
					}

					if(field.equalsIgnoreCase("Latency")){
						// Latency is split into hours, minutes and seconds; "00:00:01.535" gives
						// 0*3600000 + 0*60000 + 1.535*1000 = 1535 ms.
						StringTokenizer st = new StringTokenizer(val, ":");
						int stCount = st.countTokens();
						if(stCount < 3){
						}
						else{
							String hr = st.nextToken().trim();
							String min = st.nextToken().trim();
							String sec = st.nextToken().trim();
							try{
								if(hr.length() > 0 && min.length() > 0 && sec.length() > 0){
									latHrs = Double.parseDouble(hr);
									latMins = Double.parseDouble(min);
									latSecs = Double.parseDouble(sec);
								}
							}
							catch(java.lang.NumberFormatException ex){
						ex.printStackTrace();							}
						}
						// This runs even when parsing failed, so it then uses the parts from an
						// earlier Latency line, or zero.
						latency = (latHrs * 60 * 60 * 1000)+(latMins * 60 * 1000)+(latSecs * 1000);
						continue;	
					}
					
					// Detail diagnostics: collect the error lines up to the UserName line
					if(field.equalsIgnoreCase("Error")){
						addDD = true;
						ddErrorList.add(val);
						continue;
					}
					if(field.equalsIgnoreCase("UserName")){
						addDD = false;
						continue;
					}
					
					if(addDD){
						ddErrorList.add(lCheck);
						continue;
					}
				
				}
				// A failed result forces latency to -5; any other result, including a missing one
				// still at -5, drops the collected errors so no diagnosis is uploaded.
				if (result == 0){
					latency = -5;
				}
				else{
					ddErrorList = new ArrayList(); 
				}
				ArrayList thisRes = new ArrayList();
				// Measure order is latency, then result, matching setMeasureCount(2).
				thisRes.add(new Double(latency));
				thisRes.add(new Double(result));
				addNewMeasure(thisRes);
			
			

		}catch(Exception e){
		System.out.println("[XChgOwaConnTest] Exception occured while calling computeMeasures : "+e);
			if(isPassive) {
					ArrayList nullRes = new ArrayList();
					for (int c = 0; c < measureCount; c++) {
						nullRes.add(new Double(-5));
					}
					addNewMeasure(nullRes);
				}
		}

	}


	public static void main(String args[]) {
		XChgOwaConnTest conTest = new XChgOwaConnTest(args);
		conTest.computeMeasures(new Hashtable());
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
		}
		else if (util == null) {
			util = new XCmdGeneric(nbtName);
			pathOutput = util.executeRemoteCommand(cmd);
		}
 
		// The command result must hold [output lines, exit info]; anything shorter means the
		// lookup failed.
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
						// An entry that already reaches the bin folder gets the console file
						// appended directly; otherwise it is cut after "Exchange Server" and
						// "\bin" is added. Both tests need the match past position 0, so an entry
						// that starts with "Exchange Server" is skipped.
						if(idx > 0 && binIdx > 0){
							pathVal = tmp + "\\exshell.psc1";
							System.out.println("[XChgOwaConnTest] Found path 1 " + pathVal);
							return pathVal;
						}
						else if (idx > 0){
							String cut = tmp.substring(0, idx + "Exchange Server".length());
							pathVal = cut + "\\bin\\exshell.psc1";
							System.out.println("[XChgOwaConnTest] Found path " + pathVal);
							return pathVal;
						}
					}
				}
			}
		}
		pathVal = null;
		// Reached when no %path% entry names the Exchange Server folder; the caller then gets
		// null.
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
		return null;
	}
}
