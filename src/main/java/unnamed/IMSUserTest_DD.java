/*
 * Turns the detail records that an IMSUserTest instance collects into detail rows and uploads
 * them, with one method per measure. Both methods follow the same steps: look up the record list
 * for the row key in the test's table, split each entry on colons, reorder its first four tokens
 * into a row with addLine, then call uploadResults once for all the rows added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Detailed diagnosis for IMSUserTest. Each collected record is a
 * colon separated line with at least four tokens; the tokens are
 * reordered into a detail row and the rows are uploaded.
 */

public class IMSUserTest_DD extends EgTest_DD {

    /**
     * Holds the outcome of the latest uploadResults call made by either method. It starts false
     * and keeps its previous value when a method returns early or the upload throws.
     */
    boolean uploadStatus = false;

    public IMSUserTest_DD ( String str ) {
        super( str );
            
    }

    /**
     * The test argument must be an IMSUserTest because it is cast to reach ht_diskdd; any other
     * type throws ClassCastException.
     */
    public void Diskspace_consumed_dd(String methodName,String measureName,
        String targetHost, String reportingName,String portNo, String siteName, String info, 
        String msmtHost, String msmtTime, String state, EgTest test){

        // The map key drops the first character of info, so info must be non-empty or
        // substring throws.
        ArrayList diskCollection = (ArrayList) (( IMSUserTest )(test) ).ht_diskdd.get(
            info.substring(1));

        // A missing or empty list returns before uploadResults, so no upload happens for that key.
        if(diskCollection == null)
            return;

        if(diskCollection.size() == 0 )
        return;


        int count = diskCollection.size();

        String fullDiskDetail = "";

        for(int i =0; i < count; i++){
            fullDiskDetail = (String)diskCollection.get(i);
            if(fullDiskDetail == null)
                continue;
            StringTokenizer st = new StringTokenizer(fullDiskDetail,
            ":");

            // Entries with fewer than four colon-separated tokens are skipped, and tokens after
            // the fourth are ignored.
            if(st.countTokens()<4)
                continue;

            String systemName = st.nextToken();

            String domainName = st.nextToken();

            String diskamountused = st.nextToken();

            String disktotal = st.nextToken();



            // The row order differs from the record order: "sys1:dom1:20:100" becomes 100, dom1,
            // sys1 and 20, joined with fieldSep.
            addLine(disktotal + fieldSep
                    + domainName + fieldSep
                    + systemName + fieldSep
                    + diskamountused );

        }

        // Upload exceptions are printed and written to the error file instead of being passed to
        // the caller.
        try{

            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,
                siteName,info,msmtHost,msmtTime,state);

        }catch (Exception e) {
            e.printStackTrace();
            logToErrorFile(
                "Error",
                "Exception while uploading");
        }


    }

    /**
     * Works like the disk method but reads ht_msgdd from the IMSUserTest cast of test.
     */
    public void Total_messages_present_dd(String methodName,String measureName,
        String targetHost, String reportingName,String portNo, String siteName, String info, 
        String msmtHost, String msmtTime, String state, EgTest test){

        // Same keying as the disk details, but read from ht_msgdd; info must be non-empty.
        ArrayList diskCollection = (ArrayList) (( IMSUserTest )(test) ).ht_msgdd.get(
            info.substring(1));

        if(diskCollection == null)
            return;

        if(diskCollection.size() == 0 )
        return;

        int count = diskCollection.size();

        String msginfoDiskDetail = "";

        for(int i =0; i < count; i++){
            msginfoDiskDetail = (String)diskCollection.get(i);
            if(msginfoDiskDetail == null)
            continue;

            StringTokenizer st = new StringTokenizer(msginfoDiskDetail,
            ":");

            if(st.countTokens()<4)
                continue;

            String systemName = st.nextToken();

            String domainName = st.nextToken();

            String totalmsgs = st.nextToken();

            String totalblocks = st.nextToken();

            // For "sys1:dom1:500:40" the row is 40, dom1, sys1 and 500, so the block count comes
            // first and the message count last.
            addLine(totalblocks + fieldSep
                    + domainName + fieldSep
                    + systemName + fieldSep
                    + totalmsgs );

        }

        try{

            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,
                siteName,info,msmtHost,msmtTime,state);

        }catch (Exception e) {
            e.printStackTrace();
            logToErrorFile(
                "Error",
                "Exception while uploading");
        }



    }

}
