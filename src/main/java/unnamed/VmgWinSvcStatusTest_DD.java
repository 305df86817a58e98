/*
 * Uploads the service lines that VmgWinSvcStatusTestHelper.parseWindowsOutput stored in a
 * VmgWinSvcStatusTest, with one public method per table: auto services present, manual services
 * present, auto not running and manual not running. Each method takes its table from the test
 * object, stops when the table is null or empty, and passes it with the site name to
 * setUploadData. setUploadData strips the first character of the site name and looks up that
 * guest's lines. It rebuilds each line of five or more ';' tokens into four fields joined by
 * fieldSep before addLine. uploadResults then runs, and any exception is printed and logged, not
 * rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgWinSvcStatusTest_DD extends EgTest_DD
{

    public VmgWinSvcStatusTest_DD(String testName)
    {
        super(testName);
    }

    /**
     * Holds the outcome of the latest uploadResults call across all four methods; unchanged when a
     * method returns early or the upload throws.
     */
    boolean uploadStatus = false;
    /**
     * Reassigned from the testObject argument at the start of each method, so it refers to the
     * test passed to the most recent call.
     */
    private VmgWinSvcStatusTest testObj = null;


    /**
     * Uploads the configured services whose startup type is auto, whatever their status; the cast
     * throws ClassCastException unless testObject is a VmgWinSvcStatusTest.
     */
    public void Svcs_in_atuo_dd(    String methodName,
                                    String measureName,
                                    String targetHost,
                                    String reportingName,
                                    String portNo,
                                    String siteName,
                                    String dbmsType,
                                    String msmtHost,
                                    String msmtTime,
                                    String state,
                                    EgTest testObject )
    {
        
        testObj = ((VmgWinSvcStatusTest)testObject);
        /**
         * Stores all the auto services that are present for each vm.
         */
        Hashtable autoSvcPresentHash = testObj.autoSvcPresentHash;
        // A null or empty table ends the call before setUploadData and uploadResults run.
        if ( (autoSvcPresentHash == null) || (autoSvcPresentHash.size() == 0) )
        {
            return;
        }
        
        
        //prepare the data that is going to be uploaded
        this.setUploadData(autoSvcPresentHash, siteName);

        try
        {
            // siteName still carries its leading character here; only setUploadData strips it for
            // the lookup. If setUploadData found no lines for that guest, uploadResults is still
            // called.
            uploadStatus = uploadResults(   methodName,
                                            measureName,
                                            reportingName,
                                            portNo,
                                            siteName,
                                            dbmsType,
                                            msmtHost,
                                            msmtTime,
                                            state );
            if (uploadStatus == true)
            {
                
                
            }

        }catch (Exception ex)
        {
            // The stack trace goes to standard error before the fixed message is logged; the
            // exception does not propagate to the caller.
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Counterpart for configured services whose startup type is manual, running or not.
     */
    public void Svcs_in_manual_dd(  String methodName,
                                    String measureName,
                                    String targetHost,
                                    String reportingName,
                                    String portNo,
                                    String siteName,
                                    String dbmsType,
                                    String msmtHost,
                                    String msmtTime,
                                    String state,
                                    EgTest testObject )
    {
        
        testObj = ((VmgWinSvcStatusTest)testObject);
        /**
         * Stores all the manual services that are present for each vm.
         */
        Hashtable manualSvcPresentHash = testObj.manualSvcPresentHash;
        if ( (manualSvcPresentHash == null) || (manualSvcPresentHash.size() == 0) )
        {
            return;
        }
        //prepare the data that is going to be uploaded
        this.setUploadData(manualSvcPresentHash, siteName);
        
        try
        {
            uploadStatus = uploadResults(   methodName,
                                            measureName,
                                            reportingName,
                                            portNo,
                                            siteName,
                                            dbmsType,
                                            msmtHost,
                                            msmtTime,
                                            state );
            if (uploadStatus == true)
            {
                
                
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    
    /**
     * Uploads only auto services whose status is not Running. computeMeasuresFor replaces this
     * table at the start of each call, unlike the present tables, which only freeTest replaces.
     */
    public void Svcs_auto_not_running_dd(   String methodName,
                                            String measureName,
                                            String targetHost,
                                            String reportingName,
                                            String portNo,
                                            String siteName,
                                            String dbmsType,
                                            String msmtHost,
                                            String msmtTime,
                                            String state,
                                            EgTest testObject )
    {
        
        testObj = ((VmgWinSvcStatusTest)testObject);
        /**
         * Stores all the auto services that are not running for each vm.
         */
        Hashtable autoSvcNotRunningHash = testObj.autoSvcNotRunningHash;
        if ( (autoSvcNotRunningHash == null) || (autoSvcNotRunningHash.size() == 0) )
        {
            return;
        }
        
        this.setUploadData(autoSvcNotRunningHash, siteName);
        
        try
        {
            uploadStatus = uploadResults(   methodName,
                                            measureName,
                                            reportingName,
                                            portNo,
                                            siteName,
                                            dbmsType,
                                            msmtHost,
                                            msmtTime,
                                            state );
            if (uploadStatus == true)
            {
                
                
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    
    /**
     * Counterpart for manual services whose status is not Running; its table is also replaced at
     * the start of each computeMeasuresFor call.
     */
    public void Svcs_manual_not_running_dd( String methodName,
                                            String measureName,
                                            String targetHost,
                                            String reportingName,
                                            String portNo,
                                            String siteName,
                                            String dbmsType,
                                            String msmtHost,
                                            String msmtTime,
                                            String state,
                                            EgTest testObject )
    {
        
        testObj = ((VmgWinSvcStatusTest)testObject);
        /**
         * Stores all the manual services that are not running for each vm.
         */
        Hashtable manualSvcNotRunningHash = testObj.manualSvcNotRunningHash;
        if ( (manualSvcNotRunningHash == null) || (manualSvcNotRunningHash.size() == 0) )
        {
            return;
        }
        
        this.setUploadData(manualSvcNotRunningHash, siteName);
        
        try
        {
            uploadStatus = uploadResults(   methodName,
                                            measureName,
                                            reportingName,
                                            portNo,
                                            siteName,
                                            dbmsType,
                                            msmtHost,
                                            msmtTime,
                                            state );
            if (uploadStatus == true)
            {
                
                
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    
    /**
     * Adds one reformatted line per stored service line of the guest named by senderNameWithSign;
     * returns silently when the stripped name is blank or the guest has no lines.
     */
    private void setUploadData(Hashtable table, String senderNameWithSign)
    {
        // The first character is always removed, on the assumption that it is "+". For example,
        // "+vm01" becomes "vm01". An empty senderNameWithSign throws StringIndexOutOfBoundsException here.
        String vmName = senderNameWithSign.substring(1, senderNameWithSign.length());
        // substring never returns null, so this check only rejects names that are blank once
        // trimmed, such as a sender name of a single character.
        if ( (vmName == null) || (vmName.trim().length() == 0) )
            return;
        //get the data for the guest
        ArrayList list = (ArrayList)table.get(vmName);
        // The key must equal the descriptor the helper used when filling the table; a mismatch
        // returns here with nothing added.
        if ((list == null) || (list.size() == 0))
            return;
        //prepare the data that is going to be uploaded
        int numOfSvcs = list.size();
        for (int i=0; i<numOfSvcs; i++)
        {
            String nextLine = (String)list.get(i);
            if ( (nextLine == null) || (nextLine.trim().length() == 0) )
                continue;
            nextLine = nextLine.trim();
            // StringTokenizer treats consecutive ';' as one separator, so an empty field shifts
            // the later fields left and may drop the line below five tokens.
            StringTokenizer tokens = new StringTokenizer(nextLine, ";");
            //the 4th token is skipped, the 5th is reported
            if (tokens.countTokens() >= 5) 
            {
                // Lines with fewer than five tokens are skipped without any message.
                String serviceName = tokens.nextToken().trim();
                String status = tokens.nextToken().trim();
                String startupType = tokens.nextToken().trim();
                tokens.nextToken().trim();
                String startedAs = tokens.nextToken().trim();
                // Example: "svcA;Stopped;Auto;x;acct" becomes svcA, Stopped, Auto and acct joined
                // by fieldSep; any tokens after the fifth are ignored.
                String line = serviceName + fieldSep +
                              status + fieldSep + startupType + fieldSep +
                              startedAs;
                this.addLine(line);
            }
        }
    }
    

}
