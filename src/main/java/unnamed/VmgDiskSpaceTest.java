/*
 * Runs a disk-space command for one VM guest and hands the output to a VmgDiskSpaceTestHelper,
 * which reports four values per volume and a total. The command is sent by the same three paths as
 * the disk-alignment test. The parser is chosen by isOperatingSystem(0), (1) or (4), with the
 * Linux parser as the fallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgDiskSpaceTest extends VmgTestBase{
	 
	/**
	 * Constructor method initialized with the command line arguments.
	 */
	public VmgDiskSpaceTest(String args[])
	{
		super(args);
		// Matches the four values the helper puts in each measure list.
		this.setMeasureCount(4);
	}
	
	@SuppressWarnings({ "unchecked" })
	public void computeMeasuresFor(VmGuest vmg) {
		ArrayList out = null;
		CommandInfo cmdInfo = null;
		Hashtable parseDataStructure = null;
		String ipAddress  = vmg.getIpAddress();

		if(isMyOsWindows && eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress) && vmg.isOperatingSystem(0)) {
			 cmdInfo = VmCommands.getVmgDiskSpaceTestCmdForLocalhost(vmg);
        	 if(this.esx != null)
        		 out = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
        	 else
        		 out = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
		}
		else {
			cmdInfo = VmCommands.getVmgDiskSpaceTestCommand(vmg);
			if((vmg.getInsideView().equalsIgnoreCase("wmi") ||  vmg.getInsideView().equalsIgnoreCase("tcp"))&& vmg.isOperatingSystem(0)) {
				out = getVmgTestResult(vmg,cmdInfo);
			}
			else if((vmg.getInsideView().equalsIgnoreCase("wmi") ||  vmg.getInsideView().equalsIgnoreCase("tcp"))&& vmg.isOperatingSystem(1)
					&& (vmg.getUser().trim().length() == 0 || vmg.getUser().equalsIgnoreCase("none"))) {
				// linux guest without a user set
				out = getVmgTestResult(vmg,cmdInfo);
			}
			else {
					// This ESX path has no operating-system check, so every remaining guest gets a
					// command run.
					if(this.esx != null) {
						out = VmHelper.getVmHelper().getCommandOutput(this.esx,vmg,cmdInfo);
					}
					else {
						out = EsxHelper.getEsxHelper().getCommandOutput(this.esxi,vmg,cmdInfo);
					}
			}
		}

		parseDataStructure = new Hashtable();
		parseDataStructure.put("vmg",vmg);

		VmgDiskSpaceTestHelper diskTestParser =  new VmgDiskSpaceTestHelper(this);
		// The parser follows the operating-system test, not the path the command took.
		if(vmg.isOperatingSystem(0))
			diskTestParser.parseWindowsOutput(out, parseDataStructure);
		else if(vmg.isOperatingSystem(1))
			diskTestParser.parseLinuxOutput(out, parseDataStructure);
		else if(vmg.isOperatingSystem(4))
			diskTestParser.parseAixOutput(out, parseDataStructure);
		else {
			diskTestParser.parseLinuxOutput(out, parseDataStructure); //setting default os as linux
		}

	}
	
	/**
	 * Not used just for inheritence purpose.
	 */
	public boolean parse(ArrayList out,Hashtable hshForParser) {
		// Measures are added by the helper from computeMeasuresFor, so this always returns true.
		return true;
	}
	
	public static void main(String arv[]) {
		VmgDiskSpaceTest dt =  new VmgDiskSpaceTest(arv);
		Hashtable hsh=  new Hashtable();
		// Starts a run with an empty table as input.
		dt.computeMeasures(hsh);
	}
}
