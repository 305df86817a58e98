/*
 * Turns per-entity certificate records into display rows of nine strings. computeMeasures calls
 * collectMetrics() first, then reads the inner table stored under reportingName in
 * sslCertificatesHash, whose keys are certificate names and whose values are field lists. Each
 * field is normalized so that null, empty or negative values read "-", and the row goes to
 * addNewMeasure under its certificate name. An exception ends the pass and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMSSLCert_cf extends CtxNsConfigTestBase {
    /**
     * The base constructor must run first on the command-line arguments; then the inherited
     * measureCount is registered and the test is flagged as a configuration-info test.
     */
    public CtxNsTMSSLCert_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable previousMetrics) {
        try {
            collectMetrics();
            Hashtable certificatesHash = null;
            // Both guards matter: the outer table may be null, and an entity with no entry under
            // reportingName leaves certificatesHash null.
            if (sslCertificatesHash != null && sslCertificatesHash.containsKey(reportingName)) {
                certificatesHash = (Hashtable) sslCertificatesHash.get(reportingName);
            }
            // A missing or empty table ends the pass with a log line, adds no rows and leaves
            // configError untouched.
            if (certificatesHash == null || certificatesHash.size() == 0) {
                System.out.println("[" + entity + "] certificatesHash is null or certificatesHash Size is zero, So return!");
                return;
            }
            //Here we have the measureTokens and Metricscomputation needs to be done.
            Enumeration enumCertificateHash = certificatesHash.keys();
            while (enumCertificateHash.hasMoreElements()) {
                String certificateName = (String) enumCertificateHash.nextElement();
                ArrayList arrayList = (ArrayList) certificatesHash.get(certificateName);

                // Records shorter than nine entries are skipped silently, since get(8) would
                // throw; the loop goes on with the next key.
                if (arrayList == null || arrayList.size() < 9) continue;

                String certificateApplicationName = (String) arrayList.get(0); //apmNameStr
                String certificatePartitionName = (String) arrayList.get(1); //partitionStr
                String keyType = (String) arrayList.get(2); //keyType
                Integer bitSize = (Integer) arrayList.get(3); //bitSize
                String certificateSubjectName = (String) arrayList.get(4); //subjectName
                String certificateIssuerName = (String) arrayList.get(5); //issuerName
                Integer certificateDaysUntilExpires = (Integer) arrayList.get(6); //daysUntilExpires
                String certificateCreationDate = (String) arrayList.get(7); //creationDate
                String certificateExpirationDate = (String) arrayList.get(8); //expirationDate

                certificateApplicationName = (certificateApplicationName != null && certificateApplicationName.length() > 0) ? certificateApplicationName : "-";
                certificatePartitionName = (certificatePartitionName != null && certificatePartitionName.length() > 0) ? certificatePartitionName : "-";
                keyType = (keyType != null && keyType.length() > 0) ? keyType : "-";
                String bitSizeStr = "-";
                // A null Integer maps to -5 so that null and any negative size both fail the >= 0
                // test and keep "-"; 2048 becomes "2048", -1 stays "-".
                int bitSizeInt = (bitSize != null) ? bitSize.intValue() : -5;
                if (bitSizeInt >= 0) bitSizeStr = bitSizeInt + "";

                certificateSubjectName = (certificateSubjectName != null && certificateSubjectName.length() > 0) ? certificateSubjectName : "-";
                certificateIssuerName = (certificateIssuerName != null && certificateIssuerName.length() > 0) ? certificateIssuerName : "-";
                String certificateDaysUntilExpiresStr = "-";
                int certificateDaysUntilExpiresInt = (certificateDaysUntilExpires != null) ? certificateDaysUntilExpires.intValue() : -5;
                if (certificateDaysUntilExpiresInt >= 0) certificateDaysUntilExpiresStr = certificateDaysUntilExpiresInt + "";
                certificateCreationDate = (certificateCreationDate != null && certificateCreationDate.length() > 0) ? certificateCreationDate : "-";
                certificateExpirationDate = (certificateExpirationDate != null && certificateExpirationDate.length() > 0) ? certificateExpirationDate : "-";

                ArrayList oneRowOfDataList = new ArrayList();
                oneRowOfDataList.add(certificateApplicationName);  //measureTokens[0]
                oneRowOfDataList.add(certificatePartitionName);  //measureTokens[1]
                oneRowOfDataList.add(keyType); //measureTokens[2]
                oneRowOfDataList.add(bitSizeStr); //measureTokens[3]
                oneRowOfDataList.add(certificateSubjectName); //measureTokens[4]
                oneRowOfDataList.add(certificateIssuerName); //measureTokens[5]
                oneRowOfDataList.add("-"); //measureTokens[6]
                oneRowOfDataList.add(certificateCreationDate);  //measureTokens[7]
                oneRowOfDataList.add(certificateExpirationDate); //measureTokens[8]

                // Hashtable keys are unique, so each certificate yields at most one row per pass,
                // identified by its key.
                addNewMeasure(certificateName, oneRowOfDataList);
            }
        } catch (Exception ex) {
            // A bad cast or other failure is logged with the entity and flags configError; rows
            // passed to addNewMeasure earlier in the loop are not undone here.
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
            configError = true;
        }
    }

    public static void main(String[] args) {
        // Runs a single pass from the command line with an empty previousMetrics table.
        CtxNsTMSSLCert_cf obj = new CtxNsTMSSLCert_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
