/*
 * Uploads per-statement rows collected by a TibWorkloadTest as detailed diagnosis data. Each of
 * the four public methods casts the passed EgTest to TibWorkloadTest and reads one of its lists
 * (disk_reads, buffer_gets, cpu_time or elapsed_time). It adds every element as a line through the
 * inherited addLine, then calls uploadResults once with the caller's measurement context. A null
 * or empty list ends the call before anything is added or uploaded. Any exception, including a
 * failed cast, is printed with its stack trace and not rethrown.
 */
package unnamed;

import java.util.ArrayList;

public class TibWorkloadTest_DD extends EgTest_DD {
    /**
     * Result of the most recent uploadResults call from any of the methods; it keeps its previous
     * value when a call returns early.
     */
    boolean uploadStatus = false; 
    /**
     * Replaced on every call with the EgTest argument, so it points at whichever test was handled
     * last.
     */
    private TibWorkloadTest tibWtRef = null; 
    public TibWorkloadTest_DD (String name) {
        super(name);
    }
    /**
     * Uploads the disk_reads list; targetHost is accepted but not passed on to uploadResults.
     */
    public void Top_most_phy_read_dd (
        String methodName, 
        String measureName, 
        String targetHost, 
        String reportingName,
        String portNo, 
        String siteName, 
        String info, 
        String msmtHost,
        String msmtTime,
        String state,
        EgTest egTest
    )
    {
        try { 
            // A test that is not a TibWorkloadTest raises ClassCastException here, which the catch
            // below prints.
            tibWtRef = (TibWorkloadTest)egTest;
            ArrayList phy_reads = tibWtRef.disk_reads;
            if ((phy_reads == null) || (phy_reads.size() < 1)) return;

            for (int i=0; i<phy_reads.size(); i++)
            {
                // Elements must be Strings; any other type raises ClassCastException part way
                // through the loop.
                this.addLine((String)phy_reads.get(i));
            }
            uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
            }
        }
        catch(Exception ex) {
            System.out.println("Exception in OraWorkloadTest_DD:" + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Same sequence as the physical-read method, over the buffer_gets list.
     */
    public void Top_most_buff_get_dd(
        String methodName, 
        String measureName, 
        String targetHost, 
        String reportingName,
        String portNo, 
        String siteName, 
        String info, 
        String msmtHost,
        String msmtTime,
        String state,
        EgTest egTest
    )
    {
        try { 
            tibWtRef = (TibWorkloadTest)egTest;
            ArrayList buff_gets = tibWtRef.buffer_gets;
            if ((buff_gets == null) || (buff_gets.size() < 1)) return;

            for (int i=0; i<buff_gets.size(); i++)
            {
                this.addLine((String)buff_gets.get(i));
            }
            uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
            }
        }
        catch(Exception ex) {
            System.out.println("Exception in OraWorkloadTest_DD:" + ex.toString());
            ex.printStackTrace();
        }
    }
    
    /**
     * Same sequence, over the cpu_time list.
     */
    public void Top_most_cpu_dd(
        String methodName, 
        String measureName, 
        String targetHost, 
        String reportingName,
        String portNo, 
        String siteName, 
        String info, 
        String msmtHost,
        String msmtTime,
        String state,
        EgTest egTest
    )
    {
        try { 
            tibWtRef = (TibWorkloadTest)egTest;
            ArrayList cpu_time = tibWtRef.cpu_time;
            if ((cpu_time == null) || (cpu_time.size() < 1)) return;

            for (int i=0; i<cpu_time.size(); i++)
            {
                this.addLine((String)cpu_time.get(i));
            }
            uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
            }
        }
        catch(Exception ex) {
            System.out.println("Exception in OraWorkloadTest_DD:" + ex.toString());
            ex.printStackTrace();
        }
    }    
    
    /**
     * Same sequence, over the elapsed_time list.
     */
    public void Top_most_elapsed_dd(
        String methodName, 
        String measureName, 
        String targetHost, 
        String reportingName,
        String portNo, 
        String siteName, 
        String info, 
        String msmtHost,
        String msmtTime,
        String state,
        EgTest egTest
    )
    {
        try { 
            tibWtRef = (TibWorkloadTest)egTest;
            ArrayList elapsed_time = tibWtRef.elapsed_time;
            if ((elapsed_time == null) || (elapsed_time.size() < 1)) return;

            for (int i=0; i<elapsed_time.size(); i++)
            {
                this.addLine((String)elapsed_time.get(i));
            }
            uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
            }
        }
        catch(Exception ex) {
            System.out.println("Exception in OraWorkloadTest_DD:" + ex.toString());
            ex.printStackTrace();
        }
    }  
}
