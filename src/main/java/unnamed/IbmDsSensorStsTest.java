/*
 * Reads the temperature-sensor records from the disk helper's enclosure output and reports one
 * status measure for each sensor. A record is a "TEMPERATURE SENSOR STATUS" line followed by a
 * LOCATION line. The status becomes a code from 1 to 6, and the location becomes the measure's
 * name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDsSensorStsTest extends GenericTest {

    IbmDiskStorageHelper diskHelper=null;
    
    public IbmDsSensorStsTest(String[] args) {

        super(args);
        isNewDynamicInfoTest=true;

        diskHelper = new IbmDiskStorageHelper(args);
        // One measure per sensor: its status code.
        setMeasureCount(1);
        
    }
   /**
    * found pairs each status line with the next LOCATION line. LOCATION lines that come without a
    * sensor status line before them, such as those of other components, are ignored.
    */
   public void computeMeasures(Hashtable rawData) {

        diskHelper.setData();
        ArrayList retOutputList = diskHelper.getEnclosureData();
        
        if (retOutputList==null || retOutputList.size()<1) {
            logToErrorFile("Error","[IbmDsSensorStsTest].computeMeasures","Output not available");
            return;
        }
        boolean found = false;
        String sensorStatusStr="";
        String temperatureSensorStrName = "";
        double temperatureSensorStr = -5.0;
        ArrayList measures = null;
        try {
            //ExclONLINE STATUS = 2.0        OFFLINE STATUS = 5.0
            //Excl OPTIMAL STATUS = 1.0      DEGRADED STATUS = 3.0
            //Nf FAILED STATUS = 4.0
            for (int i=0;i<retOutputList.size();i++) {
                String line=((String)retOutputList.get(i)).toUpperCase().trim();
                if(line.length() == 0 )continue;
                // The status is the text between the first and second colon. A status line without
                // a colon reuses the previous status text.
                if (line.startsWith("TEMPERATURE SENSOR STATUS")) {
                
                    found = true;
                    measures = new ArrayList();
                    StringTokenizer word=new StringTokenizer(line,":");
                    if (word.countTokens() >= 2) {
                        word.nextToken();
                        sensorStatusStr=word.nextToken().trim();
                    }
                    // OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5, and any other text 6.
                    if (sensorStatusStr.equals("OPTIMAL")) {
                        temperatureSensorStr = 1.0;
                    }else if(sensorStatusStr.equals("ONLINE")) {
                        temperatureSensorStr = 2.0;
                    }else if(sensorStatusStr.equals("DEGRADED")) {
                        temperatureSensorStr = 3.0;
                    }else if(sensorStatusStr.equals("FAILED")) {
                        temperatureSensorStr = 4.0;
                    }else if(sensorStatusStr.equals("OFFLINE")) {
                        temperatureSensorStr = 5.0;
                    }else {
                        temperatureSensorStr = 6.0;
                    }
                }else if (found && line.startsWith("LOCATION")) {
                    // The location text names the sensor's measure. Two sensors with the same
                    // location share one name.
                    StringTokenizer word=new StringTokenizer(line,":");
                    if (word.countTokens() >= 2) {
                        word.nextToken();
                        temperatureSensorStrName = word.nextToken().trim();
                    }
                    measures.add(new Double(temperatureSensorStr));

                    if(diskHelper.debug)System.out.println("[IbmDsSensorStsTest].computeMeasures "+temperatureSensorStrName+" ==> "+measures) ;
                    addNewMeasure(temperatureSensorStrName,measures);
                    // Reset so the sensor is added only once, even if more LOCATION lines follow.
                    found = false;
                }
            }//end for loop
        } catch(Exception e) {	
  	        // An exception stops the scan, and sensors added before it remain.
  	        e.printStackTrace();
  	        logToErrorFile("Error","[IbmDsSensorStsTest].computeMeasures",e.toString() );
        }
    }
   
   
     public static void main(String[] args){
           // Runs a single pass from the command line, with an empty raw-data table.
           new IbmDsSensorStsTest(args).computeMeasures(new Hashtable());
           
      }
      
}
