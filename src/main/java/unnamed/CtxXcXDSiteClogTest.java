/*
 * Turns the catalog rows found in outputHash after collectMetrics() runs into per-catalog measures
 * and detail rows. computeMeasures clears ddHash and reads the list stored under reportingName +
 * ":Catalogs". For each row with at least 17 columns, it maps coded fields to display text and
 * converts the numeric and flag columns. It then stores a ten-entry detail row in ddHash and
 * passes a nine-value measure list to addNewMeasure, both under the same key.
 * CtxXcXDSiteClogTest_DD later looks up ddHash by the entity name it receives, so the ddHash key
 * and the measure key must stay identical.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDSiteClogTest extends CtxXcXDTestBase
{
	// Detailed diagnosis rows per catalog, keyed by the reported entity name.
	public Hashtable ddHash = new Hashtable();
	
	private boolean isReportByMachineType = true; // default is 'true'
	
    public CtxXcXDSiteClogTest(String [] params)
    {
    	super(params);
    	setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
    	
    	// The flag is set true only for "true" or "yes", in any case, after trimming. Any other
    	// value, or no value at all, sets it false, so the field's initial value never survives
    	// construction.
    	String newRepType = getValueForParam("Report_by_machine_type");
    	if((newRepType != null) && 
    			(newRepType.trim().equalsIgnoreCase("true") || newRepType.trim().equalsIgnoreCase("yes")))
    	{
    		isReportByMachineType = true;
    	}
    	else
    	{
    		isReportByMachineType = false;
    	}
    }
    
    public void freeTest()
    {
    	ddHash = new Hashtable();
    }
    
    public void computeMeasures(Hashtable inHash)
    {
    	try
    	{
    		// Cleared before anything else, so a run that returns early leaves no rows from the
    		// previous run for the detail lookup.
    		ddHash = new Hashtable();
    		collectMetrics();
    		if((outputHash == null) || (outputHash.size() == 0)) {return;}
    		
    		ArrayList catList = (ArrayList) outputHash.get(reportingName + ":Catalogs");	
    		if((catList == null) || (catList.size() == 0)) {return;}
    		
    		double aTyp;
    		double pvdEnabled;
    		double avgCPU;
    		double avgMem;
    		double active;
    		double avail;
    		double unreg;
    		double notreach;
    		double unknown;
    		String key = "";
    		
    		String codeSession = "SingleSession";
    		String nameSingleSession = "Single Session";
			String nameMultiSession = "Multiple Sessions";
			String codeOnLocal = "OnLocal";
			String nameOnLocal = "On local disk";
			String codeOnPvd = "OnPvd";
			String nameOnPvd = "Personal vDisk";
			String codeDiscard = "Discard";
			String nameDiscard = "Discard";
			String codeManual = "Manual";
			String nameManual = "Manual";
			String codeMcs = "MCS";
			String nameMcs = "Machine Creation Services";
			String codePvs = "PVS";
			String namePvs = "Provisioning Services";
			String codeDeskop = "Desktop OS Machines";
			String nameDeskop = "Windows Client OS";
			String codeWinServer = "Server OS Machines";
			String nameWinServer = "Windows Server OS";
			String desh = "-";    	
			
    		int size = catList.size();
			for(int i=0; i < size; i++)
			{
				// A:Catalog Name,B:Allocation Type,C:Available,D:Registered,E:Active,F:Not Lost,G:Average CPU Usage,H:Average Memory Usage,
				// I:PVD Enabled,J:Is Remote PC,K:Is Powered On,L:Is Shared,M:Provisioning Type,N:Session Support,O:Catalog UID,P:Catalog ID,Q:Sessions
				ArrayList<String> data = (ArrayList<String>) catList.get(i);
				
				// Indexes up to 16 are read below. A null column that reaches equalsIgnoreCase
				// still throws, and the empty catch then ends processing of all remaining rows.
				if((data == null) || (data.size() < 17)) continue;		// data insufficient
				String catName = data.get(0);
				String allocType = data.get(1);
				String sessionSupport = data.get(13);
				String prType = data.get(12);
				String isShared = data.get(11);
				String groupName;
				String type;
				
				// Only "SingleSession", in any case, counts as single-session, and every other
				// value lands in the server group. The inherited isReportByNewDescriptor picks the
				// code form or the display form of the group name.
				if(sessionSupport.equalsIgnoreCase(codeSession))
				{
					if(isReportByNewDescriptor)
					{
						groupName = codeDeskop;
					}
					else
					{
						groupName = nameDeskop;
					}
					
					type = nameSingleSession;
				} 
				else
				{
					if(isReportByNewDescriptor)
					{
						groupName = codeWinServer;
					}
					else
					{
						groupName = nameWinServer;
					}
					
					type = nameMultiSession;
				}
				
				// Recognized codes become display text, and anything else passes through
				// unchanged. For Discard and Manual the code and name are equal, so the mapping
				// only normalizes case: "discard" becomes "Discard".
				if(isShared.equalsIgnoreCase(codeOnLocal))
				{
					isShared = nameOnLocal;
				}
				else if(isShared.equalsIgnoreCase(codeOnPvd))
				{
					isShared = nameOnPvd;
				} 
				else if(isShared.equalsIgnoreCase(codeDiscard))
				{
					isShared = nameDiscard;
				}
				
				if(prType.equalsIgnoreCase(codePvs))
				{
					prType = namePvs;
				}
				else if(prType.equalsIgnoreCase(codeMcs))
				{
					prType = nameMcs;
				} 
				else if(prType.equalsIgnoreCase(codeManual))
				{
					prType = nameManual;
				}			
				
				aTyp = getAllocationType(allocType);
				avail = getDoubleValueOfString(data.get(2));
				unreg = getDoubleValueOfString(data.get(3));
				active = getDoubleValueOfString(data.get(4));
				notreach = getDoubleValueOfString(data.get(5));
				avgCPU = getDoubleValueOfString(data.get(6));
				avgMem = getDoubleValueOfString(data.get(7));
				pvdEnabled = getBooleanValueOfString(data.get(8));
				unknown = -5.0;
												
				// With machine-type reporting, group "Desktop OS Machines" and catalog "Cat1" give
				// the key "Desktop OS Machines:Cat1". A repeated key replaces the earlier detail
				// row. Without the group prefix, a null catalog name makes Hashtable.put throw.
				if(isReportByMachineType)
				{
					key = groupName + ":" + catName;
				}
				else
				{
					key = catName;
				}
				
				//Add Details to dd hashtable
				ArrayList<String> ddData = new ArrayList<String>();
				// CtxXcXDSiteClogTest_DD reads these ten entries back by position, so any change
				// in order or count must be mirrored there.
				ddData.add(catName);	//0
				ddData.add(data.get(14));		//1		
				ddData.add(groupName);
				ddData.add(type);
				ddData.add(isShared);
				ddData.add(prType);
				ddData.add(data.get(9));
				ddData.add(data.get(10));
				ddData.add(data.get(15));
				ddData.add(data.get(16));
				ddHash.put(key, ddData);
				
				// Add new measures
				ArrayList<Double> measures = new ArrayList<Double>();
				measures.add(new Double(aTyp));
				measures.add(new Double(pvdEnabled));
				measures.add(new Double(avail));
				measures.add(new Double(unreg));
				measures.add(new Double(active));
				measures.add(new Double(notreach));
				measures.add(new Double(avgCPU));
				measures.add(new Double(avgMem));
				measures.add(new Double(unknown));				
				addNewMeasure(key, measures);
			}			
    	}
    	catch(Exception e)
    	{
    	}
    }
    
    /**
     * Maps Static to 1, Permanent to 2 and Random to 3, ignoring case but not trimming. Null,
     * empty or any other text gives 0, so " Static" yields 0.
     */
    private int getAllocationType(String inVal)
	{
		int returnVal = 0;
		
		if((inVal == null) || (inVal.length() == 0)){return returnVal;}
		
		if(inVal.equalsIgnoreCase("Static"))
		{
			returnVal = 1;
		}
		else if(inVal.equalsIgnoreCase("Permanent"))
		{
			returnVal = 2;
		}
		else if(inVal.equalsIgnoreCase("Random"))
		{
			returnVal = 3;
		}
		
		return returnVal;
	}
}
