/*
 * Measures license expiry for a host in one of two modes chosen by the Use_api parameter. With it
 * on, computeMeasures reads a per-license list from licenseHash after collectMetrics and reports
 * eight values under a name_serial descriptor. With it off, computeMeasuresForJson fetches the
 * license file list and then each file's content through getUrlData over HTTP or HTTPS, parses the
 * INCREMENT lines and reports one days value per file. Both paths rebuild ddHash, which
 * CtxNsLicExpiryTest_DD reads to write detail rows, so measures must be computed before those
 * detail methods run. The constructor fixes the credentials, protocol and SSL setup once.
 */
package unnamed;

import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocketFactory;

public class CtxNsLicExpiryTest extends CtxNsTestBase {
    
    //key - descriptor, value - list of detail values
    public Hashtable ddHash = new Hashtable();
    /**
     * Lock shared by installSSL. It is built with new String, so it is a distinct object and not
     * the interned literal. It is static, so every instance of this class locks on the same
     * object.
     */
    private static String sslSynch = new String("sslSynchNS");
    /**
     * Static, so once one instance has installed SSL successfully, later SSL-enabled instances in
     * the same JVM skip installSSL. It stays false after a failed install, so the next
     * construction tries again.
     */
    private static boolean isSslDone = false;
    /**
     * Holds username:password as built in the constructor; getUrlData encodes it for the Basic
     * Authorization header of every request. It stays empty when Use_api is on.
     */
    private String encodingUserPwd = "";
    public String protocol = "http://";
    private boolean isShowExpiredLicense = false;
    private boolean isSsl = false;
    /**
     * Maps raw product codes from license files to display names. It is null until the first
     * JSON-mode run that finds at least one license file loads it.
     */
    private Properties pProduct = null;
    /**
     * Counts JSON-mode runs modulo maxLicenseCheckCount; the product table is reloaded whenever
     * the count is 0.
     */
    private int licenseCheckCount = 0;
    private static int maxLicenseCheckCount = 9;
    public boolean isUseApi = false;
    
	/**
	 * Reads the test parameters. Each Yes/True switch is trimmed and matched case-insensitively;
	 * any other non-empty value sets it false, and a missing or blank value keeps the field
	 * default.
	 */
	public CtxNsLicExpiryTest(String args[]){
		super(args);
        setMeasureCount(measureCount);
		needAgentlessDD = true;
        isNewDynamicInfoTest = true;
        
        String curParam = getValueForParam("Use_api");
        if (curParam != null && curParam.trim().length() > 0)
        {
            curParam = curParam.trim();   
            
            if (curParam.equalsIgnoreCase("Yes") || curParam.equalsIgnoreCase("True"))
            {
            	isUseApi = true;
            }
            else
            {
            	isUseApi = false;
            }
        }
        
        if (!isUseApi)
        {
            // Marks only the first entry of allowNegativeValues; in JSON mode
            // computeMeasuresForJson reports negative days such as -6 or -5 in that single
            // position. All other entries default to false.
            allowNegativeValues = new boolean[measureCount];
            allowNegativeValues[0] = true;
            
            String username = "";
            String password = "";
                
            curParam = getValueForParam("NetScaler_username");
            if (curParam != null && curParam.trim().length() > 0)
            {
                username = curParam.trim();    
            }
            
            curParam = getValueForParam("NetScaler_password");
            if (curParam != null && curParam.trim().length() > 0)
            {
                password = curParam.trim();    
            }   
            
            //Show_expired_license
            curParam = getValueForParam("Show_expired_license");
            if (curParam != null && curParam.trim().length() > 0)
            {
                curParam = curParam.trim();   
                
                if (curParam.equalsIgnoreCase("Yes") || curParam.equalsIgnoreCase("True"))
                {
                    isShowExpiredLicense = true;
                }
                else
                {
                    isShowExpiredLicense = false;
                }
            }
            
            curParam = getValueForParam("ssl");
            if (curParam != null && curParam.trim().length() > 0)
            {
                curParam = curParam.trim();   
                
                if (curParam.equalsIgnoreCase("Yes") || curParam.equalsIgnoreCase("True"))
                {
                    isSsl = true;
                }
                else
                {
                    isSsl = false;
                }
            }
            
            if (isSsl)
            {
                protocol = "https://";
                // isSslDone is static, so only the first SSL-enabled instance that succeeds runs
                // installSSL.
                if (!this.isSslDone)
                {
                    //enable https            
                    installSSL();
                }
            }
            
            // Joined as username:password, with the stored password passed through EgCrypt.decrypt
            // first.
            encodingUserPwd = new StringBuffer().append(username).append(":").append(EgCrypt.decrypt(password)).toString();          
        }
	}

    /**
     * Drops the previous run's detail rows by replacing ddHash with a new empty table.
     */
    public void freeTest()
    {
        ddHash = new Hashtable();
    }
    
    /**
     * In API mode, turns the list stored for reportingName into one descriptor with eight
     * measures; otherwise it delegates to computeMeasuresForJson. Any exception, including a
     * ClassCastException from a list element of an unexpected type, is logged, and no measure is
     * added for the run.
     */
    public void computeMeasures(Hashtable values)   //collect metrics and send back to measure value.
    {
        try
        {   
            if (isUseApi)
            {
                // Cleared before collection, so a run that returns early leaves no stale detail
                // rows for the DD class.
                ddHash = new Hashtable();
                
                //call parent to collection license info
                collectMetrics();
                ArrayList licenseList = null;
                
                // A missing key leaves licenseList null, and the method returns with no measures.
                if (licenseHash != null && licenseHash.containsKey(reportingName))
                {
                    licenseList = (ArrayList) licenseHash.get(reportingName);
                }
                
                System.out.println(new StringBuffer().append("[").append(entity).append("] for this reportingName ").append(reportingName).append(" licenseList ").append(licenseList).toString());
                if (licenseList == null || licenseList.size() == 0)
                {
                    return;
                }
                
                //measure values
                double day = -5;
                double gracePeriodDays = -5;
                double gracePeriodExpiry = -5;
                double graceMinutes = -5;
                double inUse = -5;
                double limit = -5;
                double exceededLimit = -5;          //=inUse-limit if inUse >= limit
                double percentageExceeded = -5;     //=(exceeded/inUse)*100
                
                //detail metrics (license info for each license)
                String nameSerial = "";
                String name = "";
                String serial = "";
                String version = "";
                String status = "";
                String vendor = "";
                
                
                ArrayList ddList = new ArrayList();
                int listSize = licenseList.size();
                // The list is read by position: 0 is a Long days value, 1 and 2 are Strings for
                // name and version, 3 is a Long serial, 4 and 5 are Integers for in-use and limit,
                // 6 is the vendor String, and 7 to 10 are Longs for status, grace expiry, grace
                // days and grace value. Each block needs the full prefix before it, so a list of 5
                // entries yields only days, name, version and serial.
                if (listSize >= 1) //part of features
                {
                    day = ((Long)licenseList.get(0)).longValue();
                    
                    if (listSize >= 4)  //name, version and serial
                    {
                        name = (String)licenseList.get(1);
                        version = (String)licenseList.get(2);
                        // The serial is turned into text so the descriptor reads name_serial; for
                        // example, name X with serial 42 gives X_42.
                        serial = new StringBuffer().append(((Long)licenseList.get(3)).longValue()).append("").toString();
                        nameSerial = new StringBuffer().append(name).append("_").append(serial).toString();
                        ddList.add(name);
                        ddList.add(version);
                        ddList.add(serial);
                        
                        if (listSize >= 6)
                        {
                            inUse = ((Integer)licenseList.get(4)).intValue();
                            limit = ((Integer)licenseList.get(5)).intValue();
                            
                            // Excess is reported only at or over the limit. inUse 12 with limit 10
                            // gives exceededLimit 2 and percentageExceeded 2/12*100, about 16.67.
                            // inUse 5 with limit 5 gives 0 and 0 percent. Below the limit, both
                            // values stay -5.
                            if (inUse >= limit)
                            {
                                exceededLimit = inUse - limit;
                                
                                // inUse > 0 keeps the division defined; with inUse 0 and limit 0
                                // the excess is 0, but the percentage stays -5.
                                if (exceededLimit >= 0 && inUse > 0)
                                {
                                    percentageExceeded = (exceededLimit/inUse)*100; 
                                    
                                    if (percentageExceeded > 100)
                                    {
                                        percentageExceeded = 100;
                                    }
                                }
                            }
                            
                            if (listSize >= 11) //vendor, status and grace period
                            {
                                vendor = (String)licenseList.get(6);
                                status = new StringBuffer().append(((Long)licenseList.get(7)).longValue()).append("").toString();
                                gracePeriodExpiry = ((Long)licenseList.get(8)).longValue();
                                gracePeriodDays = ((Long)licenseList.get(9)).longValue();
                                graceMinutes = ((Long)licenseList.get(10)).longValue();
                                
                                //override graceMinutes when gracePeriodDays is less than 1
                                if (gracePeriodDays < 1)
                                {
                                    graceMinutes = -5;
                                }
                                else
                                {
                                    // Otherwise the value read from index 10 is multiplied by 60,
                                    // so 3 becomes 180.
                                    graceMinutes = graceMinutes*60;
                                }
                                
                                // ddList now holds five entries: name, version, serial, vendor,
                                // status. Status_dd in the DD class needs all five;
                                // Days_to_expire_dd reads the first three.
                                ddList.add(vendor);
                                ddList.add(status);
                            }
                        }                    
                        // Stored only after name and serial were read, so a list with fewer than 4
                        // entries adds no detail row.
                        ddHash.put(nameSerial, ddList);
                        System.out.println(new StringBuffer().append("[").append(entity).append("] for this reportingName ").append(reportingName).append(" ddHash ").append(ddHash).toString());
                    }
                }
                
                // nameSerial is empty when the list had fewer than 4 entries, and no measure is
                // sent without a descriptor. So a list holding only the days value reports
                // nothing.
                if (nameSerial == null || nameSerial.trim().length() == 0)
                {
                    return;
                }                
                
                // Values go in a fixed order: days, grace expiry, grace days, grace value, in use,
                // limit, exceeded, percentage.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(day));
                measureList.add(new Double(gracePeriodExpiry));
                measureList.add(new Double(gracePeriodDays));
                measureList.add(new Double(graceMinutes));
                
                measureList.add(new Double(inUse));
                measureList.add(new Double(limit));
                measureList.add(new Double(exceededLimit));
                measureList.add(new Double(percentageExceeded));
                System.out.println(new StringBuffer().append("[").append(entity).append("] for this reportingName ").append(reportingName).append(" descriptor ").append(nameSerial).append(" measureList ").append(measureList).toString());
                this.addNewMeasure(nameSerial, measureList);
            }
            else // use json api
            {
                computeMeasuresForJson();
            }                        
        }
        
        catch (Exception ex)
        {
            System.out.println(new StringBuffer().append("[").append(entity).append("] Exception occured while calling the computeMeasures method ").append(ex).toString());
            String errmsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, errmsg);
            ex.printStackTrace();
        }        
    }
    
    //metrics for nitro json api
    public void computeMeasuresForJson()  //collect metrics and send back to measure value.
    {
        // Lists the .lic files on the host, then fetches each file's content, takes the expiry
        // from its first INCREMENT line and sends one measure per file, keyed by file name. ddHash
        // is reset first, so files missing from this run leave no detail rows.
        ddHash = new Hashtable();
        
        try
        {
            //get license file list            
            String urlLine = new StringBuffer().append(protocol).append(targetHost).append("/nitro/v1/config/systemfile?args=filelocation:%2Fnsconfig%2Flicense").toString();
            // getUrlData returns an empty string on any connection or read failure, which ends the
            // run here with no measures.
            String urlData = getUrlData(urlLine);
            
            if (urlData == null || urlData.length() == 0)
            {
                System.out.println(new StringBuffer().append("[").append(entity).append("] urlData is null or length is zero, So return! ").append(urlData).toString());
                return;
            }
            
            //parse json data to get license file list
            ArrayList bundleList = parseJsonOut(urlData, "systemfile", "filename");
            // Only names ending in .lic are kept, so a folder with no license files ends the run
            // before the product table or counter is touched.
            if (bundleList == null || bundleList.size() == 0)
            {
                System.out.println(new StringBuffer().append("[").append(entity).append("] License file list size is zero, So return! ").append(bundleList).toString());
                return;
            }
            
            //reload product names every maxLicenseCheckCount runs
            if (licenseCheckCount == 0)
            {
                pProduct = new Properties();
                String iniFile = EgInstallInfo.getInstallDir();
                iniFile = new StringBuffer().append(iniFile).append("/agent/config/eg_tests.ini").toString();
                
                IniFile ini = new IniFile(iniFile, false);
                String[] lines = ini.getLinesUnderSubject("CITRIX_LICENSE_PRODUCTS");
                if (lines != null && lines.length > 0)
                {
                    for (String line : lines)
                    {
                        StringTokenizer st = new StringTokenizer(line, "=");
                        String name = st.nextToken();
                        String value = st.nextToken();
                        this.pProduct.put(name, value);
                    }
                }
            }
            
            // With a maximum of 9, the table loads on runs 1, 10, 19 and so on; runs that return
            // earlier do not advance the count.
            licenseCheckCount++;
            if (licenseCheckCount >= maxLicenseCheckCount)
            {
                licenseCheckCount = 0;
            }
            
            //get license file content
            Locale locale = Locale.US;
            // One formatter serves all files. It reads a day, a three-letter month name and a
            // four-digit year using US month names, and a parsed date falls at midnight in the
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", locale);
            String fileName = "";
            int fileCount = bundleList.size();
            for (int i=0; i<fileCount; i++)
            {
                fileName = (String)bundleList.get(i);
                
                // Errors are caught per file, so a failing file is logged and the remaining files
                // are still measured.
                try
                {
                    //get file content
                    urlLine = new StringBuffer().append(protocol).append(targetHost).append("/nitro/v1/config/systemfile/").append(fileName).append("?args=filelocation:%2Fnsconfig%2Flicense").toString();
                    // A failed fetch, or a reply with no decodable content, skips only this file.
                    urlData = getUrlData(urlLine);
                    
                    if (urlData == null || urlData.length() == 0)
                    {
                        continue;
                    }
                    
                    //filecontent
                    String fileContent = getFileContent(urlData, "systemfile", "filecontent");
                    if (fileContent == null || fileContent.length() == 0)
                    {
                        continue;
                    }
                    
                    // isDone marks that days has been fixed from the first INCREMENT line; later
                    // INCREMENT lines still add their product names.
                    boolean isDone = false;
                    double days = -5;
                    String productName = "";
                    
                    // Content is split on newlines; the trim below also removes a carriage return
                    // left by CRLF line endings.
                    StringTokenizer tkn = new StringTokenizer(fileContent, "\n");
                    String tmpLine = null;
                    int count = tkn.countTokens();
                    for (int j=0; j<count; j++)
                    {
                        tmpLine = tkn.nextToken().trim();
                        if (tmpLine == null || tmpLine.length() == 0)
                        {
                            continue;
                        }
                        
                        if (tmpLine.startsWith("INCREMENT"))
                        {
                            StringTokenizer t1 = new StringTokenizer(tmpLine, " ");
                            int pSize = t1.countTokens();
                            // Lines with fewer than 7 space-separated tokens are ignored entirely,
                            // product included. Token 2 is the product code and token 5 is the
                            // expiry date; tokens 3 and 4 are skipped.
                            if (pSize >= 7)
                            {
                                t1.nextToken();         //INCREMENT
                                
                                String productString = t1.nextToken().trim();
                                // Codes found in pProduct are replaced by their display name;
                                // unknown codes are shown as they are.
                                String property = pProduct.getProperty(productString);
                                if (property != null && property.trim().length() > 0)
                                {
                                    productString = property.trim();
                                }
                                
                                //add product
                                if (productName.length() == 0)
                                {
                                    productName = productString;
                                }
                                else
                                {
                                    // Products accumulate in line order; for example, codes A and
                                    // B give "A, B".
                                    productName = new StringBuffer().append(productName).append(", ").append(productString).toString();
                                }
                                
                                //expiry is taken from the first license of the file
                                if (isDone)
                                {
                                    continue;
                                }  
                                
                                t1.nextToken();
                                t1.nextToken();
                                String expiresDate = t1.nextToken().trim();  //expiry date or permanent
                                if (expiresDate.equalsIgnoreCase("permanent"))
                                {
                                    // A permanent license reports 99999 days.
                                    days = 99999;
                                    isDone = true;
                                    continue;
                                }
                                
                                //get difference days
                                try
                                {
                                    //Millisec/Days
                                    long diff = sdf.parse(expiresDate).getTime() - System.currentTimeMillis();
                                    
                                    //only collect not exired license
                                    if (diff >= 0)
                                    {
                                        // The millisecond gap is divided by
                                        // EgConfigInfo.msecPerDay without rounding, so fractional
                                        // days remain.
                                        days = (double)diff/EgConfigInfo.msecPerDay;
                                        isDone = true;
                                        continue;
                                    }
                                    else
                                    {
                                        // With Show_expired_license off, the break also stops
                                        // collecting product names from the rest of the file, and
                                        // the check after the loop then skips the file.
                                        days = -6;  //expired
                                        if (isShowExpiredLicense)
                                        {
                                            isDone = true;
                                            continue;
                                        }
                                        //expired license is not shown, stop reading this file
                                        break;
                                    }
                                }
                                catch (Exception ex)
                                {
                                    System.out.println(new StringBuffer().append("[").append(entity).append("] Exception occured while converting string to date. fileName: ").append(fileName).append(", expiresDate: ").append(expiresDate).append(", ex: ").append(ex).toString());
                                    logToErrorFile("ERROR", entity, new StringBuffer().append("Exception occured while converting string to date. fileName: ").append(fileName).append(", expiresDate: ").append(expiresDate).append(", ex: ").append(ex).toString());
                                    // An unparseable date reports -5 and still counts as done, so
                                    // the file is measured and later lines cannot override the
                                    // value.
                                    days = -5;
                                    isDone = true;
                                    continue;
                                }
                            }
                        }
                    }
                    
                    //ignore invalid license
                    if (!this.isShowExpiredLicense && days==-6)
                    {
                        continue;
                    }
                    
                    //for dd
                    ArrayList ddList = new ArrayList();
                    // Detail row for Days_to_expire_dd: the host, then the comma-joined product
                    // names, keyed by file name like the measure.
                    ddList.add(this.targetHost); 
                    ddList.add(productName); 
                    ddHash.put(fileName, ddList);
                    
                    ArrayList measureList = new ArrayList();
                    // A file with no usable INCREMENT line still reports the initial -5 here.
                    measureList.add(new Double(days));
                    
                    //send out the measurement
                    addNewMeasure(fileName, measureList);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    String errmsg = EgInstallInfo.getStackTraceAsString(ex);
                    logToErrorFile("ERROR", entity, new StringBuffer().append("Error for file ").append(fileName).append(" ").append(errmsg).toString());
                }
            }  
        }     
        catch (Exception ex)
        {
            System.out.println(new StringBuffer().append("[").append(entity).append("] Exception occured while calling the computeMeasuresForJson method ").append(ex).toString());
            String errmsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, errmsg);
            ex.printStackTrace();
        }
    }

    //parse the json format output for table
    private ArrayList parseJsonOut(String jsonLine, String parentTag, String childTag)
    {
    	// Returns the childTag values from objects in the parentTag array that end in .lic. Gson's
    	// toString on a string element keeps its surrounding quotes, which replace strips,
    	// together with any other double quote in the value. A missing parentTag gives an empty
    	// list. Malformed JSON, or an element that is not an object, is caught, and the names
    	// collected before it are returned.
    	ArrayList retHash = new ArrayList();
    	try
    	{
	        JsonObject jobject = (JsonObject)new JsonParser().parse(jsonLine);
            JsonArray jarray = null;
	        
	        if (jobject.has(parentTag))
            {
	            jarray = (JsonArray)jobject.get(parentTag);
            }
            else
            {
            	return retHash;
            }
	        
	        int iSize = jarray.size();
	        for (int i=0; i<iSize; i++)
	        {
	            jobject = (JsonObject)jarray.get(i);
	            String fileName = "";
	            
	            // Objects without the child tag, or whose value is empty after quote removal, are
	            // skipped.
	            if (jobject.has(childTag))
	            {
	            	fileName = (jobject.get(childTag)).toString();
	            	fileName = replace(fileName, "\"", "");
	            }
	            
	            if (fileName == null || fileName.length() == 0)
	            {
	                continue;
	            }
	            
	            //tag license file
	            if (fileName.endsWith(".lic"))
	            {
	                retHash.add(fileName); 
	            }	            
	        }
    	}
    	catch (Exception ex)
        {
            System.out.println(new StringBuffer().append("[").append(entity).append("] getting license file name time got some exception in parseJsonOut() method ").append(ex).toString());
        }
    		
    	return retHash;
    }
    
    //parse the file content
    private String getFileContent(String jsonLine, String parentTag, String childTag)
    {
        // Each element of the parentTag array overwrites fileContent, so with several elements
        // only the last one's decoded childTag value is returned. The value is unquoted and passed
        // to Base64Coder.decodeString; a parse or decode exception is printed, and the last value
        // set, or an empty string, is returned.
        String fileContent = "";
        try
        {
            JsonObject jobject = (JsonObject)new JsonParser().parse(jsonLine);
            JsonArray jarray = null;
            
            if (jobject.has(parentTag))
            {
                jarray = (JsonArray)jobject.get(parentTag);
            }
            else
            {
                return fileContent;
            }
            
            int iSize = jarray.size();
            for (int i=0; i<iSize; i++)
            {
                jobject = (JsonObject)jarray.get(i);
                String tmpContent = "";
                
                if (jobject.has(childTag))
                {
                    tmpContent = (jobject.get(childTag)).toString();
                    tmpContent = replace(tmpContent, "\"", "");
                }
                
                fileContent = com.eg.Base64Coder.decodeString(tmpContent);
            }
        }
        catch (Exception ex)
        {
            System.out.println(new StringBuffer().append("[").append(entity).append("] getting license file content time got some exception in getFileContent() method ").append(ex).toString());
        }
            
        return fileContent;
    }
    
    //replace method
    public static String replace(String line, String strSource, String strDst)
    {
        // Copies line piece by piece, writing strDst in place of each strSource match from left to
        // right. For example, "a,b,c" with source "," and target ";" appends "a;", then "b;", then
        // the rest "c", giving "a;b;c". strSource must not be empty, because the loop ends only
        // when indexOf finds no match.
        StringBuffer sb = new StringBuffer();
        
        int fromIndex=0;  
        int toIndex;   
        int srcLength = strSource.length();   
        while (line.indexOf(strSource)>-1)
        {  
            //Return the index within this string of the first occurrence of the specified substring.  
            fromIndex=line.indexOf(strSource);  
            
            //Returns a new string that is a substring of this string.  
            sb.append(line.substring(0, line.indexOf(strSource))).append(strDst);  
            
            toIndex=fromIndex+srcLength;  
            line = line.substring(toIndex,line.length());
        }  
        
        if (line.length()>0)
        {
            sb.append(line);
        }
        
        return sb.toString();
    }
    
    //get url data 
    public String getUrlData(String urlLine)
    {
        // Sends one GET with Basic authorization from encodingUserPwd and returns the whole body
        // decoded as UTF-8, or an empty string on failure. HttpURLConnection throws from
        // getInputStream on an error status such as 401 or 404, and the inner catch swallows that,
        // so such replies also yield an empty string. Only errors while opening or connecting
        // print the URL.
        String content = "";
        
        try
        {
            URL url = new URL(urlLine);
            
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            
            String userPassword = com.eg.Base64Coder.encodeString(encodingUserPwd);
            con.setRequestProperty("Authorization", new StringBuffer().append("Basic ").append(userPassword).toString());
            con.setRequestProperty("Content-Type", "application/octet-stream");
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            con.connect();
            
            //output data info
            BufferedReader in = null;
            try
            {
                InputStream html = con.getInputStream();
                
                //UTF-8
                in = new BufferedReader(new InputStreamReader(html, "UTF-8"));
                int ch;
                StringBuilder sb = new StringBuilder();
                // Reads one character at a time until end of stream; the BufferedReader keeps each
                // read from reaching the socket.
                while ((ch = in.read()) != -1)
                {
                    sb.append((char)ch);
                }
                
                content = sb.toString();
            }
            catch (Exception e)
            {
                //read errors are ignored
            }
            finally
            {
                // Closed in finally so the stream is released even when reading fails.
                if (in != null)
                {
                    in.close();
                }
            }
            
            con.disconnect();
        }
        catch (Exception e)
        {
            System.out.println(new StringBuffer().append("urlLine: ").append(urlLine).toString());
            System.out.println(new StringBuffer().append("[").append(entity).append("] getting url json data time got some exception in getUrlData() method ").append(e).toString());
        }
        
        return content;
    }
    
    //install ssl for this agentless
    private void installSSL()
    {
        // Under the static lock, enables SSL through EgSSL, then builds an SSLContext with no key
        // managers and an NsX509TrustManager. It sets that context's socket factory and an
        // NsHostnameVerifier as the defaults on com.sun.net.ssl.HttpsURLConnection. isSslDone is
        // set only after every step succeeds; a failure is logged under the class name and leaves
        // the flag false.
        synchronized(sslSynch)
        {
            try
            {
                EgSSL sslObj = EgSSL.getInstance();
                sslObj.enableSSL();
                
                SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
                
                TrustManager tm = new NsX509TrustManager();
                
                KeyManager[] km = null;        
                TrustManager[] trustManager = new TrustManager[]{tm};
                
                //set the default https socket factory and hostname verifier
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(km, trustManager, new SecureRandom());
                SSLSocketFactory sslFactory = sc.getSocketFactory();
                HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
                HttpsURLConnection.setDefaultHostnameVerifier(new NsHostnameVerifier());       
                this.isSslDone = true;
            }
            catch (Exception ex)
            {
                String errmsg = EgInstallInfo.getStackTraceAsString(ex);
                logToErrorFile("ERROR", "CtxNsLicExpiryTest", errmsg);
                ex.printStackTrace();
            }
        }
    }
    
    public static void main(String args[]){
		// Builds a test from the command-line args and runs one collection; computeMeasures does
		// not read the values table passed to it.
		CtxNsLicExpiryTest tt = new CtxNsLicExpiryTest(args);
        Hashtable values = new Hashtable();
		tt.computeMeasures(values);
	}
}
