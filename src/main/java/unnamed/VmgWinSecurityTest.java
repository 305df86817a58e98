/*
 * Runs a security command on a Windows guest VM and passes its output and descriptor to
 * VmgWinSecurityTestHelper, which does the parsing and reporting. Command selection follows the
 * same local, wmi/tcp and VmHelper/EsxHelper paths as the other VM tests. Any exception in
 * computeMeasuresFor is printed and swallowed. parse does nothing, and freeTest only resets
 * userDDHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgWinSecurityTest extends VmgTestBase
{
	/**
	 * Public table that freeTest replaces with an empty one; other classes can read or fill it
	 * directly.
	 */
	public Hashtable userDDHash = new Hashtable();

	public VmgWinSecurityTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasuresFor(VmGuest vm)
	{
		try
		{
			ArrayList out = null;
			CommandInfo ci = null;

	 		String ipAddress = vm.getIpAddress();
			
			String descToReport = getDescriptorToReport(vm);

			//localhost case only agent IP address we have, is special
			if (isMyOsWindows && eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress) && vm.isOperatingSystem(0))
			{
				ci = VmCommands.getVmgWinSecurityTestCmdForLocalhost(vm);
				if(esx != null)
				{
					VmHelper vmHelper = VmHelper.getVmHelper();
					out = vmHelper.getCommandOutput(ci.getCommand());
				}
				else
				{
					EsxHelper esxHelper = EsxHelper.getEsxHelper();
					out = esxHelper.getCommandOutput(ci.getCommand());
				}
			}
			else
			{
				ci = VmCommands.getVmgWinSecurityTestCommand(vm);
	
				if(vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp") && vm.isOperatingSystem(0))
				{
					try
					{
					out = getVmgTestResult(vm,ci);
					}catch(Exception e)
					{
						// A failure from getVmgTestResult ends this VM's run silently, with no
						// stack trace and no parsing.
						return;
					}
				}
			else
				{
						if(esx != null)
						{
							VmHelper vmHelper = VmHelper.getVmHelper();
							out = vmHelper.getCommandOutput(esx,vm,ci);
						}
						else
						{
							EsxHelper esxHelper = EsxHelper.getEsxHelper();
							out = esxHelper.getCommandOutput(esxi,vm,ci);
						}
				}
			}
	
			Hashtable hs = new Hashtable();
			hs.put("vmg",vm);
			// A new helper is built for each VM and given this test, so it can reach the test's
			// members.
			VmgWinSecurityTestHelper vmgWinSecurityTestHelper = new VmgWinSecurityTestHelper(this);
			vmgWinSecurityTestHelper.parseWindowsOutput(hs,out,descToReport);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Always returns true; this test's output is parsed only through the helper in
	 * computeMeasuresFor.
	 */
	public boolean parse(ArrayList out, Hashtable hs)
	{
		return true;
	}

	public void freeTest()
	{
		userDDHash = new Hashtable();
	}

}
