/*
 * Turns the sharing-activity lines returned by getActResult into measures and detail rows.
 * computeMeasures first loads a key-to-friendly-name map from the agent's eg_tests.ini. It then
 * routes each line by its prefix: operation lines add to a sum and a line count, and user, client
 * IP, site, item, destination and user agent lines each add to a count and append a
 * separator-joined row to a matching list. It reports eight counts, followed by the values of a
 * summary line, through addNewMeasure. SPOSharngActTest_DD reads the row lists, and freeTest
 * replaces them with empty ones.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class SPOSharngActTest extends SPOActvtyOperationsBase {

	/**
	 * Activity key to friendly name, filled by getFriendlyNames on every computeMeasures call; it
	 * is never cleared, so a repeated key keeps its latest name.
	 */
	private LinkedHashMap shrLHM = new LinkedHashMap();
	/**
	 * Starts empty, so the constructor always replaces it with the agent's DD separator, which
	 * joins the columns of every row built below.
	 */
	private String fldseptr= new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	
	/**
	 * Package-visible so SPOSharngActTest_DD can read them; computeMeasures only appends, and only
	 * freeTest swaps in new lists, so the rows and the size caps below carry over until it runs.
	 */
	ArrayList ushrOpertnDD = new ArrayList();
	ArrayList ushrUsersDD = new ArrayList();
	ArrayList ushrClientIPDD = new ArrayList();
	ArrayList ushrSitesDD = new ArrayList();
	ArrayList ushrItemsDD = new ArrayList();
	ArrayList ushrDestDD = new ArrayList();
	ArrayList ushrUsrAgentDD = new ArrayList();

	public SPOSharngActTest(String[] cmdLineArgs) {
		super(cmdLineArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if(fldseptr.length() == 0) {
			fldseptr = new EgTesterInfo("agent").getDDSeparator1();
		}
	}

	@Override
	public void computeMeasures(Hashtable apdataHash) {
		try {
			// Must run before the loop, because every key lookup below reads shrLHM. A key missing
			// from it gives the text "null".
			getFriendlyNames();
			ArrayList measurelist = new ArrayList();
			// One string per activity line; with null or an empty list, all eight counts stay zero
			// and no rows are added.
			ArrayList alDataLst = getActResult("SPOSharngActTest");
			String akDataLst = "";
			int operationsCount = 0;
			int operationsUniqueCount = 0;
			int uniqueclntIPCount = 0;
			int uniqueSitesCount = 0;
			int affctItemsCount = 0;
			int destntinsCount = 0;
			int usrAgntCount = 0;

			HashSet uniquesharngusers = new HashSet();
			if (alDataLst == null || alDataLst.size() <= 0) {
			} else {
				for (int i = 0; i < alDataLst.size(); i++) {
					String arydata = alDataLst.get(i).toString().trim();
						if (arydata == null || arydata == "") {
						} else {
					
						     // Only the last such line is kept, so earlier summary lines are
						     // ignored.
						     if(arydata.startsWith("Sharng Operations Count")){
						    	 akDataLst= arydata;
						    	 
						     }
						     
						     
						     
						     if(arydata.startsWith("SharngOpeartion")){
						    	 // StringTokenizer treats "~!~" as a set of delimiter characters,
						    	 // so any run of '~' or '!' splits, and no field can contain
						    	 // either character.
						    	 StringTokenizer st = new StringTokenizer(arydata,"~!~");
						    	 st.nextToken();
						    	 
						    	 String operation = st.nextToken().trim();
						    	 String count = st.nextToken().trim();
						    	 // A count that is not an integer throws NumberFormatException,
						    	 // which ends the whole run in the catch below. Example: with K
						    	 // mapped to Name, "SharngOpeartion~!~K~!~5" adds 5 to
						    	 // operationsCount, 1 to operationsUniqueCount, and the row
						    	 // "Name", separator, "5".
						    	 operationsCount = operationsCount+Integer.parseInt(count);
						    	 operationsUniqueCount++;
						    	 String data = shrLHM.get(operation)+fldseptr+count;
						    	 
						    	 // Unlike the other lists, this one has no size cap.
						    	 ushrOpertnDD.add(data);						     
						     }
						     
						     
						     
						     if(arydata.startsWith("SharngUsers")){
						    	 StringTokenizer st = new StringTokenizer(arydata,"~!~");
						    	 st.nextToken();
						    	 // Only the second "~!~"-split token is used; it holds four
						    	 // '#'-separated fields: user, count, a comma list of keys, and a
						    	 // sites count.
						    	 String mainData = st.nextToken().trim();
						    	 StringTokenizer st1 = new StringTokenizer(mainData,"#");
						    	 String sharngUser = st1.nextToken();
						    	 String sharngUsercnt = st1.nextToken();
						    	 // The set counts each user once even when several lines name
						    	 // them, but each line still adds its own row.
						    	 uniquesharngusers.add(sharngUser);
						    	 
						    	 String users = st1.nextToken();
						    	 String usersNames = "";
						    	 StringTokenizer st2 = new StringTokenizer(users,",");
						    	 
						    	 boolean bstr = true;
						    	 // Each key maps to its friendly name, joined with commas; a key
						    	 // missing from shrLHM appears as "null". Example: for
						    	 // "SharngUsers~!~u#3#a,b#2", usersNames becomes
						    	 // name(a)+","+name(b).
						    	 while(st2.hasMoreTokens()){
						    		 String users1 = st2.nextToken().trim();
						    		 if(bstr == true){
						    			 usersNames =String.valueOf(shrLHM.get(users1));
						    			 bstr = false;
						    		 }else{
						    			 usersNames = usersNames+","+String.valueOf(shrLHM.get(users1));
						    		 }
						    	 }
						    	 
						    	 String sitesCount = st1.nextToken();
						    	 
						    	 // Every category except operations writes an 11-column row in
						    	 // which each category fills its own columns; user rows put the
						    	 // user in column 3, its count in 4, the sites count in 10 and the
						    	 // names in 11.
						    	 String usersData = ""+fldseptr+""+fldseptr+sharngUser+fldseptr+sharngUsercnt+fldseptr+""+fldseptr+""+fldseptr+
						    	 								""+fldseptr+""+fldseptr+""+fldseptr+sitesCount+fldseptr+usersNames;
						    	 // The check runs before the add, so sizes 0 to 10 pass and at
						    	 // most eleven rows are kept.
						    	 if(ushrUsersDD.size() <= 10){
						    		 ushrUsersDD.add(usersData);
						    	 }
						     }
						     
						     
						     if(arydata.startsWith("SharngClientIP")){
						    	 // Here the whole line is split on '#': label, client IP, comma
						    	 // list of keys, count; a missing field throws
						    	 // NoSuchElementException and aborts the run.
						    	 StringTokenizer st = new StringTokenizer(arydata,"#");
						    	 st.nextToken();
						    	 
						    	 String clientIP = st.nextToken().trim();
						    	 String clientIPCount= st.nextToken();
						    	 String clntName = "";
						    	 StringTokenizer st2 = new StringTokenizer(clientIPCount,",");
						    	 boolean bstr = true;
						    	 while(st2.hasMoreTokens()){
						    		 String client = st2.nextToken().trim();
						    		 if(bstr == true){
						    			 clntName =String.valueOf(shrLHM.get(client));
						    			 bstr = false;
						    		 }else{
						    			 clntName = clntName+","+String.valueOf(shrLHM.get(client));
						    		 }
						    	 }
						    	 
						    	 String count = st.nextToken();
						    	 // This counts lines, not distinct IPs, so a repeated IP is
						    	 // counted twice.
						    	 uniqueclntIPCount++;
						    	 
						    	 String data = ""+fldseptr+""+fldseptr+""+fldseptr+clientIP+fldseptr+""+fldseptr+""+fldseptr
						    	 					+""+fldseptr+""+fldseptr+""+fldseptr+count+fldseptr+clntName;
						    	 
						    	 
						    	 if(ushrClientIPDD.size() <= 10){
						    		 ushrClientIPDD.add(data);
						    	 }
						    			    	 						     
						     }
						     
						     
						     if(arydata.startsWith("SharngSites")){
						    	 // Field order is label, site name, URL, comma list of keys,
						    	 // count; the row puts the URL in column 5 and the name in 6.
						    	 StringTokenizer st = new StringTokenizer(arydata,"#");
						    	 st.nextToken();
						    	 
						    	 String sitesName = st.nextToken().trim();
						    	 String sintesUrl = st.nextToken().trim();
						    	 String siteCount = st.nextToken().trim();
						    	 String siteName = "";
						    	StringTokenizer st2 = new StringTokenizer(siteCount,",");

							    boolean bstr = true;
							    	 while(st2.hasMoreTokens()){
							    		 String site = st2.nextToken().trim();
							    		 if(bstr == true){
							    			 siteName =String.valueOf(shrLHM.get(site));
							    			 bstr = false;
							    		 }else{
							    			 siteName = siteName+","+String.valueOf(shrLHM.get(site));
							    		 }
							    	 }
							    	 
						    	 
						    	 String count = st.nextToken().trim();
						    	 uniqueSitesCount++;
						    	 
						    	 String data = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+sintesUrl+fldseptr+sitesName+
						    	 					fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+count+fldseptr+siteName;
						    	 
						    	 if(ushrSitesDD.size() <= 10){
						    		 ushrSitesDD.add(data);
						    	 }
						     }
						     
						     
						     if(arydata.startsWith("Sharngitems")){
						    	 // Field order is label, item name, comma list of keys, count; the
						    	 // item name goes in column 7.
						    	 StringTokenizer st = new StringTokenizer(arydata,"#");
						    	 st.nextToken();
						    	
						    	 String itemName = st.nextToken().trim();
						    	 String itemTypeName = st.nextToken().trim();
						    	 String itemCount = "";
						    	 StringTokenizer st2 = new StringTokenizer(itemTypeName,",");
						    	 boolean bstr = true;
						    	 while(st2.hasMoreTokens()){
						    		 String value = st2.nextToken().trim();
						    		 if(bstr == true){
						    			 itemCount =String.valueOf(shrLHM.get(value));
						    			 bstr = false;
						    		 }else{
						    			 itemCount =itemCount+","+String.valueOf(shrLHM.get(value));
						    		 }
						    	 }
						    	 
						    	
						    	 String count = st.nextToken().trim();
						    	 affctItemsCount++;
						    	 
						    	 String data = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+itemName+fldseptr+""+fldseptr+
						    					""+fldseptr+count+fldseptr+itemCount;
						    	 if(ushrItemsDD.size() <=10){
						    		 ushrItemsDD.add(data);
						    	 }
						    	 
						     }
						     
						    if(arydata.startsWith("SharngDestination")){
						    	 // Same layout as the item lines, with the destination name in
						    	 // column 8.
						    	 StringTokenizer st = new StringTokenizer(arydata,"#");
						    	 st.nextToken();
						    	
						    	 String destName = st.nextToken().trim();
						    	 String destType = st.nextToken().trim();
						    	 String itemCount = "";
						    	 StringTokenizer st2 = new StringTokenizer(destType,",");
						    	 boolean b = true;
						    	 while(st2.hasMoreTokens()){
						    		 String value = st2.nextToken().trim();
						    		 if(b == true){
						    			 itemCount =String.valueOf(shrLHM.get(value));
						    			 b = false;
						    		 }else{
						    			 itemCount =itemCount+","+String.valueOf(shrLHM.get(value));
						    		 }
						    	 }
						    	
						    	 
						    	 String count = st.nextToken().trim();
						    	 destntinsCount++;
						    	 
						    	 String data = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+destName+
						    	 					fldseptr+""+fldseptr+count+fldseptr+itemCount;
						    	 
						    	 if(ushrDestDD.size() <=10){
						    		 ushrDestDD.add(data);
						    	 }
						    	 
						     }
						    
						    
						    
						    if(arydata.startsWith("SharngUserAgent")){
								// Split on the '~' and '!' characters into label, name and
								// version; the version takes column 10, where other rows hold a
								// count, and column 11 is left empty.
								StringTokenizer st = new StringTokenizer(arydata,"~!~");
								st.nextToken();
						    	 
								String name = st.nextToken().trim();
								String ver = st.nextToken().trim();
								usrAgntCount++;
						    	 
								String data = ""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+""+fldseptr+name+
						    	 				fldseptr+ver+fldseptr+"";
								
								if(ushrUsrAgentDD.size() <=10){
									ushrUsrAgentDD.add(data);
								}
						    	 
						    	 
							}
						    
						    
						    
						    
					}
				}
			}
			
			
			// The order of these eight values fixes which measure each one becomes, so adding or
			// moving one shifts every later measure.
			measurelist.add(new Double(operationsCount));
			measurelist.add(new Double(operationsUniqueCount));
			measurelist.add(new Double(uniquesharngusers.size()));
			measurelist.add(new Double(uniqueclntIPCount));
			measurelist.add(new Double(uniqueSitesCount));
			measurelist.add(new Double(affctItemsCount));
			
			measurelist.add(new Double(destntinsCount));
			measurelist.add(new Double(usrAgntCount));

			if(akDataLst == "" ){

		        
			}else {
			// first token is the label, the rest are measure values
			StringTokenizer dasboardInsTok = new StringTokenizer(akDataLst,"~!~");
		        String[] atok = new String[dasboardInsTok.countTokens()];
		        for (int i = 0; dasboardInsTok.hasMoreTokens(); i++) {
		        	atok[i] = dasboardInsTok.nextToken();
		        }
				 // Each value must parse as a double, or the run fails in the catch and no
				 // measures are added.
				 for (int i = 1; i < atok.length; i++) {		
	                    measurelist.add(new Double(atok[i]));
	                }
		        
			}
			
			addNewMeasure(measurelist);
		} catch (Exception e) {
			// Any malformed line or parse failure above lands here, so nothing from this run
			// reaches addNewMeasure, while rows added before the failure stay in the lists.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in SPOSharngActTest");
		}
	}
	
	@Override
	public void freeTest(){
		
		// New lists rather than clear(), so a reference to a list obtained earlier keeps its old
		// rows.
		ushrOpertnDD = new ArrayList();
		ushrUsersDD = new ArrayList();
		ushrClientIPDD = new ArrayList();
		ushrSitesDD = new ArrayList();
		ushrItemsDD = new ArrayList();
		ushrDestDD = new ArrayList();
		ushrUsrAgentDD = new ArrayList();
		
	}
	
	// maps each activity key to its friendly name, from entries of the form x#friendly#key
	private void getFriendlyNames(){
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		// Entries are comma-separated, and each is split on '#' below.
		String value = iniFile.getValue("O365_Activities","Sharing and access request activities");
		StringTokenizer st = new StringTokenizer(value,",");
		while(st.hasMoreTokens()){
			StringTokenizer temStr = new StringTokenizer(st.nextToken(),"#");
			// An entry with fewer than three '#' fields throws NoSuchElementException, which
			// propagates to the catch in computeMeasures; any fields after the third are ignored.
			temStr.nextToken();
			String fridnly = temStr.nextToken();
			String key = temStr.nextToken();
			shrLHM.put(key,fridnly);
		}
	}
	

}
