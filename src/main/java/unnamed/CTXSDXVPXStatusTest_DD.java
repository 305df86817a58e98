/*
 * Supplies detail lines for the five counts of CTXSDXVPXStatusTest. Each method is given a test
 * object, casts it to that type, and reads one of its public detail lists: total, running or
 * halted instances, or running or halted VMs. It adds every string in that list with addLine and
 * then calls uploadResults with the identifying arguments it was passed. The lists are filled by
 * computeMeasures, so a method run before it, or after freeTest, finds nothing to add. Only the
 * list read differs from method to method.
 */
package unnamed;

import java.util.ArrayList;

public class CTXSDXVPXStatusTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any of the five methods.
     */
    boolean uploadStatus = false;
    /**
     * Replaced on each call by the test object passed in; the methods keep no other state between
     * calls.
     */
    private CTXSDXVPXStatusTest obj = null;

    public CTXSDXVPXStatusTest_DD(String instURL) {
        super(instURL);
    }

    public void Tot_vpx_instances_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test){
        try{
            // A test that is not a CTXSDXVPXStatusTest throws ClassCastException here; it is
            // caught below, and the upload still runs with no lines added.
            obj = (CTXSDXVPXStatusTest) test;
            ArrayList ddList=obj.totVPX_DDList;

            // An empty or null list adds no lines, but the upload below is still attempted.
            if(ddList !=null && ddList.size()>0){
                int ddLength=ddList.size();

                // adding NS VPX info to the DataDictionary
                for(int i=0;i<ddLength;i++){
                    String config_details= (String)ddList.get(i);
                    this.addLine(config_details);
                }
            }
        }
        catch(Exception e){
            logToErrorFile("Error"," CTXSDXVPXStatusTest_DD " + e.toString());
            e.printStackTrace();
        }

        // upload results
        try{
            // In its own try so that a failure while adding lines does not stop the upload;
            // targetHost is not passed on.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void Run_vpx_instances_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
        try{
            obj = (CTXSDXVPXStatusTest) test;
            // Holds only the instances counted as Running in the latest computeMeasures run.
            ArrayList ddList=obj.runVPX_DDList;

            if(ddList !=null && ddList.size()>0){
                int ddLength=ddList.size();

                // adding NS VPX info to the DataDictionary
                for(int i=0;i<ddLength;i++){
                    String config_details= (String)ddList.get(i);
                    this.addLine(config_details);
                }
            }
        }
        catch(Exception e){
            logToErrorFile("Error"," CTXSDXVPXStatusTest_DD " + e.toString());
            e.printStackTrace();
        }

        // upload results
        try{
            // Uploads whatever lines were added, even none, and keeps the returned status.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void Halted_vpx_instances_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test){
        try{
            obj = (CTXSDXVPXStatusTest) test;
            // Entries whose status matched Halted, ignoring case; other status values never reach
            // this list.
            ArrayList ddList=obj.haltedVPX_DDList;

            if(ddList !=null && ddList.size()>0){
                int ddLength=ddList.size();

                // adding NS VPX info to the DataDictionary
                for(int i=0;i<ddLength;i++){
                    String config_details= (String)ddList.get(i);
                    this.addLine(config_details);
                }
            }
        }
        catch(Exception e){
            logToErrorFile("Error", " CTXSDXVPXStatusTest_DD " + e.toString());
            e.printStackTrace();
        }

        // upload results
        try{
            // Upload errors are logged and printed here, and the method returns normally.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void Running_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test){
        try{
            obj = (CTXSDXVPXStatusTest) test;
            // Entries whose VM status was UP; the same entry may also appear in an instance list.
            ArrayList ddList=obj.runVms_DDList;

            if(ddList !=null && ddList.size()>0){
                int ddLength=ddList.size();

                // adding NS VPX info to the DataDictionary
                for(int i=0;i<ddLength;i++){
                    String config_details= (String)ddList.get(i);
                    this.addLine(config_details);
                }
            }
        }
        catch(Exception e){
            logToErrorFile("Error", " CTXSDXVPXStatusTest_DD " + e.toString());
            e.printStackTrace();
        }

        // upload results
        try{
            // Called whether or not the list had entries.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void Halted_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test){
        try{
            obj = (CTXSDXVPXStatusTest) test;
            // Entries whose VM status was DOWN, ignoring case and surrounding spaces.
            ArrayList ddList=obj.haltedVms_DDList;

            if(ddList !=null && ddList.size()>0){
                int ddLength=ddList.size();

                // adding NS VPX info to the DataDictionary
                for(int i=0;i<ddLength;i++){
                    String config_details= (String)ddList.get(i);
                    this.addLine(config_details);
                }
            }
        }
        catch(Exception e){
            logToErrorFile("Error", " CTXSDXVPXStatusTest_DD " + e.toString());
            e.printStackTrace();
        }

        // upload results
        try{
            // Upload failures are only logged; the caller sees no exception.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
