/*
 * Gathers GPU data for guests of a hypervisor flagged in EgInstallInfo.hypervisorsWithGPUEnabled.
 * computeMeasuresFor chooses where the commands run. If the agent's host is Windows and one of its
 * addresses is the guest's, they run directly on that host. Guests whose inside view is wmi or tcp
 * go through the agent, and all others go through the esx or esxi helper. Up to four outputs (GPU,
 * frame-rate script, task list, license) reach executeTest, which passes them with the
 * pass-through and Tesla VM lists to VmgGPUTestHelper under this object's lock. freeTest resets
 * the per-cycle tables, and finishWork publishes the non-empty per-VM maps under reportingName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgGPUTest extends VmgTestBase {


	public Hashtable computeProcess_DD = new Hashtable();
	/**
	 * freeTest leaves this table and drvrVrsnHash untouched, so what they hold carries over from
	 * one cycle to the next.
	 */
	public Hashtable prevEccErr_Ht = new Hashtable();
	boolean isDebugOn = false;
	// measures for the dataObjects
	public Hashtable gpuUtilPerVM_DD = new Hashtable();
	public Hashtable FBMemPerVM_DD = new Hashtable();
	public Hashtable gpuUtilHash_DD = new Hashtable();
	public Hashtable drvrVrsnHash = new Hashtable();
	public ArrayList license_DDList = new ArrayList();
	 
	
	public VmgGPUTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		// Starts each cycle with empty per-VM tables and an empty license list.
		computeProcess_DD = new Hashtable();
		gpuUtilPerVM_DD = new Hashtable();
		FBMemPerVM_DD = new Hashtable();
		gpuUtilHash_DD = new Hashtable();
		license_DDList  =  new ArrayList();
	}

	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		if (vmg == null) {
			return;
		}
		String vmgIpAddr = vmg.getIpAddress();
		Boolean gpuEnb = (Boolean) com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.get(reportingName);
		System.out.println(reportingName+" [VmgGPUTest] gpuEnabledObj ="+gpuEnb);
		boolean isEnabled = false;
		// A missing or false flag for this hypervisor stops the test for every guest.
		if (gpuEnb != null && gpuEnb.booleanValue()) {
			isEnabled = true;
		}
		// check whether the GPU is enabled for that hypervisor //
		if (!isEnabled) {
			System.out.println(reportingName	+ "[VmgGPUTest] gpu is not enabled in hypervisor so test will not run " + vmgIpAddr);
			return;
		}

		// list of the pass through enabled VMs
		ArrayList pass_ThroughEnbldHType = (ArrayList) com.eg.EgInstallInfo.vmsWithPassThroughGPU.get(reportingName);
		// list of vms which run NVIDIA Tesla cards
		ArrayList Tesla_VMsList = (ArrayList) com.eg.EgInstallInfo.vmsGPUWithTesla.get(reportingName);
		
		CommandInfo comInfo = null;
		CommandInfo comInfoForScript = null;
		CommandInfo licenseInfocmd = null;

		ArrayList outList = null, d2frameRate = null;
		ArrayList drvrVrsnList = null;
		ArrayList licenseOutList = null;
		// the guest is the machine the agent itself runs on
		if(isMyOsWindows && eGAgentIpAddressList!= null  && vmgIpAddr != null && eGAgentIpAddressList.contains(vmgIpAddr)){
			comInfo = VmCommands.getVmgGPUTestCmdForLocalhost(vmg);// get the gpu test command
			comInfoForScript = VmCommands.getVmgGPUTestScriptCmdForLocalhost(vmg);// get the gpu frame test command
			licenseInfocmd = VmCommands.getVmgGPULicenseCommand(vmg);
			CommandInfo taskListInfoCmd  =  null;
			taskListInfoCmd = VmCommands.getTaskListCommandForLocalhost(vmg);
			
			if(esx != null){
				VmHelper vmHelper = VmHelper.getVmHelper();
				outList = vmHelper.getCommandOutput(comInfo.getCommand());
				// The frame-rate, task-list and license commands run only when the GPU command
				// returned output.
				if(outList!= null){
					d2frameRate = vmHelper.getCommandOutput(comInfoForScript.getCommand());
					drvrVrsnList = vmHelper.getCommandOutput(taskListInfoCmd.getCommand());
					licenseOutList = vmHelper.getCommandOutput(licenseInfocmd.getCommand());
                                   }
			}else{
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				outList = esxHelper.getCommandOutput(comInfo.getCommand());
				if(outList!= null){
					d2frameRate = esxHelper.getCommandOutput(comInfoForScript.getCommand());
					drvrVrsnList = esxHelper.getCommandOutput(taskListInfoCmd.getCommand());
					licenseOutList = esxHelper.getCommandOutput(licenseInfocmd.getCommand());
				}
			}
		}else{
		comInfo = VmCommands.getVmgGPUTestCommand(vmg);// get the gpu test command
		licenseInfocmd = VmCommands.getVmgGPULicenseCommand(vmg);
		comInfoForScript = VmCommands.getVmgGPUTestScriptCommand(vmg);// get the gpu frame test command
		CommandInfo taskListInfoCmd  =  null;
		taskListInfoCmd = VmCommands.getTaskListCommand(vmg);
		// Get output from guest /agent //
		//check for window guest machines and get the data through the agent..
		if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)) {
			outList = getVmgTestResult(vmg, comInfo);
			if(outList!= null){
				d2frameRate = getVmgTestResult(vmg, comInfoForScript);
				drvrVrsnList = getVmgTestResult(vmg, taskListInfoCmd);
				licenseOutList = getVmgTestResult(vmg, licenseInfocmd);
			}
		} 
		else if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(1) &&
			(vmg.getUser().trim().length()==0 || vmg.getUser().equalsIgnoreCase("none"))){
			// no guest login configured, so get the output through the agent
			outList = getVmgTestResult(vmg, comInfo);
		} 
		else { // executed through esx/esxi or through the guest login
			// Through the hypervisor only the GPU output is fetched, plus the frame-rate output
			// for isOperatingSystem(0) guests; the task-list and license outputs stay null.
			if (esx != null) {
				VmHelper vmHelper = VmHelper.getVmHelper();
				outList = vmHelper.getCommandOutput(esx, vmg, comInfo);
				if(outList!= null){
					if (vmg.isOperatingSystem(0))
						d2frameRate = vmHelper.getCommandOutput(esx, vmg, comInfoForScript);
				}
			} else {
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				outList = esxHelper.getCommandOutput(esxi, vmg, comInfo);
				if(outList!= null){
					if (vmg.isOperatingSystem(0))
						d2frameRate = esxHelper.getCommandOutput(esxi, vmg, comInfoForScript);
				}
			}
		}
		}
		Hashtable vmgoutmap = new Hashtable();
		vmgoutmap.put("vmg", vmg);
		// parse the output into the measures
		if(isDebugOn  ){
			// Debug output prints the four raw outputs, each of which may be null.
			System.out.println("[" + entity + "] [" + vmgIpAddr + "] nvidia command output ->" + outList);
			System.out.println("[" + entity + "] [" + vmgIpAddr + "] frame rate script output- >" + d2frameRate);
			System.out.println("[" + entity + "] [" + vmgIpAddr + "] support only for vmagent tasklist OutList- >" + drvrVrsnList);
			System.out.println("[" + entity + "] [" + vmgIpAddr + "] license command output ->" + licenseOutList);
		}
		executeTest(outList, d2frameRate, drvrVrsnList, vmgoutmap, pass_ThroughEnbldHType, Tesla_VMsList,licenseOutList);
	}

	public void executeTest(ArrayList outList, ArrayList d2frameRate,  ArrayList drvrVrsnList,
		Hashtable vmgoutmap, ArrayList pass_ThroughEnbldHType,ArrayList Tesla_VMsList,ArrayList licenseOutList) {

		VmGuest vmg = (VmGuest) vmgoutmap.get("vmg");
		VmgGPUTestHelper helper = new VmgGPUTestHelper(this);
		// The helper is given this test, and parsing holds this object's lock, so calls for
		// different guests parse one at a time. A null or empty GPU output returns before any
		// parsing.
		synchronized (this) {
			if (outList == null || outList.size() == 0) {
				return;
			}
			helper.parseWindowsOutput(outList, d2frameRate,drvrVrsnList, vmgoutmap, pass_ThroughEnbldHType,Tesla_VMsList,licenseOutList);
		}

	}

	@Override
	public boolean parse(ArrayList reslist, Hashtable opts) {
		// Always succeeds; parsing happens in executeTest.
		return true;
	}
	
	@Override
	public void finishWork() {
		// Only maps with at least one entry are published, keyed by reportingName; an empty map is
		// not put.
		if(gpuUtilPerVM_DD != null && gpuUtilPerVM_DD.size() >0){
			GPUUtilizations.put(reportingName,gpuUtilPerVM_DD);
		}
		
		if(FBMemPerVM_DD != null && FBMemPerVM_DD.size() >0){
			FBMemoryDetails.put(reportingName,FBMemPerVM_DD);
		}
		
	}

}
