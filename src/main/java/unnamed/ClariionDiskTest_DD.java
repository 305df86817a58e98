/*
 * Writes detail lines for a ClariionDiskTest, one per disk entry of the RAID group named by info,
 * and uploads them. Lun_count_dd takes lunHash and ddRaidType from the test and looks up the entry
 * list for info without its first character. For each entry of the form "A_B", it adds a line of
 * lunHash's value for A and B joined by fieldSep, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ClariionDiskTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
    private ClariionDiskTest disc = null;
    
    public ClariionDiskTest_DD(String name)
    {
        super(name);//informing the parent constructor about the object name here
    }
    
    public void Lun_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        String tmpLun = null;
        String tmpPartitions = null;
        
        try
        {
            ClariionDiskTest dm = (ClariionDiskTest)test;
            
            Hashtable hshtable = dm.lunHash;
            
            // The first character of info is dropped to form the key into ddRaidType, so info must be
            // at least one character long.
            String tmp_RaidValue = info.substring(1,info.length());
            
            Hashtable ui_raidType= dm.ddRaidType;
            ArrayList disks = null;
            
            if (ui_raidType != null)
            {
                disks =  (ArrayList)ui_raidType.get(tmp_RaidValue);
            }
            
            // Lines are added only when the RAID group has a list and lunHash is non-empty;
            // uploadResults runs even when none are added.
            if((disks!= null) && (hshtable != null) && (hshtable.size() > 0))
            {
                Iterator iter = disks.iterator();
                while(iter.hasNext())
                {
                    tmpLun = (String)iter.next();
                    int len = tmpLun.length();
                    int ind = tmpLun.indexOf("_");
                    String tmplunVal = tmpLun.substring(0,ind);
                    if(hshtable != null && tmplunVal != null)
                    {
                        // For an entry "12_3", "12" is looked up in lunHash and joined with "3",
                        // the text after the underscore.
                        tmplunVal = (String)hshtable.get(tmplunVal);
                    }
                    tmpPartitions = tmpLun.substring(ind + 1,len);
                    addLine(tmplunVal+fieldSep+tmpPartitions);
                }
                
            }
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if(uploadStatus)
            {
            }
            return;
        }
        catch(Exception exp)
        {
            // A failed cast of test, or any other exception, is logged, and the upload is skipped.
            logToErrorFile("[ClariionDiskTest_DD].Luns_count_dd()","Exception while uploading " + exp.toString());
        }
    }
}
