package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
		VM Guest level TimeSync test is designed to test the TimeSync of the Guest
		and fetch the result using the vmware tool installed on top the vm and report it to the esg.
*/
public class VmgTimeSyncTest extends VmgTestBase
{
	// HashTable objects to store prevValues
	Hashtable ht_PreviousData = new Hashtable();
	Hashtable ht_lastTestRuntimeHash = new Hashtable();
	
	public VmgTimeSyncTest(String[] dummyArgs)
	{
		super(dummyArgs);
                this.setMeasureCount(measureCount);
                this.isNewDynamicInfoTest = true;
	}

	/**
	 * Computes the measures for the passed VmGuest vm
	 * @param vm VmGuest
	 */
	public void computeMeasuresFor (VmGuest vm)
	{       
		ArrayList result;

		// only Windows guests are handled
		if (!vm.isOperatingSystem(0))
		{
			return;
		}

		String ipAddress = vm.getIpAddress();
		CommandInfo cmd = null;

		// see if the VM name is the new ESX getting added like localhost
		if (isMyOsWindows && // if not windows then neeed not do this search
				eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress))
		{
			// use the new localhost commands
			cmd = VmCommands.getVmgTimeSyncCmdForLocalhost(vm);
			// esx chooses the ESX helper. Otherwise the ESXi helper and esxi are used.
			if(esx != null)
	                	result = VmHelper.getVmHelper().getCommandOutput(cmd.getCommand());
			else
				result = EsxHelper.getEsxHelper().getCommandOutput(cmd.getCommand());

		}
		else
		{
			cmd = VmCommands.getVmgTimeSyncCommand(vm);

			// WMI and TCP inside views fetch results through getVmgTestResult. Any failure there
			// skips the guest silently.
			if ((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
			{
				try
				{
					result = getVmgTestResult(vm, cmd);
				}
				catch (Exception e) {
					return;
				}
			}
			else
			{
				if(esx != null)
	                		result = VmHelper.getVmHelper().getCommandOutput(esx, vm, cmd);
				else
					result = EsxHelper.getEsxHelper().getCommandOutput(esxi, vm, cmd);
			}
		}

		Hashtable variables = new Hashtable();
		variables.put("vmg", vm);
		executeTest(result, variables);
	}

	/**
	 * To parse the output data and carry out a specific processing.
	 * @param out The cmd output in an array list
	 * @param variables Holds the VmGuest under the key "vmg"
	 */
	public void executeTest(ArrayList out, Hashtable variables)
	{
		VmGuest vm = (VmGuest) variables.get("vmg");
		VmgTimeSyncTestHelper helper = new VmgTimeSyncTestHelper(this);

		// Parsing is synchronized on the test because guest threads call this concurrently and
		// share test state.
		synchronized (this)
		{
			if ((out == null) || (out.size() == 0))
				return;

			if (vm.isOperatingSystem(0))
			{
				boolean viaTcpOrWmi = vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp");
				
				if (viaTcpOrWmi)
					helper.parseOutputForWorkgroup(out, variables);  // either TCP Agent or WMI
				else
					helper.parseWindowsOutput(out, variables);	// VMWare Tools inside View	
			}
		}
	}

	/**
	 * Always returns true; output handling happens in executeTest.
	 */
	public boolean parse(ArrayList out, Hashtable variables)
	{
		return true;
	}
}
