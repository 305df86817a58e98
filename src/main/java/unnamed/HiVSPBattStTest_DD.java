/*
 * Upload hook for battery detail. It reads the status and message tables from the HiVSPBattStTest
 * passed in as dependTest and looks up this instance. If both values are non-empty, it adds one
 * line "status<fieldSep>message", then uploads. The tables come from the test's last
 * computeMeasures run.
 */
package unnamed;

import java.util.Hashtable;

public class HiVSPBattStTest_DD extends EgTest_DD {

    boolean  uploadStatus=false;
    private HiVSPBattStTest sensor = null;

    public HiVSPBattStTest_DD(String name) {
        super(name);
    }

   public void Battery_status_dd(String elementId,   String xPath, String maName,  String elementName,  String elementIp,  String instanceName,
                                   String instanceIp, String elementType,    String instanceType,    String startTime,       EgTest dependTest){
       try {
		   // A dependTest of another type throws ClassCastException, which is logged below.
		   sensor = (HiVSPBattStTest) dependTest;
	       // Drops the first character of the instance name to get the key, so "xBAT1" becomes
	       // "BAT1". An empty name throws and is logged.
	       String instance = instanceName.substring(1,instanceName.length());
           Hashtable status_ht = sensor.ddDeviceSts;
           Hashtable message_ht = sensor.ddDeviceMsg;

		   if(status_ht == null || message_ht == null) return;

           String status_val = (String) status_ht.get(instance);
           String msgtxt = (String) message_ht.get(instance);


           // The upload below still runs when no line was added.
           if(status_val != null && msgtxt != null && status_val.length() > 0 && msgtxt.length() > 0)
              addLine(status_val + fieldSep + msgtxt);

          uploadStatus = uploadResults( elementId,   xPath,   elementName,   elementIp,   instanceName,
                                        instanceIp,    elementType,   instanceType,   startTime);

          // Both outcomes leave the method, so the upload result is not used further here.
          if(uploadStatus) return;
       }catch(Exception e){
           logToErrorFile("[HiVSPBattStTest_DD].Battery_status_dd()","Exception while uploading "+e.toString());
           return ;
	   }

    }
}
