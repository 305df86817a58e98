/*
 * Counts the managed systems listed by one remote command and the logical partitions each one
 * reports, running both commands over ssh or rexec and producing two measures. Each system name
 * goes into phy_ser_DD and then drives a second command that lists that system's partitions, whose
 * names go into tot_lpar_DD. HMCLparDetTest_DD reads both lists, and freeTest replaces them with
 * empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HMCLparDetTest extends GenericTest {

	/**
	 * Lists one system name per output line.
	 */
	private static String cmd = "lssyscfg -r sys -F name";
	ArrayList phy_ser_DD = new ArrayList();
	ArrayList tot_lpar_DD = new ArrayList();
	boolean highSecure = false;


	public HMCLparDetTest(String[] params) {
		super(params);
		this.setMeasureCount(2);
		needAgentlessDD = true;
		// highSecure is set only for a trimmed high_security value of yes or true, in any case.
		String _secure = getValueForParam("high_security");
		if (_secure != null && _secure.trim().length() > 0) {
			_secure = _secure.trim();
			if (!_secure.equalsIgnoreCase("none") && (!_secure.equalsIgnoreCase("null") && ((_secure.equalsIgnoreCase("yes")) || (_secure.equalsIgnoreCase("true")))))
				highSecure = true;
		}
	}

	@Override
	public void freeTest() {
		phy_ser_DD = new ArrayList();
		tot_lpar_DD = new ArrayList();
	}

	@Override
	public void computeMeasures(Hashtable obj) {
		// Both measures stay -5 if nothing sets them, such as when no system name is found.
		double TotalServers = -5;
		double TotLpars = -5;
		try {
			if ((isSSH || isRexec) && alos.equalsIgnoreCase("LINUX")) {
				if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
					errorMsg = "HMCManagSerDetTest is configured in Agentless and os/aluser can't "
							+ " be NONE for " +
							reportingName;
					logToErrorFile("ERROR", entity, errorMsg);
					return;
				}
				String method = "";
				if (isSSH) {
					method = "ssh";
				} else {
					if (isRexec) {
						method = "rexec";
					}
				}
				HMCTestGeneric hgetmois = null;
				if (highSecure) {
					hgetmois = new HMCTestGeneric(method,
							targetHost, sshPort,
							aluser, alpassword,
							alencrypt, alkeyfile, highSecure);
				} else {
					hgetmois = new HMCTestGeneric(method,
							targetHost, sshPort,
							aluser, alpassword,
							alencrypt, alkeyfile);
				}

				ArrayList moidList = hgetmois.getCommandOutput(cmd);
				// No output ends the call with only a console message and no measure added.
				if (moidList == null || moidList.size() == 0) {
					System.out.println("[HMCLparDetTest] Could not connect with HMC Server and targetHost == " + reportingName);
					return;
				} else {
					int totsrvrs = moidList.size();
					for (int i = 0; i < totsrvrs; i++) {
						String data = (String) moidList.get(i);
						// Blank lines are skipped and the others are trimmed, so the name used in
						// the partition command has no surrounding spaces.
						if (data != null) {
							String tot_srvr = data;
							if (tot_srvr == null || tot_srvr.trim().length() == 0)
								continue;
							tot_srvr = tot_srvr.trim();
							phy_ser_DD.add(tot_srvr);
							// One command runs per system; partition names from every system
							// accumulate in the same list.
							String lparCmd = "lssyscfg -m " + tot_srvr + " -r lpar -F name";
							ArrayList list = hgetmois.getCommandOutput(lparCmd);
							if (list == null || list.size() == 0) {
								TotLpars = 0;
							} else {
								int tot_lpars = list.size();
								for (int j = 0; j < tot_lpars; j++) {
									String ls = (String) list.get(j);
									if (ls != null) {
										String temp = ls;
										if (temp == null || temp.trim().length() == 0)
											continue;
										temp = temp.trim();
										tot_lpar_DD.add(temp);
									}
								}
							} //else

						}// if

					}//for
				}//else

				// Counts come from the list sizes, so with two systems reporting three and zero
				// partitions, TotalServers is 2 and TotLpars is 3.
				if (phy_ser_DD != null && phy_ser_DD.size() > 0) {
					TotalServers = phy_ser_DD.size();
				}
				if (tot_lpar_DD == null || tot_lpar_DD.size() > 0) {
					TotLpars = tot_lpar_DD.size();
				}
				ArrayList alist = new ArrayList();
				/**
				 * Attr 1- Total Managed Servers
				 */
				alist.add(new Double(TotalServers));

				/**
				 * Attr 2-Total Logical Partitions
				 */
				alist.add(new Double(TotLpars));

				// Measures go in the order managed servers, then partitions.
				addNewMeasure(alist);

			}//if
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		HMCLparDetTest pt = new HMCLparDetTest(args);
		pt.computeMeasures(new Hashtable());
	}//main
}
