/*
 * Decides for each guest whether a Blast session exists, then runs two commands and hands their
 * output to VmgBlastTestHelper. The guest must pass isOperatingSystem(0) and have a known OS
 * architecture. It must be brokered by something other than Unknown or Citrix, unless the host is
 * a cloud VM. A user record must show protocol Blast, or Console on a cloud VM, and the descriptor
 * must contain "_on_". The commands run on the local machine when the agent shares the guest's IP
 * address; otherwise they run through the guest's inside view or the VM and ESX helpers.
 * hrznClientDet_DDHash is public and is read by VmgBlastTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgBlastTest extends VmgTestBase {

	Hashtable ht_PreviousData = new Hashtable();
	Hashtable ht_lastTestRuntimeHash = new Hashtable();

	/**
	 * This table is keyed by user name and read by VmgBlastTest_DD.Sessn_rtt_dd.
	 */
	public Hashtable hrznClientDet_DDHash = new Hashtable();

	public VmgBlastTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void freeTest() {
		// The table is replaced instead of cleared, so code still holding the old reference keeps
		// seeing the old entries.
		hrznClientDet_DDHash = new Hashtable();
	}

	public void computeMeasuresFor(VmGuest vmg) {
		if (!vmg.isOperatingSystem(0))
			return;

		String brokeredBy = "Unknown";
		String osArch = null;
		
		if(vmg.getOsInfo()!=null) {
			osArch=vmg.getOsInfo().getOsArch();
			brokeredBy = vmg.getOsInfo().getBrokeredBy();
		}
		// A missing or blank architecture, or one equal to "-", means the guest is skipped without
		// running any command.
		if((osArch==null) || (osArch.trim().length()==0) || (osArch.trim().equals("-"))){
			System.out.println("[VmgBlastTest] osArch is : "+osArch+ " for "+vmg.getVmName());
			return;	
		}

		System.out.println("[VmgBlastTest] brokeredBy--->" + brokeredBy);
		// only sessions brokered by something other than Citrix (or cloud VMs) are handled
		if ((brokeredBy.equalsIgnoreCase("Unknown") || brokeredBy.equalsIgnoreCase("Citrix")) && !esxi.isCloudVM)
			return;

		boolean hasProtocol = false;
		
		//get protocol info
		ArrayList userInfos = null;
		if (vmg.getUserInformations() != null) {
			userInfos = vmg.getUserInformations();
		}

		if (userInfos != null && userInfos.size() > 0) {
			hasProtocol = getProtocolType(userInfos);
		}
		if(!hasProtocol)
			return;
		
		ArrayList ucmdout = null, hrznCmdOut = null;
		
		String ipAddress = vmg.getIpAddress();
		
		String strDescriptor 	= null; 
		
		strDescriptor = getDescriptorToReport(vmg);
		// A descriptor without "_on_" means no user is logged on, so the method returns before any
		// command runs.
		if (strDescriptor.indexOf("_on_") != -1)
			strDescriptor = strDescriptor.trim();
		else {
			System.out.println("[VmgBlastTest] there is no users");
			// no user is logged on, so nothing is reported
			return;
		}
		
		System.out.println("[VmgBlastTest] strDescriptor ->"+strDescriptor);
		
		// The local route applies only when this agent runs on Windows and its own address list
		// contains the guest's IP.
		if (isMyOsWindows && (eGAgentIpAddressList != null && eGAgentIpAddressList.contains(ipAddress))) {
			// THEN WE HAVE TO EXECUTE THE IN VMGUTIL.BAT ON THE LOCALHOST !!! ////////
			CommandInfo cmd = VmCommands.getVmgBlastCmdForLocalhost(vmg);
			CommandInfo cmd3 = VmCommands.getHorizonClientDetailsDDCommandForLocalhost(vmg);
			// When esx is set, the command string runs through VmHelper; otherwise EsxHelper runs
			// the CommandInfo against esxi and the guest.
			if (esx != null) {
				VmHelper helper = VmHelper.getVmHelper();
				ucmdout = helper.getCommandOutput(cmd.getCommand());
				hrznCmdOut = helper.getCommandOutput(cmd3.getCommand());
			} else {
				EsxHelper helper = EsxHelper.getEsxHelper();
				ucmdout = helper.getCommandOutput(esxi, vmg, cmd);
				hrznCmdOut = helper.getCommandOutput(esxi, vmg, cmd3);
			}
			System.out.println("[VmgBlastTest] enter into this");
		} else {
			CommandInfo cmd = VmCommands.getVmgBlastCommand(vmg);
			CommandInfo cmd2 = VmCommands.getHorizonClientDetailsDDCommand(vmg); 
			//execute the command on virtual machine
			if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)) {
				try {
					// If either command fails over WMI or TCP, the whole guest is skipped, and
					// nothing reaches executeTest.
					ucmdout = getVmgTestResult(vmg, cmd);
					hrznCmdOut = getVmgTestResult(vmg, cmd2);
					System.out.println("[VmgBlastTest] enter into this22");
				} catch (Exception e) {
					return;
				}
			} else {
				if (esx == null) {
					EsxHelper helper = EsxHelper.getEsxHelper();
					ucmdout = helper.getCommandOutput(vmg, cmd);
					hrznCmdOut = helper.getCommandOutput(vmg, cmd2);
				} else {
					VmHelper helper = VmHelper.getVmHelper();
					ucmdout = helper.getCommandOutput(cmd.getCommand());
					hrznCmdOut = helper.getCommandOutput(cmd2.getCommand());
				}
			}

		}
		
		System.out.println("[VmgBlastTest]  hrzncmdout ->"+hrznCmdOut+" vmname ->"+ vmg.getVmName() +"  for the strDescriptor =>"+ strDescriptor );
		
		Hashtable params = new Hashtable();
		params.put("vmg", vmg);
		executeTest(ucmdout, params, hrznCmdOut);

	}

	public void executeTest(ArrayList ucmdout, Hashtable params, ArrayList hrznCmdOut)	
	{
		VmGuest vmg = (VmGuest) params.get("vmg");
		VmgBlastTestHelper vmgBlastHelper = new VmgBlastTestHelper(this);
		
		// Parsing is serialized on this test instance, so guests handled concurrently cannot
		// interleave their writes to shared state such as hrznClientDet_DDHash.
		synchronized (this) {
			if (ucmdout == null || ucmdout.size() == 0)
				return;
			if (vmg.isOperatingSystem(0)) {
				vmgBlastHelper.parseWindowOutput(ucmdout, params, hrznCmdOut);
			}
		}
	}

	/**
	 * Returns true as soon as any user record's first "#*#" field has a value after "=" equal to
	 * "blast", or equal to "console" on a cloud VM. For example, "Protocol=Blast#*#a#*#b#*#c"
	 * matches. Records with fewer than four fields are skipped, and any exception yields false.
	 */
	private boolean getProtocolType(ArrayList userInfos) {
		boolean hasprotocol = false;
		try {
			for (int i = 0, ii = userInfos.size(); i < ii; i++) {

				String uInfo = (String) userInfos.get(i);

				if (uInfo == null || uInfo.trim().length() == 0)
					continue;
				ArrayList uIList = myTokenizer(uInfo.trim(), "#*#");

				if (uIList == null || uIList.size() < 4)
					continue;

				int vmgUsage = -1;
				String strDomain = (String) uIList.get(0);
				int index = strDomain.indexOf("=");
				String Protocol = "";
				// A "=" at position 0, or no "=" at all, leaves the protocol empty, so that record
				// cannot match.
				if (index > 0)
					Protocol = strDomain.substring(index + 1).trim();
				if (Protocol != null && Protocol.trim().length() != 0) {
					Protocol = Protocol.trim();
					if (Protocol.equalsIgnoreCase("blast")) {
						hasprotocol = true;
						break;
					} else if (esxi.isCloudVM && Protocol.equalsIgnoreCase("console")) {
						hasprotocol = true;
						break;
					}

				}
			}
		} catch (Exception e) {
			hasprotocol = false;
		}

		return hasprotocol;
	}
	
	/**
	 * Always returns false and does no parsing.
	 */
	public boolean parse(ArrayList usrCmdOut, Hashtable userNdomain) throws Exception {
		return false;
	}
	
}
