package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class contains the methods specific to the VmgCtxAppLayerTest
 */
public class VmgCtxAppLayerTestHelper {
    /**
     * Reference to the VmgCtxAppLayerTest for which this helper is
     * written. By having its reference here we are able to call the
     * methods of that class from here itself. But this should be
     * optimally used as these may lead to back and forth calls time
     * to time.
     */
    private VmgCtxAppLayerTest test = null;
    /**
     * Matches the log timestamp, for example "2020-01-01 10:00:00,250". SimpleDateFormat is not
     * thread-safe, and this static instance is shared by every helper.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

    public VmgCtxAppLayerTestHelper(VmgCtxAppLayerTest test) {
        this.test = test;
    }

    /**
     * Method to check whether the specified VmGuest is a valid object or
     * not.
     * @param vmg VmGuest object to be validated.
     * @return true if the specified VmGuest object is not null.
     */
    public boolean validateVmGuest(VmGuest vmg) {
        if (vmg == null) {
            System.out.println("[" + this.getClass().getName() +
                               "][VmGuest is null.............]");
            return false;
        }

        return true;
    }


    /**
     * Method to validate the specified output which was retrieved from the vm.
     * @param out An ArrayList containing the results.
     * @param vmgName A String which represents the vmgname for which this
     *                data is being validated. This we use only for printing
     *                purposes.
     * @return true if the specified ArrayList has some data.
     */
    public boolean validateOutput(ArrayList out, String vmgName) {

        if (out == null) {
            System.out.println("[" + this.getClass().getName() +
                               "][out is null for " + vmgName +
                               "]");
            return false;
        }

        if (out.size() == 0) {
            System.out.println("[" + this.getClass().getName() +
                               "][size of out is 0 for " + vmgName +
                               "]");

            return false;
        }

        return true;
    }



    /**
     * Parses the application layering log lines of a Windows VM and reports
     * the layering duration and success measures.
     * @param out This is an Array list that holds the log lines
     * @param h contents the input parameters
    */
    public void parseWindowsOutput(ArrayList out, Hashtable h) {
        VmGuest vmg = (VmGuest) h.get("vmg");

        if (!validateVmGuest(vmg)) {
            return;
        }

        String vmgName=vmg.getVmName().trim().toLowerCase();
        
        if (!validateOutput(out, vmgName)) {
            return;
        } 
    
        // Redundant after validateOutput, but harmless.
        if(out.size()<= 0) {
            return;
        }

        String desc = test.getDescriptorToReport(vmg);
        //Following code checking for application layering failure (i.e. keyword like 'Encountered error attaching the disk for layer') in command output

        String requestId = "";

        double appLayerSuccess = -5;
        double appLayeringDuration = -5;
        ArrayList appLayeringFailures = new ArrayList();
        String startTime = "";
        String endTime = "";
        ArrayList tokens = null;
        // Lines are scanned from last to first, so when the log holds several requests the
        // earliest start and end lines overwrite later ones and win.
        for (int i = out.size()-1; i >= 0; i--) {
            String str = (String) out.get(i);
            if(str==null) 
                continue;
            str = str.trim();

            // Requiring an index > 0 means the keyword must not be at the start of the line; the
            // line begins with the timestamp.
            if(str.indexOf("RequestService:") > 0) {
                if(str.indexOf("Starting request") > 0) {
                    tokens = myTokenizer(str, " ");
                    // At least 12 space-separated tokens are required; tokens 0 and 1 are the date
                    // and time, and the last token is the request id.
                    if(tokens != null && tokens.size() >= 12) {
                        requestId = ((String) tokens.get(tokens.size()-1)).trim().toLowerCase();
                        startTime = ((String) tokens.get(0)).trim() + " "+((String) tokens.get(1)).trim();
                    }
                } else if(str.indexOf("Ending request") > 0) {
                    tokens = myTokenizer(str, " ");
                    // An end line needs at least 13 tokens; only its timestamp is used.
                    if(tokens != null && tokens.size() >= 13) {
                        endTime = ((String) tokens.get(0)).trim() + " "+((String) tokens.get(1)).trim();
                    }
                }
            } else if(str.indexOf("WARN") != -1 && str.indexOf("JsonFileDataSource") != -1 && str.indexOf("The specified share does not exist:") != -1 ||
                      str.indexOf("ERROR") != -1 && str.indexOf("DynamicLayeringService:") != -1 && str.indexOf("Encountered error attaching the disk for layer") != -1 ||
                      str.indexOf("WARN") != -1 && str.indexOf("VdiDynamicLayeringService:") != -1 && str.indexOf("Unable to load the User Layer for user") != -1){
                appLayeringFailures.add(str);
            }
        }

        // A duration exists only when both times parse and the end is later than the start;
        // otherwise the value is -5.
        appLayeringDuration = getAppLayerDuration(startTime, endTime);
        appLayerSuccess = 1;

        // Any failure line marks the run as failed and hides the duration, and the lines are kept
        // for detailed diagnosis under this descriptor.
        if(appLayeringFailures.size()>0){
            appLayeringDuration = -5;
            appLayerSuccess = 0;
            test.appLayeringFailed_DD.put(desc,appLayeringFailures);
        }

        ArrayList values = new ArrayList();
        values.add(new Double(appLayeringDuration));
        values.add(new Double(appLayerSuccess));
        test.addNewMeasure(desc, values);
        // Remembers the request id, possibly empty, so that the same request is not reported again
        // in the next cycle.
        test.reportedVMsHash.put(vmgName, requestId);
    }


    private double getAppLayerDuration(String startTime, String endTime) {
        double appLayeringDuration = -5;
        // Returns -5 when either time is empty.
        if((startTime == null || startTime.length() == 0) || (endTime == null || endTime.length() == 0)) {
            return appLayeringDuration;
        }
        long newLayeringStartTime = 0;
        long newLayeringEndTime = 0;
        newLayeringStartTime = getTimeInMilliSec(startTime);
        newLayeringEndTime = getTimeInMilliSec(endTime);

        if(newLayeringStartTime < newLayeringEndTime) {
            long temp = (newLayeringEndTime - newLayeringStartTime);
            if(temp >= 0) {
                // The result is in seconds, for example a 2500 ms difference gives 2.5.
                appLayeringDuration = temp/(double) 1000;
            }
        }
        return appLayeringDuration;
    }

    private long getTimeInMilliSec(String timeStr) {
        long milisec = 0;
        try {
            milisec = (sdf.parse(timeStr)).getTime();
        } catch (Exception e) {
            System.out.println("[VmgCtxAppLayerTestHelper] got some Exception when converting String to date, Given Time: , "+timeStr);
        }
        return milisec;
    }

    /**
     * Unlike StringTokenizer, this keeps empty tokens between consecutive delimiters, so repeated
     * spaces change the token count and positions.
     */
    private static ArrayList myTokenizer(String str, String delim) {

        if (str == null||str.length()==0){
            return new ArrayList();
        }

        ArrayList arl = new ArrayList();

        int fIndex = 0;

        int ind = str.indexOf(delim);

        String token = null;
        while (ind >= 0) {
            token = str.substring(fIndex, ind).trim();

            arl.add(token);

            fIndex = ind + delim.length();
            ind = str.indexOf(delim, fIndex);
        }

        token = str.substring(fIndex).trim();

        arl.add(token);

        return arl;
    }
}
