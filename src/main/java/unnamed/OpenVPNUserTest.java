/*
 * Reports one measure, a count read from the sacli VPNSummary output, run locally or over
 * SSH/rexec through a helper created once and reused. The value is the number between the first
 * ':' and the first '}' of the joined output lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class OpenVPNUserTest extends GenericTest {

	Hashtable prevHash = new Hashtable();
	/**
	 * Created on the first agentless run and kept for later calls.
	 */
	OpenVPNGenericTest OpenVPNObj = null;
	
	public OpenVPNUserTest(String[] args) {
		super(args);
		setMeasureCount(1); 
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Standalone run: computes the measure every 180000 ms (three minutes) without end, printing
	 * any exception and continuing.
	 */
	public static void main(String args[]) {
		Hashtable h = new Hashtable();
		OpenVPNUserTest ev_var_obj = new OpenVPNUserTest(args);
		while (true) {
			try {
				ev_var_obj.computeMeasures(h);
				Thread.sleep(180000);

			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
	
	public void computeMeasures(Hashtable measuresHash) {
		try {
			ArrayList command_out = new ArrayList();
			
			// Agent mode runs sacli on the local host; agentless SSH or rexec goes through the
			// helper; any other setting leaves the list empty, so the method returns early.
			if (!meAgentless) {
				String sacli_cmd = "sudo /usr/local/openvpn_as/scripts/sacli VPNSummary";
				EgUtilities eg_utili_obj = EgUtilities.createInstance();
				ArrayList<String> stdoutList = new ArrayList<String>();
				command_out = eg_utili_obj.getCommandOutputLines(sacli_cmd, true);
			}
			else if(isSSH || isRexec) {
				if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
					errorMsg = "OpenVPNUserTest  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
					logToErrorFile("ERROR", this.entity, errorMsg);
				}
				
				String alProtocol="";
				if(isSSH) {
					alProtocol="ssh";
				}
				else if(isRexec) {
					alProtocol="rexec";					
				}
				
				if (OpenVPNObj == null) {
					OpenVPNObj = new OpenVPNGenericTest(alProtocol, targetHost, sshPort, aluser,alpassword);
				}
				
				
				// Only a linux target runs the command; other OS values leave the output empty,
				// and no measure is added.
				if (alos.equalsIgnoreCase("linux")) {
					ArrayList<String> stdoutList = new ArrayList<String>();
					String sacli_cmd = "sudo /usr/local/openvpn_as/scripts/sacli VPNSummary";
					command_out = OpenVPNObj.getCmdOutOnLinux(sacli_cmd);
				}
			}
			
			if (command_out == null || command_out.size() == 0 ||  command_out.isEmpty()) {
				return;
			}
			
			String clicount_resultList = "";
			StringBuffer sbuff = new StringBuffer();
			
			for (int j = 0; j < command_out.size(); j++) {
				sbuff.append((String) command_out.get(j));
			}
			
			if (sbuff.length() > 0) {
				ArrayList measuresList = new ArrayList();
				Object obj = null;
				Object obj1 = null;				
				clicount_resultList = sbuff.toString().trim();
				// For joined output such as {"k": 3}, the text between ':' and '}' is "3",
				// reported as 3.0; a missing '}' or a non-number throws, and the exception is
				// printed without a measure.
				String str1 =  clicount_resultList.substring(clicount_resultList.indexOf(":")+1,clicount_resultList.indexOf("}")).trim();
				double connusr_avail =  Double.parseDouble(str1);
				measuresList.add(new Double(connusr_avail));
				System.out.println("[OpenVPNUserTest] MeasureList:"+ measuresList);
				addNewMeasure(measuresList);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
