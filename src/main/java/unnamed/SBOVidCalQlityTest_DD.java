/*
 * Uploads detailed diagnosis rows for SBOVidCalQlityTest. Each public *_dd method casts the given
 * test to SBOVidCalQlityTest, takes one of its six detail lists, and returns early when that list
 * is null or empty. Otherwise it hands the list to upload, which adds each non-empty string as a
 * line and then calls uploadResults with the passed identifiers. The lists are the ones filled by
 * the test's last computeMeasures call, so these methods have rows to send only after that call
 * has run.
 */
package unnamed;

import java.util.ArrayList;

public class SBOVidCalQlityTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent uploadResults call and is shared by all six methods.
     */
    boolean uploadStatus = false;

    public SBOVidCalQlityTest_DD(String testName) {
        super(testName);
    }

    /**
     * Sends poorcalddlist, built from #poorcalsdd~ lines. A test that is not an SBOVidCalQlityTest
     * causes a ClassCastException, which this method does not catch.
     */
    public void poorCalsCnt_dd(
                               String entity,
                               String subgroup,
                               String reporting,
                               String measurementPath,
                               String ddColumnName,
                               String ddRowName,
                               String ddNum,
                               String timeStamp,
                               String rowNum,
                               String startSection, EgTest test) {
        ArrayList result = ((SBOVidCalQlityTest) test).poorcalddlist;
        if (result == null || result.size() == 0) {
            return;
        } else {
            upload(result, entity, subgroup, reporting, measurementPath, ddColumnName, ddRowName, ddNum, timeStamp, rowNum);
        }
    }

    /**
     * Sends faildcalddlist, built from #faildcaldd~ lines.
     */
    public void failedCalsCnt_dd(
                                 String entity,
                                 String subgroup,
                                 String reporting,
                                 String measurementPath,
                                 String ddColumnName,
                                 String ddRowName,
                                 String ddNum,
                                 String timeStamp,
                                 String rowNum,
                                 String startSection, EgTest test) {
        ArrayList result = ((SBOVidCalQlityTest) test).faildcalddlist;
        if (result == null || result.size() == 0) {
            return;
        } else {
            upload(result, entity, subgroup, reporting, measurementPath, ddColumnName, ddRowName, ddNum, timeStamp, rowNum);
        }
    }

    /**
     * Sends longcalddlist, built from #longcalsdd~ lines.
     */
    public void longCalsCnt_dd(
                               String entity,
                               String subgroup,
                               String reporting,
                               String measurementPath,
                               String ddColumnName,
                               String ddRowName,
                               String ddNum,
                               String timeStamp,
                               String rowNum,
                               String startSection, EgTest test) {
        ArrayList result = ((SBOVidCalQlityTest) test).longcalddlist;
        if (result == null || result.size() == 0) {
            return;
        } else {
            upload(result, entity, subgroup, reporting, measurementPath, ddColumnName, ddRowName, ddNum, timeStamp, rowNum);
        }
    }

    /**
     * Sends orgnizedCnferenddlist, built from ##conferencedd lines.
     */
    public void CnfOrgUsrCnt_dd(
                                String entity,
                                String subgroup,
                                String reporting,
                                String measurementPath,
                                String ddColumnName,
                                String ddRowName,
                                String ddNum,
                                String timeStamp,
                                String rowNum,
                                String startSection, EgTest test) {
        ArrayList result = ((SBOVidCalQlityTest) test).orgnizedCnferenddlist;
        if (result == null || result.size() == 0) {
            return;
        } else {
            upload(result, entity, subgroup, reporting, measurementPath, ddColumnName, ddRowName, ddNum, timeStamp, rowNum);
        }
    }

    /**
     * Sends currentcalsddlist, built from ##currentcals lines.
     */
    public void Currentcals_dd(
                               String entity,
                               String subgroup,
                               String reporting,
                               String measurementPath,
                               String ddColumnName,
                               String ddRowName,
                               String ddNum,
                               String timeStamp,
                               String rowNum,
                               String startSection, EgTest test) {
        ArrayList result = ((SBOVidCalQlityTest) test).currentcalsddlist;
        if (result == null || result.size() == 0) {
            return;
        } else {
            upload(result, entity, subgroup, reporting, measurementPath, ddColumnName, ddRowName, ddNum, timeStamp, rowNum);
        }
    }

    /**
     * Sends Bandwithusageddlist, built from #bandwidhtuseddd~ lines; it has the same early return
     * as the other methods, written without an else.
     */
    public void BandWdUsage_dd(
                               String entity,
                               String subgroup,
                               String reporting,
                               String measurementPath,
                               String ddColumnName,
                               String ddRowName,
                               String ddNum,
                               String timeStamp,
                               String rowNum,
                               String startSection, EgTest test) {
        ArrayList result = ((SBOVidCalQlityTest) test).Bandwithusageddlist;
        if (result == null || result.size() == 0) {
            return;
        }

        upload(result, entity, subgroup, reporting, measurementPath, ddColumnName, ddRowName, ddNum, timeStamp, rowNum);
    }

    /**
     * Adds lines in list order, skipping null or empty strings, then uploads them in one call;
     * each entry must be a String, or the cast throws. uploadResults still runs when every entry
     * was skipped, and its exceptions are logged, not rethrown.
     */
    private void upload(ArrayList resultDetails, String entity,
                        String subgroup,
                        String reporting,
                        String measurementPath,
                        String ddColumnName,
                        String ddRowName,
                        String ddNum,
                        String timeStamp, String rowNum) {
        for (int i = 0; resultDetails.size() > i; i++) {
            String result = (String) resultDetails.get(i);
            if (result == null || result.length() <= 0) {
                continue;
            }
            addLine(result);
        }
        try {
            uploadStatus = uploadResults(entity, subgroup, reporting, measurementPath, ddColumnName, ddRowName, ddNum, timeStamp, rowNum);
            if (uploadStatus == true) {
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
