/*
 * Collects license-feature measures from a server's REST API over HTTP or HTTPS. computeMeasures
 * fetches the feature list and turns each feature into eight numeric measures under a "name:id"
 * instance key. It also stores each feature's version and date strings in totalCountDDHash, then
 * calls getLicenseFeatureDD, which fetches that feature's clients and appends one seven-field row
 * per client to usedCountDDHash under the same key. Both tables are public so the detail-data
 * class can read them after computeMeasures fills them; each run and each freeTest replaces them.
 * Small helpers turn JSON strings into numbers, with -5 marking a missing value.
 */
package unnamed;

import com.eg.EgDateInfo;
import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * 
 * NvidiaFeatureTest class captures the Nvidia feature details by hitting follwoing api first:
 * http://host:port/api/1.0/instances/~/features
 * 
 * by using this api , we can get a list of licensed features, from that list, we need to call follwoing api for each feature:
 * http://host:port/api/1.0/instances/~/features/{feature_id}/clients
 */
public class NvidiaFeatureTest extends GenericTest {

	
	/**
	 * Scheme, host and port with no path; each request appends its own endpoint path.
	 */
	private String url="";
	/**
	 * Set from the "ssl" parameter and passed to every request so the helper uses the matching
	 * protocol.
	 */
	private boolean isSSL=false;
	
	/**
	 * Parses client expiry times given in UTC with milliseconds and a literal Z suffix; the
	 * constructor pins its zone to UTC.
	 */
	private static SimpleDateFormat utcFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	/**
	 * Re-renders parsed times in the JVM's default zone, which the constructor sets. Both formats
	 * are static, so every instance shares them.
	 */
	private static SimpleDateFormat currentTimeFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
    private static EgDateInfo dateInfo = new EgDateInfo();
    /**
     * Maps a "featureName:featureId" instance to a list of four strings in this order: version,
     * start, issued, expiry.
     */
    public Hashtable totalCountDDHash=new Hashtable();
    /**
     * Maps the same instance key to a list of client rows, each a list of seven strings in the
     * order getLicenseFeatureDD builds.
     */
    public Hashtable usedCountDDHash=new Hashtable();


    /**
     * constructor
     * @param args
     */
	public NvidiaFeatureTest(String []args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		
		String _ssl = getValueForParam("ssl");
		// Only "true" or "yes", in any case and ignoring surrounding spaces, turn SSL on; anything
		// else, including a missing parameter, means plain HTTP.
		if(_ssl != null && _ssl.trim().length() > 0 && (_ssl.trim().equalsIgnoreCase("true") || _ssl.trim().equalsIgnoreCase("yes"))){
			isSSL = true;
		}else{
			isSSL = false;
		}
		
		if(isSSL)
			url = "https://";
		else
			url = "http://";
		
		url += targetHost + ":" + portNo;
		
		// The zones are set on the shared static formats, so creating another instance reapplies
		// the same settings.
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	    TimeZone tz = Calendar.getInstance().getTimeZone();
	    currentTimeFormat.setTimeZone(TimeZone.getTimeZone(tz.getID()));
	}

	@Override
	public void freeTest() {
		// Replacing both tables releases the detail data held since the last run.
		totalCountDDHash = new Hashtable();
	    usedCountDDHash= new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable dynamicDataTable) {
		// Fresh tables on each run, so a feature that disappears from the server leaves no stale
		// detail rows.
		totalCountDDHash = new Hashtable();
	    usedCountDDHash= new Hashtable();
	    
	    // Requests get 75 percent of the measure period: a period of 300 gives a timeout of 225.
	    long DEFAULT_TIMEOUT = (long)(75L * measurePeriod /100.0);
		try{
			String _url = url + "/api/1.0/instances/~/features";
			
			//call the webservice to get the data
			Hashtable totalFeatureCountHash = new Hashtable();
			// The cast expects a JSON array; an object response fails the cast and goes to the
			// catch below, ending the run.
			JsonArray featuresArray = (JsonArray)NvidiaHelper.readFromUrl(_url, isSSL, DEFAULT_TIMEOUT);
			// Null means the request or the parsing failed; in either case no measures are
			// reported.
			if(featuresArray == null || featuresArray.size() == 0)
				return;
			
			int arrayLen = featuresArray.size();
			for (int i = 0; i < arrayLen; i++) {
				JsonObject feautreObj = (JsonObject)featuresArray.get(i);
				if(feautreObj == null)
					continue;
					
				// Each measure starts at -5, the value reported when its field is missing or can't
				// be derived.
				double type = -5;
				double totalCount=-5;
				double usedCount=-5;
				double availableCount=-5;
				double percentageUsage=-5;
				double ovrdraftCount=-5;
				double isUncappedOverdraft=-5;
				double reservedCount=-5;
				String version= "";
				String startDay = "";
				String issuedDay = "";
				String expirationDay= "";
				
				
				String feature_Id = NvidiaHelper.getJsonObjectString(feautreObj, "id");		//unique id of the feature
				// The helper returns "-" for a missing or empty key, so this skips features with
				// no usable id; the next check does the same for names.
				if(feature_Id == null || feature_Id.trim().length() == 0 || feature_Id.equalsIgnoreCase("-"))
					continue;
				
				//skip features without a name
				String featureName = NvidiaHelper.getJsonObjectString(feautreObj, "featureName");
				if(featureName == null || featureName.trim().length() == 0 || featureName.equalsIgnoreCase("-"))
					continue;
				
				type = getFeatureType(NvidiaHelper.getJsonObjectString(feautreObj, "type"));	//1 for CONCURRENT, -5 if missing, -1 otherwise
				
				totalCount = getDoubleValue(NvidiaHelper.getJsonObjectString(feautreObj, "featureCount"));
                usedCount =  getDoubleValue(NvidiaHelper.getJsonObjectString(feautreObj, "used"));
                // Available count and usage percent are derived only when the counts are
                // consistent. Total 10 and used 4 give available 6 and 40 percent; used 12 of 10
                // leaves both at -5.
                if(totalCount > 0 && usedCount >= 0 && totalCount >= usedCount){
                	availableCount = totalCount - usedCount;
                    percentageUsage = (usedCount/totalCount)*100;
                    if(percentageUsage > 100)
                    	percentageUsage = 100;
                }
                    
                ovrdraftCount =   getDoubleValue(NvidiaHelper.getJsonObjectString(feautreObj, "overdraftCount"));
                // Gives 1 for "true" or "yes", 0 for "false" or "no", and -5 otherwise.
                isUncappedOverdraft = getBooleanValue(NvidiaHelper.getJsonObjectString(feautreObj, "uncappedOverdraft"));
                reservedCount =  getDoubleValue(NvidiaHelper.getJsonObjectString(feautreObj, "reserved"));
	            
                version = NvidiaHelper.getJsonObjectString(feautreObj, "featureVersion");
                startDay = NvidiaHelper.getJsonObjectString(feautreObj, "starts");
                issuedDay = NvidiaHelper.getJsonObjectString(feautreObj, "issued");
                expirationDay = NvidiaHelper.getJsonObjectString(feautreObj, "expiry");
                
                // Positions 0 to 3 must match the indexes the detail-data class reads.
                ArrayList DDList = new ArrayList();
                DDList.add(version);
                DDList.add(startDay);
                DDList.add(issuedDay);
                DDList.add(expirationDay);
                
                // Name, colon, id, for example "A:7". The same key indexes the measure and both
                // detail tables, so the detail class can find rows by instance.
                String feature_Instance = featureName + ":" + feature_Id;
                
                totalCountDDHash.put(feature_Instance, DDList);
                
                if(feature_Id != null && feature_Id.trim().length() > 0 && !feature_Id.equalsIgnoreCase("-")){
                	// Called once per feature, so a list of n features costs n+1 requests, each
                	// with the same timeout.
                	getLicenseFeatureDD(feature_Instance,feature_Id, DEFAULT_TIMEOUT);
                }
               
               
                ArrayList valueList = new ArrayList();	//0: type		1: total	2: used   3: available     4: percentageUsage		5: ovr draft count 6: is_uncapped_over_draft |  7: reserved
                valueList.add(new Double(type));
                valueList.add(new Double(totalCount));
                valueList.add(new Double(usedCount));
                valueList.add(new Double(availableCount));
                valueList.add(new Double(percentageUsage));
                valueList.add(new Double(ovrdraftCount));	
                valueList.add(new Double(isUncappedOverdraft));	
                valueList.add(new Double(reservedCount));	
                                
                addNewMeasure(feature_Instance, valueList);
			}
		}catch(Exception ex){
			// Any exception ends the loop; measures already added for earlier features are kept.
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace);
		}
	}
	
	/**
	 * Get all the clients, which is used particular featureId, api will give the client informations
	 * @param feature_Instance
	 * @param featureId
	 * @param DEFAULT_TIMEOUT
	 */
	private void getLicenseFeatureDD(String feature_Instance,String featureId, long DEFAULT_TIMEOUT) {
		try{
			String _url = url + "/api/1.0/instances/~/features/" + featureId + "/clients";
			
			//call the webservice to get the data
			JsonArray clientsArray = (JsonArray)NvidiaHelper.readFromUrl(_url, isSSL, DEFAULT_TIMEOUT);
			// A feature with no clients gets no entry in usedCountDDHash, so the detail class
			// finds nothing for it.
			if(clientsArray == null || clientsArray.size() == 0)
				return;
			
			int arrayLen = clientsArray.size();
			for (int i = 0; i < arrayLen; i++) {
				JsonObject clientObj = (JsonObject)clientsArray.get(i);
				if(clientObj == null)
					continue;
				
				// These fields default to "-" and keep it when the nested "client" object is
				// absent. The use count is read from the outer object in every case.
				String clientState="-";
				String clientExpirationTime="-";
				String clientReservedLicenses=null;
				
				String HostId="-";
				String type="-";
				String hostType="-";
				String hostname = "-";
				
				JsonObject clientObjInternal = NvidiaHelper.getJsonObject(clientObj, "client");
				
				if(clientObjInternal != null){
					clientState = NvidiaHelper.getJsonObjectString(clientObjInternal, "servedStatus");
					hostname = NvidiaHelper.getJsonObjectString(clientObjInternal, "hostName");
					type = NvidiaHelper.getJsonObjectString(clientObjInternal, "machineType");
					// Expiry is converted from UTC to the local display form, or becomes "-" when
					// it is missing or can't be parsed.
					clientExpirationTime = convetTimeFormat(NvidiaHelper.getJsonObjectString(clientObjInternal, "expiry"));
					
					JsonObject hostIdDet = NvidiaHelper.getJsonObject(clientObjInternal, "hostid");
					if(hostIdDet != null){
						HostId=NvidiaHelper.getJsonObjectString(hostIdDet, "hostidValue");
						hostType=NvidiaHelper.getJsonObjectString(hostIdDet, "hostidType");
					}
				}
				clientReservedLicenses = NvidiaHelper.getJsonObjectString(clientObj, "useCount");
				
				ArrayList usedHostList=new ArrayList();
				// add hostname;hostId;hostIdType;machineType;useCount;servedStatus;expiry
				usedHostList.add(hostname);
				usedHostList.add(HostId);
				usedHostList.add(hostType);
				usedHostList.add(type);
				
				usedHostList.add(clientReservedLicenses);
                
				usedHostList.add(clientState);
				usedHostList.add(clientExpirationTime);
				
				
				
				// fetch the usedHostList hashtable of particular feature_Instance
				
				
				ArrayList hostList=(ArrayList)usedCountDDHash.get(feature_Instance);
				// The first client for an instance starts a new list; later clients are appended,
				// and put stores the same list again.
				if(hostList==null){
					hostList=new ArrayList();
				}
				hostList.add(usedHostList);
				
				usedCountDDHash.put(feature_Instance, hostList);
			}
		}catch(Exception ex){
			// Errors here only print a trace, so computeMeasures still reports this feature's
			// measures and moves on to the next feature.
			ex.printStackTrace();
		}
	}



	//convert time to Current Time Zone
	private String convetTimeFormat(String timeValue){
		String rt="";
		// Null, blank and "-" all give "-".
		if(timeValue == null || timeValue.trim().length() == 0 || timeValue.trim().equals("-")){
			return "-";
		}
		
		Date parsedDate = null;
		try {
			parsedDate = utcFormat.parse(timeValue.trim());
			String newTime = currentTimeFormat.format(parsedDate);
			
			// Parsing the local string back gives the same instant without its milliseconds,
			// because the local format has no millisecond field; dateInfo then formats that Date.
			parsedDate = currentTimeFormat.parse(newTime);
			rt = dateInfo.egetDate(parsedDate);
		}catch(Exception ex){
			// A parse failure gives "-", so one bad expiry doesn't drop the client row.
			rt = "-";
			ex.printStackTrace();
		}
		
		return rt;
	}
	
	private double getBooleanValue(String value) {
		double rt=-5;
		try{
			if(value == null || value.trim().length() == 0 || value.equalsIgnoreCase("-"))
				rt=-5;
			
			// Text other than the four words, for example "maybe" or "-", leaves rt at -5. A null
			// value throws here, and the catch also gives -5.
			String tempValue = value.trim();
			if(tempValue.equalsIgnoreCase("yes") || tempValue.equalsIgnoreCase("true"))
				rt=1;
			else if(tempValue.equalsIgnoreCase("no") || tempValue.equalsIgnoreCase("false"))
				rt=0;
		}catch(Exception ex){
			ex.printStackTrace();
			rt=-5;
		}
		return rt;
	}

	private double getFeatureType(String featureType) {
		// The default is -1, so any type other than CONCURRENT reports -1. "-" reports -5 because
		// it is set here and never matches CONCURRENT. A null input throws on trim, and the catch
		// gives -1.
		double rt=-1;
		try{
			if(featureType == null || featureType.trim().length() == 0 || featureType.equalsIgnoreCase("-"))
				rt=-5;
			
			if(featureType.trim().equalsIgnoreCase("CONCURRENT"))
				rt=1;
		}catch(Exception ex){
			ex.printStackTrace();
			rt=-1;
		}
		
		return rt;
	}

	

	private double getDoubleValue(String value) {
		// Missing-value markers return -5 at once. If the library parse throws, rt keeps -5 as
		// well.
		double rt=-5;
		try{
			if(value == null || value.trim().length() == 0 || value.equalsIgnoreCase("-"))
				return -5;
			
			rt=EgLangInfo.getDoubleValue(value.trim());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return rt;
	}

	public static void main(String[] args) {
		// Runs one collection pass from the command line with an empty dynamic-data table.
		NvidiaFeatureTest nvidiaTest = new NvidiaFeatureTest(args);
		Hashtable dynData = new Hashtable();
		nvidiaTest.computeMeasures(dynData);
	}
}
