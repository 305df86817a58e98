/*
 * Turns the per-session data held by a ProxHypLoginTest into result lines and uploads them.
 * Sessions_logging_out_dd reads the three parallel lists user, timeduration and starttime by
 * index. It splits each user entry into a name and a domain with myTokenizer and adds one line per
 * usable entry through addLine. It then makes one uploadResults call with the caller's metadata.
 */
package unnamed;

import java.util.ArrayList;

public class ProxHypLoginTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public ProxHypLoginTest_DD(String aluser) {
        super(aluser);
    }

    /**
     * This method will split the given string based on seperator and return all the splitted strings as list
     *
     * @param str       : Given input string which needs to be splitted
     * @param seperator : sub string which needs to be consider as seperator
     * @return listobj : list of all splitted strings
     */
    private ArrayList myTokenizer(String str, String seperator) {
        // Null or empty input yields an empty list, and input without the separator yields a
        // one-element list. For example, "alice ~#~ corp" gives ["alice", "corp"], and a trailing
        // separator adds an empty last element.
        if (str == null || str.length() == 0)
            return new ArrayList();
        ArrayList listobj = new ArrayList();
        int stloc = 0, endloc = 0;
        endloc = str.indexOf(seperator);
        String tempstr = null;
        while (endloc >= 0) {
            tempstr = str.substring(stloc, endloc).trim();
            listobj.add(tempstr);
            stloc = endloc + seperator.length();
            endloc = str.indexOf(seperator, stloc);
        }
        tempstr = str.substring(stloc).trim();
        listobj.add(tempstr);
        return listobj;
    }

    public void Sessions_logging_out_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest) {
        ProxHypLoginTest ProxHypLoginTest = (ProxHypLoginTest) egtest;
        // Proceeds only when all three lists are present, non-empty and of equal length, since
        // entry i of each list is read together as one session; otherwise nothing is written or
        // uploaded.
        if (!(ProxHypLoginTest.user == null || ProxHypLoginTest.user.size() == 0
                || ProxHypLoginTest.timeduration == null || ProxHypLoginTest.timeduration.size() == 0
                || ProxHypLoginTest.starttime == null || ProxHypLoginTest.starttime.size() == 0
                || ProxHypLoginTest.timeduration.size() != ProxHypLoginTest.user.size() || ProxHypLoginTest.user.size() != ProxHypLoginTest.starttime.size())) {
            ArrayList users = ProxHypLoginTest.user;
            int noUser = users.size();
            for (int i = 0; i < noUser; i++) {
                String userDomainVal = (String) users.get(i);
                Double consumeTime = (Double) ProxHypLoginTest.timeduration.get(i);
                String loggedInTime = (String) ProxHypLoginTest.starttime.get(i);
                // An entry with a null duration, or whose user value has no "~#~" separated second
                // part, is dropped without a line.
                if (consumeTime != null) {
                    ArrayList userDomainList = myTokenizer(userDomainVal, "~#~");
                    if (userDomainList.size() >= 2) {
                        String userName = ((String) userDomainList.get(0)).trim();
                        String domain = ((String) userDomainList.get(1)).trim();
                        String value = round(consumeTime, 4);
                        userName = EgTest.getValidValue(userName, 128);
                        domain = EgTest.getValidValue(domain, 128);
                        // Line layout: valid index of the user name, domain, logged-in time and
                        // the rounded duration, joined by fieldSep.
                        value = EgTest.getValidIndex(userName) + fieldSep + domain + fieldSep + loggedInTime + fieldSep + value;
                        System.out.println("ProxHypLoginTest dd  :" + value);
                        addLine(value);
                    }
                }
            }

            // The upload runs once, after every line has been added; an exception is logged and
            // not rethrown.
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName,
                        portNo, siteName, info, msmtHost,
                        msmtTime, state);
                if (uploadStatus)
                    return;
                else
                    return;
            } catch (Exception ex) {
                logToErrorFile("Error", "Exception while uploading");
            }
        }
    }
}
