/*
 * Supplies detail lines for AWSSSLTLSCertTest measures: Cert_stats_dd looks up the "~!~" string
 * stored under the measure name in that test's ht_DDCert_status, adds it with addLine, then calls
 * uploadResults and keeps its outcome in uploadStatus.
 */
package unnamed;

class AWSSSLTLSCertTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public AWSSSLTLSCertTest_DD(String signature) {
        super(signature);
    }

    public void Cert_stats_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj) {
        Object obj = null;
        try {
            //getting hashtable values
            String resultNew = (String) (((AWSSSLTLSCertTest) testObj).ht_DDCert_status).get(info.substring(1).trim());
            if (resultNew != null) {
                addLine(resultNew);
            }
        } catch (Exception e12) {
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public static void main(String args[]) {
        System.out.println("Hello World!");
    }
}
