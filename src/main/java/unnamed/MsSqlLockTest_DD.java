/*
 * Supplies detail lines for four lock measures of MsSqlLockTest: average wait time, lock requests,
 * lock waits and deadlocks. With usePerfmon on, each method reads one column of the per-instance
 * array ddResults, paired by index with the instance names in ins1. Otherwise it copies prebuilt
 * lines stored in ddHash under the key for that measure. It then calls uploadResults. The methods
 * differ only in the column or key they read, and in that average wait time is divided by 1000.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlLockTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    public MsSqlLockTest_DD(String testName) {
        super(testName);
    }

    /**
     * Column 0 of each ddResults row pairs with ins1 at the same index, so ins1 must not be longer
     * than ddResults. Values are divided by 1000 and rounded to four places, so 2500 gives 2.5. A
     * null or empty ddResults returns before the upload.
     */
    public void Avg_wait_time_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
                                 String info,String msmtHost,String msmtTime,String state,EgTest test ){
        MsSqlLockTest curTest = (MsSqlLockTest) test;

        if (curTest.usePerfmon) {
            double[][] tmpOut = ((MsSqlLockTest) test).ddResults;
            String[] ins = ((MsSqlLockTest) test).ins1;

            if (tmpOut == null || tmpOut.length == 0) return;
            for (int i = 0; i < ins.length; i++) {
                // Skips the total instance, named as EgLangInfo.getPerfmonInstance returns it for
                // _Total, and any instance whose value is zero or negative.
                if (ins[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) continue;
                if (tmpOut[i][0] <= 0) {
                    continue;
                } else {
                    addLine(ins[i] + fieldSep + round(tmpOut[i][0]/1000, 4));
                }
            }
        } else {
            // Without perfmon, the lines come ready-made under avg_wait_time; a null or empty
            // table adds nothing but still goes on to uploadResults.
            Hashtable lockHash = curTest.ddHash;
            ArrayList ddLines = null;
            if(lockHash !=null&&lockHash.size()>0) {
                ddLines = (ArrayList)lockHash.get("avg_wait_time");
                if(ddLines!=null) {
                    for(int j = 0; j<ddLines.size(); j++) {
                        addLine((String)ddLines.get(j));
                    }
                }
            }
        }
        // Upload failures are printed and logged, not rethrown, and uploadStatus keeps the last
        // result.
        try{
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
        if(!uploadStatus) {
            return ;
        }
    }

    /**
     * Works like Avg_wait_time_dd, but reads column 1 and the lock_requests key, and only rounds
     * the value to four places without dividing it.
     */
    public void Lock_requests_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
                                 String info,String msmtHost,String msmtTime,String state,EgTest test ){
        MsSqlLockTest curTest = (MsSqlLockTest) test;

        if (curTest.usePerfmon) {
            double[][] tmpOut = ((MsSqlLockTest) test).ddResults;
            String[] ins = ((MsSqlLockTest) test).ins1;

            if (tmpOut == null || tmpOut.length == 0) return;
            for (int i = 0; i < ins.length; i++) {
                if (ins[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) continue;
                // Values of zero or below are skipped, so an instance with no lock requests gives
                // no detail line.
                if (tmpOut[i][1] <= 0) {
                    continue;
                } else {
                    addLine(ins[i] + fieldSep + round(tmpOut[i][1], 4));
                }
            }
        } else {
            Hashtable lockHash = curTest.ddHash;
            ArrayList ddLines = null;
            if(lockHash !=null&&lockHash.size()>0) {
                ddLines = (ArrayList)lockHash.get("lock_requests");
                if(ddLines!=null) {
                    for(int j = 0; j<ddLines.size(); j++) {
                        addLine((String)ddLines.get(j));
                    }
                }
            }
        }
        try{
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
        if(!uploadStatus) {
            return ;
        }
    }

    /**
     * Works like Lock_requests_dd, but reads column 2 of ddResults and the lock_waits key of
     * ddHash.
     */
    public void Lock_waits_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
                                 String info,String msmtHost,String msmtTime,String state,EgTest test ){
        MsSqlLockTest curTest = (MsSqlLockTest) test;

        if (curTest.usePerfmon) {
            double[][] tmpOut = ((MsSqlLockTest) test).ddResults;
            String[] ins = ((MsSqlLockTest) test).ins1;

            if (tmpOut == null || tmpOut.length == 0) return;
            for (int i = 0; i < ins.length; i++) {
                if (ins[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) continue;
                if (tmpOut[i][2] <= 0) {
                    continue;
                } else {
                    addLine(ins[i] + fieldSep + round(tmpOut[i][2], 4));
                }
            }
        } else {
            Hashtable lockHash = curTest.ddHash;
            ArrayList ddLines = null;
            if(lockHash !=null&&lockHash.size()>0) {
                ddLines = (ArrayList)lockHash.get("lock_waits");
                if(ddLines!=null) {
                    for(int j = 0; j<ddLines.size(); j++) {
                        addLine((String)ddLines.get(j));
                    }
                }
            }
        }
        try{
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
        if(!uploadStatus) {
            return ;
        }
    }

    /**
     * Works like Lock_requests_dd, but reads column 3 of ddResults and the deadlocks key of
     * ddHash; ins1 must still not be longer than ddResults.
     */
    public void Deadlocks_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
                                  String info,String msmtHost,String msmtTime,String state,EgTest test ){
        MsSqlLockTest curTest = (MsSqlLockTest) test;

        if (curTest.usePerfmon) {
            double[][] tmpOut = ((MsSqlLockTest) test).ddResults;
            String[] ins = ((MsSqlLockTest) test).ins1;

            if (tmpOut == null || tmpOut.length == 0) return;
            for (int i = 0; i < ins.length; i++) {
                if (ins[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) continue;
                if (tmpOut[i][3] <= 0) {
                    continue;
                } else {
                    addLine(ins[i] + fieldSep + round(tmpOut[i][3], 4));
                }
            }
        } else {
            // Lines stored under deadlocks are added in list order; when the key is missing,
            // nothing is added before the upload.
            Hashtable lockHash = curTest.ddHash;
            ArrayList ddLines = null;
            if(lockHash !=null&&lockHash.size()>0) {
                ddLines = (ArrayList)lockHash.get("deadlocks");
                if(ddLines!=null) {
                    for(int j = 0; j<ddLines.size(); j++) {
                        addLine((String)ddLines.get(j));
                    }
                }
            }
        }
        try{
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
        if(!uploadStatus) {
            return ;
        }
    }

}
