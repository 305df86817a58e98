/*
 * Collects measures for every share returned by getShareDataHashtable and builds the text line
 * that HPStOSharesTest_DD adds for each share. The outer table holds one Hashtable per share. For
 * each share, debugComputeMeasures reads status, health, replication health, user and disk size,
 * and file and directory counts, then records them under the share name. In the same pass it joins
 * access protocol, replication role, dedupe ratio and network path into one string. That string is
 * stored in hpStoreOnceSharesDDHT under the share name, where HPStOSharesTest_DD finds it from an
 * info of "+" followed by that name. freeTest empties this table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPStOSharesTest extends HPStoreOnceBase {

    private String logMessage = "";

    /**
     * Maps a share name to a one-element list holding its joined line. It is public because
     * HPStOSharesTest_DD reads it straight from the test object. put overwrites an existing entry;
     * only freeTest removes entries.
     */
    public Hashtable hpStoreOnceSharesDDHT = new Hashtable();    

    public HPStOSharesTest (String[] parms){

        super (parms);

    }

    public void freeTest(){
        
        // Swapping in a new table drops lines kept for shares seen in earlier runs.
        hpStoreOnceSharesDDHT = new Hashtable();            
    }

    public static void main (String args[]) {

        for(int i = 0; i < args.length; i++){
            if(args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]) ;
                break;
            }
        }

        HPStOSharesTest test =  new HPStOSharesTest (args);        
        // Print-only run: the DD table is still filled, but no measures are added.
        test.debugComputeMeasures (new Hashtable (), true);

    }

    public void computeMeasures (Hashtable dummy) {

        debugComputeMeasures (dummy, false);
    }
    // when debugValue is true, measures are only printed and not added
    public void debugComputeMeasures (Hashtable dummy, boolean debugValue) {

        String methodName = "[debugComputeMeasures] :";

        // A setData failure is logged and swallowed, so share collection still goes ahead.
        try { 
                setData();
        } catch (Exception e) {
            
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        try {

           Hashtable shareshashtable = null;
           
           // Each value in this table is itself a Hashtable describing one share, and each key is
           // cast to String when read.
           shareshashtable = getShareDataHashtable();

           Hashtable sharesinfo = null;
           

           if(shareshashtable != null && !shareshashtable.isEmpty() && shareshashtable.size() != 0) {

                Enumeration enumr = shareshashtable.keys();
                
                if(enumr != null && enumr.hasMoreElements()) {
                    
                    while(enumr != null && enumr.hasMoreElements()) {
                        
                        sharesinfo = new Hashtable();
                        sharesinfo = (Hashtable) shareshashtable.get((String)enumr.nextElement());
                        
                        printOut (methodName + "Measure from shares info : " + sharesinfo);
                        
                        // A null or empty share entry returns from the whole method, so shares not
                        // yet reached in the enumeration are skipped for this run. Hashtable key
                        // order is unspecified, so which shares are skipped can vary.
                        if(sharesinfo != null && !sharesinfo.isEmpty() && sharesinfo.size() != 0) {
                            
                            String shareName  = getStringData (sharesinfo, "name");                            
                            double healthLevel  = getDoubleData(sharesinfo, "healthLevel");                            
                            
                            String shareStatusString     	        = getStringData (sharesinfo, "status");                            
                            printOut (methodName+"  Share status :"+shareStatusString);
                            // getStatus turns the status text into the number recorded as the
                            // first measure.
                            double shareStatus  = getStatus (shareStatusString);
                            
                            double repHealthLevel  = getDoubleData(sharesinfo, "repHealthLevel");                          
                            
                            // Both byte counts are scaled by getBytesToTBConverter before being
                            // printed or recorded.
                            double userBytes  = getBytesToTBConverter (getDoubleData(sharesinfo, "userBytes"));
                            double diskBytes  = getBytesToTBConverter (getDoubleData(sharesinfo, "diskBytes"));

                            double numFiles = getDoubleData(sharesinfo, "numFiles");
                            printOut (methodName+"  Number of files in the share :"+numFiles);
                           
                            double numDirectories = getDoubleData(sharesinfo, "numDirectories");
                            printOut (methodName+"  Number of dirs in the share:"+numDirectories);

                            printOut (methodName+"  shareName \t:"+shareName);
                            printOut (methodName+"  userBytes\t    :"+userBytes);
                            printOut (methodName+"  diskBytes\t    :"+diskBytes);
                            printOut (methodName+"  healthLevel\t    :"+healthLevel);                            
                            printOut (methodName+"  status\t    \t:"+shareStatus);
                            printOut (methodName+"  repHealthLevel  :" + repHealthLevel);                      
                            printOut (methodName+"  numFiles   :"+numFiles);                
                            printOut (methodName+"  numDirectories\t:"+numDirectories);

                            //Fetching DD info
                            
                            String accessProtocol  = getStringData (sharesinfo, "accessProtocol");                            
                            // These line fields are kept as raw strings, not converted to numbers.
                            String repRoleString  = getStringData (sharesinfo, "repRoleString");                            
                            String dedupeRatio  = getStringData (sharesinfo, "dedupeRatio");       
                            String networkPath  = getStringData (sharesinfo, "networkPath");       

                            ArrayList dedupInfoArray = new ArrayList ();
                            // One line per share, with the four fields in this order separated by
                            // fieldSep. HPStOSharesTest_DD adds each non-empty element of this
                            // list as a line.
                            dedupInfoArray.add (accessProtocol + fieldSep +  repRoleString + fieldSep + dedupeRatio +  fieldSep + networkPath);

                            // A later run with the same share name replaces this list rather than
                            // appending to it.
                            hpStoreOnceSharesDDHT.put (shareName, dedupInfoArray);
                            //End of Fetching DD info

                            ArrayList values = new ArrayList ();

                              // addNewMeasure takes these by position: status, health, replication
                              // health, user TB, disk TB, files, directories.
                              values.add (new Double (shareStatus));               
                              values.add (new Double (healthLevel));
                              values.add (new Double (repHealthLevel));
                              values.add (new Double (userBytes));                            
                              values.add (new Double (diskBytes));

                              values.add (new Double (numFiles));                           
                              values.add (new Double (numDirectories));        

                            // Records one row per share, keyed by the share name. The line above
                            // is stored even when debugValue is true.
                            if (!debugValue) addNewMeasure (shareName,values);

                            printOut (methodName+"Info :"+shareName+" ,Measure list "+values);
                            printOut (methodName+"Adding DD HT  "+hpStoreOnceSharesDDHT);
                        }
                        else {
                            
                            logMessage  = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
                            printOut (logMessage);
                            putWarningMessageToLogfile (logMessage);
                            logMessage = "";
                            return ;
                        }
                    }

                }

                
           }
           else {
                // An empty or null share table ends the run with a warning, and the DD table keeps
                // whatever it held before.
                logMessage  = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
                printOut (logMessage);
                putWarningMessageToLogfile (logMessage);
                logMessage = "";
                return ;
           }

        } catch (Exception e) {
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured ", e);
        }
      

    }

}
