/*
 * Builds the drill-down for the old-file measure. It looks up the map of old files that
 * OldFileTest stored in ddHash for one directory, orders the paths by modification time, writes
 * each one with its formatted time, and uploads the lines. The monitoring object passed in must be
 * the OldFileTest whose computeMeasures filled that map.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Drill down for total number of expired files.
 */

public class OldFileTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private OldFileTest obj=null;
    /**
     * Formats times as month/day/year with a 24-hour clock; the single instance is shared by all
     * instances of this class.
     */
    private static SimpleDateFormat reqFormat= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    
    public OldFileTest_DD(String enttyArg)
    {
        super(enttyArg);
    }

    /**
     * Lists the expired files of the directory given by info with their
     * last modification times and uploads the result.
     */
    public void Total_old_files_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                   String siteName, String info, String msmtHost, String msmtTime,
                                   String state, EgTest monObj)
    {
        try
        {
            obj= (OldFileTest)monObj;
            String key= info;
            // A leading '+' is dropped so "+c:\logs" matches the ddHash key "c:\logs".
            if(key.startsWith("+")){
               key=info.substring(1,info.length());
            }
            
            Hashtable details = (Hashtable)obj.ddHash.get(key);
            if(details==null || details.size()==0 ){
                // This return skips the upload below, so nothing is uploaded for an unknown or
                // empty directory.
                return;
            }
            
         String sortKeyArray[] = getSortedData(details);
         if(sortKeyArray==null || sortKeyArray.length==0){
            return;
         }
         int count=sortKeyArray.length;
         for (int i = 0; i < count; i++) { 
             String str= sortKeyArray[i];
             if(str==null || str.trim().length()==0){
                 continue;
             }
             long mTime= ((Long)details.get(str)).longValue();
             // Each line is the file path, the field separator, then its modification time.
             addLine(str + this.fieldSep + reqFormat.format(new Date(mTime)));
         }
        }
        catch (Exception ex)
        {
            logToErrorFile("Error"," OldFileTest_DD "+ex.toString());
            ex.printStackTrace();
        }
        // The upload runs even if building the lines failed partway, so any lines already added
        // are still uploaded.
        try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploadStatus)
            {
                return;
            }
            
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
    
    //Return Values will be based on increasing modification time
    private String[] getSortedData(Hashtable details){
        ArrayList keysVector = new ArrayList();
        ArrayList valuesVector= new ArrayList();
        String[] keysArray=null;
        try
        {
            Enumeration enumeration= details.keys();
            while (enumeration.hasMoreElements())
            {
                String key= (String)enumeration.nextElement();
                if(key==null || key.trim().length()==0){
                    continue;
                }
                Long value = (Long)details.get(key);
                keysVector.add(key);
                valuesVector.add(value);
            }
            
            if(valuesVector.size()>0){
                int size= valuesVector.size();
                keysArray= new String[size];
                long[] tempArray = new long[size];
                for (int i = 0; i < size; i++)
                {
                    keysArray[i]= (String)keysVector.get(i);
                    tempArray[i]=((Long)valuesVector.get(i)).longValue();    
                }
                String tempKey="";
                long tempValue=0;
                for (int i = 0; i < size; i++) {
                    for (int j = 0; j < i; j++) {
                        if (tempArray[i] < tempArray[j]) {
                            tempValue=tempArray[i];
                            tempArray[i]=tempArray[j];
                            tempArray[j]=tempValue;
                            
                            tempKey=keysArray[i];
                            keysArray[i]=keysArray[j];
                            keysArray[j]=tempKey;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        
        }
        
        return keysArray;
        
    }
    

}
