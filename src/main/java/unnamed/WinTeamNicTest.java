/*
 * Collects per-team network adapter metrics on Windows Server hosts whose OS name contains 2012,
 * 2016 or 2019, and keeps member lists for detailed diagnosis. computeMeasures runs a PowerShell
 * script and splits its output into team lines (team, status, adapter) and member lines. It reads
 * eleven Network Adapter performance counters for each team adapter through EgJNIUtil, then
 * reports one measure list per adapter under the key team:adapter. Member lines are grouped by
 * team in getTeamMemberDetails and counted by state. The active, failed and standby member rows
 * are stored in the three public tables under the same key, which WinTeamNicTest_DD reads after
 * computeMeasures has run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinTeamNicTest extends GenericTest {
	
	private static final String object = "Network Adapter";
	
	/**
	 * Column k of each perfData row holds the counter at index k here, so this order fixes the
	 * perfData[i][0..10] indices used in computeMeasures; reordering it shifts every measure.
	 */
	private static final String[] counters = {
	"Bytes Received/sec", "Bytes Sent/sec", "Bytes Total/sec",
	"Current Bandwidth",
	"Output Queue Length", "Packets Outbound Discarded", "Packets Outbound Errors",
	"Packets Received Discarded", "Packets Received Errors", "Packets Received/sec",
	"Packets Sent/sec"
	};
	
	private String cmd = null;
	
	EgJNIUtil egPerfUtil = null;
	/**
	 * Turns bytes/sec into megabits/sec: multiplying by 8 and dividing by 1048576 bits is the same
	 * as dividing by 131072, so 1310720 B/s becomes 10.
	 */
	private final double BToMb = 1.0/131072;
	
	/**
	 * Utilization is scaled by this; 1 treats the link as half duplex, 0.5 as full duplex.
	 */
	private double duplexMultiplier = 1; // half;
	
	/*
	* This param is to specify that the interface is full duplex, so that utilization is correctly calculated.
	* Default value = false
	* Example: to change it in the rule-file
	*   ;Is_full_duplex = true/false
	*/
	private boolean is_Full_Duplex = false;
	
	/**
	 * Detailed-diagnosis tables keyed by team:adapter, each value a list of member token lists for
	 * the active, failed or standby members; computeMeasures and freeTest each replace them with
	 * new tables.
	 */
	public Hashtable up_nics_DD=new Hashtable();
	public Hashtable faild_nics_DD=new Hashtable();
	public Hashtable standby_nics_DD=new Hashtable();
	
	public WinTeamNicTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Only yes or true, in any case, selects full duplex; a missing or other value leaves the
		// half-duplex multiplier of 1.
		String strTempVal = getValueForParam("Is_full_duplex");
		if(strTempVal!=null && (strTempVal.equalsIgnoreCase("yes") || strTempVal.equalsIgnoreCase("true"))) {
		  is_Full_Duplex = true;
		}
		else {
		  is_Full_Duplex = false;
		}
		if(is_Full_Duplex) {
		  duplexMultiplier = 0.5;
		}
		else {
		  duplexMultiplier = 1;
		}
	}
	
	/**
	 * Drops the detailed-diagnosis data by swapping in new empty tables rather than clearing the
	 * old ones.
	 */
	public void freeTest() {
		up_nics_DD=new Hashtable();
		faild_nics_DD=new Hashtable();
		standby_nics_DD=new Hashtable();
	}
	
	public void computeMeasures(Hashtable params) {
		double[][] perfData = (double[][]) null;
		
		// Agentless monitoring reports nothing from this test.
		if (meAgentless) return;
		
		//create for dynamic discovery support
		up_nics_DD=new Hashtable();
		faild_nics_DD=new Hashtable();
		standby_nics_DD=new Hashtable();
		
		String strOsName = "";
		String os_name = new WindowsOsHelper(reportingName,meAgentless).setOs();
		if (os_name != null && os_name.trim().length() > 0) {
			strOsName = os_name.trim();
		}
		System.out.println("WinTeamNicTest [Os_Name is]" + strOsName);
		// Only OS names containing 2012, 2016 or 2019 go on; any other name, including the empty
		// one used when the helper returns null or blank, ends the run with no measures.
		if (strOsName.indexOf("2012") < 0 && strOsName.indexOf("2016") < 0 &&  strOsName.indexOf("2019") < 0){
			return;
		}
		
		String[] nicnames = null;
		String str = null;
		String key = null;
		
		Hashtable teamNICsHash = new Hashtable();
		
		String strLine = null;
		
		// The signed-script path replaces the default only when
		// EgMainAgent.isPSSignedScriptEnabled is set.
		cmd = com.eg.EgInstallInfo.getInstallDir() + "/lib/WinTeamNics.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled) {
			cmd = com.eg.EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/WinTeamNics.ps1";
		}
		System.out.println("WinTeamNicTest [cmd is]"+cmd);
		ArrayList outList =  EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
		System.out.println("WinTeamNicTest [outList is]"+outList);
		// The first element of the returned list is used as the list of output lines; a null or
		// empty result ends the run.
		if (outList != null){
			if(outList.size()>0){
						outList = (ArrayList)outList.get(0);
					}
		}
		if (outList == null || outList.isEmpty())
		{
			return;
		}
		int outListSize = outList.size();
		ArrayList<String> nicnamesAlist = new ArrayList<String>();
		ArrayList<String> teamMemberDetails = new ArrayList<String>();
		for(int i =0; i<outListSize; i++)
		{
			strLine = (String) outList.get(i);
			if (strLine == null || strLine.trim().length() == 0){
				continue;
			}
			strLine=strLine.trim();
			// Member lines carry the 10-character prefix Member=^@^, which is stripped before the
			// rest is kept for getTeamMemberDetails.
			if(strLine.startsWith("Member=^@^")){
					teamMemberDetails.add(strLine.substring(10));
			}else {
					 str = null;
					ArrayList<String> teamDeatils = new ArrayList<String>();
					// Other lines are read as team name, status and adapter name from the first
					// three ^@^ fields; lines with fewer fields, or with a blank name, status or
					// adapter, are skipped.
					teamDeatils = myTokenizer(strLine,"^@^");
					if( teamDeatils != null && teamDeatils.size() >=3) {
						String name = teamDeatils.get(0);
						String status = teamDeatils.get(1);
						 str = teamDeatils.get(2);
						if(name == null || name.trim().length() == 0
						|| status == null || status.trim().length() == 0
						|| str == null || str.length() == 0){
						continue;
						}
						// When the adapter name holds ' #', every '#' becomes '_', so 'Adapter #2'
						// becomes 'Adapter _2'; the changed name is both the counter instance and
						// the teamNICsHash key.
						if(str.indexOf(" #")>-1){
							str = str.replace('#', '_');
						}
						nicnamesAlist.add(str);
						ArrayList<String> key_dd = new ArrayList<String>();
						key_dd.add(name);
						key_dd.add(status);
						// Maps adapter name to [team name, status] so the measure loop can find
						// the team for each counter row.
						teamNICsHash.put(str,key_dd);
					}
				}
			}
		
		// With no team lines, no counters are queried.
		if (nicnamesAlist == null || nicnamesAlist.size() ==0 ){ 
			return;
		}

		/*
		* Team member details, grouped by team name.
		*/
		Hashtable teamMemberTable = new Hashtable();
		if(teamMemberDetails != null && teamMemberDetails.size() >0){
			teamMemberTable = getTeamMemberDetails(teamMemberDetails);
		}
		
		
		nicnames = new String[nicnamesAlist.size()];
		for(int j = 0; j < nicnames.length; j++){
			nicnames[j] = nicnamesAlist.get(j);
		}
		
		// The JNI helper is created once and reused on later runs.
		if (egPerfUtil == null){
		 egPerfUtil = new EgJNIUtil();
		}
		perfData = egPerfUtil.getCounterValue(
		object,
		nicnames,
		counters
		);
		if (perfData == null || perfData.length == 0) {
			return;
		}
		
		// -5 marks a value that could not be read.
		double measure00 = -5, measure01 = -5, measure02 = -5,
		measure03 = -5, measure04 = -5, measure05 = -5, measure06 = -5, measure07 = -5,
		measure08 = -5, measure09 = -5, measure10 = -5, measure11 = -5;
		
		double measure12 = 0, measure13 = 0, measure14 = 0, measure15 = 0, measure16 = 0, measure17 = 0;
		
		measure00 = -5;
		
		
		String interfaceName = null;
		
		ArrayList<String> adapterStatus;
		int arrLength = nicnames.length;
		for (int i = 0; i < arrLength; i++) {
			
			String teamName = null;
			interfaceName = nicnames[i];
			measure00 = -5;
			
			// Row i of perfData matches nicnames[i], so the team and status are fetched by that
			// adapter name.
			adapterStatus = (ArrayList) teamNICsHash.get(interfaceName);
			if(adapterStatus != null && adapterStatus.size()>=2){
				teamName = adapterStatus.get(0);
				 str = adapterStatus.get(1);
				if(str != null && str.length() > 0){
					// measure00 is reset for each team; any status other than Up or Down
					// leaves it at the no-value marker.
					if (str.equalsIgnoreCase("Up")){measure00=1;}
					else if (str.equalsIgnoreCase("Down")){measure00=0;}
				}
			}
			// Each negative counter becomes -5; the three byte counters are converted to
			// megabits/sec.
			if (perfData[i][0] < 0) {
				measure01 = -5;
			} else {
				measure01 = perfData[i][0] * BToMb;
			}
			if (perfData[i][1] < 0) {
				measure02 = -5;
			} else {
				measure02 = perfData[i][1] * BToMb;
			}

			if (perfData[i][2] < 0) {
				measure03 = -5;
			} else {
				measure03 = perfData[i][2] * BToMb;
			}

			// Bandwidth is divided by 1000000; a negative value, or one at or above 2147000000000,
			// gives -5 here and for utilization.
			if (perfData[i][3] < 0 || perfData[i][3] >= 2147000000000.0) {
				measure11 = -5;
			} else {
				measure11 = perfData[i][3] / 1000000;
			}
			if (perfData[i][3] < 0 || perfData[i][3] >= 2147000000000.0){
				measure04 = -5;
			}
			else if (perfData[i][3] == 0){
				measure04 = 0;
			} 
			else {
				// Utilization % = bytes total/sec * 8 / bandwidth * 100 * duplexMultiplier; for
				// example 62500000 B/s on 1 Gbps at full duplex gives 25.
				measure04 = perfData[i][2] * 8 * duplexMultiplier * 100 / perfData[i][3];
			}
			
			if (measure04 < 0) {
				measure04 = -5;
			}
			
			if (perfData[i][4] < 0) {
				measure05 = -5;
			} else {
				measure05 = perfData[i][4];
			}
			if (perfData[i][5] < 0) {
				measure06 = -5;
			} else {
				measure06 = perfData[i][5];
			}
			if (perfData[i][6] < 0) {
				measure07 = -5;
			} else {
				measure07 = perfData[i][6];
			}
			if (perfData[i][7] < 0) {
				measure08 = -5;
			} else {
				measure08 = perfData[i][7];
			}
			if (perfData[i][8] < 0) {
				measure09 = -5;
			} else {
				measure09 = perfData[i][8];
			}
			
			// Both packet rates are divided by 1024.
			if (perfData[i][9] < 0) {
				measure10 = -5;
			} else {
				measure10 = perfData[i][9]/1024;
			}	
			
			if(perfData[i][10] < 0) {
				measure12 = -5;
			} else {
				measure12 = perfData[i][10]/1024;
			}
			
			ArrayList<ArrayList<String>> upInterfaces = new ArrayList<ArrayList<String>>();
			ArrayList<ArrayList<String>> failedInterfaces = new ArrayList<ArrayList<String>>();
			ArrayList<ArrayList<String>> standbyInterfaces = new ArrayList<ArrayList<String>>();
			/*
			Adapter members status
			Active
			Failed
			StandBy
			*/
			double numOfMembers = 0,no_of_active_nics = 0, no_of_failed_nics = 0, no_of_standby_nics = 0;
			double active_percent = 0,failed_percent = 0;		

			// Member rows are grouped by their first field and looked up by the team name, so all
			// adapters of one team get the same member counts and lists.
			ArrayList<ArrayList> filledDetails = (ArrayList) teamMemberTable.get(teamName);
			if(filledDetails != null && filledDetails.size() >0 ){
				int members = filledDetails.size();
				
				for(int j=0;j<members;j++){
					ArrayList<String> memberDetails = filledDetails.get(j);
					// Rows need at least five fields, and field 2 is the member state; a state
					// other than active, failed or standby still counts toward numOfMembers but
					// goes into no list.
					if(memberDetails != null && memberDetails.size() >= 5){
						str = memberDetails.get(2);
						if(str != null && str.trim().length() != 0){
							str = str.trim();
							numOfMembers = numOfMembers +1;
							if(str.equalsIgnoreCase("active")){
								no_of_active_nics = no_of_active_nics + 1;
								upInterfaces.add(memberDetails);									
							}else if(str.equalsIgnoreCase("failed")){
								no_of_failed_nics = no_of_failed_nics + 1;
								failedInterfaces.add(memberDetails);									
							}
							else if(str.equalsIgnoreCase("standby")){
								no_of_standby_nics = no_of_standby_nics + 1; 
								standbyInterfaces.add(memberDetails);						 
							}
						}	
					}		
				}
				
				// Percentages are taken of all counted members, e.g. 2 active of 3 gives 66.67;
				// they stay 0 when the team has no matching members.
				if(no_of_active_nics > 0 && numOfMembers >= no_of_active_nics) {				
					active_percent = (no_of_active_nics/numOfMembers)*100;
				}

				if(no_of_failed_nics > 0 && numOfMembers >= no_of_failed_nics) {				
					failed_percent = (no_of_failed_nics/numOfMembers)*100;
				}

				if(active_percent > 100) {
					active_percent = 100;
				}

				if(failed_percent > 100) {
					failed_percent = 100;
				}			
			}	


			// Reported order: status, received, sent, total, bandwidth, utilization, queue length,
			// the four discard and error counts, received packets, sent packets; bandwidth
			// (measure11) comes before utilization (measure04).
			ArrayList<Double> netIntMeasures = new ArrayList<Double>();
			netIntMeasures.add(new Double(measure00));
			netIntMeasures.add(new Double(measure01));
			netIntMeasures.add(new Double(measure02));
			netIntMeasures.add(new Double(measure03));
			netIntMeasures.add(new Double(measure11));
			netIntMeasures.add(new Double(measure04));
			netIntMeasures.add(new Double(measure05));
			netIntMeasures.add(new Double(measure06));
			netIntMeasures.add(new Double(measure07));
			netIntMeasures.add(new Double(measure08));
			netIntMeasures.add(new Double(measure09));
			netIntMeasures.add(new Double(measure10));
			netIntMeasures.add(new Double(measure12));
			// The six member measures are added only when the configured measure count is above
			// 13, giving 19 values.
			if(measureCount > 13){
				netIntMeasures.add(new Double(numOfMembers));
				netIntMeasures.add(new Double(no_of_active_nics));
				netIntMeasures.add(new Double(no_of_failed_nics));
				netIntMeasures.add(new Double(no_of_standby_nics));
				netIntMeasures.add(new Double(active_percent));
				netIntMeasures.add(new Double(failed_percent));
			}
			// The same key names the measure row and the three diagnosis entries, which lets
			// WinTeamNicTest_DD find the member lists by instance label.
			key = teamName + ":" + interfaceName;
		
			up_nics_DD.put(key,upInterfaces);
			faild_nics_DD.put(key,failedInterfaces);
			standby_nics_DD.put(key,standbyInterfaces);
			
			System.out.println("WinTeamNicTest desc " + key + " measureList " + netIntMeasures.toString());
			addNewMeasure(key,netIntMeasures);
		}
	}
	
	/**
	 * Splits on the literal separator, not a regex, trimming each piece and keeping empty ones: 'a
	 * ^@^^@^ b' gives [a, '', b]; null or empty input gives an empty list.
	 */
	private static ArrayList<String> myTokenizer(String s, String sep)
	{
		
		if (s == null || s.length() == 0  ) {
				return new ArrayList<String>();
		}
		
		ArrayList<String> outList = new ArrayList<String>();
		int pos = -1;
		String strTemp=null;
		int startFrom=0;
		while ((pos = s.indexOf(sep, startFrom)) >= 0)
		{
			strTemp = s.substring(startFrom, pos);
			outList.add(strTemp.trim());
			startFrom = pos + sep.length();
		}
		outList.add(s.substring(startFrom).trim());
		return outList;
	}


	/**
	 * Groups member lines by their first ^@^ field, each group being a list of full token lists;
	 * lines with fewer than five fields are dropped, and any exception is swallowed, so whatever
	 * was grouped so far is returned.
	 */
	private Hashtable getTeamMemberDetails(ArrayList memberDetails){

		Hashtable adapterMembersHash = new Hashtable();
		String strLine =null;
		
		String delim = "^@^";
		String memberName = "";
		// The labeled block lets an empty input break straight to the return.
		br:
		try {
			if (memberDetails == null || memberDetails.isEmpty())
			{
				break br;
			}
			int outListSize = memberDetails.size();
			for(int i =0; i<outListSize; i++)
			{
			
				strLine = (String) memberDetails.get(i);
				
				if (strLine == null || strLine.trim().length() == 0){
					continue;
				}
				strLine=strLine.trim();
				ArrayList<String> memberDetailsList = new ArrayList<String>();
				memberDetailsList = myTokenizer(strLine,delim);
				if(memberDetailsList != null && memberDetailsList.size() >= 5){
					String adapterName = memberDetailsList.get(0);
					ArrayList<ArrayList> details = (ArrayList) adapterMembersHash.get(adapterName);
					if(details==null){
						details = new ArrayList<ArrayList>();
					}
					
					details.add(memberDetailsList);
					adapterMembersHash.put(adapterName,details);
				}
			}
		}catch(Exception e){}
		return adapterMembersHash;		
	}
	
	/**
	 * Builds the test from command-line arguments and runs one collection with no parameters.
	 */
	public static void main(String [] args) {
		WinTeamNicTest obj = new WinTeamNicTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
