/*
 * Runs a PowerShell script for the configured Exchange Online account and turns its output lines
 * into one measure list per operation name. computeMeasures looks up the domain once, empties the
 * three detail tables through freeTest, then runs the script. It parses the output in two passes.
 * The first pass reads "opertype##" lines to create each operation's list with its count. The
 * second pass rescans the lines for each operation name to add unique user and IP counts and to
 * fill the detail tables. EXOownerActivtsTest_DD reads those tables, so they hold only the latest
 * run's data.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EXOownerActivtsTest extends EXOBaseTest {

	EgUtilities egUtil = EgUtilities.createInstance(); 
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * Operation name to the texts found after "total" on that name's lines; read by the drill-down
	 * class.
	 */
	Hashtable totaloperationsmap = new Hashtable();
	/**
	 * Operation name to the IP address texts taken from that name's "unquieipscount" lines.
	 */
	Hashtable uniqueclientmap = new Hashtable();
	/**
	 * Operation name to the user name texts taken from that name's "uniqueusercount" lines.
	 */
	Hashtable uniqueusermap = new Hashtable();
	/**
	 * Converts milliseconds to minutes, e.g. a measurePeriod of 300000 gives 5.
	 */
	long testfrequency = measurePeriod/60000; 
	
	/**
	 * Passed to the script as its second argument; the constructor sets it to false when
	 * showusrAct is set.
	 */
	boolean toHideOperatns = true;

    
    public EXOownerActivtsTest(String outerdockArr[]){
    	 super(outerdockArr);	        
         setMeasureCount(measureCount);
         isNewDynamicInfoTest  = true;
         needAgentlessDD = true;
         // An empty domain makes the first computeMeasures call look the domain up.
         O365_domain = "";
         if(showusrAct){
        	 toHideOperatns = false ;
         }
    }

	public void computeMeasures(Hashtable dockArr) {
		try {
			
			// The domain is cached in the field, so only the first run (or a run after a failed
			// lookup) queries it.
			if(O365_domain == null || O365_domain.equals("") ){
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				
				// An empty domain ends the run with no measures; the next run tries the lookup
				// again.
				if(O365_domain.length() == 0){							
					logToErrorFile("ERROR",entity, "EXOownerActivtsTest - Please check the o365 credentials");
					return;
				}
				
			}
			
			
			getUnifiedBasedCSV();
			
			// Runs before parsing so that the drill-down tables never mix rows from the previous
			// run with new ones.
			freeTest();
			
			// The script gets three space-separated arguments: user name, hide flag and reporting
			// name.
			String scriptName = EgInstallInfo.getInstallDir() + "\\lib\\EXOownerActivies.ps1 "+xchngUserName+" "+toHideOperatns+" "+reportingName;
			
			if(EgMainAgent.isPSSignedScriptEnabled) {
				scriptName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOownerActivies.ps1 "+xchngUserName+" "+toHideOperatns+" "+reportingName;
			}
			
			
			String cmd = "powershell.exe \""+scriptName;	
			
			ArrayList lines = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			
			HashMap telemetry = new HashMap();
			
			// Going by its use below, index 0 holds the output lines and index 1 the error lines;
			// any other shape ends the run.
			if(lines == null || lines.size() != 2){
				return;
			}
			
			ArrayList errorLines = (ArrayList) lines.get(1);			
			// Error lines are only printed; parsing of the output still goes on.
			if(errorLines != null && errorLines.size() > 0){		
				System.err.println("[EXOownerActivtsTest]: Error occured in powershell script" + errorLines);					
			}
			
			
			ArrayList totallines = (ArrayList) lines.get(0);		
			if(totallines == null || totallines.size() == 0){
				 System.err.println("[EXOownerActivtsTest]: No XChgOMail owner Activies details found");
				return;
			}
			
			
			for(int i = 0 ; i < totallines.size(); i++){
				
				String activeLine = ((String)totallines.get(i)).trim();
				
				// A "ReadFile:" line lists comma-separated files. Each file's age is checked
				// against the period in seconds, and a positive result is logged as info.
				if(activeLine.startsWith("ReadFile:")){
					
					activeLine =  activeLine.substring("ReadFile:".length());
					
					ArrayList filenames = util.mytokens(activeLine, ",");
					
					if(filenames != null && filenames.size() > 0){
						
						for(int p = 0 ; p < filenames.size(); p++){
							
						int difference = util.HowOldIsLatestFile(filenames.get(p).toString(),(int)measurePeriod/1000);	
						if(difference > 0){
							logToErrorFile("INFO",entity,  "["+reportingName+"]Reading data from "+activeLine+" and the data is "+difference+" measurement old") ;
						}
						
						}
						
				 }
					
						
				}		
				
				
				// For "opertype##Send count 12", the name is the text between the prefix and the
				// first "count" ("Send"). The list starts as [12.0]. A repeated name replaces the
				// earlier list.
				if(activeLine.startsWith("opertype##")){
					
					String message = "";
					String name = "";
					// A line without "count" makes substring throw. The outer catch then ends the
					// whole run.
					name =  activeLine.substring("opertype##".length(),activeLine.indexOf("count"));
					name = name.trim();
					telemetry.put(name,new ArrayList());
					
					message = activeLine.substring(activeLine.indexOf("count")+5);                                         
					((ArrayList)telemetry.get(name)).add(new Double(message)) ;           
				
				}
				
			}
				
				// Second pass: every line starting with an operation name adds data for that name.
				// Values are appended in the order the lines occur.
				Set set = telemetry.entrySet();
				Iterator i = set.iterator();
				
				while(i.hasNext()){
					
					Map.Entry me = (Map.Entry)i.next();				
					String key = ((String)me.getKey()).trim();
					
					for(int p = 0 ; p < totallines.size(); p++){
						
						String activeLine = ((String)totallines.get(p)).trim();
					
						if(activeLine.startsWith(key)){
							
							String message = activeLine.substring(key.length());		        					
							message = message.trim();
							
							// The rest of a "total" line is kept as text; each matching line adds
							// one entry.
							if(message.startsWith("total")){
								
								 message = message.substring("total".length());	
								 message = message.trim();
								
								if(totaloperationsmap.containsKey(key)){
									((ArrayList)totaloperationsmap.get(key)).add(message);
								}else{
									ArrayList a = new ArrayList();
									a.add(message);
									totaloperationsmap.put(key, a);
								}
								
								}
							
							// The count between the keyword and "dd#" becomes the next value in
							// the measure list. The names text starts five characters after the
							// start of "dd#".
							if(message.startsWith("uniqueusercount")){
								
								String count = "";
								count = message.substring("uniqueusercount".length(),message.indexOf("dd#"));
								count = count.trim();
								((ArrayList)telemetry.get(key)).add(new Double(count)) ;
								
								String names = "";	
								names = message.substring(message.indexOf("dd#")+5);
								names = names.trim();
								
								
								if(uniqueusermap.containsKey(key)){
									((ArrayList)uniqueusermap.get(key)).add(names);
								}else{
									ArrayList a = new ArrayList();
									a.add(names);
									uniqueusermap.put(key, a);
								}
								
							}
							
							
							// Same layout as the user line. The count is appended to the measures
							// and the address text goes into uniqueclientmap.
							if(message.startsWith("unquieipscount")){
								
								String count = "";							
								count = message.substring("unquieipscount".length(),message.indexOf("dd#"));		
								count = count.trim();
								((ArrayList)telemetry.get(key)).add(new Double(count)) ;	

								String IPAdresses = "";								
								IPAdresses = message.substring(message.indexOf("dd#")+5);
								IPAdresses = IPAdresses.trim();
								
								
								if(uniqueclientmap.containsKey(key)){
									((ArrayList)uniqueclientmap.get(key)).add(IPAdresses);
								}else{
									ArrayList a = new ArrayList();
									a.add(IPAdresses);
									uniqueclientmap.put(key, a);
								}
								
							}
							
						}
						
					}
					
					
					
				}
				
				
				// Each operation name becomes one descriptor, carrying the values in the order
				// they were appended.
				Set s = telemetry.entrySet();
				Iterator iterator = s.iterator();				
				while(iterator.hasNext()){					
					Map.Entry me = (Map.Entry)iterator.next();	
					addNewMeasure((String)me.getKey(),((ArrayList)me.getValue()));
				}
			
		
		
		} catch (Exception exp) {			
			// addNewMeasure only runs after both passes, so an exception anywhere means no
			// measures for this run.
			exp.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured in EXOownerActivtsTest "+exp);
		}
		
	}

	/**
	 * The tables are replaced, not cleared. A holder of an old table reference keeps the old
	 * contents.
	 */
	public void freeTest() {
		totaloperationsmap = new Hashtable();
		uniqueclientmap = new Hashtable();
		uniqueusermap = new Hashtable();			
	}

	
	
}
