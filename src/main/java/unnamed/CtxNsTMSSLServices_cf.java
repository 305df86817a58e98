/*
 * Turns one entity's records into 27-column rows of strings, one per table key, and hands each row
 * to addNewMeasure. computeMeasures calls collectMetrics() first, then reads the inner table
 * stored under reportingName in sslServicesHash. Each record needs at least 27 elements; Long
 * fields are rendered by getLongAsString and string fields keep their value unless null or empty,
 * which turn into "-". Any exception, such as a type mismatch, stops the pass and sets
 * configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMSSLServices_cf extends CtxNsConfigTestBase {
    /**
     * The base constructor runs on the arguments first; then measureCount is registered and the
     * configuration-info flag set.
     */
    public CtxNsTMSSLServices_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable previousMetrics) {
        try {
            collectMetrics();
            Hashtable servicesHash = null;
            // Guards against both a null outer table and an entity with no entry under
            // reportingName.
            if (sslServicesHash != null && sslServicesHash.containsKey(reportingName)) {
                servicesHash = (Hashtable) sslServicesHash.get(reportingName);
            }
            // With nothing to report the method logs and returns, adding no rows and leaving
            // configError unset.
            if (servicesHash == null || servicesHash.size() == 0) {
                System.out.println("[" + entity + "] servicesHash is null or servicesHash Size is zero, So return!");
                return;
            }
            //Here we have the measureTokens and Metricscomputation needs to be done.
            Enumeration enumServicesHash = servicesHash.keys();
            while (enumServicesHash.hasMoreElements()) {
                String profileName= (String) enumServicesHash.nextElement();
                ArrayList arrayList = (ArrayList) servicesHash.get(profileName);
                // Indexes up to 26 are read, so shorter records are skipped silently.
                if (arrayList == null || arrayList.size() < 27) continue;

                // Indexes 2, 3, 5 and 7 must hold Long and every other index String; any other
                // type throws ClassCastException, which aborts the remaining records through the
                // catch block.
                String name = (String) arrayList.get(0); //name
                String partition = (String) arrayList.get(1); //partition
                Long fullPathName = (Long) arrayList.get(2); //fullPathName
                Long generation = (Long) arrayList.get(3); //generation
                String ciphersName = (String) arrayList.get(4); //cipherName
                Long descriptionHex = (Long) arrayList.get(5); //descriptionHex
                String device= (String) arrayList.get(6); //device
                Long idleTimeout= (Long) arrayList.get(7); //idleTimeout
                String rdrAaaActive = (String) arrayList.get(8); //rdrAaaActive
                String nat64 = (String) arrayList.get(9); // nat64
                String httpRedirectRewrite = (String) arrayList.get(10); // httpRedirectRewrite
                // Indexes 11 to 26 are all strings, read in the same order they are written back
                // to the row.
                String httpRedirectTo = (String) arrayList.get(11);
                String httpRedirectToSelected = (String) arrayList.get(12);
                String redirectRewriteStr= (String) arrayList.get(13); //redirectRewriteStr
                String redirectSelected = (String) arrayList.get(14); //redirectSelected
                String rdrAaaPool = (String) arrayList.get(15);
                String rdrClientlessActive = (String) arrayList.get(16);
                String rdrEffectivePool = (String) arrayList.get(17);
                String rdrLog = (String) arrayList.get(18);
                String remarkIpToS = (String) arrayList.get(19);
                String remarkLink = (String) arrayList.get(20);
                String rst = (String) arrayList.get(21);
                String rstMsg = (String) arrayList.get(22);
                String rstTime = (String) arrayList.get(23);
                String rstType = (String) arrayList.get(24);
                String subTable = (String) arrayList.get(25);
                String translate = (String) arrayList.get(26);

                name= (name != null && name.length() > 0) ? name : "-";
                partition = (partition != null && partition.length() > 0) ? partition : "-";

                String fullPathNameStr = getLongAsString(fullPathName);

                String generationStr = getLongAsString(generation);

                ciphersName = (ciphersName != null && ciphersName.length() > 0) ? ciphersName : "-";

                // Rendered through getLongAsString like the other Long fields, so null or a
                // negative value shows as "-" and 255 becomes "255".
                String descriptionHexStr = getLongAsString(descriptionHex);

                device = (device!= null && device.length() > 0) ? device : "-";

                String idleTimeoutStr = getLongAsString(idleTimeout);

                rdrAaaActive = (rdrAaaActive != null && rdrAaaActive.length() > 0) ? rdrAaaActive: "-";
                nat64 = (nat64!= null && nat64.length() > 0) ? nat64 : "-";
                httpRedirectRewrite = (httpRedirectRewrite!= null && httpRedirectRewrite.length() > 0) ? httpRedirectRewrite : "-" ;
                httpRedirectTo= (httpRedirectTo!= null && httpRedirectTo.length() > 0) ? httpRedirectTo : "-" ;
                httpRedirectToSelected= (httpRedirectToSelected!= null && httpRedirectToSelected.length() > 0) ? httpRedirectToSelected : "-";

                redirectRewriteStr= (redirectRewriteStr!= null && redirectRewriteStr.length() > 0) ? redirectRewriteStr : "-";
                redirectSelected= (redirectSelected!= null && redirectSelected.length() > 0) ? redirectSelected : "-";
                rdrAaaPool = (rdrAaaPool !=  null && rdrAaaPool.length() > 0) ? rdrAaaPool : "-";
                rdrClientlessActive = (rdrClientlessActive !=  null && rdrClientlessActive.length() > 0) ? rdrClientlessActive : "-";
                rdrEffectivePool = (rdrEffectivePool !=  null && rdrEffectivePool.length() > 0) ? rdrEffectivePool : "-";

                rdrLog = (rdrLog !=  null && rdrLog.length() > 0) ? rdrLog : "-";
                remarkIpToS = (remarkIpToS !=  null && remarkIpToS.length() > 0) ? remarkIpToS : "-";
                remarkLink = (remarkLink !=  null && remarkLink.length() > 0) ? remarkLink : "-";
                rst = (rst !=  null && rst.length() > 0) ? rst : "-";

                rstMsg = (rstMsg !=  null && rstMsg.length() > 0) ? rstMsg : "-";
                rstTime = (rstTime !=  null && rstTime.length() > 0) ? rstTime : "-";
                rstType = (rstType !=  null && rstType.length() > 0) ? rstType : "-";
                subTable = (subTable !=  null && subTable.length() > 0) ? subTable : "-";
                translate = (translate !=  null && translate.length() > 0) ? translate : "-";

                // Column order matches the record's index order, 27 columns, so moving one field
                // shifts every later column.
                ArrayList oneRowOfDataList = new ArrayList();

                oneRowOfDataList.add(name); //name
                oneRowOfDataList.add(partition); //partition
                oneRowOfDataList.add(fullPathNameStr); //fullPathName
                oneRowOfDataList.add(generationStr); //generation
                oneRowOfDataList.add(ciphersName); //ciphersName
                oneRowOfDataList.add(descriptionHexStr); //descriptionHex
                oneRowOfDataList.add(device); //device
                oneRowOfDataList.add(idleTimeoutStr); //idleTimeout
                oneRowOfDataList.add(rdrAaaActive);  //rdrAaaActive
                oneRowOfDataList.add(nat64); //nat64
                oneRowOfDataList.add(httpRedirectRewrite); //httpRedirectRewrite
                oneRowOfDataList.add(httpRedirectTo);  //httpRedirectTo
                oneRowOfDataList.add(httpRedirectToSelected); //httpRedirectToSelected

                oneRowOfDataList.add(redirectRewriteStr); //redirectRewriteStr
                oneRowOfDataList.add(redirectSelected); //redirectSelected

                oneRowOfDataList.add(rdrAaaPool); //rdrAaaPool
                oneRowOfDataList.add(rdrClientlessActive); //rdrClientlessActive
                oneRowOfDataList.add(rdrEffectivePool); //rdrEffectivePool
                oneRowOfDataList.add(rdrLog); //rdrLog

                oneRowOfDataList.add(remarkIpToS); //remarkIpToS
                oneRowOfDataList.add(remarkLink); //remarkLink
                oneRowOfDataList.add(rst); //rst
                oneRowOfDataList.add(rstMsg); //rstMsg

                oneRowOfDataList.add(rstTime); //rstTime
                oneRowOfDataList.add(rstType); //rstType
                oneRowOfDataList.add(subTable); //subTable
                oneRowOfDataList.add(translate); //translate

                // The table key identifies the row; Hashtable keys are unique, so each key yields
                // at most one row per pass.
                addNewMeasure(profileName, oneRowOfDataList);
            }
        } catch (Exception ex) {
            // The exception is logged with the entity and configError is set; earlier rows stay
            // added.
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
            configError = true;
        }
    }

    //This method retrieve a value stored as Long Object and return as a String
    private String getLongAsString(Long l) {
        // Keeps "-" unless the value is non-null and non-negative; null maps to -5 so it fails the
        // same test. Examples: null gives "-", -1 gives "-", 0 gives "0", 300 gives "300".
        String returnString = "-";
        try {
            long longValue = -5;
            if (l != null) longValue = l.longValue();
            if (longValue >= 0) returnString = longValue + "";
        } catch (Exception ex) {
            // Logs with the entity prefix; the caller still receives a non-null string.
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + ex);
        }
        return returnString;
    }

    public static void main(String[] args) {
        // Runs one pass from the command line with an empty previousMetrics table.
        CtxNsTMSSLServices_cf obj = new CtxNsTMSSLServices_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
