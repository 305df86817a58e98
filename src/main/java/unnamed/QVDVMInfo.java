/*
 * Turns the VM list that QVDTestBase stored for one reportingName into display strings, one for
 * each row with at least 11 whitespace-separated tokens. Each string has the form Machine
 * Name:…~!~IP Address:…~!~OS:…~!~State:…~!~QVDVM:Yes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class QVDVMInfo {

	private  String reportingName = "";
	public QVDVMInfo(String reportingName) {
			this.reportingName = reportingName;

			}
	
	
	/**
	 * Returns an empty list when nothing is stored yet, for example before the first
	 * collectMetrics; the OS field is filled from the fifth token.
	 */
	public ArrayList<String> getVmInfo() {
		
		ArrayList<String> virtualMachines = new ArrayList<String>();
		ArrayList statusList = (ArrayList)QVDTestBase.vmListHash.get(reportingName);	
		if ( statusList == null || statusList.size() == 0) {
		     return virtualMachines;
		}
		
		String vmName = "";
		
		int size = statusList.size();
		for(int i=0; i<size; i++){
		
		
			String eachVm = (String) statusList.get(i);
			if (eachVm == null) { // line empty
			continue;
			}
		
			eachVm = eachVm.trim();
		
			if (eachVm.length() == 0) { // line empty
			continue;
			}
		      
		StringTokenizer vmDescricao = new StringTokenizer(eachVm);
		
		if (vmDescricao.countTokens() >= 11) {
		
		 String vmId = vmDescricao.nextToken().trim();
		 vmName = vmDescricao.nextToken().trim();
		 String userName = vmDescricao.nextToken().trim();
		 String ipAddress = vmDescricao.nextToken().trim();
		 String memSize = vmDescricao.nextToken().trim();
		 String memAlocated = vmDescricao.nextToken().trim();
		 String memDisplacement = vmDescricao.nextToken().trim();
		 String vcpu = vmDescricao.nextToken().trim();
		 String state = vmDescricao.nextToken().trim();
		 String host = vmDescricao.nextToken().trim();
		 String vmType = vmDescricao.nextToken().trim();
		 
		 String state1 = "";
		 // Only a state that contains running maps to ON; stopped and every other value map to
		 // OFF, so starting gives VM_EXECUTION_STATE_OFF.
		 if ( state.equalsIgnoreCase("running") ||  state.indexOf("running") != -1 ) {
		     state1 = "VM_EXECUTION_STATE_ON";
	     } else if (state.equalsIgnoreCase("stopped") || state.indexOf("stopped") != -1 ) {	       
	     	 state1 = "VM_EXECUTION_STATE_OFF";
	     } else {
			state1 = "VM_EXECUTION_STATE_OFF";	
	     }
		     
		  virtualMachines.add("Machine Name:" + vmName + "~!~" + "IP Address:" + ipAddress + "~!~"
	    	 + "OS:" + memSize + "~!~" + "State:" + state1 + "~!~" + "QVDVM:Yes");
		
		
		}
			}
		
	return virtualMachines;   
	}				
			
				
			
	
	
	public static void main(String[] args) {
		System.out.println("Hello World!");

	}
	

}
