/*
 * Reads the SFP records from the disk helper's enclosure output and reports one status measure for
 * each SFP. A record is an "SFP STATUS:" line followed by an "ATTACHED TO:" line. The status
 * becomes a code from 1 to 6, and the attachment text becomes the measure's name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsSFPStsTest extends GenericTest {

    IbmDiskStorageHelper diskHelper=null;
    
    public IbmDsSFPStsTest(String[] args) {

        super(args);
        isNewDynamicInfoTest=true;

        diskHelper = new IbmDiskStorageHelper(args);
        // One measure per SFP: its status code.
        setMeasureCount(1);
        
    }
   /**
    * The status line must come before the attachment line. found is set by the first and cleared
    * by the second, so each record is added once.
    */
   public void computeMeasures(Hashtable rawData) {

        diskHelper.setData();
        ArrayList retOutputList = diskHelper.getEnclosureData();
        
        if (retOutputList==null || retOutputList.size()<1) {
            logToErrorFile("Error","[IbmDsSFPStsTest].computeMeasures","Output not available");
            return;
        }
        boolean found = false;
        String sensorStatusStr="";
        String sfpStatusName = "";
        double sfpStatus = -5.0;
        ArrayList measures = null;
        try {
            //Excl ONLINE STATUS = 2.0 OFFLINE STATUS = 5.0
            //Excl OPTIMAL STATUS = 1.0 DEGRADED STATUS = 3.0
            //Nf FAILED STATUS = 4.0
            for (int i=0;i<retOutputList.size();i++) {
                String line=((String)retOutputList.get(i)).toUpperCase().trim();
                if(line.length() == 0 )continue;
                // Only the text between the first and second colon is read. For "SFP STATUS:
                // OPTIMAL" that is "OPTIMAL", giving 1.
                if (line.startsWith("SFP STATUS:")) {
                
                    found = true;
                    measures = new ArrayList();
                    StringTokenizer word=new StringTokenizer(line,":");
                    if (word.countTokens() >= 2) {
                        word.nextToken();
                        sensorStatusStr=word.nextToken().trim();
                    }
                    // OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5, and any other text 6.
                    if (sensorStatusStr.equals("OPTIMAL")) {
                        sfpStatus = 1.0;
                    }else if(sensorStatusStr.equals("ONLINE")) {
                        sfpStatus = 2.0;
                    }else if(sensorStatusStr.equals("DEGRADED")) {
                        sfpStatus = 3.0;
                    }else if(sensorStatusStr.equals("FAILED")) {
                        sfpStatus = 4.0;
                    }else if(sensorStatusStr.equals("OFFLINE")) {
                        sfpStatus = 5.0;
                    }else {
                        sfpStatus = 6.0;
                    }
                }else if (found && line.startsWith("ATTACHED TO:")) {
                    // The attachment text names the measure. Any text after a second colon is
                    // dropped.
                    StringTokenizer word=new StringTokenizer(line,":");
                    if (word.countTokens() >= 2) {
                        word.nextToken();
                        sfpStatusName = word.nextToken().trim();
                    }
                    measures.add(new Double(sfpStatus));

                    if(diskHelper.debug)System.out.println("[IbmDsSFPStsTest].computeMeasures "+sfpStatusName+" ==> "+measures) ;
                    addNewMeasure(sfpStatusName,measures);
                    // Reset so a stray "ATTACHED TO:" line without a status line before it adds
                    // nothing.
                    found = false;
                }
            }//end for loop
        } catch(Exception e) {	
  	        // An exception ends the scan, and SFPs already added remain.
  	        e.printStackTrace();
  	        logToErrorFile("Error","[IbmDsSFPStsTest].computeMeasures",e.toString() );
        }
    }
   
   
     public static void main(String[] args){
           // Runs a single pass from the command line, with an empty raw-data table.
           new IbmDsSFPStsTest(args).computeMeasures(new Hashtable());
           
      }
      
}
