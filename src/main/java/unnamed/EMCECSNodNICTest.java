/*
 * Collects per-key network interface figures for a monitored target and turns each key's figures
 * into six rounded measures. debugComputeMeasures first calls setData. It then takes the per-key
 * lists from getNodeNICWorkLoad and, where it can, the lookup table from getNodeData, which
 * supplies a readable name for each key. When the workload table is empty, it reports one default
 * list instead and stops. computeMeasures runs the same path with reporting on, while main runs it
 * in debugging mode, which only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNodNICTest extends EMCECSBase 
{
	/**
	 * Holds the text of the latest warning; each branch that sets it logs it and then resets it to
	 * empty, so no text carries over to the next warning.
	 */
	private String logMessage			= "";
	
	
	public EMCECSNodNICTest(String[] args) 
	{
		super(args);
	}
	
	public static void main(String args[])
	{
		// Replaces the argument after the first -password with EgCrypt.decrypt of it, before the
		// arguments reach the base constructor.
		for (int i = 0; i < args.length; ++i) 
	    {
	      if (args[i].equalsIgnoreCase("-password")) 
	      {
	        args[(i + 1)] = EgCrypt.decrypt(args[(i + 1)]);
	        break;
	      }
	    }
	    EMCECSNodNICTest obj 	= new EMCECSNodNICTest(args);
	    Hashtable measures 		= new Hashtable();
	    boolean debugging		= true;
	    obj.debugComputeMeasures(measures, debugging);
	}
	
    @Override
    public void computeMeasures(Hashtable measures)
    {
    	// Passing false makes the shared method call addNewMeasure instead of only printing the
    	// values.
    	this.debugComputeMeasures(measures, false);
    }
	
	public void debugComputeMeasures(Hashtable measures,boolean debugging)
	{
		String context		= "[debugComputeMeasures] :";
		Hashtable outData	= null;
		// A failure in setData is logged but does not stop the run; the data fetch below still
		// goes ahead.
		try 
		{
			setData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			super.printOutStackTrace(context + " Exception occured in setData()", e);
		}
		try
		{
			outData = getNodeNICWorkLoad();
			
			if (outData == null || outData.isEmpty() || (outData.size() == 0)) 
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So returning";
				printOut(logMessage);
				this.putWarningMessageToLogfile(logMessage);
				logMessage = "";
				
				//fill all metrics of this test with default values
				ArrayList defaultDVArrayList = null;
				// The count 6 matches the six values that each real per-key measure list carries.
				defaultDVArrayList = setDefaultValue(6);
				if (!debugging)
				{
					addNewMeasure(defaultDVArrayList);
				}
				printOut(context + "No Data for this measure  ,Assinging default values ,Measure list :" + defaultDVArrayList);
				return;
			}
			printOut(context + "Measure from node info : " + outData);
			printOut(context + "Measure from node info size : " + outData.size());
			
			//Data from getNodeData()
			Hashtable measureStatusDataHash	= null;
			measureStatusDataHash 			= getNodeData();
			// Missing name data only raises a warning; the loop still runs, and every key is then
			// reported under itself.
			if (measureStatusDataHash == null || measureStatusDataHash.isEmpty() || (measureStatusDataHash.size() == 0)) 
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So returning" + " for getNodeData";
				printOut(logMessage);
				this.putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			else
			{
				printOut(context + "Data from getNodeData :" + measureStatusDataHash);
			}
			
			Enumeration  nodesDataEnum 	= outData.keys();
			
			if (nodesDataEnum != null && nodesDataEnum.hasMoreElements() ) 
			{
				// Keys come out in Hashtable order, which is unspecified, and each key yields at
				// most one measure row.
				while (nodesDataEnum != null && nodesDataEnum.hasMoreElements()) 
				{
					String key			= (String)nodesDataEnum.nextElement();
					printOut(context + "key  :" + key);
					ArrayList outDataArrayList = (ArrayList)outData.get(key);
					// Rows whose list is null or empty are skipped. A non-empty list must hold at
					// least six elements, or get throws and the outer catch ends the loop for all
					// remaining keys.
					if (outDataArrayList != null && !outDataArrayList.isEmpty() && (outDataArrayList.size() > 0)) 
					{
						printOut(context +  "key  :" + key + " ,outData  :" + outDataArrayList);
						// Concatenating with "" turns a null element into the text null instead of
						// throwing.
						String nicTransBWStr			= "" + outDataArrayList.get(0);
						String nicReceivedBWStr			= "" + outDataArrayList.get(1);
						String nicBWStr					= "" + outDataArrayList.get(2);
						String nicTransUtilPCTStr		= "" + outDataArrayList.get(3);
						String nicReceivedUtilPCTStr	= "" + outDataArrayList.get(4);
						String nicUtilPCTStr			= "" + outDataArrayList.get(5);
						
						double nicTransBW				= roundDouble(convertToDouble(nicTransBWStr))				;
						double nicReceivedBW			= roundDouble(convertToDouble(nicReceivedBWStr))			;
						// The total is the sum of the two already rounded directional values; for
						// example, transmit 1.5 and receive 2.25 give 3.75 before roundDouble.
						double nicBW					= roundDouble((nicTransBW + nicReceivedBW)) 				;
						double nicTransUtilPCT			= roundDouble(convertToDouble(nicTransUtilPCTStr))			;
						double nicReceivedUtilPCT		= roundDouble(convertToDouble(nicReceivedUtilPCTStr))		;
						double nicUtilPCT				= roundDouble(nicTransUtilPCT + nicReceivedUtilPCT)			;
						
						
						// The add order fixes each measure's position: transmit, receive and total
						// bandwidth, then transmit, receive and total utilisation.
						ArrayList measureArrayList		= new ArrayList();
						
						measureArrayList.add(new Double(nicTransBW));
						printOut(context + "nicTransBW  :" + nicTransBW);
						measureArrayList.add(new Double(nicReceivedBW));
						printOut(context + "nicReceivedBW  :" + nicReceivedBW);
						measureArrayList.add(new Double(nicBW));
						printOut(context + "nicBW  :" + nicBW);
						measureArrayList.add(new Double(nicTransUtilPCT));
						printOut(context + "nicTransUtilPCT  :" + nicTransUtilPCT);
						measureArrayList.add(new Double(nicReceivedUtilPCT));
						printOut(context + "nicReceivedUtilPCT  :" + nicReceivedUtilPCT);
						measureArrayList.add(new Double(nicUtilPCT));
						printOut(context + "nicUtilPCT  :" + nicUtilPCT);
						
						String nodeName		= null;
						
						// Element 0 of the matching name-data list becomes the display name after
						// validateString.
						if (measureStatusDataHash != null && measureStatusDataHash.containsKey(key)) 
						{
							ArrayList dataArrayList = (ArrayList)measureStatusDataHash.get(key);
							String tempnodeName 	= (String)dataArrayList.get(0);
							nodeName 				= validateString(tempnodeName);
						}
						// A blank or missing name makes the row report under the raw key instead,
						// so each row that reaches here is still reported.
						if (nodeName != null && nodeName.trim().length() >  0) 
						{
							if (!debugging)
							{
								addNewMeasure(nodeName, measureArrayList);
							}
							printOut(context + "nodeName :" + nodeName + ", Measure list :" + measureArrayList);
						}
						else 
						{
							if (!debugging)
							{
								addNewMeasure(key, measureArrayList);
							}
							printOut(context + "nodeID :" + key + ", Measure list :" + measureArrayList);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure inside the loop ends it; rows already added stay added.
			e.printStackTrace();
			super.printOutStackTrace(context + " Exception occured ", e);
		}
	}

}
