/*
 * Turns the detail lists stored in HrznIdmSumryTest.ddHash into rows for the detailed-diagnosis
 * upload, with one handler each for users, groups, applications and devices. Each handler casts
 * the passed EgTest to HrznIdmSumryTest and reads its ddHash at call time, so it sees what the
 * latest computeMeasures stored, and nothing after freeTest. Each list entry is padded with "-5.0"
 * placeholder fields on one or both sides, passed to addLine, and the batch is then sent with
 * uploadResults. Each handler returns without uploading when ddHash is empty or its key is absent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznIdmSumryTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent uploadResults call made by any handler.
     */
    boolean uploadStatus = false;
    /**
     * Reassigned at the start of each handler from the egTest argument.
     */
    HrznIdmSumryTest idmObj = null;

    public HrznIdmSumryTest_DD(String entityKey)
    {
        super(entityKey);
    }

    /**
     * User rows are built as 11 "-5.0" fields, then the five user fields, then 3 "-5.0" fields,
     * for 19 "~!~"-separated fields in all.
     */
    public void Total_users_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest egTest)
    {
        try
        {
            // get the EgTest object
            idmObj = (HrznIdmSumryTest) egTest;
            Hashtable ddHash = idmObj.ddHash;

            if (idmObj.isDebugOn == true)
            {
                System.out.println(" Total_users_dd details --->" + ddHash);
            }

            if (ddHash == null || ddHash.size() == 0)
            {

                if (idmObj.isDebugOn == true)
                {
                    System.out
                            .println("[HrznIdmSumryTest_DD] details is null so return!");
                }

                // This return is inside the first try, so it skips the upload block entirely. The
                // same holds for the missing-list return below.
                return;
            }

            ArrayList aList = (ArrayList) ddHash.get("ListOfUsers");

            if (idmObj.isDebugOn == true)
            {
                System.out.println("Total_users aList --->" + aList);
            }

            if (aList == null || aList.size() == 0)
            {
                return;
            }

            String itemVal = null;
            int aSize = aList.size();

            for (int i = 0; i < aSize; i++)
            {
                itemVal = (String) aList.get(i);

                if (itemVal == null || itemVal.trim().length() == 0)
                {
                    // The first null or blank entry stops the loop, so later entries are not
                    // added.
                    break;
                }

                itemVal = itemVal.trim();

                // the other columns are padded with -5.0
                String prefixNumVals = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~";
                String suffixTxt = "~!~-5.0~!~-5.0~!~-5.0";

                String rowStr = prefixNumVals + "" + itemVal + suffixTxt;

                addLine(rowStr);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // upload dd results
        try
        {
            // Runs after a blank entry ends the rows or collection fails, so the rows added so far,
            // or an empty result, are still uploaded; targetHost is not passed on.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
            {
            }

        } catch (Exception e)
        {
            String errorMsg = "Exception while uploading";
            logToErrorFile("Error", errorMsg);
        }
    }

    /**
     * Group rows are the three group fields preceded by a run of "-5.0" placeholder fields.
     */
    public void Total_groups_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest egTest)
    {
        try
        {
            // get the EgTest object
            idmObj = (HrznIdmSumryTest) egTest;
            Hashtable ddHash = idmObj.ddHash;

            if (idmObj.isDebugOn == true)
            {
                System.out.println("Total_groups_dd details --->" + ddHash);
            }

            if (ddHash == null || ddHash.size() == 0)
            {

                if (idmObj.isDebugOn == true)
                {
                    System.out
                            .println("[HrznIdmSumryTest_DD] details is null so return!");
                }

                return;
            }

            ArrayList aList = (ArrayList) ddHash.get("ListOfGroups");

            if (idmObj.isDebugOn == true)
            {
                System.out.println("Total_groups aList --->" + aList);
            }

            if (aList == null || aList.size() == 0)
            {
                return;
            }

            String itemVal = null;
            int aSize = aList.size();

            for (int i = 0; i < aSize; i++)
            {
                itemVal = (String) aList.get(i);

                if (itemVal == null || itemVal.trim().length() == 0)
                {
                    // As in the users handler, a blank entry ends the loop rather than being
                    // skipped.
                    break;
                }

                itemVal = itemVal.trim();

                // the other columns are padded with -5.0
                String prefixNumVals = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~";

                String rowStr = prefixNumVals + "" + itemVal;

                addLine(rowStr);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // upload dd results
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
            {
            }

        } catch (Exception e)
        {
            String errorMsg = "Exception while uploading";
            logToErrorFile("Error", errorMsg);
        }
    }

    /**
     * Application rows put the 11 application fields first, followed by 8 "-5.0" fields, for 19
     * fields in all.
     */
    public void Total_applications_dd(String methodName, String measureName,
            String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state,
            EgTest egTest)

    {
        try
        {
            // get the EgTest object
            idmObj = (HrznIdmSumryTest) egTest;
            Hashtable ddHash = idmObj.ddHash;

            if (idmObj.isDebugOn == true)
            {
                System.out.println(" Total_applications_dd details --->"
                        + ddHash);
            }

            if (ddHash == null || ddHash.size() == 0)
            {

                if (idmObj.isDebugOn == true)
                {
                    System.out
                            .println("[HrznIdmSumryTest_DD] details is null so return!");
                }

                return;
            }

            ArrayList aList = (ArrayList) ddHash.get("ListOfApplications");

            if (idmObj.isDebugOn == true)
            {
                System.out.println("Total_groups_dd aList --->" + aList);
            }

            if (aList == null || aList.size() == 0)
            {
                return;
            }

            String itemVal = null;
            int aSize = aList.size();

            for (int i = 0; i < aSize; i++)
            {
                itemVal = (String) aList.get(i);

                if (itemVal == null || itemVal.trim().length() == 0)
                {
                    // Stops at the first blank entry. The rows added before it are still uploaded
                    // below.
                    break;
                }

                itemVal = itemVal.trim();

                // the other columns are padded with -5.0
                String suffixNumVals = "~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0";
                String rowStr = itemVal + suffixNumVals;

                addLine(rowStr);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // upload dd results
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
            {
            }

        } catch (Exception e)
        {
            String errorMsg = "Exception while uploading";
            logToErrorFile("Error", errorMsg);
        }
    }

    /**
     * Device rows are the ten device fields preceded by a run of "-5.0" placeholder fields.
     */
    public void Total_devices_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest egTest)
    {
        try
        {
            // get the EgTest object
            idmObj = (HrznIdmSumryTest) egTest;
            Hashtable ddHash = idmObj.ddHash;

            if (idmObj.isDebugOn == true)
            {
                System.out.println("Total_groups_dd details --->" + ddHash);
            }

            if (ddHash == null || ddHash.size() == 0)
            {

                if (idmObj.isDebugOn == true)
                {
                    System.out
                            .println("[HrznIdmSumryTest_DD] details is null so return!");
                }

                return;
            }

            ArrayList aList = (ArrayList) ddHash.get("ListOfDevices");

            if (idmObj.isDebugOn == true)
            {
                System.out.println("Total_devices_dd aList --->" + aList);
            }

            if (aList == null || aList.size() == 0)
            {
                return;
            }

            String itemVal = null;
            int aSize = aList.size();

            for (int i = 0; i < aSize; i++)
            {
                itemVal = (String) aList.get(i);

                if (itemVal == null || itemVal.trim().length() == 0)
                {
                    // Stops at the first blank entry. The rows added before it are still uploaded
                    // below.
                    break;
                }

                itemVal = itemVal.trim();

                // the other columns are padded with -5.0
                String prefixNumVals = "-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~-5.0~!~";

                String rowStr = prefixNumVals + "" + itemVal;
                addLine(rowStr);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // upload dd results
        try
        {
            // Runs even if row building threw, so any rows added before the failure are uploaded.
            // Upload errors are logged with a fixed message, without the exception.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true)
            {
            }

        } catch (Exception e)
        {
            String errorMsg = "Exception while uploading";
            logToErrorFile("Error", errorMsg);
        }
    }
}
