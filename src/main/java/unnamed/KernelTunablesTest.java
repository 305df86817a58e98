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
		
		ArrayList arraylist = new ArrayList();
		ArrayList arraylist4 = null;
		ArrayList arraylist7 = null;
		arraylist.add("maxdsiz");
        arraylist.add("maxdsiz_64bit");
        arraylist.add("maxtsiz");
        arraylist.add("maxtsiz_64bit");
        arraylist.add("maxfiles_lim");
        arraylist.add("maxssiz");
        arraylist.add("maxssiz_64bit");
        arraylist.add("maxuprc");
        arraylist.add("max_thread_proc");
        arraylist.add("nflocks");
        arraylist.add("nproc");
        arraylist.add("shmmax");
		try {
			// Only agentless mode computes anything here. Otherwise the test is marked as new
			// dynamic info and ends.
			if(!meAgentless){
				isNewDynamicInfoTest = true;
				return;
			}
			if((isSSH || isRexec) && alos.equalsIgnoreCase("hpux")){
				// The username and password checks ignore case, so "None" also stops collection.
				if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
					errorMsg = "EthernetAggerTest is configured in Agentless and os/aluser can't " + " be NONE for " + reportingName;
					logToErrorFile("ERROR", entity, errorMsg);
					return;
				}
				try {
					EgJavaSSH egjavassh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh);
					
					arraylist7 = egjavassh.executeCommand(command);
				} catch (Exception e) {
					System.out.println("Error in executing the command for HPUX in [KernelTunablesTest]");
				}
				
				// Only a two-element result is used, and its first element holds the output lines.
				// Any other result leaves arraylist4 null, so the loop below throws and falls to
				// the outer catch.
				if(arraylist7 != null && arraylist7.size() ==2){
					arraylist4 = (ArrayList)arraylist7.get(0);
				}
				double d = 0;
				double d13 =0;
                String str4 = null;
                
                ArrayList arraylist8 = new ArrayList();
                // The tunable list drives the outer loop, so measures follow its order. A tunable
                // that appears on several lines adds three values for each line.
                for(int z=0;z<arraylist.size();z++){
                	String envName = (String)arraylist.get(z);
                	
                	for(int i=0;i<arraylist4.size();i++){
                		
                		
                		String str18 = (String)arraylist4.get(i);
                		// Header lines and "=====" rule lines are skipped.
                		if(str18.startsWith("Tunable") || str18.startsWith("tunable") || str18.startsWith("===========")){
                			
                			continue;
                		}
                		
                		StringTokenizer stringtokenizer = new StringTokenizer(str18);
                		// The first line with fewer than two tokens ends the search for this
                		// tunable, so lines after it are never seen.
                		if(stringtokenizer.countTokens() < 2){
                			
                			break;
                		}
                		String tunable = stringtokenizer.nextToken();
                		
                		if(tunable == null || tunable.length() == 0 || !tunable.equalsIgnoreCase(envName)){
                			
                			continue;
                		}
                		
                		String curr = stringtokenizer.nextToken();
                		
                		// The line must have at least four tokens. countTokens only guarantees
                		// two, so a shorter line throws NoSuchElementException.
                		String dfltStr = stringtokenizer.nextToken();
                		
                		String maxStr = stringtokenizer.nextToken();
                		// Size tunables are converted from bytes to MB, so 2147483648 becomes
                		// 2048.0. Count tunables keep their raw values.
                		if(!envName.equalsIgnoreCase("maxfiles_lim") && !envName.equalsIgnoreCase("maxuprc") && !envName.equalsIgnoreCase("max_thread_proc") && !envName.equalsIgnoreCase("nflocks") && !envName.equalsIgnoreCase("nproc")){
	                		
	                		d = Double.parseDouble(curr);
	                		d = d / 1048576D;
	                		d13 = Double.parseDouble(maxStr);
	                		d13 = d13 / 1048576D;
                		}else{
                			d = Double.parseDouble(curr);
	                		d13 = Double.parseDouble(maxStr);
                		}
                		
                		// This is the percentage of max in use: 512 of 2048 gives 25. A max of 0
                		// gives Infinity or NaN.
                		str4 = EgDbInfo.formatValue((d / d13) * 100D);
                		
                		
                		// Each matched tunable adds three values: current, max and percentage.
                		arraylist8.add(new Double(d));
                		arraylist8.add(new Double(d13));
                		arraylist8.add(new Double(str4));
                	}
                }
                addNewMeasure(arraylist8);
			}
		} catch (Exception exception) {
			logToErrorFile("ERROR", entity, "HP-UX kernel Test command not found");
		}
	}
}
