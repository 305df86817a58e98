/*
 * Turns the "VDI machines" lines from the cached DDC config of reportingName into one config row
 * per desktop group. Lines are read in order: a "Desktop group name :" line opens a group, and
 * each later line adds its text after the first colon to that group's list until the next group
 * line. The lists are then added as measures keyed by group name; missing or empty input adds
 * nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenVDIMacTest_cf extends XenDDCConfigBase {
	
	public XenVDIMacTest_cf(String[] input) {
		super(input);
		setMeasureCount(14);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable input)
	{
	    // Its return value is not checked; a missing or empty table for reportingName ends the
	    // run.
	    collectMetrics();
			Hashtable hashtable = (Hashtable)XenDDCConfigBaseHash.get(reportingName);
			if(hashtable == null || hashtable.size() == 0)
				return ;

			String key = "VDI machines";
			

			ArrayList valueList = null;
			if(hashtable.containsKey(key))
				valueList = (ArrayList)hashtable.get(key);

			
			if(valueList == null || valueList.size() == 0)
				return;
			String DesktopGrpName = "";
			String Key = "";
			int ind;
			String value=""; 
			
			Hashtable VDmachine_hash = new Hashtable();

	
			for(int i=0,size = valueList.size();i<size;i++)
			{
				String line = ((String)valueList.get(i));
 				if(line==null||line.length()==0)
					continue;
				
				// Trim the string.
 				line = line.trim();
				
				// group the machine values under the desktop group name that precedes them
				if(line.indexOf("Desktop group name :") !=-1)
				{
					// The group name is everything after the first colon, leading space kept; e.g.
					// "Desktop group name : Pool1" gives " Pool1".
					ind = line.indexOf(":");
					DesktopGrpName = line.substring(ind+1);
					if(DesktopGrpName == null|| DesktopGrpName.length() == 0)
						continue;
				}
				// Lines before the first group name are skipped.
				if(DesktopGrpName!=null &&(DesktopGrpName.length()>0)&& (line.indexOf("Desktop group name :")==-1))
				{

			
					ind = line.indexOf(":");
					if(line.indexOf(":")!=-1)
					{
						// A line without a colon adds "-" for that setting.
						value = line.substring(ind+1);
						// A colon with nothing after it also gives "-", so each line under a group
						// adds exactly one value.
						if(value == null|| value.length()== 0)
						{
							value = "-";
						
						}						
        			 }
					else
						value = "-";
					ArrayList val = (ArrayList)VDmachine_hash.get(DesktopGrpName);
					
					if(val == null|| val.size()==0)
					   val=new ArrayList();
					 
					val.add(value);
					// A repeated group name appends to its existing list instead of starting a new
					// one.
					VDmachine_hash.put(DesktopGrpName,val);
					
				}
			}
			
			
			if(VDmachine_hash == null || VDmachine_hash.size() == 0)
				return ;

			Enumeration enumeration = VDmachine_hash.keys();		
			while(enumeration.hasMoreElements())
			{
				Key = (String)enumeration.nextElement();
				if(Key==null || Key.length()==0)
					continue;

				ArrayList machineValues = (ArrayList)VDmachine_hash.get(Key);
				if(machineValues == null || machineValues.size() == 0)
					continue;
				addNewMeasure(Key,machineValues);
			}
	}
	public static void main(String args[]){
		XenVDIMacTest_cf obj = new XenVDIMacTest_cf(args);
		Hashtable hash = new Hashtable();
		obj.computeMeasures(hash);
	}
}
