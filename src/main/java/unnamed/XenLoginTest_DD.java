/*
 * Builds drill-down rows for the Xen login measures from the parallel lists that a XenLoginTest
 * holds. It writes one row per session, joined with fieldSep and passed to addLine, and then calls
 * uploadResults once per measure. Sessions_logging_out_dd also adds idle time taken from
 * VmgSessionActTest's static hashes and removes each entry it uses, so a session's idle total is
 * reported once. New_logins_dd writes fixed values in the duration and idle columns. Both methods
 * split packed entries with myTokenizer on "~#~", which keeps empty fields.
 */
package unnamed;

import java.util.ArrayList;

public class XenLoginTest_DD extends EgTest_DD{

    /**
     * Holds the value returned by the most recent uploadResults call from either method; an
     * exception during upload leaves the earlier value in place.
     */
    boolean uploadStatus = false;

    public XenLoginTest_DD(String tmpDir)
    {
        super(tmpDir);
    }

    public void Sessions_logging_out_dd(String methodName,String measureName,
                                               String targetHost,String reportingName,
                                               String portNo,String siteName,
                                               String methodId,String msmtHost,
                                               String msmtTime,String state,
                                               EgTest testObj)
    {
        XenLoginTest eTObj = (XenLoginTest)testObj;
        ArrayList user = null;
        // The three lists are read by the same index, so nothing is written or uploaded unless all
        // three are present, non-empty and of equal length.
        if( ( eTObj.user == null || eTObj.user.size() == 0 ) ||
            ( eTObj.timeduration == null || eTObj.timeduration.size() == 0 ) ||
            (eTObj.starttime == null || eTObj.starttime.size() == 0 ) )
            return;
        if (eTObj.timeduration.size() != eTObj.user.size() ||
            eTObj.user.size() != eTObj.starttime.size())
        {
           return;
        }
        user = eTObj.user;
        int recCount = user.size();
        for (int i =0; i < recCount; i++)
        {
            String logOnUser = (String)user.get(i);
            Double dTotalDuration = (Double)eTObj.timeduration.get(i);
            String strTime = (String)eTObj.starttime.get(i);
            if (dTotalDuration != null)
            {
                double tDuration = dTotalDuration.doubleValue();
                // Each user entry packs the user name and the remote host as "user~#~host"; an
                // entry with fewer than two fields is skipped.
                ArrayList tmp = myTokenizer (logOnUser,"~#~");
                if (tmp.size() < 2)
                    continue; //This should not happen
                String actualUser = (String)tmp.get(0);
                actualUser = actualUser.trim();
                String  remHost = ((String)tmp.get(1)).trim();
                double dIdleTime = 0.0;
                double dIdlePct  = 0.0;
                String prevHost  = reportingName;
                // Idle totals are keyed by reporting host and user, e.g. "hostA:alice".
                String strHashKey = prevHost + ":" + actualUser;
                Double dIdleVal = (Double)VmgSessionActTest.totalIdleHash.get(strHashKey);
                if (dIdleVal != null)
                {
                    // The stored idle value is divided by 60 and capped at the session duration,
                    // so the percentage never exceeds 100. For example, 1800 gives 30, which
                    // against a duration of 20 is cut to 20 and yields 100%, while 600 against 40
                    // yields 10 and 25%.
                    dIdleTime = dIdleVal.doubleValue()/60;
                    if (dIdleTime > tDuration)
                        dIdleTime = tDuration;
                    dIdlePct = (dIdleTime/tDuration)*100;
                    if (dIdlePct >= 100.0)
                        dIdlePct = 100.0;
                    // Removing the key from both hashes means a later call for the same host and
                    // user starts again from zero idle time.
                    VmgSessionActTest.totalIdleHash.remove(strHashKey);
                    VmgSessionActTest.totalIdleTimeHash.remove(strHashKey);
                }
               java.lang.String strDuration = round(tDuration, 4);
               java.lang.String validUser = EgTest.getValidValue(actualUser,128);
               java.lang.String validHost = EgTest.getValidValue(remHost,128);
               // Row columns are user index, host, start time, duration rounded to 4 places, idle
               // time and idle percentage; a user with no idle entry gets 0.0 in both idle
               // columns.
               addLine(EgTest.getValidIndex(validUser)+fieldSep+validHost+fieldSep+strTime+fieldSep+strDuration+fieldSep+dIdleTime+fieldSep+dIdlePct);
            }
        }

        try
        {
            // The upload runs even when no row was added, and a failure is only logged.
            uploadStatus = uploadResults(methodName,measureName,reportingName,
                                     portNo,siteName,methodId,
                                     msmtHost,msmtTime,state);
        }
        catch(Exception ex)
        {
            logToErrorFile("Error","Exception while uploading");
        }
    }

    public void New_logins_dd(String methodName,String measureName,
                                     String targetHost,String reportingName,
                                     String portNo,String siteName,
                                     String methodId,String msmtHost,
                                     String msmtTime,String state,
                                     EgTest testObj)
    {
        XenLoginTest eTObj = (XenLoginTest)testObj;
        ArrayList newSession = eTObj.dd_NewLogins;

        if( newSession == null ||  newSession.size() == 0 )
            return;

        int recCount = newSession.size();
        for (int i =0; i < recCount; i++)
        {
            String strNewSess = (String)newSession.get(i);
            if (strNewSess == null || strNewSess.length() == 0 )
                continue;
            // Each new-login entry is "user~#~host~#~time"; an entry with fewer than three fields
            // is skipped.
            ArrayList tmp = myTokenizer (strNewSess.trim(),"~#~");
            if (tmp.size() < 3)
                continue; //Should not come here
            String uName = (String)tmp.get(0);
            if (uName != null && uName.trim().length() > 0)
                uName = uName.trim();
            String rHost = (String)tmp.get(1);
            if (rHost != null && rHost.trim().length() > 0)
                rHost = rHost.trim();
            String actTime = (String)tmp.get(2);
            java.lang.String validUser = EgTest.getValidValue(uName,128);
            java.lang.String validHost = EgTest.getValidValue(rHost,128);
            // A new login has no duration or idle figures yet, so those three columns get the
            // constants -5, -1 and -1.
            addLine(EgTest.getValidIndex(validUser)+fieldSep+validHost+fieldSep+actTime+fieldSep+"-5"+fieldSep+"-1"+fieldSep+"-1");
        }
        try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,
                                     portNo,siteName,methodId,
                                     msmtHost,msmtTime,state);
        }
        catch(Exception ex)
        {
            logToErrorFile("Error","[XenLoginTest_DD] Exception while uploading New_logins_dd");
        }
    }

    /*
        This method is needed because the available methods do not retain the
        fields with null values, which is quite possible in the output. So
        a method is written which can do the tokenizing by retaining the null
        fields also.
        This returns a list containing all the fields as obtained after tokenizing.
    */
    private ArrayList myTokenizer (String inpString,String strDelim)
    {
        // Null or empty input gives an empty list, and input without the delimiter gives a list
        // with one trimmed element.
        if( inpString == null || inpString.length() == 0 )
            return new ArrayList();

        ArrayList retValue = new ArrayList();
        int idx = -1;
        if((idx = inpString.indexOf(strDelim)) < 0)
        {
            retValue.add(inpString.trim());
            return retValue;
        }
        String tmpStr;
        int start = 0;
        idx = inpString.indexOf(strDelim);
        // Each delimiter ends one field, so adjacent delimiters yield an empty string: "a~#~~#~b"
        // gives ["a", "", "b"], and a trailing "~#~" adds a final empty field.
        while (idx >= 0)
        {
            tmpStr = inpString.substring(start,idx);
            tmpStr = tmpStr.trim();
            retValue.add(tmpStr);
            start = idx + strDelim.length();
            idx = inpString.indexOf(strDelim,start);
        }
        tmpStr = inpString.substring(start);
        tmpStr = tmpStr.trim();
        retValue.add(tmpStr);
        return retValue;
    }
}
