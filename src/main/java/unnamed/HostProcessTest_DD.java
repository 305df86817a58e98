/*
 * Emits the per-process time series held by the HostProcessTest passed in, and then uploads the
 * result. The process id is read from info. It selects a list of stored lines from either
 * cpuDetails or memDetails. If fieldSep is not ";", each line is re-joined with fieldSep and its
 * value is rounded. Each line is passed to addLine, and uploadResults is then called once. The two
 * methods differ only in which table they read. Both record the upload outcome in the shared
 * uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HostProcessTest_DD extends EgTest_DD {

    /**
     * Holds the outcome of the latest uploadResults call from either method; if that call throws,
     * it keeps its previous value.
     */
    boolean uploadStatus = false;
    //--------------------------------------------------------------------------------------------
    /**
     * Constructor function...
     */
    public HostProcessTest_DD(String testName) {

	super(testName);
    }//* END OF CONSTRUCTOR
    //--------------------------------------------------------------------------------------------



    // cpuUtil DD

    public void Cpu_util_dd(String methodName, String measureName, String targetHost, 
			    String reportingName, String portNo, String siteName,
			    String info,String msmtHost,String msmtTime,
			    String state,EgTest egTest)

    {

      
	   // egTest must really be a HostProcessTest, or this cast throws ClassCastException; the
	   // table maps pid strings to lists of stored lines.
	   Hashtable activeCpuDetails = ((HostProcessTest)egTest).cpuDetails;
	   
       if (activeCpuDetails == null) {
            return;
        }
        // Pid
        int pos = info.indexOf(EgConfigInfo.infoFieldSeparator);
        // info must hold the info field separator; the pid is everything after its first
        // occurrence, and without it nothing is emitted or uploaded.
        if (pos < 0) {
            return;
        }
        // Example: info "name" + separator + "1234" gives pid "1234"; only the first separator
        // splits, so later separators stay inside the pid.
        String pid = info.substring(pos+1);
        ArrayList al_cumLines = null;
        al_cumLines = (ArrayList)activeCpuDetails.get(pid);
        System.out.println("A is " + al_cumLines);
        // An unknown pid or an empty list leaves the method before any addLine or upload.
        if ((al_cumLines == null) || (al_cumLines.size() == 0)) {
            return;
        }

        int lnum = al_cumLines.size();
        String curLine;
        for (int i = 0; i < lnum; i++) {
            curLine = (String)al_cumLines.get(i);
            // Example with fieldSep "|": "t;42;v" splits at its first two semicolons into "t",
            // "42" and "v", and becomes "t|42|" plus v rounded to 4 places. Lines with fewer than
            // two semicolons are skipped, and a non-numeric v throws NumberFormatException out of
            // the method before any upload.
            if (!fieldSep.equals(";")) {
                int p1 = curLine.indexOf(";");
                if (p1 < 0) {
                    continue;
                }
                String timeLine = curLine.substring(0, p1);
                String buf = curLine.substring(p1+1);
                p1 = buf.indexOf(";");
                if (p1 < 0) {
                    continue;
                }
                String pidLine = buf.substring(0, p1);
                buf = buf.substring(p1+1);
                buf = round(Double.parseDouble(buf) , 4);
                curLine = timeLine + fieldSep + pidLine + fieldSep + buf;
            }
            addLine(curLine);
        }

            // Upload happens once, after all lines are added; an exception is logged and
            // swallowed, so the caller never sees it.
            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                info,msmtHost,msmtTime,state);
                if(uploadStatus) return;
            }catch(Exception e) {
                logToErrorFile("Error","Exception while uploading");
            }
        
        
    
    }


 // mem_size DD

    public void Mem_size_dd(String methodName, String measureName, String targetHost, 
			    String reportingName, String portNo, String siteName,
			    String info,String msmtHost,String msmtTime,
			    String state,EgTest egTest)

    {

	   // Same path as Cpu_util_dd, but the lines come from the memDetails table of the same
	   // HostProcessTest.
	   Hashtable activeMemSizeDetails = ((HostProcessTest)egTest).memDetails;
	   
       if (activeMemSizeDetails == null) {
            return;
        }
        // Pid
        int pos = info.indexOf(EgConfigInfo.infoFieldSeparator);
        if (pos < 0) {
            return;
        }
        String pid = info.substring(pos+1);
        ArrayList al_cumLines = null;
        al_cumLines = (ArrayList)activeMemSizeDetails.get(pid);
        System.out.println("A is " + al_cumLines);
        if ((al_cumLines == null) || (al_cumLines.size() == 0)) {
            return;
        }

        int lnum = al_cumLines.size();
        String curLine;
        for (int i = 0; i < lnum; i++) {
            curLine = (String)al_cumLines.get(i);
            if (!fieldSep.equals(";")) {
                int p1 = curLine.indexOf(";");
                if (p1 < 0) {
                    continue;
                }
                String timeLine = curLine.substring(0, p1);
                String buf = curLine.substring(p1+1);
                p1 = buf.indexOf(";");
                if (p1 < 0) {
                    continue;
                }
                String pidLine = buf.substring(0, p1);
                buf = buf.substring(p1+1);
                buf = round(Double.parseDouble(buf) , 4);
                curLine = timeLine + fieldSep + pidLine + fieldSep + buf;
            }
            addLine(curLine);
        }

            try {
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                info,msmtHost,msmtTime,state);
                if(uploadStatus) return;
              }catch(Exception e) {
                logToErrorFile("Error","Exception while uploading");
            }
        
        
    
    }
    
}
