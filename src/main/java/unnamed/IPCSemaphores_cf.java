/*
 * Reports eight semaphore limit values for a remote host as one measure row, read over ssh or
 * rexec through SemaphoreWinGeneric. Hosts that are not agentless, and perfmon hosts, get a row of
 * "##NA##" values. Solaris hosts read a key-value table. Linux hosts run "ipcs -ls" and parse its
 * text lines, using my_Tokenizer to cut out each value. Other operating systems, and ssh/rexec
 * hosts without valid credentials, get no row at all.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class IPCSemaphores_cf extends GenericTest {

	public IPCSemaphores_cf(String [] objDetails) {
		super(objDetails);
		// Each row passed to addNewMeasure must hold eight values, in the same order as the eight
		// measures.
		setMeasureCount(8);
		setConfigInfoTestFlag(false);
	}

	@Override
	public void computeMeasures(Hashtable hashInstances) {

		//Not agentless: report the measures as not available.
		if (!meAgentless) {
			ArrayList perflst = new ArrayList();
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			// Eight placeholders, one for each measure.
			addNewMeasure(perflst);
		}
		//PERFMON: report the measures as not available.
		else if (isPerfmon) {
			ArrayList perflst = new ArrayList();
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			perflst.add ("##NA##");
			addNewMeasure(perflst);
		}
		else if ((isSSH || isRexec) && alos.equalsIgnoreCase("solaris") ) {
			// The checks ignore case, so "none" as the user or "NONE" as the password also stop
			// here with an error log entry and no row.
			if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
				errorMsg = "IPCSemaphores_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			}

			String protocol = "";
			// If both flags are set, ssh is used.
			if(isSSH)
				protocol = "ssh";					
			else if(isRexec)
				protocol = "rexec";

			SemaphoreWinGeneric agent = new SemaphoreWinGeneric(protocol, targetHost, sshPort, aluser, alpassword);
			Hashtable ipcSemaphores = null;

			String SEMMNI =  "";
			String SEMMNS = "";
			String SEMMNU =  "";
			String SEMMSL = "";
			String SEMOPM = "";
			String SEMUME =  "";
			String SEMVMX =  "";
			String SEMAEM =  "";

			try{
				ipcSemaphores = agent.getSemaphoreDetails();

				// A null or empty table ends the call without a row and without a log entry.
				if((ipcSemaphores == null) || (ipcSemaphores.size() == 0)){
					return;
				}			
				// A value that is present and non-empty gets " Streams" appended, so "128" is
				// reported as "128 Streams".
				if (ipcSemaphores.containsKey("SEMMNI")){
					SEMMNI = (String)ipcSemaphores.get("SEMMNI");
					if(SEMMNI != null && SEMMNI.length() > 0){
						SEMMNI = SEMMNI + " Streams";
					}
				}
				if (ipcSemaphores.containsKey("SEMMNS")){
					SEMMNS =  (String)ipcSemaphores.get("SEMMNS");	
					if(SEMMNS != null && SEMMNS.length() > 0){
						SEMMNS = SEMMNS + " Streams";
					}
				}
				if (ipcSemaphores.containsKey("SEMMNU")){
					SEMMNU =  (String)ipcSemaphores.get("SEMMNU");	
					if(SEMMNU != null && SEMMNU.length() > 0){
						SEMMNU = SEMMNU + " Streams";
					}
				}
				if (ipcSemaphores.containsKey("SEMMSL")){
					SEMMSL =  (String)ipcSemaphores.get("SEMMSL");	
					if(SEMMSL != null && SEMMSL.length() > 0){
						SEMMSL = SEMMSL + " Streams";
					}
				}
				if (ipcSemaphores.containsKey("SEMOPM")){
					SEMOPM =  (String)ipcSemaphores.get("SEMOPM");	
					if(SEMOPM != null && SEMOPM.length() > 0){
						SEMOPM = SEMOPM + " Streams";
					}
				}
				if (ipcSemaphores.containsKey("SEMUME")){
					SEMUME =  (String)ipcSemaphores.get("SEMUME");	
					if(SEMUME != null && SEMUME.length() > 0){
						SEMUME = SEMUME + " Streams";
					}
				}
				if (ipcSemaphores.containsKey("SEMVMX")){
					SEMVMX =  (String)ipcSemaphores.get("SEMVMX");	
					if(SEMVMX != null && SEMVMX.length() > 0){
						SEMVMX = SEMVMX + " Streams";
					}
				}
				if (ipcSemaphores.containsKey("SEMAEM")){
					SEMAEM =  (String)ipcSemaphores.get("SEMAEM");	
					if(SEMAEM != null && SEMAEM.length() > 0){
						SEMAEM = SEMAEM + " Streams";
					}
				}
				// A key that is missing or has an empty value is reported as "-", so the row
				// always holds eight entries.
				if (SEMMNI == null || SEMMNI.length() <= 0){
					SEMMNI = "-";
				}
				if (SEMMNS == null || SEMMNS.length() <= 0){
					SEMMNS = "-";
				}

				if (SEMMNU == null || SEMMNU.length() <= 0){
					SEMMNU = "-";
				}
				if (SEMMSL == null || SEMMSL.length() <= 0){
					SEMMSL = "-";
				}

				if (SEMOPM == null || SEMOPM.length() <= 0){
					SEMOPM = "-";
				}

				if (SEMUME == null || SEMUME.length() <= 0){
					SEMUME = "-";
				}

				if (SEMVMX == null || SEMVMX.length() <= 0){
					SEMVMX = "-";
				}
				if (SEMAEM == null || SEMAEM.length() <= 0){
					SEMAEM = "-";
				}

				ArrayList semalst = new ArrayList();
				semalst.add (SEMMNI);
				semalst.add (SEMMNS);
				semalst.add (SEMMNU);
				semalst.add (SEMMSL);
				semalst.add (SEMOPM);
				semalst.add (SEMUME);
				semalst.add (SEMVMX);
				semalst.add (SEMAEM);
				addNewMeasure(semalst);
			}catch (Exception e) {
				// On any exception, the stack trace is printed and no row is added.
				e.printStackTrace();
				return;
			} 
		}
		else if ((isSSH || isRexec) && alos.equalsIgnoreCase("linux")){	

			String perayslmt = "-";
			String synswlmt = "-";
			String totsmlmt = "-";
			String totsm = "-";
			String utmaxv = "-";
			String adjmaxv = "-";
			String udoval = "-";
			String totud = "-";

			if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
				errorMsg = "IPCSemaphores_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			}
			String command = "ipcs -ls";
			String protocol = "";
			if(isSSH)
				protocol = "ssh";					
			else if(isRexec)
				protocol = "rexec";

			SemaphoreWinGeneric agent = new SemaphoreWinGeneric(protocol, targetHost, sshPort, aluser, alpassword);

			ArrayList ipcResultLst = null;
			String enttiyVal = "";

			try{
				ipcResultLst = agent.getDetailsforLinux(command);					

				if((ipcResultLst == null) || (ipcResultLst.size() == 0)){
					System.out.println("[" + "IPCSemaphores_cf" + "] " + command + " is null");
					return; 
				}

				// With fewer than two output lines, nothing is parsed and the row is reported with
				// every value "-".
				if (ipcResultLst != null && ipcResultLst.size() >= 2){
					for(Iterator it = ipcResultLst.iterator(); it.hasNext();){
						String str = (String)it.next();				
						if(str != null && str.length() > 0){
							// Each line is matched by substring, and only the first matching
							// branch in this chain is taken.
							if(str.indexOf("Semaphore Limits") >= 0){
								//header line, skip
							}else if(str.indexOf("max number of arrays") >= 0){
								perayslmt = my_Tokenizer(str);
							}else if(str.indexOf("max semaphores per array") >= 0){
								totsm = my_Tokenizer(str);
							}else if(str.indexOf("max semaphores system wide") >= 0){
								synswlmt = my_Tokenizer(str);
							}else if(str.indexOf("max ops per semop call") >= 0){
								utmaxv = my_Tokenizer(str);
							}else if(str.indexOf("semaphore max value") >= 0){
								udoval = my_Tokenizer(str);
							}						
						}
					}
				}

				// No output line sets totsmlmt, adjmaxv or totud, so these three positions are
				// always "-".
				ArrayList valueList = new ArrayList();
				valueList.add(new String(perayslmt));
				valueList.add(new String(synswlmt));
				valueList.add(new String(totsmlmt));
				valueList.add(new String(totsm));
				valueList.add(new String(utmaxv));
				valueList.add(new String(adjmaxv));
				valueList.add(new String(udoval));
				valueList.add(new String(totud));
				addNewMeasure(valueList);
			}
			catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Returns the trimmed text between the first and second "=" in the line, or "-" if there is
	 * none. For example, "max number of arrays = 128" gives "128".
	 */
	public String my_Tokenizer(String str){		
		String tkn = "-";
		StringTokenizer strTk = new StringTokenizer(str, "=");
		// StringTokenizer skips empty tokens, so "=128" gives one token and returns "-". A line
		// with no "=" also returns "-".
		if(strTk.countTokens() >= 2){
			strTk.nextToken();
			tkn = strTk.nextToken().trim();
		}
		// A value that is only whitespace trims to empty and is reported as "-".
		if(tkn == null || tkn.length() <= 0){
			tkn = "-";
		}
		return tkn;
	}
}
