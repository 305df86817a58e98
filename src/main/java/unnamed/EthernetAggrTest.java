/*
 * Checks Solaris link aggregation ports in agentless mode by running "dladm show-aggr" over
 * EgJavaSSH, prefixed by sudo or by the connect_using parameter. computeMeasures parses the output
 * into one link-state measure per port, named from the aggregation key and the device. It stores
 * each port's device, speed, duplex, address and date in ddlink, where EthernetAggrTest_DD reads
 * them for detail rows. freeTest empties ddlink.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EthernetAggrTest extends GenericTest{

	public Hashtable ddlink  = new Hashtable();
	String command = null;
	public String prefix = "sudo";

	public EthernetAggrTest(String[] args){
		super(args);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

		String connectionByPrefix = getValueForParam("connect_using");
		if(connectionByPrefix != null && connectionByPrefix.length() > 0){
			prefix = connectionByPrefix;
		}
		command = prefix+" "+"dladm show-aggr";	
	}

	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable arg0) {

		EgJavaSSH jssh = null;
		ArrayList result = null;
		double status = -5.0;
		String re_device = null;
		String key = "";

		try{
			// Produces no measures unless the test is agentless, reached by SSH or rexec, and the
			// OS is Solaris.
			if(!meAgentless)return;
			if((!isSSH && !isRexec) || !alos.equalsIgnoreCase("Solaris")) return;
			
			if(aluser.equalsIgnoreCase("none") || alpassword.equalsIgnoreCase("none")){
				errorMsg = "EthernetAggrTest is configured in Agentless and os/aluser can't  be NONE for " +  reportingName;
				logToErrorFile("ERROR",entity,errorMsg);
				return;
			}
			
			
			try {
				jssh = new EgJavaSSH(targetHost, sshPort, aluser,
									alpassword, EgMainAgent.TIME_OUT_JavaSsh);
				result = jssh.executeCommand(command);
			} catch (Exception e) {
				System.out.println("Error in executing the command for solaris in [EthernetAggrTest]");
			}
			// A two-element result is taken as a pair whose first element holds the output lines.
			if (result != null && result.size() == 2) {
				result = (ArrayList) result.get(0);
			}
			if (result == null || result.size() == 0) return;
			for(int i=0; i<result.size(); i++){
			    String line = (String) result.get(i);
			    if (line == null || line.trim().length() == 0)continue;
			    if (line.startsWith("device"))continue;
			    line = line.trim();
			    // A "key:" line starts a new aggregation and keeps the text before "("; for
			    // example "key: 1 (0x0001)" gives "key: 1 ", and aggrKey then becomes "key 1 ".
			    if (line.startsWith("key:")){
			    	key = line.substring(0,line.indexOf("("));
			    	continue;
			    }
			    // A port line that comes before any key line makes pos -1, so substring throws and
			    // the outer catch ends the run.
			    int pos = key.indexOf(":");
			    String aggrKey = key.substring(0,pos)+key.substring(pos+1);
				StringTokenizer st = new StringTokenizer(line);
				String device = null;
				String speed = null;
				String duplex = null;
				String linkstate = null;
				String address = null;
				String date = null;
				// Lines with fewer than seven whitespace tokens are skipped; the fourth token is
				// read and discarded.
				if (st.countTokens() >= 7){
				    device = st.nextToken();
				    speed = st.nextToken();
				    duplex = st.nextToken();
				    st.nextToken();
				    address = st.nextToken();
				    linkstate = st.nextToken();
				    date = st.nextToken();
					// Link state maps up to 0, down to 1 and any other text to 2.
					if (linkstate != null){
					 	if (linkstate.equalsIgnoreCase("up")){
					 	    status = 0;
					 	}
					 	else if (linkstate.equalsIgnoreCase("down")){
					 	    status = 1;
					 	}
					 	else{
					 	    status = 2;
					 	}
					}
				}
				else{
					continue;
				}
				ArrayList data_list = new ArrayList();
				data_list.add(device);
				data_list.add(speed);
				data_list.add(duplex);
				data_list.add(address);
				data_list.add(date);
				// The name is aggrKey, a colon and the device, and the same name keys ddlink so
				// the detail class can find the row.
				re_device = aggrKey+":"+device;		
                ddlink.put(re_device,data_list);
                ArrayList measureList = new ArrayList();
				measureList.add(new Double(status));   
				addNewMeasure(re_device,measureList);
			}
		}
		catch (Exception e){
			logToErrorFile("ERROR" , entity,  "Solaris Ethernet Aggregation Test command not found");
		}
	}

	@Override
	public void freeTest() {

		ddlink  =  new Hashtable();

	}
}
