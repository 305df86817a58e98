/*
 * Turns this test's raw activity lines into eight computed folder-activity counts, followed by any
 * counts carried on a summary line, and collects up to eleven detail rows per category.
 * computeMeasures first reloads an id-to-name map from the agent's eg_tests.ini. It then checks
 * each line against every prefix, and each matching parser updates a counter and builds a
 * separator-joined row in one of seven ArrayList fields. computeMeasures only appends to those
 * lists, so earlier rows remain until freeTest swaps in empty ones.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class SPOFolderActTest extends SPOActvtyOperationsBase {
	
	/**
	 * Filled by getFriendlyNames on every computeMeasures call and never cleared, so an id removed
	 * from the ini file keeps its old name for the life of this object.
	 */
	private LinkedHashMap folderNames = new LinkedHashMap();
	
	/**
	 * Starts empty, so the constructor always replaces it with the agent's first DD separator;
	 * every row below joins its fields with it.
	 */
	private String separator = new String("");
	
	EgUtilities egUtil = EgUtilities.createInstance();
	
	/**
	 * ufldrOpertnDD holds two-field rows of name and count; the other lists hold 11-field rows in
	 * a shared layout where each category fills its own columns plus some of the last three.
	 */
	ArrayList ufldrOpertnDD = new ArrayList();
	ArrayList ufldrUsersDD  = new ArrayList();
	ArrayList ufldrClientIPDD = new ArrayList();
	ArrayList ufldrSitesDD = new ArrayList();
	ArrayList ufldrItemsDD = new ArrayList();
	ArrayList ufldrDestDD = new ArrayList();
	ArrayList ufldrUsrAgentDD = new ArrayList();
	
	public SPOFolderActTest(String[] args){
		super(args);
		
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		needAgentlessDD = true;
		
		if(separator.length() == 0)
			separator = new EgTesterInfo("agent").getDDSeparator1();
	}
	
	@Override
	public void computeMeasures(Hashtable varTable) {
		
		try {
			
			// Reloading the map before parsing makes every lookup below see the current ini
			// contents.
			getFriendlyNames();
			ArrayList values = new ArrayList();
			ArrayList actResult = getActResult("SPOFolderActTest");
			String countInfo="";
			int iOperationsCount=0;
			int iUniqFolderOps =0; 
			int iFoldersClientIpUsed=0; 
			int iFoldersSitesUsed=0;
			int iFoldersFilesUsed=0;
			int iFoldersDestUsed=0;
			int iFoldersUsrAgentUsed=0;
			
			HashSet<String> uniqUsersCount = new HashSet<String>();
			
			
			// A null or empty result skips parsing, but the eight counters are still added as
			// zeros and addNewMeasure still runs.
			if(actResult!=null &&  actResult.size()>0){
				for (int i=0;i<actResult.size();i++) {
					
					String dynamicInfo = (actResult.get(i)).toString().trim();
					
					if(dynamicInfo != null && dynamicInfo != ""){
						
						// If several count lines arrive, the last one wins.
						if(dynamicInfo.startsWith("Folder Operations Count")){
							
							countInfo = dynamicInfo;
						}
						if(dynamicInfo.startsWith("FolderOpeartion")){
							
							// format is FolderOpeartion~!~FolderName~!~OperationsCount
							StringTokenizer st = new StringTokenizer(dynamicInfo,"~!~");
							// StringTokenizer treats each of '~' and '!' as its own delimiter and
							// skips empty tokens, so fields must not contain either character. For
							// example, "FolderOpeartion~!~F1~!~4" yields FolderOpeartion, F1 and
							// 4.
							String strFoldrOpInfo= st.nextToken();
							String foldrName = st.nextToken().trim();
							String operationsCount = st.nextToken().trim();
							
							// With F1 mapped to Docs, that example adds 4 to the operation total,
							// 1 to the line count, and the row Docs+separator+4. A non-numeric
							// count throws and drops the whole run's measures.
							iOperationsCount = iOperationsCount + Integer.parseInt(operationsCount);
							iUniqFolderOps = iUniqFolderOps + 1;
							
							// An id missing from folderNames gives the text "null" here, as in the
							// list-building loops below.
							String data = folderNames.get(foldrName)+separator+operationsCount;
							ufldrOpertnDD.add(data);
						}
						// FolderUserAgent lines do not match here, because the character after
						// FolderUser differs.
						if(dynamicInfo.startsWith("FolderUsers")){
							
							StringTokenizer st = new StringTokenizer(dynamicInfo,"~!~");
							String strFolderUsers= st.nextToken();
							String strFolders = st.nextToken().trim();
							
							String strFolderCreDate = "";
							String strUniqUsers = "";
							String strUserIDList = "";
							
							// The '#' parts are a key kept in uniqUsersCount, a users value, a
							// comma list of ids and a trailing info field. As a result, the third
							// measure counts distinct keys, not lines.
							StringTokenizer st1 = new StringTokenizer(strFolders,"#");
							strFolderCreDate = st1.nextToken();
							uniqUsersCount.add(strFolderCreDate);
							
							strUniqUsers = st1.nextToken();
							strUserIDList = st1.nextToken();
							
							String strListWithNames = "";
							
							// ids are replaced by their friendly names
							StringTokenizer st2 = new StringTokenizer(strUserIDList,",");
							// notFirst starts true and marks the first id: the first name starts
							// the string, and later ones follow a comma, so ids "a, b" become
							// "NameA,NameB".
							boolean notFirst = true;
							while (st2.hasMoreTokens())
					        {
								String uID = st2.nextToken().trim();
								if(!notFirst)
								{
									strListWithNames = strListWithNames + "," +String.valueOf(folderNames.get(uID));
								}
								else
								{
									notFirst = false;
									strListWithNames = String.valueOf(folderNames.get(uID));
								}
							}		
							
							String strFullInfo = st1.nextToken();
							
							// Fills columns 3, 4, 10 and 11 of the 11-column row; the rest stay
							// empty.
							String data = ""+separator+""+separator+strFolderCreDate+separator+strUniqUsers+separator+""+separator+""+separator+""+separator+""+separator+""+separator+strFullInfo+separator+strListWithNames;
							
							// The check still allows an add when size is 10, so at most 11 rows
							// are kept; the counters are not capped.
							if (ufldrUsersDD.size()<=10)
							{
								ufldrUsersDD.add(data);
							}
						}
						if(dynamicInfo.startsWith("FolderClientIP")){
							
							// Parts are the prefix, the client IP, a comma list of ids, and a
							// fourth field that is read only after the id loop.
							StringTokenizer st = new StringTokenizer(dynamicInfo,"#");
							String strFolderIPInfo = st.nextToken();
							String strClientIP = st.nextToken().trim();
							String strEverything = st.nextToken();
							String strDatesVisits = "";
							
							String strOperation = "";
							
							StringTokenizer st2 = new StringTokenizer(strEverything,",");
							boolean notFirst = true;
							while (st2.hasMoreTokens())
					        {
								String uID = st2.nextToken().trim();
								if(!notFirst)
								{
									strOperation = strOperation + "," +String.valueOf(folderNames.get(uID));
								}
								else
								{
									notFirst = false;
									strOperation = String.valueOf(folderNames.get(uID));
								}
							}
							strDatesVisits = st.nextToken();
							// Counts every client-IP line, including those beyond the 11 stored
							// rows.
							iFoldersClientIpUsed++;
							String data = ""+separator+""+separator+""+separator+strClientIP+separator+""+separator+""+separator+""+separator+""+separator+""+separator+strDatesVisits+separator+strOperation;
							
							if (ufldrClientIPDD.size()<=10)
							{
								ufldrClientIPDD.add(data);
							}
						}
						if(dynamicInfo.startsWith("FolderSites")){
							
							// Parts are the prefix, the site, a value placed in column 5, a comma
							// list of ids, and an info field for column 10.
							StringTokenizer st = new StringTokenizer(dynamicInfo,"#");
							String strFolderSitesInfo = st.nextToken();
							String strSiteName = st.nextToken().trim();
							String strFolderCreDate = st.nextToken().trim();
							String strUniqUsers = st.nextToken().trim();
							String strUniqUsersLst = "";
							
							StringTokenizer st2 = new StringTokenizer(strUniqUsers,",");
							boolean notFirst = true;
							while (st2.hasMoreTokens())
					        {
								String uID = st2.nextToken().trim();
								if(!notFirst)
								{
									strUniqUsersLst = strUniqUsersLst + "," +String.valueOf(folderNames.get(uID));
								}
								else
								{
									notFirst = false;
									strUniqUsersLst = String.valueOf(folderNames.get(uID));
								}
							}
							
							
							String strFullInfo = st.nextToken().trim();
							iFoldersSitesUsed++;
							
							String data = ""+separator+""+separator+""+separator+""+separator+strFolderCreDate+separator+strSiteName+separator+""+separator+""+separator+""+separator+strFullInfo+separator+strUniqUsersLst;
							
							if (ufldrSitesDD.size()<=10)
							{
								ufldrSitesDD.add(data);
							}
						}
						if(dynamicInfo.startsWith("Folderitems")){
							
							// The third part is the id list turned into names for column 11, while
							// the fourth is kept as raw text in column 10.
							StringTokenizer st = new StringTokenizer(dynamicInfo,"#");
							String strFolderTypeInfo = st.nextToken();
							String strExtInfo = st.nextToken().trim();
							String strFullInfo  = st.nextToken().trim(); 
							String strTypeLst = "";
							String strTypeIDLst = "";
							StringTokenizer st2 = new StringTokenizer(strFullInfo,",");
							boolean notFirst = true;
							while (st2.hasMoreTokens())
					        {
								String uID = st2.nextToken().trim();
								if(!notFirst)
								{
									strTypeLst = strTypeLst + "," +String.valueOf(folderNames.get(uID));
								}
								else
								{
									notFirst = false;
									strTypeLst = String.valueOf(folderNames.get(uID));
								}
							}
							strTypeIDLst = st.nextToken().trim();
							iFoldersFilesUsed++;
							
							String data = ""+separator+""+separator+""+separator+""+separator+""+separator+""+separator+strExtInfo+separator+""+separator+""+separator+strTypeIDLst+separator+strTypeLst;
							
							if (ufldrItemsDD.size()<=10)
							{
								ufldrItemsDD.add(data);
							}
						}
						if(dynamicInfo.startsWith("FolderDestination")){
							
							// Same shape as the item lines, with the destination value going to
							// column 8.
							StringTokenizer st = new StringTokenizer(dynamicInfo,"#");
							String strDestCntInfo = st.nextToken();
							String strDestInfo = st.nextToken().trim();
							String strFullInfo  = st.nextToken().trim(); 
							String strDestLst = "";
							String strDestIDLst = "";
							StringTokenizer st2 = new StringTokenizer(strFullInfo,",");
							boolean notFirst = true;
							while (st2.hasMoreTokens())
					        {
								String uID = st2.nextToken().trim();
								if(!notFirst)
								{
									strDestLst = strDestLst + "," +String.valueOf(folderNames.get(uID));
								}
								else
								{
									notFirst = false;
									strDestLst = String.valueOf(folderNames.get(uID));
								}
							}
							strDestIDLst = st.nextToken().trim();
							iFoldersDestUsed++;
							
							String data = ""+separator+""+separator+""+separator+""+separator+""+separator+""+separator+""+separator+strDestInfo+separator+""+separator+strDestIDLst+separator+strDestLst;
							
							if (ufldrDestDD.size()<=10)
							{
								ufldrDestDD.add(data);
							}
						}
						if(dynamicInfo.startsWith("FolderUserAgent")){
							
							// Unlike the other row builders, this one does no name lookup: both
							// values are stored as received in columns 9 and 10, and the last
							// column stays empty.
							StringTokenizer st = new StringTokenizer(dynamicInfo,"~!~");
							String strUsrAgntInfo = st.nextToken();
							String strUsrAgntLst = st.nextToken().trim();
							String strUsrAgntIDLst  = st.nextToken().trim(); 
							iFoldersUsrAgentUsed++;
							
							String data = ""+separator+""+separator+""+separator+""+separator+""+separator+""+separator+""+separator+""+separator+strUsrAgntLst+separator+strUsrAgntIDLst+separator+"";
							
							if (ufldrUsrAgentDD.size()<=10)
							{
								ufldrUsrAgentDD.add(data);
							}
						}
					}
					
				
				}
			}
			// The measure order is fixed by these adds: total operations, operation lines,
			// distinct user keys, then the client-IP, site, item, destination and user-agent line
			// counts.
			values.add(new Double(iOperationsCount));
			values.add(new Double(iUniqFolderOps));
			values.add(new Double(uniqUsersCount.size()));
			values.add(new Double(iFoldersClientIpUsed));
			values.add(new Double(iFoldersSitesUsed));
			values.add(new Double(iFoldersFilesUsed));
			values.add(new Double(iFoldersDestUsed));
			values.add(new Double(iFoldersUsrAgentUsed));
	    
			// the remaining counts follow the leading label of the count line
			if(!countInfo.equals("")){
				// For example, "Folder Operations Count~!~5~!~7" gives the label, 5 and 7, so 5.0
				// and 7.0 follow the eight values. A non-numeric token throws before any measure
				// is added.
				StringTokenizer st = new StringTokenizer(countInfo,"~!~");
				String counts[] = new String[st.countTokens()];
	
				int counter = 0;
				while(st.hasMoreTokens()){
					counts[counter] = st.nextToken();
					counter++;
				}
	
				for(int i=1; i<counts.length; i++)
					values.add(new Double(counts[i]));
			}
			// Reached only if every line parsed; any exception above skips this call, so one
			// malformed line drops all measures for the run.
			addNewMeasure(values);
	    } catch (Exception e) {
	      e.printStackTrace();
	      logToErrorFile("ERROR",this.entity, "Error Occured in SPOFolderActTest");
	    }
	}

	@Override
	public void freeTest(){
		// New lists are assigned rather than cleared, so any list already handed out keeps its
		// rows.
		ufldrOpertnDD = new ArrayList();
		ufldrUsersDD  = new ArrayList();
		ufldrClientIPDD = new ArrayList();
		ufldrSitesDD = new ArrayList();
		ufldrItemsDD = new ArrayList();
		ufldrDestDD = new ArrayList();
		ufldrUsrAgentDD = new ArrayList();
	}
	
	// maps activity ids to their friendly names from eg_tests.ini
	private void getFriendlyNames(){
		
		  // The Folder activities value holds comma-separated entries, each with three '#' parts.
		  IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		  
		  String places = ini.getValue("O365_Activities", "Folder activities");
		  
		  // If the value is null, this constructor throws NullPointerException, which the catch in
		  // computeMeasures absorbs, so no measures are added.
		  StringTokenizer tok = new StringTokenizer(places,",");
		  
		  while(tok.hasMoreTokens()){
			
			StringTokenizer dtok = new StringTokenizer(tok.nextToken(),"#");
			String key = dtok.nextToken();
			String name = dtok.nextToken();
			String value = dtok.nextToken();
			
			// The third part is the key and the second the name; the first only advances the
			// tokenizer. For example, "x#Docs#F1" maps F1 to Docs, and a later entry with the same
			// id replaces the earlier name.
			folderNames.put(value,name);
		  }
		  
	}
}
