/*
 * Reports per-interface network traffic for a Windows guest VM: received and transmitted megabits,
 * bandwidth in millions, utilization percent, receive errors, and the growth in output and input
 * errors since the previous run. The command runs through the same local, wmi/tcp or
 * VmHelper/EsxHelper paths as the other VM tests. parse then hands the lines to getMeasuresByExe
 * under a lock on this test. Error counts from each run are stored per VM name and interface in
 * the tmp_ tables, and finishWork promotes them to the allvmg_ tables the next run compares
 * against. Deltas therefore appear only if finishWork runs between passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgWinNetTrafficTest extends VmgTestBase
{
	/**
	 * Multiplying a byte count by 8 / 1048576 gives megabits; for example, 1048576 bytes gives
	 * 8.0.
	 */
	private final double BToMb = 8.0 / (1024 * 1024);

	/**
	 * Previous-run error counts, keyed by VM name. Each value is a Hashtable mapping interface
	 * name to a Double.
	 */
	private Hashtable allvmg_outErrors = new Hashtable();
	private Hashtable allvmg_inErrors = new Hashtable();
	/**
	 * Counts gathered in the current run; finishWork moves them into the previous-run tables.
	 */
	private Hashtable tmp_allvmg_outErrors = new Hashtable();
	private Hashtable tmp_allvmg_inErrors = new Hashtable();
	private static int counterLength = 7;
	private boolean is_Full_Duplex = false;
	/**
	 * Half duplex counts all traffic against the bandwidth; full duplex, with a channel per
	 * direction, counts half of it.
	 */
	private double duplexMultiplier = 1;


	/**
	 * Makes this run's counts the baseline for the next run and starts empty current tables.
	 * Calling it twice without a parse in between clears the baseline.
	 */
	public void finishWork()
	{
		allvmg_outErrors = tmp_allvmg_outErrors;
		allvmg_inErrors = tmp_allvmg_inErrors;

		tmp_allvmg_outErrors = new Hashtable();
		tmp_allvmg_inErrors = new Hashtable();

	}
	
	public VmgWinNetTrafficTest(String[] args)
	{
		super(args);
		setMeasureCount(counterLength);
		isDynamicInfoTest = true;
		// Only "yes" or "true" (case ignored) select full duplex; a missing parameter or any other
		// value means half duplex.
		String flag = getValueForParam("Is_full_duplex");
		if(flag != null && (flag.equalsIgnoreCase("yes") || flag.equalsIgnoreCase("true")))
		{
			is_Full_Duplex = true;
		}
		else
		{
			is_Full_Duplex = false;
		}
		if(is_Full_Duplex==true)
		{
			duplexMultiplier = 0.5;
		}
		else
		{
			duplexMultiplier = 1;
		}
	}
	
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
			{	
				String descToReport = getDescriptorToReport(vm);
				
				// A missing entry means this VM has no baseline yet, so every interface reports -5
				// for its error deltas.
				Hashtable allOutErrors = (Hashtable) allvmg_outErrors.get(vmHostName);
				Hashtable allInErrors = (Hashtable) allvmg_inErrors.get(vmHostName);
				
				if (allOutErrors == null)
				{
					allOutErrors = new Hashtable();
				}
				if (allInErrors == null)
				{
					allInErrors = new Hashtable();
				}
	
				String objname = "";
				String vl = "";

				// On rejected output the method returns before writing this VM's current counts,
				// so only what parse stored remains for it.
				if(!validateOutput(out,vmHostName))
				{
					return;
				}

				Hashtable tmp_ourErrors = new Hashtable();
				Hashtable tmp_inErrors = new Hashtable();
				
				// Holds the parsed values of the current line by token position; it is allocated
				// once and reused for each line.
				double arr[] = new double[counterLength];
				for(int i=0;i<out.size();i++)
				{
					ArrayList values = new ArrayList();
					
					String outstring =  (String)out.get(i);
					int index = outstring.indexOf("=");
					if(index > 0)
					{
						objname = outstring.substring(0,index);
						vl = outstring.substring(index+1);

						StringTokenizer st = new StringTokenizer(vl,"#");
						
						int cnt = 0;
						while(st.hasMoreTokens())
						{
							String mem = st.nextToken();
							try
							{
						        arr[cnt] = getDoubleValue(mem);
							}
							catch(Exception e)
							{
								// An unparsable token becomes -5, and later steps treat any
								// negative value as unknown.
								arr[cnt] = -5;
							}
							cnt++;
						}
						
						//First parameter is bytes received
						double baVal = arr[0];
						if (baVal < 0)
						{
							baVal = -5d;
						}
						else
						{
							// For example, 1310720 bytes received gives 1310720 * 8 / 1048576 =
							// 10.0 megabits.
							baVal = baVal * BToMb;
						}
						values.add(new Double(baVal));

						//Second parameter is bytes transmitted
						baVal = arr[1];
						if (baVal < 0)
						{
							baVal = -5d;
						}
						else
						{
							baVal = baVal * BToMb;
						}
						values.add(new Double(baVal));

						//Third parameter is total bytes, converted to bits
						double baVal1 = arr[2];

						if (baVal1 < 0)
						{
							baVal1 = -5d;
						}
						else
						{
							// Total traffic is not reported itself; it is kept in bits only for
							// the utilization ratio below.
							baVal1 = baVal1 * 8;
						}

						//Fourth parameter is current bandwidth
						baVal = arr[3];
						if( baVal < 0)
						{
							baVal = -5;
						}
						// Bandwidth is reported divided by one million; for example, 100000000 is
						// reported as 100.0.
						values.add(new Double(baVal/1000000));

						//bandwidth utilization can be more than 100 since 
						//multicast/ broadcast are more than 100%. Showing this info for cap of 100 % 
						//Bandwidth utilization = total bits * duplex multiplier * 100 / current bandwidth
						double baVal2 = -5d;
						
						// Example: 50000000 total bits, full duplex, bandwidth 100000000 gives
						// 25%. Results are capped at 100 and negative bandwidth leaves -5.
						if(baVal > 0)
						{
							// Zero traffic on a positive bandwidth gives 0 without dividing, and
							// zero bandwidth also gives 0.
							if(baVal1==0)
							{
								baVal2 = 0;
							}
							else
							{
								baVal2 = (baVal1 * duplexMultiplier * 100) / baVal;
							}
							
						}
						else if(baVal==0)
						{
							baVal2 = 0;
						}
						
						// Reached with a negative result only when total bytes were unknown (-5)
						// and bandwidth was positive.
						if(baVal2 < 0)
						{
							baVal2 = -5d;
						}
						if(baVal2 >100)
						{
							baVal2 = 100;
						}
						values.add(new Double(baVal2));

						//Fifth parameter is packets received errors
						baVal = arr[4];
						// Counts of 2147000000 or more are treated as unusable and reported as -5.
						if (baVal < 0 || baVal >= 2147000000)
						{
							baVal = -5d;
						}

						values.add(new Double(baVal));

						//Sixth parameter is output errors: increment from previous value
						baVal = arr[5];
						// Baselines are keyed by the interface name before '=', so two lines with
						// the same name in one run overwrite each other's stored count.
						Double previousVal = (Double) allOutErrors.get(objname);
						Double outerrVal = new Double(baVal);
						
						// The first sighting reports -5 and stores the raw count as the next
						// baseline.
						if (previousVal == null)
						{
							values.add(new Double(-5));
							tmp_ourErrors.put(objname, new Double(arr[5]));
						}
						else
						{
							// For example, a previous count of 10 and a current count of 14 gives
							// 4. A count that fell below its baseline reports -5, but the new
							// value still becomes the baseline.
							baVal = baVal - previousVal.doubleValue();
							if (baVal < 0)
							{
								baVal = -5d;
							}
							
							values.add(new Double(baVal));
							tmp_ourErrors.put(objname, outerrVal);
						}

						//Seventh parameter is input errors: increment from previous value
						baVal = arr[6];
						// Input errors follow the same baseline-and-delta steps as output errors,
						// with their own table.
						previousVal  = (Double) allInErrors.get(objname);
						outerrVal = new Double(baVal);
						
						if (previousVal == null)
						{
							values.add(new Double(-5));
							tmp_inErrors.put(objname, new Double(arr[6]));
						}
						else
						{
							baVal = baVal - previousVal.doubleValue();
							if (baVal < 0)
							{
								baVal = -5d;
							}
							values.add(new Double(baVal));

							tmp_inErrors.put(objname, outerrVal);
						}
						
						// Each interface becomes its own measure, named by the descriptor, then
						// ":", then the interface name.
						addNewMeasure(descToReport+":"+objname,values);
					}
				}

				// Replaces the placeholder table parse may have stored for this VM.
				tmp_allvmg_outErrors.put(vmHostName,tmp_ourErrors);
				tmp_allvmg_inErrors.put(vmHostName,tmp_inErrors);
			}

		return ;
	}
	
	public void computeMeasuresFor(VmGuest vm)
	{
		ArrayList out=null;
		CommandInfo ci=null;
 		String ipAddress = vm.getIpAddress();

 		//localhost case only agent IP address we have, is special
		if (isMyOsWindows && eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress) && vm.isOperatingSystem(0))
		{
			ci = VmCommands.getVmgWinNetworkTrafficTestCmdForLocalhost(vm);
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
			ci = VmCommands.getVmgWinNetworkTrafficTestCommand(vm);
	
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
							VmHelper vmHelper = VmHelper.getVmHelper();
							vm.getVmName();
							if(vm.isOperatingSystem(0))	
							out = vmHelper.getCommandOutput(esx,vm,ci);
						}
						else
						{
							EsxHelper esxHelper = EsxHelper.getEsxHelper();
							vm.getVmName();
							if(vm.isOperatingSystem(0))
							out = esxHelper.getCommandOutput(esxi,vm,ci);
						}
				}
		}

		Hashtable hs = new Hashtable();
		hs.put("vmg",vm);
		
		parse(out,hs);
	}
	
	public boolean parse(ArrayList out, Hashtable hs)
	{
		VmGuest vm = (VmGuest)hs.get("vmg");
		
		getDescriptorToReport(vm);

		String vmHostName = vm.getVmName();

		
		if(VmConstants.isDebugEnabled())
			System.out.println("Parsing ["+entity+"] output for "+vmHostName+" = "+ out);
		
		synchronized(this)
		{

			// Seeds an empty current table for a VM without a baseline, so the VM still gets an
			// entry when getMeasuresByExe returns early on bad output.
			if(allvmg_outErrors.get(vmHostName)==null)
			{
				tmp_allvmg_outErrors.put(vmHostName,new Hashtable());
			}
			if(allvmg_inErrors.get(vmHostName)==null)
			{
				tmp_allvmg_inErrors.put(vmHostName,new Hashtable());
			}			
            		  getMeasuresByExe(out,vm);
		}
		
		return true;
	}
	
	public static void main(String args[])
	{
		// Stand-alone entry point: one collection pass using the command-line arguments.
		VmgWinNetTrafficTest netTraffTest = new VmgWinNetTrafficTest(args);
		netTraffTest.computeMeasures(new Hashtable());
		
	}

}
