/*
 * Runs a PowerShell script that lists VM snapshots, groups its output lines by their first field,
 * and for each group reports counts of all, aged and large snapshots. Limits on age, size, number
 * of detail rows and excluded VMs are read once in the constructor. Each run rebuilds three public
 * tables keyed by VM name, holding snapshot rows sorted descending by age or size and cut to the
 * configured count, and freeTest empties them. Agentless mode, an empty OS name or one containing
 * "2008" stop the run.
 */
package unnamed;

import com.egurkha.util.EgSorter;
import com.egurkha.util.EgUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class HvVMSnapshotTest extends HvGuestTest{

	// from vm to multiple lines in a  dd file
	public  Hashtable snapshotsDDHash= new Hashtable();
	/**
	 * Each value is a list of ten-column snapshot rows; this table holds rows above the size limit
	 * and the next one rows above the age limit.
	 */
	public  Hashtable largeSnapshotsDDHash= new Hashtable();
	public  Hashtable agedSnapshotsDDHash= new Hashtable();

	
	private ArrayList excludeVmList = new ArrayList();  
	/**
	 * -1 means no cut, so getShowLists returns every row. It stays -1 for "All", "none", a missing
	 * or a non-numeric Show_top; 0 gives empty lists.
	 */
	public int showDDCount = -1;

	//params input here
	private int ageLimit = 0; // measured in Days
	/**
	 * With the default 0 limits any snapshot at least one day old counts as aged and any above 0
	 * MB counts as large; an unparsable size of -5 is never large.
	 */
	private long sizeLimit = 0; // measured in MB
	protected boolean isDebug = false;
	
	
	public HvVMSnapshotTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String debug  = getValueForParam("isDebug");
		if(debug!= null && debug.trim().length()>0 && (debug.trim().equalsIgnoreCase("true") || debug.trim().equalsIgnoreCase("yes"))){
			isDebug = true;
		}else{
			isDebug = false;
		}

		String ageLimitStr = getValueForParam("Age_limit_in_days");

		// An unparsable value falls back to 0, the same as leaving the parameter out.
		if(ageLimitStr != null && !ageLimitStr.equalsIgnoreCase("none") && ageLimitStr.trim().length() > 0) {
			try{
				ageLimit = Integer.parseInt(ageLimitStr.trim());
				if(isDebug)System.out.println("[HvVMSnapshotTest]........ageLimit: "+ ageLimit);

			}catch(Exception e){
				ageLimit = 0;
			}

		}

		String sizeLimitStr = getValueForParam("Size_limit_in_MB");

		if(sizeLimitStr != null && !sizeLimitStr.equalsIgnoreCase("none") && sizeLimitStr.trim().length() > 0) {
			try{
				sizeLimit = Long.parseLong(sizeLimitStr.trim());

			}catch(Exception e){
				sizeLimit = 0;
			}

		}

		String showTopStr = getValueForParam("Show_top");
		if(showTopStr != null && !showTopStr.equalsIgnoreCase("none") && showTopStr.trim().length()>0) {
			showTopStr = showTopStr.trim();
			if(!showTopStr.equalsIgnoreCase("All")){
				try{
					showDDCount = Integer.parseInt(showTopStr);

				}catch(Exception e){
					showDDCount = -1;
				}
			}

		}

		String excludeVmStr = getValueForParam("exclude_vms");
		// Names are split on commas, lowercased and trimmed before being stored; tokens equal to
		// "none" are dropped.
		if(excludeVmStr != null && excludeVmStr.length() > 0 && !excludeVmStr.equalsIgnoreCase("none")){
			excludeVmList = new ArrayList();

			StringTokenizer st = new StringTokenizer(excludeVmStr, ",");
			int count = st.countTokens();
			if(count > 0){
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					if(token != null && token.length()>0 && !token.equalsIgnoreCase("none")){
						excludeVmList.add(token.toLowerCase().trim());
					}
				}

			}
			
			esx.setExcludeVms(excludeVmList);
		}
		
		
	}

	public void freeTest(){
		snapshotsDDHash= new Hashtable();
		largeSnapshotsDDHash= new Hashtable();
		agedSnapshotsDDHash= new Hashtable();
	}

	public void computeMeasures(Hashtable measureTable) {
		// The tables are rebuilt at the start of every run, so a run that returns early leaves
		// them empty.
		snapshotsDDHash= new Hashtable();
		largeSnapshotsDDHash= new Hashtable();
		agedSnapshotsDDHash= new Hashtable();

		try {
			
			if(meAgentless){
				return ;
			}
			
			String temp = null ;
			WindowsOsHelper windowsOsHelper = new WindowsOsHelper(reportingName,meAgentless);
			String os = windowsOsHelper.setOs();
			if(isDebug)System.out.println("[HvVMSnapshotTest]........osName: "+ os);
			if(os != null && os.trim().length()!=0){
				if(os.indexOf("2008")>-1){
					return ;
				}
			}else{
				return;
			}
			
			
			temp = EgInstallInfo.getInstallDir()+"/lib/HvVMSnapshots.ps1";
			
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
			 temp = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/HvVMSnapshots.ps1";
			}
					

			ArrayList outListAl =	EgUtilities.createInstance().getExecOutputLinesForPSCommand(temp);
			if(isDebug)System.out.println("[HvVMSnapshotTest]........outList: "+ outListAl);  	

			if(outListAl==null||outListAl.size()<2){
				return;
			}

			ArrayList ppidAl = (ArrayList) outListAl.get(0);
			if(ppidAl == null||ppidAl.size()==0){
				return;
			}

			Hashtable snapTable = new Hashtable();
			int size = ppidAl.size();
			String line = null;

			String temp1 = null;
			String key = "";
			
			for(int i=0;i<size; i++){



				line = (String) ppidAl.get(i);
				if(line == null || line.trim().length() == 0){
					continue;
				}
				line = line.trim();	


				   // Lines are grouped by the text before the first ";", so "k1;vmA;..." and
				   // "k1;vmB;..." share the list for "k1"; a line with no ";" is skipped.
				   int ind = line.indexOf(";");
				
				   if(ind >= 0){
					   temp1 = line.substring(0, ind);
					   key = temp1;					   
				   }else{
					   continue;
				   }
				   
				   ArrayList vmAl = (ArrayList) snapTable.get(key);

				if(vmAl==null){
					vmAl = new ArrayList();				
				}
				vmAl.add(line);	
				snapTable.put(key,vmAl);
			}

			if(isDebug)System.out.println("[HvVMSnapshotTest]....snapTable: "+ snapTable);
			Enumeration enum1 = snapTable.keys();
			while(enum1.hasMoreElements()){
				temp1 = (String) enum1.nextElement();
				ArrayList ax1 = 	(ArrayList) snapTable.get(temp1);

				if(ax1 == null || ax1.size() == 0){
					continue;				
				}

				int sizex = ax1.size();
				ArrayList measureList = new ArrayList();
				StringTokenizer st = null;

				String tempvm  = "";
				String id = null;
				String timeofcreation = null;	
				String ischild = null;

				   String  gVMName  = "";
				   String   sName  = "";
				   String   snapshotID = "";
				  
				   
				ArrayList snapshotsDDList = new ArrayList();
				ArrayList largesnapshotsDDList = new ArrayList();
				ArrayList agedsnapshotsDDList = new ArrayList();

				for(int j = 0;j<sizex;j++){
					line = (String) ax1.get(j);

					st = new StringTokenizer(line,";");
					int count = st.countTokens();
					// StringTokenizer merges repeated separators, so a line with an empty field
					// may fall short of eleven tokens and is skipped; tokens past the eleventh are
					// ignored.
					if(count >= 11){
						// first token is the grouping key
						st.nextToken();
						gVMName  = st.nextToken();
						// tempvm ends as the name from the last line in the group that is not
						// excluded; if every line is excluded or too short it stays empty and the
						// group is skipped below.
						if(isVmInExcludeList(gVMName)){
							System.out.println("HvVMSnapshotTest "+reportingName+" vmName  " + gVMName + "\tin exclude list so continue ");
						}else{
							tempvm = gVMName;
						 sName  = st.nextToken();
						 snapshotID = st.nextToken();
						 timeofcreation = st.nextToken();
						 String typex = st.nextToken();
						 String sizeStr = st.nextToken();
						 double sizeMB = -5 ;
						 try{
							 Double dou = Double.valueOf(sizeStr);
							 if(dou != null){
								 sizeMB = dou.doubleValue();
							 }
						 }catch(Exception e){
							 sizeMB = -5;
						 }
						 String description = st.nextToken();	
						 ischild  = st.nextToken();
						 id          = st.nextToken();
						 String name = st.nextToken();
						 long currMilliseconds = System.currentTimeMillis();
						 long inMilliSeconds = convertInstallDate(timeofcreation,"MM/dd/yyyy hh:mm:ss a");
						 long ageinMilliSeconds = currMilliseconds -inMilliSeconds;
						 // Age is in whole days by integer division, so 36 hours gives 1. If the
						 // text does not match the pattern, convertInstallDate returns -1 and the
						 // age is counted from that value.
						 long ageInDays = ageinMilliSeconds/com.eg.EgConfigInfo.msecPerDay;
						 int fff = (int) ageInDays;
						
						 // The column order matters: index 4 is size and index 9 is age, and
						 // getShowLists sorts on 10 or 5.
						 ArrayList ageList = new ArrayList();
						 ageList.add(sName) ;//Snapshotname
						 ageList.add(snapshotID) ;//snpacuid
						 ageList.add(timeofcreation);//creationtime
						 ageList.add(typex);//type
						 ageList.add(new Double(sizeMB)); //size in MB
						 ageList.add(description);//description
						 ageList.add(ischild);//ischild
						 ageList.add(id); //id
						 ageList.add(name); //name
						 ageList.add(new Integer(fff)); //Age in Days
						 snapshotsDDList.add(ageList);
						
						 // The comparison is strict: with ageLimit 7, a snapshot aged exactly 7
						 // days is not counted as aged.
						 if(fff > ageLimit ){
							 agedsnapshotsDDList.add(ageList);
						 }
						 
						 if(sizeMB> sizeLimit){
							 largesnapshotsDDList.add(ageList);
						 }
						}
					}
				}
				
				if(tempvm.length() == 0){
					continue;
				}
				ArrayList showShapshotsDDList = null;
				
				// The full list is stored only when it has rows, while the large and aged tables
				// get an entry for every VM that reaches this point, possibly an empty list.
				if(snapshotsDDList != null && snapshotsDDList.size()>0){
					showShapshotsDDList = getShowLists(snapshotsDDList,10);
					snapshotsDDHash.put(tempvm,showShapshotsDDList);
				}
				
				int large = 0;
				int aged = 0;
				if(largesnapshotsDDList != null ){
					large = largesnapshotsDDList.size();
					showShapshotsDDList = getShowLists(largesnapshotsDDList,5);
					largeSnapshotsDDHash.put(tempvm,showShapshotsDDList);
				}
				
				if(agedsnapshotsDDList != null ){
					aged = agedsnapshotsDDList.size();
					showShapshotsDDList = getShowLists(agedsnapshotsDDList,10);
					agedSnapshotsDDHash.put(tempvm,showShapshotsDDList);
				}
				
				// sizex is the number of lines grouped under the key, counted before the exclusion
				// and token checks.
				measureList.add(new Double(sizex)); //total number of snapshots
				measureList.add(new Double(aged)); //aged snapshots found
				measureList.add(new Double(large)); //large  snapshots found
				
				
				if(isDebug)System.out.println("[HvVMSnapshotTest]....info:measureList: "+tempvm+ ":"+measureList);  	
				addNewMeasure(tempvm, measureList);
			}

		} catch (Exception e) {
			// A failure stops the run, and the tables keep whatever was filled for earlier groups.
			System.out
			.println("[HvVMSnapshotTest] Exception occured while calling the computeMeasures method "
					+ e);
			logToErrorFile("ERROR", "HvVMSnapshotTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}

	}
	
	/**
	 * Parses the text with the given pattern in the US locale and returns epoch milliseconds, or
	 * -1 when parsing fails.
	 */
	private long convertInstallDate(String days,String dateFormat){

		long msec = -1;
		try {
			String d = days.trim();
			Locale locale = Locale.US;
			SimpleDateFormat format = new SimpleDateFormat(dateFormat,locale);
			Date date = format.parse(d);
			msec = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println(e);
		}

		return msec;

	} 
	

	/**
	 * Returns the rows sorted descending by the chosen column. When showDDCount is set and smaller
	 * than the row count, only the first showDDCount rows are returned, so 8 rows with Show_top 3
	 * give the top 3. Null or empty input gives a new empty list.
	 */
	private ArrayList getShowLists(ArrayList metricsAl, int sortStrValue) {

		
        if(metricsAl == null || metricsAl.size() == 0){
        	return new ArrayList();
        }
		
		EgSorter sorter = new EgSorter(metricsAl, 10);
		//Check the sort value to sort the list based on type
		String colType   = "";
		// Callers pass 5 for size and 10 for age.
		if(sortStrValue == 5){
			colType = "Double";
		}else if(sortStrValue == 10){
			colType  = "Integer";
		}
		metricsAl = (ArrayList) sorter.sort(sortStrValue,colType,"desc");

		 
        if(this.showDDCount != -1 && metricsAl != null && metricsAl.size() > showDDCount ){
        	ArrayList tempAl = new ArrayList();
        	// Null rows are skipped here, so the result may hold fewer than showDDCount rows.
        	for(int i = 0; i<showDDCount ; i++){
        		ArrayList temp = (ArrayList) metricsAl.get(i);
        		if(temp != null){
        			tempAl.add(temp);
        		}
        	}
        	return tempAl;
        }else{
        	if(metricsAl == null ){
        		metricsAl = new ArrayList();
        	}
        	return metricsAl;
        }

	}

}
