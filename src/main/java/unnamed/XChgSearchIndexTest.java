/*
 * Measures one Exchange search check for a mailbox. The constructor builds a PowerShell
 * Test-ExchangeSearch command for the configured address and settles on a console file path, using
 * findShellPath when none is given. computeMeasures runs that command against the file chosen by
 * checkConsolePath and reads its "key : value" lines. It reports two measures: the search time,
 * then whether a result was found. Both start at -5, so a key missing from the output leaves -5 in
 * its slot.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XChgSearchIndexTest extends GenericTest {

	/**
	 * Holds either a console directory or a .psc1 file. It is null when findShellPath finds
	 * nothing, and computeMeasures then returns at once.
	 */
	private String consolePath = "";
	private String targetMailAddress  = "";
	private String cmd = "";

	public XChgSearchIndexTest(String[] args) {
		super(args);
		setMeasureCount(2);
		this.consolePath = getValueForParam("XChgExtensionShellPath");
		this.targetMailAddress = getValueForParam("Target_email_address");
		// The address is wrapped as a single-quoted PowerShell literal so that spaces or quotes
		// stay inside one argument.
		cmd = "Test-ExchangeSearch -Identity " + quotePSLiteral(this.targetMailAddress) + " | fl";

		// The PATH lookup runs only when the parameter is missing, empty or "none" in any case.
		if(consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none") ) {
			consolePath = findShellPath();
		}
	}

	/**
	 * Builds a PowerShell single-quoted literal, doubling every straight or typographic single
	 * quote so PowerShell reads it as an escaped quote. For example, a'b becomes 'a''b'.
	 */
	private static String quotePSLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
				sb.append(c);
			}
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * A path that already ends in .psc1 is used as is. Otherwise exshell.psc1 is appended, adding
	 * a backslash first if one occurs after index 0, else a slash. For example, C:\ex\bin gives
	 * C:\ex\bin\exshell.psc1 and /opt/ex gives /opt/ex/exshell.psc1.
	 */
	public String checkConsolePath () {
		String consolePathLowerCase = consolePath.toLowerCase();
		String test;
		if(!consolePathLowerCase.endsWith(".psc1")){
			if(! (consolePathLowerCase.endsWith("\\") || consolePathLowerCase.endsWith("/") ) ) {
				if(consolePath.indexOf("\\") > 0) {
					test = consolePath + "\\" + "exshell.psc1";
				}else{
					test = consolePath + "/" + "exshell.psc1";
				}
			}else{
				test = consolePath + "exshell.psc1";
			}
		}else{
			test = consolePath;
		}
		return test;
	}

	@Override
    public void computeMeasures(Hashtable oldDataTable) {
		if(consolePath == null) {
			System.out.println("console path is found to be empty in XChgSearchIndexTest. So existing ...");
			return;
		}
		try{
			EgUtilities eu = EgUtilities.createInstance();
			ArrayList tmpList =  eu.getExecOutputLinesForPSCommand(checkConsolePath(),cmd);
			// A two-element result is unwrapped to slot 0, the output lines, before parsing.
			if(tmpList != null && tmpList.size() == 2) {
				tmpList = (ArrayList)tmpList.get(0);
			}

			if(tmpList == null || tmpList.size() == 0) {
				// With no output, only a passive test records two -5 values; an active one records
				// nothing.
				if(isPassive) {
					ArrayList ref = new ArrayList();
					for(int i = 0;i < 2;i++)
						ref.add(new Double(-5D));
					addNewMeasure(ref);
				}
				return;
			}

			double searchTime = -5D;
			double resultFound = -5D;
			int size = tmpList.size();
			for(int i = 0;i < size;i++){

				String currentLine = ((String)tmpList.get(i)).trim();
				if(currentLine == null || currentLine.length() == 0)
					continue;

				String data = "";
				String key = "";
				// The line is split at the first colon only, so a value may hold colons. A line
				// without a colon leaves key empty and matches nothing.
				if(currentLine.indexOf(":") > -1){
					int index = currentLine.indexOf(":");
					key = currentLine.substring(0,index);
					key = key.toLowerCase().trim();
					data = currentLine.substring(index+1);
					data = data.toLowerCase().trim();
				}

				if(key.equalsIgnoreCase("ResultFound")){
					// Any value other than true, even an empty one, gives 0.
					if(data.equalsIgnoreCase("True"))
						resultFound = 1d;
					else
						resultFound = 0d;
				}else if(key.equalsIgnoreCase("SearchTime") || key.equalsIgnoreCase("SearchTimeInSeconds")){
					if(data != null && data.length() > 0)
						try{
							searchTime = Double.parseDouble(data);
						}catch(NumberFormatException numberformatexception){
							numberformatexception.printStackTrace();
						}
				}
			}

			ArrayList newMeasure = new ArrayList();
			newMeasure.add(new Double(searchTime));
			newMeasure.add(new Double(resultFound));
			addNewMeasure(newMeasure);

		}catch(Exception excep){
			System.out.println("[XChgSearchIndexTest] Exception occured while calling computeMeasures : "+ excep);
			if(isPassive) {
				ArrayList ref = new ArrayList();
				for(int i = 0;i < 2;i++)
					ref.add(new Double(-5D));
				addNewMeasure(ref);
			}
		}
	}

	public static void main(String a[]) {
		XChgSearchIndexTest xt = new XChgSearchIndexTest(a);
		xt.computeMeasures(new Hashtable());
	}

	/**
	 * Runs "set" locally, or on the remote host by NetBIOS name when agentless, and reads the PATH
	 * line. The first entry containing "Exchange Server" past index 0 wins. If that entry also
	 * contains bin, \exshell.psc1 is appended. Otherwise the entry is cut after "Exchange Server"
	 * and \bin\exshell.psc1 is added, so C:\x\Exchange Server\Scripts yields C:\x\Exchange
	 * Server\bin\exshell.psc1.
	 */
	public String  findShellPath() {

		String PATH = "PATH=";
		String serverPath = "Exchange Server";

		String command = "set";
		ArrayList output = null;
		Object p = null;
		if(!meAgentless){
			EgUtilities ug = EgUtilities.createInstance();
			output = ug.getExecOutputLines(command);
		}else{
			if(p == null){
				XCmdGeneric generic = new XCmdGeneric(nbtName);
				output = generic.executeRemoteCommand(command);
			}
		}

		if((output == null) || (output.size() < 2)) {
			return null;
		}

		ArrayList error = (ArrayList)output.get(1);
		output = (ArrayList)output.get(0);

		int size = output.size();
		int index = 0;
		String path="";
		String restPath="";

		for(int i =0;i < size; i++){
			String line = (String)output.get(i);
			// PATH is matched ignoring case, but "Exchange Server" must match exactly.
			if( (line.toLowerCase().startsWith(PATH.toLowerCase()) ) && line.indexOf(serverPath) >= 0){
				index = line.indexOf("=");
				if(index >= 0 ) {
					restPath = line.substring(index+1);
					StringTokenizer st = new StringTokenizer(restPath,";");
					int numtokens = st.countTokens();
					for(int ind =0; ind < numtokens; ind++){
						String tempPath = st.nextToken();
						int  tempPathIndx = tempPath.indexOf(serverPath);
						int binIndex = tempPath.toLowerCase().indexOf("bin");
						if( (tempPathIndx > 0) && (binIndex > 0) ){
							path = tempPath + "\\" + "exshell.psc1";
							System.out.println("[XChgSearchIndexTest] Found path 1 "+path);

							return path;
						}else if(tempPathIndx > 0){
							tempPath = tempPath.substring(0,tempPathIndx+serverPath.length());
							path = tempPath + "\\bin\\" + "exshell.psc1";
							System.out.println("[XChgSearchIndexTest] Found path "+path);
							return path;
						}
					}
				}
			}
		}
		// Reaching here means no entry matched, so an error is set and null returned.
		if(path == null || path.length() == 0)
			errorMsg = "No information found regarding the Exchange Server in the %path% variable";

		setErrorMessage(errorMsg);
		return null;
	}
}
