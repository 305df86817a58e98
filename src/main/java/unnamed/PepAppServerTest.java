/*
 * Runs the same external printserver script as PepAppSerStatTest but reports per-server counters
 * instead of status lists. Each nine-token row yields a key built from its first, second and
 * fourth tokens, plus two numbers. Each poll subtracts the previous poll's numbers held in preHash
 * and divides by timeSinceLastTest, emitting four values per key through addNewMeasure(key, list).
 * The first poll has no snapshot and emits -5 placeholders.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

class PepAppServerTest extends GenericTest {
	private String psAdmin_home = "";

	private String domain = "";

	private String cmd = "";

	private String exeCmc = "";

	private String sys_OS = "";

	private String[] envp = null;

	/**
	 * The previous poll's key-to-[number1, number2] lists; null before the first poll.
	 */
	private Hashtable preHash = null;

	public PepAppServerTest(String[] args) {
		super(args);
		setMeasureCount(4);
		isDynamicInfoTest = true;

		psAdmin_home = getValueForParam("psAdmin_home");
		domain = getValueForParam("domain");
		envp = new String[2];
		if (psAdmin_home == null || psAdmin_home.equalsIgnoreCase("NULL")
				|| psAdmin_home.equalsIgnoreCase("none"))
			psAdmin_home = "";

		if (domain == null || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none"))
			domain = "";

		cmd = "printserver";
		sys_OS = System.getProperty("os.name").toUpperCase();

		// The command string is fixed here from the constructor parameters and rerun unchanged on
		// each poll.
		if (sys_OS.trim().startsWith("WIN")) {
			//check for windows
			psAdmin_home = psAdmin_home.replace('/', '\\');
			exeCmc = EgInstallInfo.getInstallDir()
					+ "\\lib\\peoplesoft.bat " + psAdmin_home + " " + domain
					+ " " + cmd;
		} else {
			psAdmin_home = psAdmin_home.replace('\\', '/');
			envp[0] = "PATH=" + EgInstallInfo.getInstallDir() + "/bin";
			envp[1] = "LD_LIBRARY_PATH=/usr/lib";
			exeCmc = EgInstallInfo.getInstallDir() + "/bin/peoplesoft.sh "
					+ psAdmin_home + " " + domain + " " + cmd;
		}
		System.out.println(reportingName+":"+entity+":"+portNo+":" + portNo + "  Constructor");
	}

	public void computeMeasures(Hashtable results) {
		System.out.println(reportingName+":"+entity+":"+portNo+" Inside computeMeasure " + cmd);
		System.out.println(reportingName+":"+entity+":"+portNo+" psAdmin_home " + psAdmin_home);
		System.out.println(reportingName+":"+entity+":"+portNo+" domain " + domain);
		System.out.println(reportingName+":"+entity+":"+portNo+" cmd " + cmd);
		Hashtable currentHash = null;
		double metric1 = -5, metric2 = -5;
		int headerLines = 0;
		String key;
		int indx = 0;
		ArrayList outputList = null;
		int rowIndex = 0;
		EgUtilities edu = EgUtilities.createInstance();
		System.out.println(reportingName+":"+entity+":"+portNo+"  command    === >" + exeCmc);
		if (sys_OS.trim().startsWith("WIN"))
			outputList = edu.getExecOutputLines(exeCmc);
		else {
			System.out.println(reportingName+":"+entity+":"+portNo+"  sys_OS :" + sys_OS
					+ ", so  calling getExecOutputLines");
			outputList = edu.getExecOutputLines(exeCmc);
		}
		// get the outputList
		if (outputList == null || outputList.size() == 0) {
			logToErrorFile("Error:",
					"PepAppServerTest.computeMeasures",
					"PepAppServerTest Server details measures not available");
			System.out
					.println(reportingName+":"+entity+":"+portNo+" Error in executing the command ..."
							+ exeCmc);
			return;
		}
		// Index 0 of the exec result holds stdout lines; index 1 holds stderr.
		ArrayList outList = (ArrayList) outputList.get(0);
		System.out.println(reportingName+":"+entity+":"+portNo+"  output :" + outList);
		System.out.println(reportingName+":"+entity+":"+portNo+"  err  =====>" + outputList.get(1));

		if (outList == null || outList.size() == 0) {
			logToErrorFile("Error:",
					"PepAppServerTest.computeMeasures", "output is null:"
							+ targetHost + " reportingName:"
							+ reportingName);
			return;
		}
		// count the headerlines

		for (indx = 0; indx < outList.size(); indx++) {
			String curLine = (String) outList.get(indx);
			headerLines++;
			if (curLine.startsWith("---------"))
				break;
		}
		currentHash = new Hashtable();
		try {
			for (rowIndex = headerLines; rowIndex < outList.size(); rowIndex++) {
				String curLine = (String) outList.get(rowIndex);
				if (curLine == null || curLine.trim().length() == 0)
					continue;
				StringTokenizer strTok = new StringTokenizer(curLine, " ");
				int totalTokens = strTok.countTokens();
				// Rows with any other token count are ignored. The third token is skipped, so the
				// tokens "S1 T C D" give the key "S1#T#D".
				if (totalTokens == 9) {
					String name = strTok.nextToken();
					String tcp = strTok.nextToken();
					strTok.nextToken();
					String dms = strTok.nextToken();

					key = name + "#" + tcp + "#" + dms;
					System.out.println(reportingName+":"+entity+":"+portNo+"  info  =====>" + key);

					ArrayList measureList = new ArrayList();
					String str = strTok.nextToken();
					if (str != null && str.length() > 0) {
						metric1 = checkValue(str);
					}
					str = strTok.nextToken();
					if (str != null && str.length() > 0) {
						metric2 = checkValue(str);
					}
					// The status token is consumed but not stored; only the two numbers become
					// measures.
					str = strTok.nextToken();
					// a status in parentheses takes two more tokens
					if (str != null && str.trim().equalsIgnoreCase("(")) {
						strTok.nextToken();
						strTok.nextToken();
					}
					// The snapshot list holds only the two numbers, at indexes 0 and 1.
					measureList.add(new Double(metric1));
					measureList.add(new Double(metric2));
					currentHash.put(key, measureList);
					System.out.println(reportingName+":"+entity+":"+portNo+"  info  =====>" + key +"  Current hasht arrayList  :" +measureList );
				}
			}
			if (currentHash != null && currentHash.size() > 0) {
				Set keySet = currentHash.keySet();
				Iterator itr = keySet.iterator();
				while (itr.hasNext()) {
					key = (String) itr.next();
					if (preHash != null && preHash.size() > 0) {
						ArrayList preList = (ArrayList) preHash
								.get(key);
						ArrayList curList = (ArrayList) currentHash
								.get(key);
						// A key absent from the previous poll is skipped this time and reported
						// from the next poll on.
						if (preList == null || curList == null)
							continue;
						double preMetric1, preMetric2, curMetric1, curMetric2, pegMetric1 = -5, pegMetric2 = -5;
						preMetric1 = ((Double) preList.get(0))
								.doubleValue();
						preMetric2 = ((Double) preList.get(1))
								.doubleValue();
						curMetric1 = ((Double) curList.get(0))
								.doubleValue();
						curMetric2 = ((Double) curList.get(1))
								.doubleValue();
						// Each delta stays -5 unless both its readings are non-negative.
						if ((curMetric1 >= 0 && preMetric1 >= 0))
							pegMetric1 = curMetric1 - preMetric1;
						if ((curMetric2 >= 0 && preMetric2 >= 0))
							pegMetric2 = curMetric2 - preMetric2;
						// With previous 100 and current 160 for the first number and a
						// timeSinceLastTest of 30, pegMetric1 is 60 and rate2 is 2.
						double rate1 = pegMetric2
								/ timeSinceLastTest;
						double rate2 = pegMetric1
								/ timeSinceLastTest;

						// Measure order: delta of the first number, delta of the second, then the
						// rate from the first delta, then the rate from the second.
						ArrayList tempList = new ArrayList();
						tempList.add(new Double(pegMetric1));
						tempList.add(new Double(pegMetric2));
						tempList.add(new Double(rate2));
						tempList.add(new Double(rate1));

					System.out.println(reportingName+":"+entity+":"+portNo+"  info  =====>" + key+"  tempList :" +tempList );
						addNewMeasure (key, tempList);

					} else {
						// First poll or empty snapshot: four -5 placeholders per key.
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
					System.out.println(reportingName+":"+entity+":"+portNo+"  info  =====>" + key+"  tempList :" +measureList );
					addNewMeasure (key, measureList);
					}
				}
			}
			System.out.println(reportingName+":"+entity+":"+portNo+"  curent hash " + currentHash);
			// Replaced only after every key is reported, so the next poll diffs against this one;
			// an exception skips this line and keeps the old snapshot.
			preHash = (Hashtable) currentHash.clone();
		}
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error:",
					"PepAppServerTest.computeMeasures",
					"error occured:" + targetHost + " reportingName:"
							+ reportingName + " errormsg:"
							+ e.toString());
		}
	}

	/**
	 * Parses a token as a double, giving -5 for non-numeric input, which the delta code treats as
	 * missing.
	 */
	public double checkValue(String str) {
		double metric = -5;
		try {
			metric = Double.parseDouble(str);
		} catch (Exception ex) {
			metric = -5;
		}
		return metric;
	}

	/*
	 * Runs the test once a second for manual testing.
	 */
	public static void main(String[] args) {
		// Polls once a second until an exception escapes, such as an interrupted sleep.
		PepAppServerTest temp = new PepAppServerTest(args);
		try {
			Hashtable t = new Hashtable();
			while (true) {
				temp.computeMeasures(t);

				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
