/*
 * Counts the audit log entries of each website in each listed web space and reports one measure
 * per website. computeMeasures first reads the web space list from the base-class collection. For
 * each web space it fetches the sites, and for each site it fetches the audit logs between the
 * start and end times from getTime. The entry count becomes a measure keyed by the site name. When
 * Show_info_dd is enabled, the parsed entries are also kept in AuditLogDetails_DD, where
 * AzureWebAuditTest_DD reads them back by that name.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.w3c.dom.Document;

public class AzureWebAuditTest extends  AzureTestBase {
	/**
	 * Path pieces joined as this base, then the web space name, then /sites/, then the site name,
	 * then the audit log query.
	 */
	private String WEB_SPACES_REST = "https://management.core.windows.net/%s/services/webspaces/";
	private String WEBSITE_REST = "/sites/";
	private String WEBSITE_AUDITLOG_REST = "/auditlogs?startTime=";
	/**
	 * Maps a website name to its list of audit entries, each a six-item list; rebuilt on every
	 * computeMeasures call and by freeTest.
	 */
	public Hashtable AuditLogDetails_DD = new Hashtable();
	/**
	 * Look-back window passed to getTime; replaced in the constructor.
	 */
	private int mPeriod = 5;
	private boolean isShowInfoDD = false;
	
	public AzureWebAuditTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		//set the property "Show_info_dd" to true or yes to
		//collect the audit log details
		String showInfoDDStr = getValueForParam("Show_info_dd");
		// Only a non-blank value changes the flag: trimmed, it must equal true or yes ignoring
		// case, so " YES " turns it on, while other text or an absent parameter leaves it off.
		if(showInfoDDStr!= null && showInfoDDStr.trim().length() > 0){
			showInfoDDStr = showInfoDDStr.trim();
			if(showInfoDDStr.equalsIgnoreCase("true") || showInfoDDStr.equalsIgnoreCase("yes") ){
				isShowInfoDD = true;
			}else{
				isShowInfoDD = false;
			}
		}
		
		// The cast applies before the integer division, so the remainder is dropped: 300000 gives
		// 5 and 90000 gives 1.
		mPeriod = (int)measurePeriod/60000;
		if(isDebugOn){
			System.out.println("["+entity+"] mPeriod =>"+mPeriod);
		}
	}
	
	public void freeTest() {
		AuditLogDetails_DD = new Hashtable();
	}
	
	public void computeMeasures(Hashtable ht1) {
		// Cleared first so details from an earlier run, or from a site no longer listed, are not
		// shown with this run's measures.
		AuditLogDetails_DD = new Hashtable();
		double measureVal = 5.0;
		Document measureOp = null;
		try {
			// Fills measureHashTable, from which the web space list is read under WebSpaces: plus
			// the reporting name.
			super.collectMeasureValues();
			
			//handling of measureHashTable NULL values
			if(measureHashTable==null || measureHashTable.size()==0 || !measureHashTable.containsKey("WebSpaces:"+reportingName)){
				System.out.println("["+entity+"] measureHashTable values null");
				return;
			}
			
			measureOp = (Document)measureHashTable.get("WebSpaces:"+reportingName);
			if(measureOp==null){
				return;
			}
			
			//webSpaces result Parsing
			//Getting a list of all "<WebSpace>" tags
			String nodeName = "WebSpace";
			// Each item is a Hashtable of one WebSpace element's values, read below through keys
			// such as WebSpace:Name.
			ArrayList WebSpaceOutput = parsingValues(measureOp,nodeName);
			
			//checking NULL values for webspace
			if(isDebugOn){
				System.out.println("["+entity+"] WebSpaceOutput==>"+WebSpaceOutput+"\n WebSpaceSize()==>"+WebSpaceOutput.size());
			}
			if(WebSpaceOutput==null || WebSpaceOutput.size()==0){
				return;
			}
			
			Hashtable hash = null;
			String key = "";
			String webSpaceName = "";
			int WebSpaceOutputSize = WebSpaceOutput.size();
			//loop starts for webspc output
			for(int i = 0; i < WebSpaceOutputSize; i++){
				
				hash = (Hashtable)WebSpaceOutput.get(i); 
				if(isDebugOn){
					System.out.println("["+entity+"] WebSpace Hashtable Output==>"+hash);
				}
				
				//checking NULL values for Hashtables.
				if(hash==null || hash.size()==0){
					continue;
				}
				
				key = "WebSpace:Name";
				webSpaceName = (String)hash.get(key);
				
				if(isDebugOn){
					System.out.println("["+entity+"] webSpaceName==>"+webSpaceName);
				}
				
				//checking NULL values for webSpaceName.
				if(webSpaceName==null || webSpaceName.length()==0){
					continue;
				}
				webSpaceName = webSpaceName.trim();
				// collectMeasures takes no URL argument and is called right after createUrl, so
				// this call order must be kept for the site list to be fetched for this web space.
				String baseUrl = WEB_SPACES_REST+webSpaceName+WEBSITE_REST;
				createUrl(baseUrl);
				String url = getUrl();
				
				//checking NULL values for url
				if(url==null || url.length()==0){
					continue;
				}
				url = url.trim();
				
				Document doc = collectMeasures();
				//checking NULL output
				if(doc==null){
					continue;
				}
				
				String nodeName1 = "Site";
				ArrayList websiteOutput = parsingValues(doc,nodeName1);
				//checking NULL output
				if(isDebugOn){
					System.out.println("["+entity+"] websiteOutput==>"+websiteOutput+"\n websiteSize()==>"+websiteOutput.size());
				}
				if(websiteOutput==null ||websiteOutput.size()==0){
					continue;
				}
				
				Hashtable webResult = null;
				String key_w = "";
				String websiteName = "";
				String startTime = "";
				String endTime = "";
				// The window is computed once per web space and shared by all its sites; items 0
				// and 1 are start and end, and fewer than two items skip the web space.
				ArrayList datePairs = getTime(mPeriod);
				if(datePairs==null || datePairs.size()<2){
					continue;
				}else{
					startTime = (String)datePairs.get(0);
					endTime = (String)datePairs.get(1);
				}
				
				//checking NULL values for startTime, endTime
				if(startTime==null || startTime.length()==0 || endTime==null || endTime.length()==0){
					continue;
				}
				
				int websiteOutputSize = websiteOutput.size();
				//loop for website output starts
				for(int j = 0; j < websiteOutputSize; j++){
					websiteName = "";
					// Reset per site; when the audit log request returns null, no measure is added
					// for that site.
					measureVal = -5.0;
					webResult = (Hashtable)websiteOutput.get(j);
					
					//checking Null values in WebsiteHashtable.
					if(webResult==null || webResult.size()==0){
						continue;
					}
					
					key_w = "Site:Name";
					websiteName = (String)webResult.get(key_w);
					if(isDebugOn){
						System.out.println("["+entity+"] websiteName==>"+websiteName);
					}
					
					//checking NULL values for websiteName.
					if(websiteName==null || websiteName.length()==0){
						continue;
					}
					websiteName = websiteName.trim();
					
					//audit log starting
						
					StringBuilder sb = new StringBuilder();
			        // A Z suffix goes after both bounds, giving a query of the form
			        // ?startTime=<start>Z&endTime=<end>Z.
			        sb.append(WEB_SPACES_REST);
			        sb.append(webSpaceName);
			        sb.append(WEBSITE_REST);
			        sb.append(websiteName);
			        sb.append(WEBSITE_AUDITLOG_REST);
			        sb.append(startTime);
			        sb.append("Z");
			        sb.append("&endTime=");
			        sb.append(endTime);
			        sb.append("Z");
	
			        String Url = sb.toString();		
			        
			        createUrl(Url);
			        if(isDebugOn){
						System.out.println("["+entity+"] auditlog url =>"+getUrl());
					}
			        Document auditLogOutput =  collectMeasures();
			        
			        if(auditLogOutput!=null){
				        String nodeName2 = "AuditLog";
						ArrayList auditLogOp= parsingValues(auditLogOutput,nodeName2);
						//checking NULL output
						if(isDebugOn){
							System.out.println("["+entity+"] AuditLog Output==>"+auditLogOp);
						}
						if(auditLogOp==null ||auditLogOp.size()==0){
							continue;
						}
						
						Hashtable auditlogresult = null;
						ArrayList lineList = null;
						String level = "";
						String logged = "";
						String id = "";
						String message = "";
						String user = "";
						String userAddress = "";
						
						String levelKey = "AuditLog:a:Level";
						String loggedKey = "AuditLog:a:Logged";
						String idKey = "AuditLog:a:Id";
						String messageKey = "AuditLog:a:Message";
						String userKey = "AuditLog:a:User";
						String userAddressKey = "AuditLog:a:UserAddress";
						//loop for lineList of audit log
						int auditLogOpSize = auditLogOp.size();
						   // A site whose parsed entries are all null or empty still reaches the
						   // measure step with a count of zero; only an empty parse result skips
						   // it.
						   lineList = new ArrayList();
						   for(int k = 0; k < auditLogOpSize; k++){
							   	  auditlogresult = (Hashtable)auditLogOp.get(k);
							   	if(isDebugOn){
									System.out.println("["+entity+"] Auditlog hash =>"+auditlogresult);
								}
								  
							   	//checking Null values in audit log Hashtable.
							   	if(auditlogresult==null || auditlogresult.size()==0){
									continue;
								}
							   		user = (String)auditlogresult.get(userKey);
							   		id = (String)auditlogresult.get(idKey);
							   		userAddress = (String)auditlogresult.get(userAddressKey);
							   		level = (String)auditlogresult.get(levelKey);
							   		//logged time is converted from UTC to PST
							   		logged = getLocalTime((String)auditlogresult.get(loggedKey));
							   		message = (String)auditlogresult.get(messageKey);
								  	
								  	// The item order is user, id, user address, level, logged
								  	// time, message; AzureWebAuditTest_DD reads positions 0 to 5
								  	// in that order, so both must change together.
								  	ArrayList tempList = new ArrayList();
								  	tempList.add(user);
								  	tempList.add(id);
								  	tempList.add(userAddress);
								  	tempList.add(level);
								  	tempList.add(logged);
								  	tempList.add(message);
								  	lineList.add(tempList);
						   }
						   //loop ends
					
						measureVal = lineList.size();
						String info = websiteName;
						ArrayList datalist = new ArrayList(measureCount);
						datalist.add(new Double(measureVal));
						if(isShowInfoDD){
							// Keyed only by site name, so a site with the same name in a later web
							// space replaces the earlier entry list.
							AuditLogDetails_DD.put(info, lineList);
						}
						if(isDebugOn){
							System.out.println("["+entity+"] info==> "+info+"\n measureList==> "+datalist +
													"\n AuditLogDetails_DD==> "+AuditLogDetails_DD);
						}
						
						//adding new measure
						addNewMeasure(info,datalist);
				
			        }//end of check for null output.
			}//website loop ends
			
			
			}//web space loop ends
		} catch (Exception e) {
			// Any exception stops processing of all remaining web spaces and sites; the stack
			// trace goes to the error log.
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,stackTrace);
		}
	}

	/**
	 * Parses the text in UTC and formats the same instant in the PST zone; for example,
	 * 12:00:00.000 becomes 04:00:00.000 when the -8 hour offset applies. Null or empty input, or a
	 * parse failure, returns an empty string. Text after the milliseconds, such as a trailing Z,
	 * is ignored because parse reads only from the start.
	 */
	private String getLocalTime(String logged) {
		String pstDate = "";
		try {
			if(logged != null && logged.length() > 0){
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			   formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			   Date value1 = formatter.parse(logged);
			   formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			   formatter.setTimeZone(TimeZone.getTimeZone("PST"));
			   pstDate = formatter.format(value1); 
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return pstDate;
	}

	/**
	 * Runs a single computeMeasures cycle with the command-line arguments.
	 */
	public static void main(String args[]){
		AzureWebAuditTest awtObj = new AzureWebAuditTest(args);
		Hashtable ht = new Hashtable();
		awtObj.computeMeasures(ht);
	}

}
