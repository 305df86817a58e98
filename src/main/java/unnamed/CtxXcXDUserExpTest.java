/*
 * Collects per-user measures for a monitored component from the latest "+Total" row of each host
 * in a database table, and reports them either as one value per measure or as one row per info.
 * computeMeasures loads the measure list and units once through EgAggregateHelper, then calls
 * process. process builds the SQL with getAggregateMeasurementValues, has the helper run it,
 * divides some columns by the workload column, filters the rows and groups the values by column
 * and session key. It then calls the aggregation methods (min, max, sum, avg, avg_sum) by
 * reflection through processData. Those methods scale results with processFactors and, when
 * needToStoreMeasuresForDD is set, record them in getMeasuresForDD, which computeMeasures later
 * copies into ddVector.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

	/**
	 * The fields and methods used here but not declared (entity, measurePeriod, testDateAndTime,
	 * dateInfo, reportingName, portNo, addNewMeasure, round, getValueForParam and the test flags)
	 * are inherited from EgSmartTest.
	 */
	public class CtxXcXDUserExpTest extends EgSmartTest{
	
	
	long periodMultiplier = 1; //whenever query time range calculated, multiplies by period with this
	/**
	 * Passed to every aggregation method as dataFlag. When true, each column and function pair
	 * reduces to one Double; when false it reduces to a table keyed by the '+'-prefixed info.
	 */
	public boolean aggregateInfos= false;
	/**
	 * Each entry is a colon-separated string with at least three tokens: a column name, an
	 * aggregation method name called by reflection, and a scaling spec for processFactors. For
	 * example "CPU:avg:none#1" selects column a.CPU and calls avg with spec "none#1".
	 */
	public Vector measureList= null;
	public Vector testList = null;
	/**
	 * Infos listed here (the text after '+' in the INFO field) are skipped when process reads
	 * result rows.
	 */
	public Vector _info=new Vector();

	public Hashtable completeList=new Hashtable();
	/**
	 * Filled by fillHashForDD_1 and fillHashForDD_2 as column to function to instance, and read
	 * back in computeMeasures. It is reset only by freeTest, so values from earlier cycles stay
	 * until then.
	 */
	public Hashtable getMeasuresForDD = new Hashtable();
	/**
	 * Receives, for each measure, the instance table found under its column and function in
	 * getMeasuresForDD. It holds references to those same tables, not copies.
	 */
	public Vector ddVector = new Vector();
	/**
	 * Name of the table queried by getAggregateMeasurementValues, taken from the helper's
	 * "AssociatedTest" entry.
	 */
	public String testName = null;
	public boolean needToStoreMeasuresForDD = false;
	/**
	 * Maps a column name to a unit string that process passes as the last argument of each
	 * aggregation method. avg and avg_sum round their results up when that string is "Number".
	 */
	public Hashtable measureUnitHt = new Hashtable();
	public String username = "";
	public String password = "";
	public String domainName = "";
	/**
	 * Counts calls to computeMeasures; the machine list is fetched again only when it is 0. With
	 * maxCheckCount 6 the fetch runs on calls 1, 7, 13 and so on.
	 */
	private int checkCount = 0;
	private int maxCheckCount = 6;
	/**
	 * Maps the first field of each script output line to a list of [userName, domain] lists. It
	 * stays null until a fetch runs with a non-empty username.
	 */
	private Hashtable serverOSMachinesHash = null; 
    EgAggregateHelper aggHelper = new EgAggregateHelper();

	/**
	 * Replaces the data-driven collections with new empty ones, so the next cycle starts without
	 * earlier values. Tables already handed out through ddVector are not changed.
	 */
	public void freeTest(){
		ddVector = new Vector();
		getMeasuresForDD =new Hashtable();
	}

	/**
	 * Reads the Username, Password and Domain parameters. A value of "Null" or "None" (any case,
	 * after trimming) keeps the empty-string default, and any other value is stored untrimmed.
	 */
	public  CtxXcXDUserExpTest(String testLine[]) {
			super(testLine);
			this.fixedTestPeriod= true;
			this.isNewDynamicInfoTest= true;
			this.isSplAggregateTest=true;
			String name = this.getValueForParam("Username");
			if (name != null && !name.trim().equalsIgnoreCase("Null") && !name.trim().equalsIgnoreCase("None"))
				this.username = name;
			name = this.getValueForParam("Password");
			if (name != null && !name.trim().equalsIgnoreCase("Null") && !name.trim().equalsIgnoreCase("None"))
				this.password = name;			
			name = this.getValueForParam("Domain");
			if (name != null && !name.trim().equalsIgnoreCase("Null") && !name.trim().equalsIgnoreCase("None"))
				this.domainName = name;			
		}
	
	/**
	 * Runs one collection cycle. It refreshes the machine list when due, loads the measure
	 * metadata if needed, gets the aggregated table from process and emits rows through
	 * addNewMeasure. Each malformed or missing piece ends the cycle with addNewMeasure(null).
	 */
	public void computeMeasures(Hashtable systemsParameters)	{
		// getServerOSMachines never returns null, so the early return fires only while no fetch
		// has succeeded, which happens when the username is empty. checkCount is not advanced in
		// that case, so the next call tries again.
		if (checkCount == 0) {
			if (this.username != null && this.username.length() > 0)
				this.serverOSMachinesHash = getServerOSMachines();
			if (this.serverOSMachinesHash == null) {
				System.out.println("No server operating system machines found");
				return;
			}
		}

		// The increment and reset make the fetch repeat every maxCheckCount calls. Between fetches
		// the cached serverOSMachinesHash is reused.
		checkCount ++;
		if (checkCount >= maxCheckCount)
			checkCount = 0;
		// Metadata is requested only while measureList is still null. If the helper returns
		// nothing usable, the request is repeated on the next call.
		if (this.measureList == null) {
			Hashtable tempHash = new Hashtable();
			tempHash.put("MethodName","databaseColumnsForMainTest");
			tempHash.put("TestName",this.entity);
			Hashtable mainTestData = this.aggHelper.getDataForMainTest(tempHash);
			if (mainTestData!= null) {
				if (mainTestData.containsKey("MeasureList")) {
					// This local shadows the field. The helper's vector is copied into a new field
					// vector rather than kept.
					Vector measureList = (Vector)mainTestData.get("MeasureList");
					if (measureList != null && !measureList.isEmpty()) {
						this.measureList = new Vector();
						this.measureList.addAll(measureList);
					}
				}
				if (mainTestData.containsKey("MeasureUnit")) {
					Hashtable measureUnit = (Hashtable)mainTestData.get("MeasureUnit");
					if (measureUnit != null && !measureUnit.isEmpty()) {
						this.measureUnitHt =  new Hashtable();
						this.measureUnitHt.putAll(measureUnit);
					}
				}
				if (mainTestData.containsKey("AssociatedTest")) {
					this.testName = (String)mainTestData.get("AssociatedTest");
				}
			}
		}
		
		// Without measures, process would have no columns to select, so the cycle ends without
		// reporting anything.
		if (this.measureList == null || this.measureList.isEmpty()) {
			System.out.println("No measures found for test " +this.entity);
			return;
		}
		Hashtable completeHash = new Hashtable();
		Hashtable measureHash = null;
		measureHash = new Hashtable();
		// The literal "NULL" makes process build its filter keys without an agent-type suffix. It
		// also keeps the loop below away from the "#~#~#"-prefixed branches.
		String agentTypeName = "NULL";
		measureHash = process(this.entity,this.reportingName +":"+this.portNo,agentTypeName);
		if (measureHash != null) {
			// completeHash therefore holds at most one entry, so the loop below runs at most once.
			completeHash.put(agentTypeName, measureHash);
		}
		
		ArrayList measureValues = null;
		Set completeSet = completeHash.keySet();
		Iterator agentTypeNameItr = completeSet.iterator();
		String aggTypeName = null;
		while(agentTypeNameItr.hasNext())	 {
			aggTypeName = (String)agentTypeNameItr.next();
			measureHash = (Hashtable)completeHash.get(aggTypeName);
			// Aggregate mode: each measure contributes the Double stored under its column and
			// function. Values are added in measureList order into a single row with no info name.
			if (aggregateInfos){
				measureValues = new ArrayList();
				for ( int index=0; index < this.measureList.size();index++){
					double errorCode=-1;
					String measureName = (String)this.measureList.get(index);
					if (measureName == null){
						addNewMeasure(null);
						return;
					}
					StringTokenizer mTok = new StringTokenizer(measureName,":");
					if (mTok.countTokens() < 3){	
						addNewMeasure(null);
						return;
					}else {
						if (measureHash != null && measureHash.size() != 0){
							// process returns column to {function to value}, so the first token
							// picks the column table and the second picks the function's result.
							Hashtable  targetHash = (Hashtable)measureHash.get(mTok.nextToken());
							if (targetHash != null){	
								measureValues.add((Double)targetHash.get(mTok.nextToken()));
							}
						}else{
							addNewMeasure(null);
							return;
						}
					}
				}
				// aggTypeName is always "NULL" here, so this branch emits the plain row.
				if (aggTypeName != null && !aggTypeName.equalsIgnoreCase("NULL") && aggTypeName.length() != 0 ){
					addNewMeasure(aggTypeName+"#~#~#" ,measureValues);
				}else{
					addNewMeasure(measureValues);
				}
			}else{
				// Per-info mode: the first measure's table decides which infos become rows. Every
				// other measure is looked up by the same info key.
				String info1 = null;
				Hashtable keyListHash = null;
				Hashtable infoHash = null;
				ArrayList infoList= null;
				if (this.measureList == null || this.measureList.size() == 0){
					addNewMeasure(null);
					return;
			
				}
				double errorCode =-1;
				String measureName = (String)this.measureList.get(0);
				if (measureName == null){
						addNewMeasure(null);
						return;
				}

				StringTokenizer mTok = new StringTokenizer(measureName,":");
				if (mTok.countTokens() < 3){	
					addNewMeasure(null);
					return;
				}else {
					if (measureHash== null)	{
						addNewMeasure(null);
						return;
					}else{
						// keyListHash maps function names to per-info tables for this column.
						// infoHash below is the table for the first measure's function.
						keyListHash = (Hashtable)measureHash.get(mTok.nextToken());
					}
			
					if (keyListHash == null){
						addNewMeasure(null);
						return;
					}
					infoHash = (Hashtable)keyListHash.get(mTok.nextToken());
					if (infoHash == null){
						addNewMeasure(null);
						return;
					}
				}
		
				// Keys are the '+'-prefixed info strings produced by the aggregation methods, for
				// example "+Total".
				Set infoSet = infoHash.keySet();
				Iterator infoItr = infoSet.iterator();
		
				while(infoItr.hasNext())	
				{
					measureValues = new ArrayList();
					info1 = (String)infoItr.next();
			
					infoList = (ArrayList)infoHash.get(info1);
					// A malformed or unknown measure adds -5 and stops filling this row. The row
					// then has fewer values than measureList has entries.
					for ( int index=0; index < this.measureList.size();index++){
						measureName = (String)this.measureList.get(index);
						if (measureName == null)
						{	measureValues.add(new Double(-5.0));
							break;
						}

						mTok = new StringTokenizer(measureName,":");
						if (mTok.countTokens() < 3)
						{	measureValues.add(new Double(-5.0));
								break;
						}
						else
						{
							keyListHash = (Hashtable)measureHash.get(mTok.nextToken());
					
							if (keyListHash == null)
							{	measureValues.add(new Double(-5.0));
								break;
							}
							Hashtable instanceHash = (Hashtable)keyListHash.get(mTok.nextToken());
							if (instanceHash == null)
							{	measureValues.add(new Double(-5.0));
								break;
							}
							ArrayList toBeAdded = null;
							// Only the first element of each per-info list is reported. The
							// aggregation methods store one combined value there.
							toBeAdded = (ArrayList)instanceHash.get(info1);
					
							if (toBeAdded != null)
							{
								toBeAdded = (ArrayList)instanceHash.get(info1);
								measureValues.add((Double)toBeAdded.get(0));
							}
							else
								{ measureValues.add(new Double(-5.0)); }
						}
					}
					// set info here
					if (info1.startsWith("+") || info1.indexOf("+") >= 0){
						String infoName = info1.substring(info1.indexOf("+") + 1);
						if (infoName != null && infoName.length() > 0)
							info1 = infoName;
					}
					if (aggTypeName != null && !aggTypeName.equalsIgnoreCase("NULL") && aggTypeName.length() != 0 ){
						if (info1.length() >= 1 && !info1.equals("+"))
							addNewMeasure(aggTypeName+"#~#~#"+info1 ,measureValues);
						else
							addNewMeasure(aggTypeName+"#~#~#" ,measureValues);
					}else{
						if (info1.length() >= 1 && !info1.equals("+"))
							addNewMeasure(info1 ,measureValues);
						else
							addNewMeasure(measureValues);
					}

				}// while loop ends here
			}//end of else of by aggregateinfo()


			// Copies, for each measure, the instance table stored under
			// getMeasuresForDD[column][function]. Despite the variable names, hName holds the
			// column token and portNum holds the function token.
			if (needToStoreMeasuresForDD){
				String hName =null;
				String portNum = null;
				Hashtable portHash= null;
				Hashtable siteHash= null;
				for ( int index=0; index < this.measureList.size();index++){
					String measureName = (String)this.measureList.get(index);
					StringTokenizer mTok = new StringTokenizer(measureName,":");
					hName = mTok.nextToken();
					portNum =mTok.nextToken();
					if ( getMeasuresForDD != null && getMeasuresForDD.size() > 0){
						 portHash = (Hashtable)getMeasuresForDD.get(hName);
						 if (portHash != null && portHash.size() > 0) {
							// If the function key is absent, siteHash is null and a null element
							// is still added to ddVector.
							siteHash = (Hashtable)portHash.get(portNum);
							ddVector.add(siteHash);
						 }
					}
				}
			}
		} //while loop ends here

	}

	/**
		Collects the aggregated values of every measure of this test, keyed by measure.
	**/
	public final Hashtable
		process(String analyzerClassName, String component, String agentTypeName){
		// Fetches the latest "+Total" rows for every component, normalises them, and groups the
		// values by column and session key. It then runs each requested aggregation method per
		// column and returns column to {function to result}. It returns null when the query vector
		// or the helper's result is unusable.
		Object aggSpecsObj = null;
		Hashtable retTable=new Hashtable();
		Boolean aggregateInfoFlag = new Boolean(this.aggregateInfos);
		int methodIndex = 1;
		Hashtable instanceHash=new Hashtable();
		Hashtable measureHash = new Hashtable();
		Object splHashtableObj = null;
		List measuresToProcess = this.measureList;
		List componentLst = new ArrayList();
		List nickList = new ArrayList();
		ArrayList nickNameList = new ArrayList();
		Hashtable dgInfo = new Hashtable();
		// The helper gets a copy of the machine map: new outer lists, but the same inner [user,
		// domain] lists.
		if (this.serverOSMachinesHash != null && !this.serverOSMachinesHash.isEmpty()) {
			Set keySet = this.serverOSMachinesHash.keySet();
			Iterator iterator = keySet.iterator();
			while(iterator.hasNext()) {
				String nickname = (String) iterator.next();
				ArrayList objList = (ArrayList) this.serverOSMachinesHash.get(nickname);
				ArrayList newObjList = new ArrayList();
				for(int i = 0; i < objList.size(); i++)
					newObjList.add((ArrayList) objList.get(i));
				dgInfo.put(nickname, newObjList);
			}
		}
		boolean isPRT = false;
		Hashtable tempHash = new Hashtable();
		tempHash.put("MethodName","componentsOfIpsOrHostnames");
		tempHash.put("entity",this.entity);
		tempHash.put("DeliveryGroupsInfo",dgInfo);
		// The helper answers with the component strings, whether the test is port-relevant, and
		// (read later) a map from node name to a replacement INFO value.
		Hashtable mainTestData = aggHelper.getDataForMainTest(tempHash);
		if (mainTestData != null && mainTestData.containsKey("Components")) {
			componentLst = (ArrayList)mainTestData.get("Components");
			isPRT = ((Boolean)mainTestData.get("IsPortRelevantTest")).booleanValue();
		}
		// Each component string starts with the host. The host alone goes into nickList for the
		// SQL IN clause, and a matching key goes into nickNameList for filtering rows. For
		// "hostA:1494", a non-port test stores "hostA:NULL:NULL" and a port test stores
		// "hostA:1494".
		for(int i =0; i < componentLst.size(); i++) {
			String tempStr = (String) componentLst.get(i);
			StringTokenizer tokens = new StringTokenizer(tempStr,":");
			String newHostName = tokens.nextToken();
			nickList.add(newHostName);
			if (!isPRT) {
				if (agentTypeName == null || agentTypeName.equalsIgnoreCase("NULL") || agentTypeName.length() <= 0)
					nickNameList.add(newHostName+":NULL:NULL");
				else 
					nickNameList.add(newHostName+":NULL:NULL:"+agentTypeName);
			} else {
				if (agentTypeName == null || agentTypeName.equalsIgnoreCase("NULL") || agentTypeName.length() <= 0)
					nickNameList.add(tempStr);
				else 
					nickNameList.add(tempStr+":"+agentTypeName);
			}
		}
		// listForMultipleCall maps each column to its function names joined by '#'. instanceTable
		// maps each column to {function to scaling spec}. measureHash gets one empty bucket per
		// column.
		Hashtable listForMultipleCall = new Hashtable();
		Hashtable instanceTable = new Hashtable();
		String COLUMN_LIST = "";
		List infoLst = new ArrayList();
		Hashtable resultSetTable = null;
		Hashtable tempTable = null;
		String tempKey = null;
		LinkedList records = null;
		String key = null;
		String values = null;
		Hashtable measureInfo = null;
		if (nickList != null && nickList.size() > 0) {
			// Every entry must have at least three colon tokens; otherwise nextToken throws, and
			// this loop is outside the try. For example, "CPU:avg:none#1" and "CPU:max:none#1"
			// give listForMultipleCall {CPU="avg#max"}, instanceTable {CPU={avg=none#1,
			// max=none#1}} and COLUMN_LIST "a.CPU".
			for (int index=0; index < measuresToProcess.size(); index++) {
				String measureName = (String) measuresToProcess.get(index);
				StringTokenizer stkz = new StringTokenizer(measureName,":");
				String aggType = stkz.nextToken();
				String info = stkz.nextToken();
				String fcnName = stkz.nextToken();
				if (listForMultipleCall.containsKey(aggType)) {
					String tempStr = (String) listForMultipleCall.get(aggType);
	
					tempStr = tempStr+"#"+info;
					Hashtable tempTableIn = (Hashtable) instanceTable.get(aggType);
					listForMultipleCall.put(aggType,tempStr);
					tempTableIn.put(info,fcnName);
					instanceTable.put(aggType,tempTableIn);
				} else {
					listForMultipleCall.put(aggType,info);
					measureHash.put(aggType,new Hashtable());
					Hashtable instanceFcnList = new Hashtable();
					instanceFcnList.put(info,fcnName);
					instanceTable.put(aggType,instanceFcnList);
					infoLst.add(aggType);
					COLUMN_LIST = COLUMN_LIST +"a."+aggType+",";
				}
			}
			if (infoLst.size() > 0)
				infoLst.size();
			// Removes the trailing comma so the column list can follow "a.INFO," in the SELECT
			// clause.
			if (COLUMN_LIST.indexOf(",") > -1)
				COLUMN_LIST = COLUMN_LIST.substring(0,COLUMN_LIST.length()-1);
	
			String objStr = null;
			try {
				// The returned vector must hold exactly the SQL text and its placeholder table.
				// Anything else makes process give up with null.
				Vector returnAggregatedValues = getAggregateMeasurementValues(this.testName,nickList , COLUMN_LIST, agentTypeName,"+Total");
				if (returnAggregatedValues == null || returnAggregatedValues.size() != 2)
					return null;
				Hashtable nickNameToDeliveryGroupNameMap = (Hashtable)mainTestData.get("NickDgNameMap");
				tempHash.clear();
				tempHash.put("MethodName","dataForMainTest");
				tempHash.put("ParamValue",returnAggregatedValues);
				// The helper runs the query and returns the column names as "measureList" and the
				// rows as string arrays under "resultSet".
				tempHash = aggHelper.getDataForMainTest(tempHash);
				if (tempHash == null || tempHash.isEmpty()) {
					return null;
				}
				if (tempHash != null && tempHash.size() > 0) {
					ArrayList measureList = (ArrayList) tempHash.get("measureList");
					// Result columns 0 to 3 are TRGT_HOST, PORT_NO, SITE_NAME and INFO, so the
					// measure columns start at 4. The offsets below assume the order of the
					// measure columns returned by the helper.
					int firstColumnIndex = 4;
					int workLoadIndex = firstColumnIndex;
					int sessionCntIndex = firstColumnIndex + 4;
					int diskReadIndex = firstColumnIndex + 5;
					int numThreadsIndex = firstColumnIndex + 12;
					int vmemBytesIndex = firstColumnIndex + 13;
					int mWsBytesIndex = firstColumnIndex + 14;
					int mWsPeakBytes = firstColumnIndex + 15;
					int numProcessesIndex = firstColumnIndex + 16;
					//In case of +Total info we will compute the guageuri also from workload and allocated resource
					int gaugeIndex = firstColumnIndex + 33;
					// values of these columns are always reported as unavailable
					int firstUnavailableIndex = firstColumnIndex + 8;
					int secondUnavailableIndex = firstColumnIndex + 9;
					int thirdUnavailableIndex = firstColumnIndex + 10;
					int fourthUnavailableIndex = firstColumnIndex + 11;
					List resultSet = (LinkedList)tempHash.get("resultSet");
					if (resultSet != null && resultSet.size() > 0) {
						for (int i = 0; i < resultSet.size(); i++) {
							String[] tempRecords = (String[]) resultSet.get(i);
							double workLoadVal = Double.parseDouble(tempRecords[workLoadIndex]);
							// Each listed column is divided by the workload value when both are
							// positive. With workload 4 and a session count of 10, the stored
							// value becomes "2.5". A workload of 1 or less leaves every column as
							// it is.
							if (workLoadVal > 1) {//if workload is less than 1 then we have to show the actual values for all measures
								// The pattern keeps at most four decimals with no grouping, so
								// 10/3 is written as "3.3333".
								DecimalFormat decimalFormat = new DecimalFormat("###########0.####");
								double tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[diskReadIndex]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[diskReadIndex] = decimalFormat.format(tempVal/workLoadVal);
								}
								tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[gaugeIndex]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[gaugeIndex] = decimalFormat.format(tempVal/workLoadVal);
								}
								tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[sessionCntIndex]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[sessionCntIndex] = decimalFormat.format(tempVal/workLoadVal);
								}
								tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[mWsPeakBytes]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[mWsPeakBytes] = decimalFormat.format(tempVal/workLoadVal);
								}
								tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[mWsBytesIndex]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[mWsBytesIndex] = decimalFormat.format(tempVal/workLoadVal);
								}
								tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[numProcessesIndex]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[numProcessesIndex] = decimalFormat.format(tempVal/workLoadVal);
								}
								tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[numThreadsIndex]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[numThreadsIndex] = decimalFormat.format(tempVal/workLoadVal);
								}
								tempVal = 0.0;
								tempVal = Double.parseDouble(tempRecords[vmemBytesIndex]);
								if (tempVal > 0) {
									//put per user value
									tempRecords[vmemBytesIndex] = decimalFormat.format(tempVal/workLoadVal);
								}
							}
							// These four columns are overwritten after the division step, so they
							// always carry -5 whatever the query returned.
							for(int t=0; t < tempRecords.length; t++){
								if (t == firstUnavailableIndex || t == secondUnavailableIndex || t == thirdUnavailableIndex || t == fourthUnavailableIndex) {
									tempRecords[t] = "-5.0000";
								}
							}
							// When the node has an entry in the map, its value replaces INFO. It
							// must contain '+', because the site is taken from the text before
							// '+', and a missing '+' throws into the catch below, which ends
							// processing of all remaining rows.
							String nodename = tempRecords[0];
	               			 	if (nickNameToDeliveryGroupNameMap.containsKey(nodename)) {
	               			 		tempRecords[3]=(String)nickNameToDeliveryGroupNameMap.get(nodename);
	               			 	}
							if (true) {
								String info = tempRecords[3];
								// For "DG1+Total" the site is "DG1" and the info is "Total". The
								// info stays empty when nothing follows the '+'.
								String site = info.substring(0,info.indexOf("+"));
								info = "";
								int index = tempRecords[3].indexOf("+");
								if (index >= 0){
									if (tempRecords[3].length() > 1){
										info = tempRecords[3].substring(index + 1);
									}
								}
								boolean discardRecord = false;
								// A row is kept only if its info is not excluded and its key is
								// present in nickNameList. The key takes the same form used when
								// nickNameList was built: host and "NULL:NULL" for non-port tests,
								// and host, port, and optionally site for port tests.
								if((this._info == null || !this._info.contains(info))) {
									String nickHName = tempRecords[0];
									String portNo = tempRecords[1];
									String siteNm = tempRecords[2];
									if (!isPRT) {
										if (siteNm != null && !siteNm.equalsIgnoreCase("NULL") && siteNm.length() > 0) {
											if ((nickNameList == null || nickNameList.contains(tempRecords[0]+":NULL:NULL:"+siteNm)))
												discardRecord = false;
											else 
												discardRecord = true;
										} else {
											if ((nickNameList == null || nickNameList.contains(tempRecords[0]+":NULL:NULL")))
												discardRecord = false;
											else 
												discardRecord = true;
										}
									} else {
										if (site == null || site.length() <= 0) {
											if (siteNm != null && !siteNm.equalsIgnoreCase("NULL") && siteNm.length() > 0) {
												if ((nickNameList == null || nickNameList.contains(nickHName+":"+portNo+":"+siteNm)))
													discardRecord = false;
												else 
													discardRecord = true;
											} else {
												if ((nickNameList == null || nickNameList.contains(nickHName+":"+portNo)))
													discardRecord = false;
												else 
													discardRecord = true;
											}
										} else {
											if (siteNm != null && !siteNm.equalsIgnoreCase("NULL") && siteNm.length() > 0) {
												if ((nickNameList == null || nickNameList.contains(nickHName+":"+portNo+":"+site+":"+siteNm)))
													discardRecord = false;
												else 
													discardRecord = true;
											} else {
												if ((nickNameList == null || nickNameList.contains(nickHName+":"+portNo+":"+site)))
													discardRecord = false;
												else 
													discardRecord = true;
											}
										}
									}
									// The session key is host:port:siteName:INFO, for example
									// "hostA:NULL:NULL:DG1+Total". Values for the same key from
									// several rows collect in one list.
									if (!discardRecord) {
										StringBuffer sessionInfo =new StringBuffer();
										sessionInfo.append(nickHName);
										sessionInfo.append(":");
										sessionInfo.append(portNo);
										sessionInfo.append(":");
										sessionInfo.append(siteNm);
										sessionInfo.append(":");
										sessionInfo.append(tempRecords[3]);
										String sessionInfoName = sessionInfo.toString();
										if (measureList != null && measureList.size() > 0) {
											double tempVal = 0.0;
											for (int measureIndex=0; measureIndex < measureList.size(); measureIndex++) {
												Hashtable measureName = null;
												//Get the massaged measure name from here
												objStr = (String) measureList.get(measureIndex);
												// Bucket names in measureHash are the first tokens
												// of measureList, so they must be written in upper
												// case to match the upper-cased column names
												// returned here.
												objStr = objStr.toUpperCase();
												if (listForMultipleCall != null) {
													measureName = (Hashtable)measureHash.get(objStr);
													// The value for result column measureIndex sits at
													// measureIndex + 4 in the row, after the four key
													// columns.
													tempVal = Double.parseDouble(tempRecords[measureIndex + 4]);
													if (measureName != null) {
														if (measureName.size() > 0 ) {
															if (measureName.containsKey(sessionInfoName)) {
																ArrayList tempList = (ArrayList) measureName.get(sessionInfoName);
																tempList.add(new Double(tempVal));
															} else {
																ArrayList tempInfoList = new ArrayList();
																tempInfoList.add(new Double(tempVal));
																measureName.put(sessionInfoName,tempInfoList);
															}
														} else {
															ArrayList tempInfoList = new ArrayList();
															tempInfoList.add(new Double(tempVal));
															measureName.put(sessionInfoName,tempInfoList);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// measureHash already holds an empty bucket for each distinct column, so this return
			// happens only when measureList produced no columns.
			if (measureHash == null || measureHash.size() == 0) {
				return null;
			}
			Set keySet = measureHash.keySet();
			Iterator iterator = keySet.iterator();
			List instanceTypeList = null;
			Hashtable splHashtable = null;
			while (iterator.hasNext()) {
				Hashtable measureValue = new Hashtable();
				objStr = (String)iterator.next();
				measureInfo = (Hashtable)measureHash.get(objStr);
				// Function names come from the '#'-joined list, and each one looks up its scaling
				// spec in fcnTable. For "avg#max" both avg and max run on the same bucket.
				instanceTypeList = getFunctionsForMeasurement(objStr,listForMultipleCall);
				Hashtable fcnTable =(Hashtable)instanceTable.get(objStr);
				splHashtableObj = new Hashtable();
				String perUserUnit = "";
				if (this.measureUnitHt.containsKey(objStr))
					perUserUnit = (String) this.measureUnitHt.get(objStr);
				for (int counter = 0; counter < instanceTypeList.size();counter++) {
					String actionType = (String)instanceTypeList.get(counter);
					String defaultInsanceType = (String)fcnTable.get(actionType);
					// The arguments match the aggregation methods' signature (String, boolean,
					// Hashtable, String, String, String): function, mode flag, bucket, spec,
					// column as name and unit as pass.
					if (!actionType.equalsIgnoreCase("pct")) {
						splHashtable = processData(actionType,new Object[] {actionType,new Boolean(aggregateInfoFlag),measureInfo,defaultInsanceType,objStr,perUserUnit});
					}
					// In aggregate mode the method's result is a Double; otherwise it is a table
					// keyed by '+'-prefixed info. The method's own name is the key in both cases.
					if (this.aggregateInfos)
						measureValue.put(actionType,(Double)splHashtable.get(actionType));
					else
						measureValue.put(actionType,(Hashtable)splHashtable.get(actionType));
				}
				retTable.put(objStr,measureValue);
				splHashtableObj=null;
			}
		}
		aggSpecsObj = null;
		return retTable;
	}


	/**
	 * Calls a public method of the class named "unnamed." + entity on this object. Parameter types
	 * are taken from the runtime classes of the arguments, except index 1, which is matched as a
	 * primitive boolean. Any failure, including a null argument or no matching method, is printed
	 * and null is returned.
	 */
	public final Hashtable processData(String methodName, Object[] params){
		try {
				Class cls = Class.forName("unnamed." + entity);
				Class paramsCls[] = null;
				if (params != null){
					paramsCls = new Class[params.length];
					for(int index=0; index <params.length; index++){
						if(index ==1){
							paramsCls[index] = Boolean.TYPE;
						}else{
							paramsCls[index] = params[index].getClass();
						}
					}
				}
				Method meth = cls.getMethod(methodName,paramsCls);
			return (Hashtable)meth.invoke(this,params);
		 }catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
		This above and below methods are spl function for this test only.
		**/
	public final Vector
		getAggregateMeasurementValues(String tableName,
					      List          nickList,
					      String        columnList,
					      String	component,
					      String        info) {
		// Builds the query for the latest "+Total" row per host and the values for its
		// placeholders. It returns them as a two-element vector: SQL text first, placeholder table
		// second.
		Vector    retVec                       = new Vector();
		StringBuffer sql      				   = new StringBuffer();
		// With measurePeriod 300000 and periodMultiplier 1, the window starts 330000 before
		// testDateAndTime: one period plus a tenth. The window ends at testDateAndTime.
		long   tenPercOfAnInterval 			   = Math.round(.1 * this.measurePeriod);


		// Calculate the last update date and time
		long testTime			= dateInfo.egetUTCDate(testDateAndTime)
	  				      	          - (this.periodMultiplier* this.measurePeriod);

		// Calculate the query value start date and time
		String queryMeasureStartDate = dateInfo.egetDate(testTime - tenPercOfAnInterval);

		// Calcualte the query value end date and time
		String queryMeasureEndDate   = testDateAndTime;
		
		sql.append("SELECT a.TRGT_HOST,a.PORT_NO,a.SITE_NAME,a.INFO,");
		sql.append(columnList);
		sql.append(" from ");
		sql.append(tableName);

		// The inner query finds each host's newest "+Total" measurement time in the window. The
		// outer join then returns only the row at that time.
		sql.append(" A,(SELECT MAX(MSMT_TIME) MSMT_TIME, TRGT_HOST FROM "+tableName+" WHERE INFO='+Total' AND MSMT_TIME BETWEEN ");
		sql.append("$MSMT_START_TIME$ AND ");
		sql.append("$MSMT_END_TIME$ AND TRGT_HOST IN ( "); 
		sql.append("$MANAGED_COMPONENTS$ ");
		sql.append(")");
		sql.append(" GROUP BY TRGT_HOST) B WHERE A.MSMT_TIME=B.MSMT_TIME AND A.TRGT_HOST=B.TRGT_HOST AND A.INFO='+Total' AND A.MSMT_TIME BETWEEN $MSMT_START_TIME$ AND $MSMT_END_TIME$");

		retVec.add(sql.toString());

		sql=null;

		// The dollar-delimited tokens in the SQL are replaced by whoever runs the query.
		// $MANAGED_COMPONENTS$ is given the host list rather than a string.
		Hashtable paramValues = new Hashtable();
		paramValues.put("$MSMT_START_TIME$",queryMeasureStartDate);
		paramValues.put("$MSMT_END_TIME$",queryMeasureEndDate);		
		paramValues.put("$MANAGED_COMPONENTS$", nickList);
		paramValues.put("$TABLENAME$", tableName);				
		retVec.add(paramValues);

		nickList           = null;
		columnList         = null;
		component          = null;
		tableName          = null;

		return (retVec);
	}

	/*--------------- local methods-----------------------------------*/

	public final Hashtable
	min(String measure,boolean dataFlag,Hashtable instanceValues,String aggSpec, String name , String pass)	{
		// Minimum of non-negative values. Negative values are ignored, and -7 marks that nothing
		// has been seen yet. In aggregate mode the overall minimum across all keys is returned, or
		// -5 when no value was non-negative. Otherwise keys are reduced to their '+' suffix, and
		// keys with the same suffix keep the smaller result.
		Hashtable returnTable= new Hashtable();
		Hashtable tempTable = new Hashtable();
		double minValue = -7;
		boolean defaultValue = true;
		ArrayList infoList= null;
		if (!dataFlag)
			infoList = new ArrayList();
		Iterator itr = instanceValues.keySet().iterator();
		String type = null;
		while(itr.hasNext()) {
			type = (String)itr.next();
			if (!dataFlag)
				infoList.add(type.substring(type.indexOf("+")));
			double tempVal = -7;
			ArrayList list = (ArrayList)instanceValues.get(type);
			ListIterator listItr = list.listIterator();
			while(listItr.hasNext()){
				double val = ((Double)listItr.next()).doubleValue();
				if (val < 0)
					continue;
				else
					defaultValue = false;
				if (dataFlag){
					if (minValue == -7)
						minValue = val;
					else {
						if(minValue > val)
							minValue = val;
					}
				}else {
					if (tempVal == -7)
						tempVal = val;
					else {
						if(tempVal > val)
							tempVal = val;
					}
				}
			}
			tempVal = Double.parseDouble(round(processFactors(aggSpec, tempVal),4));
			if (dataFlag){
				fillHashForDD_2(name,type,measure,tempVal);
			}else{
				String copyOfRealInfo = type;
				if(type.indexOf("+") > -1) {
					type = type.substring(type.indexOf("+"));
					fillHashForDD_1(name,type,copyOfRealInfo,measure,tempVal);
				}
				// Sessions of the same info are merged here. For "+Total" results 3 and 2 from two
				// hosts, the table keeps 2.
				if (tempTable.containsKey(type)){
					double midVal =  Math.min(((Double)((ArrayList)tempTable.get(type)).get(0)).doubleValue(),tempVal);
					ArrayList avgList = new ArrayList();
					avgList.add(new Double(midVal));
					tempTable.put(type,avgList);
				}
				else
				{
					ArrayList avgList = new ArrayList();
					avgList.add(new Double(tempVal));
						tempTable.put(type,avgList);
				}
			}
		}
		if (dataFlag){
			if (defaultValue)
				returnTable.put(measure,new Double(-5));
			else {
				minValue = Double.parseDouble(round(processFactors(aggSpec,minValue),4));
				returnTable.put(measure, new Double(minValue));
			}

		}else {
			Set infoSet = tempTable.keySet();
			if (!infoSet.containsAll(infoList)){
				for(int i =0; i < infoList.size(); i++)	{
					type = (String) infoList.get(i);
					if (!infoSet.contains(type))	{
						ArrayList avgList = new ArrayList();
						avgList.add(new Double(-5));
						tempTable.put(type,avgList);
					}
				}
			}
			returnTable.put(measure, tempTable);
		}
		return returnTable;
	}

	/**
	 * Maximum of non-negative values, starting from 0. A key with only negative values therefore
	 * yields 0 before scaling, while aggregate mode returns -5 when no value anywhere was
	 * non-negative. Keys sharing a '+' suffix keep the larger result.
	 */
	public final Hashtable
	max(String measure,boolean dataFlag,Hashtable instanceValues,String aggSpec,String name, String pass){
		Hashtable returnTable= new Hashtable();
		Hashtable tempTable = new Hashtable();
		double maxValue = 0;
		boolean defaultValue = true;
		ArrayList infoList= null;
		if (!dataFlag)
			infoList = new ArrayList();
		Iterator itr = instanceValues.keySet().iterator();
		String type = null;
		while(itr.hasNext()) {
			type = (String)itr.next();
			if (!dataFlag)
				infoList.add(type.substring(type.indexOf("+")));
			double tempVal = 0;
			ArrayList list = (ArrayList)instanceValues.get(type);
			ListIterator listItr = list.listIterator();
			while(listItr.hasNext()){
				double val = ((Double)listItr.next()).doubleValue();
				if (val < 0)
					continue;
				else
					defaultValue = false;
				if (dataFlag){
					if (maxValue < val)
						maxValue = val;
				}else {
					if (tempVal < val)
						tempVal = val;
				}
			}

			tempVal = Double.parseDouble(round(processFactors(aggSpec, tempVal),4));
			if (dataFlag){

				fillHashForDD_2(name,type,measure,tempVal);

			}else{
				String copyOfRealInfo= type;
				//in order to use this specific aggFunction for the data driven imp::::::::::::
				if(type.indexOf("+") > -1) {
					type = type.substring(type.indexOf("+"));
					fillHashForDD_1(name,type,copyOfRealInfo,measure,tempVal);
				}
				if (tempTable.containsKey(type))
				{
					double midVal =  Math.max(((Double)((ArrayList)tempTable.get(type)).get(0)).doubleValue(),tempVal);
					ArrayList avgList = new ArrayList();
					avgList.add(new Double(midVal));
					tempTable.put(type,avgList);
				}
				else
				{
					ArrayList avgList = new ArrayList();
					avgList.add(new Double(tempVal));
						tempTable.put(type,avgList);
				}
			}
		 }
		if (dataFlag){
				if (defaultValue)
					returnTable.put(measure,new Double(-5));
				else {
				maxValue = Double.parseDouble(round(processFactors(aggSpec, maxValue),4));
				returnTable.put(measure, new Double(maxValue));
				}
			}else {
				Set infoSet = tempTable.keySet();
				if (!infoSet.containsAll(infoList)){
					for(int i =0; i < infoList.size(); i++)	{
						type = (String) infoList.get(i);
						if (!infoSet.contains(type))	{
							ArrayList avgList = new ArrayList();
							avgList.add(new Double(-5));
							tempTable.put(type,avgList);
						}
					}
				}
				returnTable.put(measure, tempTable);
			}
		return returnTable;
	}

	/**
	 * Sum of non-negative values. Aggregate mode adds up every key and scales the total once.
	 * Otherwise each key's sum is scaled and added to the total of its '+' suffix.
	 */
	public final Hashtable
	sum(String measure,boolean dataFlag,Hashtable instanceValues,String aggSpec,String name, String pas){
		Hashtable returnTable= new Hashtable();
		Hashtable dataTable = new Hashtable();
		double tempVal = 0;
		boolean defaultValue = true;
		ArrayList infoList= null;
		if (!dataFlag)
			infoList = new ArrayList();
		Iterator itr = instanceValues.keySet().iterator();
		String type = null;
		while(itr.hasNext()) {
			type = (String)itr.next();
			if (!dataFlag) {
				infoList.add(type.substring(type.indexOf("+")));
			}
			double midVal = 0;
			ArrayList list = (ArrayList)instanceValues.get(type);
			ListIterator listItr = list.listIterator();
			while(listItr.hasNext()){
				double val = ((Double)listItr.next()).doubleValue();
				if (val < 0)
					continue;
				else
					defaultValue = false;
				if (dataFlag){
				 tempVal = tempVal+val;
				}else {
				 midVal = midVal+val;
				}
			}
			midVal = Double.parseDouble(round(processFactors(aggSpec, midVal),4));
			if (dataFlag){
				fillHashForDD_2(name,type,measure,midVal);
			}else{
				String copyOfRealInfo= type;
				//in order to use this specific aggFunction for the data driven imp::::::::::::
				if(type.indexOf("+") > -1) {
					type = type.substring(type.indexOf("+"));
					fillHashForDD_1(name,type,copyOfRealInfo,measure,midVal);
				}
				if (dataTable.containsKey(type)){
					// defaultValue covers all keys seen so far. A stored -5 is treated as 0 once a
					// real value appears. Example: a first "+Total" key with only negative values
					// stores -5, and a second with 3 produces 0 + 3 = 3.
					if (!defaultValue){
						double midVal1 =  ((Double)((ArrayList)dataTable.get(type)).get(0)).doubleValue();
						if (midVal1 < 0)
							midVal1 = 0;
						double avgValue =  midVal1 + midVal;
						ArrayList avgList = new ArrayList();
						avgList.add(new Double(avgValue));
						dataTable.put(type,avgList);
					}
				}
				else
				{
					ArrayList avgList = new ArrayList();
					if (defaultValue)
					  avgList.add(new Double(-5));
					else
						avgList.add(new Double(midVal));
					dataTable.put(type,avgList);
				}
			}
		}

		if (dataFlag) {
			if (defaultValue)
				returnTable.put(measure, new Double(-5));
			else {
				tempVal = Double.parseDouble(round(processFactors(aggSpec,tempVal),4));
				returnTable.put(measure, new Double(tempVal));
			}
		}else {
			Set infoSet = dataTable.keySet();
			if (!infoSet.containsAll(infoList)){
				for(int i =0; i < infoList.size(); i++)	{
					type = (String) infoList.get(i);
					if (!infoSet.contains(type))	{
						ArrayList avgList = new ArrayList();
						avgList.add(new Double(-5));
						dataTable.put(type,avgList);
					}
				}
			}
			returnTable.put(measure, dataTable);
		}
	return returnTable;
	}

	/**
	 * Average of non-negative values per key. Keys without any such value are skipped but still
	 * counted in sessions. Aggregate example: keys [2,4], [6] and [-1] give means 3 and 6 and
	 * sessions 3, so the result is 9/3 = 3 before scaling.
	 */
	public final Hashtable
	avg(String measure,boolean dataFlag,Hashtable instanceValues,String aggSpec,String name, String pass){
		Hashtable returnTable= new Hashtable();
		Hashtable dataTable = new Hashtable();
		double tempVal = 0;
		ArrayList infoList = null;
		if (! dataFlag)
			infoList = new ArrayList();
		int sessions = 0;
		boolean flag = true;
		Iterator itr = instanceValues.keySet().iterator();
		while(itr.hasNext())	 {
			String type = (String)itr.next();
			if (! dataFlag)
				infoList.add(type.substring(type.indexOf("+")));
			int count =0;
			double midVal = 0;
			ArrayList list = (ArrayList)instanceValues.get(type);
			ListIterator listItr = list.listIterator();
			sessions++;
			while(listItr.hasNext()){
				double val = ((Double)listItr.next()).doubleValue();
				if (val < 0)
					continue;
				else
					flag = false;
				count++;
				midVal = midVal+val;
			}
			if (count ==0)
				continue;
			if (flag){
				midVal = -5;
				tempVal = -5;
			}else{
				midVal = midVal/count;
				tempVal = tempVal +midVal;
			}
				midVal = Double.parseDouble(round(processFactors(aggSpec, midVal),4));
				if (dataFlag) {
					fillHashForDD_2(name,type,measure,midVal);
				}else{
					String copyOfRealInfo= type;
					//in order to use this specific aggFunction for the data driven imp::::::::::::
					if(type.indexOf("+") > -1) {
						type = type.substring(type.indexOf("+"));
						fillHashForDD_1(name,type,copyOfRealInfo,measure,midVal);
					}
					if (dataTable.containsKey(type)){
						ArrayList avgList = (ArrayList)dataTable.get(type);
						avgList.add(new Double(midVal));
						dataTable.put(type,avgList);
				 }else{
					 ArrayList avgList = new ArrayList();
					 avgList.add(new Double(midVal));
					 dataTable.put(type,avgList);
				 }


				}
			}
		if (dataFlag){
			double retVal = 0;
			if ((sessions != 0) && (!flag)) {
				retVal = Double.parseDouble(round(processFactors(aggSpec, tempVal/sessions),4));
				if (pass != null && pass.trim().equalsIgnoreCase("Number"))
					retVal=Math.ceil(retVal);
			} else
				retVal =-5;
			returnTable.put(measure, new Double(retVal));
		} else {
			// Each info's list of per-key means is replaced by their mean, so two hosts at 3 and 6
			// under "+Total" give 4.5.
			Set infoSet = dataTable.keySet();
			itr = infoSet.iterator();
			while(itr.hasNext())	{
				String type = (String)itr.next();
				ArrayList data = (ArrayList)dataTable.get(type);
				double max = 0;
				int size = data.size();
				for (int i =0; i < size; i++)	{
					double val = ((Double)data.get(i)).doubleValue();
					max = max + val;
				}
				if (size > 0)
					max = max/size;
				ArrayList tempList = new ArrayList();
				tempList.add(new Double(max));
				dataTable.put(type,tempList);
			}
			infoSet = dataTable.keySet();
			// Infos whose keys were all skipped for having no non-negative values get -5 here.
			if (!infoSet.containsAll(infoList)){
				for(int i =0; i < infoList.size(); i++)	{
					String type = (String) infoList.get(i);
					if (!infoSet.contains(type))	{
						ArrayList avgList = new ArrayList();
						avgList.add(new Double(-5));
						dataTable.put(type,avgList);
					     }
					}
				}
			// With unit "Number" every positive result is rounded up, so 2.1 becomes 3.
			if (pass != null && pass.trim().equalsIgnoreCase("Number")){
				itr = dataTable.keySet().iterator();
				while(itr.hasNext()) {
					String type = (String)itr.next();
					ArrayList data = (ArrayList)dataTable.get(type);
					double tempValu = ((Double)data.get(0)).doubleValue();
					if (tempValu > 0){
						tempValu=Math.ceil(tempValu);
						data.set(0, new Double(tempValu));
					}
				}
			}
			returnTable.put(measure, dataTable);
		}
		return returnTable;
	}
	
	/**
	 * Adds the per-key averages instead of averaging them. Keys [2,4] and [6] give 3 + 6 = 9 in
	 * aggregate mode. In per-info mode each mean is scaled first and then added to its info's
	 * total; -5 is returned or filled in when nothing was non-negative.
	 */
	public final Hashtable
	avg_sum(String measure,boolean dataFlag,Hashtable instanceValues,String aggSpec,String name, String pass){
		Hashtable returnTable= new Hashtable();
		Hashtable dataTable = new Hashtable();
		double tempVal = -5;
		boolean flag = true;
		ArrayList infoList=null;
		if (!dataFlag)
			infoList=new ArrayList();
		Iterator itr = instanceValues.keySet().iterator();
		int sessions = 0;
		while(itr.hasNext())	 {
			String type = (String)itr.next();
			if (!dataFlag) {
				infoList.add(type.substring(type.indexOf("+")));
			}
			double midVal = 0;
			int count =0;
			ArrayList list = (ArrayList)instanceValues.get(type);
			ListIterator listItr = list.listIterator();
			sessions++;
			while(listItr.hasNext())
			{
				double val = ((Double)listItr.next()).doubleValue();
				if (val < 0)
					continue;
				else
					flag = false;
				count++;
				midVal = midVal+val;
			}
			if (count ==0)
			  continue;
			midVal = Double.parseDouble(round(midVal/count,4));
			// tempVal starts at -5 so that an all-negative input stays -5. The first counted key
			// resets it to 0 before adding.
			if (tempVal < 0)
				tempVal = 0;
			tempVal = tempVal + midVal;
			midVal = Double.parseDouble(round(processFactors(aggSpec, midVal),4));
			if (dataFlag){
				fillHashForDD_2(name,type,measure,midVal);
			}else{
				String copyOfRealInfo= type;
				//in order to use this specific aggFunction for the data driven imp::::::::::::
				if(type.indexOf("+") > -1) {
					type = type.substring(type.indexOf("+"));
					fillHashForDD_1(name,type,copyOfRealInfo,measure,midVal);
				}
				if (dataTable.containsKey(type)){
					double midVal1 =  ((Double)((ArrayList)dataTable.get(type)).get(0)).doubleValue();
					double avgValue =  midVal1+ midVal;
					ArrayList avgList = new ArrayList();
					avgList.add(new Double(avgValue));
							dataTable.put(type,avgList);
					}else
					{
						ArrayList avgList = new ArrayList();
						avgList.add(new Double(midVal));
						dataTable.put(type,avgList);
				}
			}
		}
	if (dataFlag){
			if (flag)
				returnTable.put(measure, new Double(-5));
			else {
				tempVal = Double.parseDouble(round(processFactors(aggSpec, tempVal),4));
				if (pass != null && pass.trim().equalsIgnoreCase("Number"))
						tempVal=Math.ceil(tempVal);
				returnTable.put(measure, new Double(tempVal));
			}
	}else{
			Set infoSet = dataTable.keySet();
			if (!infoSet.containsAll(infoList)){
				for(int i =0; i < infoList.size(); i++)	{
					String type = (String) infoList.get(i);
					if (!infoSet.contains(type))	{
						ArrayList avgList = new ArrayList();
						avgList.add(new Double(-5));
						dataTable.put(type,avgList);
					}
				}
			}
			if (pass != null && pass.trim().equalsIgnoreCase("Number")){
					itr = dataTable.keySet().iterator();
					while(itr.hasNext()) {
							String type = (String)itr.next();
							ArrayList data = (ArrayList)dataTable.get(type);
							double tempValu = ((Double)data.get(0)).doubleValue();
							if (tempValu > 0){
								tempValu=Math.ceil(tempValu);
								data.set(0, new Double(tempValu));
						}
				}
			}
			returnTable.put(measure, dataTable);
	}
	return returnTable;
	}


	/**
	 * Applies a "type#value" spec. "none" or "1" multiplies by value. "1/mp" divides by
	 * measurePeriod/1000 and then multiplies by value. "mp" multiplies by both. With measurePeriod
	 * 300000, "1/mp#8" turns 600 into 600/300*8 = 16. A null spec or one with fewer than two
	 * tokens leaves the input as it is, an unparsable value counts as 1, and any other type
	 * returns 1.
	 */
	private final double processFactors(String agg, double dstore){
		if (agg == null)
				return dstore;
		double val = 0;
		double time = this.measurePeriod /1000;
		StringTokenizer st = new StringTokenizer(agg, "#");
		if (st.countTokens() <2)
			return dstore;
		String type = st.nextToken();
		String value = st.nextToken();
		if (type.equalsIgnoreCase("none") || type.equals("1")){
			try {
				val= Double.parseDouble(value);
			}catch (NumberFormatException ee){
				ee.printStackTrace();
				val= 1;
			}
			dstore= dstore*val;
		}else{
				if (type.equalsIgnoreCase("1/mp")){
					dstore = (1/time) * dstore;
					try {
						val= Double.parseDouble(value);
					}catch (NumberFormatException ee){
						val= 1;
					}
					dstore=dstore *val;
				}else {
					if (type.equalsIgnoreCase("mp")){
						dstore = time *dstore;
						try {
							val= Double.parseDouble(value);
						}catch (NumberFormatException ee){
						val= 1;
						}
					dstore=dstore *val;
				}else {
					return 1;
				}
			}
		}
		return dstore;
	}

	// fillHashForDD_2 stores as {testname:{measures:{instance:value}}}
	// fillHashForDD_1 stores as {testname:{measures:{instance:{subInstance:value}}}}
	public final void fillHashForDD_1( String testname,String instance,String subInstance,String measures, double value){
		if (!this.needToStoreMeasuresForDD){
			return;
		}
		if (getMeasuresForDD.containsKey(testname)){
			Hashtable tempHash = (Hashtable) getMeasuresForDD.get(testname);
			if (tempHash != null && tempHash.size() != 0) {
				Hashtable instanceHash = (Hashtable)tempHash.get(measures);
				if (instanceHash != null && instanceHash.size() != 0) {
					Hashtable subInstanceHash = (Hashtable)instanceHash.get(instance);
					if (subInstanceHash != null && subInstanceHash.size() != 0) {
				 		subInstanceHash.put(subInstance,new Double(value));
			 		}else {
						Hashtable hash1 = new Hashtable();
						hash1.put(subInstance,new Double(value));
						instanceHash.put(instance,hash1);
			 		}
		 		}else{
					Hashtable instHash = new Hashtable();
					instHash.put(subInstance,new Double(value));
					Hashtable subInstHash = new Hashtable();
					subInstHash.put(instance,instHash);
					tempHash.put(measures,subInstHash);
		 		}
			}else{
				Hashtable instHash = new Hashtable();
				instHash.put(subInstance,new Double(value));
				Hashtable subInstHash = new Hashtable();
				subInstHash.put(instance,instHash);
				Hashtable hash1 = new Hashtable();
				hash1.put(measures,subInstHash);
				getMeasuresForDD.put(testname,hash1);
			}
		}else{
			Hashtable valueHash= new Hashtable();
			Hashtable finalHash =new Hashtable();
			Hashtable temp = new Hashtable();
			valueHash.put(subInstance,new Double(value));
			finalHash.put(instance,valueHash);
			temp.put(measures,finalHash);
			getMeasuresForDD.put(testname,temp);
		}
	}

	/**
	 * Called in aggregate mode with the column as testname and the full session key as instance.
	 * It overwrites an earlier value for the same key and does nothing when storage is off.
	 */
	public final void fillHashForDD_2( String testname,String instance,String measures, double value){
	if (!this.needToStoreMeasuresForDD){
			return;
		}
		if (getMeasuresForDD.containsKey(testname)){
			Hashtable tempHash = (Hashtable) getMeasuresForDD.get(testname);
		if (tempHash != null && tempHash.size() != 0) {
				Hashtable instanceHash = (Hashtable)tempHash.get(measures);
			if (instanceHash != null && instanceHash.size() != 0) {
			instanceHash.put(instance,new Double(value));
			}
			 else { tempHash.put(measures,new Hashtable());
					instanceHash = (Hashtable)tempHash.get(measures);
					instanceHash.put(instance,new Double(value));
			}
			}else{
				Hashtable m = new Hashtable();
				m .put(instance,new Double(value));
				Hashtable instanceHash = new Hashtable();
				instanceHash.put(measures,m);
				getMeasuresForDD.put(testname,instanceHash);
			}
		}else{
			 Hashtable mainHash = new Hashtable();
			 Hashtable instanceHash = new Hashtable();

			instanceHash.put(instance,new Double(value));
			mainHash.put(measures,instanceHash);
			getMeasuresForDD.put(testname,mainHash);
		}
	}

	/**
	 * Runs two aggregation methods on separate buckets by reflection, each with an empty unit,
	 * then reports A as a percentage of B. Negative per-info A values count as 0. For example, A =
	 * 25 and B = 200 give 12.5, or 87.5 for the XenMemoryTest_ag entity. The result is scaled with
	 * aggA.
	 */
	public final Hashtable
	pct(String metric,boolean dataFlag,Hashtable metrixA,Hashtable metrixB,String aggA,String aggB,String nameA,String nameB,String metricNameA,String metricNameB)	{
		Hashtable multiInfoHashTable1= processData(metricNameA,new Object[] {metricNameA,new Boolean(dataFlag),metrixA,aggA,nameA,""});
		Hashtable multiInfoHashTable2= processData(metricNameB,new Object[] {metricNameB,new Boolean(dataFlag),metrixB,aggB,nameB,""});

		Object multi1 = multiInfoHashTable1.get(metricNameA); //value A
		Object multi2 = multiInfoHashTable2.get(metricNameB); //value B

		Hashtable returnTable = new Hashtable();
		// Both results are tables in per-info mode. The keys of A drive the loop, so each of them
		// must also exist in B's table.
		if (multi1 instanceof Hashtable && multi2 instanceof Hashtable){
			Hashtable multiHash1 = (Hashtable)multi1;
			Hashtable multiHash2 = (Hashtable)multi2;
			Hashtable data=new Hashtable();
			Iterator itr = multiHash1.keySet().iterator();
			while(itr.hasNext())
			{
				ArrayList newlist = new ArrayList();
				String key = (String)itr.next();
				ArrayList metricAList = (ArrayList)multiHash1.get(key);
				ArrayList metricBList = (ArrayList)multiHash2.get(key);
				double valueA = ((Double)metricAList.get(0)).doubleValue();
				double valueB = ((Double)metricBList.get(0)).doubleValue();
				if (valueA < 0)
					valueA = 0;
				double calculatedValue = 0;
				// XenMemoryTest_ag reports the percentage of the remaining part instead.
				if(this.entity.equalsIgnoreCase("XenMemoryTest_ag")) {
					calculatedValue = ((valueB - valueA)/valueB)* 100;
				} else {
					calculatedValue = (valueA/valueB) * 100;
				}
				calculatedValue = Double.parseDouble(round(processFactors(aggA, calculatedValue),4));
				newlist.add(new Double(calculatedValue));
				data.put(key, newlist);
			 }
			returnTable.put(metric,data);
			return returnTable;
		} else {
			double valueA = ((Double)multi1).doubleValue();
			double valueB = ((Double)multi2).doubleValue();
			double calculatedValue = 0;
			// XenMemoryTest_ag reports the percentage of the remaining part instead.
			if(this.entity.equalsIgnoreCase("XenMemoryTest_ag")) {
				calculatedValue = ((valueB - valueA)/valueB)* 100;
			} else {
				calculatedValue = (valueA/valueB) * 100;
			}
			calculatedValue = Double.parseDouble(round(processFactors(aggA, calculatedValue),4));
			returnTable.put(metric, new Double(calculatedValue));
			return returnTable;
		}
	}

	/**
	 * Runs a PowerShell script through the install's run-as launcher under the configured account,
	 * and turns its output into the machine map. Errors are printed, and the entries collected so
	 * far are returned.
	 */
	private Hashtable getServerOSMachines(){
		Hashtable serverOSMachines = new Hashtable();
		try{
			String comm = EgInstallInfo.getInstallDir() + "/"+"bin/eGRunAS.exe";
			String script = EgInstallInfo.getInstallDir() + "/"+"lib/XcXenDesktopServerOS.ps1";
			String executionPolicy = "ByPass";
			// When signed scripts are enabled, the signed copy of the script runs under the
			// RemoteSigned policy instead of ByPass.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				script = EgInstallInfo.getInstallDir() + "/"+"bin/PSSignedScripts/lib/XcXenDesktopServerOS.ps1";
				executionPolicy = "RemoteSigned";
			}
			// The password is passed through EgCrypt.oldencrypt before it is placed on the command
			// line.
			comm = comm + " " + this.username + " " + EgCrypt.oldencrypt(this.password) + " "  + this.domainName ;
			comm = comm + " powershell.exe -InputFormat none -ExecutionPolicy "+executionPolicy+" -command ";
			comm = comm + "\"" + script + "\"";
			ArrayList cmdOut = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(comm);
			// At least two output lists are required. Only the first is read, as one output line
			// per element.
			if (cmdOut == null || cmdOut.size() < 2)
				return serverOSMachines;
			ArrayList cmdData = (ArrayList) cmdOut.get(0);
			if (cmdData == null || cmdData.size() == 0)
				return serverOSMachines;
			int sz = cmdData.size();
			for(int i =0; i< sz; i++) {
				String line = (String) cmdData.get(i);
				if (line == null || line.trim().length() == 0)
					continue;
				line = line.trim();
				StringTokenizer st = new StringTokenizer(line,";");
				if (st.countTokens() < 3)
					continue;
				String bg = st.nextToken().trim();
				String userName = st.nextToken().trim();
				String userDomainName = st.nextToken().trim();
				int index = userName.indexOf("\\");
				if (index >= 0)
					userName = userName.substring(index + 1);
				ArrayList userList = new ArrayList();
				userList.add(userName);
				userList.add(userDomainName);
				ArrayList tempList = (ArrayList) serverOSMachines.get(bg);
				if (tempList == null)
					tempList = new ArrayList();
				tempList.add(userList);
				
				serverOSMachines.put(bg, tempList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return serverOSMachines;
	}
	/**
	 * Returns the '#'-separated function names stored for a column, for example "avg#max" gives
	 * [avg, max]. It returns null for a null or empty table and an empty list when the column is
	 * absent. StringTokenizer drops empty tokens, so "avg##max" also gives two names.
	 */
	public List getFunctionsForMeasurement(String measure, Hashtable instanceTable){
		List retList = new ArrayList();
		if (instanceTable == null || instanceTable.size() == 0)
			return null;
		List listts = null;
		Set keys = instanceTable.keySet();
		String key = null;
		String value = null;
		Iterator itr = keys.iterator();
		while (itr.hasNext()){
			key = (String) itr.next();
			if(key.equals(measure)){
				value = (String)instanceTable.get(key);
				if (value.indexOf("#") > -1){
					StringTokenizer token = new StringTokenizer(value,"#");
					while(token.hasMoreTokens())
						retList.add(token.nextToken());
				}else {
					retList.add(value);
				}
			}
		}
		return retList;
	}
}
