/*
 * Adds one index's detail line and then uploads results. state_dd looks up the reported name in
 * the ddTbl filled by the last TrexIndexTest pass and passes that line to addLine before calling
 * uploadResults. Upload failures and exceptions are printed and logged, never rethrown.
 */
package unnamed;

public class TrexIndexTest_DD
extends EgTest_DD
{
    /**
     * Result of the most recent upload.
     */
    boolean uploadStatus = false;

    public TrexIndexTest_DD(String iniPath)
    {
        super(iniPath);
    }

    public void state_dd(String methodName,
                         String measureName,
                         String targetHost,
                         String reportingName,
                         String portNo,
                         String siteName,
                         String info,
                         String msmtHost,
                         String msmtTime,
                         String state,
                         EgTest test)
    {
        // add the DD line for this index if present
        TrexIndexTest testCast = (TrexIndexTest) test;
        // Returns without uploading when no pass has run yet or when this name has no entry.
        if ( (testCast.ddTbl) == null)
            return;
        // info is the reported name, possibly prefixed with "+". For example,
        // "+TREX_PHYSICAL_INDEX\Docs" becomes the key "TREX_PHYSICAL_INDEX\Docs".
        String indexName = info;
        if (indexName.startsWith("+"))
            indexName = indexName.substring(1);

        String ddLine = (String)testCast.ddTbl.get(indexName);
        if (ddLine == null)
            return;

        addLine(ddLine);
        System.out.println("TrexIndexTest : state_dd :  Added DD line "+ddLine);

        try
        {
            uploadStatus = uploadResults(methodName,
                                         measureName,
                                         reportingName,
                                         portNo,
                                         siteName,
                                         info,
                                         msmtHost,
                                         msmtTime,
                                         state);
            if (!uploadStatus)
                System.out.println("TrexIndexTest : state_dd :  Upload results failed");
        } catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("TrexIndexTest : state_dd : Exception while uploading : "+ex.toString());
            logToErrorFile("Error",
                           "TrexIndexTest : state_dd : Exception while uploading : "+ex.toString());
        }
    }
}
