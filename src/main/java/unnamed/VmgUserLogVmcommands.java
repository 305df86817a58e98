/*
 * Builds a guest-side query command for a virtual machine and runs it through the VmgLogOnDetTest
 * passed to the constructor, returning that test's output lines. Each method picks a CommandInfo
 * from VmCommands, either by matching a property string or by calling one fixed VmCommands
 * builder. It then applies the same gate before running anything: the VM's inside view must be
 * "wmi" or "tcp" (case ignored) and vm.isOperatingSystem(0) must be true. When the gate fails the
 * result is null, so callers must handle a null list.
 */
package unnamed;

import java.util.ArrayList;

public class VmgUserLogVmcommands {
	/**
	 * The object that actually runs commands. It is set only by the constructor and used by every
	 * query method, so it must be non-null before any of them is called.
	 */
	private VmgLogOnDetTest test = null;
	 public VmgUserLogVmcommands(VmgLogOnDetTest test)
	 {
		 this.test = test;
	 }


	/**
	 * Picks the command from prop. "checklogs" must match whole, ignoring case; the other keys are
	 * case-sensitive substring checks tried in order, so "GPNXTTIME" matches none of them. prop1
	 * is passed on only for the Nxttime and GPFirstRecord keys.
	 */
	ArrayList vmcommands(VmGuest vm,String prop , String prop1) {
 		vm.getIpAddress(); 
 		CommandInfo cmd=null;
 		ArrayList out =null;
 		if(prop.equalsIgnoreCase("checklogs"))
			        cmd=VmCommands.checkLogsEnabledCommand(vm);
         else if(prop.indexOf("gpfirsttime")>-1)
        	 	cmd=VmCommands.policyQueryCommand(vm, prop,"");
         else if(prop.indexOf("secfirsttime")>-1)
        	 	cmd=VmCommands.policyQueryCommand(vm, prop,"");
         else if(prop.indexOf("gpNxttime")>-1)
        	 cmd=VmCommands.policyQueryCommand(vm, prop,prop1);
         else if(prop.indexOf("secNxttime")>-1)
        	 cmd=VmCommands.policyQueryCommand(vm, prop,prop1);
         else if(prop.indexOf("SecFirstRecord")>-1)
        	 cmd=VmCommands.callSecurityXMLForTime(vm);
         else if(prop.indexOf("GPFirstRecord")>-1)
        	 	cmd=VmCommands.callGPQueryFirstTime(vm,prop1);
		
		 // This gate is repeated in every method. For example, inside view "TCP" on a VM where
		 // isOperatingSystem(0) is true runs the command; any other inside view returns null
		 // without running it.
		 if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}

	/**
	 * Handles only "UserProfileSize" and "ExcludeDirectory" (case ignored). Both build the command
	 * with policyQueryCommand using the same cmd and key. Any other cmd returns null and runs
	 * nothing.
	 */
	ArrayList userProfileSize(VmGuest vm, String cmd, String key)
	{
		CommandInfo cmdInfo = null;
		ArrayList out =null;
    	if(cmd.equalsIgnoreCase("UserProfileSize"))
    	{	cmdInfo = VmCommands.policyQueryCommand(vm, cmd, key);
    	
    	 if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmdInfo );
					cmdInfo.getCommand();
				}
    	}
    	else if(cmd.equalsIgnoreCase("ExcludeDirectory"))
    	{	cmdInfo = VmCommands.policyQueryCommand(vm, cmd, key);
    	
    	 if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmdInfo );
					cmdInfo.getCommand();
				}
    	}
    	
		 return out;

	}
	
	/**
	 * Same gate-and-run flow as the rest, with the command built by callUPQuery from both property
	 * strings.
	 */
	ArrayList UPQueryVmcommands(VmGuest vm,String prop , String prop1) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callUPQuery(vm,prop, prop1);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	/**
	 * Differs from UPQueryVmcommands only in using the callUPQuery1 builder.
	 */
	ArrayList UPQueryVmcommands1(VmGuest vm,String prop , String prop1) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callUPQuery1(vm,prop, prop1);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	
	/**
	 * Builds the command with callNPQuery; the result is null unless the gate passes.
	 */
	ArrayList NPQueryVmcommands(VmGuest vm,String prop , String prop1) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callNPQuery(vm,prop, prop1);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	/**
	 * Same as NPQueryVmcommands but uses callNPQuery1.
	 */
	ArrayList NPQueryVmcommands1(VmGuest vm,String prop , String prop1) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callNPQuery1(vm,prop, prop1);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	/**
	 * Builds the command with callGPQuery from prop and prop1.
	 */
	ArrayList GPQueryVmcommands(VmGuest vm,String prop , String prop1) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callGPQuery(vm,prop, prop1);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	/**
	 * Same as GPQueryVmcommands but uses callGPQuery1.
	 */
	ArrayList GPQueryVmcommands1(VmGuest vm,String prop , String prop1) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callGPQuery1(vm,prop, prop1);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	/**
	 * Takes only one property string, which is passed to callUserInitQuery.
	 */
	ArrayList userInitQueryVmcommands(VmGuest vm,String prop) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callUserInitQuery(vm,prop);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	/**
	 * Two-argument variant that builds the command with callUserInitQuery1.
	 */
	ArrayList userInitQueryVmcommands1(VmGuest vm,String prop, String prop1) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callUserInitQuery1(vm,prop, prop1);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
	
	/**
	 * One-argument variant that builds the command with callUserInitQuery2.
	 */
	ArrayList userInitQueryVmcommands2(VmGuest vm,String prop) {
 		vm.getIpAddress(); 

 		ArrayList out =null;
        CommandInfo cmd=VmCommands.callUserInitQuery2(vm,prop);
		if((vm.getInsideView().equalsIgnoreCase("wmi") || vm.getInsideView().equalsIgnoreCase("tcp")) && vm.isOperatingSystem(0))
				{
					out =test.getVmgTestResult(vm,cmd );
					cmd.getCommand();
				}
		return out;
	}
}
