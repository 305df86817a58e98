/*
 * Decides for each guest whether to collect RemoteFX session figures, runs a command against it
 * and passes the output to VmgRdpRemoteFxTestHelper, which adds the measures back onto this test.
 * computeMeasuresFor first filters the guest by operating system check, broker name, session
 * protocol and descriptor form. It then picks a command and a route: localhost, the WMI/TCP inside
 * view, or the host helper for the esx or esxi connection. parse is only a stub, because all
 * parsing happens in the helper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgRdpRemoteFxTest extends VmgTestBase{

	
	 public VmgRdpRemoteFxTest(String[] classArgs){
		 super(classArgs);
         setMeasureCount(measureCount);
	 }

 	 @Override
 	 public void computeMeasuresFor(VmGuest vmg){
 		 try{
 			 if (!vmg.isOperatingSystem(0)){
 				 return;               
 			 }
 			 String brokeredBy = "Unknown";
 			 // With no OS info nothing is reported; a null broker name would throw at the
 			 // comparison below, and the outer catch then ends the run for this guest.
 			 if(vmg.getOsInfo() == null) return;
 			 brokeredBy = vmg.getOsInfo().getBrokeredBy();
 			 // For the first broker name, or for any guest when the host is a cloud VM, at least
 			 // one logged-in session must use a qualifying protocol; with no user information the
 			 // guest is skipped.
 			 if (brokeredBy.equalsIgnoreCase("VmWare") || esxi.isCloudVM) {
				boolean isValidProtocolWindowsStuff2View = false;
				ArrayList userList = vmg.getUserInformations();
 				if (userList != null && userList.size() > 0) {
					   isValidProtocolWindowsStuff2View = getProtocolType(userList);
				}
				if (!isValidProtocolWindowsStuff2View) return;
 			 } 
 			 else if (brokeredBy.equalsIgnoreCase("Citrix")) return;

 			 String descriptor = getDescriptorToReport(vmg);
 			 int index0 = descriptor.indexOf("_on_");
 			 // Only descriptors containing "_on_" are reported; the index is used just as a
 			 // presence test.
 			 if (index0 == -1) return;
 			 
 			 ArrayList out = null;
 			 ArrayList err = null;
 			 CommandInfo commandInfo;
 			 
 			 
 			 String localIpAddress = vmg.getIpAddress();
 			 // When the agent runs on Windows and the guest's address is one of the agent's own
 			 // addresses, the localhost variant of the command is run; a null esx connection
 			 // routes it through EsxHelper instead.
 			 if (isMyOsWindows && eGAgentIpAddressList != null && localIpAddress != null &&
 					eGAgentIpAddressList.contains(localIpAddress) && vmg.isOperatingSystem(0))
 			 {
 				   commandInfo = VmCommands.getVmgRdpRemoteFxTestCmdForLocalhost(vmg);
 					if (esx != null) {
 						out = VmHelper.getVmHelper().getCommandOutput(commandInfo.getCommand());
 					}else{
 						out = EsxHelper.getEsxHelper().getCommandOutput(commandInfo.getCommand());
 					}
 			 }else{
 				 commandInfo = VmCommands.getVmgRdpRemoteFxTestCommand(vmg);
 				 // WMI or TCP inside views fetch output through the base class; other views go
 				 // through the host helper with the host connection, the guest and the command.
 				 if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)){
 					 out = getVmgTestResult(vmg,commandInfo);
 				 }else{
 					if (esx != null) {
 						out = VmHelper.getVmHelper().getCommandOutput(esx,vmg,commandInfo);
 					}else{
 						out = EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,commandInfo);
 					}
 				 }
 			 }
 			 
 			 // The helper reads the guest back from the "vmg" key, so that key name must match.
 			 Hashtable inputs = new Hashtable();
 			 inputs.put("vmg", vmg);
 			 VmgRdpRemoteFxTestHelper helper = new VmgRdpRemoteFxTestHelper(this);
 			 helper.parseWindowsOutput(inputs,out);
 		}catch(Exception e){e.printStackTrace();}
 	 }

 	 
 	 
 	
  	/**
  	 * Each user line is split on "#*#" and must give at least 4 tokens; the protocol is the text
  	 * after the first '=' in token 0. For example, "Protocol=RDP#*#a#*#b#*#c" yields "RDP", which
  	 * returns true. Console sessions count only on cloud VMs, and any exception gives false.
  	 */
  	private boolean getProtocolType(ArrayList userList){
 		boolean isProtocolOkay = false;
 		try {
				int size = userList.size();
				for (int i=0;i<size;i++) {
					String line = (String) userList.get(i);
					if (line == null || line.trim().length() == 0) continue;
					line = line.trim();
					ArrayList tokens = myTokenizer(line,"#*#");
					if (tokens == null || tokens.size() < 4) continue;
					int index0 = -1;
					String sessionInfo = (String) tokens.get(0);
					index0 = sessionInfo.indexOf("=");
					String protocolType = "";
					if (index0 > 0){
						 protocolType = sessionInfo.substring(index0+1).trim();
					}
					if (protocolType == null || protocolType.trim().length() == 0) continue;
					protocolType = protocolType.trim();
					
					if (protocolType.equalsIgnoreCase("rdp")){
						isProtocolOkay = true;
						break;
					}
					
					if (esxi.isCloudVM && protocolType.equalsIgnoreCase("console")){
						isProtocolOkay = true;
						break;
					}
				}
			}catch(Exception e){
				isProtocolOkay = false;
			}
 		 return isProtocolOkay;
 	 }
 	
	@Override
	public boolean parse(ArrayList out, Hashtable inputs) {
		//Not needed for this test, we are overriding the computeMeasuresFor method here.
		//For the sake of abstract base class implementation
		return true;
	}
	
	/**
	 * Builds the test from the command-line arguments and runs computeMeasures with an empty input
	 * table.
	 */
	public static void main(String[] argus) {
		Hashtable inputs=new Hashtable();
		VmgRdpRemoteFxTest vmgRdpRemoteFxTest = new VmgRdpRemoteFxTest(argus);
		vmgRdpRemoteFxTest.computeMeasures(inputs);
	}

}
