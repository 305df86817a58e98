/*
 * Turns access-log records gathered by an ApacheAccessLogTest into detailed-diagnosis rows and
 * uploads them, with one public method per measure group. Each group method casts the passed
 * EgTest to ApacheAccessLogTest and reads one of its collections: a list of records, a
 * per-instance hashtable of status-code lists, or a set of remote hosts. Record lists go through
 * setDDMeasures, which adds one field-separated line per record through addLine. The hashtable
 * groups go through setDDHash, which first picks the list for the instance and status key. Lines
 * are added before uploadResults is called, and the result of the latest upload is kept in
 * uploadStatus.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Measure Groups For ApacheAccessLogTest */
class ApacheAccessLogTest_DD extends EgTest_DD {

    /**
     * Shared by every instance of the class; it parses the record's timestamp text, in
     * day/abbreviated-month/year:time form followed by a zone offset, so that reqFormat can
     * rewrite it.
     */
    private static SimpleDateFormat currFormat = new SimpleDateFormat( "dd/MMM/yyyy:HH:mm:ss ZZZ" );
    /**
     * Output layout for the request-time column; formatting uses the JVM's default time zone, so
     * the clock time shown can differ from the one written with the log's own offset.
     */
    private static SimpleDateFormat reqFormat = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" );

    /**
     * Holds the result of the most recent uploadResults call made by any group method; each upload
     * overwrites it, and it stays false until the first upload runs.
     */
    boolean uploadStatus= false;

    public ApacheAccessLogTest_DD(String s) {
        super(s);
    }

    /**
     * Detailed diagnosis for measure group Num_current_requests_dd
     */
    public void Num_current_requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        try {
            // The cast is inside the try, so a test of another type ends up in the catch below,
            // which only logs it; the upload step still runs afterwards.
            ArrayList totalDDList=((ApacheAccessLogTest)egt).totalDDList; 
            // An absent or empty list returns before the upload, so nothing is sent for this group
            // in that case.
            if ( (totalDDList==null) || (totalDDList.size()==0) ) {
                return;
            }
            setDDMeasures(totalDDList);
        } catch (Exception e) {
            logToErrorFile("Error","Exception poplulating No_of_requests_dd");
        }
        try {
            // Runs even when populating failed in the first try, so it uploads whatever lines were
            // added before the failure.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }

    /**
     * Detailed diagnosis for measure group Tot_2xx_req_dd
     */
    public void Tot_2xx_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Unlike Num_current_requests_dd, the cast and lookup here sit outside any try, so a
        // ClassCastException from them reaches the caller.
        ArrayList status2xxTotDDList=((ApacheAccessLogTest)egt).status2xxTotDDList; 
        if ( (status2xxTotDDList==null) || (status2xxTotDDList.size()==0) ) {
            return;
        }
        // setDDMeasures catches its own exceptions, so a failure while building rows does not stop
        // the upload that follows.
        setDDMeasures(status2xxTotDDList);
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }

    /**
     * Detailed diagnosis for measure group Tot_3xx_req_dd
     */
    public void Tot_3xx_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // The 3xx hashtable maps an instance key to a break-up hashtable keyed by status text;
        // here the "Total" key selects the list stored for the whole group.
        Hashtable status3xxTotDDHash=((ApacheAccessLogTest)egt).status3xxTotDDHash; 
        if ( (status3xxTotDDHash==null) || (status3xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status3xxTotDDHash, "Total");
    }

    /**
     * Detailed diagnosis for measure group Tot_301_req_dd
     */
    public void Tot_301_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Reads the same 3xx hashtable as Tot_3xx_req_dd, but with the status key "301.0"; the key
        // must match the stored text exactly, so a lookup for "301" would find nothing and skip
        // the upload.
        Hashtable status3xxTotDDHash=((ApacheAccessLogTest)egt).status3xxTotDDHash; 
        if ( (status3xxTotDDHash==null) || (status3xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status3xxTotDDHash, "301.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_302_req_dd
     */
    public void Tot_302_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "302.0" in the 3xx hashtable. A missing hashtable, instance or key each end the call
        // without an upload.
        Hashtable status3xxTotDDHash=((ApacheAccessLogTest)egt).status3xxTotDDHash; 
        if ( (status3xxTotDDHash==null) || (status3xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status3xxTotDDHash, "302.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_304_req_dd
     */
    public void Tot_304_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "304.0". The check here guards only the outer hashtable; setDDHash repeats the check
        // for the instance and status levels.
        Hashtable status3xxTotDDHash=((ApacheAccessLogTest)egt).status3xxTotDDHash; 
        if ( (status3xxTotDDHash==null) || (status3xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status3xxTotDDHash, "304.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_307_req_dd
     */
    public void Tot_307_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "307.0" in the 3xx hashtable.
        Hashtable status3xxTotDDHash=((ApacheAccessLogTest)egt).status3xxTotDDHash; 
        if ( (status3xxTotDDHash==null) || (status3xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status3xxTotDDHash, "307.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_4xx_req_dd
     */
    public void Tot_4xx_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Counterpart of Tot_3xx_req_dd for 4xx: the "Total" key of the 4xx hashtable supplies the
        // rows.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "Total");
    }

    /**
     * Detailed diagnosis for measure group Tot_400_bad_Req_dd
     */
    public void Tot_400_bad_Req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "400.0" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "400.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_401_req_dd
     */
    public void Tot_401_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "401.0". Sub-codes are looked up under their own keys, such as "401.1", so their
        // rows are not part of this list.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "401.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_401_1_req_dd
     */
    public void Tot_401_1_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "401.1" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "401.1");
    }

    /**
     * Detailed diagnosis for measure group Tot_401_2_req_dd
     */
    public void Tot_401_2_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "401.2" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "401.2");
    }

    /**
     * Detailed diagnosis for measure group Tot_401_3_4_5_req_dd
     */
    public void Tot_401_3_4_5_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Looks up only the "401.3" key of the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "401.3");
    }

    /**
     * Detailed diagnosis for measure group Tot_403_req_dd
     */
    public void Tot_403_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "403.0" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "403.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_404_req_dd
     */
    public void Tot_404_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "404.0" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "404.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_405_req_dd
     */
    public void Tot_405_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "405.0" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "405.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_406_req_dd
     */
    public void Tot_406_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "406.0" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "406.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_408_req_dd
     */
    public void Tot_408_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "408.0" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "408.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_412_req_dd
     */
    public void Tot_412_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "412.0" in the 4xx hashtable.
        Hashtable status4xxTotDDHash=((ApacheAccessLogTest)egt).status4xxTotDDHash; 
        if ( (status4xxTotDDHash==null) || (status4xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status4xxTotDDHash, "412.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_5xx_req_dd
     */
    public void Tot_5xx_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Counterpart for 5xx: the "Total" key of the 5xx hashtable supplies the rows.
        Hashtable status5xxTotDDHash=((ApacheAccessLogTest)egt).status5xxTotDDHash; 
        if ( (status5xxTotDDHash==null) || (status5xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status5xxTotDDHash, "Total");
    }

    /**
     * Detailed diagnosis for measure group Tot_500_0_req_dd
     */
    public void Tot_500_0_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "500.0" in the 5xx hashtable.
        Hashtable status5xxTotDDHash=((ApacheAccessLogTest)egt).status5xxTotDDHash; 
        if ( (status5xxTotDDHash==null) || (status5xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status5xxTotDDHash, "500.0");
    }

    /**
     * Detailed diagnosis for measure group Tot_500_11_req_dd
     */
    public void Tot_500_11_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "500.11" in the 5xx hashtable.
        Hashtable status5xxTotDDHash=((ApacheAccessLogTest)egt).status5xxTotDDHash; 
        if ( (status5xxTotDDHash==null) || (status5xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status5xxTotDDHash, "500.11");
    }

    /**
     * Detailed diagnosis for measure group Tot_500_12_req_dd
     */
    public void Tot_500_12_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "500.12" in the 5xx hashtable.
        Hashtable status5xxTotDDHash=((ApacheAccessLogTest)egt).status5xxTotDDHash; 
        if ( (status5xxTotDDHash==null) || (status5xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status5xxTotDDHash, "500.12");
    }

    /**
     * Detailed diagnosis for measure group Tot_500_13_req_dd
     */
    public void Tot_500_13_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "500.13" in the 5xx hashtable.
        Hashtable status5xxTotDDHash=((ApacheAccessLogTest)egt).status5xxTotDDHash; 
        if ( (status5xxTotDDHash==null) || (status5xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status5xxTotDDHash, "500.13");
    }

    /**
     * Detailed diagnosis for measure group Tot_500_100_req_dd
     */
    public void Tot_500_100_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Looks up the "500.1" key of the 5xx hashtable.
        Hashtable status5xxTotDDHash=((ApacheAccessLogTest)egt).status5xxTotDDHash; 
        if ( (status5xxTotDDHash==null) || (status5xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status5xxTotDDHash, "500.1");
    }

    /**
     * Detailed diagnosis for measure group Tot_503_req_dd
     */
    public void Tot_503_req_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        // Key "503.0" in the 5xx hashtable.
        Hashtable status5xxTotDDHash=((ApacheAccessLogTest)egt).status5xxTotDDHash; 
        if ( (status5xxTotDDHash==null) || (status5xxTotDDHash.size()==0) ) {
            return;
        }
        setDDHash(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, status5xxTotDDHash, "503.0");
    }

    /*
     * Looks up the per-instance break-up of the given hash and uploads the
     * rows recorded for the given status code.
     */
    public void setDDHash(String methodName, String measureName, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, Hashtable ddHash, String statusCode) {

        // the instance key may carry a leading '+'
        String keyStr = null;
        // Only the lookup key is stripped: "+abc" is looked up as "abc", while the untouched info,
        // '+' included, is still what gets passed to the upload.
        if (info.startsWith("+")) {
            keyStr = info.substring(1, info.length());
        } else {
            keyStr = info;
        }
        // First level maps the instance key to its break-up hashtable; an unknown instance returns
        // with no lines added and no upload.
        Hashtable breakUpHash=(Hashtable) ddHash.get(keyStr);
        if ( (breakUpHash==null) || (breakUpHash.size()==0) ) {
            return;
        }
        // Second level maps status text, such as "404.0" or "Total", to the list of
        // ApacheAccessLog records for that instance.
        ArrayList totDDList= (ArrayList) breakUpHash.get(statusCode);
        if ( (totDDList==null) || (totDDList.size()==0) ) {
            return;
        }
        // Every line for the list is added before the upload below starts.
        setDDMeasures(totDDList);
        try {
            // The upload gets the nine values its callers pass, in the same order as the uploads of
            // the other methods.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }

    /**
     * Detailed diagnosis for measure group No_of_remote_hosts_dd
     */
    public void No_of_remote_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
            String msmtHost, String msmtTime, String state, EgTest egt) {
        try {
            // The cast is inside the try, so a test of the wrong type is only logged and the
            // upload below still runs.
            Set remoteHostDD=((ApacheAccessLogTest)egt).remoteHostDD; 
            if ( (remoteHostDD==null) || (remoteHostDD.size()==0) ) {
                return;
            }
            // Builds a comma-separated host list in the set's iteration order, skipping null
            // entries and trimming each name; {" a ", "b"} gives "a, b, " before the tail is cut.
            String remDD = "";
            Iterator iter = remoteHostDD.iterator();
            while (iter.hasNext()) {
                String rem = (String) iter.next();
                if (rem == null)
                    continue;
                remDD = remDD + rem.trim() + ", ";
            }
            // remDD stays empty only when every entry was null; in that case no line is added, but
            // the upload below still runs.
            if (remDD != null && remDD.trim().length() > 0) {
                // Cuts at the last comma, which drops the trailing ", ", so "a, b, " becomes "a,
                // b".
                remDD = remDD.substring(0, remDD.lastIndexOf(","));
                // Writes one 21-column line: each of the first twenty columns holds the literal
                // -5.0 and the host list goes in the last column, the same column count as the
                // rows from setDDMeasures.
                addLine("-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep +  
                        "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + 
                        "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + 
                        "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + 
                        "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + "-5.0" + fieldSep + remDD.trim() );
            }
        } catch (Exception e) {
            logToErrorFile("Error","Exception poplulating No_of_requests_dd");
        }
        try {
            // Uploads even when no line was added, for example when the set held only null
            // entries.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }

    /**
     * Appends one 21-column line for each non-null ApacheAccessLog, in list order, through
     * addLine. Column fifteen is the request time, rewritten from currFormat to reqFormat, and
     * column twenty-one is always the literal -5.0. An exception ends the loop silently, so the
     * lines already added stay in place and callers cannot tell how many rows were written.
     */
    public void setDDMeasures(ArrayList totDDList) {
        try {
            String measuresRow;
            String reqDateTime;
            int size=totDDList.size();
            for (int i = 0; i < size; i++) {
                ApacheAccessLog accessLog = (ApacheAccessLog) totDDList.get(i); 
                if (accessLog == null)
                    continue;
                reqDateTime = accessLog.getDateTimeString();
                if (reqDateTime != null) {
                    try {
                        // A timestamp that currFormat cannot parse keeps its raw text because the
                        // empty catch leaves reqDateTime unchanged; a null timestamp shows up as
                        // the text "null" in the row.
                        Date bt = currFormat.parse(reqDateTime);
                        reqDateTime = reqFormat.format(bt);
                    } catch (Exception e) {
                    }
                }
                // The column order here is the layout every row shares: remote host first, request
                // time fifteenth and URL query twentieth. A null getter result is joined as the
                // text "null".
                measuresRow = accessLog.getRemoteHost() + fieldSep + accessLog.getRemoteUser() + fieldSep + accessLog.getUrlPath() + fieldSep + accessLog.getServerName()
                + fieldSep + accessLog.getServerIP() + fieldSep + accessLog.getServerPort() + fieldSep + accessLog.getMethod() + fieldSep + accessLog.getFirstLine() + fieldSep
                + accessLog.getHTTPStatus() + fieldSep + accessLog.getBytesSent() + fieldSep + accessLog.getReceivedBytes() + fieldSep + accessLog.getTimeTaken() + fieldSep + accessLog.getUserAgent()
                + fieldSep + accessLog.getReferer() + fieldSep + reqDateTime + fieldSep + accessLog.getFileName() + fieldSep + accessLog.getProtocol() + fieldSep
                + accessLog.getTotResponseSize() + fieldSep + accessLog.getProcessID() + fieldSep + accessLog.getUrlQuery() + fieldSep + "-5.0";
                addLine(measuresRow);
            }
        } catch (Exception e) {
        }
    }
}
