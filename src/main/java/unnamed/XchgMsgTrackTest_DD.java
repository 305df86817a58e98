package unnamed;

import java.util.ArrayList;

/**
 * Fills drill-down lines from the lists and maps held by an XchgMsgTrackTest, then uploads them.
 */
public class XchgMsgTrackTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    
    public XchgMsgTrackTest_DD(String s) 
    {
          super(s);
    }

    /**
     * Call to populate drill down results for the message list selected by monDataType
     * @param methodName - for uploading data
     * @param measureName - for uploading data
     * @param targetHost - not used
     * @param reportingName - for uploading data
     * @param portNo - for uploading data
     * @param siteName - for uploading data
     * @param monDataType - selects the list: Fail, PoisonMessage, Receive, Send or Submit
     * @param msmtHost - for uploading data
     * @param msmtTime - for uploading data
     * @param state - for uploading data
     * @param test - test object which has the drill down data
     */
    public void Number_of_emails_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String monDataType, String msmtHost, String msmtTime, String state, EgTest test)
    {
        ArrayList alist_dd = null;

        try
        {
            XchgMsgTrackTest oTest = (XchgMsgTrackTest)test;
            String inst = monDataType;
            // A leading "+" on the data type is dropped before it is matched.
            if (inst.startsWith("+"))
            {
                inst = monDataType.substring(1, monDataType.length());
            }
            
	    // Both the equalsIgnoreCase test and the case-sensitive startsWith test are applied, so
	    // "FailX" matches but "failX" does not. The branches are checked in order and the first
	    // match wins.
	    if((inst.equalsIgnoreCase("Fail")) ||
                    (inst.startsWith("Fail")))
            {
                alist_dd = oTest.failList_dd;
            }
            else if((inst.equalsIgnoreCase("PoisonMessage")) ||
                    (inst.startsWith("PoisonMessage")))
            {
                alist_dd = oTest.poisonList_dd;
            }
            else if((inst.equalsIgnoreCase("Receive")) ||
                    (inst.startsWith("Receive")))
            {
                // When drill-down is turned off for this list, the method returns before uploading
                // anything.
                if(oTest.receiveDD == false)
                    return;
                alist_dd = oTest.receiveList_dd;
            }
            else if((inst.equalsIgnoreCase("Send")) ||
                    (inst.startsWith("Send")))
            {
                if(oTest.sendDD == false)
                    return;
                alist_dd = oTest.sendList_dd;
            }
            else if((inst.equalsIgnoreCase("Submit")) ||
                    (inst.startsWith("Submit")))
            {
                if(oTest.submitDD == false)
                    return;
                alist_dd = oTest.submitList_dd;
            }

            
            // An unmatched type leaves the list null, so only the upload runs.
            if ((alist_dd != null) && (alist_dd.size() > 0))
            {
                int nMsgCnt = alist_dd.size();
                for (int i=0;i<nMsgCnt;i++)
                {
                    // Each entry must hold at least nine strings. Index 7 is never read and index
                    // 8 holds the size in bytes.
                    ArrayList alist = (ArrayList)alist_dd.get(i);
                    String msgDateTime = (String)alist.get(0);
                    String senderIP = (String)alist.get(1);
                    String eventID = (String)alist.get(2);
                    String source = (String)alist.get(3);
                    String sender = (String)alist.get(4);
                    String msgID = (String)alist.get(5);
                    String msg = (String)alist.get(6);
                    String msgSize = (String)alist.get(8);
                    double dMsgSize = 0;
                    try
                    {
                        //msg size is in bytes, we need log data in Megabytes
                        dMsgSize = Double.parseDouble(msgSize);
                        // The size is converted to megabytes, for example 2097152 becomes 2.0.
                        // Zero, negative and unparsable sizes are left as-is or as 0.
                        if(dMsgSize > 0)
                            dMsgSize /= (1024*1024);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    //REMOVE THE PRECEDING { AND TRAILING , AND }
                    String finalmsg = msg.trim();
                    // The brace and comma trimming is done in this order, so a message ending in
                    // "}," loses both characters.
                    if(finalmsg.startsWith("{"))
                        finalmsg = finalmsg.substring(1, finalmsg.length());
                    if(finalmsg.endsWith(","))
                        finalmsg = finalmsg.substring(0, finalmsg.length()-1);
                    if(finalmsg.endsWith("}"))
                        finalmsg = finalmsg.substring(0, finalmsg.length()-1);
                    //Format for display in the tabs
                    //msgDateTime;senderIP;eventID;source;sender;msgID;msg;msgSize
                    String s = msgDateTime+fieldSep+senderIP+fieldSep+eventID+fieldSep+source+fieldSep+sender+fieldSep+msgID+fieldSep+finalmsg+fieldSep+dMsgSize;
                    // Each field is joined with fieldSep in the order shown in the format comment
                    // above.
                    addLine(s);
                }
            }
        }
        catch (Exception ex)
        {
            // Parse failures are only printed, and the upload below still runs.
            System.out.println(ex);
        }
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, monDataType, msmtHost, msmtTime, state);
        }
        catch(Exception ex)
        {
            logToErrorFile("Error", "Exception while uploading");
        }
    } 
    
    /**
     * Call to populate drilldown for internal emails
     * @param methodName - for uploading data
     * @param measureName - for uploading data
     * @param targetHost - not used
     * @param reportingName - for uploading data
     * @param portNo - for uploading data
     * @param siteName - for uploading data
     * @param monDataType - key of the drill down line to show
     * @param msmtHost - for uploading data
     * @param msmtTime - for uploading data
     * @param state - for uploading data
     * @param test - test object which has the drill down data
     */
    public void Inter_email_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String monDataType, String msmtHost, String msmtTime, String state, EgTest test) 
    {
        try
        {
            XchgMsgTrackTest oTest = (XchgMsgTrackTest)test;
            String inst = monDataType;
            if (inst.startsWith("+"))
            {
                inst = monDataType.substring(1, monDataType.length());
            }
            // The line for this key is looked up in internalDDHash. A missing key or an empty
            // value adds nothing, but the upload still happens.
            String s = (String)oTest.internalDDHash.get(inst);
            if((s != null) && (s.length() > 0))
                addLine(s);
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, monDataType, msmtHost, msmtTime, state);
        }
        catch(Exception ex)
        {
            logToErrorFile("Error", "Exception while uploading");
        }
    }     

    /**
     * Call to populate drilldown for external emails
     * @param methodName - for uploading data
     * @param measureName - for uploading data
     * @param targetHost - not used
     * @param reportingName - for uploading data
     * @param portNo - for uploading data
     * @param siteName - for uploading data
     * @param monDataType - key of the drill down line to show
     * @param msmtHost - for uploading data
     * @param msmtTime - for uploading data
     * @param state - for uploading data
     * @param test - test object which has the drill down data
     */
    public void Exter_email_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String monDataType, String msmtHost, String msmtTime, String state, EgTest test) 
    {
        try
        {
            XchgMsgTrackTest oTest = (XchgMsgTrackTest)test;
            String inst = monDataType;
            if (inst.startsWith("+"))
            {
                inst = monDataType.substring(1, monDataType.length());
            }
            // The line for this key is looked up in externalDDHash. A missing key or an empty
            // value adds nothing, but the upload still happens.
            String s = (String)oTest.externalDDHash.get(inst);
            if((s != null) && (s.length() > 0))
                addLine(s);
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        try
        {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, monDataType, msmtHost, msmtTime, state);
        }
        catch(Exception ex)
        {
            logToErrorFile("Error", "Exception while uploading");
        }
    }         
}
