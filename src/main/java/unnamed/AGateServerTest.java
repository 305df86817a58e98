package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Monitors log files named in the logfilepath parameter, reporting nine measures per key from the
 * newest line with at least 14 fields; -5 marks a value not yet known.
 */
public class AGateServerTest extends GenericTest {
	private String logFilePath; // comma-separated key=value pair <url>=<logfilepath>
	private boolean firstTime[];
	private Hashtable ht_oldFileSize = new Hashtable(); // key => filesize in bytes as long
	private String info[], path[]; // if str is (key=value) then columns are separated by ',' i.e. info - key, path - value

	public AGateServerTest(String array[]) {
		super(array);
		setMeasureCount(9);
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
		// An entry without exactly one '=' leaves its slot null, so computeMeasures skips it;
		// tokens are positional, so info[i] and path[i] always belong to the same entry.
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
					System.err.println("AGateServerTest: error in getting log file path for " + str + " hence continuing");
					continue;
				}
				path[index] = exactPath;
				firstTime[index] = true;
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable htObj) {
		// These start at -5 and are reset for each file, so a file with no usable line
		// reports -5 rather than values parsed for an earlier file.
		double requests = -5;
		double rps = -5;
		double Db_invoc = -5;
		double dbi_for_rps = -5;
		double Dbic=-5;
		double sap_invoc=-5;
		double sapic=-5;
		double th=-5;
		double ic=-5;
		long fileSize = 0;
		for (int i=0; i<path.length; i++) {
			ArrayList alValues = new ArrayList();
			requests = -5;
			rps = -5;
			Db_invoc = -5;
			dbi_for_rps = -5;
			Dbic = -5;
			sap_invoc = -5;
			sapic = -5;
			th = -5;
			ic = -5;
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
				alValues.add(new Double(requests));
				alValues.add(new Double(rps));
				alValues.add(new Double(Db_invoc));
				alValues.add(new Double(Dbic));
				alValues.add(new Double(dbi_for_rps));
				alValues.add(new Double(sap_invoc));
				alValues.add(new Double(sapic));
				alValues.add(new Double(th));
				alValues.add(new Double(ic));
				addNewMeasure(info[i], alValues);
			}
			// else we hit this url again and should read the newly added log lines
			else {
				try {
					if (ht_oldFileSize.size() > 0) {
						long fileSizeThen = 0;
						// fileSizeThen can be reset as 0 if there is log rotation
						if (ht_oldFileSize.containsKey(info[i])) {
							fileSizeThen = ((Long)ht_oldFileSize.get(info[i])).longValue();
						}
						// A file now smaller than the saved offset is taken as rotated, so reading
						// restarts at byte 0.
						if (fileSizeNow < fileSizeThen) {
							fileSizeThen = 0;
						}
						LogFileReader lfr = new LogFileReader(file, fileSizeThen);
						// The saved offset comes from the reader rather than fileSizeNow, so bytes
						// written between the two reads are not skipped.
						fileSize = lfr.getFileSize();
						// Overwriting existing entry.
						ht_oldFileSize.put(info[i], new Long(fileSize));
						// get all lines now
						ArrayList alB = lfr.readAllLines();
						if (alB != null) {
							String sLine = "";
							// only picking up the latest complete line
							int n = ((alB.size())-1);
							// Walking from the last line back stops at the first line with 14 or
							// more fields, so only the newest complete record counts.
							while (n>=0) {
								sLine = (String)alB.get(n);
								// skip lines with fewer than 14 fields
								StringTokenizer sTok = new StringTokenizer(sLine);
								if (sTok.countTokens()<14) {
									n--;
									continue;
								}
								// the first three fields are skipped
								sTok.nextToken();
								sTok.nextToken();
								sTok.nextToken();
								rps = Double.parseDouble(sTok.nextToken());
								double totalIn = Double.parseDouble(sTok.nextToken());
								// Example: fields 4 and 5 of 20 and 100 give requests 80 and
								// Db_invoc 80%; a total of 0 gives 0 and so no division by zero.
								requests = totalIn - rps;
								if (totalIn > 0) {
									Db_invoc = requests * 100 / totalIn;
								} else {
									Db_invoc = 0;
								}
								dbi_for_rps = Double.parseDouble(sTok.nextToken());
								double dbTotal = Double.parseDouble(sTok.nextToken());
								// Same split for fields 6 and 7: 5 and 25 give Dbic 20 and
								// sap_invoc 80%.
								Dbic = dbTotal - dbi_for_rps;
								if (dbTotal > 0) {
									sap_invoc = Dbic * 100 / dbTotal;
								} else {
									sap_invoc = 0;
								}
								sapic=Double.parseDouble(sTok.nextToken());
								th=Double.parseDouble(sTok.nextToken());
								ic=Double.parseDouble(sTok.nextToken());
								break;
							}
							alValues.add(new Double(requests));
							alValues.add(new Double(rps));
							alValues.add(new Double(Db_invoc));
							alValues.add(new Double(Dbic));
							alValues.add(new Double(dbi_for_rps));
							alValues.add(new Double(sap_invoc));
							alValues.add(new Double(sapic));
							alValues.add(new Double(th));
							alValues.add(new Double(ic));
							addNewMeasure(info[i], alValues);
						}
					}
				}
				catch (FileNotFoundException fnfe) {
					fnfe.printStackTrace();
				}
				catch (Exception fnfe) {
					fnfe.printStackTrace();
				}
			}
		}
	}
	/**
	 * Only a leading %NAME% is expanded, e.g. "%LOGS%\a.log" with LOGS=C:\x gives "C:\x\a.log"; an
	 * unset or empty variable, or one whose value equals its own name, returns the input
	 * unchanged.
	 */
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
			// A result of 0 means "%%..." with an empty name, which is left as it is.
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
