/*
 * Measures network reachability of virtual desktops by pinging each one. getVDInfo turns the
 * desktop list for this controller into six-field records. computeMeasures resolves each eligible
 * machine to an address. executeTest runs nfping on Windows or fping elsewhere and parses the
 * output into four values: average delay, minimum delay, loss percent and availability. The
 * parsers reset and then write the shared minDelay, avgDelay, lossPct and availability fields, so
 * each result depends on the most recent parse.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VDAccessTest extends XenDDCTestBase 
{
	int size = 1000;
	int numPac = 10;
	int packetInterval = 100;
	int timeOut = 1000;
	/**
	 * Set by the parsers to 0 when loss is exactly 100 and to 100 otherwise, or to -1 after a
	 * parse exception with loss at or below 0.
	 */
	int availability;
	double minDelay;
	double avgDelay;
	double lossPct;
	private boolean isWindows = false;
	/**
	 * Matches the four values each parser returns, in order: average delay, minimum delay, loss
	 * percent, availability.
	 */
	final int measureCount = 4;
	private boolean reportByGroupName = false;
	private boolean reportByControllerName = false;
	/**
	 * When false, a desktop with 100 percent loss yields an empty list, which computeMeasures
	 * skips, so nothing is reported for it.
	 */
	private boolean isReportUnavailability = true;

	public VDAccessTest(String[] argsTest)
	{
		super(argsTest);
		String osname = System.getProperty("os.name");
		osname = osname.toLowerCase();
		// Any os.name containing "win" selects the nfping command and the Windows parser.
		if(osname != null && osname.indexOf("win") >= 0 )
		{
			isWindows = true;
		}
		
		//reportByGroupName
		String reportByGroupNameVal = getValueForParam("Report_by_groupname");
		if(reportByGroupNameVal != null && (reportByGroupNameVal.equalsIgnoreCase("yes") || reportByGroupNameVal.equalsIgnoreCase("true")))
			reportByGroupName = true;
		else
			reportByGroupName = false;
		
		//reportByControllerName
		String reportByControllerNameVal = getValueForParam("Report_by_controllername");
		if(reportByControllerNameVal != null && (reportByControllerNameVal.equalsIgnoreCase("yes") || reportByControllerNameVal.equalsIgnoreCase("true")))
			reportByControllerName = true;
		else
			reportByControllerName = false;
		
		// Read the parameters specified
		
		String temp = getValueForParam("packetSize");
		// Each numeric parameter keeps its default only when missing or empty; a non-numeric value
		// makes Integer.parseInt throw out of the constructor.
		if(temp != null && temp.length() != 0)  size = Integer.parseInt(temp);
		temp = getValueForParam("packetCount");
		if(temp != null && temp.length() != 0)  numPac = Integer.parseInt(temp);
		temp = getValueForParam("timeout");
		if(temp != null && temp.length() != 0)  timeOut = Integer.parseInt(temp);
		temp = getValueForParam("packetInterval");
		if(temp != null && temp.length() != 0)  packetInterval = Integer.parseInt(temp);
		temp = getValueForParam("reportUnavailability");
		// Only "false" or "no", in any case, turn unavailability reporting off; any other
		// non-empty value keeps it on.
		if(temp != null && temp.length() != 0)
		{
			//default value is set to true
			
			if(temp.equalsIgnoreCase("false") || temp.equalsIgnoreCase("no"))
				isReportUnavailability = false;
			else
				isReportUnavailability = true;
		}
		
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
		
	}

	public void computeMeasures(Hashtable measureClouds)
	{
		initTest();
		
		ArrayList measures = null;
		ArrayList listOfEachMachine = getVDInfo();
		if (listOfEachMachine == null || listOfEachMachine.size() == 0) {
			System.out.println("[VmAccessTest] output of  guestdt object is null");
			return;
		}
		int numMachines = listOfEachMachine.size();
		for(int ijk=0;ijk<numMachines;ijk++)
		{
			ArrayList guestItemList = (ArrayList)listOfEachMachine.get(ijk);
			if(guestItemList != null || guestItemList.size() >= 6)
			{
				// Positions follow getVDInfo's add order, not the ';' token order: 1 holds the
				// fourth token, 2 the fifth, 3 the seventh, 4 the third, and 5 the controller
				// name.
				String machine = ((String)guestItemList.get(0)).trim();
				String desktopname = ((String)guestItemList.get(1)).trim();
				String emailID = ((String)guestItemList.get(2)).trim();
				String catalogName = ((String)guestItemList.get(3)).trim();
				String groupName  = ((String)guestItemList.get(4)).trim();
				String controllerName = ((String)guestItemList.get(5)).trim();
				String officialVmName = null;
				
				// Only records whose position 2 value is "on", ignoring case, and whose machine is
				// non-empty are pinged.
				if (emailID != null && emailID.equalsIgnoreCase("on") &&  machine != null && machine.length() > 0)
				{
					String ApplicationName = "";
					String machineName = "";
					// The lookup uses only the part after the first backslash, so "DOM\pc1"
					// resolves "pc1" while the reported name keeps "DOM\pc1".
					if (machine.indexOf("\\") > -1)
					{
						machineName = machine.substring(machine.indexOf("\\") + 1);
					}
					else
					{
						machineName = machine;
					}
					String address = "";
					try
					{
						address = InetAddress.getByName(machineName).getHostAddress();
					}
					catch (Exception ee)
					{
						// A failed lookup leaves address empty, so the machine is skipped without
						// a measure.
						ee.printStackTrace();
					}
					if (address != null && address.length() != 0)
					{
						measures = executeTest(address);

						// An empty list, returned when unavailability reporting is off and loss is
						// 100, suppresses this machine.
						if (measures == null || measures.size() == 0) 
							continue;
						// The group prefix is applied first and the controller prefix second, so
						// with both on "DOM\pc1" is reported as "ctrl->grp:DOM\pc1".
						if(reportByGroupName){
							machine = groupName + ":" + machine;
						}
						if(reportByControllerName){
							machine = controllerName + "->" + machine;
						}
						addNewMeasure(machine, measures);
					}
				}
			} // if guestItemList != null
		}

	}
	


	public ArrayList executeTest(String address) {

		String eginstalldir = EgInstallInfo.getInstallDir();
		ArrayList list = null;
		if (isWindows) {
			String command = eginstalldir + "\\bin\\nfping.exe " + address + " -t " + packetInterval
					+ " -s " + size + " -n " + numPac + " -w " + timeOut + " -i";
			ArrayList guestOutputList = getMeasures(command);
			list = toParseForWindows(guestOutputList);
		}
		else {
			String command = new String(eginstalldir + "/bin/fping -q -e -p " +
					packetInterval + " -b " + size + " -c " + numPac + " -t " +
					timeOut + " " + address);
			ArrayList guestOutputList = getMeasures(command);
			list = toParseForLinux(guestOutputList);
		}
		return list;
	}

	/**
	 * Runs the given command and returns its output lines
	 */
	private ArrayList getMeasures(String command)
	{
		ArrayList guestOutputList = EgUtilities.createInstance().getExecOutputLines(
				command);
		// Fewer than two entries, or an empty first entry, yields null, which both parsers turn
		// into four -1 values.
		if (guestOutputList == null || guestOutputList.size() < 2) {
			System.out.println(command + "command failed to execute");
			return null;
		}
		// Only the first entry, the list of output lines, is parsed.
		ArrayList outPutOfGuestObj = (ArrayList)guestOutputList.get(0);
		if (outPutOfGuestObj == null || outPutOfGuestObj.size() <= 0) {
			System.out.println("The command  " + command + " is not in expected format");
			return null;
		}
			
		return outPutOfGuestObj;
	}


	public ArrayList toParseForLinux(ArrayList data)
	{
		minDelay = -1;
		avgDelay = -1;
		lossPct = -1;
		ArrayList list = new ArrayList();
		if (data == null || data.size() == 0)
		{
			list = new ArrayList();
			errorMsg = new String("Execution of fping failed");
			list.add(new Double(-1));
			list.add(new Double(-1));
			list.add(new Double(-1));
			list.add(new Double(-1));
			return list;
		}
		StringTokenizer st;
		try
		{
			for (int i = 0; i < data.size(); i++)
			{
				String str = (String)data.get(i);
				// A summary line such as "host : xmt/rcv/%loss = 10/10/0%, min/avg/max =
				// 0.1/0.2/0.5" splits on ':', '=' and ',' into five tokens; the third carries the
				// loss and the fifth the delays.
				st = new StringTokenizer(str, ":=,");
				if (st.countTokens() == 5)
				{
					st.nextToken();
					st.nextToken();
					String tmp = st.nextToken();
					st.nextToken();
					str = st.nextToken();
					st = new StringTokenizer(tmp, "/%");
					if (st.countTokens() != 3)
					{
						list = new ArrayList();
						errorMsg = new String("fping output is not in the expected form");
						list.add(new Double(-1));
						list.add(new Double(-1));
						list.add(new Double(lossPct));
						list.add(new Double(-1));
						return list;
					}
					st.nextToken();
					st.nextToken();
					// The third '/' or '%' piece is the loss, so "10/10/0%" gives 0 and "10/7/30%"
					// gives 30.
					lossPct = Double.parseDouble(st.nextToken());
					st = new StringTokenizer(str, "/");
					if (st.countTokens() != 3)
					{
						list = new ArrayList();
						errorMsg = new String("fping output is not in the expected form");
						list.add(new Double(-1));
						list.add(new Double(-1));
						list.add(new Double(-1));
						list.add(new Double(-1));
						return list;
					}
					// Availability is all or nothing: 0 only at exactly 100 percent loss,
					// otherwise 100, even for partial loss such as 30.
					if (lossPct == 100)
						availability = 0;
					else
						availability = 100;
					// Delays are divided by 1000, so min 0.1 and avg 0.2 become 0.0001 and 0.0002;
					// the third piece is never read.
					minDelay = Double.parseDouble(st.nextToken()) / 1000.0;
					avgDelay = Double.parseDouble(st.nextToken()) / 1000.0;
				}
				else
				{
					// Any line that is not a five-token summary ends parsing; a three-token line
					// carries only loss, meaning no replies, and availability is reported as 0 unless
					// unavailability reporting is off.
					if (st.countTokens() == 3)
					{
						st.nextToken();
						st.nextToken();
						String tmp = st.nextToken();
						st = new StringTokenizer(tmp, "/%");
						if (st.countTokens() == 3)
						{
							st.nextToken();
							st.nextToken();
							lossPct = Double.parseDouble(st.nextToken());
						}
					}
					
					list = new ArrayList();
					if(!isReportUnavailability && lossPct==100)
						return list;
					list.add(new Double(-1));
					list.add(new Double(-1));
					list.add(new Double(lossPct));
					list.add(new Double(0));
					return list;
				}
			} //End of for each string
			// Reached only when every line was a five-token summary; the last such line's values
			// are reported.
			list = new ArrayList();
			if(!isReportUnavailability && lossPct==100)
				return list;
			list.add(new Double(avgDelay));
			list.add(new Double(minDelay));
			list.add(new Double(lossPct));
			list.add(new Double(availability));
			return list;
		} //end of try
		catch (Exception e)
		{
			list = new ArrayList();
			if (minDelay <= 0)
				list.add(new Double(-1));
			if (avgDelay <= 0)
				list.add(new Double(-1));
			if (lossPct <= 0)
			{
				list.add(new Double(-1));
				availability = -1;
			}
			list.add(new Double(availability));
			return list;

		}
	}

	public ArrayList toParseForWindows(ArrayList data) {

		StringTokenizer st;

		lossPct = -1;
		minDelay = -1;
		avgDelay = -1;
		ArrayList list = new ArrayList();
		
		if (data == null || data.size() == 0) {
				list = new ArrayList();
				
				list.add(new Double(-1));
				list.add(new Double(-1));
				list.add(new Double(-1));
				list.add(new Double(-1));
				return list;
			}

		try
		{
			for (int i = 0; i < data.size(); i++)
			{
				String temp = (String)data.get(i);
				if (temp != null && temp.indexOf("% loss") >= 0)
				{
					// For a line like "Sent = 10, Received = 7 (30% loss)" the text before the
					// first '%' is split on '(' and the second piece, "30", becomes the loss;
					// without a '(' the loss stays unchanged.
					st = new StringTokenizer(temp, "%");
					if (st.countTokens() < 2)
						continue;
					String perc = st.nextToken();
					int x = perc.indexOf("(");
					if (x >= 0)
					{
						st = new StringTokenizer(perc, "(");
						if (st.countTokens() < 2)
							continue;
						st.nextToken();
						perc = st.nextToken();
						try
						{
							lossPct = Double.parseDouble(perc);
						}
						catch (Exception ee)
						{
							// An unparsable loss becomes -5, which the availability rule treats as
							// not 100.
							lossPct = -5;
						}
					}

				}
				else if (temp != null && temp.indexOf("Minimum =") >= 0 && temp.indexOf("Maximum =") >= 0)
				{
					// On "Minimum = 1ms, Maximum = 5ms, Average = 2ms" the '=' split gives four
					// tokens; getVal turns the second, " 1ms, Maximum ", into a min of 0.001 and
					// the fourth, " 2ms", into an avg of 0.002.
					st = new StringTokenizer(temp, "=");

					if (st.countTokens() < 4)
						continue;

					st.nextToken();
					String tmp = st.nextToken();
					st.nextToken();
					String strMed = st.nextToken();
					tmp = tmp.trim();
					minDelay = getVal(tmp);
					strMed = strMed.trim();
					avgDelay = getVal(strMed);
				}
			}

			// If no loss line was seen, lossPct stays -1 and availability is still set to 100.
			if (lossPct == 100)
				availability = 0;
			else
				availability = 100;

			list=new ArrayList();
			if(!isReportUnavailability && lossPct==100)
				return list;
			
			list = new ArrayList();
			list.add(new Double(avgDelay));
			list.add(new Double(minDelay));
			list.add(new Double(lossPct));
			list.add(new Double(availability));

			return list;
		}
		catch (Exception ze)
		{
			list = new ArrayList();
			if (minDelay <= 0)
				list.add(new Double(-1));
			if (avgDelay <= 0)
				list.add(new Double(-1));

			if (lossPct <= 0)
			{
				list.add(new Double(-1));
				availability = -1;
			}

			list.add(new Double(availability));
			return list;
		}

	}

	private double getVal(String data)
	{
		// Only the first whitespace-delimited token is parsed, without any trailing unit or comma,
		// so "2ms," gives a delay of 2 ms.
		StringTokenizer sttmp = new StringTokenizer(data);
		if (sttmp.countTokens() < 1)
			return -5;
		String tmp = sttmp.nextToken().replaceAll("[^0-9.]+$", "");
		double valr = -5;
		try
		{
			valr = Double.parseDouble(tmp);
		}
		catch (Exception e)
		{
			return -5;
		}
		// The number is divided by 1000, so "2ms," yields 0.002; -5 marks a missing or unparsable
		// value.
		valr = valr / 1000f;
		return (valr);
	}

	private ArrayList getVDInfo(){
		ArrayList machineInfoList = new ArrayList();
		ArrayList measures ;
		
		collectMetrics();
		
		// The controller name is read from hostNameHash under reportingName and trimmed, and stays
		// empty when absent; it is passed to getVirtualDesktopsAsList and copied into every
		// record.
		String controllerName = "";
		if(hostNameHash!=null && hostNameHash.containsKey(reportingName)){
			controllerName = (String)hostNameHash.get(reportingName);
			if(controllerName != null)
				controllerName = controllerName.trim();
		}

		measures = getVirtualDesktopsAsList(controllerName);

		if(measures == null || measures.size() == 0){
			// Returns null for an empty desktop list, but an empty list when no string has enough
			// tokens; computeMeasures handles both cases the same way.
			return null;
		}
	
		int len = measures.size();
		for(int jjj=0;jjj<len;jjj++){
			String tmpStr = ((String)measures.get(jjj)).trim();
			if(tmpStr == null || tmpStr.length() <= 0)
				continue;
			// Each record is a ';' separated list with at least 7 fields
		
			StringTokenizer st = new StringTokenizer(tmpStr, ";");
			int tokenCount = st.countTokens();
			// Strings with fewer than seven ';' tokens are dropped; the first and sixth tokens are
			// discarded, and an eighth, if present, is read and discarded.
			if(tokenCount >= 7){
				//We have enough data to process.
				String ALLmachine = st.nextToken().trim();
				String machine = st.nextToken().trim();
				String desktopGroup = st.nextToken().trim();
				String catalog = st.nextToken().trim();
				String emailAddress = st.nextToken().trim();		
				st.nextToken().trim(); //Just Move to the next item and discard the value
				String registeredWithScheduler = st.nextToken().trim();
				String agentversion = "";
				if(tokenCount >= 8)
					st.nextToken().trim();
				// Strip everything from the $ onwards in the machine name
				if(machine != null  && machine.indexOf("$") > -1){
					machine = machine.substring(0, machine.indexOf("$"));
				}
				ArrayList singleRecord = new ArrayList();
				singleRecord.add(machine);
				singleRecord.add(catalog);
				singleRecord.add(emailAddress);
				singleRecord.add(registeredWithScheduler);
				singleRecord.add(desktopGroup);
				singleRecord.add(controllerName);
				machineInfoList.add(singleRecord);
			}
		}
		return machineInfoList;
	}

	public static void main(String[] args)
	{
		VDAccessTest vmat = new VDAccessTest(args);
		vmat.computeMeasures(new Hashtable());
	}
}
