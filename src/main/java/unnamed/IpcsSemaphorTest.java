/*
 * Collects semaphore usage on a remote host by running ipcs commands over ssh or rexec, and turns
 * the output into per-owner counts and a running total. On Solaris, AIX and HP-UX one "ipcs -s -a"
 * listing is parsed directly. On Linux the owner comes from "ipcs -s", group and creator fields
 * from "ipcs -s -c", and nsems, otime and ctime from one "ipcs -s -i" call per id; these are
 * joined by semaphore id into '#'-separated records. Both paths rebuild ddHash with one detail
 * line per semaphore and pass counts to addNewMeasure according to report_by. IpcsSemaphorTest_DD
 * reads ddHash later.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IpcsSemaphorTest extends GenericTest
{
	/**
	 * Maps each owner name, plus the key "Total", to a list of "~!~"-joined detail lines. Each
	 * successful parse replaces the whole table, and freeTest also replaces it.
	 */
	public Hashtable ddHash = new Hashtable ();
	private boolean reportOwnerOnly = false;
	private boolean reportTotalOnly = false;
	private boolean reportBoth = false;

	/**
	 * report_by "Owner" (any case) enables only per-owner measures, "Total" only the total, and
	 * any other value both. If the parameter is absent all three flags stay false, so the report
	 * methods still fill ddHash but add no measures.
	 */
	public IpcsSemaphorTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String rptBy = getValueForParam("report_by");
		if(rptBy != null) {
			if(rptBy.equalsIgnoreCase("Owner")) reportOwnerOnly = true;
			else if(rptBy.equalsIgnoreCase("Total")) reportTotalOnly = true;
			else reportBoth = true;
		}
	}

	/**
	 * Drops every stored detail line by swapping in an empty table.
	 */
	public void freeTest() {
		ddHash = new Hashtable ();
	}

	public void computeMeasures(Hashtable measure_h) {
		// Measures are gathered only for agentless, non-perfmon setups; the else branch only sets
		// the dynamic-info flag.
		if ((meAgentless) && (!isPerfmon)) {
			if (isSSH || isRexec) {
				// A user of "NONE" or a password of "none", in any case, stops the run here and
				// logs an error instead of connecting.
				if (!(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))) {

					String conn_type = "";
					if(isSSH) conn_type="ssh";
					else if(isRexec) conn_type="rexec";

					IpcsSemaphorGeneric semGenObj = new IpcsSemaphorGeneric(conn_type, targetHost, sshPort, aluser, alpassword);

					StringTokenizer st = null;
					int count = 0;
					String token = "";
					String line="";

					try {
						// These three systems share one parser because "ipcs -s -a" prints every
						// needed column on one row. Any other OS name besides linux produces
						// nothing.
						if(alos.equalsIgnoreCase("solaris") || alos.equalsIgnoreCase("AIX") || alos.equalsIgnoreCase("hpux")) {

							ArrayList lines = semGenObj.getActualResultsOnSolaris("ipcs -s -a");
							// Empty output returns before ddHash is rebuilt, so detail lines from
							// the previous run stay in place.
							if(lines == null || lines.size() == 0) return;
							addToReportByOwnerOnly(lines);
						}//if solaris
						else if(alos.equalsIgnoreCase("linux")) {

							String semids = "";

							Hashtable getSemStats = new Hashtable();
							Hashtable ownerSem = new Hashtable();

							// Both listings must be non-empty before any per-id command is run.
							ArrayList lines = semGenObj.getActualResultsOnLinux("ipcs -s");
							if(lines == null || lines.size() == 0) return;

							ArrayList lines1 = semGenObj.getActualResultsOnLinux("ipcs -s -c");
							if(lines1 == null || lines1.size() == 0) return;

							int size = lines.size();
							String semId = "";
							// Collects each semaphore's id and owner from "ipcs -s". For example,
							// the row "0x0 65536 root 600 1" adds "65536#" to semids and maps
							// 65536 to root.
							for(int i=0;i<size;i++) {
								line = (String) lines.get(i);
								if(line == null || line.length() == 0) continue;

								line = line.trim();

								// Separator rows and the "key" column header are skipped; any
								// other row with fewer than five tokens is skipped below.
								if (line.startsWith("-----") || (line.startsWith("key"))) {	
									continue;
								}
								st = new StringTokenizer(line," ");
								count = st.countTokens();
								if(count < 5) continue;

								token = st.nextToken(); //KEY
								token = st.nextToken(); //SEMID
								semId = token;
								token = st.nextToken(); //OWNER

								semids += semId+"#";
								ownerSem.put(semId.trim(),token);
							}//i

							size = lines1.size();
							for(int i=0;i<size;i++) {
								line = (String) lines1.get(i);
								if(line == null || line.length() == 0) continue;

								line = line.trim();

								if (line.startsWith("-----") || (line.startsWith("semid"))) {	
									continue;
								}
								st = new StringTokenizer(line, " ");
								count = st.countTokens();
								// Six tokens are required because the 3rd, 4th and 6th are taken.
								// Together with owner they give owner#group#creator#cgroup in the
								// final record.
								if(count < 6) continue;
								// This first token is the key into getSemStats, so it must match
								// the id text from "ipcs -s" for the join in
								// getMappingValuesOnLinux to find it.
								token = st.nextToken(); //SEMID - Key
								String key = token.trim();
								token = st.nextToken();
								String third = st.nextToken();
								String fourth = st.nextToken();
								token = st.nextToken();
								String sixth = st.nextToken();

								// stored as group#creator#cgroup: 6th#3rd#4th
								getSemStats.put(key,sixth+"#"+third+"#"+fourth);
							}//i 

							ArrayList temp_l = new ArrayList();
							//Contains the output of "ipcs -s -i" for every semaphore id

							if(semids != null && semids.length() > 0) {
								st = new StringTokenizer(semids,"#");
								count = st.countTokens();

								while(st.hasMoreTokens()) {
									token = st.nextToken();
									if(token == null || token.length() == 0) continue;
									token = token.trim();
									lines = semGenObj.getActualResultsOnLinux("ipcs -s -i "+token+"");
									for(int i=0;i<lines.size();i++) {
										temp_l.add((String) lines.get(i));
									}
								}//while
							}
							if(temp_l == null || temp_l.size() == 0) return;

							// Each returned line is semid#owner#stats#nsems#otime#ctime, eight '#'
							// fields in all.
							ArrayList toAddLines = getMappingValuesOnLinux(temp_l,ownerSem,getSemStats);
							if(toAddLines == null || toAddLines.size() == 0) return;
							addToReportByOwnerOnlyLinux(toAddLines);
						}			
					}//Try
					catch(Exception e) {
					}
				} else {
					errorMsg = "IpcsSemaphorTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
					logToErrorFile("ERROR",entity,errorMsg);
				}
			}//if isSSH
		}//if agentless & ! perfmon
		else {
			isNewDynamicInfoTest = true;
		}
	}

	/**
	 * Parses "ipcs -s -a" rows, which need at least 11 space-separated columns; only the first 11
	 * are read. Rows starting with the header prefixes listed below are skipped.
	 */
	private void addToReportByOwnerOnly(ArrayList lines) {
		ddHash = new Hashtable ();

		String token = "";
		String line = "";
		StringTokenizer st = null;
		int count = 0;

		Hashtable countHash = new Hashtable ();

		int size = lines.size();
		for(int i=0;i<size;i++) {
			line = (String) lines.get(i);
			if(line == null || line.length() == 0) continue;

			line = line.trim();
			if (line.startsWith("IPC") || line.startsWith("T") || line.startsWith("ID") || (line.startsWith("Semaphores"))) {
				continue;
			}
			st = new StringTokenizer(line," ");
			count = st.countTokens();
			if(count < 11) continue;

			token = st.nextToken(); //T
			token = st.nextToken(); //ID
			token = st.nextToken(); //KEY
			token = st.nextToken(); //MODE

			token = st.nextToken(); //OWNER
			String owner = token;

			token = st.nextToken(); //GROUP
			String group = token;

			token = st.nextToken(); //CREATOR
			String creator = token;

			token = st.nextToken(); //CGROUP
			String cgroup = token;

			token = st.nextToken(); //NSEMS
			String nsems = token;

			token = st.nextToken(); //OTIME
			String otime = token;

			token = st.nextToken(); //CTIME
			String ctime = token;

			// countHash holds "count#nsemsSum" per owner. For example, root with nsems 1 and then
			// 4 goes "1#1" and then "2#5". A non-numeric value resets that part to 0, and a stored
			// value without exactly two fields is left unchanged.
			if(countHash.containsKey(owner.trim())) {
				String temp = (String) countHash.get(owner.trim());
				st = new StringTokenizer(temp,"#");
				int c = st.countTokens();

				int co = 0;
				int hv = 0;

				if(c == 2) {
					String cnt = st.nextToken();
					try {
						co = Integer.parseInt(cnt);
						co++;
					} catch (NumberFormatException nfe) {co=0;}

					String hvalue = st.nextToken();
					try {
						hv = Integer.parseInt(hvalue);
						hv += Integer.parseInt(nsems);
					} catch (NumberFormatException nfe)  {hv = 0;}
					countHash.put(owner.trim(),co+"#"+hv);
				}
			} else {
				countHash.put(owner.trim(),"1#"+nsems);
			}

			//Now Fill details (line) into ddHash
			String status = "";
			status = owner+"~!~"+group+"~!~"+creator+"~!~"+cgroup+"~!~"+nsems+"~!~"+otime+"~!~"+ctime;
			
			// Every line goes into its owner's list and into the "Total" list, so "Total" holds
			// every semaphore parsed.
			if(ddHash.containsKey(owner.trim())) {
				ArrayList a = (ArrayList) ddHash.get(owner.trim());
				if(a == null || a.size() == 0) a = new ArrayList();
				a.add(status);
				ddHash.put(owner.trim(),a);
			} else {
				ArrayList a = new ArrayList();
				a.add(status);
				ddHash.put(owner.trim(),a);
			}

			if(ddHash.containsKey("Total")) {
				ArrayList a = (ArrayList) ddHash.get("Total");
				if(a == null || a.size() == 0) a = new ArrayList();
				a.add(status);
				ddHash.put("Total",a);
			} else {
				ArrayList a = new ArrayList();
				a.add(status);
				ddHash.put("Total",a);
			}

		}//i

		// old_cnt and old_hash accumulate over the owners in Hashtable order, which is
		// unspecified, so "Total" is added once per owner with the sum so far. For example, owners
		// at "2#5" and "1#3" give Total (2,5) and then (3,8).
		if(countHash == null || countHash.size()==0) return;
		double old_cnt = 0;
		double old_hash = 0;
		Enumeration gotKeys = countHash.keys();
		String key = "";
		String temp = "";
		while(gotKeys.hasMoreElements()) {
			double cnt = -5;
			double hv = -5;
			key = (String) gotKeys.nextElement();
			if(key == null || key.length() == 0) continue;
			temp = (String) countHash.get(key);
			if(temp == null || temp.length() == 0) continue;

			st = new StringTokenizer(temp,"#");
			count = st.countTokens();
			if(count < 2) continue;

			String cntStr = st.nextToken(); //Count
			token = st.nextToken(); //NSEMS - Total Count

			// A non-numeric nsems saved by the first-seen branch makes this parse throw, which
			// ends the pass in computeMeasures' catch.
			cnt = Double.parseDouble(cntStr);
			hv = Double.parseDouble(token);

			ArrayList m_a1 = new ArrayList();
			m_a1.add(new Double(cnt));
			m_a1.add(new Double(hv));

			old_cnt += cnt;
			old_hash += hv;

			ArrayList m_a2 = new ArrayList();
			m_a2.add(new Double(old_cnt));
			m_a2.add(new Double(old_hash));

			// The per-owner measure is keyed by owner name; its values are, in order, the
			// semaphore count and the summed nsems.
			if(reportOwnerOnly) addNewMeasure(key,m_a1);
			else if(reportBoth) addNewMeasure(key,m_a1);

			if(reportTotalOnly) addNewMeasure("Total",m_a2);
			else if(reportBoth) addNewMeasure("Total",m_a2);
		}
	}

	/**
	 * Reads the concatenated "ipcs -s -i" lines as a small state machine. A line containing
	 * "semid=" starts a record of id, owner and stats. Lines containing nsems, otime or ctime each
	 * append the text after their first '='. The ctime line closes the record. Returns null, not
	 * an empty list, when no record survives.
	 */
	private ArrayList getMappingValuesOnLinux(ArrayList lines, Hashtable ownerSem, Hashtable getSemStats) {
		ArrayList returnL = new ArrayList();
		StringTokenizer st = null;
		int count = lines.size();
		String line = "";
		String semId = "";
		String toAdd = "";
		for(int i=0;i<count;i++) {
			line = (String) lines.get(i);
			if(line == null || line.length() == 0) continue;
			line = line.trim();

			if(line.indexOf("semid=") != -1) {
				if(line.indexOf("=") != -1) {
					// The id is the text after the first '=' on the line, for example "Semaphore
					// Array semid=65536" gives "65536".
					semId = line.substring(line.indexOf("=")+1);
					if(semId != null && semId.length() != 0) {
					semId = semId.trim();
						// If the id is missing from either table, toAdd keeps its old value. The
						// three appends then give it 3 fields, or 11 after an earlier record, so
						// the eight-field check drops it.
						if(ownerSem != null && ownerSem.containsKey(semId) && getSemStats.containsKey(semId)) {
							toAdd = semId+"#"+(String) ownerSem.get(semId)+"#"+(String) getSemStats.get(semId);
						}
					}
				}
			} else if(semId != null && line.indexOf("nsems") != -1) {
				toAdd += "#"+line.substring(line.indexOf("=")+1);
			} else if(line.indexOf("otime") != -1) {
				toAdd += "#"+line.substring(line.indexOf("=")+1);
			}else if(line.indexOf("ctime") != -1) {
				toAdd += "#"+line.substring(line.indexOf("=")+1);

				st = new StringTokenizer(toAdd,"#");
				// Exactly eight fields are required: semid, owner, the three stats fields, nsems,
				// otime and ctime. A value with '#' in it, or an empty field, gives a different
				// count and the record is dropped.
				if(st.countTokens() == 8) returnL.add(toAdd);
			}
		}//for
		if(returnL == null || returnL.size()==0) return null;
		return returnL;
	}

	/**
	 * Performs the same aggregation as addToReportByOwnerOnly, but on the '#' records from
	 * getMappingValuesOnLinux. Fields are trimmed here, so keys carry no padding.
	 */
	private void addToReportByOwnerOnlyLinux(ArrayList lines) {
		ddHash = new Hashtable ();
		StringTokenizer st = null;
		int count = 0;
		String token = "";
		String line = "";

		Hashtable countHash = new Hashtable ();

		int size = lines.size();
		for(int i=0;i<size;i++) {
			line = (String) lines.get(i);
			if(line == null || line.length() == 0) continue;

			line = line.trim();
					
			st = new StringTokenizer(line,"#");
			count = st.countTokens();
			if(count < 8) continue;

			// The field order here relies on the layout built in getMappingValuesOnLinux. The
			// owner comes from "ipcs -s", and the stats part was stored 6th#3rd#4th of "ipcs
			// -s -c".
			token = st.nextToken(); //SEMID
			token = st.nextToken();
			String owner = token.trim();
			token = st.nextToken();
			String group = token.trim();
			token = st.nextToken();
			String creator = token.trim();
			token = st.nextToken();
			String cgroup = token.trim();
			token = st.nextToken();
			String nsems = token.trim();
			token = st.nextToken();
			String otime = token.trim();
			token = st.nextToken();
			String ctime = token.trim();

			// Uses the same "count#nsemsSum" bookkeeping as the Solaris path; a parse failure
			// resets that part to 0.
			if(countHash.containsKey(owner)) {
				String temp = (String) countHash.get(owner);
				st = new StringTokenizer(temp,"#");
				int c = st.countTokens();

				int co = 0;
				int hv = 0;

				if(c == 2) {
					String cnt = st.nextToken();
					try {
						co = Integer.parseInt(cnt);
						co++;
					} catch (NumberFormatException nfe) {co=0;}

					String hvalue = st.nextToken();
					try {
						hv = Integer.parseInt(hvalue);
						hv += Integer.parseInt(nsems);
					} catch (NumberFormatException nfe)  {hv = 0;}
					countHash.put(owner,co+"#"+hv);
				}
			} else {
				countHash.put(owner,"1#"+nsems);
			}

			//Now Fill details (Record value Line) into ddHash
			String status = "";
			status = owner+"~!~"+group+"~!~"+creator+"~!~"+cgroup+"~!~"+nsems+"~!~"+otime+"~!~"+ctime;
			if(ddHash.containsKey(owner)) {
				ArrayList a = (ArrayList) ddHash.get(owner);
				if(a == null || a.size() == 0) a = new ArrayList();
				a.add(status);
				ddHash.put(owner.trim(),a);
			} else {
				ArrayList a = new ArrayList();
				a.add(status);
				ddHash.put(owner,a);
			}

			if(ddHash.containsKey("Total")) {
				ArrayList a = (ArrayList) ddHash.get("Total");
				if(a == null || a.size() == 0) a = new ArrayList();
				a.add(status);
				ddHash.put("Total",a);
			} else {
				ArrayList a = new ArrayList();
				a.add(status);
				ddHash.put("Total",a);
			}
		}//i

		if(countHash == null || countHash.size() == 0) return;

		// Running sums over owners in unspecified order, so each "Total" measure carries the
		// cumulative count and nsems up to that owner.
		double old_cnt = 0;
		double old_hash = 0;
		Enumeration gotKeys = countHash.keys();
		String key = "";
		String temp = "";
		while(gotKeys.hasMoreElements()) {
			double cnt = -5;
			double hv = -5;
			key = (String) gotKeys.nextElement();
			if(key == null || key.length() == 0) continue;
			temp = (String) countHash.get(key);
			if(temp == null || temp.length() == 0) continue;

			st = new StringTokenizer(temp,"#");
			count = st.countTokens();
			if(count < 2) continue;

			String cntStr = st.nextToken(); //Count
			token = st.nextToken(); //NSEMS - Total Count

			cnt = Double.parseDouble(cntStr);
			hv = Double.parseDouble(token);

			ArrayList m_a1 = new ArrayList();
			m_a1.add(new Double(cnt));
			m_a1.add(new Double(hv));

			old_cnt += cnt;
			old_hash += hv;

			ArrayList m_a2 = new ArrayList();
			m_a2.add(new Double(old_cnt));
			m_a2.add(new Double(old_hash));

			if(reportOwnerOnly) addNewMeasure(key,m_a1);
			else if(reportBoth) addNewMeasure(key,m_a1);

			if(reportTotalOnly) addNewMeasure("Total",m_a2);
			else if(reportBoth) addNewMeasure("Total",m_a2);
		}

	}
}
