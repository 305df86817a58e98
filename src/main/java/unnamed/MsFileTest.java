package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reports the total lock count and the number of distinct column-2 values across the lines of "net
 * file" output.
 */
public class MsFileTest extends GenericTest {
	private static final int measureCount = 2;
	
	
	/**
	 * This variable contains the data in the field separated format that needs to be replicated
	 * to the datadump(dd) section of this test.
	 */
	public final List fileLocksOutput = new LinkedList();
	

	/** Instance of EgUtilities class for invoking methods */
	EgUtilities util;
	XCmdGeneric xcmdG;


	public MsFileTest(String[] varArg) {
		super(varArg);
		super.setMeasureCount(measureCount);
		/*
		 * Creating an instance of EgUtilities (or of XCmdGeneric for remote
		 * hosts) for executing the commands of this test.
		 */
		if(!meAgentless) {
			util = EgUtilities.createInstance();
		} else if(isPerfmon) {
			xcmdG = new XCmdGeneric(targetHost);
		}
	}
	
	public void computeMeasures(Hashtable tsdata) {
		final int totalTokens = 4;
		ArrayList cmdOPLines = null;
		String cmdToExecute = "net file";
		if(!meAgentless) {
			cmdOPLines = util.getExecOutputLines(cmdToExecute);
		} else if(isPerfmon) {
			cmdOPLines = xcmdG.executeRemoteCommand(cmdToExecute);
		}

		// A result with fewer than two entries (output lines and error lines) is reported as -1
		// for both measures.
		if(cmdOPLines == null || (cmdOPLines != null && cmdOPLines.size() < 2)) {
			ArrayList lockedFilesUd = new ArrayList(measureCount);
			for(int egI=0; egI<measureCount; egI++) {
				lockedFilesUd.add(new Double(-1));
			}
			super.addNewMeasure(lockedFilesUd);
			return;
		}
		
		// Entry 0 holds the command's output lines and entry 1 holds its error lines.
		ArrayList openCmdOPLines = (ArrayList) cmdOPLines.get(0);
		ArrayList sessionCmdOPLines = (ArrayList) cmdOPLines.get(1);
		
		int medi1Value = -1;
		int medi2Value = -1;	

		ArrayList lockedFilesUd = new ArrayList(measureCount);
		
		// Parse the output only if the command produced lines and no error lines
		if(openCmdOPLines != null && openCmdOPLines.size() != 0 && (sessionCmdOPLines == null || sessionCmdOPLines.size() <= 0)) {
			/* Clearing any previous data dump */
			fileLocksOutput.clear();
			List rpgFiles = new LinkedList();
			String uname = null;
			int locksOnRPGFile = -1; 
			medi1Value = 0;
			for(String currLine : (ArrayList<String>)openCmdOPLines) {
				// Trimming the result to eliminate unwanted whitespace
				currLine = currLine.trim();
				// Blank lines and lines starting with "Ok" or "EgDone" are skipped.
				boolean skipInvalidLines = 
					(currLine.length() == 0 ||
					 currLine.startsWith("Ok") ||
					 currLine.startsWith("EgDone"));
					 
				if(!skipInvalidLines) {		
					Object[] result = getFileTokens(currLine, totalTokens);
					// getFileTokens returns an empty array for lines with fewer than four tokens.
					if(result.length != totalTokens) {
						// Line has too few tokens
						continue;
					}
		
					// Don't handle the line if the first token is not numeric
					if(((String)result[0]).length() == 0) {
						continue;
					}
					
					// Only lines whose first token starts with a digit are counted; this skips
					// header and separator lines.
					if(!Character.isDigit(((String)result[0]).charAt(0))) {
						continue;
					}
		
					try {
						int locks = Integer.parseInt((String)result[3]);
						uname = ((String)result[2]).trim();
						medi1Value += locks;
						
						// The distinct count is case-sensitive and ignores empty values, so "a b"
						// and "A b" count twice.
						if(!rpgFiles.contains(uname) && uname.length() > 0) {
							rpgFiles.add(uname);
						}
						
						// Only entries with at least one lock are placed in the data dump.
						if(locks > 0) {
							fileLocksOutput.add(getArrayAsString(result));
						}
					} catch(NumberFormatException nfe) {
						System.out.println("Error while parsing " + result[3]);
					}
		
				}	// End of if statement
			}	// End of for loop
			locksOnRPGFile = rpgFiles.size();
			medi2Value = locksOnRPGFile;
		}
		
		lockedFilesUd.add(new Double(medi1Value));
		lockedFilesUd.add(new Double(medi2Value));
		
		super.addNewMeasure(lockedFilesUd);
	}
	
	
	/**
	 * Splits the input string into an string array based on the token passed and 
	 * returns an array of String tokens.
	 * @param str Input String
	 * @param token String containing the token
	 * @return String[] containing the parsed string
	 */
	protected String[] getTokens(String str, String token) {
		// Returns null when either argument is null; repeated delimiters produce no empty tokens.
		String[] result = null;
		if(str != null && token != null) {
			if(str.indexOf(token) > -1) { 	// Start with only one token
				StringTokenizer st = new StringTokenizer(str, token);
				int tokenCount = st.countTokens();
				result = new String[tokenCount];
				for(int index = 0; index < tokenCount; index++) {
					result[index] = st.nextToken();
				}
			} else { 	// No delimiting token
				result = new String[1];
				result[0] = str;
			}
		}
		return result;
	}

	
	/**
	 * Splits the input string based on the token " " into the first token, the
	 * joined middle tokens and the last two tokens.
	 * @param str Input String
	 * @param totTokens Minimum number of tokens the input must have
	 * @return Object[] containing the parsed string, empty if there are too few tokens
	 */
	protected Object[] getFileTokens(String str, int totTokens) {
		List result = new LinkedList();
		String delim = " ";
		String[] strArray = getTokens(str, delim);
		
		// If str is null, getTokens returns null and this line throws NullPointerException.
		if(strArray.length < totTokens) {
			// Input string cannot be split into the expected tokens
			return result.toArray();
		}

		// index 0
		result.add(strArray[0]);

		// The result takes the layout [first, middle tokens joined, second-to-last, last]. For
		// example "12 C:\My Docs\a.txt ALICE 3" gives ["12", "C:\My Docs\a.txt ", "ALICE", "3"].
		int currentIndex = -1;
		
		// index 3
		currentIndex = strArray.length-1;
		String lockCount = strArray[currentIndex--];

		// index 2
		String openedFile = strArray[currentIndex];

		// index 1
		StringBuffer userName = new StringBuffer(16);
		// Every middle token gets a trailing space, so the joined value ends with a space.
		for(int index=1; index < currentIndex; index++) {
			userName.append(strArray[index]).append(delim);
		}
		result.add(userName.toString());
		
		result.add(openedFile);
		result.add(lockCount);
		
		// Convert the object collection into an array
		return result.toArray();
	}
	
	/**
	 * Searches for the specified string within the input sting and replaces with the 
	 * input string provided.
	 */ 
	public String findAndReplace(String str, String findStr, String replaceStr) {
		StringBuffer result = new StringBuffer();
		int subStrLen = findStr.length();
		// Matches do not overlap. An empty findStr never leaves this loop.
		while(str.indexOf(findStr) > -1) {
			int currentInd = str.indexOf(findStr);
			result.append(str.substring(0, currentInd) + replaceStr);
			str = str.substring(currentInd + subStrLen, str.length());
		}
		if(str.length() > 0) {
			result.append(str);	// Remaining string
		}
		return result.toString();
	}
	
	/**
	 * Joins the values with EgTest_DD.fieldSep and leaves no trailing separator. An empty array
	 * gives "".
	 */
	protected final String getArrayAsString(Object[] inputStream) {
		StringBuffer finalStr = new StringBuffer();
		for(int index = 0; index < inputStream.length; index++) {
			finalStr.append(inputStream[index]).append(EgTest_DD.fieldSep);
		}
		String retVal = null;
		if(inputStream.length > 0) {
			retVal = finalStr.toString();
			retVal = retVal.substring(0, retVal.lastIndexOf(EgTest_DD.fieldSep));
		} else {
			retVal = "";
		}
		return retVal;
	}
}
