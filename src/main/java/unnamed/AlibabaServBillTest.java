/*
 * Fetches the instance bill for one billing cycle and reports one measure per product: the sum of
 * the pre-tax amounts of all its bill items. computeMeasures empties serviceDDHash, checks
 * collectMeasures and then calls getInstanceBillDetails. That method returns the per-product
 * totals and, as a side effect, files one detail line per bill item under its product name in
 * serviceDDHash. The table stays filled after the run for AlibabaServBillTest_DD to read, and
 * freeTest empties it.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaServBillTest extends AlibabaCloudTestBase {

    /**
     * Product name to the detail lines of its bill items, in response order.
     */
    public Hashtable serviceDDHash = null;
	
	private String serviceUrl = "https://business.ap-southeast-1.aliyuncs.com/?";

	public AlibabaServBillTest(String[] measures) {
		super(measures);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		serviceDDHash.clear();
	}

	@Override
	public void computeMeasures(Hashtable prevRunTimes) {
        // The table is reset before the fetch so that a product's lines come only from this run.
        // getInstanceBillDetails writes into it only when it is non-null.
        if(serviceDDHash == null){
        	serviceDDHash = new Hashtable();
        }else{
        	serviceDDHash.clear();
        }
		try {
			boolean isParamsCheck = collectMeasures();
			if (!isParamsCheck) { return;}
			
			Hashtable serviceInfoHash = getInstanceBillDetails();
			if(serviceInfoHash == null || serviceInfoHash.size() == 0){
				System.err.println(" [AlibabaServBillTest] reportingName : " + reportingName + " There is no services are available so test is not running !!!");
				return;
			}
			Enumeration services = serviceInfoHash.keys();
			while(services.hasMoreElements()){
				String info = (String)services.nextElement();
				if(info == null || info.trim().length() == 0){
					continue;
				}
				// Each measure list holds a single value, the product's summed pre-tax amount.
				Double pricevalue = (Double) serviceInfoHash.get(info);
				if(pricevalue == null){ //pretaxamount
					continue;
				}
				ArrayList measureList = new ArrayList();
				measureList.add(pricevalue);
				if (isDebugOn) System.out.println(" [AlibabaServBillTest] reportingName : " + reportingName + " measureList : " + measureList );
				addNewMeasure(info, measureList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Walks Data, then Items, then the Item array of the response; a missing level or an empty
	 * array returns an empty map. The billing cycle comes from getBillingCycleDate. Exceptions are
	 * caught, so a failure part way through keeps the totals and detail lines gathered up to that
	 * point.
	 */
	private Hashtable getInstanceBillDetails(){
		Hashtable measureMap = new Hashtable();
        try{
			Hashtable queryHash = new Hashtable();
			//	Do the Action for getting Instance details
			queryHash.put("Action", "QueryInstanceBill");
			queryHash.put("Version", "2017-12-14");
			queryHash.put("BillingCycle", getBillingCycleDate());
			String queryUrl = getQueryUrl(serviceUrl, queryHash);
	        JsonObject jo = getParsedJsonObject(queryUrl);
	        if(jo == null){
	        	return measureMap;
	        }
	        if(!jo.has("Data")){
	        	return measureMap;
	        }
	        JsonObject secondjobj = (JsonObject) jo.get("Data");
	        if(!secondjobj.has("Items")){
	        	return measureMap;
	        }
	        JsonObject thirdjobj = (JsonObject) secondjobj.get("Items");
	        if(!thirdjobj.has("Item")){
	        	return measureMap;
	        }
	        JsonArray data_array = (JsonArray) thirdjobj.get("Item");
	        if(data_array == null || data_array.size() == 0){
	        	return measureMap;
	        }
	        int array_size = data_array.size();
	        for( int iloop = 0; iloop < array_size; iloop++){
	        	double pretaxamount = 0.0;
	            String subscriptionType = "";
	            String productName = "";
	            String pretaxAmount = "";
	            String deductedByCoupons = "";
	            String pretaxGrossAmount = "";
	            String invoiceDiscount = "";
	            String region = "";
	            String instanceID = "";
	            String productDetail = "";
	            String item = "";
	            
	            // toString keeps the JSON quotes around values, so they are stripped. Fields that
	            // are absent stay empty strings.
	            JsonObject second_jobj = (JsonObject) data_array.get(iloop); 
	            if(second_jobj.has("SubscriptionType")){
	            	subscriptionType = replace(second_jobj.get("SubscriptionType").toString(), "\"", "");
	            }
	            if(second_jobj.has("ProductName")){
	            	productName = replace(second_jobj.get("ProductName").toString(), "\"", "");
	            }
	            if(second_jobj.has("PretaxAmount")){
	            	pretaxAmount = replace(second_jobj.get("PretaxAmount").toString(), "\"", "");
	            }
	            if(second_jobj.has("DeductedByCoupons")){
	            	deductedByCoupons = replace(second_jobj.get("DeductedByCoupons").toString(), "\"", "");
	            }
	            if(second_jobj.has("PretaxGrossAmount")){
	            	pretaxGrossAmount = replace(second_jobj.get("PretaxGrossAmount").toString(), "\"", "");
	            }
	            if(second_jobj.has("InvoiceDiscount")){
	            	invoiceDiscount = replace(second_jobj.get("InvoiceDiscount").toString(), "\"", "");
	            }
	            if(second_jobj.has("Region")){
	            	region = replace(second_jobj.get("Region").toString(), "\"", "");
	            }
	            if(second_jobj.has("InstanceID")){
	            	instanceID = replace(second_jobj.get("InstanceID").toString(), "\"", "");
	            }
	            if(second_jobj.has("ProductDetail")){
	            	productDetail = replace(second_jobj.get("ProductDetail").toString(), "\"", "");
	            }
	        	// An item without a product name is dropped entirely: it adds to no total and
	        	// leaves no detail line.
	        	if(productName == null || productName.trim().length() == 0){
	        		continue;
	        	}
	        	pretaxamount = getDoubleValue(pretaxAmount);
	        	
	        	// Eight fields: instance, product detail, region, subscription type, gross amount,
	        	// invoice discount, coupon deduction and pre-tax amount.
	        	item = instanceID + "~!~" + productDetail + "~!~" + region + "~!~ "+ subscriptionType + "~!~" + pretaxGrossAmount
					+ "~!~" + invoiceDiscount + "~!~" + deductedByCoupons + "~!~" + pretaxAmount;
	        	// Amounts add up per product. Example: two items of one product with pre-tax
	        	// amounts 12.5 and 7.5 give 12.5 after the first item and 20.0 after the second.
	        	if(measureMap != null){
	        		Double newPrice = (Double) measureMap.get(productName);
	        		if(newPrice == null){
	        			newPrice = pretaxamount;
	        		}else{
	        			newPrice = pretaxamount + (Double) measureMap.get(productName); //pretaxamount 
	        		}
	        		measureMap.put(productName, new Double(newPrice));
	        	}
	        	if(serviceDDHash != null){
		    		ArrayList instanceDDList = (ArrayList) serviceDDHash.get(productName);
		    		if(instanceDDList == null)	instanceDDList = new ArrayList();
		    		instanceDDList.add(item);
		    		serviceDDHash.put(productName, instanceDDList);
		    	}
		} 
        }catch(Exception e){
        	e.printStackTrace();
        }
		
		return measureMap;
	}

}
