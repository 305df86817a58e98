package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports, from the newest line with "req#", the total and the growth of the running count since
 * the previous call.
 */
public class AGateTransTest extends GenericTest {
	private String logFilePath; // comma-separated key=value pair <url>=<logfilepath>
	private boolean firstTime[];
	private Hashtable ht_oldFileSize = new Hashtable(); // key => filesize in bytes as long
	/**
	 * Last running count seen per key, kept across calls so that the delta can be worked out.
	 */
	private Hashtable ht_prev = new Hashtable();
	private String info[], path[]; // if str is (key=value) then columns are separated

	// by ',' i.e. info - key, path - value
	public AGateTransTest(String array[]) {
		super(array);
		setMeasureCount(2);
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
					System.err.println("AGateTransTest: error in getting log file path for " + str + " hence continuing");
					continue;
				}
				path[index] = exactPath;
				firstTime[index] = true;
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable htObj) {
		double delta = -5;
		double trans = -5;
		double tprev = -5;
		double total = -5;
		long fileSize = 0;
		for (int i=0; i<path.length; i++) {
			ArrayList alValues = new ArrayList();
			delta = -5;
			tprev = -5;
			total = -5;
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
				// On the first pass only one value is reported although two measures are declared.
				alValues.add(new Double(-5));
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
						if (fileSizeNow < fileSizeThen) {
							fileSizeThen = 0;
						}
						LogFileReader lfr = new LogFileReader(file, fileSizeThen);
						fileSize = lfr.getFileSize();
						// Overwriting existing entry.
						ht_oldFileSize.put(info[i], new Long(fileSize));
						// get all lines now
						ArrayList alB = lfr.readAllLines();
						if (alB != null) {
							String sLine = "";
							// We read backwards so that the latest request line is picked up first.
							int n = alB.size()-1;
							// n is decremented before the filter, so lines without "req#" are
							// passed over on the way back to the newest match.
							while (n >= 0) {
								sLine = (String)alB.get(n);
								n--;
								// only lines containing "req#" carry the request info
								if (sLine.indexOf("req#") < 0) {
									continue;
								}
								// the total lies between "Total " and the last ':'
								String delimiterstart = "Total";
								int starttrans = sLine.indexOf(delimiterstart);
								int endtrans = sLine.lastIndexOf(":");
								double temp = -5;
								// Takes the text after "Total " up to the last ':'; a line with
								// "req#" but no "Total" or ':' gives bad indices and throws, which
								// ends this file for this call.
								String str1 = sLine.substring(starttrans+delimiterstart.length()+1,endtrans);
								try {
									total = Double.parseDouble(str1);
								}
								catch (NumberFormatException ne) {
									total = -5;
								}

								// the running count follows the '='
								String delimiterstart1 = "=";
								int starttrans1 = sLine.indexOf(delimiterstart1);
								try {
									String str = sLine.substring(starttrans1+1);
									trans = Double.parseDouble(str);
								}
								catch (NumberFormatException ne) {
									ne.printStackTrace();
									trans = -5;
								}
								// tprev is reset for each file, so a key with no history
								// gives no delta.
								if (ht_prev.containsKey(info[i])) {
									tprev = ((Double)ht_prev.get(info[i])).doubleValue();
								}
								// Example: 150 after 120 gives delta 30; a count that goes down,
								// as after a restart, gives -5, but it is still saved as the new
								// baseline.
								if (trans >= 0 && tprev >= 0) {
									temp = trans-tprev;
									temp = temp < 0 ? -5 : temp;
								}
								if (trans >= 0) {
									ht_prev.put(info[i], new Double(trans));
								}
								System.out.println("dd "+temp);
								delta = temp;

								break;
							}
							alValues.add(new Double(total));
							alValues.add(new Double(delta));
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
				else {
					return passedPath;
				}
				// modify return string
				passedPath = envVarstr;
			}
		}
		return passedPath;
	}

}
