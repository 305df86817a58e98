/*
 * Turns one detail entry held by an AzrADGroupTest into text lines and uploads them through the
 * inherited addLine and uploadResults. Each of the four public result methods casts the passed
 * test object and reads one of its Hashtables. It drops a leading '+' from info to form the key,
 * then adds the trimmed value as a line, or each non-blank entry when the value is a list. An
 * empty table or a missing or empty value returns before any upload. An exception while building
 * lines is printed, and the upload still runs. myTokenizer is a separate helper that splits a
 * string on a delimiter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrADGroupTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call; each result method overwrites it.
     */
    boolean uploadStatus = false;

    /**
     * Set from objTest at the start of every result method, so it always refers to the test object
     * from the latest call.
     */
    AzrADGroupTest azureObj = null;

    public AzrADGroupTest_DD(String testCaseName) {
        super(testCaseName);
    }

    /**
     * Uploads one line for the group whose key is info. Example: info "+g1" with groupDDHash {"g1"
     * -> " Active "} adds the line "Active" and uploads it.
     */
    public void Group_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest) {
        try {
            this.azureObj = (AzrADGroupTest) objTest;
            Hashtable groupDDHash = azureObj.groupDDHash;
            // Returning here also skips the upload below, so no result is sent when the table is
            // missing or empty.
            if (groupDDHash == null || groupDDHash.size() == 0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrADGroupTest_DD] details is null so return!");
                }
                return;
            }
            // lookup key is the value without a leading '+'
            String key = info;
            // A leading '+' on info is dropped so "+x" and "x" map to the same stored key.
            if (key.startsWith("+")) {
                key = key.substring(1);
            }
            // Any cast failure or a null info lands in the catch below, which prints the
            // trace and still lets the upload run.
            String group_status = (String) groupDDHash.get(key);
            // A missing or blank status ends the method without uploading, just like an empty
            // table.
            if (group_status == null || group_status.trim().length() == 0) {
                return;
            }
            addLine(group_status.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This step only runs when the first block finished normally or threw. The early returns
        // above leave the method before reaching it.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Adds one line for each non-blank member of the list stored under info in memberDDHash, then
     * uploads.
     */
    public void Group_size_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest) {
        try {
            this.azureObj = (AzrADGroupTest) objTest;
            Hashtable memberDDHash = azureObj.memberDDHash;
            if (azureObj.isDebugOn) {
                System.out.println("[AzrADGroupTest_DD] userDDHash--->" + memberDDHash);
            }
            if (memberDDHash == null || memberDDHash.size() == 0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrADGroupTest_DD] details is null so return!");
                }
                return;
            }
            String key = info;
            if (key.startsWith("+")) {
                key = key.substring(1);
            }
            // The stored value must be an ArrayList of Strings. Any other type throws a
            // ClassCastException, which the catch prints, and then the upload goes ahead with
            // whatever lines were already added.
            ArrayList groupMemberList = (ArrayList) memberDDHash.get(key);
            if (groupMemberList == null || groupMemberList.size() == 0) {
                return;
            }
            int groupListSize = groupMemberList.size();
            // Lines keep the list order. Null or blank entries are skipped, so a list of ["a", "
            // ", null] gives the single line "a".
            for (int ix = 0; ix < groupListSize; ix++) {
                String member = (String) groupMemberList.get(ix);
                if (member != null && member.trim().length() != 0) {
                    addLine(member.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Works the same as Group_size_dd but reads memberOfDDHash, so each line is one entry from the
     * list stored under info.
     */
    public void Group_member_of_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest) {
        try {
            this.azureObj = (AzrADGroupTest) objTest;
            Hashtable memberOfDDHash = azureObj.memberOfDDHash;
            if (azureObj.isDebugOn) {
                System.out.println("[AzrADGroupTest_DD] memberOfDDHash--->" + memberOfDDHash);
            }
            if (memberOfDDHash == null || memberOfDDHash.size() == 0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrADGroupTest_DD] details is null so return!");
                }
                return;
            }
            String key = info;
            if (key.startsWith("+")) {
                key = key.substring(1);
            }
            ArrayList memberOfList = (ArrayList) memberOfDDHash.get(key);
            if (memberOfList == null || memberOfList.size() == 0) {
                return;
            }
            int memberOfListSize = memberOfList.size();
            for (int ix = 0; ix < memberOfListSize; ix++) {
                String memberOf = (String) memberOfList.get(ix);
                if (memberOf != null && memberOf.trim().length() != 0) {
                    addLine(memberOf.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Works the same as Group_size_dd but reads ownerDDHash, adding one line for each non-blank
     * owner stored under info.
     */
    public void Is_owner_assigned_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest objTest) {
        try {
            this.azureObj = (AzrADGroupTest) objTest;
            Hashtable ownerDDHash = azureObj.ownerDDHash;
            if (azureObj.isDebugOn) {
                System.out.println("[AzrADGroupTest_DD] licenseDDHash--->" + ownerDDHash);
            }
            if (ownerDDHash == null || ownerDDHash.size() == 0) {
                if (azureObj.isDebugOn) {
                    System.out.println("[AzrADGroupTest_DD] details is null so return!");
                }
                return;
            }
            String key = info;
            if (key.startsWith("+")) {
                key = key.substring(1);
            }
            ArrayList ownerList = (ArrayList) ownerDDHash.get(key);
            if (ownerList == null || ownerList.size() == 0) {
                return;
            }
            int ownerListSize = ownerList.size();
            for (int ix = 0; ix < ownerListSize; ix++) {
                String owner = (String) ownerList.get(ix);
                if (owner != null && owner.trim().length() != 0) {
                    addLine(owner.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {

            } else {

            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Splits strChk on each occurrence of delim and trims every piece. Empty pieces are kept.
     * Example: "a, b,,c" with "," gives ["a", "b", "", "c"], and "a," gives ["a", ""].
     */
    public ArrayList myTokenizer(String strChk, String delim) {

        // Null or empty input returns an empty list rather than a list holding one empty element.
        if (strChk == null || strChk.length() == 0) {
            return new ArrayList();
        }
        ArrayList result = new ArrayList();

        int startIndex = 0;
        int nextIndex = 0;
        String strTmp = null;
        try {
            nextIndex = strChk.indexOf(delim);
            int delimLength = delim.length();
            while (nextIndex >= 0) {
                {
                    strTmp = strChk.substring(startIndex, nextIndex);
                    result.add(strTmp.trim());
                }
                // Moving past the whole delimiter lets a delimiter of several characters work.
                // With "x::y" and "::", the next piece starts at index 3.
                startIndex = nextIndex + delimLength;
                nextIndex = strChk.indexOf(delim, startIndex);
            }
            {
                // The text after the last delimiter, or the whole string if there is no delimiter,
                // always becomes the final element.
                strTmp = strChk.substring(startIndex);
                result.add(strTmp.trim()); // add the last element in the string
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
