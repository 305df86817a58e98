/*
 * Reports usage of twelve HP-UX kernel tunables from kcusage output. The command runs over SSH
 * only for an agentless HP-UX target reached by SSH or rexec. For each tunable, every output line
 * is scanned. A matching row yields three Doubles: current, maximum and percent used. All the
 * values gathered in one pass go into a single measure row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KernelTunablesTest extends GenericTest{

	String command = "kcusage";

	public KernelTunablesTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hashtable) {
		
		ArrayList tunables = new ArrayList();
		ArrayList lines = null;
		ArrayList cmdResult = null;
		tunables.add("maxdsiz");
        tunables.add("maxdsiz_64bit");
        tunables.add("maxtsiz");
        tunables.add("maxtsiz_64bit");
        tunables.add("maxfiles_lim");
        tunables.add("maxssiz");
        tunables.add("maxssiz_64bit");
        tunables.add("maxuprc");
        tunables.add("max_thread_proc");
        tunables.add("nflocks");
        tunables.add("nproc");
        tunables.add("shmmax");
		try {
			// A non-agentless run only sets isNewDynamicInfoTest and returns without collecting
			// anything.
			if(!meAgentless){
				isNewDynamicInfoTest = true;
				return;
			}
			// Targets that are neither SSH nor rexec, or that do not run hpux, fall through and
			// add no measure.
			if((isSSH || isRexec) && alos.equalsIgnoreCase("hpux")){
				// A user or password of "none", in any case, logs an error and stops the pass.
				if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
					errorMsg = "EthernetAggerTest is configured in Agentless and os/aluser can't " + " be NONE for " + reportingName;
					logToErrorFile("ERROR", entity, errorMsg);
					return;
				}
				try {
					EgJavaSSH egjavassh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh);
					
					cmdResult = egjavassh.executeCommand(command);
				} catch (Exception e) {
					System.out.println("Error in executing the command for HPUX in [KernelTunablesTest]");
				}
				
				// Only a two-element result is used, and its first element holds the output lines.
				// Any other result leaves lines null, so the loop below throws and falls to
				// the outer catch.
				if(cmdResult != null && cmdResult.size() ==2){
					lines = (ArrayList)cmdResult.get(0);
				}
				double currValue = 0;
				double maxValue =0;
                String usedPct = null;
                
                ArrayList measures = new ArrayList();
                for(int z=0;z<tunables.size();z++){
                	String envName = (String)tunables.get(z);
                	
                	// The lines are rescanned for every tunable, so twelve tunables over n lines
                	// take 12×n checks.
                	for(int i=0;i<lines.size();i++){
                		
                		
                		String line = (String)lines.get(i);
                		// Header and separator lines are skipped. Every other line must start with
                		// the tunable name.
                		if(line.startsWith("Tunable") || line.startsWith("tunable") || line.startsWith("===========")){
                			
                			continue;
                		}
                		
                		StringTokenizer stringtokenizer = new StringTokenizer(line);
                		// A line with fewer than two tokens, such as a blank line, stops the scan
                		// for the current tunable only.
                		if(stringtokenizer.countTokens() < 2){
                			
                			break;
                		}
                		String tunable = stringtokenizer.nextToken();
                		
                		if(tunable == null || tunable.length() == 0 || !tunable.equalsIgnoreCase(envName)){
                			
                			continue;
                		}
                		
                		// The token order is name, current, default and maximum. A matching line
                		// with fewer than four tokens throws and ends the pass through the outer
                		// catch.
                		String curr = stringtokenizer.nextToken();
                		
                		String dfltStr = stringtokenizer.nextToken();
                		
                		String maxStr = stringtokenizer.nextToken();
                		// The five count tunables keep their raw values. The seven size tunables
                		// are divided by 1048576, so 1073741824 becomes 1024.0.
                		if(!envName.equalsIgnoreCase("maxfiles_lim") && !envName.equalsIgnoreCase("maxuprc") && !envName.equalsIgnoreCase("max_thread_proc") && !envName.equalsIgnoreCase("nflocks") && !envName.equalsIgnoreCase("nproc")){
	                		
	                		currValue = Double.parseDouble(curr);
	                		currValue = currValue / 1048576D;
	                		maxValue = Double.parseDouble(maxStr);
	                		maxValue = maxValue / 1048576D;
                		}else{
                			currValue = Double.parseDouble(curr);
	                		maxValue = Double.parseDouble(maxStr);
                		}
                		
                		// The percentage is current/max×100, so 512 over 1024 gives 50. The
                		// formatted string is parsed back into a Double below.
                		usedPct = EgDbInfo.formatValue((currValue / maxValue) * 100D);
                		
                		
                		measures.add(new Double(currValue));
                		measures.add(new Double(maxValue));
                		measures.add(new Double(usedPct));
                	}
                }
                // The row length is three times the number of matched lines. A tunable with no
                // match adds nothing and shifts later columns.
                addNewMeasure(measures);
			}
		} catch (Exception exception) {
			logToErrorFile("ERROR", entity, "HP-UX kernel Test command not found");
		}
	}
}
