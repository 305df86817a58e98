/*
 * Runs a disk-alignment command for one VM guest and turns its caret-separated output into one
 * alignment measure per device, plus a table of partition details for the detailed diagnosis.
 * computeMeasuresFor picks how the command runs. It runs on the agent host itself when the guest's
 * IP is in the agent's own address list, through getVmgTestResult when the inside view is "wmi" or
 * "tcp", or otherwise through the ESX helpers. It then passes the guest to parse, which calls
 * findMeasures. The public Diskaligntest_dd table is filled here and read by VmgDiskAlignTest_DD
 * by key, and stopTest and freeTest empty it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgDiskAlignTest extends VmgTestBase{

	/**
	 * Maps "descriptor:DeviceID" to a list of four strings: partition size, partition name,
	 * datastore name (or a comma-joined list of names), and VMFS name; VmgDiskAlignTest_DD reads
	 * entries by that key.
	 */
	public Hashtable Diskaligntest_dd = new Hashtable();

	/**
	 * Constructor method initialized with the command line arguments.
	 */
	public VmgDiskAlignTest(String args[]) {
		super(args);
		this.setMeasureCount(measureCount);
	}

	public void stopTest() {
		// Dropping the partition details here keeps a later diagnosis from reporting entries of an
		// earlier run.
		Diskaligntest_dd.clear();
	}

	public void freeTest() {
		Diskaligntest_dd.clear();
	}

	@SuppressWarnings({ "unchecked" })
	public void computeMeasuresFor(VmGuest vmg) {
		ArrayList out = null;
		CommandInfo cmdInfo = null;
		Hashtable parseDataStructure = null;
		String ipAddress  = vmg.getIpAddress();

		// The local path needs all five conditions: the agent runs on Windows, the agent IP list
		// exists, the guest has an IP, that IP is in the list, and isOperatingSystem(0) holds.
		if(isMyOsWindows && eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress) && vmg.isOperatingSystem(0)) {
			 cmdInfo = VmCommands.getVmgDiskAlignTestCmdForLocalhost(vmg);
			 // The local branch calls the helpers with only the command string, not with a guest
			 // or ESX connection.
			 if(this.esx != null)
				 out = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
			 else
				 out = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
		}
		else {
			cmdInfo = VmCommands.getVmgDiskAlignTestCommand(vmg);
			// The inside-view path is taken only for "wmi" or "tcp" (any case) together with
			// isOperatingSystem(0).
			if((vmg.getInsideView().equalsIgnoreCase("wmi") ||  vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)) {
				out = getVmgTestResult(vmg,cmdInfo);
			}
			else {
				if(this.esx != null) {
							// When isOperatingSystem(0) is false, out stays null and findMeasures
							// stops in validateOutput without adding measures.
							if(vmg.isOperatingSystem(0))
								out = VmHelper.getVmHelper().getCommandOutput(this.esx,vmg,cmdInfo);
				}
				else {
							if(vmg.isOperatingSystem(0))
							out = EsxHelper.getEsxHelper().getCommandOutput(this.esxi,vmg,cmdInfo);
				}
			}
		}

		parseDataStructure = new Hashtable();
		parseDataStructure.put("vmg",vmg);
		// parse reads the guest back from the "vmg" key.
		parse(out, parseDataStructure);
	}

	public boolean parse(ArrayList out,Hashtable hshForParser) {
		VmGuest vmg = (VmGuest) hshForParser.get("vmg");
		// Without a guest nothing is reported; otherwise true is returned even when the output was
		// rejected.
		if(vmg == null) return false;
		String vmgName 		= vmg.getVmName();

		findMeasures(out,vmg);
		return true;
	}

	/**
	 * Reports the partition alignment found in each line of the output as a
	 * measure and keeps the partition details for the detailed diagnosis.
	 *
	 * @param out  output of the test command for the given vm guest
	 * @param vmg  VM Guest instance
	 */ 
	private void findMeasures(ArrayList out,VmGuest vmg) {
		ArrayList parsedLines = null;
		String vmName  = null;
		String ipAddress = null;
		String temp = null;
		double tmpValue = -5;
		StringTokenizer strTokenizer = null;
		// Recreates the table if it was set to null, because the field is public.
		if(Diskaligntest_dd == null) Diskaligntest_dd = new Hashtable();

		vmName  = vmg.getVmName();
		ipAddress = vmg.getIpAddress();

        String disk_align_key = getDescriptorToReport(vmg);

		// Null output, empty output, or any line with an error prefix means no measures and no
		// diagnosis entries for this guest.
		if(!validateOutput(out,vmName)) return;
		int noOfLines = out.size();

		for(int index1 = 0; index1 < noOfLines; index1++)
		{
			String currLine = (String)out.get(index1);

			if(currLine != null && currLine.length()!=0)
			{
				currLine = currLine.trim();
				// Banner lines are skipped before tokenizing.
				if(currLine.startsWith("Microsoft") || currLine.startsWith("Copyright")) continue;

				double Partition_Alignment = -5;
				strTokenizer = new StringTokenizer(currLine,"^");
				// Needs at least six fields: size, partition name, device ID, datastore, VMFS
				// name, alignment; more are ignored. For example, "100^P1^dev1^ds1^vm1^64" reports
				// 64 under "descriptor:dev1".
				if(strTokenizer.countTokens() >= 6)
				{	
					parsedLines =  new ArrayList();
					String PartitionSize = strTokenizer.nextToken();
					String Partition_Name = strTokenizer.nextToken();
					String Device_ID = strTokenizer.nextToken();
					String Datastore_Name = strTokenizer.nextToken();
					String Vmfs_Name = strTokenizer.nextToken();

					if (Device_ID != null) {
						try {
							// A sixth field that is not a number is reported as -5.
							tmpValue = Double.valueOf(strTokenizer.nextToken().trim());
						} catch (Exception e) {
							tmpValue = -5;
						}

						if(Partition_Name == null)  Partition_Name  = "";
						if (PartitionSize == null) {
							PartitionSize = "";
						} 

						if(Vmfs_Name==null)
							Vmfs_Name = "";

						if (Datastore_Name == null) {
							Datastore_Name = "";
						} 

						String disk_align_key_new = disk_align_key + ":" +Device_ID;
						ArrayList tempDt = new ArrayList();
						tempDt.add(new Double(tmpValue));
						this.addNewMeasure(disk_align_key_new,tempDt);
						if(Diskaligntest_dd.containsKey(disk_align_key_new)) 
						{
							// join the datastore names reported for the same key
							ArrayList tempArr = (ArrayList )Diskaligntest_dd.get(disk_align_key_new);
							String tempStr_Datastore_Name = Datastore_Name;
							// The new datastore is compared with the whole stored string. So ds1
							// followed by ds2 gives "ds1,ds2", and a later ds1 gives
							// "ds1,ds2,ds1". The size, name and VMFS fields always take the latest
							// line's values.
							if(tempArr != null && tempArr.size() >= 3)
							{
								temp = (String )tempArr.get(2);
								if(temp!=null && !temp.equalsIgnoreCase(Datastore_Name))
									tempStr_Datastore_Name = temp + "," + Datastore_Name;
							}
							ArrayList temp2 = new ArrayList();
							temp2.add(PartitionSize);
							temp2.add(Partition_Name);
							temp2.add(tempStr_Datastore_Name);
							temp2.add(Vmfs_Name); 
							Diskaligntest_dd.put(disk_align_key_new,temp2);
						}
						else
						{
							ArrayList temp2 = new ArrayList();
							temp2.add(PartitionSize);
							temp2.add(Partition_Name);
							temp2.add(Datastore_Name);
							temp2.add(Vmfs_Name); 
							Diskaligntest_dd.put(disk_align_key_new,temp2);
						}

					}
				}
			}

		}

	}

	/**
	 * Verifies whether the command was executed properly.
	 * @param out the output of the command execution. 
	 * @param vmName the Vm guest name.
	 * @return returns the validity of the output. 
	 */
	public boolean validateOutput(ArrayList out, String vmName){
		if(out == null) {
			System.out.println("["+getClass().getName() +"][out is null for "+vmName+"]"); 
			return false;
		}
		if(out.size() == 0){
			System.out.println("["+getClass().getName()+"][size of out is 0 for "+vmName+"]"); 
			return false;
		}
		String currLine = null;
		boolean validOutput = true;
		for(int lnCount = 0; lnCount < out.size(); lnCount++){
			currLine = (String)out.get(lnCount);
			// One line starting with any of the three prefixes rejects the whole output. Every
			// element must be a non-null String.
			if(currLine.startsWith("Failed") || currLine.startsWith("The system cannot") || currLine.startsWith("Couldn't connect")){
				validOutput = false;
				break;
			}
		}
		return validOutput;
	}

	public static void main(String[] arv) {}
}
