/*
 * Collects the virtual desktops reported for this test's host and hands each one to a
 * VDTestThread, keeping at most a bounded number of threads outstanding at once. getVDInfo parses
 * semicolon-separated desktop records into six-element lists, optionally dropping desktops whose
 * power state is not "on". computeMeasures feeds those lists to the threads and then waits for all
 * of them to report done. Options read in the constructor (group or controller reporting, the
 * agent port) are passed unchanged into every thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VDAvailTest extends XenDDCTestBase
{
    
    /**
     * Upper bound on outstanding threads; computeMeasures overwrites this default with
     * VmInfo.maxVmgThreads on every call.
     */
    private int                   maxVmgThreads                   = 10 ;
    private boolean               reportByGroupName               = false ;
    private boolean               onlyPoweredOnVMs                = false ;
    /**
     * Stays 0 when Virtual_desktop_agent_port is absent, empty or not an integer.
     */
    private int                   agentPort                       = 0 ;
    private boolean               reportByControllerName          = false ;
    

    public VDAvailTest(String args[])
    {
        super(args);

        setMeasureCount(1);
        isNewDynamicInfoTest = true ;
        
        // Each yes/no option is true only for "yes" or "true" in any case; any other value, or no
        // value, gives false.
        String reportByGN = getValueForParam("Report_by_groupname");
        if (reportByGN != null  && (reportByGN.equalsIgnoreCase("yes") || reportByGN.equalsIgnoreCase("true")))
            reportByGroupName = true ;
        else
            reportByGroupName = false ;
        
        String onlyPower = getValueForParam("Only_PoweredOn_VMs");
        if (onlyPower != null  && (onlyPower.equalsIgnoreCase("yes") || onlyPower.equalsIgnoreCase("true")))
            onlyPoweredOnVMs = true ;
        else
            onlyPoweredOnVMs = false ;

        String agPort = getValueForParam("Virtual_desktop_agent_port");
        if (agPort != null  && agPort.length() > 0)
        {
            try
            {
                agentPort = Integer.parseInt(agPort.trim());
            }
            catch(NumberFormatException nfEx)
            {
                // A bad port is only printed, and agentPort keeps its value of 0.
                System.out.println("[VDAvailTest] Exception occured to convert agent prot :" + nfEx);
            }
        }

        String reportByCN = getValueForParam("Report_by_controllername");
        if (reportByCN != null  && (reportByCN.equalsIgnoreCase("yes") || reportByCN.equalsIgnoreCase("true")))
            reportByControllerName = true ;
        else
            reportByControllerName = false ;
        
    }


    public void computeMeasures(Hashtable property)
    {

        maxVmgThreads = VmInfo.maxVmgThreads ;
        ArrayList vdInfo = getVDInfo();
        if (vdInfo == null || vdInfo.size() == 0)
            return ;
        int      itemCount   = vdInfo.size();
        ArrayList threadList = new ArrayList() ;
        VDTestThread  gtt         = null ;
        ArrayList oneItem    = null ;
        // Before each new thread, finished threads are pruned and the loop sleeps 10 ms at a time
        // until fewer than maxVmgThreads remain. With a limit of 10 and 25 desktops, the eleventh
        // desktop waits until one of the first ten reports isDone.
        for (int i = 0 ; i < itemCount ; i++)
        {
            oneItem = (ArrayList) vdInfo.get(i);
            // wait until a slot in the thread pool is free
            while (threadList.size() >= maxVmgThreads)
            {
                for (int k = 0 ; k < threadList.size() ; k++)
                {
                    gtt = (VDTestThread) threadList.get(k) ;
                    if (gtt.isDone())
                    {
                        threadList.remove(k);
                        // Step back after the removal so the element shifted into index k is
                        // checked too.
                        k-- ;
                    }
                }

                if (threadList.size() >= maxVmgThreads)
                {
                    try
                    {
                        Thread.currentThread().sleep(10);
                    }
                    catch (Exception ex)
                    {}
                }
            }
            gtt = new VDTestThread(oneItem, this, reportByGroupName, reportByControllerName, agentPort);
            threadList.add(gtt);
        }

        // Blocks until every thread reports isDone, polling every 20 ms, so computeMeasures
        // returns only after all desktops have been handled.
        while(true)
        {
            if (threadList.size() <= 0)
                break ;

            for (int k = 0 ; k < threadList.size() ; k++)
            {
                gtt = (VDTestThread) threadList.get(k) ;
                if (gtt.isDone())
                {
                    threadList.remove(k);
                    k-- ;
                }
            }
            if (threadList == null || threadList.size() == 0)
                break ;

            try
            {
                Thread.currentThread().sleep(20);
            }
            catch (Exception ex)
            {}
        }


    }

    private ArrayList getVDInfo()
    {
        ArrayList vdList = new ArrayList() ;
        ArrayList oneListOfVD = null ;

        String hostName = "" ;

        // collectMetrics runs first because hostNameHash is read right after it.
        collectMetrics();

        if (hostNameHash != null && hostNameHash.containsKey(reportingName))
        {
            hostName = (String)hostNameHash.get(reportingName);
            if (hostName != null)
                hostName = hostName.trim();
        }
        // The host name, empty when reportingName has no entry, selects which desktops are listed.
        ArrayList vdInfo_AsLs = getVirtualDesktopsAsList(hostName);

        if (vdInfo_AsLs == null || vdInfo_AsLs.size() == 0)
            return null ;

        int vdCount = vdInfo_AsLs.size();
        for (int i = 0 ; i < vdCount ; i++)
        {
            String curr = ( (String) vdInfo_AsLs.get(i)).trim();
            if (curr == null || curr.length() == 0)
                continue ;

            // StringTokenizer collapses consecutive semicolons, so an empty field shifts the later
            // fields left and can drop a record below the seven-field minimum.
            StringTokenizer st = new StringTokenizer(curr, ";");
            int stCount = st.countTokens();



            // Field order: 1 skipped, 2 desktop name, 3 host id, 4 assigVMG, 5 power status, 6
            // skipped, 7 IP address; an optional 8th field is read and discarded. Records with
            // fewer than seven fields are ignored.
            if (stCount >= 7)
            {
                st.nextToken().trim();
                String vdName   = st.nextToken().trim();
                String hostId      = st.nextToken().trim();
                String assigVMG    = st.nextToken().trim();
                String PowerStatus = st.nextToken().trim();
                st.nextToken().trim();
                String IPAddr        = st.nextToken().trim();
                if (stCount >= 8)
                    st.nextToken().trim();


                if (vdName != null)
                {
                    // The name is cut at the first "$", so "desk01$x" becomes "desk01".
                    int i1 = vdName.indexOf("$");
                    if (i1 > -1)
                        vdName = vdName.substring(0, vdName.indexOf("$"));
                }

                if(onlyPoweredOnVMs)
                {
                    if(!PowerStatus.equalsIgnoreCase("on"))
                        continue ;
                }
                
                // List order is name, assigVMG, power status, IP, host id, host name; each
                // VDTestThread is constructed with exactly this list.
                oneListOfVD = new ArrayList();
                oneListOfVD.add(vdName);
                oneListOfVD.add(assigVMG);
                oneListOfVD.add(PowerStatus);
                oneListOfVD.add(IPAddr);
                oneListOfVD.add(hostId);
                oneListOfVD.add(hostName);
                vdList.add(oneListOfVD);
            }
        }
        return vdList ;
    }
    
    /**
     * Runs one collection pass with an empty property table.
     */
    public static void main(String[] args)
    {
        VDAvailTest CpuTst = new VDAvailTest(args);
        CpuTst.computeMeasures(new Hashtable());
    }
}
