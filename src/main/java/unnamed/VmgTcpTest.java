/*
 * Gathers TCP connection counters for each guest VM and keeps the raw detailed-diagnosis output
 * per descriptor for VmgTcpTest_DD. computeMeasuresFor picks a command pair, and the helper that
 * runs it, from where the guest sits and how it is reached. It stores the detail output in
 * ht_al_DDOutput and hands the main output to executeTest. executeTest holds this object's lock,
 * creates any missing per-VM tables and passes the output to the VmgTcpTestHelper parser for the
 * guest's OS type; the helper is given this object. finishWork then turns the cycle's tmp_ tables
 * into the htPrev tables, and freeTest replaces the detail and search-token tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgTcpTest extends VmgTestBase {
    // Hashtable contains active open count for each vm
    public Hashtable htPrevActiveOpens = null;

    // Hashtable contains passive open count for each vm
    public Hashtable htPrevPassiveOpens = null;

    // Hashtable contains listen drops for each vm
    public Hashtable htPrevListenDrops = null;

    // Hashtable contains listen drops of Q0 for each vm
    public Hashtable htPrevListenDropQ0s = null;

    // Hashtable contains active open count for each vm
    public Hashtable tmp_htPrevActiveOpens = null;

    // Hashtable contains passive open count for each vm
    public Hashtable tmp_htPrevPassiveOpens = null;

    // Hashtable contains listen drops for each vm
    public Hashtable tmp_htPrevListenDrops = null;

    // Hashtable contains listen drops of Q0 for each vm
    public Hashtable tmp_htPrevListenDropQ0s = null;

    // Detailed diagnosis output per descriptor
    public Hashtable ht_al_DDOutput = new Hashtable(); 
 
    public ArrayList al_DDOutput = new ArrayList();
    
    /**
     * Descriptor-to-search-token table read by VmgTcpTest_DD, keyed by the context name without
     * its first character; freeTest replaces it with an empty table.
     */
    public Hashtable searchDDTokenHash = new Hashtable();
    
    // variable declarations for Qos parameters
    public int ddDisplayLimit = 10;

    public VmgTcpTest(String[] args) {
        super(args);
        setMeasureCount(5);
        
        Object tmpParamObject = null;

        // QOS Parameters...
        tmpParamObject = this.getValueForParam("Show_top");
        if (tmpParamObject != null) {
            String tmpParamStr = (String) tmpParamObject;
            // A Show_top of "none" or an empty value keeps the default of 10, and a value
            // Integer.parseInt rejects, such as "ten", falls back to 10. A parsed 0 or a negative
            // number makes VmgTcpTest_DD.sorting return an empty list.
            if ((!tmpParamStr.equalsIgnoreCase("none"))
                && (tmpParamStr.length() > 0)) {
                try {
                    this.ddDisplayLimit = Integer.parseInt(tmpParamStr);
                } catch (Exception e) {
                    this.ddDisplayLimit = 10;
                }                   
            }
        }
    }    
    
	@Override
	public void freeTest() {
		
		// With fresh tables, a descriptor that is not stored again this cycle has no entry, so
		// Current_connections_dd returns for it without uploading.
		this.searchDDTokenHash = new Hashtable();
		
		this.ht_al_DDOutput = new Hashtable();
				
		
	}
	
    @Override
    public void finishWork() {
        // This cycle's tmp_ tables become the previous ones. Setting the tmp_ references to null
        // makes executeTest create new tables on the next cycle instead of writing into the
        // promoted ones.
        htPrevPassiveOpens = tmp_htPrevPassiveOpens;
        htPrevActiveOpens = tmp_htPrevActiveOpens;
        htPrevListenDrops = tmp_htPrevListenDrops;
        htPrevListenDropQ0s = tmp_htPrevListenDropQ0s;

        tmp_htPrevPassiveOpens = null;
        tmp_htPrevActiveOpens = null;
        tmp_htPrevListenDrops = null;
        tmp_htPrevListenDropQ0s = null;
        System.gc();
    }

    @Override
    public void computeMeasuresFor(VmGuest vmGuest) {
        ArrayList cmdOutputAl = null;
        String agIpAddrLocal = vmGuest.getIpAddress();
        // Held per call so guests processed concurrently cannot see each other's detail output
        // here.
        ArrayList al_DDOutput = new ArrayList();
        
        // Key for ht_al_DDOutput; VmgTcpTest_DD finds the entry from the context name minus its
        // first character.
        String testDescToReport = getDescriptorToReport(vmGuest);
        // Local case: the agent host is Windows, the guest's address is one of the agent's own
        // addresses and the guest is OS type 0. Here the localhost variants of both commands are
        // run by command string alone.
        if (isMyOsWindows && eGAgentIpAddressList != null
            && agIpAddrLocal != null
            && eGAgentIpAddressList.contains(agIpAddrLocal)
            && (vmGuest.isOperatingSystem(0))) {

            CommandInfo cmdInfo = VmCommands.getVmgTcpTestCmdForLocalhost(vmGuest);
            CommandInfo ddCmdInfo = VmCommands.getVmgTcpTestDDCmdForLocalhost(vmGuest);
            
            // A non-null esx selects VmHelper, otherwise EsxHelper; the remote branch below makes
            // the same choice.
            if (esx!=null) {
            VmHelper vmHelper = VmHelper.getVmHelper();
            
            
            cmdOutputAl = vmHelper.getCommandOutput(cmdInfo.getCommand());
            al_DDOutput = vmHelper.getCommandOutput(ddCmdInfo.getCommand());
            // Stored only when a list came back; a null result leaves whatever this table already
            // held for the descriptor.
            if(al_DDOutput != null){ht_al_DDOutput.put(testDescToReport ,al_DDOutput);}
            }
            else
            {
            EsxHelper esxHelper = EsxHelper.getEsxHelper();
            cmdOutputAl = esxHelper.getCommandOutput(cmdInfo.getCommand());
            al_DDOutput = esxHelper.getCommandOutput(ddCmdInfo.getCommand());
            if(al_DDOutput != null){ht_al_DDOutput.put(testDescToReport ,al_DDOutput);}
            }
        } else {
            CommandInfo cmdInfo = VmCommands.getVmgTcpTestCommand(vmGuest);
            CommandInfo ddCmdInfo = VmCommands.getVmgTcpTestDDCommand(vmGuest);
            // OS type 0 guests reached through the "wmi" or "tcp" inside view use
            // getVmgTestResult. An exception there returns before executeTest, so this guest gets
            // no tmp_ entries this cycle.
            if (((vmGuest.getInsideView().equalsIgnoreCase("wmi")) ||(vmGuest.getInsideView().equalsIgnoreCase("tcp")))
                && vmGuest.isOperatingSystem(0)) {
                try {
                	cmdOutputAl = getVmgTestResult(vmGuest, cmdInfo);
                    cmdInfo.getCommand();
                    
                    al_DDOutput = getVmgTestResult(vmGuest, ddCmdInfo);
                    if(al_DDOutput != null){ht_al_DDOutput.put(testDescToReport ,al_DDOutput);}
				} catch (Exception e) {
										e.printStackTrace();
					return;
				}
            } else if (((vmGuest.getInsideView().equalsIgnoreCase("wmi")) ||(vmGuest.getInsideView().equalsIgnoreCase("tcp"))) 
            		&& vmGuest.isOperatingSystem(1) 
            		&& (vmGuest.getUser().trim().length()==0 || vmGuest.getUser().equalsIgnoreCase("none"))){
                    // OS type 1 guests on the same inside views with no user (blank or "none")
                    // also use getVmgTestResult, but any exception here propagates out of this
                    // method.
                    cmdOutputAl = this.getVmgTestResult(vmGuest, cmdInfo);
                    al_DDOutput = this.getVmgTestResult(vmGuest, ddCmdInfo);                    
                    if(al_DDOutput != null){ht_al_DDOutput.put(testDescToReport ,al_DDOutput);}
            } else {
            	// Every other guest runs both commands through VmHelper given esx, or through
            	// EsxHelper given esxi when esx is null.
            	if (esx != null) {
            	VmHelper vmHelper = VmHelper.getVmHelper();

            	cmdOutputAl = vmHelper.getCommandOutput(esx, vmGuest, cmdInfo);
            	al_DDOutput = vmHelper.getCommandOutput(esx, vmGuest, ddCmdInfo);
            	if(al_DDOutput != null){ht_al_DDOutput.put(testDescToReport ,al_DDOutput);}
            	}else{
					 EsxHelper esxHelper = EsxHelper.getEsxHelper();
	 					 
		         	 cmdOutputAl = esxHelper.getCommandOutput(esxi, vmGuest, cmdInfo);
		         	 al_DDOutput = esxHelper.getCommandOutput(esxi, vmGuest, ddCmdInfo);
		         	if(al_DDOutput != null){ht_al_DDOutput.put(testDescToReport ,al_DDOutput);}
            	}
            }
        }
        // executeTest reads the guest back from this table under the key "vmg"; cmdOutputAl may
        // still be null here.
        Hashtable param = new Hashtable();
        param.put("vmg", vmGuest);
        executeTest(cmdOutputAl, param);
    }

    public void executeTest(ArrayList output, Hashtable params) {
        VmGuest vmGuest = (VmGuest) params.get("vmg");
        String vmName = vmGuest.getVmName();
        
        VmgTcpTestHelper tcpTestHelper = new VmgTcpTestHelper(this);

        // The lock stops the lazy creation of the shared tables, and the parse that fills them,
        // from interleaving across calls on this test.
        synchronized (this) {
            // Creating hashtables...
            if (htPrevActiveOpens == null) {
                htPrevActiveOpens = new Hashtable();
            }

            if (htPrevPassiveOpens == null) {
                htPrevPassiveOpens = new Hashtable();
            }

            if (htPrevListenDrops == null) {
                htPrevListenDrops = new Hashtable();
            }

            if (htPrevListenDropQ0s == null) {
                htPrevListenDropQ0s = new Hashtable();
            }

            if (tmp_htPrevActiveOpens == null) {
                tmp_htPrevActiveOpens = new Hashtable();
            }

            if (tmp_htPrevPassiveOpens == null) {
                tmp_htPrevPassiveOpens = new Hashtable();
            }

            if (tmp_htPrevListenDrops == null) {
                tmp_htPrevListenDrops = new Hashtable();
            }

            if (tmp_htPrevListenDropQ0s == null) {
                tmp_htPrevListenDropQ0s = new Hashtable();
            }

            // Setting values as ArrayList
            if (output == null) {
                // Null output records an empty list for the VM in each tmp_ table and skips
                // parsing.
                tmp_htPrevActiveOpens.put(vmName, new ArrayList());
                tmp_htPrevPassiveOpens.put(vmName, new ArrayList());
                tmp_htPrevListenDrops.put(vmName, new ArrayList());
                tmp_htPrevListenDropQ0s.put(vmName, new ArrayList());
                return;
            }

            // Only OS types 0, 1, 2 and 4 have a parser; any other type adds nothing for this VM.
            if (vmGuest.isOperatingSystem(0)) {
                tcpTestHelper.parseWindowsOutput(output, params);
            } else if (vmGuest.isOperatingSystem(1)) {
                tcpTestHelper.parseLinuxOutput(output, params);
            } else if (vmGuest.isOperatingSystem(2)) {
                tcpTestHelper.parseSolarisOutput(output, params);
            } else if (vmGuest.isOperatingSystem(4)) {
                tcpTestHelper.parseAixOutput(output, params);
            }
        }

        // These sizes are printed after the lock is released, and they are of the previous-cycle
        // tables.
        if (VmConstants.isDebugEnabled()) {
            System.out.println("VMG TCP STUFF " + htPrevActiveOpens.size()
                + " " + htPrevPassiveOpens.size() + " "
                + htPrevListenDrops.size() + " " + htPrevListenDropQ0s.size());
        }
    }

    /**
     * Returns true without reading anything; parsing happens in executeTest.
     */
    @Override
    public boolean parse(ArrayList output, Hashtable params) {
        // does nothing
        return true;
    }

    public static void main(String[] args) {
        VmgTcpTest vmgTcpTest = new VmgTcpTest(args);

        // Four iterations (i from 0 to 3), each running the no-argument executeTest and then
        // sleeping one second.
        for (int i = 0; i <= 3; i++) {
            vmgTcpTest.executeTest();
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }
    }
}
