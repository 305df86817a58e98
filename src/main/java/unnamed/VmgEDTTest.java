/*
 * For Windows vms brokered by Citrix whose reporting descriptor contains "_on_", runs a
 * user-session command and hands its output, together with this test object, to VmgEDTTestHelper
 * for parsing. The command runs locally when the vm's address is one of the agent's own addresses.
 * Vms with a wmi or tcp inside view go through getVmgTestResult, and all others go through the ESX
 * or ESXi helper. computeMeasuresFor stamps each vm's last-seen time in runningVMTimeHash.
 * finishWork later drops vms that are not powered on, or that have been unseen longer than
 * maxTime, from both per-vm hashes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Gets the details of the running user sessions on Citrix brokered
 * Windows vms.<br><br>
 */
public class VmgEDTTest extends VmgTestBase {
	
	private String citrixHomeDir = "";
	/**
	 * The 15-minute default is replaced in the constructor.
	 */
	private long maxTime=15L*EgConfigInfo.msecPerMin;
	public Hashtable ddHash=new Hashtable();
	public Hashtable previousUserSessionDetailsHash=new Hashtable();
	public Hashtable runningVMTimeHash=new Hashtable();
	
	
	/** 
	 * Constructor.
	 * @param params String[]
	 */
	public VmgEDTTest(String params[]) {
		super(params);
		setMeasureCount(measureCount);
		// A vm unseen for more than two measure periods expires in finishWork; with a 5-minute
		// period, that means after 10 minutes.
		maxTime=2L*measurePeriod;
		String citrixParam = getValueForParam("Citrix_home");
		// An absent parameter, or "null" or "none" in any case, leaves the home directory empty.
		if(citrixParam==null || citrixParam.trim().equalsIgnoreCase("null") || 
				citrixParam.trim().equalsIgnoreCase("none")) {
			citrixHomeDir="";
		}
		else {	
			citrixHomeDir = citrixParam;
		}	
	}
	
	
	/**
	 * Resets the ddHash table.
	 */
	@Override
	public void freeTest(){
		ddHash=new Hashtable();
	}
	
	
	/**
	 * Runs the EDT test command on the vm and parses its output.
	 * 
	 * @param vmg  VmGuest
	 */
	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		
		if(!vmg.isOperatingSystem(0)) {
			return;
		}
		String brokeredBy="Unknown";
		if(vmg.getOsInfo()!=null) {
			brokeredBy=vmg.getOsInfo().getBrokeredBy();
		}
		if(!brokeredBy.equalsIgnoreCase("Citrix")) {
			return;
		}
		String vmName=vmg.getVmName();
		String repString=getDescriptorToReport(vmg);
		// Descriptors without "_on_" are skipped, and any session details kept for the vm are
		// discarded.
		if(repString.indexOf("_on_")==-1) {
			previousUserSessionDetailsHash.remove(vmName);
			return;
		}
		
		long currentTime=System.currentTimeMillis();
		// finishWork compares this timestamp with the current time to expire stale vms.
		runningVMTimeHash.put(vmName, new Long(currentTime));
		if(citrixHomeDir!=null && citrixHomeDir.trim().length()>0) {
			// One trailing separator is stripped from the field itself, so "C:\Citrix\" becomes
			// "C:\Citrix" and stays that way on later calls.
			if(citrixHomeDir.endsWith("/")) {
				citrixHomeDir=citrixHomeDir.substring(0, citrixHomeDir.lastIndexOf("/"));
			}
			if(citrixHomeDir.endsWith("\\")) {
				citrixHomeDir=citrixHomeDir.substring(0, citrixHomeDir.lastIndexOf("\\"));
			}
		}
		
		CommandInfo edtTestCommandObj=null;
		ArrayList result=null;
		String ipAddress=vmg.getIpAddress();
		
		if(isMyOsWindows && 
		   (eGAgentIpAddressList!=null 
		   && ipAddress!=null 
		   && eGAgentIpAddressList.contains(ipAddress)) 
		   && vmg.isOperatingSystem(0)) {
			
			edtTestCommandObj=VmCommands.getVmgEDTTestCmdForLocalhost(vmg, citrixHomeDir);	
			if(esx!=null){				
				result=VmHelper.getVmHelper().getCommandOutput(edtTestCommandObj.getCommand());				
			}
			else{
				result=EsxHelper.getEsxHelper().getCommandOutput(edtTestCommandObj.getCommand());				
			}
		}
		else {
			edtTestCommandObj=VmCommands.getVmgEDTTestCommand(vmg, citrixHomeDir);	
			
			if(vmg.getInsideView().equalsIgnoreCase("wmi") 
			   || (vmg.getInsideView().equalsIgnoreCase("tcp") && vmg.isOperatingSystem(0))) {
				try{
					result = getVmgTestResult(vmg, edtTestCommandObj);				
				}
				catch(Exception ex){
					// If the remote call fails, this vm is left unparsed for this run.
					return;
				}
			}
			else {
				if(esx!=null){				
					result=VmHelper.getVmHelper().getCommandOutput(esx, vmg, edtTestCommandObj);				
				}
				else{
					result=EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, edtTestCommandObj);
				}
			}
		}
		
		Hashtable paramHash=new Hashtable();
		paramHash.put("vmg", vmg);			
		VmgEDTTestHelper vmgEDTTestHelperObj=new VmgEDTTestHelper(this);
		vmgEDTTestHelperObj.parseWindowsOutput(paramHash, result, repString);
	}
	
	
	/**
	 * A do nothing method.
	 * 
	 * @param out  ArrayList
	 * @param testParams  Hashtable
	 * @return boolean
	 */
	@Override
	public boolean parse(ArrayList out, Hashtable testParams) {
		return true;
	}
	
	/**
	 * Removes the vms that are not powered on, or that have not been seen
	 * within maxTime, from the session and running time hashes.
	 */
	@Override
	public void finishWork(){
		
		// With no registered guests, both hashes are reset, and any timestamps added by
		// computeMeasuresFor are lost.
		ArrayList vmgList=EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
		if(vmgList==null || vmgList.size()==0) {
			previousUserSessionDetailsHash=new Hashtable();
			runningVMTimeHash=new Hashtable();
		}
		if(vmgList != null){
			int size = vmgList.size();
			for (int i=0; i < size; i++){
				VmGuest vmguestobj = (VmGuest)vmgList.get(i);
				if (!vmguestobj.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON")) {
					String vmName = vmguestobj.getVmName();
					previousUserSessionDetailsHash.remove(vmName);
					runningVMTimeHash.remove(vmName);
				}
			}
		}
		
		if(runningVMTimeHash!=null && runningVMTimeHash.size()>0) {
			long currentTime=System.currentTimeMillis();			
			Enumeration tempEnum=runningVMTimeHash.keys();
			while(tempEnum.hasMoreElements()) {
				String vmName=(String)tempEnum.nextElement();
				long vmTime=((Long)runningVMTimeHash.get(vmName)).longValue();
				long timeDiff=currentTime-vmTime;
				// For example, with maxTime at 600000 ms, a vm last stamped 700000 ms ago is
				// removed.
				if(timeDiff>maxTime) {
					previousUserSessionDetailsHash.remove(vmName);
					runningVMTimeHash.remove(vmName);					
				}
			}
		}
	}
}
