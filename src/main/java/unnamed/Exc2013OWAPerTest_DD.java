package unnamed;

/**
 * Uploads the detailed diagnosis built by Exc2013OWAPerTest.
 */
public class Exc2013OWAPerTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public static void main(String args[]) {
        new Exc2013OWAPerTest_DD("trr");
    }

    public Exc2013OWAPerTest_DD(String pTestRun) {
        super(pTestRun);

    }

    public void Avg_resp_tim_dd(String pPath, String pUploadPrefix, String pHost, String pCategoryId, String pTtName,
                                String pMeDisplayName, String pDeName, String pEmail, String pUserEmail, String pSite,
                                EgTest pTest) {

        // pTest must be an Exc2013OWAPerTest, or the cast throws. There is nothing to upload until
        // a second run has filled ddStr.
        String ddStrVar = ((Exc2013OWAPerTest) pTest).ddStr;
        if (ddStrVar == null || ddStrVar.length() == 0)
            return;
        addLine(ddStrVar);

        try {

            uploadStatus = uploadResults(pPath, pUploadPrefix, pCategoryId, pTtName, pMeDisplayName, pDeName, pEmail,
                    pUserEmail, pSite);
            if (uploadStatus) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [Exc2013OWAPerTest_DD]");
        }

    }
}
