/*
 * Reads the account's SSL certificates from the certificate service on each run and reports two
 * kinds of measures: one five-value list per certificate name, then one "Summary" list of running
 * totals. computeMeasures resets the shared tables and calls collectMeasures, then
 * getCertificateDetails. That method returns the per-certificate lists and, as a side effect,
 * fills summaryHash and the three public detail tables. The detail tables stay filled after the
 * run so AlibabaSSLCertTest_DD can read them for detail requests, and freeTest empties them.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlibabaSSLCertTest extends AlibabaCloudTestBase {

	/**
	 * Holds only the key "Summary", mapped to the running totals list, which getCertificateDetails
	 * rewrites after each certificate it reads.
	 */
	private Hashtable summaryHash = null;
    
    /**
     * Certificate name to its detail line id~!~issuer~!~sans~!~fingerprint, filled only for
     * certificates reported as expired; Status_dd reads it.
     */
    public Hashtable expiredDDHash = null;
    /**
     * Under the key "Summary", the detail lines of every certificate read, in response order;
     * Total_cert_dd reads it.
     */
    public Hashtable totCertDDHash = null;
    public Hashtable expiredCertDDHash = null;
	
	private String serviceUrl = "https://cas.aliyuncs.com/?";

	public AlibabaSSLCertTest(String[] measures) {
		super(measures);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		summaryHash.clear();
        expiredDDHash.clear();
        totCertDDHash.clear();
        expiredCertDDHash.clear();
	}

	@Override
	public void computeMeasures(Hashtable prevRunTimes) {
		// Each table is created on the first run and emptied on later ones, so lines from an
		// earlier run never mix with this run's. This must come before getCertificateDetails,
		// which writes into the tables only when they are non-null.
		if(summaryHash == null){
			summaryHash = new Hashtable();
		}else{
			summaryHash.clear();
		}
		
        if(expiredDDHash == null){
        	expiredDDHash = new Hashtable();
        }else{
        	expiredDDHash.clear();
        }
        if(totCertDDHash == null){
        	totCertDDHash = new Hashtable();
        }else{
        	totCertDDHash.clear();
        }
        if(expiredCertDDHash == null){
        	expiredCertDDHash = new Hashtable();
        }else{
        	expiredCertDDHash.clear();
        }
		try {
			// When collectMeasures returns false the run stops here, leaving the tables freshly
			// emptied, so detail requests find nothing.
			boolean isParamsCheck = collectMeasures();
			if (!isParamsCheck) { return;}
			
			Hashtable certInfoHash = getCertificateDetails();
			// getCertificateDetails catches its own exceptions, so a failed request or parse also
			// ends up here as an empty map.
			if(certInfoHash == null || certInfoHash.size() == 0){
				System.err.println("[AlibabaSSLCertTest] reportingName : " + reportingName + " There is no certificates are available so test is not running !!!");
				return;
			}
			Enumeration certNames = certInfoHash.keys();
			while(certNames.hasMoreElements()){
				String info = (String)certNames.nextElement();
				if(info == null || info.trim().length() == 0){
					continue;
				}
				ArrayList measureList = (ArrayList) certInfoHash.get(info);
				// Lists with fewer than five values are skipped rather than reported with missing
				// positions.
				if(measureList == null || measureList.size() < 5){ //IsExpired(0)?1:0, expiredIn(min)(1), placeholders(2..4)
					continue;
				}
				if (isDebugOn)
					System.out.println("[AlibabaSSLCertTest] reportingName : " + reportingName + " info : " + info + " measureList : " + measureList );
				addNewMeasure(info, measureList);
			}
			if(summaryHash != null){ 
				Enumeration summarys = summaryHash.keys();
				while(summarys.hasMoreElements()){
					String tempInfo = (String)summarys.nextElement();
					if(tempInfo == null || tempInfo.trim().length() == 0){
						continue;
					}
					tempInfo = tempInfo.trim();
					ArrayList summaryList = (ArrayList) summaryHash.get(tempInfo);//(-5, -5, sumOfTotal, sumOfExpiredInCount, sumOfExpiredCount)
					if(summaryList == null || summaryList.size() < 5){
						continue;
					}
					if (isDebugOn) System.out.println(reportingName + " [AlibabaSSLCertTest] rinfo ==> " + tempInfo + " summary_List => " + summaryList);
					addNewMeasure(tempInfo, summaryList);
				}//End of while-----------
			}//End of if------------------
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Requests the first page of certificates, with a page size of 50, in one fixed region and
	 * turns each CertificateList entry into a measure list keyed by certificate name. A later
	 * entry with the same name replaces the earlier one in the returned map and in expiredDDHash,
	 * while both Summary lists keep both lines. Any exception ends the loop, and the method
	 * returns what it gathered up to that point.
	 */
	private Hashtable getCertificateDetails(){
		Hashtable measureMap = new Hashtable();
		
        try{
			Hashtable queryHash = new Hashtable();
			//	Query the list of user certificates
			queryHash.put("Action", "DescribeUserCertificateList");
			queryHash.put("Version", "2018-07-13");
			queryHash.put("RegionId", "cn-hongkong");
			queryHash.put("CurrentPage", "1");
	        queryHash.put("ShowSize", "50");
			String queryUrl = getQueryUrl(serviceUrl, queryHash);
	        JsonObject jo = getParsedJsonObject(queryUrl);
	        if(jo == null || !jo.has("CertificateList")){
	        	return measureMap;
	        }
	        JsonArray data_array = (JsonArray) jo.get("CertificateList");
	        if(data_array == null || data_array.size() == 0){
	        	return measureMap;
	        }
	        int array_size = data_array.size();
	        for( int iloop = 0; iloop < array_size; iloop++){
	            String startDate = "";
	            String endDate = "";
	            String expired = "";
	            String id = "";
	            String fingerprint = "";
	            String issuer = "";
	            String name = "";
	            String sans = "";
	            
	            long expiredin = 0L;
	            double count = 1.0;
	            double mismatchCnt = 0.0;
	            double expired_count = 0.0;
	            
	            // Gson's toString keeps the quotes around string values, so replace strips every
	            // double quote. Absent fields stay empty strings.
	            JsonObject second_jobj = (JsonObject) data_array.get(iloop); 
	            if(second_jobj.has("startDate")){
	            	startDate = replace(second_jobj.get("startDate").toString(), "\"", "");
	            }
	            if(second_jobj.has("endDate")){
	            	endDate = replace(second_jobj.get("endDate").toString(), "\"", "");
	            }
	            if(second_jobj.has("expired")){
	            	expired = replace(second_jobj.get("expired").toString(), "\"", "");
	            }
	            if(second_jobj.has("id")){
	            	id = replace(second_jobj.get("id").toString(), "\"", "");
	            }
	            if(second_jobj.has("fingerprint")){
	            	fingerprint = replace(second_jobj.get("fingerprint").toString(), "\"", "");
	            }
	            if(second_jobj.has("issuer")){
	            	issuer = replace(second_jobj.get("issuer").toString(), "\"", "");
	            }
	            if(second_jobj.has("name")){
	            	name = replace(second_jobj.get("name").toString(), "\"", "");
	            }
	            if(second_jobj.has("sans")){
	            	sans = replace(second_jobj.get("sans").toString(), "\"", "");
	            }
	            // Only "true" or "false", in any case, sets the flag. Any other value leaves 0.0,
	            // which counts the certificate as not expired.
	            if(expired != null && expired.trim().length() >0){
	            	if(expired.equalsIgnoreCase("True")){
	            		expired_count = 1.0;
	            	}else if(expired.equalsIgnoreCase("False")){
	            		expired_count = 0.0;
	            	}
	            }
	            long current = System.currentTimeMillis();
	            // Pattern yyyy-M-dd accepts one- or two-digit months. An empty or unparseable
	            // endDate throws, the exception is caught, and expiredin stays 0. Example: an end
	            // day 172,800,000 ms after now gives 172,800 seconds and then 2,880 minutes; a
	            // past end day gives a negative value.
	            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd");
	            try {
	            	long endDay = formatter.parse(endDate).getTime();
					expiredin = endDay - current;
					expiredin = (expiredin / 1000) / 60;
					long tleft = (endDay - current) / (1000 * 60 * 60 * 24);
				} catch (Exception e) {
					e.printStackTrace();
				}
	            
	            
	            String expiredDetails = id + "~!~" + issuer + "~!~" + sans + "~!~" + fingerprint;
	            if(expired_count == 1){
	            	expiredDDHash.put(name, expiredDetails);
	            	if(expiredCertDDHash != null){
	            		ArrayList expiredCertList = (ArrayList) expiredCertDDHash.get("Summary");
	            		if(expiredCertList == null)	expiredCertList = new ArrayList();
	            		expiredCertList.add(expiredDetails);
	            		expiredCertDDHash.put("Summary", expiredCertList);
	            	}
            	}
	            if(totCertDDHash != null){
	            	ArrayList totCertList = (ArrayList) totCertDDHash.get("Summary");
            		if(totCertList == null)	totCertList = new ArrayList();
            		totCertList.add(expiredDetails);
            		totCertDDHash.put("Summary", totCertList);
            	}
	            
	            ArrayList measureList = new ArrayList();  
	            measureList.add(new Double(expired_count));
	            measureList.add(new Double(expiredin));
	            measureList.add(new Double(-5));
	            measureList.add(new Double(-5));
	            measureList.add(new Double(-5));//IsExpired(0)?1:0, expiredIn(min)(1), placeholders(2..4)
	        	measureMap.put(name, measureList);
	        	
	        	// Trace of the totals: a first certificate that is expired gives [-5, -5, 1, 1,
	        	// 1]. A second one that is not expired gives [-5, -5, 2, 1, 1], because count adds
	        	// 1 at index 2, mismatchCnt adds 0 at index 3 and expired_count adds 0 at index 4.
	        	if(summaryHash != null){
	    			ArrayList summaryList = (ArrayList) summaryHash.get("Summary");//(-5, -5, sumOfTotal, sumOfExpiredInCount, sumOfExpiredCount)
	    			double sumOfTotal = 1;
	    			double sumOfExpiredInCount = 1;
	    			double sumOfExpiredCount = expired_count;
	    			if(summaryList != null){
	    				Double totalCount = (Double)summaryList.get(2);
	    				Double expiredInCount = (Double)summaryList.get(3);
	    				Double expiredCount = (Double)summaryList.get(4);
	    				
	    				sumOfTotal = totalCount + count;
	    				sumOfExpiredInCount = expiredInCount + mismatchCnt;
	    				sumOfExpiredCount = expiredCount + expired_count;
	    			}
	    			summaryList = new ArrayList();
	    			summaryList.add(new Double(-5));
	    			summaryList.add(new Double(-5));
	    			summaryList.add(new Double(sumOfTotal));
	    			summaryList.add(new Double(sumOfExpiredInCount));
	    			summaryList.add(new Double(sumOfExpiredCount));
	    			summaryHash.put("Summary", summaryList);
	    		}
		} 
        }catch(Exception e){
        	e.printStackTrace();
        }
		
		return measureMap;
	}

}
