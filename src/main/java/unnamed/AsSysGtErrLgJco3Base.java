/*
 * Collects SAP error-log entries over JCo for one server and turns them into per-service counts,
 * rates and row lists, for either the frontend ("fnd") or backend ("bep") log. getData serialises
 * work per target host. It then runs collectDataFromSAP, which calls the matching log function for
 * the last measurePeriod of UTC time, reshapes each row and groups rows under a service key.
 * addAllInfo then adds an "ALL" total and publishes the table in a static map keyed by thisServer.
 * getErrLogDDLists reads single values back out of that published table, so it finds data only
 * once a collection for that server and type has completed. Call-stack text passes from hex to XML
 * text, to "|" fields, to reordered frames through the three private helpers.
 */
package unnamed;

import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Relies on inherited state such as targetHost, thisServer, destName, measurePeriod and fieldSep,
 * and on inherited helpers such as getFunction, executeFunction, printOut and logToErrorFile.
 */
public class AsSysGtErrLgJco3Base extends AsAbapJco3Base
{

    /**
     * Result of the latest collection: maps a service key to a Hashtable holding TotalCount,
     * TotalRate and TotDDList, plus an "ALL" entry added by addAllInfo; replaced by a new table at
     * the start of every collectDataFromSAP call.
     */
    public Hashtable ht_fndErrorLog = new Hashtable();
    public Hashtable ht_bepErrorLog = new Hashtable();

    /**
     * Static, so shared by every instance: maps thisServer to the published per-service table for
     * that server, which is what getData and getErrLogDDLists read.
     */
    protected static Hashtable ht_fndErrorLogList = new Hashtable();
    protected static Hashtable ht_bepErrorLogList = new Hashtable();
    /**
     * Lock held only while creating the per-host lock objects kept in syncHash.
     */
    private static final String syncString = new String("SAP");
    /**
     * Maps each targetHost to the String object that getData synchronizes on.
     */
    private static Hashtable syncHash = new Hashtable();
    private static final String syncString2 = new String("SAP");
	/**
	 * Guards the one-time lazy setting of fieldSep in the constructor.
	 */
	private static String sync0 = new String("x");
	public static Hashtable destinationTbl = new Hashtable();
	/**
	 * Measurement period in whole minutes; counts are divided by it to get per-minute rates.
	 * Integer division truncates, e.g. a period of 150000 ms gives 2.
	 */
	int perMins=0;
	
	/**
	 * Produces the 14-digit stamps passed as IV_TS_FROM and IV_TS_TO.
	 */
	public static SimpleDateFormat utcDtFrmt = new SimpleDateFormat("yyyyMMddHHmmss");

	static {
		// Fixing the zone to UTC makes the query window independent of the host's local time zone.
		utcDtFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
    public AsSysGtErrLgJco3Base(String args[])
    {
    	super(args);
        setMeasureCount(measureCount);
    	// Double-checked: the outer test skips the lock once fieldSep is set, and the inner test
    	// stops a thread that waited on sync0 from setting it a second time.
    	if(fieldSep.length() == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1() ;
				}
			}
    	}
    	perMins=(int)measurePeriod / 60000;
    }

    /**
     * Runs one collection for the given type and returns the published table for thisServer.
     * Returns null when the type is neither "fnd" nor "bep", when collection fails, or when an
     * exception is thrown. Collections for the same targetHost run one at a time, while different
     * hosts can proceed in parallel.
     */
    Hashtable getData(String type)
    {
        try {
    	    String syncPeer = null;
    	    // one lock object per target host
    	    syncPeer = (String)syncHash.get(targetHost);
    	    // Double-checked creation: the second lookup under syncString keeps two threads from
    	    // installing different lock objects for the same host.
    	    if(syncPeer == null) {
    		   synchronized(syncString) {
                  syncPeer = (String)syncHash.get(targetHost);
                  if(syncPeer == null) {
                	 // new String gives a distinct object, so this monitor is not the targetHost
                	 // string instance itself.
                	 syncHash.put(targetHost, new String(targetHost));
                	 syncPeer = (String)syncHash.get(targetHost);
                  }
    		   }
    	    }
        	
            synchronized(syncPeer) {
                  if(collectDataFromSAP(type) == true) {
                	 // addAllInfo must follow a successful collection, because it is what copies
                	 // the instance table into the static list; until then the list holds the
                	 // empty table put there by collectDataFromSAP.
                	 addAllInfo(type);
                 	 if(type.equalsIgnoreCase("fnd")) {
                		printOut("type1=" + type );
                        return (Hashtable)ht_fndErrorLogList.get(thisServer);
                	 } else if(type.equalsIgnoreCase("bep")) {
                        printOut("type2=" + type );
                    	return (Hashtable)ht_bepErrorLogList.get(thisServer);
                	 } else { 
                		 printOut("type3=" + type ); 
                	     return (Hashtable) null; 
                	 } 
                  } else { 
                     printOut("collectDataFromSAP method return false"); 
                  }
            }
        } catch(Exception e) { 
           printOut("Exception in AsSysGtErrLgJco3Base getData method " + e.getMessage());
        }
        return (Hashtable) null;
    }
    
    /**
     * Returns the UTC time thresholdTime milliseconds before now; the shared formatter is not
     * thread safe, so each call locks on it while formatting.
     */
    private String currentUTCTimeStampString(long thresholdTime) {
		java.util.Date epoch;
		  
		String  toLogDateStr="0";
		epoch  = new Date();
		// E.g. a thresholdTime of 300000 moves the stamp back five minutes.
		epoch.setTime( epoch.getTime() -thresholdTime);
		synchronized (utcDtFrmt) {
			toLogDateStr = utcDtFrmt.format(epoch);
		}
		printOut(" DEBUG  : UTC Time stamp  :"+toLogDateStr);
		
		return toLogDateStr;
    }
    
    /**
     * Derives a service key from an error text that starts with the "No service found for
     * namespace '" prefix, giving "namespace#name" with a missing name replaced by
     * Unknown_service. Trace: for "No service found for namespace '/a/', name 'b', version '0'"
     * the namespace is "/a/", the name is "b" and the result is "/a/#b".
     */
    public String getServiceNSFromError( String errorText ){
    	int priCtr = -1;
    	int firstQuatInd = -1;
    	int secQuatInd = -1;
    	String serviceNS = "";
    	String serviceName = "";
    	
        // Text without the prefix cannot be parsed and maps to the fixed key.
        if(errorText.indexOf("No service found for namespace '") == -1){
            return "Unknown_service";

        }

        // 32 is the length of the prefix up to and including its opening quote, so reading starts
        // at the first namespace character when the text begins with the prefix.
        priCtr = 32;
        
        // Parse the exception text to get Service Namespace and Service Name
        // e.g. "No service found for namespace '/sap/opu/sdata/hc.employee.ewm/', name '/sap/opu/sdata/hc.employee.ewm/', version '0'"
        firstQuatInd = errorText.indexOf("'", priCtr);
        // A difference of 1 or less means the quotes enclose nothing, so the namespace stays
        // empty.
        if (firstQuatInd - priCtr > 1)
            serviceNS = errorText.substring(priCtr, firstQuatInd);

        // "name '" does not match inside "namespace '", because there "name" is followed by "s".
        priCtr = errorText.indexOf("name '");
        if( (priCtr == -1) && (serviceNS.length()==0) )
            return "Unknown_service";

        // Adding 5 moves priCtr onto the quote of "name '"; the name is then read between that
        // quote and the next one.
        priCtr = priCtr + 5;
        secQuatInd = errorText.indexOf("'", priCtr + 1);
        if (secQuatInd - priCtr > 1)
            serviceName = errorText.substring(priCtr + 1, secQuatInd);

        // The "#" separator is added only when a namespace was found, so a name alone is returned
        // without it.
        if (serviceNS.length() > 0)
            serviceNS = serviceNS + "#";

        if (serviceName.length() == 0)
            serviceName = "Unknown_service";

        serviceNS = serviceNS + serviceName;

        return serviceNS;
    }

    /**
     * Fetches the log rows for the last measurePeriod and groups them by service key into
     * ht_fndErrorLog or ht_bepErrorLog. Returns false on any failure, leaving the published entry
     * for thisServer as an empty table. Any type other than "fnd" is handled as "bep".
     */
    boolean collectDataFromSAP(String type)
    {
        try {

        	ht_fndErrorLog = new Hashtable();
            ht_bepErrorLog = new Hashtable();
            // Publishing empty tables first means readers never see the previous period's data
            // while this collection runs, or after it fails.
            ht_fndErrorLogList.put(thisServer, new Hashtable());
            ht_bepErrorLogList.put(thisServer, new Hashtable());

            Hashtable UrlHash = new Hashtable();
            destinationTbl = new Hashtable();
	     	
	     	try {
				// Only checks that the destination can be resolved; the returned object is not
				// kept.
				JCoDestinationManager.getDestination(destName);
			} catch (Exception e) {
				printOut("ERROR : Exception while getting destination with name "+ destName+" : "+ e.toString());
				logToErrorFile("ERROR", entity, "Exception while getting destination with name " 
						+ destName +" : "+ e.toString());
				return false;
			} 
			
			printOut("DEBUG : Got destination " + destName);
			
			JCoFunction function = null;
			if( type.equalsIgnoreCase("fnd") )
				function = getFunction("/IWFND/SUTIL_LOG_GET_RESULT");
			else
				function = getFunction("/IWBEP/SUTIL_LOG_GET_RESULT");
	    	
	    	// A null from getFunction ends the collection without publishing data.
	    	if(function == null)
	    		return false;
	    	
	    	// The window runs from measurePeriod milliseconds ago up to now, both in UTC.
	    	String nowDate = currentUTCTimeStampString(0);
			String fromDate1 = currentUTCTimeStampString(measurePeriod);
			printOut("Trying to fetch records from :"+" "+fromDate1 + " To " + nowDate);
			String nowsfromDate1 = fromDate1;
			String nowstoDate = nowDate;
			
			function.getImportParameterList().setValue("IV_TS_FROM", nowsfromDate1);
			function.getImportParameterList().setValue("IV_TS_TO", nowstoDate);
	 
			try { 
				// A session is opened before execution, and endSession runs on both the failure
				// and the success path.
				setSessID();
				executeFunction(function, false);
			} catch (Exception e) {
				printOut ("Error : Exception while executing " +
		    				"BGRFC_MONITOR_OVERVIEW : "+ e.toString());
				logToErrorFile("ERROR", entity + " : " + reportingName, "Exception while executing " +
	    				"BGRFC_MONITOR_OVERVIEW : " + e.toString());
				e.printStackTrace();
				endSession();
				return false;
			}
			endSession();
			
			JCoTable et_result = function.getExportParameterList().getTable("ET_RESULT");

			double ldr = 0;
			 
			 // Each row becomes one list of display values, appended to the group of its service
			 // key.
			 for (int i=0; i<et_result.getNumRows(); i++)
		    	{
				 ArrayList ddListEntityList = new ArrayList();
				 ArrayList ddList = new ArrayList();
		 			et_result.setRow(i);
		 			
		 			String sapClient = 
	                    et_result.getString("SAPCLIENT").trim();
	                String opId = 
	                    et_result.getString("OPID").trim();
	                String subNo = 
	                    et_result.getString("SUBNO").trim();
	                String userName = 
	                    et_result.getString("USERNAME").trim();
	                String timeStamp = 
	                    et_result.getString("TIMESTAMP").trim();
	                String errorCount = 
	                    et_result.getString("ERROR_COUNT").trim();
	                String firstTstmp = 
	                    et_result.getString("FIRST_TSTMP").trim();
	                String expiryDate = 
	                    et_result.getString("EXPIRY_DATE").trim();
	                String t100MsgId = 
	                    et_result.getString("T100_MSGID").trim();
	                String t100MsgNo = 
	                    et_result.getString("T100_MSGNO").trim();
	                String t100MsgV1 = 
	                    et_result.getString("T100_MSGV1").trim();
	                String t100MsgV2 = 
	                    et_result.getString("T100_MSGV2").trim();
	                String t100MsgV3 = 
	                    et_result.getString("T100_MSGV3").trim();
	                String t100MsgV4 = 
	                    et_result.getString("T100_MSGV4").trim();
	                String logLocation = 
	                    et_result.getString("LOCATION").trim();
	                String errorText = 
	                    et_result.getString("ERROR_TEXT").trim();
	                String errorComponent = 
	                    et_result.getString("ERROR_COMPONENT").trim();
	                String errorPackage = 
	                    et_result.getString("ERROR_PACKAGE").trim();
	                String sourceProgram = 
	                    et_result.getString("SOURCE_PROGRAM").trim();
	                String sourceInclude = 
	                    et_result.getString("SOURCE_INCLUDE").trim();
	                String sourceLine = 
	                    et_result.getString("SOURCE_LINE").trim();
	                String nameSpace = 
	                    et_result.getString("NAMESPACE").trim();
	                String serviceName = 
	                    et_result.getString("SERVICE_NAME").trim();
	                String trxnId = 
	                    et_result.getString("TRANSACTION_ID").trim();
	                String remtAddr = 
	                    et_result.getString("REMOTE_ADDRESS").trim();
	                String destination1 ="";
	                String reqUrl = 
	                    et_result.getString("REQUEST_URI").trim();
	                String balogNo = 
	                    et_result.getString("BALOGNO").trim();
	                String locDate = 
	                    et_result.getString("LOCAL_DATE").trim();
	                String locTime = 
	                    et_result.getString("LOCAL_TIME").trim();
	                String fstDate = 
	                    et_result.getString("FIRST_DATE").trim();
	                String fstTime = 
	                    et_result.getString("FIRST_TIME").trim();
	                String icfNode = 
	                    et_result.getString("ICF_NODE").trim();
	                String reqId = 
	                    et_result.getString("REQUEST_ID").trim();
	                String logLevel = 
	                    et_result.getString("LOG_LEVEL").trim();
	                String serviceVer = 
	                    et_result.getString("SERVICE_VERSION").trim();
	                String serviceRpo = 
	                    et_result.getString("SERVICE_REPO").trim();
	                String nsNamekey = "";
	                String errContext = 
	                    et_result.getString("ERROR_CONTEXT").trim();
	                String callStrcAscii = 
	                    et_result.getString("CALLSTACK").trim();
	                String reqData = 
	                    et_result.getString("REQUEST_DATA").trim();
	                String rspData = 
	                    et_result.getString("RESPONSE_DATA").trim();
	                String sSecServiceName = "";
	                
	                // CALLSTACK and ERROR_CONTEXT arrive hex encoded; either decodes to null when
	                // the column is empty.
	                String sCallStack = convertHexToAscii(callStrcAscii);
	                String errContextStr = convertHexToAscii(errContext);
	              
	                // Only the wrapper tag of the current type is searched for in the call stack.
	                ArrayList blockTags = new ArrayList();
	                if (type.equalsIgnoreCase("fnd"))
	                	blockTags.add("<_-IWFND_-SUTIL_CALLSTACK>");  
	                else
	                	blockTags.add("<_-IWBEP_-SUTIL_CALLSTACK>");
	          
	                String sTimeStp = "";
	                // Rearranges the first 14 characters, read as yyyyMMddHHmmss, into dd/MM/yyyy
	                // HH:mm:ss; a stamp of 14 characters or fewer leaves sTimeStp empty.
	                if( !timeStamp.equals("") && timeStamp.length() > 14 )   
					{
						sTimeStp = sTimeStp + timeStamp.substring(6, 8);
						sTimeStp = sTimeStp + "/";
						sTimeStp = sTimeStp + timeStamp.substring(4, 6);
						sTimeStp = sTimeStp + "/";
						sTimeStp = sTimeStp + timeStamp.substring(0, 4);
						sTimeStp = sTimeStp + " ";
						sTimeStp = sTimeStp + timeStamp.substring(8, 10);
						sTimeStp = sTimeStp + ":";
						sTimeStp = sTimeStp + timeStamp.substring(10, 12);
						sTimeStp = sTimeStp + ":";
						sTimeStp = sTimeStp + timeStamp.substring(12, 14);
					}

	                // The order of these tags fixes the order of the six "|" fields that
	                // removeXmlParse emits per frame.
	                ArrayList xmlTags = new ArrayList();
	                xmlTags.add("<MAINPROGRAM>");
	                xmlTags.add("<INCLUDE>");
	                xmlTags.add("<LINE>");
	                xmlTags.add("<BLOCKTYPE>");
	                xmlTags.add("<BLOCKNAME>");
	                xmlTags.add("<LEVELNO>");
	               
	                // When no wrapper block is found, removeXmlParse returns null and the call
	                // stack becomes an empty string.
	                String sParsedCallStack = (sCallStack == null) ? null : removeXmlParse( sCallStack, xmlTags, blockTags);
	                String sFinalCallStack = (sParsedCallStack == null) ? "" : reorderingCallStack(sParsedCallStack);
	                
	                String httpStatus = "";
	                if (type.equalsIgnoreCase("fnd")) {
	                	httpStatus = 
	                	 et_result.getString("HTTP_STATUS").trim();
	                	 // Key rules for fnd: namespace and name give "namespace#name", a name
	                	 // alone gives the name, neither falls back to parsing the error text, and
	                	 // a namespace without a name gives "namespace#Unknown_Service".
	                	 if(( !nameSpace.equalsIgnoreCase("") && nameSpace.trim().length() > 0  ) && 
	                	    !serviceName.equalsIgnoreCase("") && serviceName.trim().length() > 0   ) 
	                		 nsNamekey = nameSpace + "#" + serviceName;
	                	 else if((nameSpace.equalsIgnoreCase("") && nameSpace.trim().length() == 0) &&
	                	    (!serviceName.equalsIgnoreCase("") && serviceName.trim().length() > 0  ) ) 
		                	 nsNamekey = serviceName;
	                	 else if((nameSpace.equalsIgnoreCase("") && nameSpace.trim().length() == 0) &&
 		                	(serviceName.equalsIgnoreCase("") && serviceName.trim().length() == 0) ) 
			                	nsNamekey = getServiceNSFromError(errorText);
			             else 
			            	nsNamekey = nameSpace + "#Unknown_Service";
	                	 
	                	 // DESTINATION and HTTP_STATUS are read only for fnd rows.
	                	 destination1 = 
	   	                    et_result.getString("DESTINATION").trim();
	                }
	                else {
	                	// bep rows are grouped by error component and package rather than by
	                	// service.
	                	nsNamekey = errorComponent+"#"+errorPackage;
	                	// 18 is the length of "<SEC_SERVICE_NAME>", so the substring is the text
	                	// between the opening and closing tags.
	                	int s = (errContextStr == null) ? -1 : errContextStr.indexOf("<SEC_SERVICE_NAME>");
	                	if (s > -1) {
	                		int e = errContextStr.indexOf("</SEC_SERVICE_NAME>");
	                		sSecServiceName = errContextStr.substring(
									(s+18),e);
	                	}
	                	
	                }
	                // Single-letter codes are expanded for display; any other value is kept as
	                // delivered.
	                if (logLevel.equalsIgnoreCase("s"))
					{
						logLevel = "Secure";
					}
					else if (logLevel.equalsIgnoreCase("f"))
					{
						logLevel = "Full";
					}
	                
	                // Location codes other than these four pass through unchanged.
	                if (logLocation.equalsIgnoreCase("G"))
					{
						logLocation = "SAP Gateway";
					}
					else if (logLocation.equalsIgnoreCase("B"))
					{
						logLocation = "Remote BEP";
					}
					else if (logLocation.equalsIgnoreCase("L"))
					{
						logLocation = "Local BEP";
					}
					else if (logLocation.equalsIgnoreCase("P"))
					{
						logLocation = "Local Data Provider";
					}
	                if(type.equalsIgnoreCase("fnd")) 
	                	UrlHash = (Hashtable)ht_fndErrorLog.get(nsNamekey);
	                else
	                	UrlHash = (Hashtable)ht_bepErrorLog.get(nsNamekey);
	                
	                // Column order differs by type: fnd rows carry 21 values, including component,
	                // package, destination and HTTP status, while bep rows carry 18, with the
	                // secondary service name in place of component and package.
	                ddListEntityList.add(sapClient); 
	                ddListEntityList.add(opId);
	                ddListEntityList.add(userName);
	                ddListEntityList.add(errorText);
	                if (type.equalsIgnoreCase("fnd")) {
	                	ddListEntityList.add(errorComponent);
	                	ddListEntityList.add(errorPackage);
	                }
	                else {
	                	ddListEntityList.add(sSecServiceName);
	                }
	                ddListEntityList.add(sourceProgram);
	                ddListEntityList.add(sourceInclude);
	                ddListEntityList.add(sourceLine);
	                ddListEntityList.add(sTimeStp);
	                ddListEntityList.add(remtAddr);
	                
	                ddListEntityList.add(reqUrl);
	                
	                if (type.equalsIgnoreCase("fnd")) { 
	                	ddListEntityList.add(destination1);
	                	ddListEntityList.add(httpStatus);
	                }
	                ddListEntityList.add(serviceVer);
	                ddListEntityList.add(trxnId);
	                ddListEntityList.add(icfNode);
	                ddListEntityList.add(reqId);            //request id
	                ddListEntityList.add(logLevel);
	                ddListEntityList.add(logLocation);
	                ddListEntityList.add(sFinalCallStack);
	               
	                // The first row for a key starts the count at 1 and the rate at 1/perMins;
	                // each later row adds 1 and recomputes the rate. With perMins 5, the third row
	                // for a key gives TotalCount 3 and TotalRate 0.6.
	                if (UrlHash == null) {
	                	ldr = (double) 1/ perMins;
	                	UrlHash = new Hashtable();
	                	UrlHash.put("TotalCount", new Double( 1.0));
	                	UrlHash.put("TotalRate", new Double(ldr));
	                	ddList.add(ddListEntityList);
	                	UrlHash.put("TotDDList", ddList);
	                } else if (UrlHash != null && UrlHash.size() > 0) {
	                	double lTotalCount = ((Double)UrlHash.get("TotalCount")).doubleValue() ;
						lTotalCount += 1.0; 
						UrlHash.put("TotalCount", new Double (lTotalCount)); 
						ldr =  lTotalCount / perMins;
						UrlHash.put("TotalRate", new Double (ldr));
						ddList = (ArrayList) UrlHash.get("TotDDList") ;
	                	ddList.add(ddListEntityList);
	                	UrlHash.put("TotDDList", ddList);
	                }
	                // Storing the table is needed for a new key; for an existing key it puts the
	                // same object back.
	                if(type.equalsIgnoreCase("fnd"))
	                	ht_fndErrorLog.put(nsNamekey, UrlHash);
	                else
	                	ht_bepErrorLog.put(nsNamekey, UrlHash);
		    	}
			 	printOut("Error Log List: "+ UrlHash);
			 	return true;
        } catch(Exception e) {
        	printOut("Exception in AsSysGtErrLgJco3Base collectDataFromSAP method " + e.getMessage());
        	logToErrorFile("ERROR", entity + " : " + reportingName,
				"Exception in AsSysGtErrLgJco3Base collectDataFromSAP method" + e.getMessage());
        	return false;
        }
        
    }
    /**
     * Each comma separated frame must hold six "|" fields; a frame with fewer is skipped.
     * Frames are joined with "#~#".
     */
    private String reorderingCallStack(String callStack) {
    	StringTokenizer st5 = new StringTokenizer(callStack,",");
    	StringBuffer sb = new StringBuffer();
    	while(st5.hasMoreElements()){
    		String tempCallStrc = (String)st5.nextElement();
    		// StringTokenizer drops empty fields, so a frame with an empty value yields fewer than
    		// six tokens and contributes only its marker.
    		StringTokenizer st6 = new StringTokenizer(tempCallStrc,"|");
    		while(st6.countTokens() >= 6){
    			String BLOCKTYPE = ""; String BLOCKNAME = ""; String LEVELNO = ""; String MAINPROGRAM = ""; String INCLUDE = ""; String LINE = "";
    			BLOCKTYPE = (String)st6.nextElement();
    			BLOCKNAME = (String)st6.nextElement();
    			LEVELNO = (String)st6.nextElement();
    			MAINPROGRAM = (String)st6.nextElement();
    			INCLUDE = (String)st6.nextElement();
    			LINE = (String)st6.nextElement();
    			// The output puts the sixth field first, then the fourth and fifth, then the first
    			// three.
    			sb.append(LINE).append("|").append(MAINPROGRAM).append("|").append(INCLUDE).append("|").append(BLOCKTYPE).append("|").append(BLOCKNAME).append("|").append(LEVELNO);
    		}
    		// The marker follows every frame, including the last.
    		sb.append("#~#");
    	}
    	return sb.toString();
    }
    
    /**
     * Adds an "ALL" entry summing TotalCount and TotalRate across the service keys of the chosen
     * table, then publishes the table under thisServer. E.g. keys with counts 2 and 3 give ALL a
     * TotalCount of 5.
     */
    private void addAllInfo(String type)
    {
        Hashtable UrlHash = new Hashtable();
        Hashtable userTbl               = new Hashtable();
        Hashtable ALLInfoTbl      = null;
        Enumeration keys = null;
        if (type.equalsIgnoreCase("fnd")) {
        	userTbl = ht_fndErrorLog;
        }
        else {
        	userTbl = ht_bepErrorLog;
        }
    // Keys are taken from a clone so that putting "ALL" into userTbl during the loop does not
    // disturb the enumeration.
    keys = ((Hashtable) userTbl.clone()).keys();
        Double tmpDbl = null;
        String key = null;
        Double totalCntDbl = null;
        Double totalRateDbl = null;
        String TotalCount = "TotalCount";
        String TotalRate = "TotalRate";
        double lNumUsers = 0;
        ArrayList userPropsList = new ArrayList();
        userPropsList.add(TotalCount);
        userPropsList.add(TotalRate);
       
        while (keys.hasMoreElements())
        {
            key = (String)keys.nextElement();
            printOut("Got data for user " + key);
            UrlHash = (Hashtable)userTbl.get(key);
            // The "ALL" entry is skipped so its own totals are not added into themselves.
            if (key.equals("ALL"))
                continue;
              
           
         for (int i=0; i< userPropsList.size() ; i++ )
           {
               tmpDbl = (Double)UrlHash.get(userPropsList.get(i));
               // ALL is re-read on each pass and written back after each property, so the sums
               // build up across keys and properties.
               ALLInfoTbl = (Hashtable)userTbl.get("ALL");
               if( ALLInfoTbl == null )
					ALLInfoTbl      = new Hashtable();
               // A value identical to the NaDbl object is not added: it keeps the existing sum if
               // there is one, or is stored as is when there is none.
               if (tmpDbl != NaDbl) {
            	   if( ALLInfoTbl.containsKey(userPropsList.get(i)))
            		   tmpDbl = new Double( tmpDbl.doubleValue() + ((Double)ALLInfoTbl.get(userPropsList.get(i))).doubleValue() );
            	   ALLInfoTbl.put(userPropsList.get(i), tmpDbl);
               } else
            	   if( tmpDbl == NaDbl) {
            		   if( ALLInfoTbl.containsKey(userPropsList.get(i))) 
            			   tmpDbl =  (Double)ALLInfoTbl.get(userPropsList.get(i));  
            		   ALLInfoTbl.put(userPropsList.get(i), tmpDbl);
            	   }   
               userTbl.put("ALL", ALLInfoTbl);
           }
            lNumUsers += 1.0;
        }
        ALLInfoTbl = (Hashtable)userTbl.get("ALL");
        if(ALLInfoTbl != null) {
        	totalCntDbl = (Double)ALLInfoTbl.get(userPropsList.get(0));
        	// ALL's TotalRate is recomputed from the summed count divided by perMins instead of
        	// being kept as the sum of per-key rates; with a count of 5 and perMins 5 the value
        	// passed to roundDouble is 1.0.
        	totalRateDbl = new Double(totalCntDbl / new Double(perMins));
        	if(totalCntDbl != NaDbl){
        		double lval = totalRateDbl.doubleValue();
        		ALLInfoTbl.put(userPropsList.get(1), new Double(roundDouble(lval, 2))) ; 
        	}
        }
        printOut("add ALL info " + userTbl);
        if(type.equalsIgnoreCase("fnd")) {
        	// This publish step is what makes the collection visible to getData and
        	// getErrLogDDLists.
        	ht_fndErrorLogList.put(thisServer, ht_fndErrorLog);
        	printOut( "Final measure for Frontend error list " + ht_fndErrorLogList);
        }else {
        	ht_bepErrorLogList.put(thisServer, ht_bepErrorLog);
        	printOut( "Final measure for BackEnd error list " + ht_bepErrorLogList);
        }
    }
    
    /**
     * Decodes each pair of hex digits into one char, e.g. "3C41" becomes "<A". An odd final digit
     * is ignored. A non-hex pair throws NumberFormatException, which ends the whole collection in
     * the catch of collectDataFromSAP.
     */
    private String convertHexToAscii(String valInAscii) {
    	String tempString; int decValAscCode = 0; StringBuffer sb = new StringBuffer();
    	if (valInAscii == null || valInAscii.length() <= 0)
    		return null;
    	for (int i = 0; i < valInAscii.length()-1; i=i+2) {											
    		tempString = valInAscii.substring(i,i+2);
    		decValAscCode = Integer.parseInt(tempString,16);
    		sb.append((char)decValAscCode);
    	}
    	return sb.toString();
    }
    private String removeXmlParse(String callStrc,ArrayList xmlRemoveArrayListVal,ArrayList xmlSearchStrinLListVal){
    	StringBuffer tempCallStrc = new StringBuffer();
    	int startIndex = 0, stopIndex = 0, startIndexTemp = 0;
    	boolean entercontinue = true;
    	String tempTag = ""; String searchVal = ""; String tagStr = ""; String top = "";
    	for (int j=0 ; j<xmlSearchStrinLListVal.size() ; j++) { 
    		tempTag = xmlSearchStrinLListVal.get(j).toString();
    		if(callStrc.contains(tempTag)) {
    			while(entercontinue){ 
    				startIndex = callStrc.indexOf(tempTag, startIndexTemp);  
    				stopIndex = callStrc.indexOf("</"+tempTag.substring(1), startIndex);  
    				// Starting the next search at this block's closing tag moves the scan past the
    				// current block.
    				startIndexTemp = stopIndex;          
    				tagStr = callStrc.substring(startIndex+tempTag.length(), stopIndex);
    				for (int i=0; i<xmlRemoveArrayListVal.size(); i++) {
    					searchVal = xmlRemoveArrayListVal.get(i).toString();
    					// startIndex and stopIndex are reused here for positions inside tagStr,
    					// which is why the next block is found from startIndexTemp.
    					startIndex = stopIndex = 0;
    					if (tagStr.contains(searchVal)) {
    						startIndex = tagStr.indexOf(searchVal);
    						stopIndex = tagStr.indexOf("</"+searchVal.substring(1), startIndex);  
    						top = tagStr.substring(startIndex+searchVal.length(), stopIndex);
    						// A remove tag missing from a block adds nothing, so later fields
    						// shift left in that frame.
    						if(i == xmlRemoveArrayListVal.size()-1){
    							tempCallStrc.append(top);
    						}else{
    							tempCallStrc.append(top);
    							tempCallStrc.append("|");
    						}
    					}
    				}
    				startIndex = callStrc.indexOf(tempTag, startIndexTemp);  
    				// The loop ends only when no further block follows, which is also the only
    				// path to a non-null result.
    				if(startIndex < 0){
    					entercontinue = false;
    					break;
    				}else{
    					tempCallStrc.append(",");
    				}
    			}
    		}
    	}
    	if(!entercontinue){
    		return tempCallStrc.toString();
    	}
    	return null;
    }
    
    /**
     * Returns the value stored under ddName for one service key, or "ALL", in the published table
     * for thisServer, cast to ArrayList; for "TotDDList" that is the list of row lists built by
     * collectDataFromSAP. Returns null when the server has no published data, the key is absent,
     * or ddName has no value.
     */
    public ArrayList getErrLogDDLists(String servicename, String ddName, String type) {
    	ArrayList buffering = null;
    	Hashtable servLogTbl = null;
    	Hashtable userTbl = null;
    	String user = null;
    	synchronized (thisServer){
    		if(type.equalsIgnoreCase("fnd")) {
        		servLogTbl   = (Hashtable)ht_fndErrorLogList.get(thisServer);
    		}
    		else {
       			servLogTbl   = (Hashtable)ht_bepErrorLogList.get(thisServer);
    		}
    		if (servLogTbl == null || servLogTbl.size() <= 0) {
                printOut("getErrLogDDLists usersTbl is empty. Processing service name  " +
                		 type + " " + user +
                         " and ddField " + ddName);
                return (ArrayList) null;
    		} else {
    			user = servicename;
    			printOut("Got data for service name " + user);
    			userTbl = (Hashtable)servLogTbl.get(user);
    			if (userTbl == null || userTbl.size() <= 0) {
    				printOut("getErrLogDDLists userTbl is empty for service name  " +
                			 type + " " + user +
                             " and ddField " + ddName);
    				return (ArrayList) null;
    			} else {
    				buffering  = (ArrayList)userTbl.get(ddName);
    				if (buffering == null) {
    		            printOut("getErrLogDDLists : No ddList found for " + type + " " +
    		                    user + " and ddField " + ddName);
    		                return (ArrayList) null;
    		            }
	                return buffering;
    			} 
    		}		
    	}    	
    }

    /**
     * Replaces the argument after "-password" with its EgCrypt.decrypt result before constructing
     * the object; a is the same array as args, so args changes too.
     */
    public static void main(String args[])
    {
        String a[] = args;
        for(int i = 0; i < args.length; i++)
            if(args[i].equalsIgnoreCase("-password")) {
                a[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }

        new AsSysGtErrLgJco3Base(a);
    }

}
