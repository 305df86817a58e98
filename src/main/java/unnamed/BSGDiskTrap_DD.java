/*
 * Builds the detailed-diagnosis lines for one disk trap call name and then uploads them. The test
 * object must be a BSGDiskTrap whose al_StoreOutput has been filled. Each stored entry is a list
 * of descriptor, Date, key and then data fields, and each becomes one line of those parts joined
 * by fieldSep. uploadResults is called after the lines are added, even when no entry matched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class BSGDiskTrap_DD extends EgTest_DD {

    public BSGDiskTrap_DD(String server) {
        super(server);
    }

    /**
     * Holds the result of the latest uploadResults call and keeps it on the object between calls.
     */
    boolean uploadStatus=false;
    public void Disk_failure_dd(String methodName,
                                String measureName,
                                String targetHost,
                                String reportingName,
                                String portNo,
                                String siteName,
                                String info,
                                String msmtHost,
                                String msmtTime,
                                String state,
                                
                                EgTest tObj) {

        // The cast sits outside the try, so a test object of another type throws to the caller
        // instead of being logged.
        BSGDiskTrap dyn = (BSGDiskTrap)tObj;  
        String measureLine = "";
        ArrayList m1 = null;
        String dataInfo = "";
        Date dataMeasure = null;
        try{  
            if(dyn.al_StoreOutput!=null)
            {
              for(int i=0;i<dyn.al_StoreOutput.length;i++)
              {
                 // info carries one leading character that is dropped before it is compared
                 // with the call name.
                 if(dyn.callName[i].equalsIgnoreCase((info.substring(1))) && dyn.al_StoreOutput[i]!=null && dyn.al_StoreOutput[i].size()>0)
                 {
                    // Entries are read from the last stored to the first, so lines are added in
                    // reverse storage order.
                    for(int j=dyn.al_StoreOutput[i].size()-1;j>=0;j--)
                    {
                        measureLine="";
                        m1=(ArrayList)dyn.al_StoreOutput[i].get(j);
                        if(m1!=null && m1.size()>0)
                        {
                            dataInfo=(String)m1.get(0);
                            dataMeasure=(Date)m1.get(1);
                            String keyValue=(String)m1.get(2);
                            // A field equal to the key plus "=any", ignoring case, is left out of
                            // the line.
                            String keyIndex=keyValue+"=any";
                            // The kept fields are joined with no separator. Example: key "k" with
                            // fields "ab", "k=any" and "cdXY" gives "abcd", because the last field
                            // loses two characters and the middle one matches the skip pattern.
                            for(int k=3;k<m1.size();k++)
                            {
                                String tempData=(String)m1.get(k); 
                                // the last field carries two trailing characters that are cut off
                                if(k+1==m1.size())
                                    tempData=tempData.substring(0,tempData.length()-2);                             
                                if(!tempData.equalsIgnoreCase(keyIndex))
                                    measureLine=measureLine+tempData;                            
                            } 
                            // An entry with no kept fields still produces a line, with "-" as its
                            // data part.
                            if(measureLine==null||measureLine.length()==0)
                                 measureLine="-";
                            addLine(dataInfo+fieldSep+dataMeasure+fieldSep+keyValue+fieldSep+measureLine);                            
                        }                    
                        
                    }
                     
                 }                
              }

            }
           uploadStatus = uploadResults(methodName,
                                          measureName,
                                          reportingName,
                                          portNo,
                                          siteName,
                                          info,
                                          msmtHost,
                                          msmtTime,
                                          state);                    
           if(uploadStatus)
               return;
        }
        catch(Exception eout){
            // An empty info, an entry with fewer than three elements or an element of the wrong
            // type all end here. The error is printed and logged, and the upload does not run if
            // it had not been reached.
            eout.printStackTrace();
            System.out.println(eout.getMessage());
            logToErrorFile("Error","Exception while uploading");    
            return;
        }
        
                              
    }

}
