/*
 * Reports four license measures for an OpenVPN Access Server host by running sacli VPNSummary and
 * liman info, either locally or over SSH/rexec. Both outputs are joined into one string, and two
 * numbers are cut from it: an available count and a total. A used count and a percentage are then
 * derived from those two.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class OpenVPNLicenseTest extends GenericTest {

	Hashtable prevHash = new Hashtable();
	/**
	 * Created on the first agentless run and reused by every later call, so the connection
	 * settings read on that first call stay in use.
	 */
	OpenVPNGenericTest OpenVPNObj = null;
	
	public OpenVPNLicenseTest(String[] args) {
		super(args);
		setMeasureCount(4); 
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Standalone run: computes measures every 180000 ms (three minutes) without end; an exception
	 * is printed and the loop carries on.
	 */
	public static void main(String args[]) {
		Hashtable h = new Hashtable();
		OpenVPNLicenseTest ev_var_obj = new OpenVPNLicenseTest(args);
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
			ArrayList command_out1 = new ArrayList();
			
			// Agent mode runs the commands on the local host; agentless SSH or rexec runs them
			// through the remote helper; any other setting leaves both lists empty, so the check
			// below returns.
			if (!meAgentless) {
        		String sacli_cmd = "sudo /usr/local/openvpn_as/scripts/sacli VPNSummary";
        		EgUtilities eg_utili_obj = EgUtilities.createInstance();
        		command_out = eg_utili_obj.getCommandOutputLines(sacli_cmd, true);
          
        		String liman_cmd = "sudo /usr/local/openvpn_as/scripts/liman info";
        		ArrayList<String> stdoutList = new ArrayList<String>();
        		command_out1 = eg_utili_obj.getCommandOutputLines(liman_cmd, true);
			}
			else if(isSSH || isRexec) {
				if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
					errorMsg = "OpenVPNLicenseTest  is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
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
				
				
				// Only a linux target issues the commands; for any other OS value both lists stay
				// empty and the method returns without a measure.
				if (alos.equalsIgnoreCase("linux")) {
					ArrayList<String> stdoutList = new ArrayList<String>();
					String sacli_cmd = "sudo /usr/local/openvpn_as/scripts/sacli VPNSummary";
					String liman_cmd = "sudo /usr/local/openvpn_as/scripts/liman info";
					command_out = OpenVPNObj.getCmdOutOnLinux(sacli_cmd);

					stdoutList = new ArrayList<String>();
					command_out1 = OpenVPNObj.getCmdOutOnLinux(liman_cmd);
					
				}
			}
			
			if (command_out == null || command_out.size() == 0 || command_out.isEmpty()) {
				return;
			}
			
			String clicount_resultList = "";
			StringBuffer sbuff = new StringBuffer();

			// Lines are appended with no separator, so the sacli and liman text become one string.
			for (int j = 0; j < command_out.size(); j++) {
				sbuff.append((String) command_out.get(j));
			}
			
			if (command_out1 == null || command_out1.size() == 0) {
				return;
			}
			
			for (int j = 0; j < command_out1.size(); j++) {
				sbuff.append((String) command_out1.get(j));
			}
			
			if (sbuff.length() > 0) {
				ArrayList measuresList = new ArrayList();
				Object obj = null;
				Object obj1 = null;
				Object obj2 = null;
				Object obj3 = null;
				clicount_resultList = sbuff.toString().trim();
				// str1 is the text between the first ':' and the first '}' of the joined string;
				// str2 runs from the last ':' up to, but not including, the final character.
				String str1 =  clicount_resultList.substring(clicount_resultList.indexOf(":")+1,clicount_resultList.indexOf("}")).trim();
				String str2 =  clicount_resultList.substring(clicount_resultList.lastIndexOf(":")+1,clicount_resultList.length()-1).trim();
				double connusr_avail =  Double.parseDouble(str1);
				double maxconnusr_copy =  Double.parseDouble(str2);
				// Measures are total, available, total minus available, and available as a
				// percentage of total; for str1 "12" and str2 "50" this gives 50, 12, 38 and 24.0.
				double maxconnusr_copy_used =  (maxconnusr_copy - connusr_avail);
				double maxconnusr_copy_used_per = (connusr_avail / maxconnusr_copy) * 100.0D;
				measuresList.add(new Double(maxconnusr_copy));
				measuresList.add(new Double(connusr_avail));
				measuresList.add(new Double(maxconnusr_copy_used));
				measuresList.add(new Double(maxconnusr_copy_used_per));
				System.out.println("[OpenVPNLicenseTest] MeasureList:"+ measuresList);
				addNewMeasure(measuresList);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
