package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class executes the Exchange command Test-mapiconnectivity and
 * extracts the MAPI Connectivity and MAPI latency to either
 * all servers in the network or a particular server
 * 
 */

public class XChgMapConnTest extends GenericTest {

	 private String consolePath = "";
	 private String targetMailAddress = "";
	 private String perConnTimeout = "";
	 private String allConnTimeout = "";

	 //PS command to currently execute
	 private String cmd = "";
	
	/**
	 * Class Constructor
	 * @param args Command line parameters
	 * passed by PFW
	 */
	public XChgMapConnTest(String[] args) {
		super(args);
				
		setMeasureCount(2);
		
		//Getting the Params from Monitor Configuration
		consolePath = getValueForParam("XChgExtensionShellPath");
		targetMailAddress = getValueForParam("Target_email_address");
		perConnTimeout = getValueForParam("PerConnectionTimeout");
		allConnTimeout = getValueForParam("AllConnectionsTimeout");
				
		//Preparing the PS command to be executed
		if (targetMailAddress != null && targetMailAddress.equalsIgnoreCase("None")) {
			// Values go in as single-quoted literals; | fl lists each property as a key : value
			// line, the form computeMeasures parses.
			cmd = "Test-MAPIConnectivity " + "-PerConnectionTimeout:" + psQuote(perConnTimeout) + 
			" -AllConnectionsTimeout:" + psQuote(allConnTimeout) + " | fl";
		} else {
			cmd = "Test-mapiconnectivity -Identity " + psQuote(targetMailAddress) + " | fl";
		}	
		
		// If empty string or none is passed then look the path up
		if(consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")) {
			consolePath = findShellPath();
		}	
	}

	/**
	 * Wraps a value as a single-quoted PowerShell string literal.
	 */
	private static String psQuote(String value) {
		// A null value becomes the text null.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(c);
			// PowerShell also treats the typographic single quotes as quote marks, so each is
			// doubled like the plain one: a'b becomes 'a''b'.
			if (c == '\'' || c == '\u2018' || c == '\u2019' || c == '\u201A' || c == '\u201B') {
				sb.append(c);
			}
		}
		return sb.append("'").toString();
	}

	/**
	 * Returns the full path of the Exchange Console file (exshell.psc1)
	 * 
	 * @return Full path of Exchange Console file (exshell.psc1)
	 */	
	public String checkConsolePath() {
		String ret = null;
		// E.g. C:\Ex\Bin becomes C:\Ex\Bin\exshell.psc1; a value ending in a separator only gets
		// the file name appended.
		String tmp = consolePath.toLowerCase();
		if ((tmp.endsWith(".psc1"))) {
			ret = consolePath;
		} else if((tmp.endsWith("\\")) || (tmp.endsWith("/"))) {
			ret = consolePath + "exshell.psc1";
		} else if ((tmp.indexOf("\\")) > 0) {
			ret = consolePath + "\\" + "exshell.psc1";
		} else {
			// Paths with no backslash after the first character are joined with a forward slash.
			ret = consolePath + "/" + "exshell.psc1";
			}
		return ret;
	}

	// The method that does the job of finding 
	// MAPI connectivity and latency
	public void computeMeasures(Hashtable table) {
		String Server = "";
		String Database = "";
		double mapic_latency = -5;
		double mapic = -5;
		ArrayList data = null;

		if (consolePath == null) {
			System.out.println("console path is found to be empty in XChgMapConnTest. So existing ...");
			return;
		}

		try {

			// Run the PS command through the Exchange console file
			data = EgUtilities.createInstance().getExecOutputLinesForPSCommand(checkConsolePath(), cmd);
			// Element 0 of a two-element result holds the output lines.
			if (data != null && data.size() == 2) {
				data = (ArrayList) data.get(0);
			}
			
			// If error occurs exit, reporting -5 for all measures when passive
			if( data == null || data.size() == 0 ) {
				// Failures report -5 for every measure in passive mode and nothing otherwise.
				if( isPassive ) {
					ArrayList passiveMList = new ArrayList();
			 		for ( int i=0; i < measureCount ; i++)
			 			passiveMList.add(new Double(-5));
					addNewMeasure(passiveMList);	 
				}
			 	return;
			}
	
			Hashtable tbl = new Hashtable();
			for(int i = 0, m = data.size(); i < m; i++){	
				String line = (String)data.get(i);
				if ((line == null) || (line.trim().length() == 0)) {
					continue;
				}
				line = line.trim();
				String serverName = "";
				String databaseName = "";
				String key = "";
				String val = "";
				if (line.indexOf(":") >= 0) {
					int indexOfDelim = line.indexOf(":"); 
					key = line.substring(0, indexOfDelim).toLowerCase().trim();
					// Values are lower-cased, so server and database names in the measure id are
					// lower case.
					val = line.substring(indexOfDelim + 1).toLowerCase().trim();
					if(key.equalsIgnoreCase("Server")) {
						Server = val;
						continue;
					} else if(key.equalsIgnoreCase("Database")) {
						Database = val;
						continue;
					} else if(key.equalsIgnoreCase("Result")) {
						// Availability is 100 when Result matches the localized success text and 0
						// otherwise.
						if(val.equalsIgnoreCase(EgLangInfo.getAgentCommandSearch("Test-mapiconnectivity", "Success"))) {
							mapic = 100;
						} else {
						mapic = 0;
						}
						continue;
					} else if(key.equalsIgnoreCase("Latency")) {
						// Latency like 00:00:00.0156250 gives 15.625 ms; fewer than three fields
						// gives 0.
						double hours = 0, minutes = 0, seconds = 0;
						StringTokenizer st = new StringTokenizer(val, ":");
						int tokens = st.countTokens();
						String hrs = "";
						String mins = "";
						String secs = "";
						if(tokens >= 3) {
							hrs = st.nextToken().trim();
							mins = st.nextToken().trim();
							secs = st.nextToken().trim();
							try {      
								if (hrs.length() > 0 && mins.length() > 0 && secs.length() > 0) {
									hours = Double.parseDouble(hrs);
									minutes = Double.parseDouble(mins);
									seconds = Double.parseDouble(secs);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						mapic_latency = hours * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000;
						// A Latency line closes a record, so Server and Database must come before
						// it; a repeated server:database pair overwrites the earlier entry.
						if (Server.length() > 0 && Database.length() > 0) {
							String id = Server + ":" + Database;
							ArrayList list = new ArrayList();
							list.add(new Double(mapic_latency));
							list.add(new Double(mapic));
							tbl.put(id, list);
						}
						// Reset so values never carry into the next record.
						Server = "";
						Database = "";
						mapic = -5;
						mapic_latency = -5;
					}
				}
			}

			for (Enumeration e = tbl.keys(); e.hasMoreElements();) {
				String oid = (String) e.nextElement();
				ArrayList list = (ArrayList) tbl.get(oid);
				if (list == null || list.size() < 2) {
					continue;
				}
				double val1 = ((Double) list.get(0)).doubleValue();
				double val2 = ((Double) list.get(1)).doubleValue();
				// Measure order is latency, then availability.
				ArrayList mList = new ArrayList();
				mList.add(new Double(val1));
				mList.add(new Double(val2));
				addNewMeasure(oid, mList);
			}
		} catch(Exception e) {
			System.out.println("[XChgMapConnTest] Exception occured while calling computeMeasures : " + e);	
		}					
	}
	
	// Test program (main)
	public static void main(String argv[]) {
		XChgMapConnTest test = new XChgMapConnTest(argv);
		Hashtable table = new Hashtable();
		test.computeMeasures(table);
	}	
	
	/**
	 * Finds the path of Exchange Server Extensions Console file (exshell.psc1).
	 * @return String which has the full path of the console program of "exshell.psc1".
	 */
	public String findShellPath() {
		String swbemPath = null;
		
		// set lists environment variables; the PATH entry is searched for an Exchange Server
		// folder.
		String cmd = "set";
		ArrayList list = null;
			
		if (!meAgentless) {
			list = EgUtilities.createInstance().getExecOutputLines(cmd);
		} else if(swbemPath == null){
			XCmdGeneric testExchange_up = new XCmdGeneric(nbtName);
			list = testExchange_up.executeRemoteCommand(cmd);
		}
		
		if (list == null || list.size() < 2) {
            return null;
        }
      
		ArrayList errorLines = (ArrayList)list.get(1);
        ArrayList outputLines = (ArrayList) list.get(0);
        
		int count = 0;
		String line = "";
		int indexPath;
		
		StringTokenizer st = null;
		
		int path_count = 0;

		
		count = outputLines.size();
		
		for (int i=0; i<count; i++) {
			line = (String) outputLines.get(i);
			if ( ((line.toLowerCase()).startsWith("path=")) && (line.indexOf("Exchange Server") >= 0) ) {
				 indexPath = line.indexOf("=");
				 if (indexPath >= 0) {
				 	line = line.substring(indexPath+1);
				 	st = new StringTokenizer(line, ";");
					path_count = st.countTokens();
					
					for(int j=0; j<path_count; j++) {
						line = st.nextToken();
						int index1 = line.indexOf("Exchange Server");
						int index2 = line.toLowerCase().indexOf("bin");
						
						// Path entry already points to a bin folder below
						// Exchange Server: use the whole path entry
						if (index1 > 0 && index2 > 0) {
							// E.g. C:\Program Files\Exchange Server\Bin becomes
							// ...\Bin\exshell.psc1. Because index1 must be above 0, an entry
							// starting with Exchange Server is not matched.
							line = line + "\\" + "exshell.psc1"; 
							System.out.println("[XChgMapConnTest] Found path 1 " + line);
							return line;
						} 
						
						if (index1 > 0) {
							// Exchange Server path get the exact path
							String en = line.substring(0, (index1+"Exchange Server".length()));
							// Otherwise the path is cut after Exchange Server and bin\exshell.psc1
							// is added: ...\Exchange Server\Scripts gives ...\Exchange
							// Server\bin\exshell.psc1.
							line = en + "\\bin\\exshell.psc1";
							System.out.println("[XChgMapConnTest] Found path " + line);
							return line;
						}
					}
				}
			}
		}
		
		errorMsg = "No information found regarding the Exchange Server in the %path% variable"; 
		setErrorMessage(errorMsg);
		return null;
	}
}
