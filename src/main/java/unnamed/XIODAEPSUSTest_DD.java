/*
 * Adds one power supply's stored detail lines to the DD output and uploads them. It reads the
 * table that XIODAEPSUSTest filled on its last run, so it must run before that test's freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIODAEPSUSTest_DD extends EgTest_DD {

    boolean uploadStatus = false; //to check whether the upload is successful.
    /**
     * Set on each call to the test object's table.
     */
    Hashtable xioDAEsPSUSDDHashtable = null;

    public XIODAEPSUSTest_DD(String parameters)
    {
        super(parameters);
        System.out.println(this.getClass().getName() + " constructor");
    } // end constructor

    public void enableState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String instance, String msmtHost,
            String msmtTime, String state, EgTest testObj) {

        try{
            xioDAEsPSUSDDHashtable = ((XIODAEPSUSTest)testObj).xioDAEsPSUSDDHashtable;
            String xioDAEPSDDStrKey = "";
            // The leading '+' on the instance is removed to get the unit name used as the key; an
            // instance without it is looked up under the empty key.
            if (instance.startsWith("+")){
                xioDAEPSDDStrKey = instance.substring(1,instance.length());
            }
            ArrayList  ddStrList = (ArrayList)xioDAEsPSUSDDHashtable.get(xioDAEPSDDStrKey);
            // With no stored lines the call ends here, before any upload.
            if (ddStrList == null || ddStrList.size() < 1 ) return;
            for (int i = 0; i < ddStrList.size(); i++) {
                String cmdStr = (String)ddStrList.get(i);
                addLine(cmdStr);
            }

        } catch(Exception e){
            System.out.println("Exception in " + reportingName + ":" + getClass().getName() + " enableState_dd(): " +  e.toString());
            e.printStackTrace();
        }

        // Reached even when the lookup threw, so an upload is attempted with any lines already
        // added.
        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, instance, msmtHost,msmtTime,state);
            if (!uploadStatus){
                return;
            }
        } catch(Exception e){
            logToErrorFile("Error", "Exception while uploading " + reportingName + ":" + getClass().getName());
        }// end catch

    }
}
