/*
 * Turns the file and page activity lines from getActResult into one row of measures plus capped
 * lists of descriptive-data rows. Each computeMeasures call first reloads the
 * operation-to-friendly-name map from eg_tests.ini, then dispatches every line by its prefix.
 * Operation lines add to a total and a per-operation list; user, client IP, site, item,
 * destination and user agent lines each add to a count and to a list of separator-joined rows.
 * computeMeasures never clears those lists; freeTest replaces them. The measure row ends with the
 * numbers from the summary line, if one was seen.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * 
 * It loads the file and page activities from eg_tests.ini and maps each operation to its friendly name. Each file page activity line
 * is processed to extract operations, users, client IPs, sites, items, destinations and user agents, and to create measures and descriptive data.
 * 
 * */
public class SPOFileActTest extends SPOActvtyOperationsBase {

	/**
	 * Maps operation code to friendly name; any code missing from it shows up as "null" in the
	 * joined text.
	 */
	private LinkedHashMap<String,String> fileActLHM = new LinkedHashMap<String,String>();
	/**
	 * Starts empty, so the constructor always loads the agent's descriptive-data separator.
	 */
	private String fldseptr =new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Descriptive rows per dimension; each list caps itself while adding.
	 */
	ArrayList uniqOpertnDD = new ArrayList();
	ArrayList uniqUsersDD = new ArrayList();
	ArrayList uniqClientIPDD = new ArrayList();
	ArrayList uniqSitesDD = new ArrayList();
	ArrayList uniqItemsDD = new ArrayList();
	ArrayList uniqDestDD = new ArrayList();
	ArrayList uniqUsrAgentDD = new ArrayList();
	
	public SPOFileActTest(String params[]) {
		super(params);
			
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		if(fldseptr.length()==0)
			fldseptr = new EgTesterInfo("agent").getDDSeparator1();
	}
	
	@Override
	public void computeMeasures(Hashtable pMeasure) {
		
		try {
			getFriendlyNames();
			
			ArrayList measureRowList = new ArrayList();
			ArrayList actResult = getActResult("SPOFileActTest");
			
			String summaryLine= "";
			
			
			// operationCount sums the per-operation counters. The other counters count matching
			// lines, except users, which uniqUsersHs counts as distinct names.
			int operationCount =0;
			int uniqOperations =0;
			int uniqClientIP =0;
			int uniqSites =0;
			int uniqItems =0;
			int uniqDest =0;
			int uniqUserAgent =0;
			HashSet uniqUsersHs = new HashSet();
			
			
			if(actResult !=null && actResult.size()>0 ){
				
				for(int i=0; i<actResult.size(); i++){
					
					String actLine = actResult.get(i).toString().trim();
					
					if( actLine != null && actLine != ""){
						
						if(actLine.startsWith("FilePage Operations Count")){
							summaryLine = actLine;
						} 
						// StringTokenizer treats each character of "~!~" as a delimiter, so the
						// line splits into prefix, operation code and counter; e.g. counters 5 and
						// 3 on two lines give operationCount 8 and uniqOperations 2.
						if(actLine.startsWith("FilePageOpeartion")){
							
							StringTokenizer st1 = new StringTokenizer(actLine,"~!~");
							
							String operation = "";
							String counter = "";
							
							st1.nextToken();
							operation = st1.nextToken().trim();
							counter = st1.nextToken().trim();
							// A non-numeric counter throws and ends the whole computation, so no
							// measure row is added for this call.
							operationCount = operationCount + Integer.parseInt(counter);	
							++uniqOperations;
							
							String afterMapping = fileActLHM.get(operation);
							// Row is friendly name, separator, counter.
							String tempDD = afterMapping+fldseptr+counter;
							uniqOpertnDD.add(tempDD);
						}
						// After the prefix, the data field splits on '#' into user name, IP,
						// comma-separated operation codes and last access time; the codes are
						// mapped to friendly names and rejoined with commas.
						if(actLine.startsWith("FilePageUsers")){
							
							StringTokenizer st1 = new StringTokenizer(actLine,"~!~");
							String lineData = "";
							
							st1.nextToken();
							lineData = st1.nextToken().trim();
							
							StringTokenizer st2 = new StringTokenizer(lineData,"#");
							String userName = st2.nextToken();
							String userIP = st2.nextToken();
							
							// A HashSet, so a user on several lines counts once.
							uniqUsersHs.add(userName);
							
							
							String users = st2.nextToken();
							
							String operations = ""; 
							
							StringTokenizer st3 = new StringTokenizer(users,",");
							int count = 1;
							while (st3.hasMoreTokens()) {
								String opSt = st3.nextToken().trim();
								
								if(count==1){
									operations = String.valueOf(fileActLHM.get(opSt));
									count = 0;
								}else{
									operations += ","+String.valueOf(fileActLHM.get(opSt));
								}
							}
							
							String lastAccessed = st2.nextToken();
							
							// Each dimension fills its own positions in the row and leaves the
							// rest blank: here user name and IP, with last access time and the
							// operation names at the end.
							String desDataRec = ""+fldseptr+ "" +fldseptr+ userName +fldseptr+ userIP +fldseptr+ "" +fldseptr+ "" 
							+fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ lastAccessed +fldseptr+ operations;
							
							// Adds while the list holds 10 or fewer rows, so at most 11 are kept;
							// the counts still cover every line.
							if(uniqUsersDD.size() <= 10)
								uniqUsersDD.add(desDataRec);
						}
						if(actLine.startsWith("FilePageClientIP")){
							
							// Client IP lines split on '#' into prefix, IP, a comma-separated list
							// and last access time; the list entries go through the same
							// friendly-name map as operation codes.
							StringTokenizer st1 = new StringTokenizer(actLine,"#");
							
							st1.nextToken();
							
							String clientIP = st1.nextToken().trim();
							String users = st1.nextToken();
							
							String userNames = ""; 
							
							StringTokenizer st3 = new StringTokenizer(users,",");
							int count = 1;
							while (st3.hasMoreTokens()) {
								String opSt = st3.nextToken().trim();
								
								if(count==1){
									userNames = String.valueOf(fileActLHM.get(opSt));
									count = 0;
								}else{
									userNames += ","+String.valueOf(fileActLHM.get(opSt));
								}
							}
							
							String lastAccessed = st1.nextToken();
							
							++uniqClientIP;
							
							String desDataRec = ""+fldseptr+ "" +fldseptr+ "" +fldseptr+ clientIP +fldseptr+ "" +fldseptr+ "" 
							+fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ lastAccessed +fldseptr+ userNames;
							
							if(uniqClientIPDD.size() <= 10)
								uniqClientIPDD.add(desDataRec);
						}
						if(actLine.startsWith("FilePageSites")){
							
							// Site lines split on '#' into prefix, site, users, operation codes
							// and last access time; only the codes are mapped.
							StringTokenizer st1 = new StringTokenizer(actLine,"#");
							
							st1.nextToken();
							
							String site = ""; 
							String users = ""; 
							String nouse = ""; 
							String lastAccessed = ""; 
							
							site = st1.nextToken().trim();
							users = st1.nextToken().trim();
							nouse = st1.nextToken().trim();
							
							String operations = ""; 
							
							StringTokenizer st3 = new StringTokenizer(nouse,",");
							int count = 1;
							
							while (st3.hasMoreTokens()) {
								
								String opSt = st3.nextToken().trim();
								
								if(count==1){
									operations = String.valueOf(fileActLHM.get(opSt));
									count = 0;
								}else{
									operations += ","+String.valueOf(fileActLHM.get(opSt));
								}
							}
							
							lastAccessed = st1.nextToken().trim();
							
							++uniqSites;
							
							String desDataRec = ""+fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ users +fldseptr+ site 
							+fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ lastAccessed +fldseptr+ operations;
							
							if(uniqSitesDD.size() <= 10)
								uniqSitesDD.add(desDataRec);
						}
						
						// The prefix uses lower-case "items"; item lines split on '#' into prefix,
						// item path, operation codes and last access time.
						if(actLine.startsWith("FilePageitems")){
							
							StringTokenizer st1 = new StringTokenizer(actLine,"#");
							
							st1.nextToken();
							
							String itemPath = ""; 
							String users = ""; 
							String lastAccessed = ""; 
							
							itemPath = st1.nextToken().trim();
							users = st1.nextToken().trim();
							
							String operations = ""; 
							
							StringTokenizer st3 = new StringTokenizer(users,",");
							int count = 1;
							
							while (st3.hasMoreTokens()) {
								
								String opSt = st3.nextToken().trim();
								
								if(count==1){
									operations = String.valueOf(fileActLHM.get(opSt));
									count = 0;
								}else{
									operations += ","+String.valueOf(fileActLHM.get(opSt));
								}
							}
							
							lastAccessed = st1.nextToken().trim();
							
							++uniqItems;
							
							String desDataRec = ""+fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ "" 
							+fldseptr+ itemPath +fldseptr+ "" +fldseptr+ "" +fldseptr+ lastAccessed 
							+fldseptr+ operations;					
							
							if(uniqItemsDD.size() <= 10)
								uniqItemsDD.add(desDataRec);
						}
						// Destination lines have the same shape as item lines, with a destination
						// in place of the item path.
						if(actLine.startsWith("FilePageDestination")){
							
							StringTokenizer st1 = new StringTokenizer(actLine,"#");
							
							st1.nextToken();
							
							String destination = ""; 
							String users = ""; 
							String lastAccessed = ""; 
							
							destination = st1.nextToken().trim();
							users = st1.nextToken().trim();
							
							String operations = ""; 
							
							StringTokenizer st3 = new StringTokenizer(users,",");
							int count = 1;
							
							while (st3.hasMoreTokens()) {
								
								String opSt = st3.nextToken().trim();
								
								if(count==1){
									operations = String.valueOf(fileActLHM.get(opSt));
									count = 0;
								}else{
									operations += ","+String.valueOf(fileActLHM.get(opSt));
								}
							}
							
							lastAccessed = st1.nextToken().trim();
							
							++uniqDest;
							
							String desDataRec = ""+fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ "" 
							+fldseptr+ "" +fldseptr+ destination +fldseptr+ "" +fldseptr+ lastAccessed +fldseptr+ operations;					
							
							if(uniqDestDD.size() <= 10)
								uniqDestDD.add(desDataRec);
						}
						// User agent lines split on '~' and '!' characters into prefix, agent and
						// last access time; their row leaves the operations position empty.
						if(actLine.startsWith("FilePageUserAgent")){
							
							StringTokenizer st1 = new StringTokenizer(actLine,"~!~");
							st1.nextToken();
							
							String userAgent = st1.nextToken().trim();
							String lastAccessed = st1.nextToken().trim();
							
							++uniqUserAgent;
							
							String desDataRec = ""+fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ "" +fldseptr+ "" 
							+fldseptr+ "" +fldseptr+ "" +fldseptr+ userAgent +fldseptr+ lastAccessed +fldseptr+ "";
							
							if(uniqUsrAgentDD.size() <= 10)
								uniqUsrAgentDD.add(desDataRec);
						}
					}
				}
			}
			//Adding separate variables measures value to measureRow.
			measureRowList.add(new Double(operationCount));
			// Positions are fixed: after the total come distinct operations and distinct users,
			// then the line counts for client IPs, sites, items, destinations and user agents.
			measureRowList.add(new Double(uniqOperations));
			measureRowList.add(new Double(uniqUsersHs.size()));
			measureRowList.add(new Double(uniqClientIP));
			measureRowList.add(new Double(uniqSites));
			measureRowList.add(new Double(uniqItems));
			measureRowList.add(new Double(uniqDest));
			measureRowList.add(new Double(uniqUserAgent));
			
			// Only the last summary line seen is used. Its tokens after the first are appended as
			// numbers, so a line with three numbers adds the ninth to eleventh values.
			if( summaryLine != ""){
				StringTokenizer st1 = new StringTokenizer(summaryLine,"~!~");
				
				String[] tokens = new String[st1.countTokens()];
				int cnt = 0;
				while (st1.hasMoreTokens()) {							
					String tk = st1.nextToken().trim();						
					tokens[cnt] = tk;						
					cnt++;
				}
				for(int i=1; i<tokens.length; i++){
					measureRowList.add(new Double(tokens[i]));
				}
			}
			
			// One row per call; if any parse above throws, the catch logs and no row is added.
			addNewMeasure(measureRowList);
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in SPOFileActTest");  
		}
		
	}
	
	
	
	@Override
	public void freeTest(){
		uniqOpertnDD = new ArrayList();
		uniqUsersDD = new ArrayList();
		uniqClientIPDD = new ArrayList();
		uniqSitesDD = new ArrayList();
		uniqItemsDD = new ArrayList();
		uniqDestDD = new ArrayList();
		uniqUsrAgentDD = new ArrayList();
	}

	/**
	 * Reads the "File and page activities" key of the O365_Activities section: comma-separated
	 * entries of at least three '#'-separated fields, where the second is the friendly name and
	 * the third the operation code. Entries are put without clearing, so a reload overwrites
	 * existing codes and keeps the rest.
	 */
	private void getFriendlyNames(){
		
		String fileActivities =  new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini").getValue("O365_Activities","File and page activities");
		
		StringTokenizer st = new StringTokenizer(fileActivities,",");
		while (st.hasMoreTokens()) {
			
			String tk = st.nextToken();
			StringTokenizer st1 = new StringTokenizer(tk,"#");
			
			st1.nextToken();
			String friendlyName = st1.nextToken();
			String operation = st1.nextToken();
			
			fileActLHM.put(operation, friendlyName);
		}	
	}
		
}
