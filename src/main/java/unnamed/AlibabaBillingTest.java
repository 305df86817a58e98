/*
 * Gathers one billing cycle's cost figures from a billing web service and turns them into five
 * measures plus detail rows. computeMeasures first empties the five shared collections, then calls
 * three helpers in turn. The first two helpers each return a summed pre-tax amount and append one
 * detail line per item. The third appends one line per instance and totals amounts per region and
 * per product. The public collections are read afterwards by AlibabaBillingTest_DD, so they must
 * be filled by computeMeasures before those upload methods run and before freeTest clears them.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaBillingTest extends AlibabaCloudTestBase {

	/**
	 * Region name mapped to its summed pre-tax amount (Double); shared with the detail-upload
	 * class and filled only by getInstanceBillDetails.
	 */
	public Hashtable regionDDHash = null;
	/**
	 * Product name mapped to its summed pre-tax amount (Double), built the same way as
	 * regionDDHash.
	 */
	public Hashtable serviceDDHash = null;
	/**
	 * Detail lines, one per instance-bill item, with fields joined by "~!~"; the spending and
	 * payment lists below use the same joiner.
	 */
	public ArrayList instanceDDList = null;
	public ArrayList spendingAmountDDList = null;
	public ArrayList paymentAmountDDList = null;
	private String serviceUrl = "https://business.ap-southeast-1.aliyuncs.com/?";
	
	public AlibabaBillingTest( String [] accessInfo){
		super(accessInfo);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void  freeTest (){
	  regionDDHash.clear();
	  serviceDDHash.clear();
	  instanceDDList.clear();
	  spendingAmountDDList.clear();
	  paymentAmountDDList.clear();
	}
	
	@Override
	public void computeMeasures(Hashtable statsTable){
	
		// Each collection is created on the first cycle and only cleared on later ones, so the
		// helpers below always append into an empty, non-null collection.
		if(regionDDHash==null)
			regionDDHash = new Hashtable();
		else
			regionDDHash.clear();
		
		if(serviceDDHash==null)
			serviceDDHash = new Hashtable();
		else
			serviceDDHash.clear();
		
		if(instanceDDList==null)
			instanceDDList = new ArrayList();
		else
			instanceDDList.clear();
		
		if(spendingAmountDDList==null)
			spendingAmountDDList = new ArrayList();
		else
			spendingAmountDDList.clear();
		
		if(paymentAmountDDList==null)
			paymentAmountDDList = new ArrayList();
		else
			paymentAmountDDList.clear();		
	
		try{

			// When collectMeasures returns false, no service calls are made, no measure is added
			// and the collections stay empty for this cycle.
			if ( !collectMeasures() ) {
				return;
			}
	
			double spendingAmount = -5.0, paymentAmount = -5.0;
			double regionCount = 0.0, serviceCount = 0.0, instanceCount = 0.0;
			
			// Every helper catches its own exceptions and returns whatever it has summed, so these
			// calls replace the -5.0 start values even after a failed request.
			spendingAmount = getSpendingAmountDetails(); //Details for the spending amount
			paymentAmount = getPaymentAmountDetails(); //Details for the payment amount
			// Must run after the resets above, because it fills regionDDHash, serviceDDHash and
			// instanceDDList that the counts below read.
			getInstanceBillDetails();
						
			// Counts are numbers of distinct keys, not amounts: three instance items in two
			// regions give regionCount 2.0.
			if(regionDDHash!=null)
				regionCount = regionDDHash.size();
			if(serviceDDHash!=null)
				serviceCount = serviceDDHash.size();
			if(instanceDDList!=null)
				instanceCount = instanceDDList.size();
			
			
			// Measure order is spending, payment, regions, services, instances; addNewMeasure
			// receives them in that position order.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(spendingAmount));
			measureList.add(new Double(paymentAmount));
			measureList.add(new Double(regionCount));
			measureList.add(new Double(serviceCount));
			measureList.add(new Double(instanceCount));
			if(isDebugOn)
				System.out.println(" [AlibabaBillingTest] reportingName : "+reportingName+" measureList : "+measureList );
			addNewMeasure(measureList);
			
		}catch (Exception e){
			e.printStackTrace();
		};
	}
	
	/**
	 * To determine the spending amount
	 */
	private double getSpendingAmountDetails(){
		// Stays 0 when the response is null or lacks any level of the Data, Items, Item path,
		// since each guard below returns it unchanged.
		double sum = 0;
		try {
			
			Hashtable requestParamHash = new Hashtable();
			requestParamHash.put("Action", "QueryBillOverview");
			requestParamHash.put("Version", "2017-12-14");
			requestParamHash.put("BillingCycle", getBillingCycleDate());
			JsonObject parsedObject = getParsedJsonObject(getQueryUrl(serviceUrl, requestParamHash));
			if(parsedObject == null)
				return sum;
			if(!parsedObject.has("Data"))
				return sum;
			
			// A Data or Items value that is not a JSON object, or an Item value that is not an
			// array, raises ClassCastException, which the catch at the end handles.
			JsonObject dataObject = (JsonObject)parsedObject.get("Data");
			
			if(!dataObject.has("Items"))
				return sum;
			
			JsonObject itemsObject = (JsonObject)dataObject.get("Items");
			
			if(!itemsObject.has("Item"))
				return sum;
			
			JsonArray itemArray = (JsonArray)itemsObject.get("Item");
			
			if(itemArray == null || itemArray.size() == 0)
				return sum;
			
			int size = itemArray.size();
			double tempSum = 0.0;
			for(int i = 0; i < size; i++){
				String pretaxAmount ="",productName = "", subscriptionType = "", tax = "", pretaxGrossAmount = "",invoiceDiscount = "";
				String roundDownDiscount = "",deductedByCoupons = "";
				String jsonDataLine = "";
				JsonObject jobj = (JsonObject)itemArray.get(i);
				if(jobj.has("SubscriptionType"))
					subscriptionType = (replace(jobj.get("SubscriptionType").toString(), "\"", ""));
				if(jobj.has("ProductName"))
					productName = (replace(jobj.get("ProductName").toString(), "\"", ""));
				if(jobj.has("Tax"))
					tax = (replace(jobj.get("Tax").toString(), "\"", ""));
				if(jobj.has("PretaxAmount"))
					pretaxAmount = (replace(jobj.get("PretaxAmount").toString(), "\"", ""));
				if(jobj.has("DeductedByCoupons"))
					deductedByCoupons = (replace(jobj.get("DeductedByCoupons").toString(), "\"", ""));
				if(jobj.has("RoundDownDiscount"))
					roundDownDiscount = (replace(jobj.get("RoundDownDiscount").toString(), "\"", ""));
				if(jobj.has("PretaxGrossAmount"))
					pretaxGrossAmount = (replace(jobj.get("PretaxGrossAmount").toString(), "\"", ""));
				if(jobj.has("InvoiceDiscount"))
					invoiceDiscount = (replace(jobj.get("InvoiceDiscount").toString(), "\"", ""));	
				
				// Only PretaxAmount is summed: items with 10.5 and 4.5 give 15.0.
				sum += getDoubleValue(pretaxAmount);
				// Eight fields in a fixed order: product, subscription type, gross amount, invoice
				// discount, coupon deduction, round-down discount, pre-tax amount, tax; an absent
				// field leaves an empty slot between separators.
				jsonDataLine = productName + "~!~" + subscriptionType + "~!~" + pretaxGrossAmount + "~!~" + invoiceDiscount +
				"~!~" + deductedByCoupons + "~!~" +  roundDownDiscount + "~!~" 
					+  pretaxAmount + "~!~" + tax;
				spendingAmountDDList.add(jsonDataLine);
			}
		} catch ( Exception e) {
			// An exception part way through the loop keeps the lines already added and returns the
			// sum gathered so far.
			e.printStackTrace();
		}
		return sum;
	}

	
	/**
	 * To determine the payment amount
	 */
	private double getPaymentAmountDetails(){
		double sum = 0;
		try {
			
			Hashtable requestParamHash = new Hashtable();
			// Same request shape as the spending query, but with the QueryBill action.
			requestParamHash.put("Action", "QueryBill");
			requestParamHash.put("Version", "2017-12-14");
			requestParamHash.put("BillingCycle", getBillingCycleDate());
			JsonObject parsedObject = getParsedJsonObject(getQueryUrl(serviceUrl, requestParamHash));
			
			if(parsedObject == null)
				return sum;
			
			if(!parsedObject.has("Data"))
				return sum;
			
			JsonObject dataObject = (JsonObject)parsedObject.get("Data");
			
			if(!dataObject.has("Items"))
				return sum;
			
			JsonObject itemsObject = (JsonObject)dataObject.get("Items");
			
			if(!itemsObject.has("Item"))
				return sum;
			
			JsonArray itemArray = (JsonArray)itemsObject.get("Item");
			
			if(itemArray == null || itemArray.size() == 0)
				return sum;
			
			int size = itemArray.size();
			double tempSum = 0.0;
			for(int i = 0; i < size; i++){
				String pretaxAmount ="",productName = "", subscriptionType = "", tax = "", pretaxGrossAmount = "",invoiceDiscount = "";
				String roundDownDiscount = "",deductedByCoupons = "";
				String jsonDataLine = "";
				String recordId = "";
				JsonObject jobj = (JsonObject)itemArray.get(i);
				if(jobj.has("SubscriptionType"))
					subscriptionType = (replace(jobj.get("SubscriptionType").toString(), "\"", ""));
				if(jobj.has("ProductName"))
					productName = (replace(jobj.get("ProductName").toString(), "\"", ""));
				if(jobj.has("Tax"))
					tax = (replace(jobj.get("Tax").toString(), "\"", ""));
				if(jobj.has("PretaxAmount"))
					pretaxAmount = (replace(jobj.get("PretaxAmount").toString(), "\"", ""));
				if(jobj.has("DeductedByCoupons"))
					deductedByCoupons = (replace(jobj.get("DeductedByCoupons").toString(), "\"", ""));
				if(jobj.has("RoundDownDiscount"))
					roundDownDiscount = (replace(jobj.get("RoundDownDiscount").toString(), "\"", ""));
				if(jobj.has("PretaxGrossAmount"))
					pretaxGrossAmount = (replace(jobj.get("PretaxGrossAmount").toString(), "\"", ""));
				if(jobj.has("InvoiceDiscount"))
					invoiceDiscount = (replace(jobj.get("InvoiceDiscount").toString(), "\"", ""));					
				if(jobj.has("RecordID"))
					recordId = (replace(jobj.get("RecordID").toString(), "\"", ""));
				
				
				sum += getDoubleValue(pretaxAmount);
				// Eight fields, led by the record ID instead of the subscription type used in the
				// spending lines; the rest keep the spending order.
				jsonDataLine = recordId + "~!~" + productName + "~!~" + pretaxGrossAmount + "~!~" + invoiceDiscount +
				"~!~" + deductedByCoupons + "~!~" +  roundDownDiscount + "~!~" 
					+  pretaxAmount + "~!~" + tax;
				paymentAmountDDList.add(jsonDataLine);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		// Returns the partial sum if the loop stopped on an exception.
		return sum;
	}
	
	
	/**
	 * To determine the instance bill details
	 */
	private void getInstanceBillDetails(){
		try {
			
			Hashtable requestParamHash = new Hashtable();
			// Uses the QueryInstanceBill action; no value is returned, because results go into the
			// instance list and both total tables.
			requestParamHash.put("Action", "QueryInstanceBill");
			requestParamHash.put("Version", "2017-12-14");
			requestParamHash.put("BillingCycle", getBillingCycleDate());
			JsonObject parsedObject = getParsedJsonObject(getQueryUrl(serviceUrl, requestParamHash));
			if(parsedObject == null)
				return;
			if(!parsedObject.has("Data"))
				return;
			
			JsonObject dataObject = (JsonObject)parsedObject.get("Data");
			
			if(!dataObject.has("Items"))
				return;
			
			JsonObject itemsObject = (JsonObject)dataObject.get("Items");
			
			if(!itemsObject.has("Item"))
				return;
			
			JsonArray itemArray = (JsonArray)itemsObject.get("Item");
			
			if(itemArray == null || itemArray.size() == 0)
				return;
			
			int size = itemArray.size();
			double tempSum = 0.0;
			for(int i = 0; i < size; i++){
				String pretaxAmount ="",productName = "", subscriptionType = "";
				String region = "", instanceID = "", productDetail = "",deductedByCoupons = "",pretaxGrossAmount = "",invoiceDiscount ="";
				String jsonDataLine = "";
				double tempAmount = 0.0;
				
				JsonObject jobj = (JsonObject)itemArray.get(i);
				if(jobj.has("SubscriptionType"))
					subscriptionType = (replace(jobj.get("SubscriptionType").toString(), "\"", ""));
				if(jobj.has("ProductName"))
					productName = (replace(jobj.get("ProductName").toString(), "\"", ""));
				if(jobj.has("PretaxAmount"))
					pretaxAmount = (replace(jobj.get("PretaxAmount").toString(), "\"", ""));
				if(jobj.has("DeductedByCoupons"))
					deductedByCoupons = (replace(jobj.get("DeductedByCoupons").toString(), "\"", ""));
				if(jobj.has("PretaxGrossAmount"))
					pretaxGrossAmount = (replace(jobj.get("PretaxGrossAmount").toString(), "\"", ""));
				if(jobj.has("InvoiceDiscount"))
					invoiceDiscount = (replace(jobj.get("InvoiceDiscount").toString(), "\"", ""));
				
				if(jobj.has("Region"))
					region = (replace(jobj.get("Region").toString(), "\"", ""));
				if(jobj.has("InstanceID"))
					instanceID = (replace(jobj.get("InstanceID").toString(), "\"", ""));					
				if(jobj.has("ProductDetail"))
					productDetail = (replace(jobj.get("ProductDetail").toString(), "\"", ""));
				
				tempAmount = getDoubleValue(pretaxAmount);
				
				// Eight fields: instance ID, product, product detail, subscription type, gross
				// amount, invoice discount, coupon deduction, pre-tax amount.
				jsonDataLine = instanceID + "~!~" + productName + "~!~" + productDetail + "~!~" + subscriptionType + "~!~" + pretaxGrossAmount + "~!~" + invoiceDiscount +
				"~!~" + deductedByCoupons + "~!~" + pretaxAmount;
				
				instanceDDList.add(jsonDataLine);
				
				// Items with a blank region still get a detail line but add nothing to
				// regionDDHash. Amounts add up per region: "r1" items of 2.5 and 1.5 give r1 =
				// 4.0.
				if(region!=null && region.trim().length() > 0) 
					if(regionDDHash!= null){
						Double d = (Double)regionDDHash.get(region);
						if (d == null) d = new Double(tempAmount);
						else d = new Double(d.doubleValue() + tempAmount);
						regionDDHash.put(region, d);
					}
				// Same totalling keyed by product name, so serviceDDHash size counts distinct
				// non-blank product names.
				if(productName!=null && productName.trim().length() > 0){
					if(serviceDDHash!= null){
						Double d = (Double)serviceDDHash.get(productName);
						if (d == null) d = new Double(tempAmount);
						else d = new Double(d.doubleValue() + tempAmount);
						serviceDDHash.put(productName, d);
					}
				}
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
