/*
 * Counts new access-log lines in each configured log file per period and keeps the parsed lines
 * for detail views. The constructor splits the logfilepath parameter into name=path pairs, expands
 * a leading %VAR% in each path and sets a first-run flag for each index. On each computeMeasures
 * call, every valid index either records the file's current size as its starting offset, or reads
 * from the stored offset to the end. In the second case it parses qualifying lines into "|"-joined
 * rows, stores them in ht_data under the name and uploads the row count. Because the offset is
 * stored per name, each period reads only the lines appended since the last one.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AGateAccessTest extends GenericTest {

	private String logFilePath;

	private boolean firstTime[];

	private Hashtable ht_oldFileSize = new Hashtable();
	/**
	 * Public so the detail class can read it: maps each configured name to the rows from its
	 * latest read, and each successful read replaces the earlier rows.
	 */
	public Hashtable ht_data = new Hashtable();
	
	private String info[];

	private String path[];

	public AGateAccessTest(String params[]) {
		super(params);
		setMeasureCount(1);
		logFilePath = getValueForParam("logfilepath");

		// The expected form is "name1=path1,name2=path2"; the three arrays share one index per
		// pair.
		StringTokenizer strTok = new StringTokenizer(logFilePath, ",");
		int capacity = strTok.countTokens();
		info = new String[capacity];
		path = new String[capacity];
		firstTime = new boolean[capacity];

		
		for (int i = 0; i < capacity; i++) {
			String temp = strTok.nextToken();
			StringTokenizer strTok1 = new StringTokenizer(temp, "=");
			// Pairs that are not exactly name=path leave info, path and firstTime empty at that
			// index. computeMeasures then skips that index.
			if (strTok1.countTokens() == 2) {
				info[i] = strTok1.nextToken();
				String sPath = strTok1.nextToken();
				String correctPath = getCorrectPath(sPath);
				if(correctPath != null && correctPath.length() != 0) {
					path[i] = correctPath;
					firstTime[i] = true;
				} else {
					System.err.println("AGateAccessTest: error in getting log file path for " + sPath + " hence continuing");
				}
				
			}
		}

		
	}

	/**
	 * Invoked at every test frequency time.
	 * 
	 * @param results
	 */
	@Override
	public void computeMeasures(Hashtable results) {

		ArrayList data = null;
		ArrayList subData = null;
		String token = null;
		
		int countAccess = -5;
		long fileLen = 0;
		File f = null;
		LogFileReader logfrobj = null;
		long seekInNextRead = 0;
		String sDate = null, sTime = null;
		String URL1 = null;
		String code = null;
		String URL2 = null;
		String type = null;
		
		for (int index = 0; index < path.length; index++) {
			if (path[index] == null) {
				continue;
			}
			

			data = new ArrayList();
			f = new File(path[index]);
			if (f.exists()) {
				fileLen = f.length();
				// The first run only stores the current size as the offset and uploads countAccess
				// without reading, so lines already in the file are never counted.
				if (firstTime[index]) {
					firstTime[index] = false;
					ht_oldFileSize.put(info[index], new Long(fileLen));
					data.add(new Double(countAccess));
					addNewMeasure(info[index], data);
				} else {
					try {
						if (ht_oldFileSize.size() > 0) {
							if (ht_oldFileSize.containsKey(info[index])) {
								seekInNextRead = ((Long) ht_oldFileSize
										.get(info[index])).longValue();
							} else {
								seekInNextRead = 0;
							}

							// A file shorter than the stored offset has been truncated or
							// replaced, so reading restarts from the beginning.
							if (fileLen < seekInNextRead) {
								seekInNextRead = 0;
							}
							logfrobj = new LogFileReader(f, seekInNextRead);
							fileLen = logfrobj.getFileSize();
							// The new offset is stored before the lines are parsed, so the next
							// period starts after these lines whatever happens below.
							ht_oldFileSize.put(info[index], new Long(fileLen));

							subData = logfrobj.readAllLines();

							if (subData != null) {
								countAccess = 0;
								data = new ArrayList();
								
								sDate = null;
								sTime = null;
								URL1 = null;
								code = null;
								URL2 = null;
								type = null;
								
								for (int ij = 0; ij < subData.size(); ij++) {
									token = (String)subData.get(ij);
									StringTokenizer strTok = new StringTokenizer(token, ",");
									// A line needs at least six comma fields: date and time,
									// username, URL1, code, URL2 and description; shorter lines
									// are ignored and not counted.
									if (strTok.countTokens() > 5) {
										
										token = strTok.nextToken(); // date and time
										int i = token.indexOf(" ");
										// The first field must contain a space separating date
										// from time. Lines without one are skipped.
										if (i < 0) {
											continue;
										}
										sDate = token.substring(0, i);
										sTime = token.substring(i+1);
										
										//username
										token = strTok.nextToken();
										
										// URL1
										token = strTok.nextToken();
										token = token.trim();
										
										//if maching string is '??' then ignore that log line
										if(token.indexOf("??") >= 0) {
											continue;
										}
										
										// The first three characters of the trimmed URL field are
										// dropped, e.g. "abc/page" becomes "/page"; a field
										// shorter than three characters skips the line.
										int beginindex = 3;
										if (token.length() < beginindex) {
											continue;
										}
										URL1 = token.substring(beginindex);
										
										// code
										code = strTok.nextToken();
										code = code.trim();
										
										// URL2
										URL2 = strTok.nextToken();
										if(URL2 == null) {
											URL2 = "";
										}
										// description
										type = strTok.nextToken();
										if(type == null) {
											type = "";
										}
										
										countAccess++;
										
										// The row layout date|time|URL1|code|URL2|type is what
										// AGateAccessTest_DD splits on "|" into six fields.
										data.add(sDate+"|"+sTime+"|"+URL1+"|"+code+"|"+URL2+"|"+type);
									}

								}
								ht_data.put(info[index], data);
								data = new ArrayList();
								data.add(new Double(countAccess));
								addNewMeasure(info[index], data);
							} else {
								// -5 is uploaded when the reader returns no lines or when the read
								// throws.
								data.add(new Double(-5));
								addNewMeasure(info[index], data);
							}

						
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						data = new ArrayList();
						data.add(new Double(-5));
						addNewMeasure(info[index], data);
					} catch (Exception e) {
						e.printStackTrace();
						data = new ArrayList();
						data.add(new Double(-5));
						addNewMeasure(info[index], data);
					}

				}
			}
		}
	}

	/**
	 * The log file path may be windows specific environment variable. Eg:
	 * %SystemRoot%\SYSTEM32\dhcp which is not a valid file path. In order to
	 * detect those then return corrected path. In this example the path
	 * returned will be c:\\winnt\\system32\\dhcp
	 */

	public String getCorrectPath(String actualPath) {
		String retPath = actualPath;

		// Example: "%SystemRoot%\SYSTEM32\dhcp" gives tmp "SystemRoot%\SYSTEM32\dhcp", next_index
		// 10, var_path "SystemRoot" and rest "\SYSTEM32\dhcp". A path starting "%%" or with no
		// closing "%" is returned unchanged.
		if (retPath != null && retPath.length() > 0 && retPath.startsWith("%")) {
			String tmp = retPath.substring(1);
			int next_index = tmp.indexOf("%");
			if (next_index > 0) {
				String rest = "";
				if (next_index + 1 < tmp.length()) {
					rest = tmp.substring(next_index + 1);
				}
				String var_path = tmp.substring(0, next_index);
				String correct_path = System.getenv(var_path);

				// to avoid problems if the environment variable is not defined
				if (correct_path != null && correct_path.length() > 0
						&& !correct_path.equalsIgnoreCase(var_path)) {
					retPath = correct_path + rest;
				}
			}
		}
		return retPath;
	}


}
