/*
 * Reports per-client traffic and connection-time measures from the output of sacli VPNStatus, run
 * locally or over SSH/rexec. computeMeasures cuts the output into one section per openvpn_ block.
 * For each section it parses the routing table into connTimeHash (client name to minutes) and
 * hands the client list to clientListTable, which fills elementHash with bytes in, bytes out and a
 * duration for each client. Byte figures are deltas against prevHash, the table from the previous
 * run: the first run reports -5 for bytes, and on later runs any client absent from the previous
 * run is skipped.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class OpenVPNUserStTest extends GenericTest {

	/**
	 * Per-client values from the last run, cloned at the end of each run; an empty table marks the
	 * first run.
	 */
	Hashtable prevHash = new Hashtable();
	OpenVPNGenericTest OpenVPNObj = null;
	/**
	 * Filled by clientListTable and returned as its result; reset only once at the start of each
	 * computeMeasures call, so clients from every section collect in the same table.
	 */
	Hashtable elementHash = new Hashtable();
	/**
	 * Client name to minutes, parsed from the routing table; rebuilt for each section and read by
	 * clientListTable for the same section.
	 */
	Hashtable connTimeHash = new Hashtable();
	ArrayList elementList = new ArrayList();

	public OpenVPNUserStTest(String[] args) {
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Standalone run: computes measures every three minutes without end, printing any exception
	 * and carrying on.
	 */
	public static void main(String args[]) {
		Hashtable h = new Hashtable();
		OpenVPNUserStTest ev_var_obj = new OpenVPNUserStTest(args);
		while (true) {
			try {
				ev_var_obj.computeMeasures(h);
				Thread.sleep(180000);

			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	public void computeMeasures(Hashtable measuresHash) {
		try {
			ArrayList command_out = new ArrayList();
			
			// Agent mode runs sacli locally; agentless SSH or rexec runs it through the lazily
			// created helper, and only for a linux target.
			if (!meAgentless) {
	    			String sacli_cmd = "sudo /usr/local/openvpn_as/scripts/sacli VPNStatus";
	    			EgUtilities eg_utili_obj = EgUtilities.createInstance();
				command_out = eg_utili_obj.getCommandOutputLines(sacli_cmd, true);
			}
			else if(isSSH || isRexec) {
				if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
					errorMsg = "OpenVPNUserTest  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
					logToErrorFile("ERROR", this.entity, errorMsg);
				}
				
				String alProtocol="";
				if(isSSH) {
					alProtocol="ssh";
				}
				else if(isRexec) {
					alProtocol="rexec";					
				}
				
				if (OpenVPNObj == null) {
					OpenVPNObj = new OpenVPNGenericTest(alProtocol, targetHost, sshPort, aluser,alpassword);
				}
				
				
				if (alos.equalsIgnoreCase("linux")) {
					ArrayList<String> stdoutList = new ArrayList<String>();
					String sacli_cmd = "sudo /usr/local/openvpn_as/scripts/sacli VPNStatus";
					command_out = OpenVPNObj.getCmdOutOnLinux(sacli_cmd);
				}
			}
			System.out.println("[OpenVPNUserStTest cmd output] :"+command_out);
			// Null or empty output, including agentless targets whose OS is not linux, ends the
			// run without measures.
			if (command_out == null || command_out.size() == 0 ||  command_out.isEmpty()) {
				return;
			}
			
			String clicount_resultList = "";
			String str = "";
			String str_cli_list = "client_list";
			String str_cli_list_header = "client_list_header";
			String str_routing_tabel = "routing_table";
			String str_routing_table_header = "routing_table_header";
			String connString = "";
			String result = "";
			Hashtable ht = new Hashtable();
			elementHash = new Hashtable();

			StringBuffer sbuff = new StringBuffer();
			for (int j = 0; j < command_out.size(); j++) {
				sbuff.append((String) command_out.get(j));
			}

			String openvpn = "";
			String everything = "";
			ArrayList openvpnTags = new ArrayList();

			int x = 0, y = 0;

			everything = sbuff.toString();
			System.out.println("everything str :"+everything);

			String str_value = "";
			String connTime = "";
			Object obj1 = null;

			// split the output into one section per "openvpn_" block, ending at "title"
			do {
				x = everything.indexOf("openvpn_");
				y = everything.indexOf("title");
				if (x != -1 && y != -1) {
					result = everything.substring(x, y);
					openvpnTags.add(result);
					// y + 5 skips the five characters of "title", so the next search starts after
					// this block.
					everything = everything.substring(y + 5);
				}
			} while (x != -1 && y != -1);
			System.out.println("resultList :"+openvpnTags);

			System.out.println("[OpenVPNUserStTest]String result:"+result);

			Object obj = null;
			ArrayList resultList = null;
			String Istr7 = "";

			for (int i = 0; i < openvpnTags.size(); i++) {
				String result1 = (String) openvpnTags.get(i);

				// The client list is the text from the last "client_list": label up to the last
				// "client_list_header": label, narrowed to what lies between its first '[' and its
				// last ']'.
				int start_ind = result1.lastIndexOf("\"" + str_cli_list + "\":");
				int end_ind = result1.lastIndexOf("\"" + str_cli_list_header + "\":");

				String cli_val = result1.substring(start_ind, end_ind); 
				str = cli_val.substring(cli_val.indexOf("[") + 1, cli_val.lastIndexOf("]")).trim();

				start_ind = result1.lastIndexOf("\"" + str_routing_tabel + "\":");
				// The routing table is cut the same way, but it ends one character before its
				// header label.
				end_ind = result1.lastIndexOf("\"" + str_routing_table_header + "\":") - 1;

				String conn_tim = result1.substring(start_ind, end_ind); 
				connString = conn_tim.substring(conn_tim.indexOf("[") + 1, conn_tim.lastIndexOf("]")).trim();

				if (debug) {
					System.out.println("String value str:--" + str.toString());
					System.out.println("connString value :" + connString.toString());
				}
				StringBuffer buff = new StringBuffer();
				StringTokenizer stk = new StringTokenizer(connString, ",");

				ArrayList outer = new ArrayList();

				// regroup the routing table tokens into one entry per "]"-terminated row
				while (stk.hasMoreTokens()) { 
					connTime = stk.nextToken().trim();
					// Each token keeps a trailing comma, so a row made of the tokens "[a" and "b]"
					// becomes "[a,b],"; the row closes at the token that contains ']'.
					buff = buff.append(connTime + ",");
					if ((connTime.indexOf("]") > -1)) {
						obj1 = buff.toString();
						outer.add(obj1);
						buff = new StringBuffer();
					}
				}
				if (outer == null && outer.size() == 0) {
					return;
				}

				connTimeHash = new Hashtable();

				System.out.println("connList :"+outer);

				for (int inn = 0; inn < outer.size(); inn++) {
					String value = (String) outer.get(inn);
					StringTokenizer sToken = new StringTokenizer(value, ",");

					// Each routing row is read as five tokens. The second, with its first and last
					// characters stripped, is the client key; the fourth, stripped the same way
					// and trimmed, is parsed as a date.
					while (sToken.hasMoreTokens()) {
						String client_list = sToken.nextToken();
						String Istr1 = sToken.nextToken();
						Istr1 = Istr1.substring(1, (Istr1.length() - 1));

						String curr_date = sToken.nextToken();
						String Istr2 = sToken.nextToken();

						Istr2 = Istr2.substring(1, (Istr2.length() - 1));
						Istr2 = Istr2.trim();

						String near_keep_alive = sToken.nextToken();
						SimpleDateFormat forOutputFormator = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
						// getTime() is a long, so dividing by 60000 truncates to whole minutes
						// since the epoch; 150000 ms gives 2.
						double connsdur_mins = (forOutputFormator.parse(Istr2).getTime() / 60000);

						// If a client key repeats, the value from the last row wins.
						connTimeHash.put(Istr1, new Double(connsdur_mins));
					}
					System.out.println("currentHash:"+connTimeHash);
				}

				StringTokenizer stk1 = new StringTokenizer(str, ",");
				StringBuffer newbuff = new StringBuffer();

				ArrayList nestLst = new ArrayList();
				while (stk1.hasMoreTokens()) { 
					String nextcliString = stk1.nextToken().trim();
					newbuff = newbuff.append(nextcliString + ",");
					if ((nextcliString.indexOf("]") > -1)) {
						// Unlike the routing rows, these rows have their trailing comma dropped
						// before they are stored.
						nestLst.add(newbuff.substring(0, newbuff.length() - 1));
						newbuff = new StringBuffer();
					}
				}

				if (nestLst == null && nestLst.size() == 0 || nestLst.isEmpty()) {
					;
				} else {
					// clientListTable returns elementHash itself, so ht ends up holding the
					// clients from all sections.
					ht = clientListTable(nestLst);
				}
			}

			if (ht == null && ht.size() == 0) {
				return;
			}

			if (ht != null && ht.size() > 0) {
				for (Iterator i = ht.keySet().iterator(); i.hasNext();) {
					String keyvalue = (String) i.next();
					ArrayList curr_elementList = (ArrayList) ht.get(keyvalue);

					// Index 2 is the connection duration and is reported as is; indexes 0 and 1
					// are cumulative byte counts.
					double tot_cli_dur = ((Double) curr_elementList.get(2)).doubleValue();
					if (prevHash != null && prevHash.size() > 0) {
						ArrayList prev_element = (ArrayList) prevHash.get(keyvalue);
						// A client absent from the previous run gets no measures this time; it is
						// compared on the next run.
						if (prev_element == null) {
							continue;
						}
						double cur_byteputin = ((Double)curr_elementList.get(0)).doubleValue();
						double cur_byteputout = ((Double)curr_elementList.get(1)).doubleValue();
						double prev_byteputin = ((Double)prev_element.get(0)).doubleValue();
						double prev_byteputout = ((Double)prev_element.get(1)).doubleValue();

						double curr_byteputin = (cur_byteputin - prev_byteputin);
						double curr_byteputout = (cur_byteputout - prev_byteputout);

						// Deltas are converted from bytes to KB only when positive; 2048 then 6144
						// bytes gives a delta of 4096, reported as 4.0, and a zero delta stays 0.
						if (curr_byteputin > 0)
							curr_byteputin = curr_byteputin / 1024;
						if (curr_byteputout > 0)
							curr_byteputout = curr_byteputout / 1024;

						// A negative delta is reported as -5 instead of a value.
						double tot_cli_byteputin = (curr_byteputin < 0) ? -5 : curr_byteputin;
						double tot_cli_byteputout = (curr_byteputout < 0) ? -5 : curr_byteputout;

						ArrayList measuresList = new ArrayList();
						measuresList.add(new Double(tot_cli_byteputin));
						measuresList.add(new Double(tot_cli_byteputout));
						measuresList.add(new Double(tot_cli_dur));
						System.out.println("[OpenVPNUserStTest] Keyvalue :"+keyvalue+"MeasureList:"+ measuresList);
						addNewMeasure(keyvalue, measuresList);
					} else {
						// First run: no previous counts exist, so both byte measures are -5 and
						// only the duration carries a value.
						ArrayList valueList = new ArrayList();
						valueList.add(new Double(-5));
						valueList.add(new Double(-5));
						valueList.add(new Double(tot_cli_dur));
						System.out.println("[OpenVPNUserStTest] Keyvalue :"+keyvalue+"valueList:"+ valueList);
						addNewMeasure(keyvalue, valueList);
					}
				}
				// The clone is shallow, but each run builds new per-client lists, so the next run
				// compares against this run's values.
				prevHash = (Hashtable) ht.clone();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads each client-list row by token position and stores [bytes in, bytes out, duration]
	 * under the client name in elementHash, which it returns. Any exception, for example a client
	 * with no connTimeHash entry, ends parsing and returns the rows stored so far.
	 */
	private Hashtable clientListTable(ArrayList nestLst) {
		try {
			for (int i = 0; i < nestLst.size(); i++) {
				String str_value = (String) nestLst.get(i);
				StringTokenizer sToken = new StringTokenizer(str_value, ",");
				System.out.println("sToken count :"+sToken.countTokens());
				// tokencount is taken once before reading, so it decides for the whole row whether
				// both extra fields are present: 8 tokens means no extras, 10 means two.
				int tokencount = sToken.countTokens();

				while (sToken.hasMoreTokens()) { 

					String client_list = sToken.nextToken();
					// The name runs from after the first '"' to the character before the last one;
					// it is the key shared with connTimeHash.
					String info = client_list.substring(client_list.indexOf("\"") + 1,
							 client_list.length() - 1);

					String realip = sToken.nextToken();
					String vpnip = sToken.nextToken();
					String Istr1 = "";
					// rows with 10 or more fields carry an extra field after the VPN address
					if(tokencount >= 10)
					{
						Istr1 = sToken.nextToken();
					}
					String curr_byteputin = sToken.nextToken();
					// Byte counts and the connect time carry one extra character at each end,
					// which substring(1, length - 1) removes before parsing.
					String byteTxt = curr_byteputin.substring(1,curr_byteputin.length() -1);

					String curr_byteputout = sToken.nextToken();
					String byteRx = curr_byteputout.substring(1,curr_byteputout.length() -1);

					String connect_time1 = sToken.nextToken();
					String connectime = connect_time1.substring(1,connect_time1.length() -1);
					connectime = connectime.trim();

					String near_keep_alive = sToken.nextToken();
					String connect_time2 = sToken.nextToken();

					// The second extra field, at the end of a 10-field row, is read and discarded.
					if(tokencount >= 10)
					{
						sToken.nextToken();
					}

					double cur_byteputin = Double.parseDouble(byteTxt);
					double cur_byteputout = Double.parseDouble(byteRx);

					SimpleDateFormat forOutputFormator = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
					double d_mins = (forOutputFormator.parse(connectime).getTime() / 60000);

					double clientDur = ((Double) connTimeHash.get(info)).doubleValue();
					if(debug)
					{
						System.out.println("d_mins :"+d_mins);
						System.out.println("clientDur :"+clientDur);
					}
					// Duration is the routing-table minutes minus the connect minutes; 28000130
					// and 28000100 give 30.
					double currclientDur = (clientDur - d_mins);
					if(debug)
					{
						System.out.println("info :"+info);
						System.out.println("realip :"+realip);
						System.out.println("vpnIp :"+vpnip);
						System.out.println("empty :"+Istr1);
						System.out.println("byteTxt :"+byteTxt);
						System.out.println("byteRx :"+byteRx);
						System.out.println("val1 :"+connect_time2);
					}
					elementList = new ArrayList();
					elementList.add(new Double(cur_byteputin));
					elementList.add(new Double(cur_byteputout));
					elementList.add(new Double(currclientDur));
					// A client that appears in several rows or sections keeps its last row.
					elementHash.put(info, elementList);
				}
				System.out.println("elementHash :"+elementHash);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return elementHash;
	}
}
