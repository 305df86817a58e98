/*
 * Adds detail lines for several measures of an AWSELBApplicatnTest and then uploads them, one
 * public method per measure. Every method takes the same eleven arguments and builds a key from
 * info. It reads a different Hashtable field of the test with that key and passes matching strings
 * to the inherited addLine before calling the inherited uploadResults. The tables must be filled
 * on the test before a method runs. If a table is null or lacks the key, the upload still happens
 * with no lines from that table. All methods write their upload result into the one shared
 * uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each *_dd method follows one pattern: strip the first character of info, look that up in one
 * table on the AWSELBApplicatnTest passed in, add each stored line with addLine, then call
 * uploadResults with the caller's arguments. Only Elb_state_dd stores a single String per key; the
 * others store an ArrayList of Strings.
 */
class AWSELBApplicatnTest_DD extends EgTest_DD {

    /**
     * Shared by every *_dd method and overwritten by each successful uploadResults call, so it
     * holds only the latest outcome; when uploadResults throws, the earlier value stays.
     */
    boolean uploadStatus = false;

    /**
     * Only hands the region name to EgTest_DD; this class keeps no per-region state of its own.
     */
    public AWSELBApplicatnTest_DD(String aRegionName) {
        super(aRegionName);
    }

    /**
     * Adds the lines stored in the test's healthTarget table for the key derived from info, then
     * uploads.
     */
    public void Healthy_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        // The cast sits outside the try, so passing any other EgTest type throws
        // ClassCastException to the caller and nothing is uploaded.
        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        // the lookup key drops info's first character
        String lookupKey = info.substring(1, info.length()).trim();

        // A null table is tolerated: the lookup block is skipped but the upload below still runs.
        Hashtable ht_dynamicforHlthTarget = EgInstance.healthTarget;

        if (ht_dynamicforHlthTarget != null) {
            // A missing key adds nothing; a key present with a null value is also filtered by the
            // next check.
            if (ht_dynamicforHlthTarget.containsKey(lookupKey)) {
                ArrayList alist_strings = (ArrayList) ht_dynamicforHlthTarget.get(lookupKey);

                // Stored values must be ArrayLists of Strings; the casts here and below would
                // throw outside the try for any other type.
                if ((alist_strings != null) && (alist_strings.size() > 0)) {
                    int sizeOfTheList = alist_strings.size();
                    for (int i = 0; i < sizeOfTheList; i++) {

                        String valueData = (String) alist_strings.get(i);
                        // Null entries are skipped individually, so a stored list of "a", null,
                        // "b" adds exactly two lines, in list order.
                        if (valueData != null) {

                            addLine(valueData);
                        }
                    }

                }
            }

        }

        try {

            // The upload happens after the lines are added, so whatever addLine collected is
            // already in place when uploadResults runs. targetHost is not passed on.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            // The result is only recorded in uploadStatus; no further action depends on it inside
            // this method.
            if (uploadStatus) {

            }
        } catch (Exception e) {
            // Only failures inside uploadResults reach here; they are printed and logged, and the
            // exception is not rethrown.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same flow as Healthy_host_dd, but the lines come from the unHealthTarget table.
     */
    public void Unhealth_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        // Same rule as Healthy_host_dd: the first character of info is dropped and surrounding
        // spaces trimmed. A null info throws NullPointerException here, and an empty info throws
        // StringIndexOutOfBoundsException, both before the try, so nothing is uploaded. For
        // example, an info of "#web01 " gives "web01".
        String lookupKey = info.substring(1, info.length()).trim();

        // A null unHealthTarget table means no lines are added, yet the upload below still
        // happens.
        Hashtable ht_unHlthKey = EgInstance.unHealthTarget;

        if (ht_unHlthKey != null) {
            if (ht_unHlthKey.containsKey(lookupKey)) {
                ArrayList alist_strings = (ArrayList) ht_unHlthKey.get(lookupKey);

                if ((alist_strings != null) && (alist_strings.size() > 0)) {
                    int sizeOfTheList = alist_strings.size();
                    for (int i = 0; i < sizeOfTheList; i++) {

                        String valueData = (String) alist_strings.get(i);
                        if (valueData != null) {

                            addLine(valueData);
                        }
                    }

                }
            }

        }

        try {

            // As in every sibling, targetHost and aTest are not forwarded, and info is passed in
            // full, including the first character dropped for the lookup.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same flow, reading the reqCntTarget table of the test.
     */
    public void Target_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        // A one-character info yields an empty key, so only an entry stored under "" would match.
        String lookupKey = info.substring(1, info.length()).trim();

        // reqCntTarget is expected to map keys to ArrayLists of Strings, like the other list
        // tables.
        Hashtable ht_target = EgInstance.reqCntTarget;

        if (ht_target != null) {
            if (ht_target.containsKey(lookupKey)) {
                ArrayList alist_strings = (ArrayList) ht_target.get(lookupKey);

                if ((alist_strings != null) && (alist_strings.size() > 0)) {
                    int sizeOfTheList = alist_strings.size();
                    for (int i = 0; i < sizeOfTheList; i++) {

                        String valueData = (String) alist_strings.get(i);
                        if (valueData != null) {

                            addLine(valueData);
                        }
                    }

                }
            }

        }

        try {

            // The upload runs whether or not any line was added for this key.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same flow, reading the otherTarget table.
     */
    public void Other_target_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        String lookupKey = info.substring(1, info.length()).trim();

        // otherTarget is read at call time, so later changes to the test's table are seen by the
        // next call.
        Hashtable ht_otherTarget = EgInstance.otherTarget;

        if (ht_otherTarget != null) {
            if (ht_otherTarget.containsKey(lookupKey)) {
                ArrayList alist_strings = (ArrayList) ht_otherTarget.get(lookupKey);

                if ((alist_strings != null) && (alist_strings.size() > 0)) {
                    int sizeOfTheList = alist_strings.size();
                    for (int i = 0; i < sizeOfTheList; i++) {

                        String valueData = (String) alist_strings.get(i);
                        if (valueData != null) {

                            // Lines are added in the stored list's order, which is the order
                            // addLine receives them before the upload.
                            addLine(valueData);
                        }
                    }

                }
            }

        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Differs from its siblings in one way: ht_ddState holds one String per key, so at most one
     * line is added per call.
     */
    public void Elb_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        String lookupKey = info.substring(1, info.length()).trim();

        Hashtable ht_ELBState = EgInstance.ht_ddState;

        if (ht_ELBState != null) {
            if (ht_ELBState.containsKey(lookupKey)) {
                // A value that is not a String throws ClassCastException here, outside the try, so
                // no upload follows.
                String string_valueData = (String) ht_ELBState.get(lookupKey);

                // A null value adds nothing, but the upload below still runs.
                if ((string_valueData != null)) {

                    addLine(string_valueData);
                }

            }

        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same list-based flow, reading the ht_lmdaUser table of the test.
     */
    public void Lambda_user_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        String lookupKey = info.substring(1, info.length()).trim();

        // When ht_lmdaUser is null, the method reduces to the upload call alone.
        Hashtable ht_LmdaUsrErr = EgInstance.ht_lmdaUser;

        if (ht_LmdaUsrErr != null) {
            if (ht_LmdaUsrErr.containsKey(lookupKey)) {
                ArrayList alist_strings = (ArrayList) ht_LmdaUsrErr.get(lookupKey);

                if ((alist_strings != null) && (alist_strings.size() > 0)) {
                    int sizeOfTheList = alist_strings.size();
                    for (int i = 0; i < sizeOfTheList; i++) {

                        String valueData = (String) alist_strings.get(i);
                        if (valueData != null) {

                            addLine(valueData);
                        }
                    }

                }
            }

        }

        try {

            // Only exceptions from uploadResults are caught; earlier failures in key building or
            // casting propagate to the caller.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same list-based flow, reading the ht_lmdaInternal table of the test.
     */
    public void Lambda_internal_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        String lookupKey = info.substring(1, info.length()).trim();

        // Keys in ht_lmdaInternal must match the trimmed remainder of info exactly, since
        // Hashtable lookup is case-sensitive.
        Hashtable ht_LmdaInterErr = EgInstance.ht_lmdaInternal;

        if (ht_LmdaInterErr != null) {
            if (ht_LmdaInterErr.containsKey(lookupKey)) {
                ArrayList alist_strings = (ArrayList) ht_LmdaInterErr.get(lookupKey);

                if ((alist_strings != null) && (alist_strings.size() > 0)) {
                    int sizeOfTheList = alist_strings.size();
                    for (int i = 0; i < sizeOfTheList; i++) {

                        String valueData = (String) alist_strings.get(i);
                        if (valueData != null) {

                            addLine(valueData);
                        }
                    }

                }
            }

        }

        try {

            // uploadStatus is overwritten here even if a different *_dd method set it moments
            // earlier.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same list-based flow, reading the ht_totTargets table of the test.
     */
    public void Total_target_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest aTest) {

        AWSELBApplicatnTest EgInstance = (AWSELBApplicatnTest) aTest;

        String lookupKey = info.substring(1, info.length()).trim();

        // Like the other tables, ht_totTargets may be null, in which case no lines are added.
        Hashtable ht_totTgtRegd = EgInstance.ht_totTargets;

        if (ht_totTgtRegd != null) {
            if (ht_totTgtRegd.containsKey(lookupKey)) {
                ArrayList alist_strings = (ArrayList) ht_totTgtRegd.get(lookupKey);

                if ((alist_strings != null) && (alist_strings.size() > 0)) {
                    int sizeOfTheList = alist_strings.size();
                    for (int i = 0; i < sizeOfTheList; i++) {

                        String valueData = (String) alist_strings.get(i);
                        if (valueData != null) {

                            addLine(valueData);
                        }
                    }

                }
            }

        }

        try {

            // The last *_dd call made decides the final value of uploadStatus for this object.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The log message is the same in every method, so the entry does not say which measure
            // failed; the printed stack trace does.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
