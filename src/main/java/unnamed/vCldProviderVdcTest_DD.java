/*
 * Builds and uploads the detail lines behind single provider VDC measures, reading the tables that
 * vCldProviderVdcTest filled in its last computeMeasures run. Each public method casts the
 * reporting object to vCldProviderVdcTest and gets a provider VDC name by dropping the first
 * character of its instance string. It then writes lines with addLine and calls uploadResults. Two
 * methods list the datastores or organization VDCs directly. The four allocation and overhead
 * methods pass the provider VDC's org VDC names to getTopTenOrganizationVdc, which ranks them by
 * one measure read from the organization objects. Exceptions while building lines are swallowed so
 * the upload still runs; the explicit early returns are the only way to skip it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldProviderVdcTest_DD extends EgTest_DD {

    /**
     * Overwritten by every method with the result of its uploadResults call.
     */
    boolean uploadStatus = false;
    /**
     * Set to the reporting object on every call, so between calls it only refers to whichever
     * object was seen last.
     */
    private vCldProviderVdcTest obj = null;

    public vCldProviderVdcTest_DD(String applName) {
        super(applName);
    }

    /**
     * Writes one line per stored datastore: its name or id followed by two "-" fields joined with
     * fieldSep. It then uploads.
     */
    public void No_of_datasores_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            // An empty or null instance throws here. The catch below swallows the exception and
            // the upload runs with no lines.
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            Hashtable DD_htDatastoreDt = obj.DD_htDatastoreDt;
            ArrayList alDatastores = null;
            if (DD_htDatastoreDt != null && DD_htDatastoreDt.containsKey(strnstance)) { alDatastores = (ArrayList) DD_htDatastoreDt.get(strnstance); }
            // An absent or empty list adds no lines, and null entries are skipped without a line.
            if (alDatastores != null && alDatastores.size() > 0) {
                int siz = alDatastores.size();
                for (int i = 0; i < siz; i++) {
                    String datastoreName = (String) alDatastores.get(i);
                    if (datastoreName != null)
                        addLine(datastoreName + fieldSep + "-" + fieldSep + "-");
                }
            }
        } catch (Exception e) {
        }

        try {
            // Runs even after a failure above and uploads whatever lines were already added.
            // Upload errors are printed and logged, never rethrown.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Follows the same steps as No_of_datasores_dd, but over the OrgVdcRefs list stored for the
     * provider VDC.
     */
    public void No_of_org_vdc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            Hashtable DD_htOrganizationVdcDt = obj.DD_htOrganizationVdcDt;
            ArrayList al_AllOrganizationVdcNames = null;
            if (DD_htOrganizationVdcDt != null && DD_htOrganizationVdcDt.containsKey(strnstance)) { al_AllOrganizationVdcNames = (ArrayList) DD_htOrganizationVdcDt.get(strnstance); }
            if (al_AllOrganizationVdcNames != null && al_AllOrganizationVdcNames.size() > 0) {
                int siz = al_AllOrganizationVdcNames.size();
                for (int i = 0; i < siz; i++) {
                    // Entries must be Strings. Otherwise the cast throws, the catch swallows it,
                    // and only the lines added before it are uploaded.
                    String datastoreName = (String) al_AllOrganizationVdcNames.get(i);
                    if (datastoreName != null)
                        addLine(datastoreName + fieldSep + "-" + fieldSep + "-");
                }
            }
        } catch (Exception e) {
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Ranks the provider VDC's organization VDCs by the CpuAllocated value in each organization's
     * VDC details and uploads at most ten ranked lines.
     */
    public void Cpu_allocation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            ArrayList al_Organizations = obj.al_Organizations;
            // These returns sit inside the try, so a null organization list or a missing org VDC
            // entry skips uploadResults entirely. An exception, by contrast, falls through to the
            // upload.
            if (al_Organizations == null) { return; }
            Hashtable DD_htOrganizationVdcDt = obj.DD_htOrganizationVdcDt;
            ArrayList al_AllOrganizationVdcNames = null;
            if (DD_htOrganizationVdcDt != null && DD_htOrganizationVdcDt.containsKey(strnstance)) { al_AllOrganizationVdcNames = (ArrayList) DD_htOrganizationVdcDt.get(strnstance); }
            if (al_AllOrganizationVdcNames == null) { return; }
            // The key must equal the key in each organization VDC's measure table exactly, because
            // Hashtable.containsKey is case-sensitive.
            ArrayList al_TopMeasure = getTopTenOrganizationVdc(al_Organizations, al_AllOrganizationVdcNames, "CpuAllocated");
            if (al_TopMeasure != null && al_TopMeasure.size() > 0) {
                int siz = al_TopMeasure.size();
                for (int i = 0; i < siz; i++) {
                    String organizationVdcNameDt = (String) al_TopMeasure.get(i);
                    if (organizationVdcNameDt != null) {
                        // Each line already holds organization name, VDC name and value joined by
                        // fieldSep, so it is added unchanged.
                        addLine(organizationVdcNameDt);
                    }
                }

            }

        } catch (Exception e) {
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Matches Cpu_allocation_dd step for step, except that the ranking uses CpuOverhead.
     */
    public void Cpu_overhead_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            ArrayList al_Organizations = obj.al_Organizations;
            if (al_Organizations == null) { return; }
            Hashtable DD_htOrganizationVdcDt = obj.DD_htOrganizationVdcDt;
            ArrayList al_AllOrganizationVdcNames = null;
            if (DD_htOrganizationVdcDt != null && DD_htOrganizationVdcDt.containsKey(strnstance)) { al_AllOrganizationVdcNames = (ArrayList) DD_htOrganizationVdcDt.get(strnstance); }
            // When the provider VDC has no org VDC list, the method returns before uploading
            // anything.
            if (al_AllOrganizationVdcNames == null) { return; }
            ArrayList al_TopMeasure = getTopTenOrganizationVdc(al_Organizations, al_AllOrganizationVdcNames, "CpuOverhead");
            if (al_TopMeasure != null && al_TopMeasure.size() > 0) {
                int siz = al_TopMeasure.size();
                for (int i = 0; i < siz; i++) {
                    String organizationVdcNameDt = (String) al_TopMeasure.get(i);
                    if (organizationVdcNameDt != null) {
                        addLine(organizationVdcNameDt);
                    }
                }

            }

        } catch (Exception e) {
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Matches Cpu_allocation_dd, ranking by MemoryAllocated instead.
     */
    public void Memory_allocation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            ArrayList al_Organizations = obj.al_Organizations;
            if (al_Organizations == null) { return; }
            Hashtable DD_htOrganizationVdcDt = obj.DD_htOrganizationVdcDt;
            ArrayList al_AllOrganizationVdcNames = null;
            if (DD_htOrganizationVdcDt != null && DD_htOrganizationVdcDt.containsKey(strnstance)) { al_AllOrganizationVdcNames = (ArrayList) DD_htOrganizationVdcDt.get(strnstance); }
            if (al_AllOrganizationVdcNames == null) { return; }
            // A VDC whose table lacks MemoryAllocated gets -5 and so produces no line.
            ArrayList al_TopMeasure = getTopTenOrganizationVdc(al_Organizations, al_AllOrganizationVdcNames, "MemoryAllocated");
            if (al_TopMeasure != null && al_TopMeasure.size() > 0) {
                int siz = al_TopMeasure.size();
                for (int i = 0; i < siz; i++) {
                    String organizationVdcNameDt = (String) al_TopMeasure.get(i);
                    if (organizationVdcNameDt != null) {
                        addLine(organizationVdcNameDt);
                    }
                }

            }

        } catch (Exception e) {
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Matches Cpu_allocation_dd, ranking by MemoryOverhead instead.
     */
    public void Memory_overhead_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            ArrayList al_Organizations = obj.al_Organizations;
            if (al_Organizations == null) { return; }
            Hashtable DD_htOrganizationVdcDt = obj.DD_htOrganizationVdcDt;
            ArrayList al_AllOrganizationVdcNames = null;
            if (DD_htOrganizationVdcDt != null && DD_htOrganizationVdcDt.containsKey(strnstance)) { al_AllOrganizationVdcNames = (ArrayList) DD_htOrganizationVdcDt.get(strnstance); }
            if (al_AllOrganizationVdcNames == null) { return; }
            // A null result from the ranking, after an internal exception, adds no lines but still
            // reaches the upload.
            ArrayList al_TopMeasure = getTopTenOrganizationVdc(al_Organizations, al_AllOrganizationVdcNames, "MemoryOverhead");
            if (al_TopMeasure != null && al_TopMeasure.size() > 0) {
                int siz = al_TopMeasure.size();
                for (int i = 0; i < siz; i++) {
                    String organizationVdcNameDt = (String) al_TopMeasure.get(i);
                    if (organizationVdcNameDt != null) {
                        addLine(organizationVdcNameDt);
                    }
                }

            }

        } catch (Exception e) {
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Matches Cpu_allocation_dd, ranking by StorageAllocated instead.
     */
    public void Storage_allocation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            ArrayList al_Organizations = obj.al_Organizations;
            if (al_Organizations == null) { return; }
            Hashtable DD_htOrganizationVdcDt = obj.DD_htOrganizationVdcDt;
            ArrayList al_AllOrganizationVdcNames = null;
            if (DD_htOrganizationVdcDt != null && DD_htOrganizationVdcDt.containsKey(strnstance)) { al_AllOrganizationVdcNames = (ArrayList) DD_htOrganizationVdcDt.get(strnstance); }
            if (al_AllOrganizationVdcNames == null) { return; }
            // Only VDCs with a positive StorageAllocated value can appear in the uploaded lines.
            ArrayList al_TopMeasure = getTopTenOrganizationVdc(al_Organizations, al_AllOrganizationVdcNames, "StorageAllocated");
            if (al_TopMeasure != null && al_TopMeasure.size() > 0) {
                int siz = al_TopMeasure.size();
                for (int i = 0; i < siz; i++) {
                    String organizationVdcNameDt = (String) al_TopMeasure.get(i);
                    if (organizationVdcNameDt != null) {
                        addLine(organizationVdcNameDt);
                    }
                }

            }

        } catch (Exception e) {
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Matches Cpu_allocation_dd, ranking by StorageOverhead instead.
     */
    public void Storage_overhead_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String instance, String msmtHost, String msmtTime, String state, EgTest reportingObject) {

        try
        {
            String strnstance = instance.substring(1);
            obj = (vCldProviderVdcTest) reportingObject;
            ArrayList al_Organizations = obj.al_Organizations;
            if (al_Organizations == null) { return; }
            Hashtable DD_htOrganizationVdcDt = obj.DD_htOrganizationVdcDt;
            ArrayList al_AllOrganizationVdcNames = null;
            if (DD_htOrganizationVdcDt != null && DD_htOrganizationVdcDt.containsKey(strnstance)) { al_AllOrganizationVdcNames = (ArrayList) DD_htOrganizationVdcDt.get(strnstance); }
            if (al_AllOrganizationVdcNames == null) { return; }
            // The ranked list is capped at ten lines no matter how many org VDCs the provider VDC
            // has.
            ArrayList al_TopMeasure = getTopTenOrganizationVdc(al_Organizations, al_AllOrganizationVdcNames, "StorageOverhead");
            if (al_TopMeasure != null && al_TopMeasure.size() > 0) {
                int siz = al_TopMeasure.size();
                for (int i = 0; i < siz; i++) {
                    String organizationVdcNameDt = (String) al_TopMeasure.get(i);
                    if (organizationVdcNameDt != null) {
                        addLine(organizationVdcNameDt);
                    }
                }

            }

        } catch (Exception e) {
        }

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    /**
     * Returns up to ten strings of organization name, VDC name and value joined by fieldSep. They
     * are in descending value order and limited to names that resolved to a positive value. A null
     * key or any exception yields null.
     */
    public ArrayList getTopTenOrganizationVdc(ArrayList al_Organizations, ArrayList al_AllOrganizationVdcNames, String strMeasureKey) {

        if (strMeasureKey == null) { return null; }
        try {

            // Both lists must be non-null. A null one throws here and the method returns null
            // through the catch.
            int noOfOrganizations = al_Organizations.size();
            int noOfOrganizationVdcs = al_AllOrganizationVdcNames.size();
            // Three parallel arrays hold one slot per requested name, and the sort swaps all three
            // together so they stay aligned.
            String strOrganizationNames[] = new String[noOfOrganizationVdcs];
            String strOrganizationVdcNames[] = new String[noOfOrganizationVdcs];
            double values[] = new double[noOfOrganizationVdcs];


            for (int orgVdcIndex = 0; orgVdcIndex < noOfOrganizationVdcs; orgVdcIndex++) {
                String strOrganizationVdcName = (String) al_AllOrganizationVdcNames.get(orgVdcIndex);
                // A null name leaves its slots at the array defaults (null strings and 0.0). The
                // final loop drops it, because 0.0 is not positive.
                if (strOrganizationVdcName == null) { continue; }
                strOrganizationNames[orgVdcIndex] = "";
                strOrganizationVdcNames[orgVdcIndex] = "";
                // A name that no organization holds keeps -5 and empty strings, so it is also
                // dropped from the result.
                values[orgVdcIndex] = -5.0;

                for (int orgIndex = 0; orgIndex < noOfOrganizations; orgIndex++) {
                    vCloudOrganization vCldOrganization = (vCloudOrganization) al_Organizations.get(orgIndex);
                    if (vCldOrganization == null) { continue; }
                    String organizationName = vCldOrganization.getOrganizationName();
                    if (organizationName == null) { continue; }
                    Hashtable ht_OrganizationVdcDetails = vCldOrganization.getOrganizationVdcDetails();
                    if (ht_OrganizationVdcDetails == null || ht_OrganizationVdcDetails.size() == 0) { continue; }

                    boolean found = false;
                    Enumeration allVdcNames = ht_OrganizationVdcDetails.keys();
                    while (allVdcNames.hasMoreElements()) {
                        String vdcName = (String) allVdcNames.nextElement();
                        if (vdcName == null) { continue; }
                        // Names match without regard to case. The first organization in list order
                        // that has the VDC supplies the value and ends the search for this name.
                        if (vdcName.equalsIgnoreCase(strOrganizationVdcName)) {
                            Hashtable ht_VdcMeasures = (Hashtable) ht_OrganizationVdcDetails.get(vdcName);
                            // A matching VDC without the key, or with a null value for it, gets -5
                            // and is therefore excluded.
                            double dblMeasure = -5;
                            if (ht_VdcMeasures != null && ht_VdcMeasures.containsKey(strMeasureKey)) {
                                Double value = (Double) ht_VdcMeasures.get(strMeasureKey);
                                if (value != null) { dblMeasure = value.doubleValue(); }
                            }

                            strOrganizationNames[orgVdcIndex] = organizationName;
                            strOrganizationVdcNames[orgVdcIndex] = strOrganizationVdcName;
                            values[orgVdcIndex] = dblMeasure;
                            found = true;
                            break;

                        }

                    } //all vdc loop closed
                    if (found) { break; }

                } //all organizations loop closed

            }//all organization vdc names loop closed

            double max = 0.0;
            String strTempOrganizationName = "";
            String strTempOrganizationVdcName = "";

            //Sorting the data in descending order
            for (int i = 0; i < noOfOrganizationVdcs; i++) {
                // For each i, every earlier slot with a smaller value is swapped with slot i,
                // which inserts values[i] into the already descending prefix. Example: 1, 2, 3
                // becomes 2, 1, 3 at i=1, then 3, 1, 2 and finally 3, 2, 1 at i=2.
                for (int j = 0; j < i; j++) {
                    if (values[i] > values[j]) {

                        strTempOrganizationName = strOrganizationNames[i];
                        strOrganizationNames[i] = strOrganizationNames[j];
                        strOrganizationNames[j] = strTempOrganizationName;

                        strTempOrganizationVdcName = strOrganizationVdcNames[i];
                        strOrganizationVdcNames[i] = strOrganizationVdcNames[j];
                        strOrganizationVdcNames[j] = strTempOrganizationVdcName;

                        // max is only the temporary for swapping the value array.
                        max = values[i];
                        values[i] = values[j];
                        values[j] = max;

                    }

                }//inner for loop closed
            }   //sorting logic closed

            ArrayList al_TempMeasures = new ArrayList();
            // After the sort the positive values come first, so i equals the number of lines added
            // so far and the check at 10 caps the result at ten. Example: values 12, 5 and -5 give
            // two lines ending in 12.0 and 5.0.
            for (int i = 0; i < values.length; i++) {
                if (values[i] <= 0.0) { continue; }
                if (i >= 10) { return al_TempMeasures; }
                al_TempMeasures.add(strOrganizationNames[i] + fieldSep + strOrganizationVdcNames[i] + fieldSep + values[i]);

            }

            return al_TempMeasures;


        } catch (Exception e) {
            // Failures such as a non-Double measure or a non-String VDC name are printed and
            // reported as null. Callers then add no lines but still upload.
            System.out.println("Excption occured in vCldProviderVdcTest_DD while calling getTopTenOrganizationVdc ");
            e.printStackTrace();
            return null;

        }
    }

    public static void main(String args[]) {



    }
}
