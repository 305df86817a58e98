/*
 * Runs a PowerShell script through an Exchange shell console and turns each semicolon-separated
 * output line into six numeric measures for one mailbox store. For each store it also keeps six
 * text detail fields in ddHash, which XChgMbStatsTest_DD reads to build its detail rows. The
 * constructor builds the script command and resolves the console path. If no path is configured,
 * findShellPath searches the PATH printed by "set". freeTest replaces ddHash with an empty table.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class XChgMbStatsTest extends GenericTest {

	/**
	 * Null only when findShellPath found no Exchange entry; computeMeasures then returns without
	 * running anything.
	 */
	private String consolePath = "";

	private String serverName = "";
	
	private String cmd = "";
	
	/**
	 * Maps mailbox store name to its six detail strings and is read directly by
	 * XChgMbStatsTest_DD; a later line with the same name overwrites the earlier entry.
	 */
	Hashtable ddHash = new Hashtable();

	public XChgMbStatsTest(String[] argsArr) {
		super(argsArr);
		// Six measures, matching the six values added per store in computeMeasures.
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
		consolePath = this.getValueForParam("XChgExtensionShellPath");
		serverName = this.getValueForParam("ServerName");
		cmd = EgInstallInfo.getInstallDir() + "/lib/" + "XChgMbStatsTest.ps1";
		// When signed scripts are enabled, the script under bin/PSSignedScripts replaces the
		// default lib script.
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/" + "XChgMbStatsTest.ps1";
		}
		// The server name is the script's only argument.
		cmd += " "+serverName;
		// A value of "none" in any case counts as unset and triggers discovery.
		if (consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")) {
			consolePath = findShellPath();
		}
	}
	
	public void freeTest() {
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable props) {
		if (consolePath == null) {
			System.out.println("console path is found to be empty in XChgMbStatsTest. So existing ...");
			return;
		}
		try {
			EgUtilities egU = EgUtilities.createInstance();
			ArrayList outputList = egU.getExecOutputLinesForPSCommand(consolePath, cmd);
			// A two-element result is treated as a wrapper whose first element holds the output
			// lines; results of any other size are used as they are.
			if (outputList != null && outputList.size() == 2)
				outputList = (ArrayList)outputList.get(0);

			if (outputList == null || outputList.size() == 0) {
				return;
			}

			String whiteSpace = "";
			// Values are kept from the previous line when a conversion fails
			double minOpTime = -5;
			double avgOpTime = -5;
			double maxOpTime = -5;
			double mbReadLat = -5;
			double mbWriteLat = -5;
			double oprCount = -5;
			int outPutCount = outputList.size();
			for (int cnt = 0; cnt < outPutCount; cnt++) {
				// This will have Lines of data for each mailbox store
				whiteSpace = ((String) outputList.get(cnt)).trim();
				if (whiteSpace == null || whiteSpace.length() == 0)
					continue;
				StringTokenizer whiteSpaceTok = new StringTokenizer(whiteSpace, ";");
				// Lines with fewer than 13 fields are skipped; fields after the thirteenth are
				// ignored.
				if (whiteSpaceTok.countTokens() >= 13) {
					
					String detail1 = whiteSpaceTok.nextToken().trim();
					String detail2 = whiteSpaceTok.nextToken().trim();
					// The third field is the key for both the measures and ddHash.
					String mbName = whiteSpaceTok.nextToken().trim();
					String detail3 = whiteSpaceTok.nextToken().trim();
					String minOpTimeStr = whiteSpaceTok.nextToken().trim();
					String avgOpTimeStr = whiteSpaceTok.nextToken().trim();
					String maxOpTimeStr = whiteSpaceTok.nextToken().trim();
					String mbReadLatStr = whiteSpaceTok.nextToken().trim();
					String mbWriteLatStr = whiteSpaceTok.nextToken().trim();
					String oprCountStr = whiteSpaceTok.nextToken().trim();
					String detail4 = whiteSpaceTok.nextToken().trim();
					String detail5 = whiteSpaceTok.nextToken().trim();
					String detail6 = whiteSpaceTok.nextToken().trim();

					// Apply data type conversion !!!!
					try {
						// If a field fails to parse, the fields before it on this line keep their
						// new values, while that field and later ones keep the previous line's
						// values (or -5). The /1024 step is skipped in that case.
						minOpTime = Double.parseDouble(minOpTimeStr);
						avgOpTime = Double.parseDouble(avgOpTimeStr);
						maxOpTime = Double.parseDouble(maxOpTimeStr);
						mbReadLat = Double.parseDouble(mbReadLatStr);
						mbWriteLat = Double.parseDouble(mbWriteLatStr);
						oprCount = Double.parseDouble(oprCountStr);
						
						// Latencies are divided by 1024, e.g. 3072 becomes 3.0.
						mbReadLat = mbReadLat / 1024;
						mbWriteLat = mbWriteLat / 1024;
					} catch (NumberFormatException NFE) {
						System.out.println("[XChgMbStatsTest] Exception occured in converting string to double value " + NFE);
					}
					
					// The first two fields go in swapped, so the detail row reads field 2, field
					// 1, then fields 4, 11, 12 and 13.
					ArrayList ddValList = new ArrayList();
					ddValList.add (detail2);
					ddValList.add (detail1);
					ddValList.add (detail3);
					ddValList.add (detail4);
					ddValList.add (detail5);
					ddValList.add (detail6);
					
					ddHash.put(mbName, ddValList);

					// Order must match the measure order: min, avg, max, read latency, write
					// latency, operation count.
					ArrayList vals = new ArrayList();
					vals.add(new Double(minOpTime));
					vals.add(new Double(avgOpTime));
					vals.add(new Double(maxOpTime));
					vals.add(new Double(mbReadLat));
					vals.add(new Double(mbWriteLat));
					vals.add(new Double(oprCount));
					this.addNewMeasure(mbName, vals);
				}
			}
		} catch (Exception E) {
			// Any other failure ends the loop, but stores already added keep their measures.
			System.out.println("[XChgMbStatsTest] Exception occured while calling computeMeasures :" + E);
		}
	}


	/**
	 * Runs one computation with empty properties.
	 */
	public static void main(String[] args) {
		XChgMbStatsTest test = new XChgMbStatsTest(args);
		Hashtable inputProps = new Hashtable();
		test.computeMeasures(inputProps);
	}

	/**
	 * Runs "set" locally, or remotely through XCmdGeneric in agentless mode, and takes the first
	 * PATH entry containing "Exchange Server" past its first character. Example: "C:\Program
	 * Files\Exchange Server\Scripts" has no "bin", so the result is "C:\Program Files\Exchange
	 * Server\bin\exshell.psc1".
	 */
	public String findShellPath() {
		ArrayList outputList = null;
		ArrayList cmd = null;
		String cmdStr = "set";
		if (!meAgentless) {
			outputList = EgUtilities.createInstance().getExecOutputLines(cmdStr);
		} else if (cmd == null) {
			outputList = (new XCmdGeneric(nbtName)).executeRemoteCommand(cmdStr);
		}
		// The result's first element holds the output lines, so fewer than two elements is treated
		// as failure.
		if (outputList == null || outputList.size() < 2) {
			/*
			 * Error in getting answer for the command
			 */
			return null;
		}
		ArrayList outFLines = (ArrayList) outputList.get(0);
		int inbCount = 0;
		int iloop = outFLines.size();
		String lineStr = "";
		String filePath = "";
		int inCount = 0;
		int poolIndex = 0;
		StringTokenizer stt = null;
		String eachToken = "";
		int exToolsIndex = 0;
		int binCount = 0;
		String tStr = "";
		for (inbCount = 0; inbCount < iloop; inbCount++) {
			lineStr = (String) outFLines.get(inbCount);
			if (lineStr.toLowerCase().startsWith("path=") && lineStr.indexOf("Exchange Server") >= 0) {
				int eqIndex = lineStr.indexOf("=");
				if (eqIndex >= 0) {
					filePath = lineStr.substring(eqIndex + 1);
					stt = new StringTokenizer(filePath, ";");
					inCount = stt.countTokens();
					for (poolIndex = 0; poolIndex < inCount; poolIndex++) {
						eachToken = stt.nextToken();
						// Index must be above zero, so an entry that begins with "Exchange Server"
						// is passed over.
						if ((exToolsIndex = eachToken.indexOf("Exchange Server")) > 0) {
							// "bin" is matched case-insensitively anywhere after the first
							// character, and the whole entry is used as the folder.
							if ((binCount = eachToken.toLowerCase().indexOf("bin")) > 0) {
								tStr = eachToken + "\\" + "exshell.psc1";
								System.out.println("[XChgMbStatsTest] Found path 1 " + tStr);
								return tStr;
							}

							tStr = eachToken.substring(0, exToolsIndex + "Exchange Server".length());
							tStr += "\\bin\\exshell.psc1";
							System.out.println("[XChgMbStatsTest] Found path " + tStr);
							return tStr;
						}
					}
				}
			}
		}
		// Reached when no PATH line or entry matched; the null return makes computeMeasures skip
		// the run.
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";
		setErrorMessage(errorMsg);
		return null;
	}

}
