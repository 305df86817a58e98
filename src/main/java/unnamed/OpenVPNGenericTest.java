/*
 * Runs a command on a remote host through the inherited execCommand and turns empty output, or any
 * exception, into null, so callers test just one value.
 */
package unnamed;

import java.util.ArrayList;

public class OpenVPNGenericTest extends TestGeneric {

	public OpenVPNGenericTest(String protocol, String ipaddress, int portnumber, String user, String password){
		super(protocol, ipaddress, portnumber, user, password);	    
	}
	
	
	public ArrayList getCmdOutOnLinux(String command) {
		ArrayList stdoutList = null;
		
		try {			
			stdoutList = execCommand(command);
			
			// Null and empty output both become null, after the command and its output are
			// printed.
			if (stdoutList == null || stdoutList.size() == 0) {
				System.out.println("The command execution in [OpenVPNGenericTest] command  "+command+"  and output  "+stdoutList);
				stdoutList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			stdoutList = null;
		}
		
		return stdoutList;
	}
	
}
