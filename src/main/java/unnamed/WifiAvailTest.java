/*
 * Scans nearby wireless networks with the Windows netsh command and reports each selected profile
 * with two values: 100 and its signal percentage when it is seen, or 0 and -5 when it is not. The
 * constructor turns the profile filter and an hours-based grace period into fields.
 * computeMeasures then calls getUserProfiles, getParsedOutput and getUserProfileSignal in that
 * order; getUserProfileSignal relies on the utility that getUserProfiles creates. previousList
 * keeps the last time each profile was seen, so a profile missing from a later scan is still
 * reported as unseen until the grace period runs out. userProfileDDHash keeps per-SSID interface
 * details, which WifiAvailTest_DD reads.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
*	This class defines rules for executing tests
*	that monitor the availability of wireless network profiles
*/

public class WifiAvailTest extends GenericTest {

	/**
	 * Created lazily in getUserProfiles and reused by getUserProfileSignal, so that method depends
	 * on getUserProfiles having run first.
	 */
	private EgUtilities util = null;
	/**
	 * Maps a profile name to a Long holding the time in milliseconds when it was last seen; it
	 * lives across runs and drives the reporting of missing profiles.
	 */
	private Hashtable previousList = null;
	private boolean showAll = false;
	private boolean firstTime = true;
	/**
	 * Each entry has the form "displayName:pattern" after the constructor normalises it.
	 */
	private ArrayList configList = new ArrayList();
	/**
	 * Maps an SSID to its interface field values joined with "~!~"; it is rebuilt on every run.
	 */
	public Hashtable userProfileDDHash = new Hashtable();
	/**
	 * Minutes; the default is 24 hours, and a configured value is read as hours and
	 * multiplied by 60.
	 */
	private double waitTime = 24 * 60;

	public WifiAvailTest(String[] parameters) {


		// call the GenericTest constructor
		super(parameters);

		// set the number of measures
		//Make measure count as user wanted.
		setMeasureCount(measureCount);

                isNewDynamicInfoTest = true;

		// The field starts out null, so this always creates the table.
		if (previousList == null)
			previousList = new Hashtable();

		String str = getValueForParam("Profile_name");
		if ((str != null) && (str.length() > 0)) {
			str = str.trim();
			// "all" reports every scanned profile; "null" or "none" leaves configList empty, so no
			// profile is ever reported.
			if (str.equalsIgnoreCase("all"))
				showAll = true;
			else if (!(str.equalsIgnoreCase("null") || str.equalsIgnoreCase("none"))) {
				StringTokenizer st = new StringTokenizer(str,",");
				while (st.hasMoreTokens()) {
				    String _str = st.nextToken();
				    if((_str != null) && (_str.length()>0)) {
					_str = _str.trim();
					// An entry with no colon uses the same text as display name and pattern, so
					// "Office" becomes "Office:Office", while "Guest:Guest*" is kept as it is.
					if(_str.indexOf(":") == -1) 
					    _str = _str+":"+_str;
					configList.add(_str);
				    }
				}
			}
		}

		String _waitHrs = getValueForParam("Ignore_unavailable_profiles" + "(" + "Hrs" + ")");
		if((_waitHrs != null) && (_waitHrs.trim().length() > 0)) {
			_waitHrs = _waitHrs.trim();
			if (!(_waitHrs.equalsIgnoreCase("null") || _waitHrs.equalsIgnoreCase("none"))) {
				try {
				    // For example, "2" gives 120 minutes; a value that fails to parse leaves the
				    // default of 1440 in place.
				    waitTime = Double.parseDouble(_waitHrs) * 60;
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	public void freeTest() {
		// Drops the interface details collected for detailed diagnosis.
		userProfileDDHash = new Hashtable();
	}

	/**
	* This method here computes the various measures
	*/
	@Override
	public void computeMeasures(Hashtable props) {

		try {
			// Return from here if this test is not being run locally. We wont
			// be able to measures such values for other hosts
			if (meAgentless) {
				return;
			}

			ArrayList outList = getUserProfiles();
			
			if( (outList == null) || (outList.size() == 0) ) {
				System.out.println("["+entity+"] errMsg =>"+"current list does not having output. so it will return!");
				return;
			}
			
			Hashtable currentList = getParsedOutput(outList);

			// The method returns only when both the scan and the remembered profiles are empty; if
			// any profile was seen before, it continues so that missing profiles are still
			// reported.
			if(((currentList == null) ||(currentList.size() == 0)) && ((previousList == null) || (previousList.size() == 0))) {
				System.out.println("["+entity+"] errMsg =>"+"current list and previous list does not having output. so it will return!!!");
				return;
			}
			
			// This must come after getUserProfiles, because it uses util without creating it.
			getUserProfileSignal();
			
			String curNetworkName = null;
			String patternStr = null;
			
			if(showAll) {
				Enumeration keysObtained = currentList.keys();
				while (keysObtained.hasMoreElements()) {
					Object obj = keysObtained.nextElement();
					if( (obj == null) || (obj.toString().length() == 0) )
						continue;

					String instance = obj.toString().trim();
					ArrayList currentArray = (ArrayList)currentList.get(instance);

					// Entries from getParsedOutput always hold two values, so this guard skips
					// only malformed entries.
					if ( (currentArray == null) || (currentArray.size() < 2) ) {
						continue;
					}

					// Records the latest time a profile is seen, so the wait is counted from the
					// last sighting.
					long currentTime = System.currentTimeMillis();
					previousList.put(instance,new Long(currentTime));
					addNewMeasure(instance,currentArray);
				}

			} else {
				int listCount = configList.size();
				for(int counter = 0; counter < listCount; counter++) {
				    String profileName = (String)configList.get(counter);
				    if((profileName == null) || (profileName.length() == 0))
					    continue;
				    // The first token is the name reported when nothing matches, and the second is
				    // the pattern tested against scanned SSIDs.
				    StringTokenizer st = new StringTokenizer(profileName,":");
				    curNetworkName = st.nextToken().trim();
				    patternStr = st.nextToken().trim();
				    boolean foundProfile = false;
				    Enumeration keysObtained = currentList.keys();
				    while (keysObtained.hasMoreElements()) {
					    Object obj = keysObtained.nextElement();
					    if( (obj == null) || (obj.toString().length()==0) )
						    continue;
					    String instance = obj.toString().trim();
					    ArrayList currentArray = (ArrayList)currentList.get(instance);
					    
					    // One configured pattern can match several scanned profiles; each match is
					    // reported under its own SSID and its last-seen time is refreshed.
					    boolean isMatched = patternMatch(instance,patternStr);

					    if(isMatched) {
						long currentTime = System.currentTimeMillis();
						previousList.put(instance,new Long(currentTime));	
						addNewMeasure(instance,currentArray);
						foundProfile = true;
					    }
					}
					// When no scanned profile matches, the configured display name is reported
					// with 0 and -5.
					if(!foundProfile) {
					    ArrayList unavailArray = new ArrayList();
					    unavailArray.add(new Double(0));
					    unavailArray.add(new Double(-5));
					    addNewMeasure(curNetworkName,unavailArray);
					}
				}
			}
			
			//skip reporting of previously seen profiles on the very first run
			if(firstTime) {
				// The first run only sets the baseline; remembered profiles are not checked until
				// the next run.
				firstTime = false;
				return;
			}
			//Report the previousList elements that are missing from the current list
			if( (previousList != null) && (previousList.size() > 0) ) {
				Enumeration refKeys = previousList.keys();
				while (refKeys.hasMoreElements()) {
					Object obj = refKeys.nextElement();
					if( (obj == null) || (obj.toString().trim().length()==0) )
						continue;
					String instance = obj.toString().trim();
					//skip profiles that are reported in the current list
					if (currentList.containsKey(instance))
						continue;

					//Remove particular profile name, when it crossed the user time setting. 
					long curTime = ((Long)previousList.get(instance)).longValue();
					// Minutes since last sighting, compared with waitTime, which is also in
					// minutes.
					long timeDiff = (System.currentTimeMillis() - curTime)/(long) 60000;
					// For example, with waitTime 120, a profile last seen 150 minutes ago is
					// dropped and no longer reported, while one last seen 90 minutes ago is
					// reported with 0 and -5.
					if( timeDiff >= waitTime ) {
					    System.out.println("Profile name =>"+instance+" exceeds the waiting time =>"+waitTime+" so it is going to be removed from reporting!!");
					    previousList.remove(instance);
					    continue;
					}
					ArrayList oldArray = new ArrayList();
					oldArray.add(new Double(0));
					oldArray.add(new Double(-5));

					addNewMeasure(instance,oldArray);
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns each ten-line network block into an entry keyed by SSID, holding 100 and the signal
	 * strength.
	 */
	private Hashtable getParsedOutput(ArrayList outList) {
		Hashtable parsedHash = new Hashtable();

		try {
			String str = null;
			String profileName = "";
			// -5 stays as the signal value when a block has no Signal line.
			double signalStrength = -5;
			double profileAvail = -5;

			int parseCount = outList.size();

			for(int k=0;k<parseCount;k++) {
				profileName = "";
				signalStrength = -5;
				profileAvail = -5;

				ArrayList tempList = (ArrayList)outList.get(k);

				if( (tempList == null) || (tempList.size() <=0) )
					continue;
				int tempCount = tempList.size();
				for(int j=0;j<tempCount;j++) {
					str = (String)tempList.get(j);

					if( (str == null) || (str.trim().length() == 0) )
						continue;
					str = str.trim();
					StringTokenizer _st = null;
					// "BSSID" lines do not start with "SSID", so only the network name line sets
					// profileName, taken as the text after its first colon.
					if( str.startsWith("SSID") && (str.indexOf("SSID") > -1) ) {
						_st = new StringTokenizer(str,":");
						if(_st.countTokens() >= 2) {
							_st.nextToken();
							profileName = _st.nextToken().trim();
						}
					}
					else if(str.startsWith("Signal") && (str.indexOf("Signal") > -1) ) {
						_st = new StringTokenizer(str,":");
						if(_st.countTokens() >= 2) {
							_st.nextToken();
							str = _st.nextToken().trim();
							// "85%" becomes 85.0; text that does not parse gives 0.
							if(str.endsWith("%"))
								str = str.substring(0,(str.length()-1));
							try {
								signalStrength = Double.parseDouble(str);
							}
							catch(Exception e) {
								signalStrength = (double) 0;
							}
						}

					}
				}//end of inner for loop

				if( (profileName == null) || (profileName.trim().length() == 0) )
					continue;

				profileName = profileName.trim();

				// Blocks with the same SSID overwrite each other, so the last one wins.
				ArrayList tempArray = new ArrayList();
				tempArray.add(new Double(100));
				tempArray.add(new Double(signalStrength));

				parsedHash.put(profileName,tempArray);
				
			}//end of outer for loop
		}
		catch(Exception ex) {
			logToErrorFile("ERROR", "WifiAvailTest", EgInstallInfo.getStackTraceAsString(ex));
		}
		return parsedHash;
	}

	/**
	 * Runs the network scan and splits its output into groups of lines, each starting at an "SSID"
	 * line.
	 */
	private ArrayList getUserProfiles() {
		ArrayList toRet = new ArrayList();

		try {
			String cmd = "netsh wlan show networks mode=bssid";

			if (util == null)
				util = EgUtilities.createInstance();

			ArrayList outList = util.getExecOutputLines(cmd);

			// At least two elements are required, but only the first one, the list of output
			// lines, is used.
			if ( (outList == null) || (outList.size() < 2) ) {
				System.out.println("["+"WifiAvailTest"+"] outList is NULL or size is Zero for the command =>"+cmd+" . So return!");
				return toRet;
			}

			ArrayList tempList = (ArrayList)outList.get(0);

			if ( (tempList == null) || (tempList.size() == 0) ) {
				return toRet;
			}

			int lineCount = tempList.size();
			String str = null;
			for(int i=0;i<lineCount;i++) {
				str = (String)tempList.get(i);
				if( (str == null) || (str.trim().length()==0) )
					continue;
				
				str = str.trim();
				if( str.startsWith("SSID") && (str.indexOf("SSID") > -1) ) {
					// collect the ten lines of this network's block, starting at the SSID line
					ArrayList unitArrayList = new ArrayList();
					
					// Ten consecutive lines are taken, starting with the SSID line itself; i is
					// advanced along with j so that the outer loop resumes after the block.
					int endIndex = i+10;
					for(int j=i;j<endIndex;j++) {
						str = (String)tempList.get(j);
						i++;
						unitArrayList.add(str);
					}
					if ((unitArrayList != null) && (unitArrayList.size() > 0))
						toRet.add(unitArrayList);
				}
			}
		}
		catch(Exception ex) {
			logToErrorFile("ERROR", "WifiAvailTest", EgInstallInfo.getStackTraceAsString(ex));
		}
		return toRet;
	}

	/**
	 * Matches an SSID against a pattern in which '*' stands for any text. For example, "Home*Net"
	 * against "HomeOfficeNet" passes the prefix check for "Home" and the suffix check for "Net",
	 * then finds "Home" at 0, leaving "OfficeNet", and finds "Net" in it, so the result is true.
	 */
	private boolean patternMatch(String origStr, String pattern) {
		boolean matches = false;

		if(pattern.equals("*")) {
			return true;
		}

		// With no wildcard, the match is a case-insensitive equality test; the wildcard checks
		// below are case-sensitive.
		if(pattern.indexOf("*") < 0){

			if(origStr.equalsIgnoreCase(pattern))
				return true;
			else
				return false;
		}

		boolean startsWith = true;
		boolean endsWith = true;

		if(!pattern.startsWith("*"))
			startsWith = true;
		else
			startsWith = false;
		if(!pattern.endsWith("*"))
			endsWith = true;
		else
			endsWith = false;

		String tempStr = null;

		StringTokenizer st = new StringTokenizer(pattern,"*");
		int tokenCount = st.countTokens();
		String currentStr = new String(origStr);

		String[] tokenStrsArray = new String[tokenCount];
		if(tokenCount>0) {
			int tokCount = 0;
			while(st.hasMoreTokens()) {
				tempStr = st.nextToken();
				tokenStrsArray[tokCount] = tempStr;
				tokCount++;
			}
		}
		else {
			// A pattern made only of '*' characters other than a single "*", such as "**", yields
			// no tokens and matches nothing.
			return false;
		}
		int lastIndex = 0;
		int tokenIndex = 0;
		// A pattern with no leading '*' is anchored at the start, and one with no trailing '*' is
		// anchored at the end.
		if (startsWith == true) {
			tempStr = tokenStrsArray[tokenIndex];

			if (!currentStr.startsWith(tempStr)) {
				return false;
			}
		}
		if (endsWith == true) {
			tempStr = tokenStrsArray[tokenCount-1];

			if (!currentStr.endsWith(tempStr)){
				return false;
			}
		}

		String currentToken = null;
		for (int tCount = tokenIndex; tCount < tokenCount; tCount++) {
			tempStr = tokenStrsArray[tCount];
			lastIndex = tempStr.lastIndexOf(".");
			// strip known file extensions from the token before matching
			if (lastIndex >= 0) {
				if (tempStr.endsWith(".exe") || tempStr.endsWith(".scr") ||
					tempStr.endsWith(".com") || tempStr.endsWith(".bat") ||
					tempStr.endsWith(".pl") || tempStr.endsWith(".vbs") ||
					tempStr.endsWith(".wsf") || tempStr.endsWith(".wav") ||
					tempStr.endsWith(".prn") || tempStr.endsWith(".exe*") ||
					tempStr.endsWith(".scr*") || tempStr.endsWith(".com*") ||
					tempStr.endsWith(".bat*") || tempStr.endsWith(".pl*") ||
					tempStr.endsWith(".vbs*") || tempStr.endsWith(".wsf*") ||
					tempStr.endsWith(".wav*") || tempStr.endsWith(".prn*")) {
					currentToken = tempStr.substring(0,lastIndex);
				}
				else
					currentToken = tempStr;
			}
			else
				currentToken = tempStr;

			// Each token is searched for only in the text left after the previous token's match,
			// which keeps the tokens in order.
			int startIndex = currentStr.indexOf(currentToken);

			if(startIndex == -1)
				return false;
			else {
				matches = true;
				startIndex = startIndex + currentToken.length();
				currentStr = new String(currentStr.substring(startIndex));
			}
		}

		return matches;
	}
	
	//Collects the details of each wireless interface from "netsh wlan show interface",
	//keyed by SSID, for use in the detailed diagnosis.
	public void getUserProfileSignal() {
		// Reset on every run; an interface is stored only once its "Hosted network status" line is
		// reached.
		userProfileDDHash = new Hashtable();
		try {
			String wlanCommand = "netsh wlan show interface";

			ArrayList cmdList = util.getExecOutputLines(wlanCommand);

			if( (cmdList == null) || (cmdList.size() < 2) )
				return;

			System.out.println("["+entity+"] cmdList =>"+cmdList);

			ArrayList outList = (ArrayList)cmdList.get(0);
			if( (outList == null) || (outList.size() <= 0) )
				return;
			System.out.println("["+entity+"] outList =>"+outList);
			String str = null;
			double signalStrength = 0;
			boolean isFound = false;
			int size = outList.size();
			String profileName = "";
			String strVal = "";
			String netName = "";
			for(int i=0;i<size;i++) {
				str = (String)outList.get(i);
				System.out.println("["+entity+"] str =>"+str);
				if((str == null) || (str.length() == 0))
					continue;
				str = str.trim();
				// A line containing "Name" starts a new interface record; field lines before it
				// are ignored.
				if(str.indexOf("Name") >= 0) {
					isFound = true;
				}
				else if (((str.indexOf("Physical address") >= 0) || (str.indexOf("Radio type") >= 0) || (str.indexOf("Description") >= 0) || 
					(str.indexOf("Authentication") >= 0) || (str.indexOf("State") >= 0) || (str.indexOf("Network type") >= 0) || (str.indexOf("Connection mode") >= 0) ||
					(str.indexOf("BSSID") >= 0)) && (isFound)) {
					strVal = "";
					// The value is the text after the first colon, followed by "~!~"; an empty
					// value is written as "-".
					int pos = str.indexOf(":");
					if(pos > 0) {
						strVal = str.substring(pos+1);
						if((strVal != null) && (strVal.trim().length() > 0))
							profileName = profileName + strVal.trim() + "~!~";
						else
							profileName = profileName + "-" + "~!~";
					}
				}
				else if((str.indexOf("Channel") >= 0) && (isFound)) {
					// The channel is appended with no trailing separator, so "Description : X",
					// "State : connected" and "Channel : 6" produce "X~!~connected~!~6".
					strVal = "";
					int pos = str.indexOf(":");
					if(pos > 0) {
						strVal = str.substring(pos+1);
						if((strVal != null) && (strVal.trim().length() > 0))
							profileName = profileName + strVal.trim();
						else
							profileName = profileName + "-";
					}

				}
				else if((str.indexOf("SSID") >= 0) && isFound) {
					// BSSID lines are already taken by the first branch, so only the SSID line
					// gets here; its trimmed value becomes the key.
					strVal = "";
					int pos = str.indexOf(":");
					if(pos > 0) {
						strVal = str.substring(pos+1);
						netName = strVal;
						if((strVal != null) && (strVal.trim().length() > 0)) {
							netName = strVal.trim();
						}
					}
				}
				else if((str.indexOf("Hosted network status") >= 0) && (isFound)) {
					System.out.println("["+entity+"] str values =>"+str);
					// Stores the record under its SSID, then clears the state for the next
					// interface.
					if((netName != null) && ((netName.trim().length()) > 0))
						userProfileDDHash.put(netName,profileName);
					isFound = false;
					profileName = "";
					netName = "";
				}
			}
		}
		catch(Exception ex) {
			logToErrorFile("ERROR", "WifiAvailTest", EgInstallInfo.getStackTraceAsString(ex));
		}
	}
}
