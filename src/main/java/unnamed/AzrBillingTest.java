/*
 * Builds per-subscription cost measures from the cloud billing REST APIs. computeMeasures lists
 * the subscriptions, reads the first billing period of each, and pulls the usage details for that
 * period, following "nextLink" pages. parseJson3 turns each usage record into one "~!~"-joined
 * line of 16 fields. computeMeasures splits each line back by position and adds its cost into six
 * keyed maps, whose keys start with "subscriptionId:". For each subscription it then reports the
 * rounded total cost and the counts of map keys that carry that prefix. The JSON parsers log their
 * exceptions and return whatever they have built so far, which lets a partial response still yield
 * measures.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class  AzrBillingTest extends AzureARMTestBase
{

/**
 * Key "subscriptionId:meterId"; value is [localMeterName, meterId, unit, usage, billable, cost].
 * Positions 3 to 5 hold Double sums that later usage entries add onto.
 */
public Hashtable billingCostHash 	= new Hashtable();
/**
 * Key "subscriptionId:" plus the lower-cased resource group; value is [group name as in the latest
 * entry, Double cost sum].
 */
public Hashtable resGrpCostHash 	= new Hashtable();
/**
 * Key "subscriptionId:" plus the lower-cased instance name; value has seven items, with the Double
 * cost sum at position 6.
 */
public Hashtable resourceCostHash 	= new Hashtable();
/**
 * This map and the two below are keyed "subscriptionId:" plus the category, tag text or instance
 * location as given, so their keys are case-sensitive; each value is [name, Double cost sum].
 */
public Hashtable categoryHash 		= new Hashtable();
public Hashtable tagNameHash 		= new Hashtable();
public Hashtable instLocationHash 	= new Hashtable();
/**
 * Maps subscription ID to "periodName~!~start~!~end". Neither computeMeasures nor freeTest
 * recreates it, so its entries persist across calls and are overwritten per subscription.
 */
public Hashtable currentMonthHash 	= new Hashtable();
private int noOfMonthForBilling		= 1;

/**
 * Passes args to the base class and sets isNewDynamicInfoTest to true.
 */
public AzrBillingTest(String[] args){
	super(args);
	this.setMeasureCount(measureCount);	
	this.isNewDynamicInfoTest = true;
}
/**
 * Drops the six cost maps by giving them fresh tables; currentMonthHash keeps its entries.
 */
public void freeTest(){
	
	this.billingCostHash 	= new Hashtable();
	this.resGrpCostHash 	= new Hashtable();
	this.resourceCostHash 	= new Hashtable();
	this.categoryHash 		= new Hashtable();
	this.tagNameHash 		= new Hashtable();
	this.instLocationHash 	= new Hashtable();
	
}

/**
 * The hash argument is not read. The cost maps are recreated at the start of each call, so sums
 * never carry over from an earlier run. Any exception ends the whole subscription loop, so
 * subscriptions after the failing one get no measure for this run.
 */
public void computeMeasures(Hashtable hash) {

	 billingCostHash 	= new Hashtable();
	 resGrpCostHash 	= new Hashtable();
	 resourceCostHash 	= new Hashtable();
	 categoryHash 		= new Hashtable();
	 tagNameHash 		= new Hashtable();
	 instLocationHash 	= new Hashtable();
	
	try
	{	
		this.getAuthendication();
		// With no entries in resGrpTable, no request is made and no measure is added.
		if( resGrpTable == null || resGrpTable.size() == 0){
			if(isDebugOn)System.out.println("["+this.entity+"] resGrpTable is null or size is zero. So return!");
			return;
		}

		double collector=-5.0;
		String command="subscriptions?api-version=2015-01-01";
		// The response is parsed by parseJsonOutSub into "id~!~displayName" lines.
		String subScripData=executeCmdForSubscription ( command );
		if( subScripData == null || subScripData.trim().length() == 0 ){
			if(isDebugOn)System.out.println("["+this.entity+"] subScripData is null or empty. So return!");
			return;
		}
		subScripData 	= subScripData.trim();
		if(isDebugOn) System.out.println("["+this.entity+"] subScripData: "+subScripData);
		// parse the JSON 'subScripData' & collect its subscription ID(s) & name(s)
		ArrayList sublist = this.parseJsonOutSub( subScripData);
		if( sublist == null || sublist.size() == 0) return;
		String aline 		= "";
		String subscriptionId		= "";
		int subscriptionListSize			= sublist.size();
		// for each subscription
		for( int k = 0; k < subscriptionListSize; k++){
			aline = (String)sublist.get(k);
			if( aline== null || aline.trim().length() == 0) continue;
			aline 		= aline.trim();
			if(isDebugOn) System.out.println("["+this.entity+"] aline--> "+aline);
			// Token 0 is the subscription ID and token 1 the display name, as joined in
			// parseJsonOutSub.
			ArrayList sublist1 		= myTokenizer( aline, "~!~");
			if( sublist1 == null || sublist1.size() < 2) continue;
			String subScripId		= (String)sublist1.get(0);
			String subscriptionRole	= (String)sublist1.get(1);
			if( subScripId == null || subScripId.trim().length() == 0) continue;
			subscriptionId = subScripId.trim();
			// the Consumption API is used only for Pay-As-You-Go subscriptions
			if( subscriptionRole != null && subscriptionRole.trim().length() > 0 && !subscriptionRole.trim().equalsIgnoreCase("Pay-As-You-Go")){
				System.out.println("["+this.entity+"] Azure Consumption Api is unsupported for this subscription type, hence so reurn!");
				continue;
			}
			command 		= "providers/Microsoft.Billing/billingPeriods?api-version=2018-03-01-preview";

			// Only the first element of this response's "value" array is used, through
			// parseJsonOut1.
			String billingPeriodData 	= connectHttpClientAndExecuteCmd( command, subscriptionId );
			String billingPeriod		= null;
			String startTime = "";
			String endTime = "";		
			if( billingPeriodData != null && billingPeriodData.trim().length() > 0){
				billingPeriodData = billingPeriodData.trim();
				if(isDebugOn)System.out.println("["+this.entity+"] billingPeriodData: "+ billingPeriodData); 
				billingPeriod = parseJsonOut1( billingPeriodData );
			}
			if( billingPeriod == null || billingPeriod.trim().length() == 0 ) continue;
			// parseJsonOut1 yields four tokens: the period name, "start/end", start and end. Token
			// 1 therefore reaches billPeriodName as the combined "start/end" text.
			sublist1 		= myTokenizer( billingPeriod, "~!~");
			if( sublist1 == null || sublist1.size() < 4) continue;
			String billPeriodId		= (String)sublist1.get(0);
			String billPeriodName	= (String)sublist1.get(1);
			startTime 				= (String)sublist1.get(2);
			endTime 				= (String)sublist1.get(3);
			// For a period named P with start S and end E, this stores "P~!~S/E~!~S~!~E".
			String currentMonthInfo = billPeriodName+"~!~"+startTime+"~!~"+endTime;
			currentMonthHash.put(subscriptionId,currentMonthInfo);
			//call usage metricList
			startTime =startTime+"T00:00:00.0000000Z";
			endTime =endTime+"T23:59:59.0000000Z";
		
			// The filter keeps records whose usageStart is at or after the start time and whose
			// usageEnd is before the end time; meterDetails is expanded because parseJson3 builds
			// the meter name and unit from it.
			command = "/providers/Microsoft.Consumption/usageDetails?$filter=properties/usageStart ge '"+
					 startTime+"' AND properties/usageEnd lt '"+endTime+"'&$expand=meterDetails,additionalProperties&api-version=2018-08-31";	
			String billUsageOutput 	= connectHttpClientAndExecuteCmd( command, subscriptionId );
			ArrayList billUsageMetricList =null;
			if(isDebugOn)System.out.println("["+this.entity+"]out billUsageOutput-->"+billUsageOutput); 
			if( billUsageOutput != null && billUsageOutput.length() > 0){			
				billUsageMetricList = this.parseJson3( billUsageOutput, subscriptionId);			
				if(isDebugOn)System.out.println("["+this.entity+"]out billUsageMetricList-->"+billUsageMetricList); 
			}
			// A subscription with no usage records adds no measure, not even a zero cost.
			if(billUsageMetricList == null|| billUsageMetricList.size()==0)continue;
			
			//total 'cost' of the subscription
			double costMetricVal=0;
			double  categoryMetricVal=0,tagMetricVal2=0,costPerHours=0,costPerBackUp=0,costCurrentMonth=0;			
			int billSize 		= billUsageMetricList.size();
			// for each 'Billing Entry'
			for( int j = 0; j < billSize; j++){
				String billEntry = (String) billUsageMetricList.get(j);
				if( billEntry == null || billEntry.trim().length() == 0) continue;
				sublist1 			 = this.myTokenizer( billEntry, "~!~");
				// Positions must match the join order in parseJson3: 0 meterId, 1 instance, 2
				// group, 3 resource type segment, 4 to 6 usage, billable and cost, 7 currency, 8
				// meter name, 9 unit, 10 category, 11 tags, 12 location, 13 to 15 city, country
				// and region.
				if( sublist1 ==null || sublist1.size() < 16) continue;		
				String billEntryId 		 = (String)sublist1.get(0);
				String instName 		 = (String)sublist1.get(1);
				String resourceGrp		 = (String)sublist1.get(2);
				String resourceName		 = (String)sublist1.get(3);
				double usageVal			 = this.getDoubleValueForBill((String)sublist1.get(4));
				double billableVal		 = this.getDoubleValueForBill((String)sublist1.get(5));
				double costVal			 = this.getDoubleValueForBill((String)sublist1.get(6));
				String currency			 = (String)sublist1.get(7);
				String localMeterName	 = (String)sublist1.get(8);
				String usageUnit 		 = (String)sublist1.get(9);
				//category & tags as a separate metrics
				String categoryNm  	 	 = (String)sublist1.get(10);
				String tagNm	     	 = (String)sublist1.get(11);
				String location			 = (String)sublist1.get(12);
				String city			     = (String)sublist1.get(13);
				String country			 = (String)sublist1.get(14);
				String region		 	 = (String)sublist1.get(15);
				// Sums raw costs; the result is rounded only once, when the measure is built.
				costMetricVal= costMetricVal+costVal;

				// per meter: accumulated usage, billable quantity & cost
				String billKey = subscriptionId+":"+billEntryId;
				// Each record with the same meter adds onto the stored sums. For example, costs of
				// 1.5 and 2.0 for one meter leave 3.5 at position 5.
				ArrayList prevBillList = (ArrayList)billingCostHash.get(billKey);
				double totalUsage = usageVal;
				double totalBillable = billableVal;
				double totalCost = costVal;
				if( prevBillList != null && prevBillList.size() >= 6){
					totalUsage = totalUsage+((Double)prevBillList.get(3)).doubleValue();
					totalBillable = totalBillable+((Double)prevBillList.get(4)).doubleValue();
					totalCost = totalCost+((Double)prevBillList.get(5)).doubleValue();
				}
				// A new list replaces the old one each time, so the name and unit kept are those
				// of the latest record for the meter.
				ArrayList billList = new ArrayList();
				billList.add(localMeterName);
				billList.add(billEntryId);
				billList.add(usageUnit);
				billList.add(new Double(totalUsage));
				billList.add(new Double(totalBillable));
				billList.add(new Double(totalCost));
				billingCostHash.put(billKey, billList);

				// per resource group: accumulated cost
				String resGrpKey = subscriptionId+":"+resourceGrp.toLowerCase();
				// Lower-casing merges groups that differ only in case. Records with no group found
				// all share the key "subscriptionId:", which still counts as one group.
				ArrayList prevResGrpList = (ArrayList)resGrpCostHash.get(resGrpKey);
				double resGrpCost = costVal;
				if( prevResGrpList != null && prevResGrpList.size() >= 2){
					resGrpCost = resGrpCost+((Double)prevResGrpList.get(1)).doubleValue();
				}
				ArrayList resGrpList = new ArrayList();
				resGrpList.add(resourceGrp);
				resGrpList.add(new Double(resGrpCost));
				resGrpCostHash.put(resGrpKey, resGrpList);

				// per resource instance: accumulated cost
				String resourceKey = subscriptionId+":"+instName.toLowerCase();
				// The city, country and region kept are those of the latest record for this
				// instance.
				ArrayList prevResourceList = (ArrayList)resourceCostHash.get(resourceKey);
				double resourceCost = costVal;
				if( prevResourceList != null && prevResourceList.size() >= 7){
					resourceCost = resourceCost+((Double)prevResourceList.get(6)).doubleValue();
				}
				ArrayList resourceList = new ArrayList();
				resourceList.add(instName);
				resourceList.add(resourceName);
				resourceList.add(city);
				resourceList.add(country);
				resourceList.add(region);
				resourceList.add(resourceGrp);
				resourceList.add(new Double(resourceCost));
				resourceCostHash.put(resourceKey, resourceList);

				// Records with an empty category, tag text or location add to neither the map nor
				// the matching count.
				if( categoryNm != null && categoryNm.trim().length() > 0){
					String categoryKey = subscriptionId+":"+categoryNm;
					ArrayList prevList = (ArrayList)categoryHash.get(categoryKey);
					double categoryCost = costVal;
					if( prevList != null && prevList.size() >= 2){
						categoryCost = categoryCost+((Double)prevList.get(1)).doubleValue();
					}
					ArrayList categoryList = new ArrayList();
					categoryList.add(categoryNm);
					categoryList.add(new Double(categoryCost));
					categoryHash.put(categoryKey, categoryList);
				}
				if( tagNm != null && tagNm.trim().length() > 0){
					String tagKey = subscriptionId+":"+tagNm;
					ArrayList prevList = (ArrayList)tagNameHash.get(tagKey);
					double tagCost = costVal;
					if( prevList != null && prevList.size() >= 2){
						tagCost = tagCost+((Double)prevList.get(1)).doubleValue();
					}
					ArrayList tagList = new ArrayList();
					tagList.add(tagNm);
					tagList.add(new Double(tagCost));
					tagNameHash.put(tagKey, tagList);
				}
				if( location != null && location.trim().length() > 0){
					String locationKey = subscriptionId+":"+location;
					ArrayList prevList = (ArrayList)instLocationHash.get(locationKey);
					double locationCost = costVal;
					if( prevList != null && prevList.size() >= 2){
						locationCost = locationCost+((Double)prevList.get(1)).doubleValue();
					}
					ArrayList locationList = new ArrayList();
					locationList.add(location);
					locationList.add(new Double(locationCost));
					instLocationHash.put(locationKey, locationList);
				}
			}

			// The maps are never cleared between subscriptions, so these counts take only the
			// entries keyed to this subscription. The total cost is reset for each subscription.
			double resGrpCount		= countForSubscription(resGrpCostHash, subscriptionId);
			double resourceCount	= countForSubscription(resourceCostHash, subscriptionId);
			double categoryCount	= countForSubscription(categoryHash, subscriptionId);
			double tagNameCount		= countForSubscription(tagNameHash, subscriptionId);
			double locationCount	= countForSubscription(instLocationHash, subscriptionId);
			// Rounds to two decimals through roundValue; for example, a sum of 12.345 gives 12.35.
			double totalCostVal		= roundValue(costMetricVal,2);
			// A subscription whose records carry no instance location reports -5.0 instead of 0
			// for this count.
			if( locationCount <= 0.0) locationCount = -5.0;
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalCostVal));
			measureList.add(new Double(resGrpCount));
			measureList.add(new Double(resourceCount));
			measureList.add(new Double(categoryCount));
			measureList.add(new Double(tagNameCount));
			measureList.add(new Double(locationCount));
			// The seventh value, a constant 1.0, is added only when measureCount is above 6;
			// otherwise the list has six values in the order shown.
			if( measureCount > 6 )
			{
				measureList.add(new Double(1.0));
			}
			if(isDebugOn)System.out.println("["+this.entity+"] subscriptionId-->"+subscriptionId);
			if(isDebugOn)System.out.println("["+this.entity+"] measureList-->"+measureList);
			// Measures are added per subscription, with the subscription ID as the key.
			this.addNewMeasure(subscriptionId, measureList);
		}
	}
	catch( Exception e )
	{
		
		// The message goes to stdout only in debug mode; the stack trace is always written through
		// logToErrorFile.
		if(isDebugOn)System.out.println("["+this.entity+"] computeMeasures(-) Exception occured "+e);		
		String errMsgDesc = EgInstallInfo.getStackTraceAsString(e);
		this.logToErrorFile(this.entity, "Error", errMsgDesc);
	}
}
 /**
  * Counts the keys that start with "subscriptionId:". For example, keys "a:x", "a:y" and "b:x"
  * with ID "a" give 2.0. The result is a double so it can go straight into the measure list.
  */
 private double countForSubscription( Hashtable hash, String subscriptionId)
 {
	String prefix = subscriptionId+":";
	double count = 0;
	Enumeration keys = hash.keys();
	while( keys.hasMoreElements()){
		Object key = keys.nextElement();
		if( key instanceof String && ((String)key).startsWith(prefix)) count++;
	}
	return count;
 }
 /**
  * Builds "name~!~start/end~!~start~!~end" from the first element of "value" and returns "" when
  * the array is empty or that element has no "id". If "properties" is missing, both dates stay
  * empty, giving "name~!~/~!~~!~". With Gson, a missing "name" makes get return null, and the
  * resulting exception is logged before "" is returned.
  */
 private String parseJsonOut1( String jsonFormInfo)
 {
	 String jsonOut = "";
		try
		{
			JsonObject outObj = this.getParsedJsonObject(jsonFormInfo);
			if( outObj == null) return (jsonOut);
			
			// Casting "value" to JsonArray throws if it holds another JSON type; the catch below
			// then returns "".
			JsonArray jsonArr = (JsonArray) outObj.get( "value");
			if( jsonArr == null || jsonArr.size() == 0 ) return 	jsonOut;
			int jsonSize = jsonArr.size();
			if( jsonSize < 1) return jsonOut;
			String name = "";
			String billingPeriodEndDate = "";
			String billingPeriodStartDate = "";
			
			// the very first entry of the array is the required one
			JsonObject singleObj  = (JsonObject) jsonArr.get(0);
			// Later periods in the array are ignored.
			if(singleObj ==null) return jsonOut;
			if( singleObj.has( "id"))
			{
				name = singleObj.get( "name").toString();
				name = this.replace( name, "\"", "");
				if( singleObj.has( "properties"))
				{
					JsonObject jsonObj1 = singleObj.get( "properties").getAsJsonObject();
					billingPeriodStartDate 	= jsonObj1.get( "billingPeriodStartDate").toString();
					billingPeriodStartDate 	= this.replace( billingPeriodStartDate, "\"", "");
					billingPeriodEndDate 	= jsonObj1.get( "billingPeriodEndDate").toString();
					billingPeriodEndDate 	= this.replace( billingPeriodEndDate, "\"", "");
				}
				
				// For name P, start S and end E, this gives "P~!~S/E~!~S~!~E".
				jsonOut = name + "~!~" + billingPeriodStartDate + "/" + billingPeriodEndDate + "~!~" + billingPeriodStartDate + "~!~" +  billingPeriodEndDate;
			}
		}
		catch( Exception e)
		{
			String errorMessage = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile( "ERROR", this.entity, errorMessage);
		}
		return jsonOut;
	 
 }
 /**
  * Gathers the first page and every page reached by "nextLink", then turns each "value" element
  * that has an "id" into a 16-field "~!~" line read by position in computeMeasures. A page whose
  * "value" is missing or empty ends parsing and returns the lines from earlier pages. An exception
  * is logged and the lines built so far are returned.
  */
 private ArrayList<String> parseJson3( String jsonFormInfo,String subscriptionId)
 {
	ArrayList pageArr= new ArrayList();
	ArrayList<String> usageMetricList = new ArrayList<String>();
	try
	{
		
		JsonObject outObj = this.getParsedJsonObject(jsonFormInfo);
		String nextLink        =  "";
		boolean hasMoreData	=  false;		
		// Gson's toString keeps the JSON quotes, so they are stripped before the link is used.
		if( outObj.has( "nextLink")) {
			nextLink = outObj.get( "nextLink").toString();
			nextLink = this.replace(nextLink,"\"","");
		}	
		if(isDebugOn)System.out.println("[AzrBillingTest] nextlink -->"+nextLink);
		if( nextLink != null && nextLink.trim().length () > 0  ) {
			nextLink = nextLink.trim();
			hasMoreData =true;
		}
		
		pageArr.add( jsonFormInfo);
		// All pages are fetched before any is parsed, so pageArr holds the whole result set in
		// memory.
		if( hasMoreData) this.collectNextLinkData(nextLink, pageArr);
		
		if( pageArr == null || pageArr.size() == 0) return new ArrayList<String>();	
		int pageArrSize	= pageArr.size();
		for( int j = 0; j < pageArrSize; j++){
			String jsonOutData = (String) pageArr.get(j);
			if( jsonOutData == null || jsonOutData.trim().length() == 0 ) continue;
			JsonObject jsonTotalObj = this.getParsedJsonObject(jsonOutData.trim());
			JsonArray jsonArr = (JsonArray) jsonTotalObj.get( "value");
			if( jsonArr == null || jsonArr.size() == 0 )
			{
				if(isDebugOn)System.out.println("["+this.entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
				return 	usageMetricList;
			}
			int arraySize = jsonArr.size();
			String meterId = "";
			String instName="";
			String meterName ="";
			String localMeterName="";
			String unit="";
			String usageQuantity ="";
			String billableQuantity ="";
			String pretaxCost ="";
			String currency ="" ;
			String meterLocation="";
			String meterCategory="";
			String meterSubCategory="";
			String instanceLocationValue="";
			String tagsValue="";
			String cityName = "N/A";
			String country = "N/A";
			String region = "N/A";
			InnerLabel11: {		
				InnerLabel12:
				// for each 'properties'
				for( int i = 0; i < arraySize; i++){			
					JsonObject tempObj = (JsonObject) jsonArr.get(i);	
					// Elements without "id" produce no line.
					if( tempObj == null || !( tempObj.has( "id"))) continue InnerLabel12;
					
					// Every field is reset for each element, so a value missing from one record
					// never inherits the previous record's value; location parts fall back to
					// "N/A".
					meterId = "";
				    instName="";
					meterName ="";
					localMeterName="";
					unit="";
					usageQuantity ="";
					billableQuantity ="";
					pretaxCost ="";
					currency ="" ;
					meterLocation="";
					meterCategory="";
					meterSubCategory="";
					instanceLocationValue="";
					tagsValue="";
					cityName = "N/A";
					country = "N/A";
					region = "N/A";
					
					String tagStr = "";
					int startPos4 = 0;
					int endPos4 	= 0;
					// Tags are used only when "tags" is a JSON object; an array or primitive
					// leaves tagsValue empty.
					if( tempObj.has( "tags" ) ){
						JsonElement jt = tempObj.get("tags");
						if( jt instanceof JsonObject ){
							tagStr = ((JsonObject)jt)	.getAsJsonObject().toString();
							if( tagStr != null && tagStr.trim().length() > 0 ){
								startPos4 = tagStr.indexOf("{");
								endPos4 	= tagStr.indexOf("}");
								// Keeps the text between the first "{" and the first "}", then
								// drops quotes. For example, {"env":"prod","team":"x"} becomes
								// env:prod,team:x.
								tagStr = tagStr.substring(startPos4+1, endPos4);
								tagsValue=tagStr.trim();
								tagsValue=this.replace(tagsValue,"\"","");
							}
						}							
					}		
					if( tempObj.has( "properties"))
					{					
						JsonObject tempChild = tempObj.get( "properties").getAsJsonObject();
						if( tempChild.has( "meterId"))
							meterId = this.replace(tempChild.get("meterId").toString(), "\"", "");
						if( tempChild.has( "usageQuantity"))
							usageQuantity = this.replace(tempChild.get("usageQuantity").toString(), "\"", "");
						if( tempChild.has( "pretaxCost"))
							pretaxCost = this.replace(tempChild.get("pretaxCost").toString(), "\"", "");
						if( tempChild.has( "billableQuantity"))
							billableQuantity = this.replace(tempChild.get("billableQuantity").toString(), "\"", "");						
						if( tempChild.has( "currency"))
							currency = this.replace(tempChild.get("currency").toString(), "\"", "");
						if( tempChild.has( "instanceName"))
							instName = this.replace(tempChild.get("instanceName").toString(), "\"", "");								
						String name	="";
						String resourceGroup 	= "";	
						String instnceId 			= "";
							if( tempChild.has( "instanceId")){
								instnceId = this.replace( tempChild.get( "instanceId").toString(), "\"", "");								
								}								
							// Positions are looked up in lower case, but the values are cut from
							// the original ID, so the group keeps its case.
							if( instnceId != null && instnceId.trim().length() > 0 ){
								// positions are searched in lower case, values are taken from the original id
								String lowerInstId = instnceId.trim().toLowerCase();
								int startLoc=lowerInstId.indexOf("/resourcegroups/");
								int endLoc=lowerInstId.indexOf("/providers/");
								// 16 is the length of "/resourcegroups/". For
								// ".../resourceGroups/RG1/providers/...", this gives "RG1".
								if(startLoc>-1 && endLoc>-1) resourceGroup=instnceId.substring(startLoc+16,endLoc);
								// Takes the path segment just before "/instanceName". For example,
								// ".../providers/Microsoft.Compute/virtualMachines/vm1" with
								// instance "vm1" gives name "virtualMachines". The pos>0 check
								// skips IDs where the instance name is not found.
								int pos =lowerInstId.lastIndexOf("/"+instName.trim().toLowerCase());
								if(pos>0) {
									String tmpVal=instnceId.substring(0,pos);
									int pos1 =tmpVal.lastIndexOf("/");
									name=tmpVal.substring(pos1+1);									
								}
							}						
						if( tempChild.has( "instanceLocation"))
							instanceLocationValue = this.replace(tempChild.get("instanceLocation").toString(), "\"", "");
						
						 if( tempChild.has( "meterDetails"))
						 {
							 JsonObject tempChild1 = tempChild.get( "meterDetails").getAsJsonObject();
							 if( tempChild1.has( "meterName"))
								 meterName = this.replace(tempChild1.get( "meterName").toString(), "\"", "");
							 if( tempChild1.has( "unit"))
								 unit = this.replace(tempChild1.get( "unit").toString(), "\"", "");
							 // The "-" default applies only when "meterDetails" exists; without
							 // it, the unit and localMeterName stay empty.
							 if( unit == null || unit.trim().length() == 0) unit = "-";
							 if( tempChild1.has( "meterLocation"))
								 meterLocation = this.replace(tempChild1.get( "meterLocation").toString(), "\"", "");
							 if( tempChild1.has( "meterCategory"))
								 meterCategory = this.replace(tempChild1.get( "meterCategory").toString(), "\"", "");
							 if( tempChild1.has( "meterSubCategory"))
								 meterSubCategory = this.replace(tempChild1.get( "meterSubCategory").toString(), "\"", "");
							 	// Prefers the meter location unless it is "All" or "All Regions",
							 	// then the subcategory, then the plain meter name. For example,
							 	// meter "Compute Hours" in location "EU West" gives "Compute Hours
							 	// - EU West".
							 	if( meterLocation != null && meterLocation.trim().length() > 0 && !(meterLocation.equalsIgnoreCase("All")) && !(meterLocation.equalsIgnoreCase("All Regions"))){
							 		localMeterName =meterName +" - "+meterLocation;
							 	}
							 	else if( meterSubCategory != null && meterSubCategory.trim().length() > 0 ){							 		
							 		localMeterName =meterName +" - "+meterSubCategory;
							 	}
							 	else localMeterName =meterName;
						}				
						
						 // City, country and region come from the first three "~!~" fields of
						 // location_format_hash, looked up by instance location first. The
						 // resource-name lookup below runs only when that key is absent, not when
						 // its data is short or empty.
						 if( instanceLocationValue != null && instanceLocationValue.trim().length() > 0 && location_format_hash.containsKey(subscriptionId+":"+instanceLocationValue))
						 {
							 String formatData = (String)location_format_hash.get(subscriptionId+":"+instanceLocationValue);
							 if(formatData != null && formatData.trim().length() > 0)
							 {
								 ArrayList formatList = this.myTokenizer(formatData.trim(), "~!~");
								 if( formatList != null && formatList.size() >= 3)
								 {
									 cityName = ((String)formatList.get(0)).trim();
									 country  = ((String)formatList.get(1)).trim();
									 region	 = ((String)formatList.get(2)).trim();
								 }								 
							 }
							 
						 }
						 else if( instName != null && instName.trim().length() > 0 && resourceLocationHash.containsKey(subscriptionId+":"+instName))
						 {
							 // Second route: the instance name gives a location through
							 // resourceLocationHash, and that location is then looked up in
							 // location_format_hash.
							 String locationVal = (String)resourceLocationHash.get(subscriptionId+":"+instName);
							 if( locationVal != null && locationVal.trim().length() > 0)
							 {
								 locationVal = locationVal.trim();
								 String formatData = (String)location_format_hash.get(subscriptionId+":"+locationVal);
								 if(formatData !=null && formatData.trim().length() > 0)
								 {
									 ArrayList formatList = this.myTokenizer(formatData.trim(), "~!~");
									 if( formatList != null && formatList.size() >= 3)
									 {
										 cityName = ((String)formatList.get(0)).trim();
										 country  = ((String)formatList.get(1)).trim();
										 region	 = ((String)formatList.get(2)).trim();
									 }
									 
								 }
							 }
						 }
						// The field order here must match the positions read in computeMeasures;
						// inserting or moving a field shifts every later index.
						String dataEntry = ""+meterId+"~!~"+instName+"~!~"+resourceGroup+"~!~"+name+"~!~"
								+usageQuantity+"~!~"+billableQuantity+"~!~"+pretaxCost+"~!~"+currency+"~!~"
								+localMeterName+"~!~"+unit+"~!~"+meterCategory+"~!~"+tagsValue+"~!~"+instanceLocationValue+"~!~"				
								+cityName+"~!~"+country+"~!~"+region;
					
					usageMetricList.add(dataEntry);
				}				
			}
		}
	}
	}
	catch( Exception e)
	{
		// The stack trace is printed to stderr and also logged.
		e.printStackTrace();
		String errorMessage = EgInstallInfo.getStackTraceAsString(e);
		this.logToErrorFile( this.entity, "Error", errorMessage);
	}
	if(isDebugOn)System.out.println("["+this.entity+"]UsageMetricList-->"+usageMetricList); 
	if(isDebugOn)System.out.println("["+this.entity+"]UsageMetricList size-->"+usageMetricList.size()); 
	return usageMetricList;				
 }
 /**
  * Fetches one page, appends it, and recurses while the page has a non-empty "nextLink", so the
  * call depth grows with the page count. An empty response or an exception stops paging and keeps
  * the pages already added.
  */
 private void collectNextLinkData(String link, ArrayList pageArr){	
		try{	
			boolean hasMoreData	=  false;
			String nextLink = "";	
			String response = this.executeCmdForNextLink( link );
			if( response == null || response.trim().length() == 0 ) return;
			response = response.trim();			
				JsonObject outObj = this.getParsedJsonObject(response);
				if( outObj.has( "nextLink")) {
					nextLink = outObj.get( "nextLink").toString();
					nextLink = this.replace(nextLink,"\"","");
				}				
				if( nextLink != null && nextLink.trim().length () > 0  ) {
					nextLink = nextLink.trim();
					hasMoreData = true;			
				} 
				// The page is appended before recursing, which keeps pages in server order.
				pageArr.add( response);				
				 if( hasMoreData) this.collectNextLinkData(nextLink, pageArr);
				 
		} catch( Exception e){
			String errorMessage = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile( "Error", this.entity, errorMessage);
		}
		
	 }


	/**
	 * Returns one "subscriptionId~!~displayName" line per element of "value". An exception is
	 * logged and the lines built so far are returned.
	 */
	private ArrayList parseJsonOutSub( String jsonFormInfo)
	{
		ArrayList listOut = new ArrayList();
		
		JsonArray jsonArr;
		try
		{
			JsonObject outObj = this.getParsedJsonObject(jsonFormInfo);
			jsonArr = (JsonArray) outObj.get( "value");
			if( jsonArr == null || jsonArr.size() == 0 )
			{
				if(isDebugOn)System.out.println("["+this.entity+"] parseJsonOut(-) jsonArr object is null. So return empty list");
				return 	listOut;
			}
			
			int jsonSize = jsonArr.size();
			
			for( int i = 0; i < jsonSize; i++)
			{
				JsonObject tempObj = (JsonObject) jsonArr.get(i);    
				if( tempObj == null ) continue ;
				
				String id = "";
				String name 	= "";
				if( tempObj.has( "subscriptionId"))
				{
					id = tempObj.get( "subscriptionId").toString();
					id = this.replace( id, "\"", "");
				}
				// Elements without a subscription ID are dropped; a missing display name leaves an
				// empty second field.
				if( id == null || id.trim().length() == 0 ) continue;
				
				if( tempObj.has( "displayName"))
				{
					name = tempObj.get( "displayName").toString();
					name = this.replace( name, "\"", "");
				}
				
				id = id.trim();
				name = name.trim();				
				// For ID S and name N, this adds "S~!~N", so computeMeasures sees N as the second
				// token.
				listOut.add( id+"~!~"+name);
			}	
		}
		catch( Exception e )
		{
			if(isDebugOn)System.out.println("["+this.entity+"] parseJsonOut(-) Exception occured "+e);
			String errMsgDesc = com.eg.EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile( "ERROR", this.entity, errMsgDesc);
		}
		
		if(isDebugOn)System.out.println("["+this.entity+"] parseJsonOut(-) list: "+listOut);
		return listOut;
	}

/**
 * Returns 0.0 for null or blank text. When the plain parse fails and the text has a comma, commas
 * become dots, so "12,5" gives 12.5. If every attempt fails, the result stays 0.0 after a stack
 * trace is printed.
 */
public double getDoubleValueForBill( String val){
	if( val == null || val.trim().length() == 0 ) return 0.0;
	double num = 0.0D;
	try{
		num = Double.parseDouble(val);
	} catch ( Exception e){
		if( val.indexOf(",") >= 0 ){
			String val1 = val.replace( ',', '.');
			try{
				num = Double.parseDouble(val1);
			} catch ( Exception e1){
				e1.printStackTrace();
			}
		} else {
			String val1 = val.replace( '.', ',');
			try{
				num = Double.parseDouble(val1);
			} catch ( Exception e1){
				e1.printStackTrace();
			}
		}
	}
	return num;
}

/**
 * Rounds half away from zero to scale decimals by building the digits as text. The text then
 * passes through EgDbInfo.formatValue when that returns non-blank text, and is parsed back to a
 * double.
 */
private double roundValue( double dbVal, int scale)
{
	if( scale <= 0) {
		String temp  = "";
		// With scale 0 or less, adding ±0.5 and truncating rounds away from zero; for example, 2.5
		// gives 3.0 and -2.5 gives -3.0.
		int tempInt = (int)(dbVal + ( dbVal > 0 ? .5D : -.5D));	// .5D indicates 0.5 as 'double' value		
	    temp = ""+ tempInt;
	    Double k5 	= new Double (temp);	    
		return k5.doubleValue();		
	} 
	
	boolean negativeFlag = false;
	String temp 			= "";

	// Rounding works on the magnitude and puts the sign back at the end, so -1.005 and 1.005 round
	// to mirror values.
	if(dbVal < 0.0D){
		negativeFlag = true;
		dbVal = -dbVal;
	}

	// Adds half a unit of the last kept decimal; for example, at scale 2, 3.046 becomes 3.051, and
	// the integer part 3 is split off below.
	double decimalPart = dbVal + .5D * Math.pow(10D, -scale);

	if(decimalPart >= 1){
		long tempLong = (long)decimalPart;
		temp = "" + tempLong;
	    decimalPart -= tempLong;		
	} else {
		temp = "0";
	}
	
	if(decimalPart > 0.0F)
	{
		// Adding 1.0 keeps leading zeros: 0.051 becomes 105.1, which truncates to "105", and
		// dropping the first digit leaves "05", so the text is "3.05".
		String tempSrr = ""+(long)((decimalPart + 1.0D) * Math.pow(10D, scale));		
		temp = temp + "." + tempSrr.substring(1);		
	}
	
	if(negativeFlag) temp = "-" + temp;
	
	// format the value via 'EgDbInfo.formatValue(..)'
	String temp1 = EgDbInfo.formatValue( temp);
	// Blank output from formatValue leaves the text built here unchanged.
	if( temp1 != null && temp1.trim().length() != 0) temp = temp1.trim();	
	
	Double kd 	= new Double (temp);	
	return kd.doubleValue();		
}

/**
 * Runs one computeMeasures pass with the command-line args passed to the constructor; the empty
 * table is not read.
 */
public static void main(String[] args) 
{
	Hashtable tst_h = new Hashtable();
	new  AzrBillingTest( args).computeMeasures( tst_h);
}
}
