/*
 * Turns the detail lists that XenCpuTest left in its ddHash into report lines and uploads them.
 * Cpu_util_dd picks the list by id: "+control_domain" formats ps output, "+Summary" formats the
 * top-guest rows, and any other id uploads with no lines added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XenCpuTest_DD extends EgTest_DD {
    
    private XenCpuTest testObj = null;
    
    private boolean uploadStatus = false;
    
    public XenCpuTest_DD(String dsType) {
       super(dsType);
    }
    
    public void Cpu_util_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName, String id, String msmtHost, String msmtTime,String state,EgTest srcObj) {
    	testObj = (XenCpuTest)srcObj;
    	Hashtable ddHash = testObj.ddHash;
    	// A null id, or an empty stored list, returns before any upload.
    	if(id == null) return;
    	if(id.equalsIgnoreCase("+control_domain")){
    		if(ddHash.containsKey("control_domain")){
    			ArrayList commandOutputArray = (ArrayList)ddHash.get("control_domain");
    			if(commandOutputArray == null || commandOutputArray.size()== 0) {
    		    	System.out.println("[XenCpuTest_DD] output for control domain is null");
            		return;
            	}
    			int iCountArr = 0;
    			int len = commandOutputArray.size();
    			// Stops after ten written lines; the header (any line containing PID) and lines
    			// with fewer than three fields are skipped.
    			for(int i = 0;(i < len && iCountArr < 10);i++){
    				String rec = commandOutputArray.get(i).toString().trim();
    				StringTokenizer tokenizer = new StringTokenizer(rec," ");
    				int tokenCount = tokenizer.countTokens();
    				if(tokenCount < 3 || (rec.indexOf("PID") > -1)) continue;
    				// Fields follow the ps column order pcpu, pid, args, and every remaining token
    				// is joined back into the command. For example, "1.5 42 /usr/bin/x -d" gives
    				// pid 42, usage 1.5 and command "/usr/bin/x -d".
    				String cpuPercUsage = tokenizer.nextToken();
                	String pid = tokenizer.nextToken();
                	String command = tokenizer.nextToken();
                	while(tokenizer.hasMoreTokens()){
                		command += " "+tokenizer.nextToken();
                	}
    				String recLine = pid+fieldSep+cpuPercUsage+fieldSep+command;
    				double cpuPerc = Double.parseDouble(cpuPercUsage);
    				// Idle processes (usage 0) are not written and do not count toward the ten.
    				if(cpuPerc > 0) {
    					addLine(recLine);
    					iCountArr++;
    				}
    			}
    		}
    	}
    	else if(id.equalsIgnoreCase("+Summary")){
    		if(ddHash.containsKey("Summary")){
    			ArrayList cpuUtilList = (ArrayList)ddHash.get("Summary");
        		if(cpuUtilList == null || cpuUtilList.size()== 0) {
        	    	System.out.println("[XenCpuTest_DD] output for xen cpu is null");
                	return;
                }
                int recCount = cpuUtilList.size();
                for(int j = 0;j < recCount;j++){
                	ArrayList rowList = (ArrayList)cpuUtilList.get(j);
                	if(rowList == null || rowList.size() < 3) continue;
                	long domId = ((Long)rowList.get(0)).longValue();
                	double cpuPerc = ((Double)rowList.get(1)).doubleValue();
                	String dom = (String)rowList.get(2);
                	// Each row is written as domain ID, usage and guest name, in the order
                	// XenCpuTest built them.
                	String recInfo = domId+fieldSep+cpuPerc+fieldSep+dom;
                	addLine(recInfo);
                }
    		}
    	
    	}
    	try {
            uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,id,msmtHost,msmtTime,state);
            if (uploadStatus) return ;
		} catch(Exception e) {
            e.printStackTrace();
	 		logToErrorFile("Error", "Exception while uploading");
		}
    }
}
