/*
 * Runs a health-alert script under the supplied domain credentials and parses its pipe-delimited
 * output. For each area:name and an overall Total, it reports how many error, warning, information
 * and rule-execution-failure messages appeared. computeMeasures decides whether to collect: it
 * skips agentless mode and a fetch_farm_measures value of "false". For "ifCentralAdmin" it also
 * requires that this host passed a one-time central-admin check. That check builds runAs, the
 * command prefix getMeasure reuses, so getMeasure depends on checkCentralAdmin having run first.
 * The descriptor set and category maps are rebuilt from scratch on each getMeasure call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This Class is for health test of Sharepoint.
 *
 */

public class SPHealthTest extends GenericTest {
	/**
	 * Holds every descriptor that received at least one message in the last parse, including
	 * "Total".
	 */
	HashSet INFONAME= new HashSet();
	/**
	 * Each of these four maps ties a descriptor to the detail strings of one message type; a list
	 * is stored only once it has an entry.
	 */
	HashMap error_DD = new HashMap();
	HashMap waring_DD = new HashMap();
	HashMap information_messages_DD= new HashMap();
	HashMap rule_exe_failure_messages_DD= new HashMap();

	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Stays empty until checkCentralAdmin runs. It then holds the run-as executable, user, encoded
	 * password, domain and the shell to launch.
	 */
	String runAs = "";
	String domain_user ="";
	String domain_password ="";
	String domain_name ="";
	/**
	 * Ensures the central-admin check runs once per test instance; its result is kept in
	 * isCentralAdmin.
	 */
	private boolean isRunCA  = false;
	private boolean isCentralAdmin  = false;	
	String fetch_farm_measure = null;

	/**
	 * Missing credentials are logged, but the test is still built and those fields stay empty
	 * strings.
	 */
	public SPHealthTest(String[] inputs) {
		super(inputs);
		setMeasureCount(this.measureCount);	
		isNewDynamicInfoTest = true ;
		String value3 = getValueForParam("domain_user");
		if (value3 != null && value3.trim().length() >0 )
			domain_user = value3;
		else
			logToErrorFile("ERROR",entity, "Domain user input is empty");

		String value4 = getValueForParam("domain_password");
		if (value4 != null && value4.trim().length() >0 )
			domain_password = value4;
		else
			logToErrorFile("ERROR",entity, "Domain password input is empty");
		
		String value5 = getValueForParam("domain_name");
		if (value5 != null && value5.trim().length() >0 )
			domain_name = value5;
		else
			logToErrorFile("ERROR",entity, "Domain name input is empty");
		
		fetch_farm_measure = getValueForParam("fetch_farm_measures");		
		
	}	

	/**
	 * Sets isCentralAdmin only when a line of the script's standard output equals this machine's
	 * COMPUTERNAME. Error lines are logged but do not stop the check. An output that is not a
	 * two-element list leaves the flag false.
	 */
	private void checkCentralAdmin() {
		String script = "";
		script = EgInstallInfo.getInstallDir() + "/lib/CheckIfCentralAdmin.ps1";
		// When signed scripts are required, the copy under the signed-scripts folder is run
		// instead.
		if(EgMainAgent.isPSSignedScriptEnabled){
			script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1"; 
		}
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "  + domain_user +  " "+ EgCrypt.oldencrypt(domain_password)+" "+domain_name+ " " +"powershell";		
		String cmdLine = runAs + " " + "\"-file " + script + "\"";
		// The result is a two-element list: standard output lines first, then error lines.
		ArrayList output = egUtil.getExecOutputLinesFromeGRunas(cmdLine);
		if(output != null && output.size() == 2){
			ArrayList errLines  = (ArrayList) output.get(1);
			if (errLines != null && errLines.size() > 0) {
				logToErrorFile("Error: while checking is Central Admin", entity, errLines.toString());
			}
			ArrayList outLines  = (ArrayList) output.get(0);
			String hname = System.getenv("COMPUTERNAME");
			if(outLines.contains(hname)) {
				isCentralAdmin  = true;
			}
		}
	}

	public void computeMeasures(Hashtable collectedMeasures) {
		if(meAgentless) {			
			return;
		}	
		// An absent fetch_farm_measures parameter is treated like any other value.
		if("false".equalsIgnoreCase(fetch_farm_measure)){
			return;
		}

		// The check also runs when the setting is neither "false" nor "ifCentralAdmin", because it
		// is what fills runAs for getMeasure.
		if(!isRunCA){
			checkCentralAdmin();
			isRunCA = true ;
		}
		if((!isCentralAdmin) && ("ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))){
			return;
		}

		try { 
			// A null result, returned when the script reports errors, adds no measures for this
			// call.
			Hashtable hash = getMeasure();			
			if(hash != null && hash.size() > 0){			
				for (Object element : hash.keySet()) {
					String descriptor  = element.toString();	
					addNewMeasure(descriptor,(ArrayList)hash.get(descriptor));	
				}
			}
		}		
		catch(Exception e){	
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured in SPHealthTest");
		}
	}
	/**
	 * Returns a map from descriptor to counts of errors, warnings, information messages and rule
	 * failures, or null when the script wrote anything to its error stream. Lines that do not
	 * split into exactly six fields, or whose type matches none of the four labels, are ignored.
	 */
	public Hashtable getMeasure(){
		INFONAME = new HashSet();
		error_DD = new HashMap();
		waring_DD = new HashMap();
		information_messages_DD= new HashMap();
		rule_exe_failure_messages_DD= new HashMap();		
		String script = null;
		script = EgInstallInfo.getInstallDir() + "/lib/SPHealthAlerts.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled){
			script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPHealthAlerts.ps1";
		}
		String cmdLine = runAs + " " + "\"-file " + script + "\"";
		ArrayList output1 = egUtil.getExecOutputLinesFromeGRunas(cmdLine);

		if(output1 != null && output1.size() == 2){
			ArrayList errLines  = (ArrayList) output1.get(1);
			if (errLines != null && errLines.size() > 0) {
				logToErrorFile("Error:", entity, errLines.toString());
				return null;
			}
			ArrayList outLines  = (ArrayList) output1.get(0);
			for(int i=0 ;  outLines != null && outLines.size() > i; i++){
				if(outLines.get(i).toString() != null && outLines.get(i).toString().length() > 0){
					String opline = (String) outLines.get(i);
					if(opline != null && !(opline.equals(""))){

						// StringTokenizer merges consecutive pipes, so an empty field lowers the
						// token count and the line fails the six-field check. Only whitespace-only
						// fields reach the "-" replacement.
						StringTokenizer st = new StringTokenizer(opline, "|");
						int tokensSize = st.countTokens();
						String resArr[] = new String[tokensSize];
						
						for (int k = 0; k < tokensSize; k++) {
							resArr[k] = st.nextToken().trim();
							if( resArr[k].equals("") || resArr[k]==null || resArr[k].trim().length() == 0){
								resArr[k] ="-";
							}
						}			
					
						if(resArr.length == 6){
							// Fields come in the order area, type, name, path, description,
							// explanation; the type is compared case-insensitively.
							String area			= resArr[0].trim();
							String messagetype	= resArr[1].trim().toLowerCase().trim();
							String name			= resArr[2];
							String path			= resArr[3].trim();							 	
							String description	= resArr[4].trim();							 	
							String explaination	= resArr[5].trim();							 	

							boolean isError =	messagetype.equalsIgnoreCase("1 - error") ? true : false;
							boolean isWaring = 	messagetype.equalsIgnoreCase("2 - warning") ? true : false;
							boolean isinformationmessages =	messagetype.equalsIgnoreCase("3 - information") ? true : false;
							boolean isRuleexefailuremessages = messagetype.equalsIgnoreCase("0 - rule execution failure") ? true : false;

							// For example, "Security|1 - Error|Rule A|/p|Desc|Why" adds
							// "Desc~!~Why~!~Rule A~!~/p" to error_DD under both "Security:Rule A"
							// and "Total".
							String discriptionDet=  description+"~!~"+explaination +"~!~"+ name+"~!~" + path;
							// each message is counted under its area:name and under "Total"
							if(isError){								
								String area_name = area +":"+name;
								INFONAME.add(area_name);
								String total_name = "Total";	
								INFONAME.add(total_name);
								ArrayList al = (ArrayList) error_DD.get(area_name) ;
								if(al != null &&  al.size() > 0  ){
									al.add(discriptionDet);
								}else{
									al = new ArrayList();
									al.add(discriptionDet);
									error_DD.put(area_name,al);
								}							
								ArrayList totalList = (ArrayList) error_DD.get(total_name) ;
								if(totalList != null &&  totalList.size() > 0  ){
									totalList.add(discriptionDet);
								}else{
									totalList = new ArrayList();
									totalList.add(discriptionDet);
									error_DD.put(total_name,totalList);
								}

							}else if(isWaring){								
								String area_name = area +":"+name;
								INFONAME.add(area_name);
								String total_name = "Total";	
								INFONAME.add(total_name);
								ArrayList al = (ArrayList) waring_DD.get(area_name) ;
								if(al != null &&  al.size() > 0  ){
									al.add(discriptionDet);
								}else{
									al = new ArrayList();
									al.add(discriptionDet);
									waring_DD.put(area_name,al);
								}
								ArrayList totalList = (ArrayList) waring_DD.get(total_name) ;
								if(totalList != null &&  totalList.size() > 0  ){
									totalList.add(discriptionDet);
								}else{
									totalList = new ArrayList();
									totalList.add(discriptionDet);
									waring_DD.put(total_name,totalList);
								}

							}else if(isinformationmessages){								
								String area_name = area +":"+name;
								INFONAME.add(area_name);
								String total_name = "Total";	
								INFONAME.add(total_name);
								ArrayList al = (ArrayList) information_messages_DD.get(area_name) ;
								if(al != null &&  al.size() > 0  ){
									al.add(discriptionDet);
								}else{
									al = new ArrayList();
									al.add(discriptionDet);
									information_messages_DD.put(area_name,al);
								}
								ArrayList totalList = (ArrayList) information_messages_DD.get(total_name) ;
								if(totalList != null &&  totalList.size() > 0  ){
									totalList.add(discriptionDet);
								}else{
									totalList = new ArrayList();
									totalList.add(discriptionDet);
									information_messages_DD.put(total_name,totalList);
								}

							}else if(isRuleexefailuremessages){								
								String area_name = area +":"+name;
								INFONAME.add(area_name);
								String total_name = "Total";	
								INFONAME.add(total_name);
								ArrayList al = (ArrayList) rule_exe_failure_messages_DD.get(area_name) ;
								if(al != null &&  al.size() > 0  ){
									al.add(discriptionDet);
								}else{
									al = new ArrayList();
									al.add(discriptionDet);
									rule_exe_failure_messages_DD.put(area_name,al);
								}
								ArrayList totalList = (ArrayList) rule_exe_failure_messages_DD.get(total_name) ;
								if(totalList != null &&  totalList.size() > 0  ){
									totalList.add(discriptionDet);
								}else{
									totalList = new ArrayList();
									totalList.add(discriptionDet);
									rule_exe_failure_messages_DD.put(total_name,totalList);
								}

							}
						}						
					}			
				}				
			}		
		}
		// A descriptor with no entry in a map counts 0; for example, Total with three errors and
		// one warning yields [3.0, 1.0, 0.0, 0.0].
		Hashtable ht = new Hashtable();
		Iterator<String> itr1  = INFONAME.iterator();
		while (itr1.hasNext()){
			double error_count = 0.0;
			double Waring_count = 0.0;
			double information_messages_count = 0.0;
			double rule_exe_failure_messages_count = 0.0;		
			String infoName = itr1.next().toString();

			ArrayList mdata = new ArrayList();
			ArrayList err  = (ArrayList) error_DD.get(infoName);
			ArrayList warninq  = (ArrayList) waring_DD.get(infoName);
			ArrayList infoname  = (ArrayList) information_messages_DD.get(infoName);
			ArrayList ruleError  = (ArrayList) rule_exe_failure_messages_DD.get(infoName);

			if(err != null && err.size() > 0){
				error_count = err.size() ;
			}if(warninq != null && warninq.size() > 0){
				Waring_count = warninq.size() ;
			}if(infoname != null && infoname.size() > 0){
				information_messages_count = infoname.size() ;
			}if(ruleError != null && ruleError.size() > 0){
				rule_exe_failure_messages_count = ruleError.size() ;
			}
			mdata.add(new Double(error_count));
			mdata.add(new Double(Waring_count));
			mdata.add(new Double(information_messages_count));
			mdata.add(new Double(rule_exe_failure_messages_count));						
			ht.put(infoName, mdata);		
		}
		return ht;
	}

	/**
	 * Resets the parse state, the same reset getMeasure performs at the start of each call.
	 */
	public void freeTest() {
		INFONAME= new HashSet();
		error_DD = new HashMap();
		waring_DD = new HashMap();
		information_messages_DD = new HashMap();
		rule_exe_failure_messages_DD = new HashMap();
	}
}
