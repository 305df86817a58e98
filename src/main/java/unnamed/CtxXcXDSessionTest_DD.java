/*
 * Turns the session tables held by a CtxXcXDSessionTest into lines of text and then calls the
 * inherited upload routine. Each public *_dd method picks one Hashtable field of that test object
 * and returns without uploading when the table is null or empty. Otherwise it strips a leading +
 * from info to get a filter and passes the table and filter to setUploadData. setUploadData walks
 * the rows the filter selects, reformats cells 20, 21 and 32, joins 35 cells with the inherited
 * fieldSep and passes each line to addLine. Only then does the *_dd method call uploadResults and
 * store the result in the shared uploadStatus field, which every call overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every public method takes the same ten measurement strings plus the EgTest instance, and relies
 * on fieldSep, addLine, uploadResults and logToErrorFile, which are not declared here and so come
 * from EgTest_DD or above.
 */
public class CtxXcXDSessionTest_DD extends EgTest_DD {

    // declare classs level variables to hold the dd test attrubutes

    boolean uploadStatus = false;

    /**
     * Only hands the id to the EgTest_DD constructor; uploadStatus keeps its false default until
     * the first *_dd call assigns it.
     */
    public CtxXcXDSessionTest_DD(String id)
    {
        super(id);
    }

    /**
     * Formats the active sessions table of egTest into lines and uploads them. The targetHost parameter
     * is not read here.
     */
    public void Active_sessions_dd(    String methodName,
                                String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String info,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                EgTest egTest)
    {
        // filter is set only inside the try below and is used only there, so it never reaches
        // uploadResults.
        String filter = null;

        try{
            // The cast requires egTest to be a CtxXcXDSessionTest; any other EgTest throws
            // ClassCastException here, the empty catch below swallows it, and control still
            // reaches the upload step with no lines built.
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).activeSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                // Returning here skips the upload as well, so a missing or empty table leads to no
                // uploadResults call at all, while an exception in this block still leads to one.
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                // For example info "+All" gives filter "All" and info "All" is used as it is; only
                // the first character is dropped, so "++All" becomes "+All".
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // The lines are built before uploadResults is called below; setUploadData hands each
            // one to addLine and returns nothing, so an empty selection only shows up as no
            // addLine calls.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            // info is forwarded as received, leading + included, while only the filter copy lost
            // it; targetHost is not forwarded.
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            // Both branches are empty, so the outcome is only kept in uploadStatus, a field every
            // *_dd method writes, so after a run it holds the result of the latest call.
            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            // Upload failures are printed and also written to the error file, whereas failures
            // while building lines are dropped without any output.
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Active_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on connectedSessionsHash; targetHost is not read.
     */
    public void Connected_sessions_dd(   String methodName,
                                    String measureName,
                                    String targetHost,
                                    String reportingName,
                                    String portNo,
                                    String siteName,
                                    String info,
                                    String msmtHost,
                                    String msmtTime,
                                    String state,
                                    EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).connectedSessionsHash;
            // A table whose keys all map to null or empty lists passes this check, so
            // uploadResults still runs even though setUploadData adds no line.
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                // A null info throws at startsWith above; the empty catch swallows it and the
                // upload still runs, with no lines added by this call.
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // The whole Hashtable is passed, and the filter alone decides which keys' rows are
            // formatted.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            // The other measurement arguments go to uploadResults unchanged; none of them is
            // checked here.
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Connected_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on disconnectedSessionsHash; targetHost is not
     * read.
     */
    public void Disconnected_sessions_dd(    String methodName,
                                        String measureName,
                                        String targetHost,
                                        String reportingName,
                                        String portNo,
                                        String siteName,
                                        String info,
                                        String msmtHost,
                                        String msmtTime,
                                        String state,
                                        EgTest egTest)
    {
        String filter = null;

        try{
            // setUploadData expects this table to map String keys to ArrayLists whose elements are
            // row ArrayLists of at least 35 String cells.
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).disconnectedSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // If setUploadData throws, its own catch prints the stack trace, so this catch only
            // sees failures from the cast, the field read or the filter step.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            // uploadResults runs whether or not any line was added, as long as the table above was
            // neither null nor empty.
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Disconnected_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on reconnectingSessionsHash; targetHost is not
     * read.
     */
    public void Reconnecting_sessions_dd(   String methodName,
                                        String measureName,
                                        String targetHost,
                                        String reportingName,
                                        String portNo,
                                        String siteName,
                                        String info,
                                        String msmtHost,
                                        String msmtTime,
                                        String state,
                                        EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).reconnectingSessionsHash;
            // Both a null field and a Hashtable with zero keys end the call here, before the
            // filter is even worked out.
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // For filter "Windows Client OS:All" only keys not starting with a server prefix are
            // formatted; see setUploadData for how each filter form is chosen.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            // Returns false or true into uploadStatus; no branch below acts on it.
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Reconnecting_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on preparingSessionsHash; targetHost is not read.
     */
    public void Preparing_sessions_dd(  String methodName,
                                    String measureName,
                                    String targetHost,
                                    String reportingName,
                                    String portNo,
                                    String siteName,
                                    String info,
                                    String msmtHost,
                                    String msmtTime,
                                    String state,
                                    EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).preparingSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                // The stripped filter is compared case-insensitively for the All forms but used as
                // an exact, case-sensitive key otherwise.
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            // Exceptions from uploadResults are caught below, so this method never throws to its
            // caller.
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Preparing_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on nonBrokeredSessionsHash; targetHost is not
     * read.
     */
    public void Non_brokered_sessions_dd(   String methodName,
                                    String measureName,
                                    String targetHost,
                                    String reportingName,
                                    String portNo,
                                    String siteName,
                                    String info,
                                    String msmtHost,
                                    String msmtTime,
                                    String state,
                                    EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).nonBrokeredSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                // substring(1, length) keeps everything after the first character, so "+x" yields
                // "x".
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            // The same info, measurement host, time and state go to uploadResults for every one of
            // these methods; only the table differs.
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Non_brokered_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on unknownSessionsHash; targetHost is not read.
     */
    public void Unknown_sessions_dd(    String methodName,
                                    String measureName,
                                    String targetHost,
                                    String reportingName,
                                    String portNo,
                                    String siteName,
                                    String info,
                                    String msmtHost,
                                    String msmtTime,
                                    String state,
                                    EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).unknownSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // Each row the filter selects becomes one line; a key with three valid rows adds three
            // lines.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Unknown_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on otherSessionsHash; targetHost is not read.
     */
    public void Other_sessions_dd(  String methodName,
                                String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String info,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).otherSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // Any exception from the cast or the filter step is swallowed by the empty catch below
            // without printing or logging.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Other_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on hiddenSessionsHash; targetHost is not read.
     */
    public void Hidden_sessions_dd( String methodName,
                                String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String info,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).hiddenSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // Rows with fewer than 35 cells are skipped inside setUploadData, so the line count
            // can be below the row count.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Hidden_sessions_dd(String,String,...., EgTest egTest)


    /**
     * Runs the same steps as Active_sessions_dd on the autonomouslyBrokeredSessionsHash field;
     * targetHost is not read.
     */
    public void Auto_brokered_sessions_dd(  String methodName,
                                        String measureName,
                                        String targetHost,
                                        String reportingName,
                                        String portNo,
                                        String siteName,
                                        String info,
                                        String msmtHost,
                                        String msmtTime,
                                        String state,
                                        EgTest egTest)
    {
        String filter = null;

        try{
            Hashtable testDataHash = ((CtxXcXDSessionTest)egTest).autonomouslyBrokeredSessionsHash;
            if(testDataHash == null || testDataHash.size() == 0){
                return;
            }
            // a leading + is stripped before the filter is applied
            if(info.startsWith("+")){
                filter = info.substring(1,info.length());
            }
            else{
                filter = info;
            }
            // Output lines have the same 35-field layout as in every other *_dd method, since all
            // of them share setUploadData.
            setUploadData(testDataHash,filter);

        }catch(Exception e){
        }

        /** Actual upload to API **/

        try
        {
            // uploadStatus is overwritten here as in the other methods, so only the latest call's
            // outcome survives.
            uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus)
            {
            }
            else
            {
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }

    } // end of Auto_brokered_sessions_dd(String,String,...., EgTest egTest)


    /**
    * This method is used to set the test attributes for all keys,
    * all keys of one machine type, or the single key selected by the filter
    */
    private void setUploadData(Hashtable testDataHash, String filter) {
        // Any exception below, such as a ClassCastException from a non-String cell or a
        // NullPointerException from a null cell 32 or 34 or a null filter, jumps to the single
        // catch at the end; rows not yet reached are lost, while lines already passed to addLine
        // stay added.
        try {
            /* set the attribute data for all keys */
            if (filter.equalsIgnoreCase("All")) {
                // Hashtable.keys follows hash order rather than insertion or sorted order, so
                // lines from different keys come out in that order.
                Enumeration probeEnum = testDataHash.keys();
                while (probeEnum.hasMoreElements()) {
                    String probe = ((String)probeEnum.nextElement());
                    ArrayList probeData = (ArrayList)testDataHash.get(probe);
                    // A key with a null or empty list adds nothing and the walk moves to the next
                    // key.
                    if (probeData == null || probeData.size() == 0) {
                        continue;
                    }

                    int dataSize = probeData.size();
                    for (int i = 0; i < dataSize; i++) {
                        ArrayList dataArray = (ArrayList)probeData.get(i);
                        // Rows with fewer than 35 cells are skipped without notice; longer rows
                        // are accepted and cells past index 34 are ignored.
                        if (dataArray == null || dataArray.size() < 35) {
                            continue;
                        }

                        // Cells 0 to 34 are read by position, each cast to String; a null cell
                        // other than 32 or 34 passes through and is joined as the text "null".
                        String DeliveryGroupName = ((String)dataArray.get(0));
                        String DeliveryGroupType = ((String)dataArray.get(1));
                        String ClientSessionAddress = ((String)dataArray.get(2));
                        String DeviceAddress = ((String)dataArray.get(3));
                        String DeviceName = ((String)dataArray.get(4));
                        String DeviceDnsName = ((String)dataArray.get(5));
                        String MachineDnsName = ((String)dataArray.get(6));

                        String Username = ((String)dataArray.get(7));
                        String BrokeringTime = ((String)dataArray.get(8));
                        String ConnectionLogService = ((String)dataArray.get(9));
                        String ExpectedVdaVersion = ((String)dataArray.get(10));

                        String HDXAccessPolicy = ((String)dataArray.get(11));
                        String AvailabilityScore = ((String)dataArray.get(12));
                        String LoadIndex = ((String)dataArray.get(13));
                        String LoadScore = ((String)dataArray.get(14));
                        String ClientVersion = ((String)dataArray.get(15));

                        String ClientPlatform = ((String)dataArray.get(16));
                        String UsingAlternateCredentials = ((String)dataArray.get(17));
                        String FailureDuration = ((String)dataArray.get(18));
                        String FailureTime = ((String)dataArray.get(19));
                        String ProtocolType = ((String)dataArray.get(20));

                        String LogicalLaunchTime = ((String)dataArray.get(21));
                        String PhysicalLaunchTime = ((String)dataArray.get(22));
                        String MachineSnapshotAge = ((String)dataArray.get(23));
                        String CatalogSnapshotAge = ((String)dataArray.get(24));
                        String DeliveryGroupSnapshotAge = ((String)dataArray.get(25));

                        String SessionState = ((String)dataArray.get(26));
                        String PowerState = ((String)dataArray.get(27));
                        String State = ((String)dataArray.get(28));
                        String RegistrationState = ((String)dataArray.get(29));
                        String MaintenanceMode = ((String)dataArray.get(30));

                        String FunctionalLevel = ((String)dataArray.get(31));
                        String SessionType = ((String)dataArray.get(32));
                        String Tags = ((String)dataArray.get(33));

                        String indfle = ((String)dataArray.get(34));
                        // Every '#' in cell 34 becomes ','; for example "a#b#c" becomes "a,b,c"
                        // before it is appended as the last field.
                        String ind2fle = indfle.replace('#',',');


                        // if the duration values (in millisecs) are valid numbers, convert them to secs; otherwise leave them unchanged
                        double d_temp1 = 0.0;
                        // Cell 20 is divided by 1000 only when it parses to zero or more: "2500"
                        // becomes "2.5", "0" becomes "0.0", "1000" becomes "1.0", while "-", blank
                        // text, "abc" or "-40" fail the test and are kept as read.
                        d_temp1 = getDoubleValueOfString(ProtocolType);
                        if( d_temp1 >= 0 )
                        {
                            // get the duration in secs format
                            d_temp1 /= 1000.0;
                            ProtocolType = d_temp1 + "";
                        }

                        double d_temp2 = 0.0;
                        // Cell 21 follows the same rule as cell 20; for example "750" becomes
                        // "0.75" and "-" is kept.
                        d_temp2 = getDoubleValueOfString(LogicalLaunchTime);
                        if( d_temp2 >= 0 )
                        {
                            d_temp2 /= 1000.0;
                            LogicalLaunchTime = d_temp2 + "";
                        }

                        // The match ignores case, so "singlesession" also becomes "Single
                        // Session"; any value other than the two spellings passes through
                        // unchanged.
                        if (SessionType.equalsIgnoreCase("SingleSession"))
                        {
                            SessionType = "Single Session";
                        }
                        else if (SessionType.equalsIgnoreCase("MultiSession"))
                        {
                            SessionType = "Multiple Sessions";
                        }


                        // Insert the line
                        String line = DeliveryGroupName + fieldSep +
                                      DeliveryGroupType + fieldSep +
                                      ClientSessionAddress + fieldSep +
                                      DeviceAddress + fieldSep +
                                      DeviceName + fieldSep +
                                      DeviceDnsName + fieldSep +
                                      MachineDnsName + fieldSep +
                                      Username + fieldSep +
                                      BrokeringTime + fieldSep +
                                      ConnectionLogService + fieldSep +
                                      ExpectedVdaVersion + fieldSep +
                                      HDXAccessPolicy + fieldSep +
                                      AvailabilityScore + fieldSep +
                                      LoadIndex + fieldSep +
                                      LoadScore + fieldSep +
                                      ClientVersion + fieldSep +
                                      ClientPlatform + fieldSep +
                                      UsingAlternateCredentials + fieldSep +
                                      FailureDuration + fieldSep +
                                      FailureTime + fieldSep +
                                      ProtocolType + fieldSep +
                                      LogicalLaunchTime + fieldSep +
                                      PhysicalLaunchTime + fieldSep +
                                      MachineSnapshotAge + fieldSep +
                                      CatalogSnapshotAge + fieldSep +
                                      DeliveryGroupSnapshotAge + fieldSep +
                                      SessionState + fieldSep +
                                      PowerState + fieldSep +
                                      State + fieldSep +
                                      RegistrationState + fieldSep +
                                      MaintenanceMode + fieldSep +
                                      FunctionalLevel + fieldSep +
                                      SessionType + fieldSep +
                                      Tags + fieldSep +
                                      ind2fle;

                        // The line holds cells 0 to 34 in their original order, joined by 34
                        // copies of fieldSep, with cells 20, 21, 32 and 34 in their rewritten
                        // forms.
                        addLine(line);
                    }
                }
            }
            else {
                /* check if a single key is selected rather than all keys of one machine type */
                boolean isSpecificUserAgentSelected = false;
                boolean sessionsData = false;
                boolean otherSessionsData = false;
                boolean combinedOtherData = false;
                /* Check which machine type "All" filter is selected and set the corresponding flag value */
                if (filter.equalsIgnoreCase("Windows Server OS:All") || filter.equalsIgnoreCase("Server OS Machines:All")) {
                    sessionsData = true;
                    combinedOtherData = true;
                } else if (filter.equalsIgnoreCase("Windows Client OS:All") || filter.equalsIgnoreCase("Desktop OS Machines:All")) {
                    otherSessionsData = true;
                    combinedOtherData = true;
                } else {
                    // Any other filter, including an All form with a different prefix, is treated
                    // as one exact key of the table.
                    isSpecificUserAgentSelected = true;
                }
                
                /* If user has selected a single key */
                if (isSpecificUserAgentSelected) {
                    /* set the attribute data for the selected key */
                    ArrayList selDataList = ((ArrayList)testDataHash.get(filter));
                    // Hashtable.get compares keys exactly, so unlike the checks above a specific
                    // key must match in case; an absent key or empty list ends the method without
                    // adding a line.
                    if (selDataList == null || selDataList.size() == 0) {
                        return;
                    }

                    int dataSize = selDataList.size();
                    for (int i = 0; i < dataSize; i++) {
                        ArrayList dataArray = (ArrayList)selDataList.get(i);
                        if (dataArray == null || dataArray.size() < 35) {
                            continue;
                        }

                        // Each row here is formatted exactly as in the All branch; a change to the
                        // cell layout or the reformatting has to be made in all three copies to
                        // keep the lines alike.
                        String DeliveryGroupName = ((String)dataArray.get(0));
                        String DeliveryGroupType = ((String)dataArray.get(1));
                        String ClientSessionAddress = ((String)dataArray.get(2));
                        String DeviceAddress = ((String)dataArray.get(3));
                        String DeviceName = ((String)dataArray.get(4));
                        String DeviceDnsName = ((String)dataArray.get(5));
                        String MachineDnsName = ((String)dataArray.get(6));

                        String Username = ((String)dataArray.get(7));
                        String BrokeringTime = ((String)dataArray.get(8));
                        String ConnectionLogService = ((String)dataArray.get(9));
                        String ExpectedVdaVersion = ((String)dataArray.get(10));

                        String HDXAccessPolicy = ((String)dataArray.get(11));
                        String AvailabilityScore = ((String)dataArray.get(12));
                        String LoadIndex = ((String)dataArray.get(13));
                        String LoadScore = ((String)dataArray.get(14));
                        String ClientVersion = ((String)dataArray.get(15));

                        String ClientPlatform = ((String)dataArray.get(16));
                        String UsingAlternateCredentials = ((String)dataArray.get(17));
                        String FailureDuration = ((String)dataArray.get(18));
                        String FailureTime = ((String)dataArray.get(19));
                        String ProtocolType = ((String)dataArray.get(20));

                        String LogicalLaunchTime = ((String)dataArray.get(21));
                        String PhysicalLaunchTime = ((String)dataArray.get(22));
                        String MachineSnapshotAge = ((String)dataArray.get(23));
                        String CatalogSnapshotAge = ((String)dataArray.get(24));
                        String DeliveryGroupSnapshotAge = ((String)dataArray.get(25));

                        String SessionState = ((String)dataArray.get(26));
                        String PowerState = ((String)dataArray.get(27));
                        String State = ((String)dataArray.get(28));
                        String RegistrationState = ((String)dataArray.get(29));
                        String MaintenanceMode = ((String)dataArray.get(30));

                        String FunctionalLevel = ((String)dataArray.get(31));
                        String SessionType = ((String)dataArray.get(32));
                        String Tags = ((String)dataArray.get(33));

                        String indfle = ((String)dataArray.get(34));
                        String ind2fle = indfle.replace('#',',');


                        // if the duration values (in millisecs) are valid numbers, convert them to secs; otherwise leave them unchanged
                        double d_temp1 = 0.0;
                        // The same zero-or-more test as in the All branch decides whether cell 20
                        // is divided by 1000.
                        d_temp1 = getDoubleValueOfString(ProtocolType);
                        if( d_temp1 >= 0 )
                        {
                            // get the duration in secs format
                            d_temp1 /= 1000.0;
                            ProtocolType = d_temp1 + "";
                        }

                        double d_temp2 = 0.0;
                        d_temp2 = getDoubleValueOfString(LogicalLaunchTime);
                        if( d_temp2 >= 0 )
                        {
                            d_temp2 /= 1000.0;
                            LogicalLaunchTime = d_temp2 + "";
                        }

                        if (SessionType.equalsIgnoreCase("SingleSession"))
                        {
                            SessionType = "Single Session";
                        }
                        else if (SessionType.equalsIgnoreCase("MultiSession"))
                        {
                            SessionType = "Multiple Sessions";
                        }


                        // Insert the line
                        String line = DeliveryGroupName + fieldSep +
                                      DeliveryGroupType + fieldSep +
                                      ClientSessionAddress + fieldSep +
                                      DeviceAddress + fieldSep +
                                      DeviceName + fieldSep +
                                      DeviceDnsName + fieldSep +
                                      MachineDnsName + fieldSep +
                                      Username + fieldSep +
                                      BrokeringTime + fieldSep +
                                      ConnectionLogService + fieldSep +
                                      ExpectedVdaVersion + fieldSep +
                                      HDXAccessPolicy + fieldSep +
                                      AvailabilityScore + fieldSep +
                                      LoadIndex + fieldSep +
                                      LoadScore + fieldSep +
                                      ClientVersion + fieldSep +
                                      ClientPlatform + fieldSep +
                                      UsingAlternateCredentials + fieldSep +
                                      FailureDuration + fieldSep +
                                      FailureTime + fieldSep +
                                      ProtocolType + fieldSep +
                                      LogicalLaunchTime + fieldSep +
                                      PhysicalLaunchTime + fieldSep +
                                      MachineSnapshotAge + fieldSep +
                                      CatalogSnapshotAge + fieldSep +
                                      DeliveryGroupSnapshotAge + fieldSep +
                                      SessionState + fieldSep +
                                      PowerState + fieldSep +
                                      State + fieldSep +
                                      RegistrationState + fieldSep +
                                      MaintenanceMode + fieldSep +
                                      FunctionalLevel + fieldSep +
                                      SessionType + fieldSep +
                                      Tags + fieldSep +
                                      ind2fle;

                        addLine(line);
                    } // end for
                } // end isSpecific
                /* If keys of the other machine type need to be skipped */
                else if (combinedOtherData) {
                    // Exactly one of sessionsData and otherSessionsData is true here, so only one
                    // prefix group is excluded on each pass.
                    Enumeration probeEnum = testDataHash.keys();
                    while (probeEnum.hasMoreElements()) {
                        String probe = ((String)probeEnum.nextElement());
                        // With "Windows Server OS:All", a key "Desktop OS Machines:x" is skipped
                        // and "Server OS Machines:y" is kept; a key starting with none of the four
                        // prefixes is kept under either choice. The prefix test is case-sensitive,
                        // unlike the filter checks above.
                        if ((sessionsData && (probe.startsWith("Windows Client OS:") || probe.startsWith("Desktop OS Machines:"))) || (otherSessionsData && (probe.startsWith("Windows Server OS:") || probe.startsWith("Server OS Machines:")))) {
                            continue;
                        }
                        ArrayList probeData = (ArrayList)testDataHash.get(probe);
                        // A skipped or empty key adds no line and does not stop the walk over the
                        // remaining keys.
                        if (probeData == null || probeData.size() == 0) {
                            continue;
                        }

                        int dataSize = probeData.size();
                        for (int i = 0; i < dataSize; i++) {
                            ArrayList dataArray = (ArrayList)probeData.get(i);
                            if (dataArray == null || dataArray.size() < 35) {
                                continue;
                            }

                            // Same cell reads and casts as in the other two branches; the row must
                            // be a List of Strings in this fixed order.
                            String DeliveryGroupName = ((String)dataArray.get(0));
                            String DeliveryGroupType = ((String)dataArray.get(1));
                            String ClientSessionAddress = ((String)dataArray.get(2));
                            String DeviceAddress = ((String)dataArray.get(3));
                            String DeviceName = ((String)dataArray.get(4));
                            String DeviceDnsName = ((String)dataArray.get(5));
                            String MachineDnsName = ((String)dataArray.get(6));

                            String Username = ((String)dataArray.get(7));
                            String BrokeringTime = ((String)dataArray.get(8));
                            String ConnectionLogService = ((String)dataArray.get(9));
                            String ExpectedVdaVersion = ((String)dataArray.get(10));

                            String HDXAccessPolicy = ((String)dataArray.get(11));
                            String AvailabilityScore = ((String)dataArray.get(12));
                            String LoadIndex = ((String)dataArray.get(13));
                            String LoadScore = ((String)dataArray.get(14));
                            String ClientVersion = ((String)dataArray.get(15));

                            String ClientPlatform = ((String)dataArray.get(16));
                            String UsingAlternateCredentials = ((String)dataArray.get(17));
                            String FailureDuration = ((String)dataArray.get(18));
                            String FailureTime = ((String)dataArray.get(19));
                            String ProtocolType = ((String)dataArray.get(20));

                            String LogicalLaunchTime = ((String)dataArray.get(21));
                            String PhysicalLaunchTime = ((String)dataArray.get(22));
                            String MachineSnapshotAge = ((String)dataArray.get(23));
                            String CatalogSnapshotAge = ((String)dataArray.get(24));
                            String DeliveryGroupSnapshotAge = ((String)dataArray.get(25));

                            String SessionState = ((String)dataArray.get(26));
                            String PowerState = ((String)dataArray.get(27));
                            String State = ((String)dataArray.get(28));
                            String RegistrationState = ((String)dataArray.get(29));
                            String MaintenanceMode = ((String)dataArray.get(30));

                            String FunctionalLevel = ((String)dataArray.get(31));
                            String SessionType = ((String)dataArray.get(32));
                            String Tags = ((String)dataArray.get(33));

                            String indfle = ((String)dataArray.get(34));
                            String ind2fle = indfle.replace('#',',');


                            // if the duration values (in millisecs) are valid numbers, convert them to secs; otherwise leave them unchanged
                            double d_temp1 = 0.0;
                            d_temp1 = getDoubleValueOfString(ProtocolType);
                            if( d_temp1 >= 0 )
                            {
                                // get the duration in secs format
                                d_temp1 /= 1000.0;
                                ProtocolType = d_temp1 + "";
                            }

                            double d_temp2 = 0.0;
                            // As in the other branches, a negative or non-numeric cell 21 is kept
                            // as read instead of being divided.
                            d_temp2 = getDoubleValueOfString(LogicalLaunchTime);
                            if( d_temp2 >= 0 )
                            {
                                d_temp2 /= 1000.0;
                                LogicalLaunchTime = d_temp2 + "";
                            }

                            if (SessionType.equalsIgnoreCase("SingleSession"))
                            {
                                SessionType = "Single Session";
                            }
                            else if (SessionType.equalsIgnoreCase("MultiSession"))
                            {
                                SessionType = "Multiple Sessions";
                            }


                            // Insert the line
                            String line = DeliveryGroupName + fieldSep +
                                          DeliveryGroupType + fieldSep +
                                          ClientSessionAddress + fieldSep +
                                          DeviceAddress + fieldSep +
                                          DeviceName + fieldSep +
                                          DeviceDnsName + fieldSep +
                                          MachineDnsName + fieldSep +
                                          Username + fieldSep +
                                          BrokeringTime + fieldSep +
                                          ConnectionLogService + fieldSep +
                                          ExpectedVdaVersion + fieldSep +
                                          HDXAccessPolicy + fieldSep +
                                          AvailabilityScore + fieldSep +
                                          LoadIndex + fieldSep +
                                          LoadScore + fieldSep +
                                          ClientVersion + fieldSep +
                                          ClientPlatform + fieldSep +
                                          UsingAlternateCredentials + fieldSep +
                                          FailureDuration + fieldSep +
                                          FailureTime + fieldSep +
                                          ProtocolType + fieldSep +
                                          LogicalLaunchTime + fieldSep +
                                          PhysicalLaunchTime + fieldSep +
                                          MachineSnapshotAge + fieldSep +
                                          CatalogSnapshotAge + fieldSep +
                                          DeliveryGroupSnapshotAge + fieldSep +
                                          SessionState + fieldSep +
                                          PowerState + fieldSep +
                                          State + fieldSep +
                                          RegistrationState + fieldSep +
                                          MaintenanceMode + fieldSep +
                                          FunctionalLevel + fieldSep +
                                          SessionType + fieldSep +
                                          Tags + fieldSep +
                                          ind2fle;

                            // Lines from kept keys are added in hash order, the same as in the All
                            // branch.
                            addLine(line);
                        }
                    }
                }
                else
                {
                    return;
                }
            }
        } catch(Exception e) 
        {
            // Only the stack trace is printed; the *_dd caller gets no signal and still goes on to
            // call uploadResults.
            e.printStackTrace();
        }
    }



    // method to get the double value of a string (if string represents a numeric value)
    // (e.g., a duration in millisecs held as a string);
    // if the string is null, blank, "-" or not a number, -5.0 is returned

    private double getDoubleValueOfString(String valofstring)
    {
        // -5.0 lies below zero, so the callers' tests for zero or more reject it; a real input of
        // "-5" gives the same value and is treated the same way.
        double dur = -5.0;
        // check for null or blank string; in that case return the default (-5.0)
        if( ( valofstring == null ) || ( valofstring.trim().length() == 0 ) )
        {
            // Whitespace-only text such as "   " counts as blank because it is trimmed before the
            // length test.
            return dur;
        }

        // trim the string and check if it a valid double val (i.e., can it be scanned as a double)
        valofstring = valofstring.trim();

        // The "-" check runs on the trimmed text, so " - " is caught here as well.
        if( valofstring.equals("-") )
        {
            // value not applicable; return the default
            return dur;
        }

        try
        {
            // parseDouble also accepts forms such as "1e3" (1000.0), "NaN" and "Infinity"; NaN
            // fails the callers' test and is kept as read, while "Infinity" passes and stays
            // "Infinity" after division by 1000.
            dur = Double.parseDouble(valofstring);
        }
        catch( Exception dblexp )
        {
            // could not convert it to double; return the default
            dur = -5.0;
        }

        // The result is either the parsed number or -5.0; the method does not throw on bad text.
        return dur;
    }

}
