/*
 * Tails one or more syslog files named in the comma-separated "syslogfile" parameter and collects
 * the lines appended since the previous pass into a static list shared by all instances.
 * computeNow throttles passes per targetHost through a static time table and, under a shared lock,
 * calls processLogFile. For each configured file, or in rotating mode the newest file in that
 * file's directory whose name contains the configured name, processLogFile compares modification
 * time and size with the values recorded last time and reads the new part when the file grew.
 * Subclasses then call getNewLines for a copy and getMatchedLines for a table of name to lines. A
 * file's first observation only records its baseline, so lines present at that point are not
 * returned.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SysLogBase extends GenericTest {

	/**
	 * Lock object shared by every instance. It guards htLastTime and newLines in computeNow and
	 * getNewLines.
	 */
	private static String syncFlag = new String("syslog");

	/**
	 * Maps targetHost to the time of its last processing pass. Because the table is static,
	 * instances for the same host share the throttling.
	 */
	private static Hashtable htLastTime = new Hashtable();

	/**
	 * Holds only the lines gathered by the most recent pass. It is cleared at the start of each
	 * pass.
	 */
	private static ArrayList newLines;
	private String tempSysLogFile;
	private String fileName = "";
	private String includePatterns;
	private String excludePatterns;
	private String sysLogFile;
	private String displayName;
	private Hashtable includePatternsHash;
	private ArrayList excludePatternsArr;
	private boolean rotatingFile = false;
	private boolean firstTime = true;
	public boolean dd = false;
	private long lastModifiedTime;
	private long lastModifiedSize;
	private long modifiedTime;
	private long modifiedSize;
	private File sysFile;
	private ArrayList sysLogList = new ArrayList();
	/**
	 * Filled with the same names as sysLogList. In rotating mode it supplies the name fragment to
	 * search for.
	 */
	private ArrayList tempSysLogList = new ArrayList();
	/**
	 * Keyed by the File that was read. File equality compares pathnames, so the same path maps to
	 * the same entry across passes.
	 */
	private Hashtable lastModifiedTimeHash = new Hashtable();
	private Hashtable lastModifiedSizeHash = new Hashtable();


	/**
	 * Key types accepted by getMatchedLines: 1 groups by the server token and 2 by the program
	 * name.
	 */
	public final int BASED_ON_IP = 1;
	public final int BASED_ON_PROGRAM = 2;
	public final int NONE = 1;

	public SysLogBase(String[] params) {
		super(params);
		sysLogFile = getValueForParam("syslogfile");
		// Each comma-separated name becomes one monitored file, for example
		// "/var/log/messages,/var/log/secure" gives two entries.
		StringTokenizer st = new StringTokenizer(sysLogFile,",");
		while(st.hasMoreTokens()){
			sysLogFile = st.nextToken();
			sysLogList.add(sysLogFile);
			tempSysLogList.add(sysLogFile);
		}

		includePatterns = getValueForParam("includePatterns");
		if(includePatterns == null || includePatterns.length() == 0){
			// The default "all:all" makes getMatchedLines group every line through parseLines.
			includePatterns = new String("all:all");
		}
		excludePatterns = getValueForParam("excludePatterns");
		if(excludePatterns == null || excludePatterns.length() == 0){
			// The default "none" makes isExcludeLine exclude nothing.
			excludePatterns = new String("none");
		}

		String rotatingFlag	= getValueForParam("rotatingFile");
		// Only "true" or "yes", in any case, enable rotating mode. Any other value, including
		// absence, leaves it off.
		if("true".equalsIgnoreCase(rotatingFlag) || "yes".equalsIgnoreCase(rotatingFlag)){
			rotatingFile = true;
		}else{
			rotatingFile = false;
		}
		 includePatternsHash = splitIncludePatterns(includePatterns);
		 excludePatternsArr = splitExcludePatterns(excludePatterns);
		isDynamicInfoTest = true;
		firstTime = true;
	}

	/**
	 * Splits comma-separated "name:pattern" pairs. An entry that does not split into exactly two
	 * parts is dropped, and a repeated name keeps its last pattern. For example,
	 * "auth:sshd,bad,cron:CRON" gives {auth=sshd, cron=CRON}.
	 */
	private Hashtable splitIncludePatterns(String includepatterns){
		Hashtable includes = new Hashtable();
		StringTokenizer st1 = new StringTokenizer(includepatterns,",");
		int count1 = st1.countTokens();
		for(int i=0; i<count1; i++){
			String keyValue = st1.nextToken();
			StringTokenizer st2 = new StringTokenizer(keyValue,":");
			if(st2.countTokens() == 2){
				includes.put(st2.nextToken(),st2.nextToken());
			}
		}
		return includes;
	}

	private ArrayList splitExcludePatterns(String excludepatterns){
		ArrayList excludes = new ArrayList();
		StringTokenizer st1 = new StringTokenizer(excludepatterns,",");
		int count1 = st1.countTokens();
		for(int i=0; i<count1; i++){
			excludes.add(st1.nextToken());
		}
		return excludes;
	}

	private boolean checkSysLogFileExists(String s) {
		File sysFile = new File(s);
		if (sysFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isDirectory(String s){
		File sysFile = new File(s);
		if(sysFile.isDirectory()){
			return true;
		}else{
			return false;
		}
	}

	public void computeNow() {
		Long lastTime = null;
		// Holding the lock across the check and the pass stops two instances from processing at
		// the same time.
		synchronized (syncFlag) {
			final long currTime = System.currentTimeMillis();
			try {
				lastTime = (Long) htLastTime.get(targetHost);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long temp = 0;
			if (lastTime != null) {
				temp = lastTime.longValue();
			}

			// Here it is checked if the difference in current time and last
			// computed time
			// against the required poll time.
			// An allowance is given for early polling upto 10 percent of the
			// poll cycle
			if ((currTime - temp) >= (0.9 * (double) measurePeriod)) {
				htLastTime.put(targetHost, new Long(currTime));
				processLogFile();
			}
		}
	}


	private void processLogFile(){
		String[] fileNames;
		int pos;
		File orgFile = null;
		if(newLines == null){
			newLines = new ArrayList();
		}else{
			newLines.clear();
		}
		String tempName;
		String sysDir = "";

		for(int i=0; i<sysLogList.size(); i++){
			sysLogFile = (String)sysLogList.get(i);
			tempName = (String)tempSysLogList.get(i);
			// Non-rotating mode reads the configured path as given and skips it when it does not
			// exist.
			if(!rotatingFile){
				displayName = sysLogFile;
				sysFile = new File(displayName);
				if(checkSysLogFileExists(sysLogFile)){
				}else{
					continue;
				}
			}else{
				pos = 0;
				orgFile = null;
				// A directory, or a path with no parent directory, is skipped.
				if(isDirectory(sysLogFile)){
					logToErrorFile("ERROR",entity,"File name is not provided in the configuration page.Only the directory is given");
					continue;
				}

				sysFile = new File(sysLogFile);
				sysDir = sysFile.getParent();
				if(sysDir == null){
					continue;
				}
				// The fragment searched for is the part after the last '/' or, failing that, the
				// last '\'.
				pos = tempName.lastIndexOf("/");
				if(pos == -1){
					pos = tempName.lastIndexOf("\\");
				}
				if(pos != -1){
					fileName = tempName.substring(pos+1,tempName.length());
				}
				sysFile = new File(sysDir);
				fileNames = sysFile.list();
				if(fileNames == null){
					continue;
				}
				long cTime = 0;
				long fTime = 0;
				// Pick the most recently modified file whose name contains the configured file name
				for(int j=0; j<fileNames.length; j++){
					// Listed names are joined to the directory with "/". With sysDir /var/log and
					// fragment "messages", both messages and messages.1 match, and only a strictly
					// newer time replaces the choice.
					fileNames[j] = sysDir+"/"+fileNames[j];
					if(fileNames[j].indexOf(fileName)>=0){
						orgFile = new File(fileNames[j]);
						cTime = orgFile.lastModified();
						if(cTime > fTime){
							fTime = cTime;
							sysFile = orgFile;
							displayName = fileNames[j];
						}
						continue;
					}
				}
			}
		
		// firstTime belongs to the instance. On its first pass every file only records a baseline.
		if(firstTime){
			lastModifiedTime = sysFile.lastModified();
			lastModifiedSize = sysFile.length();
			lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
			lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
		}else{
			modifiedTime = sysFile.lastModified();
			modifiedSize = sysFile.length();
			// A file seen for the first time after the baseline poll has no entry here, so it only
			// gets its baseline recorded.
			if(lastModifiedTimeHash.get(sysFile) == null || lastModifiedSizeHash.get(sysFile) == null){
				lastModifiedTimeHash.put(sysFile,new Long(modifiedTime));
				lastModifiedSizeHash.put(sysFile,new Long(modifiedSize));
				continue;
			}
			lastModifiedTime = ((Long) (lastModifiedTimeHash.get(sysFile))).longValue();
			lastModifiedSize = ((Long) (lastModifiedSizeHash.get(sysFile))).longValue();

			// Lines are read only when the modification time has not gone back and the size grew.
			// Any other change, such as a truncated or replaced file, just records the new time
			// and size as the baseline.
			if (modifiedTime >= lastModifiedTime) {
				if(modifiedSize > lastModifiedSize){
					ArrayList currentLines = null;
					try {
						// The reader gets the chosen path together with the size recorded at the
						// last pass.
						LogFileReader reader = new LogFileReader(displayName,lastModifiedSize);
						currentLines = reader.readAllLines();
						for(int j=0; j<currentLines.size(); j++) {
							String eachLine = (String)currentLines.get(j);
							if(eachLine == null || eachLine.length() == 0){
								continue;
							}else {
								newLines.add(eachLine);
							}
						}
						lastModifiedTime = modifiedTime;
						lastModifiedSize = modifiedSize;
						lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
						lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
						
					} catch (Exception e) {
						e.printStackTrace();
						lastModifiedTime = modifiedTime;
						lastModifiedSize = modifiedSize;
						lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
						lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
					}
				} else {
					lastModifiedTime = modifiedTime;
					lastModifiedSize = modifiedSize;
					lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
					lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
				}
			} else {
				lastModifiedTime = modifiedTime;
				lastModifiedSize = modifiedSize;
				lastModifiedTimeHash.put(sysFile,new Long(lastModifiedTime));
				lastModifiedSizeHash.put(sysFile,new Long(lastModifiedSize));
			}
		}
		}
		firstTime = false;


	}

	/**
	 * Returns a copy taken under the lock, so a caller can iterate it while a later pass clears
	 * the shared list. The result is an empty list when there are no lines.
	 */
	protected static synchronized ArrayList getNewLines(){
		synchronized (syncFlag) {
		ArrayList newLinesList = new ArrayList();
		String curLine = " ";
		if(newLines == null || newLines.size() == 0){
			return newLinesList;
		}else{
			int size = newLines.size();
			for(int i = 0; i<size; i++) {
				curLine = (String)newLines.get(i);
				newLinesList.add(curLine);
			}
		}
		return newLinesList;
		}
	} 

	/**
	 * If any include entry has the name or pattern "all", the result is the parseLines grouping by
	 * keyType alone. Otherwise each mapping name maps to the lines that match its pattern and no
	 * exclude pattern. An empty input returns an empty table.
	 */
	protected Hashtable getMatchedLines(ArrayList newdata,int keyType){
		String mappingName;
		String patternTobeMatched;
		ArrayList matchedLines;
		Hashtable measures = new Hashtable();

		if(newdata == null || newdata.size() == 0){
			return measures;
		}

		Enumeration keys = includePatternsHash.keys();
		for(int i=0;keys.hasMoreElements();i++) {
			mappingName = (String)keys.nextElement();
			patternTobeMatched = (String)includePatternsHash.get(mappingName);

			if(mappingName.equalsIgnoreCase("all") || patternTobeMatched.equalsIgnoreCase("all")){
				measures = parseLines(newdata,keyType);
				break;
			}else{
				matchedLines = isLineMatched(newdata,patternTobeMatched, excludePatternsArr);
				measures.put(mappingName,matchedLines);
			}
		}

		return measures;
	}

	/**
	 * Expects whitespace-separated date, time, level and server tokens, then the message words.
	 * The first message word loses the text from its first '[' to its last ']', so "sshd[123]:"
	 * becomes "sshd:". The program name is the text before the message's first ':'.
	 */
	private Hashtable parseLines(ArrayList newLines,int type){
		Hashtable data = new Hashtable();
		String message = null;
		String eachLine = null;
		try {
			int size = newLines.size();
			for(int j=0; j<size; j++){
				 message = "";
				 eachLine = (String)newLines.get(j);
				 if(isExcludeLine(excludePatternsArr,eachLine)){
					continue;
				 }
				StringTokenizer ST = new StringTokenizer(eachLine);
				int tokSize = ST.countTokens();
				String logDate = ST.nextToken();
				String logTime = ST.nextToken();
				String level = ST.nextToken();
				String serName = ST.nextToken();
				for (int i= 4; i < tokSize; i++) {
					if (message == null || message.length() ==0) {
						message = ST.nextToken();
						int startIndex = -1;
						int endIndex = -1;
						startIndex = message.indexOf("[");
						endIndex = message.lastIndexOf("]");
						if (startIndex != -1 && endIndex != -1) {
							String startStr = null;
							String endStr = null;
							startStr = message.substring(0,startIndex);
							endStr   = message.substring(endIndex+1);
							message   =  startStr + endStr;
						}
					} else {
						message += " " + ST.nextToken();
					}
				}

				// Lines with an empty message, no ':' in the message, or a message starting "above
				// message repeats" are dropped.
				if(message.startsWith("above message repeats") || message.length() == 0 || message.indexOf(":") < 0){
					continue;
				}
				StringTokenizer partST = new StringTokenizer(message,":");
				String programName = partST.nextToken();
				String logLine = logDate + " " + logTime + " " +level + "~" + serName+"~"+message;
				if(type == BASED_ON_IP){
					ArrayList mesgs = (ArrayList)data.get(serName);
					if(mesgs == null){
						mesgs = new ArrayList();
					}
					mesgs.add(logLine);
					data.put(serName,mesgs);
				}else if(type == BASED_ON_PROGRAM){
					ArrayList mesgs = (ArrayList)data.get(programName);
					if(mesgs == null){
						mesgs = new ArrayList();
					}
					mesgs.add(logLine);
					data.put(programName,mesgs);
				}
			}
		} catch(Exception e) {
			return data;
		}
		return data;
	}

	/**
	 * Patterns are checked in order, and the first match excludes the line. A "none" entry ends
	 * the scan without excluding, so patterns listed after it are not checked.
	 */
	private boolean isExcludeLine(ArrayList excludeArr,String linedata){
		boolean exclude = false;
		int excSize = excludeArr.size();
		String patternToMatch = null;
		for(int i=0; i<excSize; i++){
			patternToMatch = (String)excludeArr.get(i);
			if(patternToMatch.equalsIgnoreCase("none") || patternToMatch.equalsIgnoreCase("none")){
				break;
			}else{
				if(isMatch(linedata,patternToMatch)){
					exclude = true;
					break;
				}
			}
		}
		return exclude;
	}

	private boolean isIncludeLine(String linedata,String patterns){
		boolean include = false;
		if(isMatch(linedata,patterns)){
			include = true;
		}
		return include;
	}

	/**
	 * Keeps, in input order, the lines that no exclude pattern matches and the include pattern
	 * does match.
	 */
	private ArrayList isLineMatched(ArrayList fileData,String TestPatterns, ArrayList excArr){
		ArrayList lines = new ArrayList();
		if (fileData == null || fileData.size() == 0) {
			return lines;
		} else {
			int size = fileData.size();
			String nLine="";

			for(int i=0; i<size; i++)	{
				 nLine = (String)fileData.get(i);
				 if(isExcludeLine(excArr,nLine)){
					continue;
				 }

				 if(isIncludeLine(nLine,TestPatterns)){
					lines.add(nLine);
				 }
			}

		}
		return lines;
	}

	/**
	 * Runs computeMeasures every 15 seconds indefinitely. An exception ends the inner loop, and
	 * the outer loop restarts it.
	 */
	public static void main(String args[]) {
		SysLogBase sl = new SysLogBase(args);
		while(true){
		try {
			while (true) {
				sl.computeMeasures(new Hashtable());
				Thread.sleep(15000);
			}
		} catch(Exception e) {
		}
		}
	}
}
