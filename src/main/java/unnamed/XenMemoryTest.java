/*
 * Builds Xen host memory measures and the drill-down data behind them. computeMeasures runs
 * collectMetrics, reads the per-component memory table stored in measureListTable under
 * reportingName+":MemoryInfo", and emits one measure row per component. Before that loop it fills
 * ddHash with the top ps processes of the control domain and with up to ten domains ranked by
 * memory share. For the xen_server row, getVMMemoryUsed both returns guest totals and fills
 * vmDDHash. XenMemoryTest_DD reads ddHash, vmDDHash and is56Mgr after computeMeasures has run, and
 * both hashes are rebuilt at the start of each run.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class XenMemoryTest
    extends XenGuestTestBase
{

	/**
	 * Drill-down data keyed by "control_domain", which holds ps output lines, and by "xen_server",
	 * which holds rows of domain id, memory percentage, memory used and name.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Drill-down data for guest memory, stored under "xen_server" as rows of memory percentage,
	 * memory used and VM name.
	 */
	public Hashtable vmDDHash = new Hashtable();

    /**
     * When true, the drill-down rows omit the memory-in-MB column.
     */
    public boolean is56Mgr = true;

    public XenMemoryTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);

        // A manager above 5.6 clears the flag directly. Otherwise ManagerVersion from eg_tests.ini
        // decides, compared as a string: "5.6.5" sorts after "5.6.4" and clears the flag, while an
        // absent or empty value keeps it set.
        if (EgMainAgent.managerVersion > 5.6)
        {
            is56Mgr = false;
        }
        else
        {
            IniFile egIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
            String mVer = egIni.getValue("MANAGER_SETTINGS","ManagerVersion");
            if (mVer != null && mVer.length() > 0)
            {
                if (mVer.compareTo("5.6.4") > 0)
                 {
                    is56Mgr = false;
                 }
            }
        }

    }

    public void freeTest()
    {
          // Drops the drill-down data of the previous run.
          ddHash = new Hashtable();
          vmDDHash = new Hashtable();

    }
    public void computeMeasures(Hashtable cntlMap)
    {
	// Fresh hashes on each run mean no drill-down rows from an earlier run survive when a source
	// is missing this time.
	ddHash = new Hashtable();
	vmDDHash = new Hashtable();
        try
        {
            // A failed collection is only reported, and the method still uses whatever MemoryInfo
            // table measureListTable holds.
            if (!collectMetrics())
            {
                System.out.println("[XenMemoryTest] Error in getting metrics");

            }
            memoryInfo = (Hashtable)measureListTable.get(reportingName+":MemoryInfo");
            if (memoryInfo == null)
            {
               return;

            }
           // Drill-down data is built before the measure loop, and the xen_server branch below
           // fills vmDDHash through getVMMemoryUsed.
           getDD4MemoryUtilization();
	   getDD4XenMemoryUtilization(memoryInfo);
            Iterator entries = memoryInfo.keySet().iterator();
            String compKey;
            double vmUsedMax = -5.0,vmUsedMin=-5.0,vmMinThold = -5.0, vmMaxThold = -5.0;
            while (entries.hasNext())
            {
                vmUsedMax = -5.0;
                vmUsedMin = -5.0;
                vmMinThold = -5.0;
                vmMaxThold = -5.0;
                compKey = entries.next().toString();
                // Each component list holds total, used and free memory, optionally followed by
                // minimum and maximum thresholds at indexes 3 and 4; a row with fewer than three
                // values is skipped.
                ArrayList memInfoList = (ArrayList)memoryInfo.get(compKey);
                if (memInfoList == null || memInfoList.size() < 3)
                    continue;
                double memTotal = ((Double)memInfoList.get(0)).doubleValue();
                double memUsed  = ((Double)memInfoList.get(1)).doubleValue();
                double freeMem  = ((Double)memInfoList.get(2)).doubleValue();
                // This value is total minus used; e.g. 8192 total and 6144 used give 2048.
                double freePct  = memTotal - memUsed;
                if (memInfoList.size() >= 5)
                {
                    vmMinThold  = ((Double)memInfoList.get(3)).doubleValue();
                    vmMaxThold  = ((Double)memInfoList.get(4)).doubleValue(); 
                }
                ArrayList tList = new ArrayList();
                tList.add(new Double(memTotal));
                tList.add(new Double(memUsed));
                tList.add(new Double(freeMem));
		        // With fewer than nine measures, only total, used and free are reported.
		        if (measureCount >= 9)
		        {
                    tList.add(new Double(freePct));
	                if (compKey.equalsIgnoreCase("xen_server"))
		            {
    		            // getVMMemoryUsed returns the summed guest percentages first and the
    		            // summed guest memory second, so vmUsedMin receives the percentage sum and
    		            // vmUsedMax the memory sum. Both stay -5.0 when there are no guests.
    		            ArrayList tmpList = getVMMemoryUsed(freePct);
	        	        if (tmpList != null && tmpList.size() >= 2)
		                {
			                vmUsedMin = ((Double)tmpList.get(0)).doubleValue();
    			            vmUsedMax = ((Double)tmpList.get(1)).doubleValue();
	        	        }
		                // Expresses the guest memory sum as a percent of used memory; e.g. 3072 of
		                // 6144 gives 50. A negative result, as when the sum is still -5.0, becomes
		                // 0.
		                double vmUsedPct = (vmUsedMax/memUsed)*100.0;
    			        if (vmUsedPct < 0.0)
	    			        vmUsedPct = 0.0;

    		            tList.add(new Double(vmUsedMax));
	                	tList.add(new Double(vmUsedMin));
		                tList.add(new Double(vmMinThold));
    		            tList.add(new Double(vmMaxThold));
        		        tList.add(new Double(vmUsedPct));
                    }
                    else
                    {
                        // Rows other than xen_server are rebuilt as nine values: total, used,
                        // -5.0, -5.0, total minus used, the free figure from index 2, and three
                        // more -5.0 slots. This gives them the same width as the xen_server row.
                        double physMemUsed = ((Double)tList.get(2)).doubleValue();
                        tList = new ArrayList();
    	                tList.add(new Double(memTotal));
	                    tList.add(new Double(memUsed));
                        tList.add(new Double(-5.0));
                        tList.add(new Double(-5.0));
                        tList.add(new Double(freePct));
                        tList.add(new Double(physMemUsed));
			            tList.add(new Double(-5.0));
			            tList.add(new Double(-5.0));
			            tList.add(new Double(-5.0));

                      
                    }
		        }
                addNewMeasure(compKey, tList);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public void getDD4MemoryUtilization()
    {
        ArrayList commandoutput = new ArrayList();
        // Lists processes with memory share, pid, rss and command line; the reverse sort and head
        // keep the first 11 lines.
        String command = "ps -e -o pmem,pid,rss,args | sort -r | head -n 11";
        File f = new File("/bin/ps");
        // Locally, the command needs /bin/ps and runs through XenHelper; in agentless mode it runs
        // over SSH on the monitored host.
        if(!meAgentless)
        {
            if (!f.exists()) 
	    {
                System.out.println("[XenMemoryTest] the command /bin/ps is not found");
                return;
            }
        XenHelper xH = XenHelper.getInstance();
        commandoutput = xH.getCommandOutput(command);
        }
	else
	{
	    EgJavaSSH ssh = null;
        try
        {
            // Root credentials on port 22 are used unless isSSH or isRexec is set. With either one
            // set, aluser and alpassword are used on sshPort when neither is "NONE", and root on
            // port 22 otherwise.
            if (!isSSH && !isRexec)
                ssh = new EgJavaSSH(esx.getEsxHostIp(),22,esx.getRootUser(),esx.getRootPassword(),alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
	    else if(!aluser.equalsIgnoreCase("NONE")&&!alpassword.equalsIgnoreCase("NONE"))
	    {   
                 ssh = new EgJavaSSH(esx.getEsxHostIp(),sshPort,aluser,alpassword,alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
	    }
	    else
	    {
		ssh = new EgJavaSSH(esx.getEsxHostIp(),22,esx.getRootUser(),esx.getRootPassword(),alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
	    }
	    commandoutput = ssh.executeCommand(command);
        }
        catch(Exception e)
        {
            System.out.println("["+this.getClass().getName()+"] Exception ==>"+e);
        }
        // A two-element result from executeCommand is unwrapped to its first element, which is
        // then used as the list of output lines.
        if(commandoutput!=null && commandoutput.size() ==2)
        {
            commandoutput = (ArrayList)commandoutput.get(0);
        }
    	}
        if(commandoutput == null || commandoutput.size() == 0)
        {
            System.out.println("[XenMemoryTest] output of commandout "+command+" is null");
            return;
        }
        // Only non-empty output is stored, so Free_memory_dd finds no control_domain key after a
        // failure.
        ddHash.put("control_domain", commandoutput);
    }
    private void getDD4XenMemoryUtilization(Hashtable memoryInfo)
    {
        // Guest rows come from the GuestDetails table and domain ids from vMDomainHash, both held
        // in measureListTable.
        Hashtable guestInfo = (Hashtable)measureListTable.get(reportingName+":GuestDetails");
        Hashtable domIdHash =  (Hashtable)measureListTable.get(reportingName+":vMDomainHash");
        
        Iterator entries = memoryInfo.keySet().iterator();
        String compKey;
        double xen_serverTotal = 0.0;
        double xen_serverUsedPct = 0.0;
        double xen_serverFreePct = 0.0;
        // The xen_server row supplies its second value as the divisor for all percentages. Each
        // other row supplies a first and a second value, and because Hashtable order is
        // unspecified, the last such row iterated wins.
        while (entries.hasNext())
        {
            compKey = entries.next().toString();
            if (compKey.equalsIgnoreCase("xen_server"))
            {
                ArrayList memInfoList = (ArrayList)memoryInfo.get(compKey);
                if (memInfoList != null && memInfoList.size() >= 2)
                {
                    xen_serverTotal = ((Double)memInfoList.get(1)).doubleValue();
                }   
            }
            else
            {
                ArrayList memInfoList = (ArrayList)memoryInfo.get(compKey);
                if (memInfoList != null && memInfoList.size() >= 2)
                {
                    xen_serverFreePct = ((Double)memInfoList.get(0)).doubleValue();
                    xen_serverUsedPct = ((Double)memInfoList.get(1)).doubleValue();
                }   
            }
        }    
        
        // Without guests, no xen_server drill-down list is stored.
        if(guestInfo == null || guestInfo.size()<=0)
            return;

        

        // One extra slot holds the control domain, which is appended after the guests.
        int len = guestInfo.size()+1;
        
        String vmDomain[] = new String[len];
        long   vmDomainId[] = new long[len];
        double  memUsePct[] = new double[len];
        double memUsedActual[] = new double[len];
        Enumeration e = guestInfo.keys();
        int i = 0;
        	
        while(e.hasMoreElements())
        {
            String rowvalue = (String)e.nextElement();
            
            ArrayList rowdata = (ArrayList)guestInfo.get(rowvalue);
            if(rowdata != null && rowdata.size() >= 5)
            {
               double vmUseInfo = ((Double)rowdata.get(3)).doubleValue();
                memUsedActual[i] =  vmUseInfo;
                // A guest's share is its fourth value over the divisor; e.g. 2048 of 8192 gives
                // 25.0. A guest missing from vMDomainHash keeps id -1 and is dropped later.
                double guestMemUsePct = (vmUseInfo/xen_serverTotal)*100.0;
                  long vmdomId = -1;
            if(domIdHash.containsKey(rowvalue))
            vmdomId = ((Long)domIdHash.get(rowvalue)).longValue();
            vmDomain[i] = rowvalue;
            vmDomainId[i] = vmdomId;
            memUsePct[i] = guestMemUsePct;


            }
            i++;
           
        }
        
        //Adding last element as Control domain
        double ctrlPct = ((xen_serverUsedPct/xen_serverTotal)*100.0);
	// The control domain takes id 0 and the name "control_domain". Its used figure is the second
	// value of the non-xen_server row, and its share is that value over the divisor.
	double ctrlMemUsed = xen_serverUsedPct;
        memUsePct[len-1] = ctrlPct;
        memUsedActual[len-1] = ctrlMemUsed;
        vmDomain[len-1] = "control_domain";
        vmDomainId[len-1] = 0;

        // sort based on the decreasing order of memUsePct
        String tmpStr = "";
        long tmpLong = -1;
        double tmpDouble = 0.0;
        // Each element is compared with every earlier one and swapped when larger, which leaves
        // all four arrays in the same descending order of percentage; e.g. 10, 40, 25 becomes 40,
        // 25, 10.
        for (int i1 = 0; i1 < vmDomain.length; i1++)
        {
            for (int j = 0; j < i1; j++)
            {
                if (memUsePct[i1] > memUsePct[j])
                {
                    tmpDouble = memUsePct[i1];
                    memUsePct[i1] = memUsePct[j];
                    memUsePct[j] = tmpDouble;
                    tmpStr = vmDomain[i1];
                    vmDomain[i1] = vmDomain[j];
                    vmDomain[j] = tmpStr;
                    tmpLong = vmDomainId[i1];
                    vmDomainId[i1] = vmDomainId[j];
                    vmDomainId[j] = tmpLong;
                    tmpDouble = memUsedActual[i1];
                    memUsedActual[i1] = memUsedActual[j];
                    memUsedActual[j] = tmpDouble;
                }
            }
        }

        
        int cnt = 0;
        ArrayList memInfoList = null;
        ArrayList ddaryList = new ArrayList();
        // Keeps at most ten rows. Rows with a negative id, a rounded share of zero or less, or a
        // name containing "Control domain on host:" are skipped without counting toward the ten.
        for (int i1=0;i1<memUsePct.length; i1++)
        {
            if (cnt < 10)
            {
                memInfoList = new ArrayList();
                tmpLong = vmDomainId[i1];
                if (tmpLong < 0)
                    continue;
                tmpStr = round(memUsePct[i1],2);
                if (tmpStr == null || tmpStr.length() == 0)
                    continue;
                tmpDouble = Double.parseDouble(tmpStr);
                if (tmpDouble <= 0.0)
                    continue;
                double memusedAct = memUsedActual[i1];
                compKey = vmDomain[i1];
                if (compKey.indexOf("Control domain on host:") > -1)
                    continue;
                // Each row is a Long id, a Double percentage, a Double used value and a String
                // name, the layout Free_memory_dd reads.
                memInfoList.add(new Long(tmpLong));
                memInfoList.add(new Double(tmpDouble));
                memInfoList.add(new Double(memusedAct));
                memInfoList.add(compKey);
                ddaryList.add(memInfoList);
                cnt++;
            }
            else
                break;
        }
        // The list is stored even when it is empty.
        ddHash.put("xen_server", ddaryList);
    }
    /**
     * Sums guest memory and guest share across the GuestDetails rows and returns them as [share
     * sum, memory sum]. It also stores up to ten guests, ranked by memory used, in vmDDHash. An
     * absent or empty table returns an empty list and leaves vmDDHash untouched.
     */
    private ArrayList getVMMemoryUsed(double cpuIdlePct)
    {
        Hashtable guestInfo = (Hashtable)measureListTable.get(reportingName+":GuestDetails");
        ArrayList retValue = new ArrayList();
	if(guestInfo == null || guestInfo.size() <=0)
	    return retValue;
        int len = guestInfo.size();
        String vmDomain[] = new String[len];
        double  memUsePct[] = new double[len];
        double memUsedActual[] = new double[len];
        double memSum = -5.0, cpuUseSum = -5.0;
        Enumeration e = guestInfo.keys();
        int i = 0;
        while(e.hasMoreElements())
        {
	    String rowvalue = (String)e.nextElement();
            
            ArrayList rowdata = (ArrayList)guestInfo.get(rowvalue);
            if(rowdata != null && rowdata.size() >= 5)
            {
                // Control domain rows are left out of both sums and the drill-down; the continue
                // also skips i++, so the next guest reuses this slot.
                if (rowvalue.indexOf("Control domain on host:") > -1)
                    continue;
                
               // Each guest's fifth value is divided by the argument to give its share; e.g. 1024
               // over 2048 gives 50.0.
               double vmUseInfo = ((Double)rowdata.get(4)).doubleValue();
                double guestMemUsePct = (vmUseInfo/cpuIdlePct)*100.0;
		// A sum of -5.0 means no sum yet: the first non-negative value replaces it, later
		// non-negative values add to it, and negative values are ignored. For example, 2, -1, 3
		// give 5.
		if (memSum < 0.0 || vmUseInfo < 0.0)
		{
		    if (vmUseInfo >= 0.0)
		    {
                    	memSum = vmUseInfo;
		    }
                }
                else
                {
                    memSum += vmUseInfo;
                }

                if (cpuUseSum < 0.0 || guestMemUsePct < 0.0)
		{
		    if (guestMemUsePct >= 0.0)
		    {
		    	cpuUseSum = guestMemUsePct;
		    }
		}
		else
                {
                    cpuUseSum += guestMemUsePct;
                }

                vmDomain[i] = rowvalue;
                memUsePct[i] = guestMemUsePct;
                memUsedActual[i] = vmUseInfo;
            }
            i++;
           
        }
        retValue.add(new Double(cpuUseSum));
        retValue.add(new Double(memSum));

        // sort based on the decreasing order of memory used
        String tmpStr = "";
        double tmpDouble = 0.0;
        // Uses the same descending exchange sort as getDD4XenMemoryUtilization, here keyed on
        // memory used.
        for (int i1 = 0; i1 < vmDomain.length; i1++)
        {
            for (int j = 0; j < i1; j++)
            {
                if (memUsedActual[i1] > memUsedActual[j])
                {
                    tmpDouble = memUsePct[i1];
                    memUsePct[i1] = memUsePct[j];
                    memUsePct[j] = tmpDouble;
                    tmpStr = vmDomain[i1];
                    vmDomain[i1] = vmDomain[j];
                    vmDomain[j] = tmpStr;
                    tmpDouble = memUsedActual[i1];
                    memUsedActual[i1] = memUsedActual[j];
                    memUsedActual[j] = tmpDouble;
                }
            }
        }

        
        int cnt = 0;
        ArrayList memInfoList = null;
        ArrayList vmddList = new ArrayList();
        String compKey = "";
        // Keeps at most ten rows. Rows with negative memory, a rounded share of zero or less, or a
        // control domain name are skipped without counting.
        for (int i1=0;i1<memUsePct.length; i1++)
        {
            if (cnt < 10)
            {
                memInfoList = new ArrayList();
                if (memUsedActual[i1] < 0)
                    continue;
                tmpStr = round(memUsePct[i1],2);
                if (tmpStr == null || tmpStr.length() == 0)
                    continue;
                tmpDouble = Double.parseDouble(tmpStr);
                if (tmpDouble <= 0.0)
                    continue;
                double memusedAct = memUsedActual[i1];
                compKey = vmDomain[i1];
                if (compKey.indexOf("Control domain on host:") > -1)
                    continue;
                memInfoList.add(new Double(tmpDouble));
                memInfoList.add(new Double(memusedAct));
                memInfoList.add(vmDomain[i1]);
                vmddList.add(memInfoList);
                cnt++;
            }
            else
                break;
        }
        vmDDHash.put("xen_server", vmddList);
        return retValue;
    }
    
    /**
     * Runs one measurement with an empty control map.
     */
    public static void main(String[] args)
    {
        XenMemoryTest egt = new XenMemoryTest(args);
        egt.computeMeasures(new Hashtable());

    }
}
