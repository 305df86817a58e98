/*
 * Runs a license-reporting script, either locally or on a remote host, and parses its Summary and
 * Users lines. Each key pack row becomes a measure, and optional per-product totals are added.
 * computeMeasures fills the shared tables keyPackHash, keyPackIdToCalTypeIdHash, ddCalTypeHash and
 * totalLicenseHash, and through setUsersAndDeviceInfo also ddUsersHash. The detail-report class
 * reads these tables afterwards by measure key. Users lines wait until every Summary line is
 * parsed, because matching them depends on keyPackIdToCalTypeIdHash. freeTest swaps in empty
 * tables between runs.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TSLicenseUtilTest extends GenericTest
{
	/**
	 * Code-to-text tables for the status, key pack type and cal type columns. A key pack type or
	 * status code that is not found stays as the raw code, while an unknown cal type is stored as
	 * an empty string.
	 */
	private static final Hashtable licenseStatusHash = new Hashtable();
	private static final Hashtable keyPackTypeHash = new Hashtable();
	private static final Hashtable calTypeHash = new Hashtable();
	
	static{
		keyPackTypeHash.put("0", "Unknown");
		keyPackTypeHash.put("1", "Retail");
		keyPackTypeHash.put("2", "Volume");
		keyPackTypeHash.put("3", "Concurent");
		keyPackTypeHash.put("4", "Temporary");
		keyPackTypeHash.put("5", "Open");
		keyPackTypeHash.put("6", "Built-in");
		keyPackTypeHash.put("8", "Built-in OverUsed");
		
		licenseStatusHash.put("0", "Unknown");
		licenseStatusHash.put("1", "Temporary");
		licenseStatusHash.put("2", "Active");
		licenseStatusHash.put("3", "Upgrade");
		licenseStatusHash.put("4", "Revoked");
		licenseStatusHash.put("5", "Pending");
		
		// Codes 0 and 3 both map to Per Device, which matches setUsersAndDeviceInfo picking the
		// per-device column for those two cal type values.
		calTypeHash.put("0", "Per Device");
		calTypeHash.put("1", "Per User");
		calTypeHash.put("2", "Not Valid");
		calTypeHash.put("3", "Per Device");
	}
	
	/**
	 * keyPackId, (List of user detail lists)
	 */
	public Hashtable ddUsersHash = new Hashtable();
	public Hashtable ddDevicesHash = new Hashtable();
	/**
	 * DataSetKeyPackId , keyPackId, keyPackType
	 */
	public Hashtable keyPackHash = new Hashtable();
	
	/**
	 * DataSetKeyPackId_Total, total, extra, used
	 */
	public Hashtable totalLicenseHash = new Hashtable();
	
	/**
	 * keyPackId - calType, keyPackType
	 */
	public Hashtable keyPackIdToCalTypeIdHash = new Hashtable();
	/**
	 * DataSetKeyPackId: keyPackType, cal type, ddExtra
	 */
	public Hashtable ddCalTypeHash = new Hashtable();
	/**
	 * Whether totals per product are reported.
	 */
	public boolean reportTotal = true;
	
	/**
	 * reports only the total at the top level of the dataset
	 */
	public boolean reportOnlyTotal = false;
	
	/**
	 * skip per-user CALs
	 */
	public boolean ignoreUserCals = false;
	
	public boolean ignoreTempLicenses = false;
	
	/**
	 * Passed to the script as its only argument: 1 when Show_users_and_devices_in_dd is yes or
	 * true, otherwise 0.
	 */
	private int scriptArgs = 0;
	
	/**
	 * Counts calls on the remote path, and the script's presence is checked only when it is 0. The
	 * counter wraps at 24, so the check runs on calls 1, 25, 49 and so on.
	 */
	private int scriptCheckCount = 0;
	private int maxScriptCheckCount = 24;//how often the remote script's presence is rechecked
	
	public TSLicenseUtilTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		// Each flag is true only for yes or true in any case. A missing parameter sets it false,
		// so the field defaults above are always overwritten here.
		String param = getValueForParam("Report_total");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))){
			reportTotal = true;
		}else{
			reportTotal = false;
		}
		
		param = getValueForParam("Report_only_total");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))){
			reportOnlyTotal = true;
		}else{
			reportOnlyTotal = false;
		}
		
		param = getValueForParam("Ignore_per_user_cals");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))){
			ignoreUserCals = true;
		}else{
			ignoreUserCals = false;
		}
		
		param = getValueForParam("Ignore_temporary_licenses");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))){
			ignoreTempLicenses = true;
		}else{
			ignoreTempLicenses = false;
		}
		
		param = getValueForParam("Show_users_and_devices_in_dd");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))){
			scriptArgs = 1;
		}else{
			scriptArgs = 0;
		}

	}
	
	/*
	 * Resets the cached license tables.
	 */
	@Override
	public void freeTest(){
		// Assigns new tables rather than clearing the old ones, so a reference taken before this
		// call keeps the old contents.
		ddUsersHash = new Hashtable();
		ddDevicesHash = new Hashtable();
		ddCalTypeHash = new Hashtable();
		keyPackHash = new Hashtable();
		totalLicenseHash = new Hashtable();
		keyPackIdToCalTypeIdHash = new Hashtable();
	}
	
	
	/**
	 * Runs TSLicensesUtil.vbs and parses its output.
	 * 
	 * Summary lines:
	 * Summary: DataSetKeyPackId, calType, total, used, extra, keyPackType, keyPackId, ddExtra
	 * 
	 * Users lines are collected and handed to setUsersAndDeviceInfo.
	 * 
	 * keyPackId, (List of user detail lists)
	 * ddUsersHash;
	 * 
	 * DataSetKeyPackId , keyPackId, keyPackType
	 * keyPackHash
	 * 
	 * keyPackId, CalTypeId, keyPackType
	 * keyPackIdToCalTypeIdHash
	 * 
	 * DataSetKeyPackId: keyPackType, Cal Type, ddExtra
	 * ddCalTypeHash
	 * 
	 * DataSetKeyPackId_Total, total, extra, used
	 * totalLicenseHash
	 */	
	@Override
	public void computeMeasures(Hashtable hashtable)
    {
		ArrayList rawResults = new ArrayList();
		ArrayList list = new ArrayList();
		double dCount = 0.0;
        double dUsedCount = 0.0;
        double dAvail = 0.0;
        
        EgUtilities util = null;
        // Agent mode runs the script locally through cscript. Agentless mode runs it only when
        // isPerfmon is set; otherwise rawResults stays empty and the size check below returns.
        if(!meAgentless){
        	util = EgUtilities.createInstance(); 
			String command = EgInstallInfo.getInstallDir() + "/lib/TSLicensesUtil.vbs " + scriptArgs;
	        rawResults = util.getExecOutputLines("cscript.exe //Nologo " + command);
        }else{
    		if(isPerfmon){
    			checkNbt();
    			// Without an nbtName no remote command can be sent, so the run ends with no
    			// measures.
    			if(nbtName == null || nbtName.length() == 0){
    				return;
    			}
    			XCmdGeneric xcmdGen = new XCmdGeneric(nbtName);
    			
    			if(scriptCheckCount == 0){
					boolean fileFound = xcmdGen.checkForExeOnRemote("TSLicensesUtil.vbs");
					if(!fileFound){
						xcmdGen.copyExeToRemote(EgInstallInfo.getInstallDir()+ "/lib/" + "TSLicensesUtil.vbs");
					}
				}
				scriptCheckCount++;
				if(scriptCheckCount >= maxScriptCheckCount){
					scriptCheckCount = 0;
				}
				
				String command = "cscript.exe //Nologo " + EgMainAgent.strCScriptOptionalParamters +" " + 
					EgInstallInfo.getXCmdRemoteDirectory() + "TSLicensesUtil.vbs "+scriptArgs;
				rawResults = xcmdGen.executeRemoteCommand(command);
    		}
        }

        // Only the first element, the list of output lines, is parsed. A result with fewer than
        // two elements ends the run.
        if(rawResults == null || rawResults.size() < 2){
        	return;
        }
        
        ArrayList summaryList = (ArrayList)rawResults.get(0);
        if(summaryList == null || summaryList.size() == 0)
        	return;
        
        ArrayList usersList = new ArrayList();
        
        for(int i = 0; i < summaryList.size(); i++){
        	String line = (String)summaryList.get(i);
        	if(line == null || line.trim().length() == 0)
        		continue;
        	
        	line = line.trim();
        	
        	// Summary lines become measures right away, while Users lines are only collected and
        	// handled after the loop.
        	if(line.startsWith("Summary:")){
        		ArrayList lineItems = myTokenizer(line,",");
        		// Needs eight fields in the order DataSetKeyPackId, calType, total, used, extra,
        		// keyPackType, keyPackId, ddExtra; shorter lines are dropped.
        		if(lineItems == null  || lineItems.size() < 8)
		        	continue;
        		
        		String productName = (String)lineItems.get(0);
		        String calType = (String)lineItems.get(1);
		        String total = (String)lineItems.get(2);
		        String used = (String)lineItems.get(3);
		        String extra = (String)lineItems.get(4);
		        String keyPackType = (String)lineItems.get(5);
		        String keyPackId = (String)lineItems.get(6);
		        String ddExtra = (String)lineItems.get(7);
        		
		        if(productName == null || productName.trim().length() == 0 ||
		        	calType == null || calType.trim().length() == 0 ||
		        	keyPackId == null || keyPackId.trim().length() == 0)
		        	continue;
		        
		        // The first field must contain a colon, and the text after it is the product name,
		        // e.g. "Summary: P" becomes "P".
		        int keyIndex = productName.indexOf(":");
		        if(keyIndex < 0){
		        	continue;
		        }
		        
		        if(ignoreTempLicenses && keyPackId.equalsIgnoreCase("4")){
		        	System.out.println(reportingName + " [TSLicensesUtil] " + calType + " has a temporay license so continue");
		        	continue;
		        }
		        
		        // With ignoreUserCals set, rows whose cal type is "1" are dropped; calTypeHash
		        // names that code Per User.
		        if(ignoreUserCals && calType.equalsIgnoreCase("1")){
		        	System.out.println(reportingName + " [TSLicensesUtil] " + calType + " has a user per cal license so continue");
		        	continue;
		        }
		        
		        productName = productName.substring(keyIndex+1).trim();
		        // The total key is built before the key pack type is appended, so rows of
		        // different types for one product add into the same "P_Total" entry.
		        String totalKey = productName + "_Total";
		        // A known type code is replaced by its name; e.g. product P, type "2" and id "5"
		        // give the key "P_Volume_KeyPackId_5". An unknown code leaves keyPackType as the
		        // raw code and the name unchanged.
		        if(keyPackTypeHash.containsKey(keyPackType)){
		        	keyPackType = (String)keyPackTypeHash.get(keyPackType);
		        	productName = productName + "_" + keyPackType;
		        }
		        String key = productName + "_KeyPackId_" + keyPackId;
		        ArrayList keyPackData = new ArrayList();
		        keyPackData.add(keyPackId);
		        keyPackData.add(keyPackType);
		        // Issued_license_dd looks up this key to find the key pack id and type for its
		        // users.
		        keyPackHash.put(key, keyPackData);
		        
		        double usedPerc = 0.0;
		        double overNumber = 0.0;
		        double overPerc = 0.0;
		        
		        double dCalType = EgLangInfo.getDoubleValue(calType.trim());
		        double dTotal = EgLangInfo.getDoubleValue(total.trim());
		        double dExtra = EgLangInfo.getDoubleValue(extra.trim());
		        double dUsed = EgLangInfo.getDoubleValue(used.trim());
		        
		        ArrayList calTypeList = new ArrayList();
		        calTypeList.add(new Double(dCalType));
		        calTypeList.add(keyPackType);
		        // A later row with the same keyPackId overwrites this entry. setUsersAndDeviceInfo
		        // reads it to pick the per-user or per-device column.
		        keyPackIdToCalTypeIdHash.put(keyPackId, calTypeList);
		        
		        
		        // A -1 total becomes -2. A -1 extra becomes -2 and also turns a 0 total into -2. A
		        // -2 total then reports a used percentage of -5.
		        if(dTotal == -1.0){
		        	dTotal = -2.0;
		        }
		        
		        if(dExtra == -1.0){
		        	dExtra = -2.0;
		        	if(dTotal == 0.0)
		        		dTotal = -2.0;
		        }
		        
		        if(dTotal == -2.0){
		        	usedPerc = -5.0;
		        }else if(dTotal > 0.0 && dUsed >= 0.0){
		        	usedPerc = (dUsed/dTotal) * 100.0;
		        	if(usedPerc > 100.0)
		        		overPerc = usedPerc - 100.0;
		        	
		        	if(dUsed > dTotal){
		        		overNumber = dUsed - dTotal;
		        	}
		        }else if(dTotal == 0.0 && dUsed > 0.0){
		        	//we are way over our limit
		        	usedPerc = 100.0;
		        	// With total 0 and used 3, the row reports 100% used, 100% over and 3 over.
		        	overPerc = 100.0;
		        	overNumber = dUsed;
		        }
		        
		        if(reportTotal){
		        	double dataSetTotal = 0.0;
		        	double dataSetExtra = 0.0;
		        	double dataSetUsed = 0.0;
		        	// A first row with a -2 total or extra seeds the entry with -5 for both. A
		        	// later positive amount replaces a -5 instead of adding to it.
		        	if(dTotal == -2.0 || dExtra == -2.0){
		        		dataSetTotal = -5.0;
		        		dataSetExtra = -5.0;
		        	}
		        	
		        	// If the first row has total -2, the entry stores [-5, -5, 0]. A second row
		        	// with total 10, extra 0 and used 4 then gives [10, -5, 4]. Used is only added
		        	// from rows whose own total is positive.
		        	if(totalLicenseHash.containsKey(totalKey)){
		        		ArrayList tempList = (ArrayList)totalLicenseHash.get(totalKey);
		        		double totalTotal = 0.0;
		        		double totalExtra = 0.0;
		        		double totalUsed = 0.0;
		        		
		        		if(tempList != null && tempList.size() >= 3){
		        			totalTotal = ((Double)tempList.get(0)).doubleValue();
		        			totalExtra = ((Double)tempList.get(1)).doubleValue();
		        			totalUsed = ((Double)tempList.get(2)).doubleValue();
		        		} 
		        		
		        		if(dTotal > 0.0){
		        			if(totalTotal == -5.0)
		        				totalTotal = 0.0;
		        			totalTotal += dTotal;
		        		}
		        		       		
		        		if(dExtra > 0.0){
		        			if(totalExtra == -5.0)
		        				totalExtra = 0.0;
		        			totalExtra += dExtra;
		        		}
		        		if(dTotal > 0.0 && dUsed > 0.0){
		        			totalUsed += dUsed;
		        		}
		        		
		        		ArrayList list1 = new ArrayList();
		        		list1.add(new Double(totalTotal));
		        		list1.add(new Double(totalExtra));
		        		list1.add(new Double(totalUsed));
		        		totalLicenseHash.put(totalKey, list1);
		     
		        	}else{
		        		if(dTotal > 0.0){
		        			dataSetTotal = dTotal;
		        		}
		        		if(dExtra > 0.0){
		        			dataSetExtra = dExtra;
		        		}
		        		if(dTotal > 0.0 && dUsed > 0.0){
		        			dataSetUsed = dUsed;
		        		}
		        		ArrayList list1 = new ArrayList();
		        		list1.add(new Double(dataSetTotal));
		        		list1.add(new Double(dataSetExtra));
		        		list1.add(new Double(dataSetUsed));
		        		totalLicenseHash.put(totalKey, list1);
		        	}
		        	// With reportOnlyTotal set, the row still feeds the totals and the key tables,
		        	// but it gets no measure of its own and no ddCalTypeHash entry.
		        	if(reportOnlyTotal)
		        		continue;
		        }
		        
		        
		        // Measure order is cal type, total, extra, used and used %. Over number and over %
		        // follow only when measureCount exceeds 5.
		        ArrayList dataSetList = new ArrayList();
		        
		        dataSetList.add(new Double(dCalType));
		        dataSetList.add(new Double(dTotal));
		        dataSetList.add(new Double(dExtra));
		        dataSetList.add(new Double(dUsed));
		        dataSetList.add(new Double(usedPerc));
				        
		        if(measureCount > 5){
		        	dataSetList.add(new Double(overNumber));
					dataSetList.add(new Double(overPerc));
		        }
		        
		        addNewMeasure(key, dataSetList);
		        
		        String calTypeToStore = "";
		        if(calTypeHash.containsKey(calType)){
		        	calTypeToStore = (String)calTypeHash.get(calType);
		        }
		        
		        ArrayList ddList = new ArrayList();
		        ddList.add(keyPackType);
		        ddList.add(calTypeToStore);
		        ddList.add(ddExtra);
		        // Cal_type_dd reads this entry by the measure key as [key pack type, cal type
		        // name, ddExtra].
		        ddCalTypeHash.put(key, ddList);
		        
        	}else if (line.startsWith("Users:")){
	        	usersList.add(line);
	        }
        	
        }
        
        // Runs after the loop, so every keyPackIdToCalTypeIdHash entry from this output exists
        // when users are matched to key packs.
        setUsersAndDeviceInfo(usersList);
        
        // Each product total becomes a measure under its "_Total" key, with cal type -5. The
        // percentage rules match the rows but have no -2 case, so a total still at -5 reports 0%
        // used and no overage.
        Enumeration totalEnum = totalLicenseHash.keys();
        while(totalEnum.hasMoreElements()){
        	String totalKey = (String)totalEnum.nextElement();
        	
        	if(totalKey == null || totalKey.trim().length() == 0)
				continue;
        	
        	totalKey = totalKey.trim();
        	
        	ArrayList valueList = (ArrayList)totalLicenseHash.get(totalKey);
        	
        	if(valueList == null && valueList.size() < 3)
        		continue;
        	
        	double dTotal = ((Double)valueList.get(0)).doubleValue();
        	double dExtra = ((Double)valueList.get(1)).doubleValue();
        	double dUsed = ((Double)valueList.get(2)).doubleValue();
        	double usedPerc = 0.0;
	        double overNumber = 0.0;
	        double overPerc = 0.0;
	        
	        if(dTotal > 0.0 && dUsed >= 0.0){
	        	usedPerc = (dUsed/dTotal) * 100.0;
	        	if(usedPerc > 100.0)
	        		overPerc = usedPerc - 100.0;
	        	
	        	if(dUsed > dTotal){
	        		overNumber = dUsed - dTotal;
	        	}
	        }else if(dTotal == 0.0 && dUsed > 0.0){
	        	//we are way over our limit
	        	usedPerc = 100.0;
	        	overPerc = 100.0;
	        	overNumber = dUsed;
	        }
	        
	        ArrayList dataSetList = new ArrayList();
	        
	        dataSetList.add(new Double(-5.0)); //cal type - does not apply to totals
	        dataSetList.add(new Double(dTotal));
	        dataSetList.add(new Double(dExtra));
	        dataSetList.add(new Double(dUsed));
	        dataSetList.add(new Double(usedPerc));
			        
	        if(measureCount > 5){
	        	dataSetList.add(new Double(overNumber));
				dataSetList.add(new Double(overPerc));
	        }
	        addNewMeasure(totalKey, dataSetList);
	        
        }
       
        
    }
	
	/**
	 * Turns each Users line into an eight-item detail list and appends it to ddUsersHash under its
	 * keyPackId, so one key pack gathers users from many lines.
	 */
	private void setUsersAndDeviceInfo(ArrayList usersList){
		if(usersList == null || usersList.size()==0)
			return;
        
        
        for(int i = 0; i < usersList.size(); i++){
        	String line = (String)usersList.get(i);
        	if(line == null)
        		continue;
        	
        	line = line.trim();
        	
        	ArrayList itemList = myTokenizer(line,",");

        	// Fields by position are user, keyPackId, per-user value, per-device value, status
        	// code, two pass-through fields, and product.
        	if(itemList == null || itemList.size() < 8)
        		continue;
        	
        	String keyPackId = (String)itemList.get(1);
        	String user = (String)itemList.get(0);
        	String perUser = (String)itemList.get(2);
        	String perDevice = (String)itemList.get(3);
        	String NA1 = (String)itemList.get(4);
        	String NA2 = (String)itemList.get(5);
        	String NA3 = (String)itemList.get(6);
        	String product = (String)itemList.get(7);
        	String licStatus = NA1;
        	
        	// Keeps the text after the first colon, e.g. "Users:u1" becomes "u1"; a colon at index
        	// 0 is left in place.
        	int keyIndex = user.indexOf(":");
	        if(keyIndex > 0){
	        	user = user.substring(keyIndex+1);
	        }
	        
	        if(licenseStatusHash.containsKey(licStatus)){
	        	licStatus = (String)licenseStatusHash.get(licStatus);
	        }
	        
	        String calType = "";
	        double dCalType = 0.0;
	        
	        // With no match from the Summary pass, the cal type stays 0, so the per-device value
	        // is used and the type string is empty. Index 1 holds the stored key pack type string.
	        ArrayList calTypeList = (ArrayList)keyPackIdToCalTypeIdHash.get(keyPackId);
	        if(calTypeList != null && calTypeList.size() == 2){
	        	dCalType = ((Double)calTypeList.get(0)).doubleValue();
	        	calType = (String)calTypeList.get(1);
	        }
	        
	        // Layout read by Issued_license_dd is [keyPackId, user, product, cal value, two
	        // pass-through fields, status, key pack type].
	        ArrayList userList = new ArrayList();
	        userList.add(keyPackId); //databasekey
	        userList.add(user);
	        userList.add(product);
	        if(dCalType == 0 || dCalType == 3){
	        	userList.add(perDevice);
	        }else{
	        	userList.add(perUser);
	        }
	        userList.add(NA2);
	        userList.add(NA3);
	        userList.add(licStatus);
	        userList.add(calType);

	        
	        ArrayList list = (ArrayList)ddUsersHash.get(keyPackId);
	        if(list == null){
	        	list = new ArrayList();
	        }
	        list.add(userList);
	        ddUsersHash.put(keyPackId, list);
        }
	}
	
	   /**
	    * Splits a line on the delimiter and trims each item.
	    * @param lineToTokenize
	    * @param delimiter
	    * @return list
	    */
	   private ArrayList myTokenizer(String lineToTokenize, String delimiter){
	        if(lineToTokenize == null || lineToTokenize.length() == 0)
	            return new ArrayList();
	        
	        ArrayList list = new ArrayList();
	        
	        int start = 0;
	        int end = 0;
	        
	        String item = null;
	        
	        end = lineToTokenize.indexOf(delimiter);
	        // Each pass takes the text up to the next delimiter and trims it, so "a, b,,c" gives
	        // a, b, an empty item, then c.
	        while(end >= 0){
	            item = lineToTokenize.substring(start,end);
	            list.add(item.trim());
	            
	            start = end + delimiter.length();
	            end = lineToTokenize.indexOf(delimiter, start);
	        }
	        
	        // The remainder is always added, so a trailing delimiter yields a final empty item and
	        // a line without delimiters yields one item.
	        item = lineToTokenize.substring(start);
	        list.add(item.trim());
	       
	        return list;
	    }
	
	/**
	 * Runs one measurement pass with the command-line arguments and an empty parameter table.
	 */
	public static void main(String[] args) {
		TSLicenseUtilTest test = new TSLicenseUtilTest(args);
		test.computeMeasures(new Hashtable());
	}
	
}
