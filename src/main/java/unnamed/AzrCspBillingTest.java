/*
 * Collects billing figures through a chain of HTTP calls made with one access token. The billing
 * profile supplies the company name, and the invoice list supplies invoice ids with their currency
 * codes. For each invoice, the Office, Azure and one-time line item endpoints and the invoice
 * summaries endpoint are queried. Each parse method flattens its JSON response into strings joined
 * by "~!~"; computeMeasures splits these again with myTokenizer and folds them into running totals
 * held in public Hashtables keyed by "customerInfo:dimension". Each processed invoice yields a
 * list of fifteen Double values passed to addNewMeasure.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Subclass of AzureCSPTestBase whose public Hashtables hold the line items and totals of the
 * latest computeMeasures run, so other code can read them once the run ends.
 */
public class AzrCspBillingTest extends AzureCSPTestBase {
	/**
	 * Upper limit on how many invoice entries and summary entries are read per run; defaults to 1
	 * and is replaced by the No_of_month parameter when that is set.
	 */
	private int noOfInvoice = 1;
	
	/**
	 * License (Office) tables. totalLicenseBillHash maps customerInfo to the raw row strings. The
	 * other three map "customerInfo:customerId", "customerInfo:chargeType" and
	 * "customerInfo:offerName" to lists whose last element is a running Double total.
	 */
	public Hashtable totalLicenseBillHash = new Hashtable();
	public Hashtable customerByLicenseHash = new Hashtable();
	public Hashtable chargeTypeByLicenseHash = new Hashtable();
	public Hashtable offerByLicenseHash = new Hashtable();
	
	/**
	 * Usage (Azure) tables. totalUsageBillHash maps customerInfo to raw row strings. The others
	 * hold running post-tax totals per customer, subscription, service name, charge type and
	 * region; for the customer and subscription tables the Double sits at index 3, and for the
	 * rest at index 1.
	 */
	public Hashtable totalUsageBillHash = new Hashtable();
	public Hashtable customerByUsageHash = new Hashtable();
	public Hashtable subscriptionCostHash = new Hashtable();
	public Hashtable serviceCostHash = new Hashtable();
	public Hashtable chargeTypeByUsageHash = new Hashtable();
	public Hashtable regionCostHash = new Hashtable();

	/**
	 * One-time tables, with the same layout as the license ones: raw rows per customerInfo, a
	 * per-charge-type list of [chargeType, total] and a per-customer list of [customerId,
	 * customerName, domainName, total].
	 */
	public Hashtable totalOneTimeBillHash = new Hashtable();
	public Hashtable chargeTypeByOneTimeHash = new Hashtable();
	public Hashtable customerByOneTimeHash = new Hashtable();
	
	/**
	 * summaryDescHash holds the summary lists under the fixed keys "Summary:Balance",
	 * "Summary:Recurring" and "Summary:oneTime". currencyCodeHash maps customerInfo to its invoice
	 * currency code.
	 */
	public Hashtable summaryDescHash = new Hashtable();
	public Hashtable currencyCodeHash = new Hashtable();
	
	/**
	 * The params go to the base class, and measureCount, a field inherited from it, is passed to
	 * setMeasureCount. A No_of_month value that is present but not an integer makes
	 * Integer.parseInt throw out of the constructor.
	 */
	public AzrCspBillingTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		
		String val = getValueForParam("No_of_month");
		if(val != null && val.trim().length()>0){
			noOfInvoice = Integer.parseInt(val.trim());
		}
	}
		
	/**
	 * Swaps every table, currencyCodeHash included, for a new empty Hashtable. Readers holding the
	 * old references keep the old contents.
	 */
	public void freeTest() {
		totalUsageBillHash = new Hashtable();
		customerByUsageHash = new Hashtable();
		subscriptionCostHash = new Hashtable();
		serviceCostHash = new Hashtable();
		chargeTypeByUsageHash = new Hashtable();
		regionCostHash = new Hashtable();
		
		totalLicenseBillHash = new Hashtable();
		customerByLicenseHash = new Hashtable();
		chargeTypeByLicenseHash = new Hashtable();
		offerByLicenseHash = new Hashtable();
		
		totalOneTimeBillHash = new Hashtable();
		chargeTypeByOneTimeHash = new Hashtable();
		customerByOneTimeHash = new Hashtable();

		summaryDescHash = new Hashtable();
		
		currencyCodeHash = new Hashtable();
	}
	
	/**
	 * Runs one collection pass. It rebuilds every table except currencyCodeHash, gets a token, and
	 * then for each selected invoice gathers Office, Azure and one-time line items and the
	 * summaries before emitting that invoice's measures. Because the per-dimension tables are only
	 * cleared here, on a multi-invoice run their contents and key counts accumulate across
	 * invoices. currencyCodeHash keeps entries from earlier runs until freeTest replaces it.
	 */
	public void computeMeasures(Hashtable argHash) {
		totalUsageBillHash = new Hashtable();
		customerByUsageHash = new Hashtable();
		subscriptionCostHash = new Hashtable();
		serviceCostHash = new Hashtable();
		chargeTypeByUsageHash = new Hashtable();
		regionCostHash = new Hashtable();
		
		totalLicenseBillHash = new Hashtable();
		customerByLicenseHash = new Hashtable();
		chargeTypeByLicenseHash = new Hashtable();
		offerByLicenseHash = new Hashtable();
		
		totalOneTimeBillHash = new Hashtable();
		chargeTypeByOneTimeHash = new Hashtable();
		customerByOneTimeHash = new Hashtable();

		summaryDescHash = new Hashtable();
		
		// Any exception anywhere in the pass lands in the catch at the end. It stops the remaining
		// invoices, but measures already passed to addNewMeasure stay.
		try {
			// getAuthendication is expected to put a token into AzureAccessTokenHash under
			// reportingName. A missing table, a missing entry or a blank token ends the pass
			// quietly, with no measures.
			getAuthendication();
			
			if(AzureAccessTokenHash == null || !AzureAccessTokenHash.containsKey(reportingName)){
				return;
			}
			
			String accessToken = (String)AzureAccessTokenHash.get(reportingName);
			if(accessToken == null || accessToken.trim().length() == 0){
				return;  
			}
			
			accessToken = accessToken.trim();
			
			//--------------------------------------------------------------------------
			// 0. Get Billing Profile
			//--------------------------------------------------------------------------
			String profileCmd  = "/profiles/billing";
			// A null or blank profile response ends the pass, because every later key starts from
			// the company name read out of it.
			String billingProfileStr = connectHttpClientAndExecuteCmd(accessToken, profileCmd);
			
			if((billingProfileStr == null) || (billingProfileStr.trim().length() == 0)){
				if(isDebugOn){
					System.out.println("["+entity+"] billingProfileStr is null or empty. So return!");
				}
				return;
			}
			
			billingProfileStr = billingProfileStr.trim();
			
			if(isDebugOn){
				System.out.println("["+entity+"] billingProfileStr: "+billingProfileStr);
			}
			
			// parseJsonProfileObject returns "" on any failure, so this check also covers
			// unparseable JSON and a profile without companyName.
			String companyName = parseJsonProfileObject(billingProfileStr);
			if((companyName == null) || (companyName.trim().length() == 0)){
				return;
			}
			
			companyName = companyName.trim();
			
			//--------------------------------------------------------------------------
			// Section 1: Get the invoice line items
			//--------------------------------------------------------------------------
			// 1. Get the invoice Id
			String invoiceCmd = "/invoices";
			// The invoice list is fetched once, and each entry returned by parseJsonObject drives
			// one loop pass below.
			String invoiceOutStr = connectHttpClientAndExecuteCmd(accessToken, invoiceCmd);
			
			if((invoiceOutStr == null) || (invoiceOutStr.trim().length() == 0)){
				if(isDebugOn){
					System.out.println("["+entity+"] invoiceOutStr is null or empty. So return!");
				}
				return;
			}
			
			invoiceOutStr = invoiceOutStr.trim();
			
			if(isDebugOn){
				System.out.println("["+entity+"] invoiceOutStr: "+invoiceOutStr);
			}
			
			// Each entry has the form "invoiceId~!~currencyCode". There are at most noOfInvoice
			// entries, all dated the same as the first.
			ArrayList invList = parseJsonObject(invoiceOutStr);
			
			if(isDebugOn){
				System.out.println("["+entity+"] invoiceList: "+invList);
			}
			
			if((invList == null) || (invList.size() == 0)){
				return;
			}
			
			int invoiceListSize = invList.size();
			
			// With several invoices the currency code is appended so their keys differ. For
			// example, company "Alpha" with EUR and USD invoices gives "Alpha:EUR" and
			// "Alpha:USD"; with one invoice the key is plain "Alpha".
			boolean appendCurrencyCode = false;
			if(invoiceListSize > 1){
				appendCurrencyCode = true; 
			}
			
			for(int inc=0; inc<invoiceListSize; inc++){
				String tempInv = (String)invList.get(inc);
				
				if((tempInv == null) || (tempInv.trim().length() == 0)){
					continue; 
				}
				
				// Both the id and the currency code are needed, so entries that split into fewer
				// than two tokens are skipped.
				ArrayList tempList = myTokenizer(tempInv, "~!~");
				
				if((tempList == null) || (tempList.size() < 2)){
					continue; 
				}
				
				String invoiceId = (String)tempList.get(0);
				invoiceId = invoiceId.trim();
				
				String currencyCode = (String)tempList.get(1);
				
				String customerInfo= "";
				
				if(appendCurrencyCode){
					customerInfo= companyName +":"+ currencyCode;
				}else {
					customerInfo = companyName;
				}
				
				if((customerInfo == null) || (customerInfo.trim().length() == 0)){
					continue; 
				}
				
				customerInfo = customerInfo.trim();
				
				// A blank invoice id would produce malformed line item paths, so that invoice is
				// skipped.
				if((invoiceId == null)| (invoiceId.trim().length() == 0)){
					continue;
				}
				
				invoiceId = invoiceId.trim();		       
				
				// 2.1 Usage line items
				double totalUsageBill = 0.0;
				
				// 2.2 license line items	       
				double totalLicenseBill = 0.0;
				
				// 2.3 oneTime line items	       
				double totalOneTimeBill = 0.0;
				
				//3. summary line items
				double totalSummaryRows = 0.0;
				// Summary totals declared per invoice and set to zero; they start fresh on every
				// invoice.
				double totalBalanceAmt = 0.0;
				double totalLastPaymentAmt = 0.0;
				
				// 4. per customer / subscription / service / charge type / region totals
				double totalUsageBillCust = 0.0;
				// Scratch totals for the per-dimension tables. Each is set to the current row's
				// amount and then raised by whatever total the table already holds for that key.
				double totalUsageBillSub = 0.0;
				double totalUsageBillService = 0.0;
				double totalUsageBillCharge = 0.0;
				double totalUsageBillRegion = 0.0;
				
				double totalLicenseBillCust = 0.0;
				double totalLicenseBillCharge = 0.0;
				double totalLicenseBillOffer = 0.0;
				
				double totalOneTimeBillCust = 0.0;
				double totalOneTimeBillCharge = 0.0;
				
				// 2.1 azureLineItem
				String azureLineItemCmd  = "/invoices/"+invoiceId+"/lineitems/Azure/BillingLineItems";
				
				//2.2 officeLineItem
				String officeLineItemCmd  = "/invoices/"+invoiceId+"/lineitems/Office/BillingLineItems";
				
				//2.3 oneTimeLineItem
				String oneTimeLineItemCmd  = "/invoices/"+invoiceId+"/lineitems/oneTime/BillingLineItems?seekOperation=Next";
				
				// Prints the three line item paths built from the invoice id when debugging is on.
				if(isDebugOn){
					System.out.println("[AzrCspBillingTest] azureLineItemCmd--->"+azureLineItemCmd);
					System.out.println("[AzrCspBillingTest] officeLineItemCmd --->"+officeLineItemCmd);
					System.out.println("[AzrCspBillingTest] oneTimeLineItemCmd --->"+oneTimeLineItemCmd);
				}
				
				// Shared by all three sections below. key names the table entry being updated, and
				// valueList is its previous value, or null for a new key.
				String key = null;
				ArrayList valueList = null;
				
				// license (Office) line items
				String lineItemStr = connectHttpClientAndExecuteCmd(accessToken, officeLineItemCmd);
				// Stays null when the Office response is null or blank, which skips the whole
				// license section.
				ArrayList officeLineItemList = null;
				
				// The body is trimmed before parsing, and it is printed only in debug mode.
				if(lineItemStr != null && lineItemStr.trim().length() > 0){
					lineItemStr = lineItemStr.trim();
					
					if(isDebugOn){
						System.out.println("[AzrCspBillingTest] officeLineOut --->"+lineItemStr);
					}
					
					officeLineItemList  = parseJsonOfficeObj(lineItemStr);
				}
				
				if(isDebugOn){
					System.out.println("[AzrCspBillingTest] officeLineList --->"+officeLineItemList);
				}
				
				// Only a non-empty parsed list enters the license section. Otherwise the license
				// total stays 0.0, and it becomes -5 further down.
				if((officeLineItemList != null) && (officeLineItemList.size() > 0)){
					int officeLineItemListSize = officeLineItemList.size();
					
					String tempOfficeObj = null;		     	
					String vpartnerId = "";
					String vcustomerId = "";
					String vcustomerName = "";
					String vmpnId = "";
					String vorderId = "";
					String vsubscriptionId = "";
					String vsyndicationPartnerSubscriptionNumber = "";
					String vofferId = "";
					String vdurableOfferId = "";
					String vofferName = "";
					String vsubscriptionStartDate = "";
					String vsubscriptionEndDate = "";
					String vchargeStartDate = "";
					String vchargeEndDate = "";
					String vchargeType = "";
					String vunitPrice = "";
					String vquantity = "";
					String vamount = "";
					String vtotalOtherDiscount = "";
					String vsubtotal = "";
					String vtax = "";
					String vtotalForCustomer = "";
					String vcurrency = "";
					String vdomainName = "";
					String vsubscriptionName = "";
					String vsubscriptionDescription = "";
					String vbillingCycleType = "";
					
					// Parsed totalForCustomer of the current row. It drives the invoice total and
					// the three per-key totals.
					double dvtotalForCustomer = 0.0;
					
					// Collects the raw strings of rows that reach the totals. It is stored under
					// customerInfo once the loop ends.
					ArrayList officeObjList = new ArrayList();
					
					for(int inc1=0; inc1<officeLineItemListSize; inc1++){
						tempOfficeObj = (String)officeLineItemList.get(inc1);
						
						if((tempOfficeObj == null) || (tempOfficeObj.trim().length() == 0)){
							continue; 
						}
						
						tempOfficeObj = tempOfficeObj.trim();
						
						// Tokens follow the field order joined by parseJsonOfficeObj, which has 27
						// positions. Index 9 is offerName, 14 is chargeType and 21 is
						// totalForCustomer.
						tempList = myTokenizer(tempOfficeObj, "~!~");
						
						if((tempList == null) || (tempList.size() == 0 )){
							continue; 
						}
						
						vpartnerId = (String)tempList.get(0);
						vcustomerId = (String)tempList.get(1);
						vcustomerName = (String)tempList.get(2);
						vmpnId = (String)tempList.get(3);
						vorderId = (String)tempList.get(4);
						vsubscriptionId = (String)tempList.get(5);
						vsyndicationPartnerSubscriptionNumber = (String)tempList.get(6);
						vofferId = (String)tempList.get(7);
						vdurableOfferId = (String)tempList.get(8);
						vofferName = (String)tempList.get(9);
						vsubscriptionStartDate = (String)tempList.get(10);
						vsubscriptionEndDate = (String)tempList.get(11);
						vchargeStartDate = (String)tempList.get(12);
						vchargeEndDate = (String)tempList.get(13);
						vchargeType = (String)tempList.get(14);
						vunitPrice = (String)tempList.get(15);
						vquantity = (String)tempList.get(16);
						vamount = (String)tempList.get(17);
						vtotalOtherDiscount = (String)tempList.get(18);
						vsubtotal = (String)tempList.get(19);
						vtax = (String)tempList.get(20);
						vtotalForCustomer = (String)tempList.get(21);
						
						// Text that getDoubleValueForBill cannot read counts as 0.0, so such a row
						// adds nothing but is still kept in the raw list.
						dvtotalForCustomer  =  getDoubleValueForBill(vtotalForCustomer);   
						vcurrency   =  (String)tempList.get(22);
						vdomainName =  (String)tempList.get(23);	     		 
						vsubscriptionName =  (String)tempList.get(24);
						vsubscriptionDescription =  (String)tempList.get(25);
						vbillingCycleType = (String)tempList.get(26);
						
						// Running total per customer, taken from index 3 of the stored list. For
						// example, two rows of 10.5 and 4.5 for the same customerId store 10.5 and
						// then 15.0. A stored total of exactly 0 is not added, which gives the
						// same sum.
						totalLicenseBillCust = dvtotalForCustomer; 
						
						// customerInfo comes first in the key so that figures for different
						// invoice currencies never merge.
						key = customerInfo +":"+vcustomerId;
						valueList = (ArrayList)customerByLicenseHash.get(key);
						
						if((valueList != null) && (valueList.size() >= 4)){
							double temp = ((Double)valueList.get(3)).doubleValue();
							if(temp != 0){
								totalLicenseBillCust += temp;
							}
						}
						
						// A new four-element list replaces the old entry each time. The name and
						// domain come from the latest row for that customer.
						tempList = new ArrayList();
						tempList.add(vcustomerId);
						tempList.add(vcustomerName);
						tempList.add(vdomainName);
						tempList.add(new Double(totalLicenseBillCust));
						customerByLicenseHash.put(key, tempList);
						
						// The same accumulation is done per charge type, with the total at index 1
						// of a two-element list.
						totalLicenseBillCharge = dvtotalForCustomer;
						key = customerInfo +":"+vchargeType;
						valueList = (ArrayList)chargeTypeByLicenseHash.get(key);
						
						if((valueList != null) && (valueList.size() >= 2)){
							double temp = ((Double)valueList.get(1)).doubleValue();
							if(temp != 0){
								totalLicenseBillCharge += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(vchargeType);
						tempList.add(new Double(totalLicenseBillCharge));
						chargeTypeByLicenseHash.put(key, tempList);
						
						// The same accumulation is done per offer name, also at index 1.
						totalLicenseBillOffer = dvtotalForCustomer;
						key = customerInfo + ":"+ vofferName;
						valueList = (ArrayList)offerByLicenseHash.get(key);
						
						if((valueList != null) && (valueList.size() >= 2)){
							double temp = ((Double)valueList.get(1)).doubleValue();
							if(temp != 0){
								totalLicenseBillOffer += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(vofferName);
						tempList.add(new Double(totalLicenseBillOffer));
						offerByLicenseHash.put(key, tempList);
						
						// The invoice-level license total is the plain sum of every row's amount,
						// kept apart from the per-key tables.
						totalLicenseBill += dvtotalForCustomer; 
						officeObjList.add(tempOfficeObj);
					}
					
					// Raw rows are stored under customerInfo. A later invoice with the same
					// customerInfo replaces this list instead of appending to it.
					if((officeObjList != null) && (officeObjList.size() > 0)){
						totalLicenseBillHash.put(customerInfo, officeObjList);
					}
				}
				
				// usage (Azure) line items
				lineItemStr = connectHttpClientAndExecuteCmd(accessToken, azureLineItemCmd);
				
				// Stays null when the Azure response is null or blank, which skips the usage
				// section.
				ArrayList azureLineItemList = null;
				
				if((lineItemStr != null) && (lineItemStr.trim().length() > 0)){
					lineItemStr = lineItemStr.trim();
					
					if(isDebugOn){
						System.out.println("[AzrCspBillingTest] azureLineOut--->"+lineItemStr);
					}
					
					azureLineItemList  = parseJsonAzureObj(lineItemStr);
				}
				
				// Usage rows are read with the same tokenize, sum and accumulate pattern as the
				// license rows, but over postTaxTotal.
				if((azureLineItemList != null) && (azureLineItemList.size() > 0)){
					int azureLineItemListSize = azureLineItemList.size();
					
					String partnerId= "";
					String partnerName= "";
					String partnerBillableAccountId= "";
					String customerCompanyName= "";
					String mpnId= "";
					String invoiceNumber= "";
					String chargeStartDate= "";
					String chargeEndDate= "";
					String subscriptionId= "";
					String subscriptionName= "";
					String subscriptionDescription= ""; 
					String orderId= "";
					String serviceName= "";
					String serviceType= "";
					String resourceGuid= "";
					String resourceName= "";
					String region= "";
					String sku= "";
					String detailLineItemId= "";
					String consumedQuantity= "";
					String includedQuantity= "";
					String overageQuantity= "";
					String listPrice= "";	     	  
					String pretaxCharges= "";
					String taxAmount= "";
					
					String postTaxTotal= "";
					double dPostTaxTotal = 0.0;
					String sCurrency= "";
					String pretaxEffectiveRate= "";
					String postTaxEffectiveRate= "";
					String chargeType= "";
					String customerId= "";
					String domainName= "";
					String billingCycleType= "";
					String unit= "";
					
					String tempAzureObj = null;
					
					ArrayList azureObjList = null;
					
					ArrayList usageObjList = new ArrayList();
					
					for(int inc1=0; inc1<azureLineItemListSize; inc1++){
						tempAzureObj = (String)azureLineItemList.get(inc1);
						
						if((tempAzureObj == null) || (tempAzureObj.trim().length() == 0)){
							continue; 
						}
						
						tempAzureObj = tempAzureObj.trim();
						
						azureObjList = myTokenizer(tempAzureObj, "~!~");
						
						// A usable row needs all 34 fields that parseJsonAzureObj joins, since
						// indices up to 33 are read.
						if((azureObjList == null) || (azureObjList.size() < 34 )){
							continue; 
						}
						
						partnerId = (String)azureObjList.get(0);	   
						partnerName = (String)azureObjList.get(1);
						
						// Rows without a partner name are skipped before they touch any total.
						if((partnerName == null) || (partnerName.trim().length() == 0)){
							continue; 
						}
						
						partnerName = partnerName.trim();
						
						partnerBillableAccountId= (String)azureObjList.get(2);
						customerCompanyName= (String)azureObjList.get(3);
						mpnId= (String)azureObjList.get(4);
						invoiceNumber= (String)azureObjList.get(5);
						chargeStartDate= (String)azureObjList.get(6);
						chargeEndDate= (String)azureObjList.get(7);
						subscriptionId= (String)azureObjList.get(8);
						subscriptionName= (String)azureObjList.get(9);
						subscriptionDescription= (String)azureObjList.get(10); 
						orderId= (String)azureObjList.get(11);
						serviceName= (String)azureObjList.get(12);
						serviceType= (String)azureObjList.get(13);
						resourceGuid= (String)azureObjList.get(14);
						resourceName= (String)azureObjList.get(15);
						region= (String)azureObjList.get(16);
						
						// Blank or "none" regions, matched in any case, are folded into the single
						// label "unKnown" so they share one regionCostHash entry.
						if((region == null) || (region.trim().length() == 0) || (region.equalsIgnoreCase("none"))){
							region = "unKnown";
						}
						
						sku= (String)azureObjList.get(17);
						detailLineItemId= (String)azureObjList.get(18);
						consumedQuantity= (String)azureObjList.get(19);
						includedQuantity= (String)azureObjList.get(20);
						overageQuantity= (String)azureObjList.get(21);
						listPrice= (String)azureObjList.get(22);
						
						pretaxCharges= (String)azureObjList.get(23);
						taxAmount= (String)azureObjList.get(24);
						
						postTaxTotal= (String)azureObjList.get(25);
						// postTaxTotal is the only amount used for usage. Pretax and tax fields
						// are read but not summed.
						dPostTaxTotal = getDoubleValueForBill(postTaxTotal);
						sCurrency= (String)azureObjList.get(26);
						pretaxEffectiveRate= (String)azureObjList.get(27);
						postTaxEffectiveRate= (String)azureObjList.get(28);
						chargeType= (String)azureObjList.get(29);
						customerId= (String)azureObjList.get(30);
						domainName= (String)azureObjList.get(31);
						billingCycleType= (String)azureObjList.get(32);
						unit= (String)azureObjList.get(33);
						
						// Invoice-level usage total and raw row list, kept separately from the
						// per-key tables below.
						totalUsageBill += dPostTaxTotal;
						usageObjList.add(tempAzureObj);
						
						/*
						 Customer wise cost
						*/
						totalUsageBillCust = dPostTaxTotal;
						// Per-customer list [customerId, customerCompanyName, domainName, total];
						// the running total sits at index 3.
						key = customerInfo +":"+customerId;
						valueList = (ArrayList)customerByUsageHash.get(key);
						if((valueList != null) && (valueList.size() >= 4)){
							double temp = ((Double)valueList.get(3)).doubleValue();
							if(temp != 0){
								totalUsageBillCust += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(customerId);
						tempList.add(customerCompanyName);
						tempList.add(domainName);
						tempList.add(new Double(totalUsageBillCust));
						customerByUsageHash.put(key, tempList);
						
						/*
						 subscripion wise cost
						*/
						totalUsageBillSub = dPostTaxTotal;
						// Per-subscription list [customerCompanyName, subscriptionId,
						// subscriptionName, total]. The total is also at index 3, which is why the
						// size check is 4.
						key = customerInfo +":"+subscriptionId;
						valueList = (ArrayList)subscriptionCostHash.get(key);
						if((valueList != null) && (valueList.size() >= 4)){
							double temp = ((Double)valueList.get(3)).doubleValue();
							if(temp != 0){
								totalUsageBillSub += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(customerCompanyName);
						tempList.add(subscriptionId);
						tempList.add(subscriptionName);
						tempList.add(new Double(totalUsageBillSub));
						subscriptionCostHash.put(key, tempList);
						
						/*
						 Service wise Cost
						*/
						totalUsageBillService = dPostTaxTotal;
						// Per-service list [serviceName, total]; the total is at index 1.
						key = customerInfo +":"+serviceName;
						valueList = (ArrayList)serviceCostHash.get(key);
						if((valueList != null) && (valueList.size() >= 2)){
							double temp = ((Double)valueList.get(1)).doubleValue();
							if(temp != 0){
								totalUsageBillService += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(serviceName);
						tempList.add(new Double(totalUsageBillService));
						serviceCostHash.put(key, tempList);
						
						/*
						 ChargeType  wise Cost
						*/
						totalUsageBillCharge = dPostTaxTotal;
						// Per-charge-type usage list [chargeType, total]. It is separate from
						// chargeTypeByLicenseHash, so the same charge type name can appear in
						// both.
						key = customerInfo +":"+chargeType;
						valueList = (ArrayList)chargeTypeByUsageHash.get(key);
						if((valueList != null) && (valueList.size() >= 2)){
							double temp = ((Double)valueList.get(1)).doubleValue();
							if(temp != 0){
								totalUsageBillCharge += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(chargeType);
						tempList.add(new Double(totalUsageBillCharge));
						chargeTypeByUsageHash.put(key, tempList);
						
						/*
						 Region wise Cost
						*/
						totalUsageBillRegion = dPostTaxTotal;
						// Per-region list [region, total]. Because of the normalisation above, all
						// unnamed regions add up under "unKnown".
						key = customerInfo +":"+region;
						valueList = (ArrayList)regionCostHash.get(key);
						if((valueList != null) && (valueList.size() >= 2)){
							double temp = ((Double)valueList.get(1)).doubleValue();
							if(temp != 0){
								totalUsageBillRegion += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(region);
						tempList.add(new Double(totalUsageBillRegion));
						regionCostHash.put(key, tempList);
					}
					// As with license rows, the list stored under customerInfo is replaced by a
					// later invoice with the same key.
					if((usageObjList != null) && (usageObjList.size() > 0)){
						totalUsageBillHash.put(customerInfo, usageObjList);
					}
				}
				
				// 3. report all the oneTime line items
				
				lineItemStr = connectHttpClientAndExecuteCmd(accessToken, oneTimeLineItemCmd);
				// Stays null when the one-time response is null or blank, which skips the one-time
				// section.
				ArrayList oneTimeLineItemList = null;
				
				if(lineItemStr != null && lineItemStr.trim().length() > 0){
					lineItemStr = lineItemStr.trim();
					
					if(isDebugOn){
						System.out.println("[AzrCspBillingTest] oneTimeLineOut --->"+lineItemStr);
					}
					
					oneTimeLineItemList  = parseJsonOneTimeObj(lineItemStr);
				}
				
				if(isDebugOn){
					System.out.println("[AzrCspBillingTest] oneTimeLineList --->"+oneTimeLineItemList);
				}
				
				// One-time rows follow the license pattern, with the amount taken from
				// totalForCustomer.
				if((oneTimeLineItemList != null) && (oneTimeLineItemList.size() > 0)){
					int oneTimeLineItemListSize = oneTimeLineItemList.size();
					
					String tempOneTimeObj = null;
					
					String oId = "";
					String oCustomerId = "";
					String oCustomerName = "";
					String oDomainName = "";
					String oInvoiceNumber = "";
					String oMpnId = "";
					String oOrderId = "";
					String oOrderDate = "";
					String oProductId = "";
					String oSkuId = "";
					String oAvailabilityId = "";
					String oProductName = "";
					String oSkuName = "";
					String oChargeType = "";
					String oUnitPrice = "";
					String oQuantity = "";
					String oSubtotal = "";
					String oTaxTotal = "";
					String oTotalForCustomer = "";
					String oCurrency = "";
					String oDiscountDetails = "";
					
					double dOtotalForCustomer = 0.0; 
					
					ArrayList oneTimeObjList = new ArrayList();
					
					for(int inc1=0; inc1<oneTimeLineItemListSize; inc1++){
						tempOneTimeObj = (String)oneTimeLineItemList.get(inc1);
						
						if((tempOneTimeObj == null) || (tempOneTimeObj.trim().length() == 0)){
							continue; 
						}
						
						tempOneTimeObj = tempOneTimeObj.trim();
						
						// Tokens follow the field order of parseJsonOneTimeObj, which has 21
						// positions. Index 1 is customerId, 13 is chargeType and 18 is
						// totalForCustomer.
						tempList = myTokenizer(tempOneTimeObj, "~!~");
						
						if((tempList == null) || (tempList.size() == 0 )){
							continue; 
						}
						
						oId =  (String) tempList.get(0);
						oCustomerId = (String) tempList.get(1);
						oCustomerName = (String) tempList.get(2);
						oDomainName = (String) tempList.get(3);
						oInvoiceNumber = (String) tempList.get(4);
						oMpnId = (String) tempList.get(5);
						oOrderId = (String) tempList.get(6);
						oOrderDate = (String) tempList.get(7);
						oProductId = (String) tempList.get(8);
						oSkuId = (String) tempList.get(9);
						oAvailabilityId = (String) tempList.get(10);
						oProductName = (String) tempList.get(11);
						oSkuName = (String) tempList.get(12);
						oChargeType = (String) tempList.get(13);
						oUnitPrice = (String) tempList.get(14);
						oQuantity = (String) tempList.get(15);
						oSubtotal = (String) tempList.get(16);
						oTaxTotal = (String) tempList.get(17);
						oTotalForCustomer = (String) tempList.get(18);
						
						dOtotalForCustomer  =  getDoubleValueForBill(oTotalForCustomer);
						oCurrency =  (String) tempList.get(19);
						oDiscountDetails =  (String) tempList.get(20);
						
						// The row counts toward the invoice total and the raw list before the
						// per-key updates.
						totalOneTimeBill += dOtotalForCustomer;
						oneTimeObjList.add(tempOneTimeObj);
						
						totalOneTimeBillCust = dOtotalForCustomer;
						
						// Running total per customer at index 3, as in the license section.
						key = customerInfo +":"+oCustomerId;
						valueList = (ArrayList)customerByOneTimeHash.get(key);
						
						if((valueList != null) && (valueList.size() >= 4)){
							double temp = ((Double)valueList.get(3)).doubleValue();
							if(temp != 0){
								totalOneTimeBillCust += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(oCustomerId);
						tempList.add(oCustomerName);
						tempList.add(oDomainName);
						tempList.add(new Double(totalOneTimeBillCust));
						customerByOneTimeHash.put(key, tempList);
						
						totalOneTimeBillCharge = dOtotalForCustomer;
						// Running total per charge type at index 1.
						key = customerInfo +":"+oChargeType;
						valueList = (ArrayList)chargeTypeByOneTimeHash.get(key);
						
						if((valueList != null) && (valueList.size() >= 2)){
							double temp = ((Double)valueList.get(1)).doubleValue();
							if(temp != 0){
								totalOneTimeBillCharge += temp;
							}
						}
						
						tempList = new ArrayList();
						tempList.add(oChargeType);
						tempList.add(new Double(totalOneTimeBillCharge));
						chargeTypeByOneTimeHash.put(key, tempList);
					}
					// The raw one-time rows are stored under customerInfo.
					if(oneTimeObjList != null && oneTimeObjList.size() > 0){
						totalOneTimeBillHash.put(customerInfo, oneTimeObjList);
					}
				}
				
				// Dumps every table built so far when debugging is on.
				if(isDebugOn){
					System.out.println("[AzrCspBillingTest] totalUsageBillHash-->"+totalUsageBillHash);
					System.out.println("[AzrCspBillingTest] customerByUsageHash-->"+customerByUsageHash);
					System.out.println("[AzrCspBillingTest] subscriptionCostHash-->"+subscriptionCostHash);
					System.out.println("[AzrCspBillingTest] serviceCostHash-->"+serviceCostHash);
					System.out.println("[AzrCspBillingTest] chargeTypeByUsageHash-->"+chargeTypeByUsageHash);
					System.out.println("[AzrCspBillingTest] regionCostHash-->"+regionCostHash);
					
					System.out.println("[AzrCspBillingTest] totalLicenseBillHash-->"+totalLicenseBillHash);
					System.out.println("[AzrCspBillingTest] customerByLicenseHash-->"+customerByLicenseHash);
					System.out.println("[AzrCspBillingTest] chargeTypeByLicenseHash-->"+chargeTypeByLicenseHash);
					System.out.println("[AzrCspBillingTest] offerByLicenseHash-->"+offerByLicenseHash);
					
					System.out.println("[AzrCspBillingTest] totalOneTimeBillHash-->"+totalOneTimeBillHash);
					System.out.println("[AzrCspBillingTest] chargeTypeByOneTimeHash-->"+chargeTypeByOneTimeHash);
					System.out.println("[AzrCspBillingTest] customerByOneTimeHash-->"+customerByOneTimeHash);
				}
				// The currency code is recorded for this invoice's key before any summary check,
				// so it is kept even if the pass ends below.
				currencyCodeHash.put(customerInfo, currencyCode);
				
				//1. license
				totalLicenseBill = roundValue(totalLicenseBill,2);
				// The counts of distinct keys become measures. They include keys left by earlier
				// invoices of this pass, since the tables are not cleared per invoice.
				double licenseBillCustomers = customerByLicenseHash.size();
				double licenseBillCharge = chargeTypeByLicenseHash.size();
				double licenseBillMail = offerByLicenseHash.size();
				
				//2. usage
				totalUsageBill = roundValue(totalUsageBill,2);
				// Usage key counts, taken in the same way.
				double azureUsageBillCustomers = customerByUsageHash.size();
				double subscriptioCost = subscriptionCostHash.size();
				double azureServiceCost = serviceCostHash.size();
				double azureUsageBillCharge = chargeTypeByUsageHash.size();
				double azureRegionCost = regionCostHash.size();
				
				//3. oneTime
				totalOneTimeBill = roundValue(totalOneTimeBill,2);
				// One-time key counts, taken in the same way.
				double oneTimeCustomer = customerByOneTimeHash.size();
				double oneTimeChargeType = chargeTypeByOneTimeHash.size();
				
				//4. summary: balance amount
				double dtotalBalanceAmt = 0.0;
				double dtotalLastPaymentAmt = 0.0;
				
				// Set to 1 only when at least one summary row is built below; otherwise it stays
				// 0.
				double balanceFlag = 0;
				
				// The grand total is taken before the -5 substitutions below, so they never reach
				// it. For example, usage 12.3 with no license or one-time rows gives 12.3 here,
				// while the license and one-time measures all become -5.
				double totalBillAmount = totalUsageBill + totalLicenseBill + totalOneTimeBill;
				
				// A license total that rounds to zero sets the total and all its counts to -5.
				if(totalLicenseBill == 0.0){
					totalLicenseBill = -5;
					licenseBillCustomers = -5;
					licenseBillCharge = -5;
					licenseBillMail = -5;
				}
				
				// The same substitution is made for usage when its rounded total is zero.
				if(totalUsageBill == 0.0){
					totalUsageBill = -5;
					azureUsageBillCustomers = -5;
					subscriptioCost = -5;
					azureServiceCost = -5;
					azureUsageBillCharge = -5;
					azureRegionCost = -5;
				}
				
				// The same substitution is made for one-time items.
				if(totalOneTimeBill == 0.0){
					totalOneTimeBill = -5;
					oneTimeCustomer = -5;
					oneTimeChargeType = -5;
				}
				
				// Summaries are fetched once per invoice. A blank response or an empty parse
				// returns from the whole method, so this invoice and any later ones never reach
				// addNewMeasure.
				String summaryInvoiceStr = connectHttpClientAndExecuteCmd(accessToken, "/invoices/summaries");
				
				if((summaryInvoiceStr == null) || (summaryInvoiceStr.trim().length() == 0)){
					if(isDebugOn){
						System.out.println("["+entity+"] summaryStr is null or empty. So return!");
					}
					return;
				}
				
				summaryInvoiceStr = summaryInvoiceStr.trim();
				
				if(isDebugOn){
					System.out.println("["+entity+"] summaryStr: "+summaryInvoiceStr);
				}
				
				String currencySymbol = "";
				
				// Each entry holds nine "~!~" fields built by parseJsonSummaryObject, in this
				// order: currency code, symbol, accounting date, recurring balance, recurring last
				// payment, one-time balance, one-time last payment, overall last payment and
				// overall balance.
				ArrayList summaryBalanceSummaryList = parseJsonSummaryObject(summaryInvoiceStr);
				
				if((summaryBalanceSummaryList == null) || (summaryBalanceSummaryList.size() == 0)){
					return;
				}
				
				if(isDebugOn){
					System.out.println("["+entity+"] summaryList --->"+summaryBalanceSummaryList);
				}
				
				int summaryBalanceSummaryListSize = summaryBalanceSummaryList.size();
				
				ArrayList billAmtList = new ArrayList();
				ArrayList recurringList = new ArrayList();
				ArrayList oneTimeList = new ArrayList();	     
				
				String tempObj = null; 
				
				String currencyCode1 = "";
				
				String accountingDate = "";
				
				String recurringBalanceAmount = "";
				String recurringLastAmount = "";
				String oneTimeBalanceAmount = "";
				String oneTimeLastAmount = "";
				String lastPaymentAmount = "";	     
				String balanceAmount = "";
				
				// Every usable summary entry adds one row to billAmtList. It also adds a row to
				// recurringList or oneTimeList when that type was present.
				for(int inc1=0; inc1<summaryBalanceSummaryListSize; inc1++){
					tempObj = (String)summaryBalanceSummaryList.get(inc1); 
					
					if((tempObj == null) || (tempObj.trim().length() == 0)){
						continue;
					}
					
					tempList = myTokenizer(tempObj,"~!~");
					
					// Entries that split into fewer than 7 tokens are skipped.
					if((tempList == null) || (tempList.size() < 7)){
						continue;
					}
					
					currencyCode1 = (String)tempList.get(0);
					currencySymbol = (String)tempList.get(1);
					accountingDate = (String)tempList.get(2);
					recurringBalanceAmount = (String)tempList.get(3);
					recurringLastAmount = (String)tempList.get(4);
					oneTimeBalanceAmount = (String)tempList.get(5);
					oneTimeLastAmount = (String)tempList.get(6);
					lastPaymentAmount = (String)tempList.get(7);
					balanceAmount = (String)tempList.get(8);	
					
					// "N/A" is what the parser leaves when no detail of that type was found. In
					// that case both amounts become "0.0" in billAmtList and the entry is left out
					// of recurringList.
					if(recurringBalanceAmount.equalsIgnoreCase("N/A")
						|| recurringLastAmount.equalsIgnoreCase("N/A")){	     		 
						recurringBalanceAmount = "0.0";
						recurringLastAmount = "0.0";	     		 
					} else {
						recurringList.add(currencyCode1+"~!~"
							+recurringLastAmount+"~!~"
							+recurringBalanceAmount);
					}
					
					// The same handling applies to the one-time pair.
					if(oneTimeBalanceAmount.equalsIgnoreCase("N/A")
						|| oneTimeLastAmount.equalsIgnoreCase("N/A")){
						oneTimeBalanceAmount = "0.0";
						oneTimeLastAmount = "0.0"; 
					} else{
						oneTimeList.add(currencyCode1+"~!~"
							+oneTimeLastAmount+"~!~"
							+oneTimeBalanceAmount);
					}
					
					// Note the field order: each last-payment amount is placed before its balance,
					// the reverse of the parsed order.
					billAmtList.add(currencyCode1+"~!~"+ accountingDate+"~!~"
							+recurringLastAmount+"~!~"+ recurringBalanceAmount+"~!~"
							+oneTimeLastAmount+"~!~"+oneTimeBalanceAmount+"~!~"
							+lastPaymentAmount+"~!~"+balanceAmount);
				}
				
				// The list sizes are converted to double so they can take -5 when a list is empty.
				double recurringListSize= recurringList.size();
				double oneTimeListSize = oneTimeList.size();
				
				if(recurringListSize <= 0){
					recurringListSize = -5.0;
				}
				
				if(oneTimeListSize <= 0){
					oneTimeListSize = -5.0;
				}
				
				// The summary lists go under fixed keys that have no customerInfo prefix, so each
				// invoice's lists replace the previous invoice's.
				if(billAmtList.size() > 0.0){
					balanceFlag = 1;
					summaryDescHash.put("Summary"+":"+"Balance", billAmtList);
					
					if(recurringListSize > 0){
						summaryDescHash.put("Summary"+":"+"Recurring", recurringList);
					}
					
					if(oneTimeListSize > 0){
						summaryDescHash.put("Summary"+":"+"oneTime", oneTimeList);
					}
				} else{
					dtotalBalanceAmt = -5.0;
					dtotalLastPaymentAmt = -5.0;
				}
				
				// Measure order: grand total; license total and its three counts; usage total and
				// its five counts; one-time total and its two counts; then balanceFlag. That makes
				// fifteen values.
				ArrayList info = new ArrayList();
				
				info.add(new Double(totalBillAmount));
				info.add(new Double(totalLicenseBill));
				info.add(new Double(licenseBillCustomers));
				info.add(new Double(licenseBillCharge));
				info.add(new Double(licenseBillMail));
				
				info.add(new Double(totalUsageBill));
				info.add(new Double(azureUsageBillCustomers));
				info.add(new Double(subscriptioCost));
				info.add(new Double(azureServiceCost));
				info.add(new Double(azureUsageBillCharge));
				info.add(new Double(azureRegionCost));

				info.add(new Double(totalOneTimeBill));
				info.add(new Double(oneTimeCustomer));
				info.add(new Double(oneTimeChargeType));
				
				info.add(new Double(balanceFlag));
				
				if(isDebugOn){	   
					System.out.println("[AzrCspBillingTest] info-->"+customerInfo);
					System.out.println("[AzrCspBillingTest] measureList-->"+info);
				}
				
				// One measure row is added per invoice, keyed by customerInfo.
				addNewMeasure(customerInfo, info);
			}
		} catch (Exception e) {
			// The full stack trace is written to the error file under this entity.
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
	}
	
	/**
	 * Reads an amount leniently. Null or blank gives 0.0; otherwise the text is parsed as is. If
	 * that fails and the text contains a comma, commas become dots and parsing is tried again, so
	 * "12,50" gives 12.5 but "1.234,56" becomes "1.234.56" and gives 0.0. Any text that still
	 * fails prints a stack trace and returns 0.0.
	 */
	public double getDoubleValueForBill(String value){
		if(value == null || value.trim().length() == 0){
			return 0.0;
		}
		
		double retValue = 0.0;
		
		try{
			retValue = Double.parseDouble(value);
		}catch(Exception e){
			if(value.indexOf(",") >= 0){
				// decimal comma
				String value2 = value.replace(',', '.');
				try{
					retValue = Double.parseDouble(value2);
				}catch(Exception e2){
					e2.printStackTrace();
				}
			} else{
				value = value.replace('.', ',');
				try{
					retValue = Double.parseDouble(value);
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}
		}
		
		return retValue;
	}
	
	/**
	 * Reads the invoice list into "id~!~currencyCode" strings. A missing or non-positive
	 * totalCount, no items member, or an empty items array yields an empty list. An exception is
	 * logged, and the entries collected up to that point are returned.
	 */
	private ArrayList parseJsonObject(String str){
		ArrayList invoiceIdList = new ArrayList();

		try{
			JsonObject jsonObject = getParsedJsonObject(str);
			if(jsonObject == null){
				return new ArrayList();
			}
			
			int totalCount = 0;    		
			if(jsonObject.has("totalCount")){
				// The quotes that toString adds around a JSON string are removed through replace
				// with an empty replacement, the same way as for every field read in the methods
				// below.
				totalCount = Integer.parseInt(replace(jsonObject.get("totalCount").toString(),"\"",""));
			} 
			
			if(totalCount <= 0){
				return new ArrayList();
			}
			
			if(!jsonObject.has("items")){
				return invoiceIdList;
			}
			
			// The cast assumes items is a JSON array; any other type throws and is logged.
			JsonArray itemsArray = (JsonArray) jsonObject.get("items");
			
			if(itemsArray == null || itemsArray.size() == 0){
				return new ArrayList();
			}
			
			String invoiceId = "";
			String currencyCode = "";
			int cnt = itemsArray.size();	
			String invoiceDate = "";
			String invoiceDate1 = "";
			
			// at most noOfInvoice invoices, all sharing the first invoice's date
			int fetchListSize = cnt;
			if(fetchListSize > noOfInvoice){
				fetchListSize = noOfInvoice;
			}
			
			for(int inc=0; inc<fetchListSize; inc++){
				// Items without an id are passed over without ending the loop. An id-bearing item
				// that lacks currencyCode or invoiceDate throws and ends the parse.
				JsonObject item = (JsonObject)itemsArray.get(inc);
				
				if(item != null && item.has("id")){
					invoiceId = replace(item.get("id").toString(),"\"","");			
					invoiceId = invoiceId.trim();
					
					currencyCode = replace(item.get("currencyCode").toString(),"\"","");	    			
					currencyCode = currencyCode.trim();
					
					invoiceDate = replace(item.get("invoiceDate").toString(),"\"","");	    			
					invoiceDate = invoiceDate.trim();
					
					// The first item's date is the reference for the rest. For example, with
					// noOfInvoice 3 and dates D1, D1, D2, two entries are returned.
					if(inc == 0){
						invoiceDate1 = invoiceDate; 
					}
					
					if(!invoiceDate1.equalsIgnoreCase(invoiceDate)){
						break;
					}
					
					invoiceIdList.add(invoiceId+"~!~"+currencyCode);
				}
			}
		} catch (Exception e) {
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
		return invoiceIdList;
	}
	
	/**
	 * Returns the profile's companyName with quotes removed. It returns "" when the JSON cannot be
	 * parsed, the member is absent, or an exception is logged.
	 */
	private String parseJsonProfileObject(String str){
		String companyName = "";

		try{
			JsonObject jsonObject = getParsedJsonObject(str);
			if(jsonObject == null){
				return "";
			}
			
			int totalCount = 0;    		
			if(jsonObject.has("companyName")){
				companyName = replace(jsonObject.get("companyName").toString(),"\"","");
			} 
			
		} catch (Exception e) {
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
		return companyName;	
	}
	
	/**
	 * Builds one "~!~" string of 34 fields per non-null item, in the fixed order that
	 * computeMeasures reads by index. An item without partnerId contributes all-empty fields. An
	 * item with partnerId but missing any other member throws, which ends the parse and keeps the
	 * rows built up to that point.
	 */
	private ArrayList parseJsonAzureObj(String str){
		ArrayList azureObjList = new ArrayList();

		try{
			JsonObject jsonObject = getParsedJsonObject(str);
			if(jsonObject == null){
				return new ArrayList();
			}
			
			int totalCount = 0;    		
			if(jsonObject.has("totalCount")){
				totalCount = Integer.parseInt(replace(jsonObject.get("totalCount").toString(),"\"",""));
			} 
			
			if(totalCount <= 0){
				return new ArrayList();
			}
			
			if(!jsonObject.has("items")){
				return azureObjList;
			}
			
			// The cast requires items to be a JSON array; anything else throws and is logged.
			JsonArray itemsArray = (JsonArray) jsonObject.get("items");
			
			if(itemsArray == null || itemsArray.size() == 0){
				return new ArrayList();
			}
			
			int cnt = itemsArray.size();
			
			JsonObject item = null;
			
			String partnerId= "";
			String partnerName= "";
			String partnerBillableAccountId= "";
			String customerCompanyName= "";
			String mpnId= "";
			String invoiceNumber= "";
			String chargeStartDate= "";
			String chargeEndDate= "";
			String subscriptionId= "";
			String subscriptionName= "";
			String subscriptionDescription= ""; 
			String orderId= "";
			String serviceName= "";
			String serviceType= "";
			String resourceGuid= "";
			String resourceName= "";
			String region= "";
			String sku= "";
			String detailLineItemId= "";
			String consumedQuantity= "";
			String includedQuantity= "";
			String overageQuantity= "";
			String listPrice= "";
			
			String pretaxCharges= "";
			String taxAmount= "";
			String postTaxTotal= "";
			String currency= "";
			String pretaxEffectiveRate= "";
			String postTaxEffectiveRate= "";
			String chargeType= "";
			String customerId= "";
			String domainName= "";
			String billingCycleType= "";
			String unit= "";
			
			for(int inc=0; inc<cnt; inc++){
				item = (JsonObject)itemsArray.get(inc);
				
				// Every field is cleared first so that an item without partnerId cannot carry over
				// values from the item before it.
				if(item != null){
					partnerId= "";
					partnerName= "";
					partnerBillableAccountId= "";
					customerCompanyName= "";
					mpnId= "";
					invoiceNumber= "";
					chargeStartDate= "";
					chargeEndDate= "";
					subscriptionId= "";
					subscriptionName= "";
					subscriptionDescription= ""; 
					orderId= "";
					serviceName= "";
					serviceType= "";
					resourceGuid= "";
					resourceName= "";
					region= "";
					sku= "";
					detailLineItemId= "";
					consumedQuantity= "";
					includedQuantity= "";
					overageQuantity= "";
					listPrice= "";	     	  
					pretaxCharges= "";   		        	
					taxAmount= "";
					postTaxTotal= "";
					currency= "";
					pretaxEffectiveRate= "";
					postTaxEffectiveRate= "";
					chargeType= "";
					customerId= "";
					domainName= "";
					billingCycleType= "";
					unit= "";
					
					// partnerId is the only member whose presence is checked; all other members
					// are read on the assumption that they exist. A JSON null member comes out as
					// the text null.
					if(item.has("partnerId")){
						partnerId = replace(item.get("partnerId").toString(),"\"","");
						
						partnerName = replace(item.get("partnerName").toString(),"\"","");
						partnerBillableAccountId = replace(item.get("partnerBillableAccountId").toString(),"\"","");
						customerCompanyName = replace(item.get("customerCompanyName").toString(),"\"","");
						mpnId = replace(item.get("mpnId").toString(),"\"","");
						invoiceNumber = replace(item.get("invoiceNumber").toString(),"\"","");
						chargeStartDate = replace(item.get("chargeStartDate").toString(),"\"","");
						chargeEndDate = replace(item.get("chargeEndDate").toString(),"\"","");
						subscriptionId = replace(item.get("subscriptionId").toString(),"\"","");
						subscriptionName = replace(item.get("subscriptionName").toString(),"\"","");
						subscriptionDescription = replace(item.get("subscriptionDescription").toString(),"\"",""); 
						orderId = replace(item.get("orderId").toString(),"\"","");
						serviceName = replace(item.get("serviceName").toString(),"\"","");
						serviceType = replace(item.get("serviceType").toString(),"\"","");
						resourceGuid = replace(item.get("resourceGuid").toString(),"\"","");
						resourceName = replace(item.get("resourceName").toString(),"\"","");
						region = replace(item.get("region").toString(),"\"","");
						sku = replace(item.get("sku").toString(),"\"","");
						detailLineItemId = replace(item.get("detailLineItemId").toString(),"\"","");
						consumedQuantity = replace(item.get("consumedQuantity").toString(),"\"",""); 
						
						includedQuantity = replace(item.get("includedQuantity").toString(),"\"","");
						overageQuantity = replace(item.get("overageQuantity").toString(),"\"","");
						listPrice = replace(item.get("listPrice").toString(),"\"","");
						
						pretaxCharges= replace(item.get("pretaxCharges").toString(),"\"","");     	
						taxAmount = replace(item.get("taxAmount").toString(),"\"","");
						postTaxTotal = replace(item.get("postTaxTotal").toString(),"\"","");
						currency = replace(item.get("currency").toString(),"\"","");
						pretaxEffectiveRate = replace(item.get("pretaxEffectiveRate").toString(),"\"","");
						postTaxEffectiveRate = replace(item.get("postTaxEffectiveRate").toString(),"\"","");
						chargeType = replace(item.get("chargeType").toString(),"\"","");
						customerId = replace(item.get("customerId").toString(),"\"","");
						domainName = replace(item.get("domainName").toString(),"\"","");
						billingCycleType = replace(item.get("billingCycleType").toString(),"\"","");
						unit= replace(item.get("unit").toString(),"\"","");     			
					}
					
					// The field order here must match the indices read in computeMeasures. Moving
					// a field shifts every later index there, and the 34-field check also depends
					// on this count.
					azureObjList.add(partnerId+"~!~"
							+partnerName+"~!~"
							+partnerBillableAccountId+"~!~"
							+customerCompanyName+"~!~"
							+mpnId+"~!~"
							+invoiceNumber+"~!~"
							+chargeStartDate+"~!~"
							+chargeEndDate+"~!~"
							+subscriptionId+"~!~"
							+subscriptionName+"~!~"
							+subscriptionDescription+"~!~"
							+orderId+"~!~"
							+serviceName+"~!~"
							+serviceType+"~!~"
							+resourceGuid+"~!~"
							+resourceName+"~!~"
							+region+"~!~"
							+sku+"~!~"
							+detailLineItemId+"~!~"
							+consumedQuantity+"~!~"
							+includedQuantity+"~!~"
							+overageQuantity+"~!~"
							+listPrice+"~!~"
							+pretaxCharges+"~!~"
							+taxAmount+"~!~"
							+postTaxTotal+"~!~"
							+currency+"~!~"
							+pretaxEffectiveRate+"~!~"
							+postTaxEffectiveRate+"~!~"
							+chargeType+"~!~"
							+customerId+"~!~"
							+domainName+"~!~"
							+billingCycleType+"~!~"
							+unit
							);
				}
			}
		} catch (Exception e) {
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
		return azureObjList;	
	}
	
	/**
	 * Builds one "~!~" string of 27 fields per non-null item, in the order computeMeasures reads.
	 * The gate conditions and failure handling are the same as in parseJsonAzureObj.
	 */
	private ArrayList parseJsonOfficeObj(String str){
		ArrayList officeObjList = new ArrayList();

		try{
			JsonObject jsonObject = getParsedJsonObject(str);
			if(jsonObject == null){
				return new ArrayList();
			}
			
			int totalCount = 0;    		
			if(jsonObject.has("totalCount")){
				totalCount = Integer.parseInt(replace(jsonObject.get("totalCount").toString(),"\"",""));
			} 
			
			if(totalCount <= 0){
				return new ArrayList();
			}
			
			if(!jsonObject.has("items")){
				return officeObjList;
			}
			
			JsonArray itemsArray = (JsonArray) jsonObject.get("items");
			
			if(itemsArray == null || itemsArray.size() == 0){
				return new ArrayList();
			}
			
			int cnt = itemsArray.size();
			
			JsonObject item = null;
			
			String partnerId = "";
			String customerId = "";
			String customerName = "";
			String mpnId = "";
			String orderId = "";
			String subscriptionId = "";
			String syndicationPartnerSubscriptionNumber = "";
			String offerId = "";
			String durableOfferId = "";
			String offerName = "";
			String subscriptionStartDate = "";
			String subscriptionEndDate= "";
			String chargeStartDate = "";
			String chargeEndDate = "";
			String chargeType = "";
			String unitPrice = "";
			String quantity = "";
			String amount = "";
			String totalOtherDiscount = "";
			String subtotal = "";
			String tax = "";
			String totalForCustomer = "";
			String currency = "";
			String domainName = "";
			String subscriptionName = "";
			String subscriptionDescription = "";
			String billingCycleType = "";
			
			for(int inc=0; inc<cnt; inc++){
				item = (JsonObject)itemsArray.get(inc);
				
				// Fields are cleared per item so that values do not leak between items.
				if(item != null){
					
					partnerId = "";
					customerId = "";
					customerName = "";
					mpnId = "";
					orderId = "";
					subscriptionId = "";
					syndicationPartnerSubscriptionNumber = "";
					offerId = "";
					durableOfferId = "";
					offerName = "";
					subscriptionStartDate = "";
					subscriptionEndDate= "";
					chargeStartDate = "";
					chargeEndDate = "";
					chargeType = "";
					unitPrice = "";
					quantity = "";
					amount = "";
					totalOtherDiscount = "";
					subtotal = "";
					tax = "";
					totalForCustomer = "";
					currency = "";
					domainName = "";
					subscriptionName = ""; 
					subscriptionDescription = "";
					billingCycleType = "";
					
					// As with Azure items, only partnerId is checked before the other members are
					// read.
					if(item.has("partnerId")){
						partnerId = replace(item.get("partnerId").toString(),"\"","");
						customerId = replace(item.get("customerId").toString(),"\"","");
						customerName = replace(item.get("customerName").toString(),"\"","");
						mpnId = replace(item.get("mpnId").toString(),"\"","");
						orderId = replace(item.get("orderId").toString(),"\"","");
						subscriptionId = replace(item.get("subscriptionId").toString(),"\"","");
						syndicationPartnerSubscriptionNumber = replace(item.get("syndicationPartnerSubscriptionNumber").toString(),"\"","");
						offerId = replace(item.get("offerId").toString(),"\"","");
						durableOfferId = replace(item.get("durableOfferId").toString(),"\"","");
						offerName = replace(item.get("offerName").toString(),"\"","");
						subscriptionStartDate = replace(item.get("subscriptionStartDate").toString(),"\"","");
						subscriptionEndDate   = replace(item.get("subscriptionEndDate").toString(),"\"","");
						chargeStartDate = replace(item.get("chargeStartDate").toString(),"\"","");
						chargeEndDate = replace(item.get("chargeEndDate").toString(),"\"","");
						chargeType = replace(item.get("chargeType").toString(),"\"","");
						unitPrice = replace(item.get("unitPrice").toString(),"\"","");
						quantity = replace(item.get("quantity").toString(),"\"","");
						amount = replace(item.get("amount").toString(),"\"","");
						totalOtherDiscount = replace(item.get("totalOtherDiscount").toString(),"\"","");
						subtotal = replace(item.get("subtotal").toString(),"\"","");
						tax = replace(item.get("tax").toString(),"\"","");
						totalForCustomer = replace(item.get("totalForCustomer").toString(),"\"","");
						currency = replace(item.get("currency").toString(),"\"","");
						domainName = replace(item.get("domainName").toString(),"\"","");
						// ""+"\"" is just a double quote, so this strips quotes exactly like the
						// other lines.
						subscriptionName = replace(item.get("subscriptionName").toString(),""+"\"",""); 
						subscriptionDescription = replace(item.get("subscriptionDescription").toString(),""+"\"",""); 
						billingCycleType = replace(item.get("billingCycleType").toString(),"\"","");
					}
					
					// The order here fixes the indices used by the license loop in
					// computeMeasures, for example index 21 for totalForCustomer.
					officeObjList.add(partnerId+"~!~"
							+customerId+"~!~"
							+customerName+"~!~"
							+mpnId+"~!~"
							+orderId+"~!~"
							+subscriptionId+"~!~"
							+syndicationPartnerSubscriptionNumber+"~!~"
							+offerId+"~!~"
							+durableOfferId+"~!~"
							+offerName+"~!~"
							+subscriptionStartDate+"~!~"
							+subscriptionEndDate+"~!~"
							+chargeStartDate+"~!~"
							+chargeEndDate+"~!~"
							+chargeType+"~!~"
							+unitPrice+"~!~"
							+quantity+"~!~"
							+amount+"~!~"
							+totalOtherDiscount+"~!~"
							+subtotal+"~!~"
							+tax+"~!~"
							+totalForCustomer+"~!~"
							+currency+"~!~"
							+domainName+"~!~"
							+subscriptionName+"~!~"
							+subscriptionDescription+"~!~"
							+billingCycleType);
				}
			}
			
		} catch (Exception e) {
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
		return officeObjList;	
	}
	
	/**
	 * Builds one "~!~" string of 21 fields per non-null item, in the order the one-time loop
	 * reads. The totalCount, items and failure handling match the other line item parsers.
	 */
	private ArrayList parseJsonOneTimeObj(String str){
		ArrayList oneTimeObjList = new ArrayList();

		try{
			JsonObject jsonObject = getParsedJsonObject(str);
			if(jsonObject == null){
				return new ArrayList();
			}
			
			int totalCount = 0;    		
			if(jsonObject.has("totalCount")){
				totalCount = Integer.parseInt(replace(jsonObject.get("totalCount").toString(),"\"",""));
			} 
			
			if(totalCount <= 0){
				// When totalCount is positive but items is missing, the empty list is returned.
				return new ArrayList();
			} else if(!(jsonObject.has("items"))){
				return oneTimeObjList;
			}
			
			JsonArray itemsArray = (JsonArray) jsonObject.get("items");
			
			if(itemsArray == null || itemsArray.size() == 0){
				return new ArrayList();
			}
			
			int cnt = itemsArray.size();
			
			JsonObject item = null;
			
			String oId = "";
			String oCustomerId = "";
			String oCustomerName = "";
			String oDomainName = "";
			String oInvoiceNumber = "";
			String oMpnId = "";
			String oOrderId = "";
			String oOrderDate = "";
			String oProductId = "";
			String oSkuId = "";
			String oAvailabilityId = "";
			String oProductName = "";
			String oSkuName = "";
			String oChargeType = "";
			String oUnitPrice = "";
			String oQuantity = "";
			String oSubtotal = "";
			String oTaxTotal = "";
			String oTotalForCustomer = "";
			String oCurrency = "";
			String oDiscountDetails = "";
			
			for(int inc=0; inc<cnt; inc++){
				item = (JsonObject)itemsArray.get(inc);
				
				if(item != null){
					
					oId = "";
					oCustomerId = "";
					oCustomerName = "";
					oInvoiceNumber = "";
					oMpnId = "";
					oOrderId = "";
					oOrderDate = "";
					oProductId = "";
					oSkuId = "";
					oAvailabilityId = "";
					oProductName = "";
					oSkuName = "";
					oChargeType = "";
					oUnitPrice = "";
					oQuantity = "";
					oSubtotal = "";
					oTaxTotal = "";
					oTotalForCustomer = "";
					oCurrency = "";
					oDiscountDetails = "";
					
					// The partnerId value is stored as the first field, named oId. The other
					// members are read without presence checks.
					if(item.has("partnerId")){
						oId = replace(item.get("partnerId").toString(),"\"","");
						oCustomerId = replace(item.get("customerId").toString(),"\"","");
						oCustomerName = replace(item.get("customerName").toString(),"\"","");
						oDomainName = replace(item.get("domainName").toString(),"\"","");
						oInvoiceNumber = replace(item.get("invoiceNumber").toString(),"\"","");
						oMpnId = replace(item.get("mpnId").toString(),"\"","");
						oOrderId = replace(item.get("orderId").toString(),"\"","");
						oOrderDate = replace(item.get("orderDate").toString(),"\"","");
						oProductId = replace(item.get("productId").toString(),"\"","");
						oSkuId = replace(item.get("skuId").toString(),"\"","");
						oAvailabilityId = replace(item.get("availabilityId").toString(),"\"","");
						oProductName = replace(item.get("productName").toString(),"\"","");
						oSkuName   = replace(item.get("skuName").toString(),"\"","");
						oChargeType = replace(item.get("chargeType").toString(),"\"","");
						oUnitPrice = replace(item.get("unitPrice").toString(),"\"","");
						oQuantity = replace(item.get("quantity").toString(),"\"","");
						oSubtotal = replace(item.get("subtotal").toString(),"\"","");
						oTaxTotal = replace(item.get("taxTotal").toString(),"\"","");
						oTotalForCustomer = replace(item.get("totalForCustomer").toString(),"\"","");
						oCurrency = replace(item.get("currency").toString(),"\"","");
						oDiscountDetails = replace(item.get("discountDetails").toString(),"\"","");
					}
					
					// The order here sets the indices used by the one-time loop, for example 13
					// for chargeType and 18 for totalForCustomer.
					oneTimeObjList.add(oId+"~!~"
							+oCustomerId+"~!~"
							+oCustomerName+"~!~"
							+oDomainName+"~!~"
							+oInvoiceNumber+"~!~"
							+oMpnId+"~!~"
							+oOrderId+"~!~"
							+oOrderDate+"~!~"
							+oProductId+"~!~"
							+oSkuId+"~!~"
							+oAvailabilityId+"~!~"
							+oProductName+"~!~"
							+oSkuName+"~!~"
							+oChargeType+"~!~"
							+oUnitPrice+"~!~"
							+oQuantity+"~!~"
							+oSubtotal+"~!~"
							+oTaxTotal+"~!~"
							+oTotalForCustomer+"~!~"
							+oCurrency+"~!~"
							+oDiscountDetails);
				}
			}
			
		} catch (Exception e) {
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
		return oneTimeObjList;	
	}
	
	/**
	 * Reads up to noOfInvoice summary items that contain balanceAmount. For each one, the details
	 * array is scanned for Recurring and OneTime entries, and a nine-field "~!~" string is
	 * emitted. Items without details, or with an empty details array, produce no string. Types
	 * that are absent leave "N/A", which computeMeasures checks for.
	 */
	private ArrayList parseJsonSummaryObject(String str){
		ArrayList summeryObjList = new ArrayList();

		try{
			JsonObject jsonObject = getParsedJsonObject(str);
			if(jsonObject == null){
				return new ArrayList();
			}
			
			int totalCount = 0;    		
			if(jsonObject.has("totalCount")){
				totalCount = Integer.parseInt(replace(jsonObject.get("totalCount").toString(),"\"",""));
			} 
			
			if(totalCount <= 0){
				return new ArrayList();
			} else if(!(jsonObject.has("items"))){
				return summeryObjList;
			}
			
			JsonArray itemsArray = (JsonArray) jsonObject.get("items");
			
			if(itemsArray == null || itemsArray.size() == 0){
				return new ArrayList();
			}
			
			int cnt = itemsArray.size();
			
			JsonObject item = null;
			
			String balanceAmount = "";
			String currencyCode = "";
			String currencySymbol = "";
			String accountingDate = "";
			String lastPaymentAmount = "";
			
			JsonArray fetchArray = null;
			JsonObject fetchObj = null;
			
			String invoiceType = "";
			JsonObject summary = null;
			
			String balanceAmount2 = "";
			String lastPaymentAmount2 = "";
			
			String reBalanceAmt = "N/A";
			String reLastPaymentAmt = "N/A";
			
			String otBalanceAmt = "N/A";
			String otLastPaymentAmt  = "N/A";
			
			// Unlike parseJsonObject, there is no date check here, so up to noOfInvoice leading
			// summary items are read.
			int fetchListSize = cnt;
			if(fetchListSize > noOfInvoice){
				fetchListSize = noOfInvoice;
			}
			
			for(int inc=0; inc<fetchListSize; inc++){
				item = (JsonObject)itemsArray.get(inc);
				
				// Items without balanceAmount are skipped. The other top-level members are then
				// read without checks, so a missing one throws and ends the parse.
				if(item != null && item.has("balanceAmount")){
					balanceAmount = replace(item.get("balanceAmount").toString(),"\"","");
					balanceAmount = balanceAmount.trim();
					
					currencyCode = replace(item.get("currencyCode").toString(),"\"","");
					currencySymbol = replace(item.get("currencySymbol").toString(),"\"","");
					accountingDate = replace(item.get("accountingDate").toString(),"\"","");
					lastPaymentAmount = replace(item.get("lastPaymentAmount").toString(),"\"","");
					
					// A missing details member makes get return null, and that item is skipped.
					fetchArray = (JsonArray)item.get("details");
					if(fetchArray == null || fetchArray.size() ==0){
						continue;
					}
					
					int fetchArrSize = fetchArray.size();
					// The four type amounts are reset to "N/A" per item so that one item's detail
					// values never appear in the next item's row.
					reBalanceAmt = "N/A"; 
					reLastPaymentAmt = "N/A";
					otBalanceAmt = "N/A";
					otLastPaymentAmt  = "N/A";
					
					for(int inc1=0; inc1<fetchArrSize; inc1++){
						fetchObj = (JsonObject)fetchArray.get(inc1);
						
						if(fetchObj == null){
							continue;
						}
						
						// Each typed detail must carry a summary object holding balanceAmount and
						// lastPaymentAmount. Types other than Recurring or OneTime, in any case,
						// are read and then ignored.
						if(fetchObj.has("invoiceType")){
							invoiceType = replace(fetchObj.get("invoiceType").toString(),"\"","");
							invoiceType = invoiceType.trim();
							
							summary = fetchObj.get("summary").getAsJsonObject();
							
							balanceAmount2 =  replace(summary.get("balanceAmount").toString(),"\"","");
							lastPaymentAmount2 =  replace(summary.get("lastPaymentAmount").toString(),"\"","");
							
							if(invoiceType.equalsIgnoreCase("Recurring")){
								reBalanceAmt = balanceAmount2;
								reLastPaymentAmt = lastPaymentAmount2;
							} else if(invoiceType.equalsIgnoreCase("OneTime")){
								otBalanceAmt = balanceAmount2;
								otLastPaymentAmt  = lastPaymentAmount2;	
							}
						} 
					}
					// The nine-field order here is what computeMeasures indexes: recurring balance
					// at 3, recurring last payment at 4, one-time pair at 5 and 6, then overall
					// last payment and overall balance.
					summeryObjList.add(currencyCode+"~!~"
							+currencySymbol+"~!~"
							+accountingDate+"~!~"
							+reBalanceAmt+"~!~"
							+reLastPaymentAmt+"~!~"
							+otBalanceAmt+"~!~"
							+otLastPaymentAmt+"~!~"
							+lastPaymentAmount+"~!~"
							+balanceAmount);
				} 
			}
			
		} catch (Exception e) {
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errStr);
		}
		return summeryObjList;	
	}
	
}
