/*
 * Turns the records of one entity's table into 31-column rows of strings and passes each to
 * addNewMeasure under its table key. computeMeasures calls collectMetrics() first, then picks the
 * inner table stored under reportingName in the sslServiceGroupsHash field. Each record must hold
 * at least 31 elements with fixed types per index; Long fields go through getLongAsString, Boolean
 * fields through toString, and strings keep their value unless null or empty, which become "-". A
 * type mismatch or other exception ends the whole pass and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMSSLSGroups_cf extends CtxNsConfigTestBase {
    /**
     * super(args) has to come first; the inherited measureCount is then registered and the
     * configuration-info flag set.
     */
    public CtxNsTMSSLSGroups_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable previousMetrics) {
        try {
            // The inherited table is read only after collectMetrics() returns.
            collectMetrics();
            Hashtable sslServiceGroupsHash = null;
            // The local variable shadows the field of the same name, so the field must be reached
            // through this; dropping the prefix would test the local, which is still null.
            if (this.sslServiceGroupsHash != null && this.sslServiceGroupsHash.containsKey(reportingName)) {
                sslServiceGroupsHash = (Hashtable) this.sslServiceGroupsHash.get(reportingName);
            }
            // No table, or an empty one, for this entity ends the pass with a log line and no
            // rows; configError stays unset.
            if (sslServiceGroupsHash == null || sslServiceGroupsHash.size() == 0) {
                System.out.println("[" + entity + "] serviceGroupsHash is null or serviceGroupsHash Size is zero, So return!");
                return;
            }
            //Here we have the measureTokens and Metricscomputation needs to be done.
            Enumeration enumSSLServiceGroupsHash = sslServiceGroupsHash.keys();
            // Hashtable keys come back in no guaranteed order, so rows are added in arbitrary
            // order.
            while (enumSSLServiceGroupsHash.hasMoreElements()) {
                String serviceName = (String) enumSSLServiceGroupsHash.nextElement();
                ArrayList arrayList = (ArrayList) sslServiceGroupsHash.get(serviceName);
                // Indexes 0 to 30 are read below, so any record with fewer than 31 elements is
                // skipped without a log line.
                if (arrayList == null || arrayList.size() < 31) continue;

                // Expected types by index: 2, 3, 5 and 7 are Long, 27 and 28 are Boolean, all
                // others String; a different type throws ClassCastException and jumps to the catch
                // block, leaving later records unprocessed.
                String name = (String) arrayList.get(0); //name
                String partition = (String) arrayList.get(1); //partition
                Long fullPathName = (Long) arrayList.get(2); //fullPathName
                Long generation = (Long) arrayList.get(3); //generation
                String cipherGroup = (String) arrayList.get(4); //cipherGroup
                Long certChainTrustDepth = (Long) arrayList.get(5); //certChainTrustDepth
                String chain = (String) arrayList.get(6); //chain
                Long crlCheckMode = (Long) arrayList.get(7); //crlCheckMode
                String certLookupKeyFile = (String) arrayList.get(8); //certLookupKeyFile
                String certLookupByIpsPort = (String) arrayList.get(9); //certLookupByIpsPort
                String certLookupByIpsFile = (String) arrayList.get(10); //certLookupByIpsFile
                String certLookupBySniFile = (String) arrayList.get(11); //certLookupBySniFile
                String certLookupBySniRegex = (String) arrayList.get(12); //certLookupBySniRegex
                String certLookupByCnFile = (String) arrayList.get(13); //certLookupByCnFile
                String certLookupByCnRegex = (String) arrayList.get(14); //certLookupByCnRegex
                String certKeyChainFile = (String) arrayList.get(15); //certKeyChainFile
                String peerCertMode = (String) arrayList.get(16); // peerCertMode
                String peerNoRenegotiateTimout = (String) arrayList.get(17); // peerNoRenegotiateTimout
                String retainCertExpireCert = (String) arrayList.get(18); // retainCertExpireCert
                String retainCertProviderInfo = (String) arrayList.get(19); // retainCertProviderInfo
                String retainCertSubject = (String) arrayList.get(20); // retainCertSubject
                String retainCipher = (String) arrayList.get(21); // retainCipher
                String retainClientCertBit = (String) arrayList.get(22); // retainClientCertBit
                String retainClientCertExpired = (String) arrayList.get(23); // retainClientCertExpired
                String retainSni = (String) arrayList.get(24); // retainSni
                String retainSubjectAltName = (String) arrayList.get(25); // retainSubjectAltName
                String retainVerifyClientCertResult = (String) arrayList.get(26); // retainVerifyClientCertResult
                Boolean secureRenegotiate = (Boolean) arrayList.get(27); // secureRenegotiate
                Boolean sni1 = (Boolean) arrayList.get(28); // sni1
                String sni2 = (String) arrayList.get(29); // sni2
                String sni3 = (String) arrayList.get(30); // sni3

                // Strings keep their value unless null or of length zero, in which case the column
                // reads "-".
                name = (name != null && name.length() > 0) ? name : "-";
                partition = (partition != null && partition.length() > 0) ? partition : "-";

                // getLongAsString yields "-" for null or negative values and the decimal digits
                // otherwise, e.g. 3 becomes "3".
                String fullPathNameStr = getLongAsString(fullPathName);

                String generationStr = getLongAsString(generation);

                cipherGroup = (cipherGroup != null && cipherGroup.length() > 0) ? cipherGroup : "-";

                String certChainTrustDepthStr = getLongAsString(certChainTrustDepth);

                chain = (chain != null && chain.length() > 0) ? chain : "-";

                String crlCheckModeStr = getLongAsString(crlCheckMode);

                certLookupKeyFile = (certLookupKeyFile != null && certLookupKeyFile.length() > 0) ? certLookupKeyFile : "-";
                certLookupByIpsPort = (certLookupByIpsPort != null && certLookupByIpsPort.length() > 0) ? certLookupByIpsPort : "-";
                certLookupByIpsFile = (certLookupByIpsFile != null && certLookupByIpsFile.length() > 0) ? certLookupByIpsFile : "-";
                certLookupBySniFile = (certLookupBySniFile != null && certLookupBySniFile.length() > 0) ? certLookupBySniFile : "-";
                certLookupBySniRegex = (certLookupBySniRegex != null && certLookupBySniRegex.length() > 0) ? certLookupBySniRegex : "-";
                certLookupByCnFile = (certLookupByCnFile != null && certLookupByCnFile.length() > 0) ? certLookupByCnFile : "-";
                certLookupByCnRegex = (certLookupByCnRegex != null && certLookupByCnRegex.length() > 0) ? certLookupByCnRegex : "-";
                certKeyChainFile = (certKeyChainFile != null && certKeyChainFile.length() > 0) ? certKeyChainFile : "-";

                peerCertMode = (peerCertMode != null && peerCertMode.length() > 0) ? peerCertMode : "-";
                peerNoRenegotiateTimout = (peerNoRenegotiateTimout != null && peerNoRenegotiateTimout.length() > 0) ? peerNoRenegotiateTimout : "-";
                retainCertExpireCert = (retainCertExpireCert != null && retainCertExpireCert.length() > 0) ? retainCertExpireCert : "-";
                retainCertProviderInfo = (retainCertProviderInfo != null && retainCertProviderInfo.length() > 0) ? retainCertProviderInfo : "-";
                retainCertSubject = (retainCertSubject != null && retainCertSubject.length() > 0) ? retainCertSubject : "-";
                retainCipher = (retainCipher != null && retainCipher.length() > 0) ? retainCipher : "-";
                retainClientCertBit = (retainClientCertBit != null && retainClientCertBit.length() > 0) ? retainClientCertBit : "-";
                retainClientCertExpired = (retainClientCertExpired != null && retainClientCertExpired.length() > 0) ? retainClientCertExpired : "-";
                retainSni = (retainSni != null && retainSni.length() > 0) ? retainSni : "-";
                retainSubjectAltName = (retainSubjectAltName != null && retainSubjectAltName.length() > 0) ? retainSubjectAltName : "-";
                retainVerifyClientCertResult = (retainVerifyClientCertResult != null && retainVerifyClientCertResult.length() > 0) ? retainVerifyClientCertResult : "-";
                // Boolean.toString gives "true" or "false"; only a null Boolean shows as "-".
                String secureRenegotiateStr = (secureRenegotiate != null) ? secureRenegotiate.toString() : "-";
                String sni1Str = (sni1 != null) ? sni1.toString() : "-";
                sni2 = (sni2 != null && sni2.length() > 0) ? sni2 : "-";
                sni3 = (sni3 != null && sni3.length() > 0) ? sni3 : "-";

                // The row keeps the record's index order, 31 columns, so inserting or moving a
                // field shifts every later column.
                ArrayList oneRowOfDataList = new ArrayList();

                oneRowOfDataList.add(name); //name
                oneRowOfDataList.add(partition); //partition
                oneRowOfDataList.add(fullPathNameStr); //fullPathName
                oneRowOfDataList.add(generationStr); //generation
                oneRowOfDataList.add(cipherGroup); //cipherGroup
                oneRowOfDataList.add(certChainTrustDepthStr); //certChainTrustDepth
                oneRowOfDataList.add(chain); //chain
                oneRowOfDataList.add(crlCheckModeStr); //crlCheckMode
                oneRowOfDataList.add(certLookupKeyFile); //certLookupKeyFile
                oneRowOfDataList.add(certLookupByIpsPort); //certLookupByIpsPort
                oneRowOfDataList.add(certLookupByIpsFile); //certLookupByIpsFile
                oneRowOfDataList.add(certLookupBySniFile); //certLookupBySniFile
                oneRowOfDataList.add(certLookupBySniRegex); //certLookupBySniRegex
                oneRowOfDataList.add(certLookupByCnFile); //certLookupByCnFile
                oneRowOfDataList.add(certLookupByCnRegex); //certLookupByCnRegex
                oneRowOfDataList.add(certKeyChainFile); //certKeyChainFile
                oneRowOfDataList.add(peerCertMode); //peerCertMode
                oneRowOfDataList.add(peerNoRenegotiateTimout); //peerNoRenegotiateTimout
                oneRowOfDataList.add(retainCertExpireCert); //retainCertExpireCert
                oneRowOfDataList.add(retainCertProviderInfo); //retainCertProviderInfo
                oneRowOfDataList.add(retainCertSubject); //retainCertSubject
                oneRowOfDataList.add(retainCipher); //retainCipher
                oneRowOfDataList.add(retainClientCertBit); //retainClientCertBit
                oneRowOfDataList.add(retainClientCertExpired); //retainClientCertExpired
                oneRowOfDataList.add(retainSni); //retainSni
                oneRowOfDataList.add(retainSubjectAltName); //retainSubjectAltName
                oneRowOfDataList.add(retainVerifyClientCertResult); //retainVerifyClientCertResult
                oneRowOfDataList.add(secureRenegotiateStr); //secureRenegotiate
                oneRowOfDataList.add(sni1Str); //sni1
                oneRowOfDataList.add(sni2); //sni2
                oneRowOfDataList.add(sni3); //sni3

                // The table key, not the name at index 0, identifies the row.
                addNewMeasure(serviceName, oneRowOfDataList);
            }
        } catch (Exception ex) {
            // Logs the entity with the exception and flags configError; rows added earlier in the
            // loop are not undone here.
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + ex);
            configError = true;
        }
    }

    //This method retrieve a value stored as Long Object and return as a String
    private String getLongAsString(Long l) {
        // Starts from "-" and overwrites it only for a non-null, non-negative value: null becomes
        // -5 and fails the test. Examples: null gives "-", -3 gives "-", 0 gives "0", 1500 gives
        // "1500". The result is never null or empty.
        String returnString = "-";
        try {
            long longValue = -5;
            if (l != null) longValue = l.longValue();
            if (longValue >= 0) returnString = longValue + "";
        } catch (Exception ex) {
            // Logs with the entity prefix and returns whatever returnString holds.
            System.out.println("[" + entity + "] Exception occur will running getLongAsString() method. \n" + ex);
        }
        return returnString;
    }

    public static void main(String[] args) {
        // Runs one pass from the command line with an empty previousMetrics table.
        CtxNsTMSSLSGroups_cf obj = new CtxNsTMSSLSGroups_cf(args);
        obj.computeMeasures(new Hashtable());
    }
}
