/*
 * Collects license figures for one entity from a cloud licensing service through CtxCloudHelper
 * and reports them as a single measure record of 21 values. The constructor reads a customer id, a
 * secure client file path and two show flags from test parameters, and builds the helper only when
 * both the id and the path are set. Each computeMeasures run resets the two public DD lists, gets
 * and checks an access token, then pulls usage, active-use and, if enabled, user and device
 * releasable-license lists. CtxCdLicenseTest_DD reads the DD lists afterwards, and freeTest
 * empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The test class used to capture Citrix License usage and create measures
 * along with Citrix license DD information about user and device releasable licenses
 */

public class CtxCdLicenseTest extends GenericTest {

    /**
     * Rows of user releasable licenses, a shallow copy of the helper's list, rebuilt by each
     * computeMeasures run; CtxCdLicenseTest_DD reads each row as three strings followed by start
     * and end times as Long values.
     */
    public ArrayList userDDList = new ArrayList();

    // This contains the DD information about device releasable licenses
    public ArrayList deviceDDList = new ArrayList();

    /**
     * Stays empty unless the Customer_Id parameter holds something other than null, Null or None;
     * while it is empty, no helper is built and every run returns before adding a measure.
     */
    private String customerId = "";

    private String secureClientFilePath = "";
    
    /**
     * Both show flags default to false, so releasable-license lists are fetched only when the
     * matching parameter is true or yes, in any case.
     */
    private boolean showUserLicense = false;
    
    private boolean showDeviceLicense = false ;

    /**
     * Built only when both customerId and secureClientFilePath are non-empty; computeMeasures
     * returns early while it is null.
     */
    private CtxCloudHelper ctxCloudHelperObj = null;

    public CtxCdLicenseTest(String config[]) {
        super(config);

        // always set the measure count
        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        String cusId = getValueForParam("Customer_Id");
        // The text Null or None, in any case and after trimming, is treated the same as a missing
        // parameter, so the field keeps its empty default.
        if ((cusId != null) && (!cusId.trim().equalsIgnoreCase("Null")) && (!cusId.trim().equalsIgnoreCase("None"))) {
            customerId = cusId.trim();
        }

        String secFilePath = getValueForParam("Secure_Client_File_Path");
        if ((secFilePath != null) && (!secFilePath.trim().equalsIgnoreCase("Null")) && (!secFilePath.trim().equalsIgnoreCase("None"))) {
            secureClientFilePath = secFilePath.trim();
        }
        
        String userReleasableLicense = getValueForParam("Show_user_releasable_license");
        if ((userReleasableLicense != null) && (!userReleasableLicense.trim().equalsIgnoreCase("Null")) && (!userReleasableLicense.trim().equalsIgnoreCase("None"))) {
            // Only true or yes turns the flag on; any other value, such as 1 or on, sets it to
            // false, while a missing, Null or None value leaves the default false.
            if (userReleasableLicense.trim().equalsIgnoreCase("true") || userReleasableLicense.trim().equalsIgnoreCase("yes")) {
                showUserLicense = true;
            } else {
                showUserLicense = false;
            }
        }

        String deviceReleasableLicense = getValueForParam("Show_device_releasable_license");
        if ((deviceReleasableLicense != null) && (!deviceReleasableLicense.trim().equalsIgnoreCase("Null")) && (!deviceReleasableLicense.trim().equalsIgnoreCase("None"))) {
            if (deviceReleasableLicense.trim().equalsIgnoreCase("true") || deviceReleasableLicense.trim().equalsIgnoreCase("yes")) {
                showDeviceLicense = true;
            } else {
                showDeviceLicense = false;
            }
        }

        // The helper needs both values; if either is missing it stays null and every later
        // computeMeasures run logs and returns without a measure.
        if ((customerId.length() > 0) && (secureClientFilePath.length() > 0)) {
            ctxCloudHelperObj = new CtxCloudHelper(customerId,secureClientFilePath);

        }
    }

    @Override
    public void freeTest() {
        // With fresh empty lists, a later DD call finds nothing and returns before uploading.
        userDDList = new ArrayList();
        deviceDDList = new ArrayList();
    }

    @Override
    public void computeMeasures(Hashtable htGroupByValues) {

        try {
            // clear the old values first
            userDDList = new ArrayList();
            deviceDDList = new ArrayList();

            if (ctxCloudHelperObj == null) {
                System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!");
                return;
            }
            // The token is fetched on every run and passed to each helper call below; a null or
            // blank token ends the run before any measure is added.
            String accessToken = ctxCloudHelperObj.getAccessToken();
            if(accessToken == null || accessToken.trim().length() == 0){
                System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
                return ;
            }
            
            // The authentication check comes before any data request; a failed check ends the run
            // with no measure.
            boolean isAuthenticated = ctxCloudHelperObj.isAuthenticate(accessToken);
            if(isAuthenticated == false) {
                System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!");
                return ;
            }
            
            //get License usages from the citrix cloud data
            ArrayList licenseUsagesList = ctxCloudHelperObj.getCloudLicenseUsages(accessToken);
            // A null list becomes empty, so the size check below fails and all usage values stay
            // 0, while a record is still added.
            if (licenseUsagesList == null) {
                licenseUsagesList = new ArrayList();
            }
            //get Active use list from citrix cloud data
            ArrayList activeUseList = ctxCloudHelperObj.getCloudLicenseActiveUse(accessToken);
            if (activeUseList == null) {
                activeUseList = new ArrayList();
            }
            
            ArrayList usersReleasableLicensesList = null;
            //check whether to collect user assigned license usages
            if(showUserLicense){
                usersReleasableLicensesList = ctxCloudHelperObj.getReleasableLicenses(accessToken, "user");
                if (usersReleasableLicensesList == null) {
                    usersReleasableLicensesList = new ArrayList();
                }
                // The DD list gets a shallow clone, so the row lists themselves are the same
                // objects the helper returned.
                userDDList = (ArrayList)usersReleasableLicensesList.clone();
            }
            
            ArrayList devicesReleasableLicensesList = null;
            //check whether to collect Device assigned license usages
            if(showDeviceLicense){
                devicesReleasableLicensesList = ctxCloudHelperObj.getReleasableLicenses(accessToken, "device");
                if (devicesReleasableLicensesList == null) {
                    devicesReleasableLicensesList = new ArrayList();
                }
                deviceDDList = (ArrayList)devicesReleasableLicensesList.clone();
            }

            // All values start at 0, so any list too short to be processed is reported as zeros.
            double totalLicenseCount = 0, inUseLicWithToken = 0, notUseLicWithToken = 0, notUseLicOfTypeWithToken = 0, inUseLicWithoutToken = 0, inUseLicForType = 0;
            double licUsed = 0, licUsed_per = 0, licUnused = 0, licUnused_per = 0;
            double Licensing_server_started = 0, Licensing_server_started_per = 0, activeUse2 = 0, activeUse2_per = 0, activeUse3 = 0, activeUse3_per = 0, activeUse4 = 0, activeUse4_per = 0;

            //Process usages values from data
            if (licenseUsagesList != null && licenseUsagesList.size() >= 10) {

                //Available License Under Token (parsed but not reported)
                getDoubleValue(licenseUsagesList.get(0));
                //Total License
                totalLicenseCount = getDoubleValue(licenseUsagesList.get(1));
                //Total Active Token (parsed but not reported)
                getDoubleValue(licenseUsagesList.get(2));
                //in use License Under Token
                inUseLicWithToken = getDoubleValue(licenseUsagesList.get(3));
                //not use License Under Token
                notUseLicWithToken = getDoubleValue(licenseUsagesList.get(4));
                //Not used License Under Token Of Type
                notUseLicOfTypeWithToken = getDoubleValue(licenseUsagesList.get(5));
                //In use license Under No Token
                inUseLicWithoutToken = getDoubleValue(licenseUsagesList.get(6));
                //In use license Of Type
                inUseLicForType = getDoubleValue(licenseUsagesList.get(7));
                //Not Used license Of Type (parsed but not reported)
                getDoubleValue(licenseUsagesList.get(8));

                //Lic Used = Minimum(In Use Licenses Under Token, Not Used Licenses Under Token Of Type)
                licUsed = inUseLicWithToken;
                // Takes the smaller of the two counts: with 40 in use under token and 30 not used
                // of type, licUsed is 30.
                if (notUseLicOfTypeWithToken < licUsed) {
                    licUsed = notUseLicOfTypeWithToken;
                }

                //Lic Used (%) = (Lic Used / Total License)*100
                if(licUsed > 0 && totalLicenseCount > 0)
                {
                    // Continuing the example with 120 total licenses, 30 / 120 * 100 gives 25;
                    // when licUsed or the total is 0, the percentage stays 0.
                    licUsed_per = (licUsed / totalLicenseCount)*100;
                }

                //LicUnused Count Value
                licUnused = totalLicenseCount - licUsed;
                // Clamped at 0 for when licUsed exceeds the total; in the example, 120 - 30 leaves
                // 90.
                if (licUnused < 0) {
                    licUnused = 0;
                }

                //LicUnused (%) Value
                if (licUsed_per < 100) {
                    // In the example, 100 - 25 gives 75; at or above 100 percent used, the unused
                    // percentage stays 0, while a zero total leaves used at 0 and so unused at
                    // 100.
                    licUnused_per = 100 - licUsed_per;
                }
            }

            //process active use list: count and fraction pairs
            if (activeUseList != null && activeUseList.size() >= 8) {
                //Licensing Server Started Count Value
                Licensing_server_started = getDoubleValue(activeUseList.get(0));

                //Licensing Server Started (%) Value
                Licensing_server_started_per = getDoubleValue(activeUseList.get(1));
                // Odd list positions hold fractions that getPercentValue scales: 0.35 becomes 35,
                // and anything that scales above 100 is capped at 100.
                Licensing_server_started_per = getPercentValue(Licensing_server_started_per);

                activeUse2 = getDoubleValue(activeUseList.get(2));
                activeUse2_per = getPercentValue(getDoubleValue(activeUseList.get(3)));

                activeUse3 = getDoubleValue(activeUseList.get(4));
                activeUse3_per = getPercentValue(getDoubleValue(activeUseList.get(5)));

                activeUse4 = getDoubleValue(activeUseList.get(6));
                activeUse4_per = getPercentValue(getDoubleValue(activeUseList.get(7)));
            }

            // Fixed order of 21 values; positions 0, 2 and 8 hold the constant -5 instead of the
            // values parsed from usage indices 0, 2 and 8.
            ArrayList record = new ArrayList();
            record.add(new Double(-5)); //Available_Licenses_Assigned
            record.add(new Double(totalLicenseCount)); // Product Licenses Assigned
            record.add(new Double(-5));
            record.add(new Double(inUseLicWithToken));
            record.add(new Double(notUseLicWithToken));
            record.add(new Double(notUseLicOfTypeWithToken));
            record.add(new Double(inUseLicWithoutToken));
            record.add(new Double(inUseLicForType));
            record.add(new Double(-5));
            record.add(new Double(licUsed));
            record.add(new Double(licUsed_per));
            record.add(new Double(licUnused));
            record.add(new Double(licUnused_per));
            record.add(new Double(Licensing_server_started));
            record.add(new Double(Licensing_server_started_per));
            record.add(new Double(activeUse2));
            record.add(new Double(activeUse2_per));
            record.add(new Double(activeUse3));
            record.add(new Double(activeUse3_per));
            record.add(new Double(activeUse4));
            record.add(new Double(activeUse4_per));
            
            // One record is added per run that passes the token and authentication checks, even
            // when both data lists were empty or short.
            addNewMeasure(record);

        } catch (Exception ex) {
            // Any exception, including a failed cast in getDoubleValue, is logged and ends the run
            // without adding the record.
            String errorTrace = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, errorTrace);
        }

    } //computeMeasures

    
    /**
     * This method returns the double value from Object value
     */

    private double getDoubleValue(Object valueObj) {

        // Returns 0 for null, blank, a lone dash or text that Double.parseDouble rejects; for
        // example " 12.5 " gives 12.5.
        double dblValue = 0;

        if (valueObj == null) {
            return dblValue;
        }

        // Elements must be Strings; any other type throws ClassCastException here, outside the
        // parse try block, so it reaches the catch in computeMeasures.
        String valueObjString = (String) valueObj;
        if (valueObjString == null) {
            return dblValue;
        }

        valueObjString = valueObjString.trim();
        if((valueObjString.length() == 0) || (valueObjString.equalsIgnoreCase("-"))){
          return dblValue;  
        }            

        try {
            dblValue = Double.parseDouble(valueObjString);
        } catch (Exception ex) {
            // unparsable values count as 0
        }

        return dblValue;
    }


    /**
     * Converts a positive fraction to a percentage, capped at 100
     */

    private double getPercentValue(double input) {

        // Only positive inputs are scaled by 100 and capped: 0.35 gives 35, and 1.2 gives 120 and
        // then 100; zero and negatives pass through unchanged.
        if (input > 0) {
            input = input * 100;
            if (input > 100) {
                input = 100 ;
            }
        }

        return input;
    }

}
