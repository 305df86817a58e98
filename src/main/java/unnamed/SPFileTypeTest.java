/*
 * Computes file-type measures per category. Extension lists for each category come from
 * eg_tests.ini, and "~"-separated script output lines supply space used and file count per
 * extension. computeMeasures drives the run: it first checks the fetch_farm_measures parameter and
 * a one-time central-admin test, then reloads the grouping whenever the ini file's formatted
 * modification time changes. measureList and getMeasures turn the shared maps into space, file
 * count and percentage for each category, while DD gathers per-category detail lines sorted by
 * count. OverAll and DD are rebuilt on each run and by freeTest.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SPFileTypeTest extends SPContentBase{
	
	StringTokenizer st;
	/**
	 * Maps each extension seen in the output to a two-element list of Doubles: space used, then
	 * file count.
	 */
	HashMap OverAll = null;
	/**
	 * Maps each category name to a map of extension to description text; getGrouping replaces it
	 * whole.
	 */
	HashMap OverAllCategory = null;
	/**
	 * Maps each category name to the sorted detail lines built by sortByValues during measureList.
	 */
	HashMap DD = null;

	/**
	 * These are the ini keys read by getGrouping. measureList stops one entry short of the end, so
	 * the ignore-list key is skipped, leaving 25 categories and 75 values.
	 */
	String []block={"Text_Files", "Data_Files", "Audio_Files", "Video_Files", "3D_Image_Files","Raster_Image_Files", "Vector_Image_Files", "Page_Layout_Files", "Spreadsheet_Files", "Database_Files", "Executable_Files", "Game_Files", "CAD_Files", "GIS_Files", "Web_Files", "Plugin_Files", "Font_Files", "System_Files", "Settings_Files", "Encoded_Files", "Compressed_Files", "Disk_Image_Files", "Developer_Files", "Backup_Files", "Misc_Files","FilesToBIgnored"};
	ArrayList FileIgnored = null;
	/**
	 * isRunCA makes checkCentralAdmin run once per instance, and isCentralAdmin keeps that first
	 * answer for every later run.
	 */
	private boolean isRunCA = false;
	private boolean isCentralAdmin = false;
	String fetch_farm_measure = null;
	/**
	 * Holds the last seen modification time of eg_tests.ini as text. Null forces a grouping load
	 * on the first run.
	 */
	String initialModifiedTime = null;

	public SPFileTypeTest(String[] args){	
		super(args);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		initialModifiedTime = null;
		// Read only here, so the gating rule in computeMeasures is fixed for the life of this
		// instance.
		fetch_farm_measure = getValueForParam("fetch_farm_measures");

	}
	/**
	 * Expects the exec helper to return two lists, output lines then error lines; any other shape
	 * leaves isCentralAdmin false. The flag becomes true only when an output line exactly equals
	 * the COMPUTERNAME environment value.
	 */
	private void checkCentralAdmin(){

		String scriptPath = EgInstallInfo.getInstallDir()+"/lib/CheckIfCentralAdmin.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled)
			scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";

		String command = "";
		command = runAs+" "+"\"-file " + scriptPath + "\"";
		ArrayList centalAdminList = egUtil.getExecOutputLinesFromeGRunas(command);
		if(centalAdminList != null && centalAdminList.size() == 2){
			ArrayList errorList = (ArrayList)centalAdminList.get(1);
			if(errorList != null && errorList.size() > 0)
				logToErrorFile("Error: while checking is Central Admin", entity, errorList.toString());
			
			ArrayList actualOutputList = (ArrayList)centalAdminList.get(0);
			String ipAddress = System.getenv("COMPUTERNAME");
			if(actualOutputList.contains(ipAddress))
				isCentralAdmin = true;
		}
	}
	
	/**
	 * Each category value is a comma list of "ext|description" pairs from the
	 * Sharepoint2010_server section. A missing value gives an empty category map rather than null.
	 */
	public void getGrouping()
	{	
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/"+"eg_tests.ini");
        String idstr = "Sharepoint2010_server";

		OverAllCategory = new HashMap();

		for(int i=0;block.length>i;i++)
		{	
			String key = block[i],ExtensionList = iniFile.getValue(idstr, key);
			String []tokens = myTokens(ExtensionList, ",");
			if(tokens == null)
				tokens = new String[0];
			// Only FilesToBIgnored reaches the else branch. Its tokens are kept as plain strings
			// for the ignore list instead of being parsed as pairs.
			if(!key.equals("FilesToBIgnored"))
				OverAllCategory.put(key, getExtentionTypes(tokens));	
			else if(key.equals("FilesToBIgnored"))
				FileIgnored = new ArrayList(Arrays.asList(tokens));
		}
	}

	@SuppressWarnings("unchecked") 
	public void computeMeasures(Hashtable result){
		// Both maps are replaced before the early returns, so a skipped run leaves them empty
		// rather than holding old results.
		OverAll = new HashMap();
		DD = new HashMap();		
		if(meAgentless)
			return;
		// An absent fetch_farm_measures parameter is treated like any other value.
		if("false".equalsIgnoreCase(fetch_farm_measure))
			return;
		if(isRunCA == false){
			checkCentralAdmin();
			isRunCA = true;
		}
		// With ifCentralAdmin, only the central admin machine goes on. Any value other than false
		// or ifCentralAdmin goes on on every machine.
		if(isCentralAdmin == false && "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))
			return;
		
		try{
			File iniFile_tests = new File(EgInstallInfo.getInstallDir()+"/agent/config/"+"eg_tests.ini");
			// The time is compared as formatted text with one-second resolution, and the grouping
			// reloads only when that text changes.
			String tempModificationTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a").format(new Date(iniFile_tests.lastModified()));

			if(initialModifiedTime == null){
				initialModifiedTime = tempModificationTime;
				getGrouping();
			}else{
				if(initialModifiedTime.equalsIgnoreCase(tempModificationTime) == false){
					initialModifiedTime = tempModificationTime;
					getGrouping();
				}
			}

			double TotalSpaceUsed = 0;
			ArrayList SPFileTypeList = getResult("SPFileTypeTest");	
			if (SPFileTypeList== null || SPFileTypeList.size()==0 ){
				logToErrorFile("ERROR",entity,"no output from powershell script- please check credentials and other inputs like domain");
				return;
			}
			for(int i=0; SPFileTypeList.size()>i; i++)
			{
				String outputstr = (SPFileTypeList.get(i)).toString().trim();
				String []outputarr = myTokens(outputstr, "~");
				// A four-field line holds the extension at index 1, space at 2 and count at 3.
				// Example: "x~abc~12.5~4" stores abc -> [12.5, 4.0]. A later line for the same
				// extension overwrites it.
				if(outputarr.length == 4)
				{		
					String filename= outputarr[1].trim();
					double spaceused = Double.parseDouble((outputarr[2].trim())),filecnt  = Double.parseDouble((outputarr[3].trim()));
					// FileIgnored is set only by getGrouping. If the ini has no FilesToBIgnored
					// value, the list is empty.
					if(!FileIgnored.contains(filename))
					{
						ArrayList AddRecord = new ArrayList();
						AddRecord.add(new Double(spaceused));
						AddRecord.add(new Double(filecnt));
						OverAll.put(filename, AddRecord);
					}	
				}
				else
				{
					// A two-field line sets the total only when its label is FileSizeMB. Any other
					// two-field line resets TotalSpaceUsed to 0, so the last such line wins.
					if(outputarr.length == 2)
					{
						String temp = outputarr[0].trim();
						TotalSpaceUsed = temp.equalsIgnoreCase("FileSizeMB") ? Double.parseDouble(outputarr[1].trim()):0;
					}
				}
			}
			// end of for loop

			addNewMeasure(measureList(block, OverAllCategory, OverAll, TotalSpaceUsed, DD));
		}catch (Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in SPFileTypeTest");
		}
	}

	/**
	 * Returns three values per category in block order: space, file count and percentage.
	 */
	public ArrayList measureList(String []block,HashMap OverAllCategory,HashMap OverAll,double TotalSpaceUsed,HashMap DD)
	{	
		ArrayList ml = new ArrayList(),mdetail ;
		for(int i=0;block.length-1>i;i++)
		{	
			String key = block[i];
			mdetail = getMeasures(key, (HashMap)OverAllCategory.get(key), OverAll, TotalSpaceUsed,DD);
			ml.addAll(mdetail);
		}
		return ml;
	}
	/**
	 * Sums only those extensions of the category that appear in OverAll, keeping one detail key
	 * per extension with its count.
	 */
	public ArrayList getMeasures(String key,HashMap OverAllCategory,HashMap OverAll,double TotalSpaceUsed,HashMap DD)
	{
		double TotalSpaceForOneCategory=0,TotalFilesForOneCategory=0,FileSpacePercentage=0;
		HashMap MeasureForDD = new HashMap(); ArrayList list = new ArrayList();
		if(OverAllCategory != null && OverAllCategory.size() >= 0)
		{	
			Iterator it1 = OverAllCategory.keySet().iterator();
			while(it1.hasNext())
			{
				double SpaceUsedFile = 0,FileCount = 0;
				String TempNumberOfRecords = "";
				String NameFile = it1.next().toString();
				if(OverAll.containsKey(NameFile))
				{	
					SpaceUsedFile = (Double)((ArrayList)OverAll.get(NameFile)).get(0);
					FileCount = (Double)((ArrayList)OverAll.get(NameFile)).get(1);
					// Example: extension abc with description Label, 12.5 space and 4 files gives
					// the key "abc~!~Label~!~12.5~!~" mapped to 4.0.
					TempNumberOfRecords = NameFile+"~!~"+OverAllCategory.get(NameFile)+"~!~"+SpaceUsedFile+"~!~"; 
					MeasureForDD.put(TempNumberOfRecords, new Double(FileCount));
					TotalSpaceForOneCategory = TotalSpaceForOneCategory + SpaceUsedFile; 
					TotalFilesForOneCategory = TotalFilesForOneCategory + FileCount;
				}
			}
		}
		// -5 marks a category with no space. The file count also becomes -5 when it is zero, and
		// the percentage falls to -5 unless the total and the file count are both positive.
		TotalSpaceForOneCategory = TotalSpaceForOneCategory > 0 ? TotalSpaceForOneCategory : -5; 
		TotalFilesForOneCategory = TotalFilesForOneCategory > 0 ? TotalFilesForOneCategory :TotalSpaceForOneCategory == -5 ? -5 : 0; 
		// The percentage divides the category's file total by TotalSpaceUsed: 50 files against 200
		// gives 25.0.
		FileSpacePercentage =  TotalSpaceUsed > 0 && TotalFilesForOneCategory > 0 ? roundTo((TotalFilesForOneCategory/TotalSpaceUsed)*100, 2) : TotalSpaceForOneCategory == -5 ? -5 : 0; 
		DD.put(key, sortByValues(MeasureForDD,TotalFilesForOneCategory));
		list.add(new Double(roundTo(TotalSpaceForOneCategory,2)));
		list.add(new Double(roundTo(TotalFilesForOneCategory,2)));
		list.add(new Double(roundTo(FileSpacePercentage,2)));
		return list;
	}
	
	/**
	 * Sorts entries by count, highest first, and appends each count and its share of value to the
	 * key: count 4 with value 10 appends "4.0~!~40.0".
	 */
	public ArrayList sortByValues(HashMap map,double value) 
	{ 
		ArrayList al = null; 
		if(map != null && map.size() >= 0)
		{	
			List list = new LinkedList(map.entrySet());
			//Defined Custom Comparator here
			Collections.sort(list, new Comparator() 
			{ 
				public int compare(Object o1, Object o2) 
				{ return ((Comparable) ((Map.Entry) (o2)).getValue()) .compareTo(((Map.Entry) (o1)).getValue()); } }
			);
			al = new ArrayList();
			Iterator it = list.iterator(); 
			while (it.hasNext()) 
			{ 
				Map.Entry entry = (Map.Entry)it.next();
				String key = entry.getKey().toString();
				double ans = (Double)entry.getValue();
				double FileSpacePercentage = roundTo((ans/value)*100, 2);
				String ansAl = ans+"~!~"+FileSpacePercentage;
				al.add(key+ansAl);
			}
		}
		return al;
	}       

	/**
	 * Returns null when the input or the delimiter is null or empty. Tokens are trimmed,
	 * whitespace-only tokens become a single space, and StringTokenizer yields no empty tokens
	 * between adjacent delimiters.
	 */
	public String[] myTokens(String inputStr,String token)
	{
		String arr[]=null;
		if(inputStr!=null && inputStr.length()>0 && token!=null && token.length()>0)
		{
			st=new StringTokenizer(inputStr,token);
			int noOfTokns=st.countTokens();
			arr=new String[noOfTokns];
			for(int i=0;i<noOfTokns;i++)
			{
				arr[i]=st.nextToken().trim();
				if(arr[i].equals("") || arr[i]==null || arr[i].trim().length()==0)
				{
					arr[i]=" ";
				}
			}
		}
		return arr;
	}

	public HashMap getExtentionTypes(String []arr)
	{
		HashMap hashExtList = new HashMap();
		for(int i=0;arr.length>i;i++)
		{
			String []Tem = myTokens(arr[i].toString(),"|");
			// Entries that do not split into exactly two parts on "|" are dropped.
			if(Tem.length == 2)
			hashExtList.put(Tem[0], Tem[1]);
		}
		return hashExtList;
	}
	
	/**
	 * Scales by 10^l, rounds with Math.round, then scales back: 33.3333 with l=2 becomes 3333.33,
	 * then 3333, then 33.33.
	 */
	public double roundTo(double value, int l) {
        if (l < 0) 
            throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, l);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    } 
	
	/**
	 * Clears only the last run's results; the grouping and the central-admin state are kept.
	 */
	public void freeTest(){
		OverAll = new HashMap();
		DD = new HashMap();
	}
}
