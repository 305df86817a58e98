/*
 * Collects seven memory counters for a Windows guest VM and reports them as one measure under the
 * VM's descriptor. computeMeasuresFor picks how to run the command. It runs directly on the agent
 * host when the VM's IP is one of the agent's own addresses, uses getVmgTestResult for wmi/tcp
 * inside views, and otherwise uses VmHelper or EsxHelper depending on whether esx is set. The
 * output then goes to parse, which, under a lock on this test, turns lines of the form
 * name=v1#...#v7 into numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgWinMemoryTest extends VmgTestBase
{

	/**
	 * Number of '#'-separated values each output line must carry; the constructor also uses it as
	 * the measure count.
	 */
	static int counterLength = 7;
	
	public VmgWinMemoryTest(String[] args)
	{
		super(args);
		isDynamicInfoTest = true;
		setMeasureCount(counterLength);
	}

	/**
	 * Rejects null or empty output. It also rejects the whole output if any single line begins
	 * with one of the three failure prefixes, even when other lines are usable.
	 */
	public boolean validateOutput(ArrayList out,String vmHostName)
	{
		if(out==null)
		{
			System.out.println("["+this.getClass().getName()+"]"+"[out is null for "+vmHostName+"]");
			return false;
		}
		else if(out.size()==0)
		{
			System.out.println("["+this.getClass().getName()+"]"+"[size of out is 0 for "+vmHostName+"]");
			return false;
		}

		String line = "";
		boolean isValid = true;
		for(int i=0;i<out.size();i++)
		{
			line = (String)out.get(i);
			if(line.startsWith("Failed") || line.startsWith("The system cannot") || line.startsWith("Couldn't connect"))
			{
				isValid = false;
				break;
			}
		}
		return isValid;
	}
	
	private void getMeasuresByExe(ArrayList out,VmGuest vm)
	{
		String vmHostName = vm.getVmName();
		
		String descToReport = getDescriptorToReport(vm);

		// Bytes per megabyte, applied only to the sixth and seventh values.
		long mb = 1024 * 1024;
		String objname = "";
		String vl = "";
		
		/*
		 * VM_NAME=totalMemory#usedMemory#freeMemory#cachedMemory#contextSwitch#pagesInput#pagesOutput
		 */
		
		if(!validateOutput(out,vmHostName))
		{
			return;
		}
		ArrayList values = new ArrayList();
		for(int i=0;i<out.size();i++)
		{
			values = new ArrayList();
			
			String outstring =  (String)out.get(i);
			
			int index = outstring.indexOf("=");
			// index > 0 skips lines with no '=' and lines whose name before '=' would be empty.
			if(index > 0)
			{
				objname = outstring.substring(0,index);
				vl = outstring.substring(index+1);
				
				StringTokenizer st = new StringTokenizer(vl,"#");
				
				// A line with any other count of values is skipped, leaving values empty for that
				// line.
				if(st.countTokens()==counterLength)
				{
					//First parameter is totalMemory
					//Second parameter is usedMemory
					//Third parameter is freeMemory
					//Fourth parameter is cachedMemory
					//Fifth parameter is contextSwitch
					//Sixth parameter is pagesInput
					//Seventh parameter is pagesOutput
					
					int cnt = 0;
					while(st.hasMoreTokens())
					{
						String name = st.nextToken();
						double doubleValue = 0.0;
						try
						{
							doubleValue = getDoubleValue(name);
							
							// cnt 5 and 6 are the sixth and seventh tokens, pagesInput and
							// pagesOutput. For example, 2097152 becomes 2.0.
							if(cnt==5 || cnt==6)
							{
								doubleValue = doubleValue / mb;
							}
							
						}
						catch (Exception e)
						{
							// An unparsable token is recorded as -5 in its own position, so the
							// later values keep their order.
							doubleValue = -5;
						}
						values.add(new Double(doubleValue));
						cnt++;
					}
				}
			}
		}

		// only the values of the last output line are reported
		if(values!= null && values.size()>0)
		{
			// The measure is keyed by the VM descriptor alone. The object name before '=' is
			// parsed but not used here.
			addNewMeasure(descToReport,values);
		}
	}
	
	public void computeMeasuresFor(VmGuest vm)
	{
		ArrayList out=null;
		CommandInfo ci=null;
 		String ipAddress = vm.getIpAddress();

 		//localhost case only agent IP address we have, is special
		if (isMyOsWindows && eGAgentIpAddressList!=null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress) && vm.isOperatingSystem(0))
		{
			ci = VmCommands.getVmgWinMemoryTestCmdForLocalhost(vm);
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
			ci = VmCommands.getVmgWinMemoryTestCommand(vm);

			if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					try
					{
					out = getVmgTestResult(vm,ci);
					}catch(Exception e)
					{
						e.printStackTrace();
						return;
					}
				}
			else
			{
				if(esx != null)
				{
					// When isOperatingSystem(0) is false, out stays null, and validateOutput later
					// reports nothing for this VM.
					VmHelper vmHelper = VmHelper.getVmHelper();		if(vm.isOperatingSystem(0))
					out = vmHelper.getCommandOutput(esx,vm,ci);
				}
				else
				{
					EsxHelper esxHelper = EsxHelper.getEsxHelper();		if(vm.isOperatingSystem(0))
					out = esxHelper.getCommandOutput(esxi,vm,ci);
				}
			}
		}
		Hashtable hs = new Hashtable();
		hs.put("vmg",vm);
		
		// parse reads the VM back from the "vmg" key, so that key name must match.
		parse(out,hs);
	}
	


	public boolean parse(ArrayList out, Hashtable hs)
	{
		VmGuest vm = (VmGuest)hs.get("vmg");

		String vmHostName = vm.getVmName();

		
		if(VmConstants.isDebugEnabled())
			System.out.println("Parsing ["+entity+"] output for "+vmHostName+" = "+ out);
		
		// Locking on this test serializes measure building when several VMs are parsed
		// concurrently.
		synchronized(this)
		{
			getMeasuresByExe(out,vm);
		}
		
		return true;
	}
	
	public static void main(String args[])
	{
		// Stand-alone entry point: builds the test from command-line arguments and runs one
		// collection pass with an empty table.
		VmgWinMemoryTest memoryTest = new VmgWinMemoryTest(args);
		memoryTest.computeMeasures(new Hashtable());
	}

}
