package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Collects every new line containing ']' as "time|notification" into ht_data for the
 * detailed-diagnosis step, and reports how many there were.
 */
public class AGateStatusTest extends GenericTest {
	private String logFilePath; // comma-separated key=value pair <url>=<logfilepath>
	private boolean firstTime[];
	private Hashtable ht_oldFileSize = new Hashtable(); // key => filesize in bytes as long
	/**
	 * Keyed by the same log name as info[]; each call replaces the list, so it only holds lines
	 * read since the previous call.
	 */
	public Hashtable ht_data = new Hashtable();     //logname => arraylist
	private String info[], path[]; // if str is (key=value) then columns are separated by ',' i.e. info - key, path - value

	public AGateStatusTest(String array[]) {
		super(array);
		setMeasureCount(1);
		logFilePath = getValueForParam("logfilepath");
		StringTokenizer st;
		st = new StringTokenizer(logFilePath, ",");
		int count = 0;
		count = st.countTokens();
		// initialize arrays of info and path
		info = new String[count];
		path = new String[count];
		// initialize firstTime boolean array
		firstTime = new boolean[count];
		String str = "";
		for (int index = 0; index < count; index++) {
			str = st.nextToken();
			// cant use substring as id is not length specific...,
			// StringTokenizer handles exceptions nicely.
			StringTokenizer pair = new StringTokenizer(str, "=");
			if (pair.countTokens() == 2) {
				info[index] = pair.nextToken();
				str = pair.nextToken();
				String exactPath = getCorrectPath(str);
				// logging error for debug purpose
				if (exactPath == null || exactPath.length() == 0) {
					System.err.println("AGateStatusTest: error in getting log file path for " + str + " hence continuing");
					continue;
				}
				path[index] = exactPath;
				firstTime[index] = true;
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable htObj) {

		// This is declared outside the loop but set for each file from that file's own new lines
		// before it is reported.
		int notifs = 0;
		long fileSize = 0;
		for (int i=0; i<path.length; i++) {
			ArrayList alValues = new ArrayList();
			// skip entries whose path could not be parsed
			if (path[i] == null) {
				continue;
			}
			File file = new File(path[i]);
			// skip log files that do not exist
			if (!file.exists()) {
				continue;
			}
			long fileSizeNow = file.length();
			// if first time for this url, cache filesize and continue with next urls
			if (firstTime[i]) {
				firstTime[i] = false;
				ht_oldFileSize.put(info[i], new Long(fileSizeNow));
				alValues.add(new Double(-5));
				addNewMeasure(info[i], alValues);
			}
			// else we hit this url again and should read the newly added log lines
			else {
				try {
					if (ht_oldFileSize.size() > 0) {
						ArrayList Events=new ArrayList();
						long fileSizeThen = 0;
						// fileSizeThen can be reset as 0 if there is log rotation
						if (ht_oldFileSize.containsKey(info[i])) {
							fileSizeThen = ((Long)ht_oldFileSize.get(info[i])).longValue();
						}
						if (fileSizeNow < fileSizeThen) {
							fileSizeThen = 0;
						}
						LogFileReader lfr = new LogFileReader(file, fileSizeThen);
						fileSize = lfr.getFileSize();
						// Overwriting existing entry.
						ht_oldFileSize.put(info[i], new Long(fileSize));
						// get all lines now
						ArrayList alB = lfr.readAllLines();
						if (alB != null)
						{
							String sLine = "";
							
							
							for(int n=0;n<alB.size();n++)
							{
								sLine = (String)alB.get(n);
								if(sLine!=null)
								{
									int start_time=sLine.indexOf("]");
									if(start_time>=0 && start_time+2<=sLine.length())
									{
										// time is the second space-separated field
										StringTokenizer aLine=new StringTokenizer(sLine, " ");
										if(aLine.countTokens()<2)
										{
											continue;
										}
										aLine.nextToken();
										String temp=aLine.nextToken().trim();
										// Notification: text after the second comma following "] "
										sLine=sLine.substring(start_time+2);
										sLine=sLine.substring(sLine.indexOf(",")+1);
										sLine=sLine.substring(sLine.indexOf(",")+1);
										sLine=sLine.trim();
										// The '|' separator is split apart again in
										// AGateStatusTest_DD, so a notification that holds '|'
										// loses everything after it.
										Events.add(temp+"|"+sLine);
									}
									
								}
								
							}		
							// Getting the number of notifications and storing them per log name
							notifs = Events.size();
							ht_data.put(info[i], Events);
								alValues.add(new Double(notifs));
								addNewMeasure(info[i], alValues);
							
						}
					}
				}
				catch (Exception fnfe) {
							fnfe.printStackTrace();
						}
			}
		}
	}
	public String getCorrectPath(String passedPath) {
		// if path is null then return original string.
		if (passedPath == null || passedPath.length() <= 0) {
			return passedPath;
		}
		// expand a leading %VAR% from the environment
		if (passedPath.startsWith("%")) {
			// read env vars
			String passedPathPiece = passedPath.substring(1);
			int indexOfPunct = passedPathPiece.indexOf("%");
			if (indexOfPunct > 0) {
				String envVarstr = "";
				// checking with equal as indexOfPunct+1 position is lenth of String
				if ( ((indexOfPunct+1) < passedPathPiece.length()) && !passedPathPiece.substring(indexOfPunct+1).equalsIgnoreCase(""))
					envVarstr = passedPathPiece.substring(indexOfPunct+1);
				String envVariableKey = passedPathPiece.substring(0, indexOfPunct);
				String envVariableVal = System.getenv(envVariableKey);
				if (envVariableVal != null && envVariableVal.length() > 0 && !envVariableVal.equalsIgnoreCase(envVariableKey)) {
					envVarstr = envVariableVal + envVarstr;
				}
				else{
					return passedPath;
				}
				// modify return string
				passedPath = envVarstr;
			}
		}
		return passedPath;
	}
}
