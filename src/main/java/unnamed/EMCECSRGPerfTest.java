/*
 * Builds seven per-key measures from getReplicationGroupsPerfData, with the inactive-state value
 * taken from getReplicationGroupsData, and stores a detail line per key for EMCECSRGPerfTest_DD.
 * debugComputeMeasures calls setData, fetches both tables and walks the performance keys,
 * converting byte counts and queue sizes on the way. Detail lines go into the public
 * isInactiveStateHashtable, which freeTest replaces with a new table. main runs the same path in
 * debugging mode, where values are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSRGPerfTest extends EMCECSBase 
{
	private String logMessage					= "";
	/**
	 * Keyed by the raw performance key; each value is a one-element list of detail text. Entries
	 * persist across runs until freeTest, and a later run overwrites an entry with the same key.
	 */
	public Hashtable isInactiveStateHashtable	= new Hashtable();
	
	public EMCECSRGPerfTest(String[] args) 
	{
		super(args);
	}
	public static void main(String args[])
	{
		// Replaces the argument after the first -password with EgCrypt.decrypt of it, before
		// construction.
		for (int i = 0; i < args.length; ++i) 
	    {
	      if (args[i].equalsIgnoreCase("-password")) 
	      {
	        args[(i + 1)] = EgCrypt.decrypt(args[(i + 1)]);
	        break;
	      }
	    }
	    EMCECSRGPerfTest obj 	= new EMCECSRGPerfTest(args);
	    Hashtable measures 		= new Hashtable();
	    boolean debugging		= true;
	    obj.debugComputeMeasures(measures, debugging);
	}
	
    @Override
    public void freeTest()
    {
        isInactiveStateHashtable = new Hashtable();
    }
    
	@Override
	public void computeMeasures(Hashtable measures)
	{
		this.debugComputeMeasures(measures, false);
	}
	
	public void debugComputeMeasures(Hashtable measures,boolean debugging)
	{
		String context		= "[debugComputeMeasures] :";
		Hashtable outData	= null;
		try 
		{
			// A setData failure is logged, and the fetch below still runs.
			setData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			super.printOutStackTrace(context + " Exception occured in setData()", e);
		}
		try
		{
			outData = getReplicationGroupsPerfData();
			
			if (outData == null || outData.isEmpty() || (outData.size() == 0)) 
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So returning";
				printOut(logMessage);
				this.putWarningMessageToLogfile(logMessage);
				logMessage = "";
				
				//fill all metrics of this test with default values
				ArrayList defaultDVArrayList = null;
				// The count 7 matches the seven values that each real row carries.
				defaultDVArrayList = setDefaultValue(7);
				if (!debugging)
				{
					addNewMeasure(defaultDVArrayList);
				}
				printOut(context + "No Data for this measure  ,Assinging default values ,Measure list :" + defaultDVArrayList);
				return;
			}
			printOut(context + "Measure from node info : " + outData);
			printOut(context + "Measure from node info size : " + outData.size());
			
			//Data from getReplicationGroupsData()
			Hashtable measureStatusDataHash	= null;
			measureStatusDataHash 			= getReplicationGroupsData();
			// Missing group data only raises a warning; rows are still reported, but they carry
			// the -5.0 inactive value and get no detail entry.
			if (measureStatusDataHash == null || measureStatusDataHash.isEmpty() || (measureStatusDataHash.size() == 0)) 
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So returning" + " for getReplicationGroupsData";
				printOut(logMessage);
				this.putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			Enumeration  nodesDataEnum 	= outData.keys();
			
			if (nodesDataEnum != null && nodesDataEnum.hasMoreElements() ) 
			{
				while (nodesDataEnum != null && nodesDataEnum.hasMoreElements()) 
				{
					String key			= (String)nodesDataEnum.nextElement();
					printOut(context + "key  :" + key);
					ArrayList outDataArrayList = (ArrayList)outData.get(key);
					// A non-empty list must hold at least six elements, or get throws and the
					// outer catch stops all remaining keys.
					if (outDataArrayList != null && !outDataArrayList.isEmpty() && (outDataArrayList.size() > 0)) 
					{
						printOut(context +  "key  :" + key + " ,outData  :" + outDataArrayList);
						validateString("" + outDataArrayList.get(0));
						String inBWStr					= validateString("" + outDataArrayList.get(1));
						String usedSpaceStr				= validateString("" + outDataArrayList.get(2));
						String inQueueStr				= validateString("" + outDataArrayList.get(3));
						String outQueueStr				= validateString("" + outDataArrayList.get(4));
						String inUsedStr				= validateString("" + outDataArrayList.get(5));
						String outUsedStr				= validateString("" + outDataArrayList.get(5));
						
						double inBW					= convertToDouble(inBWStr)					;
						// Used space and the two used totals go through getBytesToGBConverter, and
						// the queues go through getBytesToMBConverter. Inbound bandwidth is kept
						// as parsed.
						double usedSpace			= getBytesToGBConverter(convertToDouble(usedSpaceStr))		;
						double inQueue				= getBytesToMBConverter(convertToDouble(inQueueStr))		;
						double outQueue				= getBytesToMBConverter(convertToDouble(outQueueStr))		;
						double inUsed				= getBytesToGBConverter(convertToDouble(inUsedStr))			;
						double outUsed				= getBytesToGBConverter(convertToDouble(outUsedStr))		;
						
						Object isInactiveVAlueObj 	= null;
						// -5.0 stays as the reported inactive-state value whenever no group data
						// matches the key.
						double isInactiveStateBool	= -5.0;
						if (measureStatusDataHash != null && measureStatusDataHash.containsKey(key)) 
						{
							// The group list is read at positions 0 to 4, so it must hold at least
							// five elements.
							ArrayList dataArrayList = (ArrayList)measureStatusDataHash.get(key);
							String rgID 			= (String)dataArrayList.get(0);
							String inActiveState 	= (String)dataArrayList.get(1);

							isInactiveStateBool 	= getDoubleFromBooleanString(inActiveState);
							
							String description 		= (String)dataArrayList.get(2);
							
							String creationTime 	= (String)dataArrayList.get(3);
							String allowAllNS 		= (String)dataArrayList.get(4);
							
							
							// The detail text joins group id, description and the all-namespaces
							// flag with fieldSep; the creation time is only logged.
							String info				= rgID + fieldSep + description + fieldSep + allowAllNS ;
							printOut(context + "Key :" + key + ",Data from measureStatusDataHash : rgID :" + rgID + " ,inactive :" + inActiveState 
									+ ",isInactiveState :" + isInactiveStateBool + ", description :" + description
									+ ", creationTime :" + creationTime + ", isAllowAllNamespaces :" + allowAllNS);
							ArrayList infoArrayList = new ArrayList();
							infoArrayList.add(info);
							// Stored under the raw key, the same key the measures use, so the
							// lookup in EMCECSRGPerfTest_DD matches the reported row.
							isInactiveStateHashtable.put(key, infoArrayList);
						}
						else 
						{
							printOut(context + "Key :" + key + ",there is no informations found for status ,creation time ,desc");
						}
						
						// The order differs from the input: the inactive-state value comes first,
						// and used space, read from element 2, comes last.
						ArrayList measureArrayList		= new ArrayList();
						
						measureArrayList.add(new Double(isInactiveStateBool));
						measureArrayList.add(new Double(inBW));
						measureArrayList.add(new Double(inQueue));
						measureArrayList.add(new Double(outQueue));
						measureArrayList.add(new Double(inUsed));
						measureArrayList.add(new Double(outUsed));
						measureArrayList.add(new Double(usedSpace));
						
						if (!debugging)
						{
							// Rows are reported under the raw key.
							addNewMeasure(key, measureArrayList);
						}
						printOut(context + "Key :" + key + ", Measure list :" + measureArrayList);
					}
				}
			}
			printOut(context + "isInactiveStateHashtable  :" + isInactiveStateHashtable);
		}
		catch (Exception e)
		{
			// Any failure ends the loop; rows and detail entries already added stay.
			e.printStackTrace();
			super.printOutStackTrace(context + " Exception occured ", e);
		}

	}
}
