/*
 * Turns the activity result lines for file and page operations into numeric measures and
 * drill-down rows. computeMeasures first loads pairs of operation id and friendly name from the
 * tests ini file into fileActLHM. It then reads each result line, chooses its kind by prefix,
 * updates running counters and appends separator-joined rows to one list per category. Last, it
 * emits eight counter measures followed by the numbers on the operation-count line.
 * ODBFileActTest_DD reads the drill-down lists, adds each row as a line and uploads them; freeTest
 * swaps the lists for empty ones.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * ODBFileActTest - measures File and page activities
 */
public class ODBFileActTest extends ODBActvtyOperationsBase {

	/**
	 * Maps operation id to friendly name. getFriendlyNames fills it on every run and nothing
	 * clears it, so a repeated id keeps the last name read.
	 */
	private LinkedHashMap fileActLHM = new LinkedHashMap();
	/**
	 * Joins the fields of each drill-down row; it is set once in the constructor from the agent
	 * tester info.
	 */
	private String fldseptr = new String("");

	EgUtilities egUtil = EgUtilities.createInstance();

	// Drill down rows
	ArrayList uniqOpertnDD = new ArrayList();
	/**
	 * Except for the operation rows, each row has 11 fields: a category fills only its own columns
	 * and leaves the others empty. Field 10 holds the line's last value and field 11 holds the
	 * friendly operation names. computeMeasures only appends to these lists, so rows from an
	 * earlier run stay until freeTest replaces the lists.
	 */
	ArrayList uniqUsersDD  = new ArrayList();
	ArrayList uniqClientIPDD = new ArrayList();
	ArrayList uniqSitesDD = new ArrayList();
	ArrayList uniqItemsDD = new ArrayList();
	ArrayList uniqDestDD = new ArrayList();
	ArrayList uniqUsrAgentDD = new ArrayList();

	/**
	 * Creates the test with the given invocation arguments.
	 * @param cInvocationArgs
	 */
	public ODBFileActTest(String[] cInvocationArgs) {
		super(cInvocationArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		if(fldseptr.length() == 0) {
			fldseptr = new EgTesterInfo("agent").getDDSeparator1 ();
		}
	}

	/**
	 * computeMeasures - computes measures
	 */
	public void computeMeasures(Hashtable parameters) {

		try {

			// Must run before parsing, since every operation id below is looked up in fileActLHM.
			// An id that has no ini entry appears as the text "null" in the row.
			getFriendlyNames();

			String fPageCountLine = "";

			ArrayList newMeasure = new ArrayList();
			
			ArrayList fPageActOut = getActResult("ODBFileActTest"); //Retrieve the string array list

			// Apart from users, which are made distinct through the set below, each counter counts
			// matching lines. A repeated IP, site, item, destination or agent line is therefore
			// counted again.
			int  totfilevisits = 0, cnt = 0, uniqusers=0, clntIPCnt=0, sitesCnt=0, itemCnt=0, destCnt=0, usrAgentCnt=0;

			HashSet uniqUsrsSt = new HashSet();

			if(fPageActOut != null && fPageActOut.size() > 0) {

				for(int i = 0; i < fPageActOut.size(); i++) {

					String fPageActLine  = fPageActOut.get(i).toString().trim();
					
					if( (fPageActLine == null) || (fPageActLine.equals("")) ) {
						continue;
					}
					
					//FilePage Operations Count
					if(fPageActLine.startsWith("FilePage Operations Count")) {
						// If several count lines arrive, the last one wins.
						fPageCountLine = fPageActLine;
						
					}
					
					//FilePageOperations
					if(fPageActLine.startsWith("FilePageOpeartion")) {
						// StringTokenizer treats '~' and '!' as separate delimiter characters and
						// merges runs of them. For example, "FilePageOpeartion~!~Op1~!~5" yields
						// the tokens "FilePageOpeartion", "Op1" and "5".
						StringTokenizer st = new StringTokenizer(fPageActLine, "~!~");
						st.nextToken();
						String fPageActOprtn = st.nextToken().trim();

						String fPageActOprtnCnt = st.nextToken().trim();
						// A count that is not numeric throws, and the outer catch then logs it. In
						// that case addNewMeasure is not reached for this run.
						totfilevisits = totfilevisits + Integer.parseInt(fPageActOprtnCnt);
						cnt++;

						//Unique operations in order of Drill Down chart
						String temp = (String) fileActLHM.get(fPageActOprtn);

						// Operation rows have just two fields: the friendly name and the count.
						String dd = temp+ fldseptr + fPageActOprtnCnt;

						uniqOpertnDD.add(dd);
					}
					
					//FilePageUsers
					if(fPageActLine.startsWith("FilePageUsers")) {
						StringTokenizer st = new StringTokenizer(fPageActLine, "~!~");
						st.nextToken();

						String ctaIdentities = st.nextToken().trim();

						// Splits the user part on '#' into the user, the visit count, a comma list
						// of operation ids and the value placed in field 10.
						StringTokenizer st1 = new StringTokenizer (ctaIdentities, "#");
						String fPageActUsrs = st1.nextToken();
						String fPageActUsrsactVsitsCnt = st1.nextToken();

						uniqUsrsSt.add(fPageActUsrs);

						String opratins = st1.nextToken();

						String sfept12 = "";
						boolean first = true;
						// Turns the ids into friendly names in their original order. The first
						// flag keeps a comma off the front, so "A,B" becomes "nameA,nameB".
						StringTokenizer st2 = new StringTokenizer(opratins,  ",");
						while(st2.hasMoreTokens()) {
							String operatins = st2.nextToken().trim();
							if(first) {
								sfept12 = String.valueOf(fileActLHM.get(operatins));
								first = false;
							}
							else
								sfept12 = sfept12+","+String.valueOf(fileActLHM.get(operatins));
						}

						//Unique users in order of Drill Down chart
						String fduUsers = st1.nextToken();

						String UsersDDfldValue = ""+fldseptr+""+fldseptr+fPageActUsrs+""+fldseptr+fPageActUsrsactVsitsCnt+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+fduUsers+""+fldseptr+sfept12+"";

						// The check runs before the add, so the list can reach 11 rows (sizes 0
						// through 10). The counters keep counting lines beyond that cap.
						if(uniqUsersDD.size()<=10)
							uniqUsersDD.add(UsersDDfldValue);
					}
					
					//FilePageClientIP
					if(fPageActLine.startsWith("FilePageClientIP")) {
						// Here the whole line is split on '#', giving the prefix, the IP, a comma
						// list of operation ids and the field-10 value.
						StringTokenizer st = new StringTokenizer(fPageActLine, "#");
						st.nextToken();
						String clntIP = st.nextToken().trim();
						String clntIpAccesPrs = st.nextToken();

						String sfepit2 = "";
						boolean fclntIp = true;
						StringTokenizer st3 = new StringTokenizer(clntIpAccesPrs,  ",");
						while(st3.hasMoreTokens()) {
							String clntIPopratins = st3.nextToken().trim();
							if(fclntIp) {
								sfepit2 = String.valueOf(fileActLHM.get(clntIPopratins));
								fclntIp = false;
							}
							else
								sfepit2 = sfepit2+","+String.valueOf(fileActLHM.get(clntIPopratins));
						}

						//Unique client Ips in order of Drill Down chart
						String fduclntIp = st.nextToken();
						clntIPCnt++;
						String ClntIPDDfldValue = ""+fldseptr+""+fldseptr+""+fldseptr+clntIP+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+fduclntIp+""+fldseptr+sfepit2+"";
						if(uniqClientIPDD.size()<=10)
							uniqClientIPDD.add(ClntIPDDfldValue);
					}
					
					//FilePageSites
					if(fPageActLine.startsWith("FilePageSites")) {
						// The fields are the site name, the URL, a comma list of operation ids and
						// the field-10 value. The row puts the URL in field 5 and the name in
						// field 6.
						StringTokenizer st = new StringTokenizer(fPageActLine, "#");
						st.nextToken();
						String sitesNam = st.nextToken().trim();
						String sitesUrl= st.nextToken().trim();
						String sitesVst = st.nextToken().trim();

						String sfepi33 = "";
						boolean fSite = true;
						StringTokenizer st4 = new StringTokenizer(sitesVst,  ",");
						while(st4.hasMoreTokens()) {
							String sitesOpration = st4.nextToken().trim();
							if(fSite) {
								sfepi33 = String.valueOf(fileActLHM.get(sitesOpration));
								fSite = false;
							}
							else
								sfepi33 = sfepi33+","+String.valueOf(fileActLHM.get(sitesOpration));
						}

						//Unique sites in order of Drill Down chart
						String fdSite = st.nextToken().trim();
						sitesCnt++;
						String sitesDDfldValue = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+sitesUrl+""+fldseptr+sitesNam+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+fdSite+""+fldseptr+sfepi33+"";
						if(uniqSitesDD.size()<=10)
							uniqSitesDD.add(sitesDDfldValue);
					}
					
					//FilePageitems
					if(fPageActLine.startsWith("FilePageitems")) {
						// The fields are the item type, a comma list of operation ids and the
						// field-10 value. The item goes in field 7.
						StringTokenizer st = new StringTokenizer(fPageActLine, "#");
						st.nextToken();
						String itms = st.nextToken().trim();
						String itmVst = st.nextToken().trim();

						String sfepi44 = "";
						boolean fitem = true;
						StringTokenizer st5 = new StringTokenizer(itmVst,  ",");
						while(st5.hasMoreTokens()) {
							String itmOpratins = st5.nextToken().trim();
							if(fitem) {
								sfepi44 = String.valueOf(fileActLHM.get(itmOpratins));
								fitem = false;
							}
							else
								sfepi44 = sfepi44+","+String.valueOf(fileActLHM.get(itmOpratins));
						}

						//Unique items in order of Drill Down chart
						String fditms = st.nextToken().trim();
						itemCnt++;
						String itemsDDfldValue = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+itms+""+fldseptr+""+fldseptr+""+fldseptr+fditms+""+fldseptr+sfepi44+"";
						if(uniqItemsDD.size()<=10)
							uniqItemsDD.add(itemsDDfldValue);
					}
					
					//FilePageDestination
					if(fPageActLine.startsWith("FilePageDestination")) {
						// The fields are the destination, a comma list of operation ids and the
						// field-10 value. The destination goes in field 8.
						StringTokenizer st = new StringTokenizer(fPageActLine, "#");
						st.nextToken();
						String dest = st.nextToken().trim();
						String destVst = st.nextToken().trim();

						String sfepi55 = "";
						boolean fdest = true;
						StringTokenizer st6 = new StringTokenizer(destVst,  ",");

						while(st6.hasMoreTokens()) {
							String destOpratins = st6.nextToken().trim();
							if(fdest) {
								sfepi55 = String.valueOf(fileActLHM.get(destOpratins));
								fdest = false;
							}
							else
								sfepi55 = sfepi55+","+String.valueOf(fileActLHM.get(destOpratins));
						}

						//Unique destinations in order of Drill Down chart
						String fddest = st.nextToken().trim();
						destCnt++;
						String destDDfldValue = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+dest+""+fldseptr+""+fldseptr+fddest+""+fldseptr+sfepi55+"";
						if(uniqDestDD.size()<=10)
							uniqDestDD.add(destDDfldValue);
					}

					//FilePageUserAgent
					if(fPageActLine.startsWith("FilePageUserAgent")) {

						// A user agent line holds only the agent and its visit count, in fields 9
						// and 10. Field 11 stays empty.
						StringTokenizer st = new StringTokenizer(fPageActLine, "~!~");
						st.nextToken();
						String usrAgnt = st.nextToken().trim();
						String usrAgntVst = st.nextToken().trim();

						//Unique User agents in order of Drill Down chart
						usrAgentCnt++;
						String usrAgentDDfldValue = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+usrAgnt+""+fldseptr+usrAgntVst+""+fldseptr+"";
						if(uniqUsrAgentDD.size()<=10)
							uniqUsrAgentDD.add(usrAgentDDfldValue);
					}

				}
			}

			// Fixed order: total visits, operation lines, distinct users, client IP lines, site
			// lines, item lines, destination lines and user agent lines. All eight are emitted
			// even when there is no input, with the value 0.
			newMeasure.add(new Double (totfilevisits));

			newMeasure.add(new Double (cnt));

			newMeasure.add(new Double (uniqUsrsSt.size()));

			newMeasure.add(new Double (clntIPCnt));

			newMeasure.add(new Double (sitesCnt));

			newMeasure.add(new Double (itemCnt));

			newMeasure.add(new Double (destCnt));

			newMeasure.add(new Double (usrAgentCnt));

			if(fPageCountLine!="") {
				StringTokenizer st  = new StringTokenizer(fPageCountLine, "~!~");	
				String countStrArray[] = new String[st.countTokens()];

				int count=0;

				while(st.hasMoreTokens()) {
					countStrArray[count] = st.nextToken().trim();
					count++;
				}

				// Index 0 is the label and is skipped. For "FilePage Operations Count~!~3~!~7"
				// this appends 3.0 and 7.0 as the ninth and tenth measures. Spaces don't split
				// tokens, so the label stays whole.
				for(int x=1; x<countStrArray.length; x++) { 
					newMeasure.add(new Double ( countStrArray[x] ));
				}
			}

			// Only reached when nothing above threw; otherwise no measures are added for this run.
			addNewMeasure(newMeasure);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", this.entity,
					"Error Occured in ODBFileActTest - " + e);
		}
	}

	/**
	 * freeTest - clears the resources created in this test
	 */
	public void freeTest() {

		// Fresh lists let the next run's rows start from size 0 under the 11-row cap. fileActLHM
		// is kept.
		uniqOpertnDD = new ArrayList();
		uniqUsersDD  = new ArrayList();
		uniqClientIPDD = new ArrayList();
		uniqSitesDD = new ArrayList();
		uniqItemsDD = new ArrayList();
		uniqDestDD = new ArrayList();
		uniqUsrAgentDD = new ArrayList();
	}


	/**
	 * Retrieves the friendly names from the eg_tests.ini
	 */
	private void getFriendlyNames() {

		// The path is the install directory plus agent/config/eg_tests.ini.
		IniFile eg_IniFile = new IniFile(EgInstallInfo.getInstallDir()+"/"+"agent/config"+"/eg_tests.ini");

		String hear_name = eg_IniFile.getValue("O365_Activities","File and page activities");

		// The value is a comma list of entries. Each entry is split on '#': the first part is
		// skipped, the second is the friendly name and the third is the id.
		StringTokenizer hearNamesSt1 = new StringTokenizer(hear_name, ",");

		while(hearNamesSt1.hasMoreTokens()){
			StringTokenizer st = new StringTokenizer(hearNamesSt1.nextToken(), "#");

			st.nextToken();

			String frndly_name = st.nextToken();
			// An entry with fewer than three '#' parts throws NoSuchElementException, which ends
			// up in the catch of computeMeasures.
			String mtrc_id = st.nextToken();

			fileActLHM.put(mtrc_id, frndly_name);
		}
	}
}
