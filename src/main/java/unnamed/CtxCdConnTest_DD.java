/*
 * Builds detailed-diagnosis lines for new connections from the rows CtxCdConnTest stores in
 * newConnHash, then uploads them. New_connections_dd strips a leading "+" from the info key and
 * hands the table to setUploadData, which picks rows one of three ways. It takes every row for
 * "All", the rows of one machine type for a type-wide "All" key, or the rows of the single
 * requested key. The two wide modes run only when reportDDForAllInfo is true; otherwise every key,
 * the "All" ones included, goes to the direct lookup. Each chosen row becomes one line of 22
 * fields joined by fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdConnTest_DD extends EgTest_DD{
    boolean uploadStatus = false;
    
    /**
     * Gates both wide modes of setUploadData; it starts false and no method here changes it, so
     * every request, "All" keys included, uses the direct lookup.
     */
    private boolean reportDDForAllInfo = false; 

    //constructor
    public CtxCdConnTest_DD(String key)
    {
        super(key);
    }

    //this function will be used to set up all dynamic data as required and upload the results.
    public void New_connections_dd(  String methodName, String measureName, String targetHost,
                            String reportingName, String portNo,
                            String siteName, String info, String msmtHost, String msmtTime,
                            String state, EgTest objTest)
    {
        StringBuffer sbBuffer = null;;
        try
        {
            // The cast assumes objTest is a CtxCdConnTest; anything else throws, the error is
            // silently ignored below, and the upload still runs.
            Hashtable ddHash = ((CtxCdConnTest)objTest).newConnHash;
            // This return leaves the whole method, so an empty table means nothing is uploaded at
            // all.
            if (ddHash == null || ddHash.size() == 0)
                return ;
                 
            String key = info;
            // For example "+Server OS Machines:G1" becomes "Server OS Machines:G1", matching the
            // keys computeMeasures writes.
            if (info.startsWith("+"))
                key = info.substring(1, info.length());
            
            //to set upload data
            setUploadData(ddHash,key, "NewConnections");
        }
        catch(Exception e)
        {
            //errors here are ignored, the results are still uploaded
        }       
      //upload the results
     try
    {
           // Runs even when building lines failed, so the upload may carry no lines.
           uploadStatus = uploadResults(  methodName, measureName,  reportingName, portNo,
                            siteName, info, msmtHost, msmtTime, state);

           if (uploadStatus == true)
           	   return ;
    }
    catch( Exception e)
    {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
    }
    }//function New_connections_dd
    
    
    /**
     * Selects rows by requiredKey and adds one line per row. It catches its own failures and only
     * prints them, so a bad row stops the remaining lines but not the upload in
     * New_connections_dd.
     */
    private void setUploadData(Hashtable hashtable, String requiredKey, String key)
    {
        try
        {
            // Compared case-insensitively, so "all" also selects every row of every group,
            // whatever its prefix.
            if (requiredKey.equalsIgnoreCase("All") && reportDDForAllInfo)
            {
                  //Enumerate over hashtable
                    Enumeration overKeys = hashtable.keys();
                    while(overKeys.hasMoreElements()) 
                    {
                        String sKey = (String)overKeys.nextElement();   
                        ArrayList listOfRows =  (ArrayList)hashtable.get(sKey);
                        // Keys whose list is null or empty add nothing and the loop moves on.
                        if ( listOfRows == null || listOfRows.size() == 0)
                            continue ;
                            
                        int countOfRows = listOfRows.size();
                        ArrayList rowData = null;
            
                        for (int indexForRows = 0; indexForRows < countOfRows; indexForRows ++)
                        {
                            rowData = (ArrayList)listOfRows.get(indexForRows);
                            // Rows under 22 entries are skipped because indexes 0 to 21 are read;
                            // getDDInformation builds exactly 22 per row.
                            if ( rowData == null || rowData.size() < 22)
                                continue;
                            
                            String Machine = (String)rowData.get(0);
                            String pFailureCategory =  (String)rowData.get(1);
                            String pConnectionFailureReason = (String)rowData.get(2);
                            String UserName = (String)rowData.get(3);
                            String ClientName = (String)rowData.get(4);
                            String Session = (String)rowData.get(5);
                            String DeliveryGroup = (String)rowData.get(6);
                            String Catalog = (String)rowData.get(7);
                            Double duration = (Double)rowData.get(8);
                            String Protocol  = (String)rowData.get(9);
                            String Transport  = (String)rowData.get(10);
                            String Zone  = (String)rowData.get(11);
                            String Region  = (String)rowData.get(12);
                            String Site = (String)rowData.get(13);
                            String BrokerId = (String)rowData.get(14);
                            String ClientVersion = (String)rowData.get(15);
                            String ClientIPAddress = (String)rowData.get(16);
                            String Application = (String)rowData.get(17);
                            String Key = (String)rowData.get(18);
                            String Host = (String)rowData.get(19);
                            String pBound = (String)rowData.get(20);
                            String pActive = (String)rowData.get(21);
                                                                                              
                            // The line ends with the active flag and then the bound flag, the
                            // reverse of their order in the row; duration prints in Double's
                            // string form, so 90.5 shows as "90.5" and zero as "0.0".
                            this.addLine( Machine+fieldSep+pFailureCategory+fieldSep+pConnectionFailureReason+
                            fieldSep+UserName+fieldSep +ClientName+fieldSep+ Session+fieldSep+DeliveryGroup+fieldSep+Catalog+fieldSep+
                            duration+fieldSep+Protocol+fieldSep+Transport+fieldSep+Zone+fieldSep+Region+fieldSep+Site+fieldSep+
                            BrokerId+fieldSep+ClientVersion+fieldSep+ClientIPAddress+fieldSep+Application+fieldSep+Key+fieldSep+Host+
                            fieldSep+pActive+fieldSep+pBound);            
            
                        }//for (int indexForRows = 0; indexForRows < countOfRows; indexForRows ++)
                  }    
            }//if all
            else
            {            
                // Accepts both naming forms of a type-wide key, with either the "Windows ... OS"
                // or the "... OS Machines" prefix.
                boolean allServerOSMachinesData   = false;
                boolean allClientOSMachinesData = false;
                boolean displayAllOSData   = false;
                
    //To check if requested data is for server os machines:all or desktop os machines:all/windows client os:all
                if(requiredKey.equalsIgnoreCase("Windows Server OS:All")   ||
                   requiredKey.equalsIgnoreCase("Server OS Machines:All"))
                {
                    allServerOSMachinesData = true;
                    displayAllOSData = true;
                }
                else if(
                     requiredKey.equalsIgnoreCase("Windows Client OS:All") ||
                     requiredKey.equalsIgnoreCase("Desktop OS Machines:All"))
                {
                    allClientOSMachinesData = true;
                    displayAllOSData = true;
                }
                
                // Only type-wide keys reach this branch; a plain group key falls through to the
                // direct lookup.
                if (displayAllOSData == true && reportDDForAllInfo)
                {
                    Enumeration overKeys = hashtable.keys();
                    while(overKeys.hasMoreElements()) 
                    {
                        String sKey = (String)overKeys.nextElement();     
                        
                        // Server-wide requests skip keys with either desktop prefix and
                        // client-wide requests skip either server prefix; keys with no type
                        // prefix, such as a plain group Uid, are included in both.
                        if ( allServerOSMachinesData == true &&
                            (sKey.startsWith("Windows Client OS:")  ||
                             sKey.startsWith("Desktop OS Machines:")))
                        continue;
                    
                        //Desktop OS prefix/Single session
                        if ( allClientOSMachinesData == true &&
                            (sKey.startsWith("Windows Server OS:") ||
                             sKey.startsWith("Server OS Machines:")))
                            continue;
                    
                        // Keys whose list is null or empty add nothing.
                        ArrayList listOfRows =  (ArrayList)hashtable.get(sKey);
                        if ( listOfRows == null || listOfRows.size() == 0)
                            continue ;
                            
                        int countOfRows = listOfRows.size();
                        ArrayList rowData = null;
            
                        for (int indexForRows = 0; indexForRows < countOfRows; indexForRows ++)
                        {
                            rowData = (ArrayList)listOfRows.get(indexForRows);
                            // Same 22-entry check and field order as the "All" mode above.
                            if ( rowData == null || rowData.size() < 22)
                                continue;
                            
                            String Machine = (String)rowData.get(0);
                            String pFailureCategory =  (String)rowData.get(1);
                            String pConnectionFailureReason = (String)rowData.get(2);
                            String UserName = (String)rowData.get(3);
                            String ClientName = (String)rowData.get(4);
                            String Session = (String)rowData.get(5);
                            String DeliveryGroup = (String)rowData.get(6);
                            String Catalog = (String)rowData.get(7);
                            Double duration = (Double)rowData.get(8);
                            String Protocol  = (String)rowData.get(9);
                            String Transport  = (String)rowData.get(10);
                            String Zone  = (String)rowData.get(11);
                            String Region  = (String)rowData.get(12);
                            String Site = (String)rowData.get(13);
                            String BrokerId = (String)rowData.get(14);
                            String ClientVersion = (String)rowData.get(15);
                            String ClientIPAddress = (String)rowData.get(16);
                            String Application = (String)rowData.get(17);
                            String Key = (String)rowData.get(18);
                            String Host = (String)rowData.get(19);
                            String pBound = (String)rowData.get(20);
                            String pActive = (String)rowData.get(21);
                                                                                              
                            this.addLine( Machine+fieldSep+pFailureCategory+fieldSep+pConnectionFailureReason+
                            fieldSep+UserName+fieldSep +ClientName+fieldSep+ Session+fieldSep+DeliveryGroup+fieldSep+Catalog+fieldSep+
                            duration+fieldSep+Protocol+fieldSep+Transport+fieldSep+Zone+fieldSep+Region+fieldSep+Site+fieldSep+
                            BrokerId+fieldSep+ClientVersion+fieldSep+ClientIPAddress+fieldSep+Application+fieldSep+Key+fieldSep+Host+
                            fieldSep+pActive+fieldSep+pBound);            
            
                        }//for (int indexForRows = 0; indexForRows < countOfRows; indexForRows ++)
                  }    
                    
                    // Returns so the type-wide key is not also looked up as a plain key below.
                    return ;
                }
                    
        //otherwise show the rows of the requested key
                ArrayList listOfRows =  (ArrayList)hashtable.get(requiredKey);
                if ( listOfRows == null || listOfRows.size() == 0)
                    return ;
                    
                int countOfRows = listOfRows.size();
                ArrayList rowData = null;
            
                for (int indexForRows = 0; indexForRows < countOfRows; indexForRows ++)
                {
                    rowData = (ArrayList)listOfRows.get(indexForRows);
                    // Same row check, field order and trailing active-then-bound order as the wide
                    // modes.
                    if ( rowData == null || rowData.size() < 22)
                        continue;
                    
                    String Machine = (String)rowData.get(0);
                    String pFailureCategory =  (String)rowData.get(1);
                    String pConnectionFailureReason = (String)rowData.get(2);
                    String UserName = (String)rowData.get(3);
                    String ClientName = (String)rowData.get(4);
                    String Session = (String)rowData.get(5);
                    String DeliveryGroup = (String)rowData.get(6);
                    String Catalog = (String)rowData.get(7);
                    Double duration = (Double)rowData.get(8);
                    String Protocol  = (String)rowData.get(9);
                    String Transport  = (String)rowData.get(10);
                    String Zone  = (String)rowData.get(11);
                    String Region  = (String)rowData.get(12);
                    String Site = (String)rowData.get(13);
                    String BrokerId = (String)rowData.get(14);
                    String ClientVersion = (String)rowData.get(15);
                    String ClientIPAddress = (String)rowData.get(16);
                    String Application = (String)rowData.get(17);
                    String Key = (String)rowData.get(18);
                    String Host = (String)rowData.get(19);
                    String pBound = (String)rowData.get(20);
                    String pActive = (String)rowData.get(21);
                                                                                      
                    this.addLine( Machine+fieldSep+pFailureCategory+fieldSep+pConnectionFailureReason+
                    fieldSep+UserName+fieldSep +ClientName+fieldSep+ Session+fieldSep+DeliveryGroup+fieldSep+Catalog+fieldSep+
                    duration+fieldSep+Protocol+fieldSep+Transport+fieldSep+Zone+fieldSep+Region+fieldSep+Site+fieldSep+
                    BrokerId+fieldSep+ClientVersion+fieldSep+ClientIPAddress+fieldSep+Application+fieldSep+Key+fieldSep+Host+
                    fieldSep+pActive+fieldSep+pBound);            
            
                 }       
           }
        }
        catch(Exception e)
        {
            // Only printed; New_connections_dd still goes on to upload afterwards.
            e.printStackTrace();
        }    
    }//setUploadData(Hashtable hashtable, String requiredKey, String key)


}//CtxCdConnTest_DD
