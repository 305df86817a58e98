/*
 * Turns the cluster status listing for each site into four node counts and four tables of per-node
 * detail lines. debugComputeMeasures first calls collectMetrics and checks that outHash reports
 * the service as available. It then calls getData and walks the "siteNameDetail" table one site at
 * a time. For each site it skips lines up to the "Host" header row, then splits each later row
 * into node fields. Each row is counted by status and filed under the site in the matching status
 * table. MySQLCltStsTest_DD later reads those tables. computeMeasures adds the counts as measures,
 * while main only prints them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLCltStsTest extends MySqlMcmBase {

	/**
	 * Each status table maps a site name to the detail lines of that site's nodes with that
	 * status. This class only adds or replaces entries, it never removes them.
	 */
	public Hashtable ddAvailableStatus = new Hashtable();
	public Hashtable ddrecoveringStatus = new Hashtable();
	public Hashtable ddunresponsiveStatus = new Hashtable();
	public Hashtable ddunreachableStatus = new Hashtable();

	/**
	 * Upper-cased so the "WIN" test below matches whatever case the os.name property uses.
	 */
	private String sys_OS = "";

	public MySQLCltStsTest(String[] arglist) {
		super(arglist);
		sys_OS = System.getProperty("os.name").toUpperCase();

		// Sets two inherited flags before any measure is computed.
		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

	}

	public void debugComputeMeasures(Hashtable ht_clusterHSVhash, boolean isRun) {
		try {
			String methodName = "[debugComputeMeasures] : ";
			collectMetrics();

			// Checked on every call, so a service found unavailable is checked again on the next
			// one. A missing "mcmStatus" entry throws here and is caught by the outer handler.
			if (((String)outHash.get("mcmStatus")).equalsIgnoreCase("no")) { 
				printOut("MCM Service not Available");
				putInfoMessageToLogfile("MCM Service not Available");
				return;
			}

			Hashtable ht_status = getData();
			printOut("ht_clusterHSVhash :" + ht_status);

			// null is tested first, so the size and isEmpty calls never run on null.
			if(ht_status == null || ht_status.size() == 0 || ht_status.isEmpty()){
				putErrorMessageToLogfile(methodName + "hashtable [ht_status] is empty because mcm service is not started yet or path is not set"+ ht_status);
				printOut(methodName + "hashtable [ht_process] is empty because mcm service is not started yet or path is not set ");
				return;
			}

			// A missing "siteNameDetail" entry leaves hashList null. The keys call then throws,
			// and the outer catch logs it.
			Hashtable hashList=(Hashtable)ht_status.get("siteNameDetail");
			printOut("hashList :" + hashList);
			
			ArrayList finalList = new ArrayList();
			Enumeration hashKeys = hashList.keys();
			Object key = null;
			while(hashKeys.hasMoreElements()){
				
				String siteAndClusterName = (String) hashKeys.nextElement();
				printOut("siteAndClusterName :" + siteAndClusterName);
				ArrayList outList = (ArrayList)hashList.get(siteAndClusterName);
				printOut("outList :" + outList);
				
				String siteName =   siteAndClusterName;
				ArrayList outListLines = new ArrayList();
				ArrayList errorListLines = new ArrayList();
				// On Windows each site's value is a pair of lists, with output lines at index 0
				// and error lines at index 1. Elsewhere the value is the output lines themselves,
				// which are copied with clone.
				if ((sys_OS.indexOf("WIN")) > -1)
				{
					outListLines = (ArrayList) outList.get(0);
					errorListLines = (ArrayList) outList.get(1);
				}
				else
				{
					outListLines = (ArrayList)outList.clone();
				}
				printOut("outListLines :" + outListLines);
				String nodeName = "";
				String status = "";
				String version = "";
				String core = "";
				String memory = "";
				String os = "";
				String startOfHeader = "Host";
				// Reset for each site, so rows before that site's header are ignored. The header
				// row itself is skipped by the continue.
				boolean headerLine = false;
				String line = null,attrName = null;
				String ddLine = null;

				int primaryCnt = 0, recoveringCnt = 0,unresponsiveCnt =0,unreachableCnt =0;
				Hashtable hshClusterList=new Hashtable(); 
				ArrayList eachClusterList=new ArrayList();
				ArrayList availableList=new ArrayList();
				ArrayList recoveringList=new ArrayList();
				ArrayList unresponsiveList=new ArrayList();
				ArrayList unreachableList=new ArrayList();
				
				for(int index=0; index<outListLines.size(); index++) {
					line = (String)outListLines.get(index);
					if (line != null && line.length() != 0) {
						line = line.trim();
						if ((line.startsWith(startOfHeader))) {
							headerLine = true;
							continue;
						}
					}

					// every line after the "Host" header row describes one node
					if (headerLine) {
						StringTokenizer st = new StringTokenizer(line);

						if (st.hasMoreTokens()) {
							nodeName = st.nextToken();
							// Each row needs at least five tokens. With fewer, nextToken throws
							// NoSuchElementException, and the outer catch then ends the run for
							// every remaining site.
							status = st.nextToken();
							version = st.nextToken();
							core = st.nextToken();
							memory = st.nextToken();
							// The OS is all text after the last "Mb". For example, "n1 Available
							// 8.0 4 2048Mb Linux x64" gives "Linux x64". A row with no "Mb" gives
							// -1 here, so the OS becomes the whole line minus its first character.
							os = line.substring(line.lastIndexOf("Mb") + 2,line.length());
							os = os.trim();
							
							printOut("host :" + nodeName);
							printOut("status :" + status);
							printOut("version :" + version);
							printOut("core :" + core);
							printOut("memory :" + memory);
							printOut("os :" + os);
							
							// Fields are node, version, core, memory and OS, joined with fieldSep,
							// and getValue turns any blank field into "-". The status is not part
							// of the line.
							ddLine = getValue(nodeName) + fieldSep + getValue(version) + fieldSep
								+ getValue(core) + fieldSep + getValue(memory) + fieldSep + getValue(os);
							
							printOut("ddLine :" + ddLine);
							// One list per site holds every parsed node. Each status table gets
							// its own list of the site's nodes with that status.
							eachClusterList.add(ddLine);

							// Matching ignores case. A row with any other status is still kept in
							// eachClusterList but adds to no count or table.
							if (status.equalsIgnoreCase("Available")){
								primaryCnt = primaryCnt+1;
								availableList.add(ddLine);
								// The same list is put again for each matching row, so the table
								// holds the site's list as it grows.
								ddAvailableStatus.put(siteName,availableList);
							}else if(status.equalsIgnoreCase("recovering")) {									
								recoveringCnt = recoveringCnt+1;
								recoveringList.add(ddLine);
								ddrecoveringStatus.put(siteName,recoveringList);
							}else if(status.equalsIgnoreCase("unresponsive")){
								unresponsiveCnt = unresponsiveCnt+1;
								unresponsiveList.add(ddLine);
								ddunresponsiveStatus.put(siteName,unresponsiveList);
							}else if(status.equalsIgnoreCase("unreachable")){
								unreachableCnt = unreachableCnt+1;
								unreachableList.add(ddLine);
								ddunreachableStatus.put(siteName,unreachableList);
							}
							hshClusterList.put(siteName,eachClusterList);
						}
					}
					ArrayList measurelist = new ArrayList();
					// The order is fixed: available, recovering, unresponsive and unreachable
					// counts, each as a Double. They are running totals over the rows read so far
					// for this site.
					measurelist.add(new Double(primaryCnt));
					measurelist.add(new Double(recoveringCnt));
					measurelist.add(new Double(unresponsiveCnt));
					measurelist.add(new Double(unreachableCnt));
					printOut(methodName + "Adding Measure info : " + siteName+",measureList "+ measurelist);
					// With isRun true, as from main, the counts are only printed and no measure is
					// added.
					if (! isRun)
						addNewMeasure(siteName, measurelist);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
			return;
		}
	}

	/**
	 * Returns the trimmed text, or "-" when the input is null or only whitespace, so each field of
	 * the detail line is non-empty.
	 */
	private String getValue(String str){
		String value = "-";
		if(str != null && str.trim().length()!=0){
			value = str.trim();
		}
		return value;
	}

	@Override
	public void computeMeasures(Hashtable ht_clusterHSVhash) {
		// Runs the full computation with isRun false, so measures are added.
		debugComputeMeasures(ht_clusterHSVhash, false);
	}

	public static void main(String args[]){
		// Runs one pass from the command line with an empty table, printing the results without
		// adding measures.
		Hashtable ht_clusterHSVhash = new Hashtable();
		boolean isRun = true;
		new MySQLCltStsTest(args).debugComputeMeasures(ht_clusterHSVhash, isRun);
	}
}
