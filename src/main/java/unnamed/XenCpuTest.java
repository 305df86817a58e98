/*
 * Gathers host CPU measures plus the two detail lists behind them. computeMeasures refreshes the
 * shared measure table through collectMetrics. It then fills ddHash with the busiest
 * control-domain processes (from ps, run locally or over SSH) and the top guests by CPU share.
 * Finally it emits each column list of the reportingName:CpuInfo table as a measure. ddHash is
 * rebuilt at the start of every run and by freeTest, and the detail-diagnosis class reads it
 * afterwards through its public field.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class XenCpuTest extends XenGuestTestBase {

    /**
     * Holds the keys "control_domain" and "Summary"; either key is absent when its data could not
     * be gathered.
     */
    public Hashtable ddHash = new Hashtable();
        
	public XenCpuTest(String[] args) {
		super(args);
		setMeasureCount(1);
	}
    
	public void freeTest() {
      ddHash = new Hashtable();
	}
	
    public void computeMeasures(Hashtable ht) {
    	ddHash = new Hashtable();
    	ArrayList cpuInfo_list = new ArrayList();
		
        try {
            
        	boolean isUpd = collectMetrics();
			if (isUpd==false) System.out.println("[XenCpuInfo] Error in getting metrics ==>" + cpuInfo);
			
            cpuInfo = (Hashtable) measureListTable.get(reportingName + ":CpuInfo");
            // Without a CpuInfo table, neither detail list is built and no measure is added.
            if (cpuInfo==null) return;

            getDD4CpuUtilization();
            getDD4XenCpuUtilization();
            
            Iterator iter = cpuInfo.keySet().iterator();
            while(iter.hasNext()) {
                String col = iter.next().toString();
                cpuInfo_list = (ArrayList) cpuInfo.get(col);
                addNewMeasure(col, cpuInfo_list);
            }
		} catch(Exception e) {
        	e.printStackTrace();
		}

    }
    
    public void getDD4CpuUtilization() {
    	
    	ArrayList commandOutArray = new ArrayList();
    	// Output lines are reverse-sorted and cut to eleven, leaving room for the header plus ten
    	// processes.
    	String commandOut = "ps -e -o pcpu,pid,args | sort -r | head -n 11";
    	File ctrlDomCmdFile = new File("/bin/ps");
    	// With an agent on the host, ps runs locally and only if /bin/ps exists; agentless mode
    	// runs the same command over SSH.
    	if(!meAgentless) {
    		if(ctrlDomCmdFile.exists()) {
    			commandOutArray = XenHelper.getInstance().getCommandOutput(commandOut);
    		} else {
    			System.out.println("[xenCpuTest] the command /bin/ps is not found");
    			return;
    		}
    	}
    	else {
    		EgJavaSSH cmdSsh = null;
        	try {
                // Without SSH or rexec settings, or when either configured credential is "NONE",
                // the root account on port 22 is used; otherwise the configured user and sshPort
                // are used.
                if(!isSSH && !isRexec) {
            		cmdSsh = new EgJavaSSH (esx.getEsxHostIp(), 22, esx.getRootUser(), esx.getRootPassword(), alencrypt, alkeyfile, EgMainAgent.TIME_OUT_JavaSsh); 
            	}
                else {
           	 		if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("NONE")){
              	 		cmdSsh = new EgJavaSSH (esx.getEsxHostIp(), 22, esx.getRootUser(), esx.getRootPassword(), alencrypt, alkeyfile, EgMainAgent.TIME_OUT_JavaSsh); 
           	 		}else{
              		 	cmdSsh = new EgJavaSSH (esx.getEsxHostIp(), sshPort, aluser, alpassword, alencrypt, alkeyfile, EgMainAgent.TIME_OUT_JavaSsh);
           	 		}
                }
        		commandOutArray = cmdSsh.executeCommand(commandOut);
        	} catch(Exception e) {
        		System.out.println("["+getClass().getName()+"] Exception ==>" + e);
        	}
        	
        	// A two-element SSH result is unwrapped to its first element, which is taken as the
        	// output lines.
        	if(commandOutArray != null &&  commandOutArray.size() == 2){
    			commandOutArray = (ArrayList)commandOutArray.get(0);
    		}
    	}
    		
		if (commandOutArray == null || commandOutArray.size()==0) {
			System.out.println("[XenHostCpuTest] output of commandout "+ commandOut  +" is null");
		    return;
		} else {
        	  ddHash.put("control_domain",commandOutArray);
		}
        
    }

    private void getDD4XenCpuUtilization() {
    	// Each guest entry holds its CPU percentage at index 1; the domain ID comes from
    	// vMDomainHash, or -1 when the guest is not listed there.
    	Hashtable guestCpuUtilization = (Hashtable) measureListTable.get(reportingName+ ":GuestDetails");
    	Hashtable vMDomainHash = (Hashtable) measureListTable.get(reportingName+ ":vMDomainHash");
    	if(guestCpuUtilization != null && guestCpuUtilization.size() > 0){
    		String []vmArr = new String[guestCpuUtilization.size()];
    		long  []domIdArr = new long[guestCpuUtilization.size()];
    		double[]cpuPercArr = new double[guestCpuUtilization.size()];
    		int i = 0;
    		Enumeration en = guestCpuUtilization.keys();
    		while(en.hasMoreElements()){
    			String vm = (String)en.nextElement();	
    			ArrayList cpuUsageList = (ArrayList)guestCpuUtilization.get(vm);
    			// Guests with short lists leave their slots at the array defaults (null name, ID
    			// 0, usage 0.0).
    			if(cpuUsageList != null && cpuUsageList.size() >= 2){
    				double percUsage = ((Double)cpuUsageList.get(1));
    				long domId = -1;
    				if(vMDomainHash.containsKey(vm)){
    					domId = ((Long)vMDomainHash.get(vm)).longValue();
    				}
    				vmArr[i] = vm;
    				domIdArr[i] = domId;
    				cpuPercArr[i] = percUsage;
    			}
    			i++;
    		}
    		String tmpVm = ""; long longId = -1; double cupUsagePerc = 0;
    		ArrayList tmpLst = new ArrayList();
    		int cpuPcLen = cpuPercArr.length;
    		//sorting the array
    		for(int m = 0;m < cpuPcLen;m++){
    			for(int n = 0;n < m;n++){
    				if(cpuPercArr[m] > cpuPercArr[n]){
    					double tmpCPnt = cpuPercArr[m];
    					cpuPercArr[m] = cpuPercArr[n];
    					cpuPercArr[n] = tmpCPnt;
    					tmpVm = vmArr[m];
    					vmArr[m] = vmArr[n];
    					vmArr[n] = tmpVm;
    					longId = domIdArr[m];
    					domIdArr[m] = domIdArr[n];
    					domIdArr[n] = longId;
    				}
    			}
    		}
    		int maxSize = 10;
    		int cnt = 0;
    		ArrayList cpuUtilisationList = new ArrayList();
    		// Keeps at most ten rows of [domain ID, usage rounded to two places, guest name].
    		// Guests with a negative ID, a non-positive rounded usage or a control-domain name are
    		// skipped.
    		for(int k = 0;k < cpuPercArr.length;k++){
    			ArrayList dataLst = new ArrayList();
    			longId = domIdArr[k];
    			if (longId < 0) continue;
    			String cpuPerc = round(cpuPercArr[k],2);
    			if(cpuPerc == null || cpuPerc.length() == 0) continue;
    			double cupUsagePerc_t = Double.parseDouble(cpuPerc);
    			if (cupUsagePerc_t <= 0) continue;
    			String dom = vmArr[k];
    			if(dom.indexOf("Control domain on host:") > -1 ) continue;
    			dataLst.add(new Long(longId));
    			dataLst.add(new Double(cupUsagePerc_t));
    			dataLst.add(dom);
    			cpuUtilisationList.add(dataLst);
    			cnt++;
    			// Summary is stored only once a row qualifies, so when no row qualifies the key
    			// stays absent.
    			ddHash.put("Summary",cpuUtilisationList);
    			if (cnt >= maxSize) break;
    		}
    	}
    }
    
    public static void main(String args[]){
    	new XenCpuTest(args).computeMeasures(new Hashtable());
    }
    
}
