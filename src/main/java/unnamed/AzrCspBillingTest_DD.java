/*
 * Turns billing figures that an AzrCspBillingTest has already gathered into detail lines and
 * uploads them. Each public *_dd method takes the same eleven arguments and casts its EgTest to
 * AzrCspBillingTest. It reads one Hashtable from that object, strips one leading "+" from info to
 * get the id, and passes matching rows to addLine. It then calls uploadResults with the same
 * arguments. The amount methods copy stored strings; the by-X methods collect every entry whose
 * key contains the id, join its fields with "~!~", sort by cost through a mySorter variant and add
 * the sorted lines. Errors while building lines are printed and the upload still runs, but an
 * early return skips the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The methods below rely on addLine, uploadResults, logToErrorFile, fieldSep and round, none of
 * which is declared in this class, so they reach it through EgTest_DD.
 */
public class AzrCspBillingTest_DD extends EgTest_DD{

	
    /**
     * Every *_dd method overwrites this with the boolean returned by its own uploadResults call.
     */
    boolean uploadStatus = false;
    /**
     * Each *_dd call assigns this as its first step. If the cast fails, the assignment never
     * happens and the field keeps the test object from the previous call.
     */
    AzrCspBillingTest azureObj = null;
    

	
	/**
	 * Only forwards the domain name to EgTest_DD.
	 */
	public AzrCspBillingTest_DD(String inDomainName) {
		super(inDomainName);
	}
	
	 /**
	  * Looks up a single string, not a list, under the id in currencyCodeHash and adds it as one
	  * line. Unlike the list-based methods, a null or blank value returns before uploadResults, so
	  * nothing is uploaded for that id.
	  */
	 public void Total_bill_amount_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

// A test object of any other class throws ClassCastException here. The catch below prints it and
// the upload step still runs, with no lines added.
azureObj = (AzrCspBillingTest)inEgTest;

Hashtable currencyCodeHash = azureObj.currencyCodeHash;
// A null or empty table returns from the whole method, not just this try block, so uploadResults
// is skipped as well.
if( (currencyCodeHash == null) || ( currencyCodeHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
// Only one leading plus is removed: info "+C12" gives key "C12", while "++C12" gives "+C12". A
// null info throws here and falls through to the catch and then the upload.
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

// The stored value must be a String; any other type throws ClassCastException, which the catch
// prints before the upload runs.
String billAmount = (String)currencyCodeHash.get(uicid);
if( (billAmount == null) || (billAmount.trim().length() == 0) ){
	return;
}

addLine(billAmount);

}catch(Exception e){e.printStackTrace();}

// Runs after the work block whether or not that block threw, so any lines already passed to
// addLine are still uploaded. An exception here is not rethrown; it is logged through
// logToErrorFile with a fixed message.
try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Copies every non-blank string stored under the id in totalUsageBillHash, trimmed and in
	  * list order. A missing or empty list does not return: the method still calls uploadResults
	  * with no lines added.
	  */
	 public void Usage_bill_amnt_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable totalUsageBillHash = azureObj.totalUsageBillHash;
if( (totalUsageBillHash == null) || ( totalUsageBillHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

ArrayList alTemp = (ArrayList)totalUsageBillHash.get(uicid);
// Each element must be a String. Null and whitespace-only elements are skipped, so [" 12.5 ", "",
// null] adds only "12.5".
if( (alTemp != null) && ( alTemp.size() > 0 ) ){
	String tempString = null;
	int ss = alTemp.size();
	for(int i=0; i<ss; i++){
		tempString = (String)alTemp.get(i);
		if( (tempString == null) || (tempString.trim().length() == 0) ){
			continue;
		}
		
		addLine(tempString.trim());
	}
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Collects every entry whose key contains the id, formats it as
	  * field0~!~field1~!~field2~!~cost, orders the lines by cost with mySorter and adds them one
	  * by one.
	  */
	 public void Customer_by_usage_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable customerByUsageHash = azureObj.customerByUsageHash;
if( (customerByUsageHash == null) || ( customerByUsageHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

// Hashtable enumeration order is unspecified, so the sort further down is what fixes the output
// order.
Enumeration keys = customerByUsageHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	// This is a substring test, not equality: id "12" matches keys "12", "A12" and "123", so one
	// call can collect rows stored under several keys.
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)customerByUsageHash.get(key);
		// An entry needs at least four elements: three Strings, then a Double cost at index 3;
		// extra elements are ignored. A null cost or a cost of another Number type throws and
		// abandons the whole loop, so no collected line is added, though the upload still runs.
		if( (entry == null) || ( entry.size() < 4 ) ){
			continue;
		}
		
		String part1 = (String)entry.get(0);			// customer
		String part2 = (String)entry.get(1);
		String part3 = (String)entry.get(2);
		double part4val = (Double)entry.get(3);		// cost
		// Rounds before joining, so mySorter parses back a two-place figure rather than the full
		// double.
		double part4 = roundValue(part4val,2 );
		
		// Parts must not contain "~!~", because mySorter splits on exactly that string and would
		// otherwise see extra fields.
		line  = part1 + "~!~" + part2 + "~!~" + part3 + "~!~" + part4;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] customer line -->"+line);
		}
		
		list.add(line);
		
	}
}

// mySorter parses these strings again, drops negative costs and rebuilds each line with fieldSep
// and round, so the uploaded line format is set there and not by the join above.
if( (list != null) && ( list.size() > 0 ) ){
	list = mySorter(list);
	// An empty result means every matching cost was negative; returning here also skips
	// uploadResults.
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] customer temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Same four-field collection as Customer_by_usage_dd, but over subscriptionCostHash, with
	  * lines ordered by mySorter.
	  */
	 public void Subscription_by_usage_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable subscriptionCostHash = azureObj.subscriptionCostHash;
if( (subscriptionCostHash == null) || ( subscriptionCostHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = subscriptionCostHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)subscriptionCostHash.get(key);
		if( (entry == null) || ( entry.size() < 4 ) ){
			continue;
		}
		
		
		String part1 = (String)entry.get(0);			// subscription
		String part2 = (String)entry.get(1);
		String part3 = (String)entry.get(2);
		double part4val = (Double)entry.get(3);		// cost
		double part4 = roundValue(part4val,2 );
		
		// Cost goes last so that mySorter finds it at token index 3.
		line  = part1 + "~!~" + part2 + "~!~" + part3 + "~!~" + part4;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] Subscription line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	list = mySorter(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] Subscription temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Two-field variant: each matching entry needs a String at index 0 and a Double cost at index
	  * 1. It becomes name~!~cost and is ordered by mySorter2, which, like mySorter, drops negative
	  * costs.
	  */
	 public void Serivce_by_usage_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable serviceCostHash = azureObj.serviceCostHash;
if( (serviceCostHash == null) || ( serviceCostHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = serviceCostHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)serviceCostHash.get(key);
		// Entries shorter than two elements are skipped; anything beyond index 1 is ignored.
		if( (entry == null) || ( entry.size() < 2 ) ){
			continue;
		}
		
		String part1 = (String)entry.get(0);			// service
		double part2val = (Double)entry.get(1);		// cost
		double part2 = roundValue(part2val,2 );
		
		line  = part1 + "~!~" + part2;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] Service line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	// mySorter2 writes the cost as the double's plain text with no further rounding call, so a
	// cost of 42 appears as 42.0.
	list = mySorter2(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] Serivce temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Two-field view over chargeTypeByUsageHash, sorted with mySorter2, so negative amounts are
	  * left out and an all-negative set returns without uploading.
	  */
	 public void Charge_type_by_usage_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable chargeTypeByUsageHash = azureObj.chargeTypeByUsageHash;
if( (chargeTypeByUsageHash == null) || ( chargeTypeByUsageHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = chargeTypeByUsageHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)chargeTypeByUsageHash.get(key);
		if( (entry == null) || ( entry.size() < 2 ) ){
			continue;
		}
		
		String part1 = (String)entry.get(0);			// charge type
		// Unboxing a null here throws NullPointerException, which ends the loop and goes to the
		// catch.
		double part2val = (Double)entry.get(1);		// cost
		double part2 = roundValue(part2val,2 );
		
		line  = part1 + "~!~" + part2;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] chargeTypeByUsage line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	list = mySorter2(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] chargeTypeByUsage temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Same two-field pattern over regionCostHash: lines are name~!~cost, highest cost first.
	  */
	 public void Region_by_usage_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable regionCostHash = azureObj.regionCostHash;
if( (regionCostHash == null) || ( regionCostHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = regionCostHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	// Substring match again, so the id also selects keys that merely contain it.
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)regionCostHash.get(key);
		if( (entry == null) || ( entry.size() < 2 ) ){
			continue;
		}
		
		String part1 = (String)entry.get(0);			// region
		double part2val = (Double)entry.get(1);		// cost
		double part2 = roundValue(part2val,2 );
		
		line  = part1 + "~!~" + part2;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] regionByUsage line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	list = mySorter2(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] regionByUsage temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Two-field view over chargeTypeByLicenseHash that sorts with mySorter12 instead of
	  * mySorter2. mySorter12 keeps negative costs, so a set of only negative amounts is still
	  * added and uploaded.
	  */
	 public void Charge_type_by_license_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable chargeTypeByLicenseHash = azureObj.chargeTypeByLicenseHash;
if( (chargeTypeByLicenseHash == null) || ( chargeTypeByLicenseHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = chargeTypeByLicenseHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)chargeTypeByLicenseHash.get(key);
		if( (entry == null) || ( entry.size() < 2 ) ){
			continue;
		}
		
		String part1 = (String)entry.get(0);			// charge type
		double part2val = (Double)entry.get(1);		// cost
		double part2 = roundValue(part2val,2 );
		
		line  = part1 + "~!~" + part2;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] chargeTypeByLicense line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	// mySorter12 returns one line for each input line, negatives included, so the empty-list
	// return below does not fire for a non-empty list.
	list = mySorter12(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] chargeTypeByLicense temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Same list copy as Usage_bill_amnt_dd, keyed by the id in totalLicenseBillHash. A missing
	  * list still leads to an upload with no lines.
	  */
	 public void License_bill_amnt_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable totalLicenseBillHash = azureObj.totalLicenseBillHash;
if( (totalLicenseBillHash == null) || ( totalLicenseBillHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

// Lookup by exact key, unlike the substring scans in the by-X methods.
ArrayList alTemp = (ArrayList)totalLicenseBillHash.get(uicid);
if( (alTemp != null) && ( alTemp.size() > 0 ) ){
	String tempString = null;
	int ss = alTemp.size();
	for(int i=0; i<ss; i++){
		tempString = (String)alTemp.get(i);
		if( (tempString == null) || (tempString.trim().length() == 0) ){
			continue;
		}
		
		addLine(tempString.trim());
	}
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Four-field view like Customer_by_usage_dd, over customerByLicenseHash and ordered by
	  * mySorter.
	  */
	 public void Customer_by_license_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable customerByLicenseHash = azureObj.customerByLicenseHash;
if( (customerByLicenseHash == null) || ( customerByLicenseHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = customerByLicenseHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)customerByLicenseHash.get(key);
		// Needs three Strings and then a Double at index 3, the same layout mySorter expects once
		// the parts are joined.
		if( (entry == null) || ( entry.size() < 4 ) ){
			continue;
		}
		
		String part1 = (String)entry.get(0);			// customer
		String part2 = (String)entry.get(1);
		String part3 = (String)entry.get(2);
		double part4val = (Double)entry.get(3);		// cost
		double part4 = roundValue(part4val,2 );
		
		line  = part1 + "~!~" + part2 + "~!~" + part3 + "~!~" + part4;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] customerByLicense line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	list = mySorter(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] customerByLicense temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Two-field view over offerByLicenseHash, ordered and filtered for negative costs by
	  * mySorter2.
	  */
	 public void Offer_by_license_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable offerByLicenseHash = azureObj.offerByLicenseHash;
if( (offerByLicenseHash == null) || ( offerByLicenseHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = offerByLicenseHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)offerByLicenseHash.get(key);
		if( (entry == null) || ( entry.size() < 2 ) ){
			continue;
		}
		
		// Index 0 must be a String, or the cast throws and no lines are added.
		String part1 = (String)entry.get(0);			// offer
		double part2val = (Double)entry.get(1);		// cost
		double part2 = roundValue(part2val,2 );
		
		line  = part1 + "~!~" + part2;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] offerByLicense line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	list = mySorter2(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] offerByLicense temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Two-field view over chargeTypeByOneTimeHash that, like Charge_type_by_license_dd, sorts
	  * with mySorter12 and therefore keeps negative amounts.
	  */
	 public void charge_type_by_onetime_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable chargeTypeByOneTimeHash = azureObj.chargeTypeByOneTimeHash;
if( (chargeTypeByOneTimeHash == null) || ( chargeTypeByOneTimeHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = chargeTypeByOneTimeHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)chargeTypeByOneTimeHash.get(key);
		if( (entry == null) || ( entry.size() < 2 ) ){
			continue;
		}
		
		String part1 = (String)entry.get(0);			// charge type
		double part2val = (Double)entry.get(1);		// cost
		double part2 = roundValue(part2val,2 );
		
		line  = part1 + "~!~" + part2;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] chargeTypeByLicense line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	// Keeps negatives: with costs 10.0 and -2.5, both lines are added, 10.0 first.
	list = mySorter12(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] chargeTypeByLicense temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Same list copy as Usage_bill_amnt_dd, keyed by the id in totalOneTimeBillHash.
	  */
	 public void Onetime_bill_amnt_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable totalOneTimeBillHash = azureObj.totalOneTimeBillHash;
if( (totalOneTimeBillHash == null) || ( totalOneTimeBillHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

ArrayList alTemp = (ArrayList)totalOneTimeBillHash.get(uicid);
if( (alTemp != null) && ( alTemp.size() > 0 ) ){
	String tempString = null;
	int ss = alTemp.size();
	for(int i=0; i<ss; i++){
		tempString = (String)alTemp.get(i);
		if( (tempString == null) || (tempString.trim().length() == 0) ){
			continue;
		}
		
		// Elements are trimmed before adding, so " 7.00 " is added as "7.00".
		addLine(tempString.trim());
	}
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Four-field view over customerByOneTimeHash, ordered by mySorter so negative costs are
	  * dropped.
	  */
	 public void Customer_by_onetime_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable customerByOneTimeHash = azureObj.customerByOneTimeHash;
if( (customerByOneTimeHash == null) || ( customerByOneTimeHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

Enumeration keys = customerByOneTimeHash.keys();
String key=null,line=null;
ArrayList list = new ArrayList();
while(keys.hasMoreElements()){
	
	key = (String)keys.nextElement();
	if( (key == null) || ( key.trim().length() == 0 ) ){
		continue;
	}
	
	if( key.indexOf(uicid) != -1 ){
		
		ArrayList<Object> entry = (ArrayList)customerByOneTimeHash.get(key);
		if( (entry == null) || ( entry.size() < 4 ) ){
			continue;
		}
		
		
		String part1 = (String)entry.get(0);			// customer
		String part2 = (String)entry.get(1);
		String part3 = (String)entry.get(2);
		double part4val = (Double)entry.get(3);		// cost
		double part4 = roundValue(part4val,2 );
		
		// Same field layout as the other customer views, so mySorter reads the cost from token
		// index 3.
		line  = part1 + "~!~" + part2 + "~!~" + part3 + "~!~" + part4;
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] customerByOneTime line -->"+line);
		}
		
		list.add(line);
		
	}
}

if( (list != null) && ( list.size() > 0 ) ){
	list = mySorter(list);
	if( (list == null) || ( list.size() == 0 ) ){
	    return ;
	}
	
	int ss=list.size();
	for(int i=0; i<ss; i++){
			
		line = (String)list.get(i);
		
		if(azureObj.isDebugOn){
			System.out.println("[AzrCspBillingTest_DD] customerByOneTime temp2==>"+line);
		}
		
		addLine(line);
	}
	
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	 /**
	  * Copies the list stored under the fixed key "Summary:Balance" in summaryDescHash, so every
	  * info value yields the same lines. A null info still throws before the lookup and skips
	  * straight to the upload.
	  */
	 public void Is_balance_pending_dd(String methodName, String measureName, String targetHost,
             String reportingName, String portNo,
             String siteName, String info, String msmtHost,
             String msmtTime, String state, EgTest inEgTest) {

try{

azureObj = (AzrCspBillingTest)inEgTest;

Hashtable summaryDescHash = azureObj.summaryDescHash;
if( (summaryDescHash == null) || ( summaryDescHash.size() == 0 ) ){
	if(azureObj.isDebugOn){
		System.out.println("[AzrCspBillingTest_DD] details is null so return!");
	}
	return;
}

String uicid = info;
if(uicid.startsWith("+")){
	uicid = uicid.substring(1);
}

// Exact fixed key: if summaryDescHash holds no entry under it, nothing is added, but uploadResults
// still runs.
ArrayList alTemp = (ArrayList)summaryDescHash.get("Summary:Balance");
if( (alTemp != null) && ( alTemp.size() > 0 ) ){
	String tempString = null;
	int ss = alTemp.size();
	for(int i=0; i<ss; i++){
		tempString = (String)alTemp.get(i);
		if( (tempString == null) || (tempString.trim().length() == 0) ){
			continue;
		}
		
		addLine(tempString.trim());
	}
}

}catch(Exception e){e.printStackTrace();}

try{
this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
		siteName, info, msmtHost, msmtTime,state);
if(uploadStatus){
}
}catch(Exception e){logToErrorFile("Error", "Exception while uploading");}
}

	
	/**
	 * Rounds half away from zero by building the decimal text by hand. For dp above zero it adds
	 * half a unit of the last kept place to the absolute value and writes the whole part. It then
	 * writes the fraction by taking (fraction + 1) * 10^dp and dropping the leading 1, which keeps
	 * leading zeros. The text goes through EgDbInfo.formatValue, and a null or blank result falls
	 * back to parsing the hand-built text.
	 */
	private double roundValue(double n, int dp) {
		if (dp <= 0) {
			// dp of zero or below rounds to a whole number: 2.5 gives 3 and -2.5 gives -3, because
			// the int cast truncates toward zero after the half-unit shift.
			String tempValue = "" + (int) (n + (n > 0 ? 0.5 : -0.5));
			return new Double(tempValue).doubleValue();
		}

		String str = "";

		// The sign is written first and the rest works on the absolute value, so -2.718 with dp 2
		// becomes "-" followed by "2.72".
		if (n < 0) {
			str += "-";
			n = -n;
		}
		// Half a unit of the last kept place, 0.005 for dp 2: 1.0712 becomes 1.0762, and the
		// truncations below then round it.
		n += 0.5 * Math.pow(10, -dp);

		// leading numbers
		if (n >= 1) {
			// Whole part: for 1.0762, t1 is 1, str becomes "1" and n keeps about 0.0762. Below 1,
			// as with 0.456 shifted to 0.461, "0" is written instead.
			long t1 = (long) n;
			str += t1;
			n -= t1;
		} else
			str += "0";

		// dp numbers
		if (n > 0) {
			// (0.0762 + 1) * 100 is about 107.62, truncated to 107; substring(1) drops the added 1
			// and keeps "07", so str is "1.07". Without the added 1, the leading zero would be
			// lost.
			String sp = "" + (long) ((n + 1) * Math.pow(10, dp));
			str += "." + sp.substring(1);
		}
		
		String formatted = EgDbInfo.formatValue(str);
		if( (formatted != null) && (formatted.trim().length() != 0) ){
			return new Double(formatted).doubleValue();
		}else{
			return new Double(str).doubleValue();
		}
	}	
	
	/**
	 * Seven-field sorter: splits each line on "~!~", reads fields 0 to 5 as text and field 6 as
	 * the cost, and orders by cost, highest first. It drops negative costs and rebuilds each line
	 * in the input field order, joined with fieldSep. Null or empty input returns null, and a
	 * non-numeric cost throws NumberFormatException to the caller.
	 */
	private ArrayList mySorter1(ArrayList inputList){
    	
    	if( (inputList == null) || (inputList.size() == 0) ){
    		return null;
    	}
    	
    	ArrayList temp = new ArrayList();
  	
    	double val = 0.0;
    	ArrayList tempList = null;
    	int size = inputList.size();
    	double[] money = new double[size];
    	String[] nameOne = new String[size];
    	String[] nameTwo = new String[size];
    	String[] nameThree = new String[size];
    	String[] nameFour = new String[size];
    	String[] nameFive = new String[size];
    	String[] nameSix = new String[size];
    	
    	String theLine = ""; 
    	
    	String billType = "";
    	String cName = "";
    	String cid = "";
    	String redFlag = "";    	
    	String balance = "";
    	String usage = "";
    	String country = "";    	
    	
    	// Step 1: split each line into its fields
    	for(int i=0; i < size; i++){
    		theLine = (String)inputList.get(i);
    		tempList = myTokenizer(theLine,"~!~");
    		// Lines with fewer than seven tokens are not parsed; extra tokens are ignored.
    		if( (tempList == null) || (tempList.size() < 7) ){
    			continue;
    		}
    		
    		billType = (String)tempList.get(0);
    		cName = (String)tempList.get(1);
    		cid = (String)tempList.get(2);
    		
    		val = Double.parseDouble((String)tempList.get(6)); // cost
    		
    		redFlag = (String)tempList.get(3);
    		balance = (String)tempList.get(4);
    		usage = (String)tempList.get(5);
    		
    		nameFour[i] = redFlag;
    		nameFive[i] = balance;
    		nameSix[i] = usage;
    		
    		money[i] = val;
    		nameOne[i] = cName;
    		nameTwo[i] = cid;
    		nameThree[i] = billType;
    	}
    	
    	
    	// Step 2: sort by cost, highest first
    	double tempVal = 0.0;
    	String strTemp = "";
    	// Exchange sort. For each i, every earlier slot j with a smaller cost swaps with i, which
    	// leaves slots 0 to i in descending order. Costs 5, 9, 7 become 9, 5, 7 at i = 1 and 9, 7,
    	// 5 at i = 2. Every parallel array swaps in the same step, so the text fields stay with
    	// their cost.
    	for(int i=0; i < size; i++){
    		for(int j=0; j < i; j++){
    			if( money[i] > money[j] ){
    				
    				tempVal = money[i];
    				money[i] = money[j];
    				money[j] = tempVal;
    				
    				strTemp = nameOne[i];
    				nameOne[i] = nameOne[j];
    				nameOne[j] = strTemp;
    				
    				strTemp = nameTwo[i];
    				nameTwo[i] = nameTwo[j];
    				nameTwo[j] = strTemp;
    				
    				strTemp = nameThree[i];
    				nameThree[i] = nameThree[j];
    				nameThree[j] = strTemp;
    				
    				strTemp = nameFour[i];
    				nameFour[i] = nameFour[j];
    				nameFour[j] = strTemp;
    				
    				strTemp = nameFive[i];
    				nameFive[i] = nameFive[j];
    				nameFive[j] = strTemp;
    				
    				strTemp = nameSix[i];
    				nameSix[i] = nameSix[j];
    				nameSix[j] = strTemp;		
    			}
    		}
    	}
    	
    	String theTemp = "";
    	for(int i=0; i < money.length;i++){    		
    		
    		// Negative costs are dropped only here, after sorting, so they never reach the output.
    		if( money[i] < 0){
    			continue;
    		}
    		
    		theTemp = "";
    		theTemp = nameThree[i]+fieldSep+
			nameOne[i]+fieldSep+
    		nameTwo[i]+fieldSep+
    		nameFour[i]+fieldSep+
    		nameFive[i]+fieldSep+
    		nameSix[i]+fieldSep+
    		money[i];
    		
    		temp.add(theTemp);
    	}
    	
    	return temp;
    }
	
	
    /**
     * Two-field sorter: name at index 0 and cost at index 1, ordered highest first with the same
     * exchange sort as mySorter1. Unlike mySorter2, it keeps negative costs, so the output has one
     * line for each input line. Each line is the name, fieldSep, then the double's plain text.
     */
    private ArrayList mySorter12(ArrayList inputList){
    	
    	if( (inputList == null) || (inputList.size() == 0) ){
    		return null;
    	}
    	
    	ArrayList temp = new ArrayList();
  	
    	double val = 0.0;
    	ArrayList tempList = null;
    	int size = inputList.size();
    	double[] money = new double[size];
    	String[] nameOne = new String[size];
    	
    	String theLine = ""; 
    	
    	String name = "";
    	String cname = "";
    	String cid = "";    	
    	
    	// Step 1: split each line into its fields
    	for(int i=0; i < size; i++){
    		theLine = (String)inputList.get(i);
    		tempList = myTokenizer(theLine,"~!~");
    		if( (tempList == null) || (tempList.size() < 2) ){
    			continue;
    		}
    		
    		name = (String)tempList.get(0);
    		// Double.parseDouble also reads the exponent form that Java prints for large doubles,
    		// such as 1.0E7. Text that is not a number throws NumberFormatException out of this
    		// method into the caller's catch.
    		val = Double.parseDouble((String)tempList.get(1));
    		
    		
    		money[i] = val;
    		nameOne[i] = name;
    	}
    	
    	
    	// Step 2: sort by cost, highest first
    	double tempVal = 0.0;
    	String strTemp = "";
    	for(int i=0; i < size; i++){
    		for(int j=0; j < i; j++){
    			if( money[i] > money[j] ){
    				
    				tempVal = money[i];
    				money[i] = money[j];
    				money[j] = tempVal;
    				
    				strTemp = nameOne[i];
    				nameOne[i] = nameOne[j];
    				nameOne[j] = strTemp;
    				
    			}
    		}
    	}
    	
    	String theTemp = "";
    	// No negative filter: -3.5 stays and, as the smallest value, sorts last.
    	for(int i=0; i < money.length;i++){    		
    		
    		theTemp = "";
    		theTemp = nameOne[i]+fieldSep+
			money[i];
    		
    		temp.add(theTemp);
    	}
    	
    	return temp;
    }
    
    
    /**
     * Same parsing and ordering as mySorter12, but negative costs are left out, so the result can
     * be shorter than the input or even empty.
     */
    private ArrayList mySorter2(ArrayList inputList){
    	
    	if( (inputList == null) || (inputList.size() == 0) ){
    		return null;
    	}
    	
    	ArrayList temp = new ArrayList();
  	
    	double val = 0.0;
    	ArrayList tempList = null;
    	int size = inputList.size();
    	double[] money = new double[size];
    	String[] nameOne = new String[size];
    	
    	String theLine = ""; 
    	
    	String name = "";
    	String cname = "";
    	String cid = "";    	
    	
    	// Step 1: split each line into its fields
    	for(int i=0; i < size; i++){
    		theLine = (String)inputList.get(i);
    		tempList = myTokenizer(theLine,"~!~");
    		if( (tempList == null) || (tempList.size() < 2) ){
    			continue;
    		}
    		
    		name = (String)tempList.get(0);
    		val = Double.parseDouble((String)tempList.get(1));
    		
    		
    		money[i] = val;
    		nameOne[i] = name;
    	}
    	
    	
    	// Step 2: sort by cost, highest first
    	double tempVal = 0.0;
    	String strTemp = "";
    	for(int i=0; i < size; i++){
    		for(int j=0; j < i; j++){
    			if( money[i] > money[j] ){
    				
    				tempVal = money[i];
    				money[i] = money[j];
    				money[j] = tempVal;
    				
    				strTemp = nameOne[i];
    				nameOne[i] = nameOne[j];
    				nameOne[j] = strTemp;
    				
    			}
    		}
    	}
    	
    	String theTemp = "";
    	for(int i=0; i < money.length;i++){    		
    		
    		// This filter is what lets callers end up with an empty list and return before
    		// uploading.
    		if( money[i] < 0){
    			continue;
    		}
    		
    		theTemp = "";
    		theTemp = nameOne[i]+fieldSep+
			money[i];
    		
    		temp.add(theTemp);
    	}
    	
    	return temp;
    }
    
    
    /**
     * Three-field sorter: fields 0 and 1 are text and field 2 is the cost. The output keeps that
     * field order, joined with fieldSep, with the cost passed through round(…, 2) and negative
     * costs dropped.
     */
    private ArrayList mySorter3(ArrayList inputList){
    	
    	if( (inputList == null) || (inputList.size() == 0) ){
    		return null;
    	}
    	
    	ArrayList temp = new ArrayList();
  	
    	double val = 0.0;
    	ArrayList tempList = null;
    	int size = inputList.size();
    	double[] money = new double[size];
    	String[] nameOne = new String[size];
    	String[] nameTwo = new String[size];
    	
    	String theLine = ""; 
    	
    	String name = "";
    	String cname = "";
    	String cid = "";    	
    	
    	// Step 1: split each line into its fields
    	for(int i=0; i < size; i++){
    		theLine = (String)inputList.get(i);
    		tempList = myTokenizer(theLine,"~!~");
    		if( (tempList == null) || (tempList.size() < 3) ){
    			continue;
    		}
    		
    		name = (String)tempList.get(0);
    		// The cost comes from index 2, the last of the three fields; the two names go to
    		// nameTwo and nameOne so that the output order matches the input order.
    		val = Double.parseDouble((String)tempList.get(2));
    		cname = (String)tempList.get(1);
    		
    		
    		money [i] = val;
    		nameTwo[i] = name;
    		nameOne[i] = cname;
    	}
    	
    	
    	// Step 2: sort by cost, highest first
    	double tempVal = 0.0;
    	String strTemp = "";
    	for(int i=0; i < size; i++){
    		for(int j=0; j < i; j++){
    			if( money[i] > money[j] ){
    				
    				tempVal = money[i];
    				money[i] = money[j];
    				money[j] = tempVal;
    				
    				strTemp = nameOne[i];
    				nameOne[i] = nameOne[j];
    				nameOne[j] = strTemp;
    				
    				strTemp = nameTwo[i];
    				nameTwo[i] = nameTwo[j];
    				nameTwo[j] = strTemp;				
    			}
    		}
    	}
    	
    	String theTemp = "";
    	for(int i=0; i < money.length;i++){    		
    		
    		if( money[i] < 0){
    			continue;
    		}
    		
    		theTemp = "";
    		theTemp = nameTwo[i]+fieldSep+nameOne[i]+fieldSep+
			round(money[i],2);
    		
    		temp.add(theTemp);
    	}
    	
    	return temp;
    }
    
    
    /**
     * Four-field sorter used by the customer and subscription views: fields 0 to 2 are text and
     * field 3 is the cost. Lines come back highest cost first, joined with fieldSep, with the cost
     * passed through round(…, 2) and negative costs left out. Null or empty input returns null.
     */
    private ArrayList mySorter(ArrayList inputList){
    	
    	if( (inputList == null) || (inputList.size() == 0) ){
    		return null;
    	}
    	
    	ArrayList temp = new ArrayList();
  	
    	double val = 0.0;
    	ArrayList tempList = null;
    	int size = inputList.size();
    	double[] money = new double[size];
    	String[] nameOne = new String[size];
    	String[] nameTwo = new String[size];
    	String[] nameThree = new String[size];
    	
    	String theLine = ""; 
    	
    	String name = "";
    	String cname = "";
    	String cid = "";    	
    	
    	// Step 1: split each line into its fields
    	for(int i=0; i < size; i++){
    		theLine = (String)inputList.get(i);
    		tempList = myTokenizer(theLine,"~!~");
    		if( (tempList == null) || (tempList.size() < 4) ){
    			continue;
    		}
    		
    		// The arrays are filled out of name order: field 0 goes to nameThree, field 1 to
    		// nameOne and field 2 to nameTwo. The output joins nameThree, nameOne, nameTwo, so the
    		// fields keep their input order.
    		name = (String)tempList.get(0);
    		val = Double.parseDouble((String)tempList.get(3));
    		cname = (String)tempList.get(1);
    		cid = (String)tempList.get(2);
    		
    		money[i] = val;
    		nameThree[i] = name;
    		nameOne[i] = cname;
    		nameTwo[i] = cid;
    	}
    	
    	
    	// Step 2: sort by cost, highest first
    	double tempVal = 0.0;
    	String strTemp = "";
    	for(int i=0; i < size; i++){
    		for(int j=0; j < i; j++){
    			// Strictly greater, so equal costs are never swapped with each other.
    			if( money[i] > money[j] ){
    				
    				tempVal = money[i];
    				money[i] = money[j];
    				money[j] = tempVal;
    				
    				strTemp = nameOne[i];
    				nameOne[i] = nameOne[j];
    				nameOne[j] = strTemp;
    				
    				strTemp = nameThree[i];
    				nameThree[i] = nameThree[j];
    				nameThree[j] = strTemp;
    				
    				strTemp = nameTwo[i];
    				nameTwo[i] = nameTwo[j];
    				nameTwo[j] = strTemp;				
    			}
    		}
    	}
    	
    	String theTemp = "";
    	for(int i=0; i < money.length;i++){    		
    		
    		if( money[i] < 0){
    			continue;
    		}
    		
    		theTemp = "";
    		// The output is joined with fieldSep, not with the "~!~" that the input was split on.
    		theTemp = nameThree[i]+fieldSep+nameOne[i]+fieldSep+
    		nameTwo[i]+fieldSep+round(money[i],2);
    		
    		temp.add(theTemp);
    	}
    	
    	return temp;
    }
    
    
    /**
     * Splits on the whole delimiter string, not on its single characters as StringTokenizer would,
     * and trims every piece. Empty pieces are kept: "a~!~ b ~!~~!~3.5" gives ["a", "b", "",
     * "3.5"], and a trailing delimiter adds a final "". Null or empty input gives an empty list.
     */
    public ArrayList myTokenizer(String input, String delimiter) {
    	if( (input == null) ||
    		( input.length() == 0 )
    	  ){
    		return new ArrayList();
    	}
    	
        ArrayList strArray = new ArrayList();
        int begin = 0, end;
        try {
            String str;
            String delim = delimiter;
            int j = input.indexOf(delim);
            String tempStr = null;
            while (j >= 0) {
                tempStr = input.substring(begin, j);
                str = tempStr.trim();
                strArray.add(str);
                // begin moves past the whole delimiter, so none of its characters leak into the
                // next token.
                begin = j + delim.length();
                j = input.indexOf(delim, begin);
            }
            // Adds the text after the last delimiter. This always runs, so input with no delimiter
            // yields a one-element list holding the trimmed input.
            strArray.add(input.substring(begin).trim());
        } catch (Exception e) {
            // The exception is printed, and the tokens gathered so far are still returned.
            e.printStackTrace();
        }
        return strArray;
    }
}
