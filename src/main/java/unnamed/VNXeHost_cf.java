/*
 * Runs the CLI host command and publishes one configuration row per host from the parsed attribute
 * table. debugComputeMeasures runs the command, checks the stdout and stderr lists, and has
 * getCLIData turn stdout into a table of value lists. It then strips the ID and the name from each
 * list, using the name as the instance and the rest as its values. computeMeasures publishes,
 * while main runs the same path idle, so nothing is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeHost_cf extends VNXeConfigBase {
	/**
	 * Attribute order matters: the code below removes the first two list elements as ID and name,
	 * which holds when getCLIData returns the values in this order.
	 */
	private String[] ATTRIBUTES = { "ID", "NAME", "DESCRIPTION", "TYPE", "ADDRESS", "OS TYPE", "IGNORED ADDRESS","MANAGEMENT TYPE" };
	
	public VNXeHost_cf(String[] param) {
		super(param);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isIdleInstance) {
		String prefix = "[debugComputeMeasures] :";
		
		String cmdStr = null;
		ArrayList outputArrayList = null;
		
		try {
			// Unlike the host test, a single command table serves every model here.
			String cmdMes = VNXE_CMDS.get("host");
			printOut(prefix + "" + cmdPathDebug + " " + cmdMes);
			
			//constructing command string
			cmdStr=cmdPath+" "+cmdMes;
			outputArrayList = egu.getExecOutputLines(cmdStr,tmp_timeout,cmdStr,"UTF-16");
			
			if(outputArrayList !=null && !outputArrayList.isEmpty() && outputArrayList.size() >= 2)
			{
				ArrayList outpub = (ArrayList)outputArrayList.get(0);
				ArrayList erroroutpub=(ArrayList)outputArrayList.get(1);
				// Stderr lines are only logged, and stdout is still parsed when it has lines.
				if((erroroutpub !=null && !erroroutpub.isEmpty() && erroroutpub.size() >0))
				{
					printOut(prefix + "[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub, debug);
					putErrorMessageToLogfile(prefix + "[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub);
				}
				else if(outpub==null || outpub.isEmpty() || outpub.size()==0)
				{
					printOut(prefix+"[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub,debug);
					putErrorMessageToLogfile(prefix + "[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub);
					return;
				}
				if(outpub !=null && !outpub.isEmpty() && outpub.size() > 0)
		        {
		            Hashtable measureHash = getCLIData(outpub, ATTRIBUTES, null);
		            printOut(measureHash + "Measure hash data : " + measureHash);
	            	if (measureHash != null && !measureHash.isEmpty() && measureHash.size() != 0)
	            	{
	            		Enumeration measureEnum = measureHash.keys();
	            		while (measureEnum != null && measureEnum.hasMoreElements())
	            		{
	            			String key = (String) measureEnum.nextElement();
	            			ArrayList outList =(ArrayList) measureHash.get(key);
			                // With lists in ATTRIBUTES order, [ID, NAME, DESCRIPTION, ...] loses
			                // ID here, NAME becomes the instance, and the six values from
			                // DESCRIPTION to MANAGEMENT TYPE are published. The lists inside
			                // measureHash are changed in place.
			                outList.remove(0); //removing ID
			                String value = outList.get(0)+"";
			                outList.remove(0);
			                printOut(prefix + "Adding measure info : " + value + ", measureList : " + outList);
			            	if (!isIdleInstance)
			            		addNewMeasure(value, outList);
						}
			    	}
		        }
			}
			else
			{
				printOut(prefix+"Error  outarraylist value is null");
				putErrorMessageToLogfile(prefix + "Error  outarraylist value is null");
				return;
			}
		}
		catch (Exception e)
		{
			printOutStackTrace(prefix + "Error in adding measure",e);
			e.printStackTrace();
		}
	}
	
	public static void main(String[] argus)
	{
		VNXeHost_cf test = new VNXeHost_cf(argus);
		Hashtable hash = new Hashtable();
		// Runs idle, so the command output and parsed table are printed but no measure is added.
		test.debugComputeMeasures(hash, true);
	}
}
