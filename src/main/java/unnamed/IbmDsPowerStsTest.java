/*
 * Reads the power-supply records from the disk helper's enclosure output and reports one status
 * measure for each supply. Each record is a status line followed by a location line. The status
 * text becomes a code from 1 to 6, and the location becomes the measure's name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsPowerStsTest extends GenericTest {

    IbmDiskStorageHelper diskHelper=null;
    
    public IbmDsPowerStsTest(String[] args) {

        super(args);
        isNewDynamicInfoTest=true;

        diskHelper = new IbmDiskStorageHelper(args);
        // One measure per supply: its status code.
        setMeasureCount(1);
        
    }
   /**
    * The supply line must come before its LOCATION line: found is set by the first and cleared by
    * the second, so each supply is added once.
    */
   public void computeMeasures(Hashtable rawData) {

        diskHelper.setData();
        ArrayList retOutputList = diskHelper.getEnclosureData();
        
        if (retOutputList==null || retOutputList.size()<1) {
            logToErrorFile("Error","[IbmDsPowerStsTest].computeMeasures","Output not available");
            return;
        }
        boolean found = false;
        String powerSupplyStrName = "";
        String sensorStatusStr = "";
        double powerSupplyStr = -5.0;
        ArrayList measures = null;
        try {
            //Excl ONLINE STATUS = 2.0 OFFLINE STATUS = 5.0
            //Excl OPTIMAL STATUS = 1.0 DEGRADED STATUS = 3.0
            //Nf FAILED STATUS = 4.0
            for (int i=0;i<retOutputList.size();i++) {
                String line=((String)retOutputList.get(i)).toUpperCase().trim();
                if(line.length() == 0 )continue;
                // Any line starting "POWER SUPPLY" opens a record. The text between the first and
                // second colon is the status.
                if (line.startsWith("POWER SUPPLY")) {
                
                    found = true;
                    measures = new ArrayList();
                    StringTokenizer word=new StringTokenizer(line,":");
                    if (word.countTokens() >= 2) {
                        word.nextToken();
                        sensorStatusStr=word.nextToken().trim();
                    }
                    // OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5, and any other text 6.
                    if (sensorStatusStr.equals("OPTIMAL")) {
                        powerSupplyStr = 1.0;
                    }else if(sensorStatusStr.equals("ONLINE")) {
                        powerSupplyStr = 2.0;
                    }else if(sensorStatusStr.equals("DEGRADED")) {
                        powerSupplyStr = 3.0;
                    }else if(sensorStatusStr.equals("FAILED")) {
                        powerSupplyStr = 4.0;
                    }else if(sensorStatusStr.equals("OFFLINE")) {
                        powerSupplyStr = 5.0;
                    }else {
                        powerSupplyStr = 6.0;
                    }
                }else if (found && line.startsWith("LOCATION")) {
                    // The location text becomes the measure name. A LOCATION line with no value
                    // reuses the previous name.
                    StringTokenizer word=new StringTokenizer(line,":");
                    if (word.countTokens() >= 2) {
                        word.nextToken();
                        powerSupplyStrName = word.nextToken().trim();
                    }
                    measures.add(new Double(powerSupplyStr));

                    if(diskHelper.debug)System.out.println("[IbmDsPowerStsTest].computeMeasures "+powerSupplyStrName+" ==> "+measures) ;
                    addNewMeasure(powerSupplyStrName,measures);
                    // Clearing found means further LOCATION lines are ignored until the next
                    // supply line.
                    found = false;
                }
            }//end for loop
        } catch(Exception e) {	
  	        // An exception stops the scan. Supplies already added keep their measures.
  	        e.printStackTrace();
  	        logToErrorFile("Error","[IbmDsPowerStsTest].computeMeasures",e.toString() );
        }
    }
   
   
     public static void main(String[] args){
           // Runs a single pass from the command line, with an empty raw-data table.
           new IbmDsPowerStsTest(args).computeMeasures(new Hashtable());
           
      }
      
}
