/*
 * Runs the CLI I/O module command and publishes one configuration row per module from the parsed
 * attribute table. debugComputeMeasures runs the command, checks the stdout and stderr lists, and
 * has getCLIData turn stdout into a table of value lists. It removes the ID and the name from each
 * list, using the name as the instance and the remaining values as the row. computeMeasures
 * publishes, while main runs the same path idle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeIOModule_cf extends VNXeConfigBase {
	/**
	 * Order drives the index arithmetic below: NAME sits at index 3, which becomes index 2 once ID
	 * is removed.
	 */
	private String[] ATTRIBUTES = { "ID", "SP", "SLOT", "NAME", "MANUFACTURER", "MODEL", "PART NUMBER", "SERIAL NUMBER" };
	public VNXeIOModule_cf(String[] param) {
		super(param);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);
	}
	
	public void debugComputeMeasures(Hashtable arg0, boolean isIdleInstance) {
		String prefix = "[debugComputeMeasures] :";
	
		ArrayList outputArrayList = null;
		String cmdStr = null;

		try {
			// The command text comes from the shared table under the ioModule key, with no
			// per-model choice.
			String cmdMes = VNXE_CMDS.get("ioModule");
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
			                outList.remove(0); //removing ID
			                // For example, [ID, SP, SLOT, NAME, MANUFACTURER, MODEL, PART NUMBER,
			                // SERIAL NUMBER] becomes [SP, SLOT, NAME, ...] after the first
			                // removal. NAME at index 2 is taken as the instance, and [SP, SLOT,
			                // MANUFACTURER, MODEL, PART NUMBER, SERIAL NUMBER] is published.
			                String value = outList.get(2)+"";
			                outList.remove(2); //removing Name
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
		VNXeIOModule_cf obj = new VNXeIOModule_cf(argus);
		Hashtable hash = new Hashtable();
		// Runs idle, so results are only printed and no measure is added.
		obj.debugComputeMeasures(hash, true);
	}
}
