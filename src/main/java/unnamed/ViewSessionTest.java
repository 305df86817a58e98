/*
 * Reports VMware View session counters together with license facts for one host. Counter values
 * come from the VMware VDM performance object, read locally or by NetBIOS name. License lines come
 * from getData, called after computeValues runs, and are parsed into days to expiry plus two
 * on/off flags. computeMeasures then builds one row whose shape depends on measureCount: seven
 * counter values only, or all seventeen counters followed by the three license measures. When
 * counters are missing but license data is present it still produces a row, with -5 for each
 * counter.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ViewSessionTest extends VMwareViewBase {
    private static final String object = "VMware VDM";
    /**
     * Order fixes the measure positions; when measureCount is 7 only the first seven names are
     * reported.
     */
    private static final String counters[] = {
            "All Sessions",
            "Checked Out VMs",
            "Full VM Sessions",
            "Other Sessions",
            "Linked Clone Sessions",
            "PCoIP Gateway Sessions",
            "Secure Gateway Sessions",
            "All Sessions high",
            "Application Sessions",
            "Application Sessions High",
            "Desktop Sessions",
            "Desktop Sessions High",
            "Full VM Sessions High",
            "Linked Clone Sessions High",
            "Other Sessions High",
            "PCoIP Gateway Sessions High",
            "Secure Gateway Sessions High"};
    
    private EgJNIUtil egPerfUtil = null;
    
    public ViewSessionTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    /**
     * Accepts any computation parameters if any
     */
    public void computeMeasures(Hashtable param) {
        double values[] = null;
        // Stays -5 when unknown. 0 means already expired, -2 means non-expiring, and otherwise it
        // holds days until expiry from convertLicenseDate.
        double licenseExpiry = -5d; // in days
        double localDesktopEnabled=-5d; // 1 for true , 0 for false when true, false
        double composerEnabled=-5d; // 1 for true , 0 for false when true, false
        try {
            if(!meAgentless) {
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                values = egPerfUtil.getCounterValue(object, counters);
                
                
            } else if(isPerfmon) {
                checkNbt();
                
                if(nbtName == null) {
                    errorMsg = "[ViewSessionTest] Failed to get the NETBios name for "+" "+targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    stopTest();
                    return;
                }
                
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                values = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
                
            }
           
            
            // License lines are fetched after computeValues; either source alone is enough to
            // continue.
            computeValues();
            ArrayList al = getData("license");
            // The run stops without a row only when both the counters and the license lines are
            // missing.
            if(((values == null || values.length == 0)) && (al == null || al.size() == 0)) {
                errorMsg = "[ViewSessionTest] No counter values are available for object "+object+" and the host "+targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                stopTest();
                return;
            }
            if( al != null && al.size() > 0) {
                // got license data                
                String text="",expiry="",localDesktop="", composer="";                
                
                for ( int ii=0,jj=al.size(); ii<jj; ii++ ) {
                    text = (String) al.get(ii);
                    
                    if( text == null || text.length()==0) {
                        continue;
                    }
                    text = text.trim();
                    
                    // Ends parsing at once, so any flag lines after this one are not read and keep
                    // their -5 defaults.
                    if(text.equalsIgnoreCase("Already expired")) {
                        // expired
                        licenseExpiry = 0;
                        break;
                    } else {
                        // Only lines with a colon are considered, and the value is everything
                        // after the first colon; for example, Local Mode Enabled: true gives true.
                        int index = text.indexOf(":");
                        if(index >= 0) {
                            if(text.startsWith("Expiry Date")) {
                                text = text.substring(index+1).trim();
                                expiry=text;
                            } else {
                                if(text.startsWith("Local Desktop Enabled") || text.startsWith("Local Mode Enabled")) {
                                    text = text.substring(index+1).trim();
                                    localDesktop=text;
                                } else {
                                    if(text.startsWith("View Composer Enabled")) {
                                        text = text.substring(index+1).trim();
                                        composer=text;
                                    }
                                }
                            }
                        }
                    }
                }
                
                // Without an Expiry Date line, expiry stays empty, the parse in convertLicenseDate
                // fails and the result is -5.
                if(licenseExpiry != 0) {
                    if(expiry.equalsIgnoreCase("Non-expiring")) {
                        licenseExpiry = -2;
                    } else {
                        licenseExpiry = Double.parseDouble(Integer.toString(convertLicenseDate(expiry)));
                    }
                }
                
                // Values other than true or false, in any letter case, leave the -5 default.
                if(localDesktop.equalsIgnoreCase("true")) {
                    localDesktopEnabled = 1;
                } else {
                    if(localDesktop.equalsIgnoreCase("false")) {
                        localDesktopEnabled = 0;
                    }
                }
                
                if(composer.equalsIgnoreCase("true")) {
                    composerEnabled = 1;
                } else {
                    if(composer.equalsIgnoreCase("false")) {
                        composerEnabled = 0;
                    }
                }
                
                
            }
            
            ArrayList measuresList = new ArrayList();
            int size = counters.length;
            // Counters are missing but license lines are present, so placeholders keep the measure
            // positions aligned.
            if(((values == null || values.length == 0)) && (al != null && al.size() > 0)) {
                // no counter values: placeholders plus the license info
                if(measureCount == 7){
                    for(int ii=0;ii<7;ii++) {
                        Double d = new Double(-5);
                        measuresList.add(d);	
                    }	
                } else {
                    // Seventeen -5 placeholders followed by expiry, local-desktop and composer
                    // give twenty entries.
                    for(int ii=0;ii<size;ii++) {
                        Double d = new Double(-5);
                        measuresList.add(d);	
                    }
                    Double d = new Double(licenseExpiry);
                    measuresList.add(d);
                    d = new Double(localDesktopEnabled);
                    measuresList.add(d);	
                    d = new Double(composerEnabled);
                    measuresList.add(d);	
                }
            } else {
                // Also taken when values exist but no license lines do; in that case the three
                // license measures stay -5. values must hold at least as many entries as are
                // copied, or the catch logs and no row is added.
                if(measureCount == 7){
                    for(int i=0;i<7;i++) {
                        Double d = new Double(values[i]);
                        measuresList.add(d);
                    }
                } else {
                    for(int i=0;i<size;i++) {
                        Double d = new Double(values[i]);
                        measuresList.add(d);
                    }
                    Double d = new Double(licenseExpiry);
                    measuresList.add(d);
                    d = new Double(localDesktopEnabled);
                    measuresList.add(d);	
                    d = new Double(composerEnabled);
                    measuresList.add(d);	
                }
            }
            System.out.println("[ViewSessionTest] FinalMeasures: "+measuresList + "  measuresSize==>"+measuresList.size());
            addNewMeasure(measuresList);
        } catch(Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error",entity, errMsg);
        }
    }
    
    /**
     * Stops and releases the perfmon helper, if any
     */
    public void stopTest() {
        // Clearing the field makes the next computeMeasures create a new helper.
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
    }
    
    /**
     * Converts a license date in the EEE MMM dd HH:mm:ss zzz yyyy form into whole days from now.
     * The result is negative for a past date, or -5 when parsing fails.
     */
    private int convertLicenseDate(String date) {
        int daysFrom = -5;
        try {
            date = date.trim();
            
            SimpleDateFormat formatter1 = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy");
            Date date1 = formatter1.parse (date); // this gets date in one object
            
            SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            date = formatter2.format(date1);
            
            // The reformatted text carries no zone, so new Date(String) reads it in the JVM
            // default time zone before taking seconds.
            long millis1 = (new Date(date)).getTime()/1000;
            long millis2 = System.currentTimeMillis()/1000;
            long diff = millis1-millis2; // in secs
            // Division truncates toward zero: 36 hours ahead is 129600 seconds, giving 1 day.
            daysFrom = (int)diff/(24*60*60);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return daysFrom;
    }
    
    /**
     * Runs two back-to-back cycles with an empty parameter table.
     */
    public static void main(String[] args) {
        ViewSessionTest tt = new ViewSessionTest(args);
        for ( int i=0; i<2; i++ ) {
            tt.computeMeasures(new Hashtable());
        }
    }
}
