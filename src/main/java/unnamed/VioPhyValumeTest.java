/*
 * Collects volume group metrics from a VIO server guest. computeMeasuresFor runs lsvg (or ioscli
 * lsvg on an IVM host) to list group names, and callValumeGroupCommand runs three lsvg variants
 * for each name. computeValues parses the summary output into fifteen numbers and adds them as one
 * measure row per group. The -l and -p outputs are kept raw in logicalVolumeDD and
 * physicalVolumeDD for VioPhyValumeTest_DD to read afterwards, and freeTest empties those tables.
 * Numbers that are missing or unreadable become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VioPhyValumeTest extends VmgTestBase
{

	/**
	 * Maps a volume group name to the raw lines of its lsvg -l output, and a repeated name
	 * replaces the earlier list; VioPhyValumeTest_DD.current_lvs_dd reads it.
	 */
	Hashtable logicalVolumeDD = new Hashtable();
	/**
	 * Maps a volume group name to the raw lines of its lsvg -p output, which
	 * VioPhyValumeTest_DD.Total_pvs_dd reads.
	 */
	Hashtable physicalVolumeDD = new Hashtable();

	public VioPhyValumeTest ( String[] args )
	{
		super ( args );
		isNewDynamicInfoTest = true;
		// Fifteen matches the number of values computeValues adds for each group.
		setMeasureCount(15);
	}

	public void freeTest()
	{
		// Clearing here keeps groups from an earlier run out of the detail lookups.
		logicalVolumeDD.clear();
		physicalVolumeDD.clear();
	}

	public void computeMeasuresFor(VmGuest vmg)
	{
		Hashtable commandHash=new Hashtable();
		commandHash.put("vmg",vmg);
		CommandInfo commandInfo=null;

		ArrayList values = null;

		String lparEnvi = vmg.getLparEnvi();

		if (lparEnvi != null)
		{
			lparEnvi = lparEnvi.trim().toLowerCase();
		}

		// Only guests with operating system code 4 whose LPAR environment, trimmed and
		// lower-cased, starts with "vioserver" are measured; any other guest adds no measures.
		if ( lparEnvi != null && vmg.isOperatingSystem(4) && (lparEnvi.startsWith("vioserver") || lparEnvi.equalsIgnoreCase("vioserver")) )
		{
			// On an IVM host the list command is run through ioscli; otherwise VmCommands supplies
			// the command.
			if (esxi != null && esxi.isIvm)
			{
				commandInfo =  new CommandInfo();
				commandInfo.setCommand ( "ioscli lsvg" );
			}
			else
			{
				commandInfo = VmCommands.getPhysicalVolumeCommand(vmg);
			}

			// A non-null esx selects VmHelper; otherwise EsxHelper runs the command with esxi.
			if (esx != null)
                values = VmHelper.getVmHelper().getCommandOutput(esx, vmg, commandInfo);
            else
                values = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, commandInfo);

			if ((values == null) || (values.size() == 0))
			{
				return;
			}

			int count = values.size();
			for ( int i = 0; i < count; i++ )
			{

				// Each non-empty line is trimmed and taken as one volume group name.
				String valueStr = (String) values.get ( i );

				if (valueStr == null || valueStr.length() == 0)
				{
					continue;
				}
				else
				{
					valueStr = valueStr.trim();
					callValumeGroupCommand(valueStr, esx,esxi, vmg);

				}
			}
		}
	}
	/**
	 * Returns true without reading its arguments; measures come from computeMeasuresFor instead.
	 */
	public boolean parse(ArrayList values, Hashtable commandHash )
	{

        return true;
    }

	public void callValumeGroupCommand(String valueStr, ESXInfo esx,ESX3iInfo esxi, VmGuest vmg )
	{
		CommandInfo commandInfo1 =  new CommandInfo();
		CommandInfo commandInfo2 =  new CommandInfo();
		CommandInfo commandInfo3 =  new CommandInfo();

		String commandStr1 = "lsvg " + valueStr;
		String commandStr2 = "lsvg -l " + valueStr;	//to get Logical Volume info
		String commandStr3 = "lsvg -p " + valueStr; //to get physical Volume info

		ArrayList values1 = new ArrayList();
		ArrayList values2 = new ArrayList();
		ArrayList values3 = new ArrayList();

		if ( vmg.isOperatingSystem(4) )
		{

			// getLparEnvi is trimmed here without a null check, so callers must make sure it is
			// set, as computeMeasuresFor does.
			String lparEnvi = vmg.getLparEnvi().trim().toLowerCase();

			if (lparEnvi.startsWith("vioserver") || lparEnvi.equalsIgnoreCase("vioserver"))
			{
				if (esxi != null && esxi.isIvm)
				{
					commandStr1 = "ioscli lsvg " + valueStr;
					commandStr2 = "ioscli lsvg -l " + valueStr;
					commandStr3 = "ioscli lsvg -p " + valueStr;
				}

				commandInfo1.setCommand ( commandStr1 );
				commandInfo2.setCommand ( commandStr2 );
				commandInfo3.setCommand ( commandStr3 );

				if ( esx != null )
				{
					VmHelper vmHelper = VmHelper.getVmHelper();
					values1 = vmHelper.getCommandOutput(esx, vmg, commandInfo1 );
					values2 = vmHelper.getCommandOutput(esx, vmg, commandInfo2 );
					values3 = vmHelper.getCommandOutput(esx, vmg, commandInfo3 );
				}
				else
				{
					EsxHelper eHelper = EsxHelper.getEsxHelper();
					values1 = eHelper.getCommandOutput(esxi, vmg, commandInfo1 );
					values2 = eHelper.getCommandOutput(esxi, vmg, commandInfo2 );
					values3 = eHelper.getCommandOutput(esxi, vmg, commandInfo3 );
				}
			}
		}

		// When the guest checks fail, the lists are still the empty ones made above, so
		// computeValues adds nothing and empty lists are stored under the group name.
		computeValues(valueStr, values1);
		if(values2!=null)
			logicalVolumeDD.put(valueStr, values2);
		if(values3!=null)
			physicalVolumeDD.put(valueStr, values3);
	}


	/**
	 * Parses lsvg summary lines of the form "NAME: value   NAME2: value2" into fieldValues, then
	 * reads fixed field names and adds one row of fifteen numbers under the group name.
	 */
	public void computeValues(String vgName, ArrayList values)
	{
		Hashtable fieldValues=new Hashtable();
		String resutant="";
		String addedVGName;
		double maxLv= -5;
		double lv= -5;
		double openLv= -5;
		double totalPp= -5;
		double totalPv= -5;
		double staleL= -5;
		double staleP= -5;
		double maxPpPerPv= -5;
		double firstPP= -5;
		double freePP= -5;
		double firstVGState= -5;
		double maxPvPerVG= -5;
		double usedPP= -5;
		double activePV= -5;
		double maxPVs= -5;

		try
		{
			if((values==null)||(values.size()==0))
			{
				return;
			}

			int count = values.size();
			for ( int i = 0; i < count; i++ )
			{
				resutant = (String) values.get (i );
				if(resutant!=null&&resutant.length()!=0)
				{
					resutant = resutant.trim();
					// Each line is split at its first colon, then at the first run of three spaces
					// to find a second pair on the same line. For example, "MAX LVs:   256
					// FREE PPs: 10 (640 megabytes)" stores "MAX LVs" as "256" and "FREE PPs" as
					// "10 (640 megabytes)".
					int index= resutant.indexOf(":");
					if(index>-1)
					{
						String name= resutant.substring(0,index);
						name= name.trim();
						String value=resutant.substring(index+1).trim();
						index=value.indexOf("   ");
						if(index>-1)
						{
							String subValue=value.substring(0, index);
							subValue=subValue.trim();
							fieldValues.put(name,subValue);
							value=value.substring(index+1).trim();
							index=value.indexOf(":");
							if(index>-1)
							{
								name=value.substring(0, index);
								name=name.trim();
								value=value.substring(index+1).trim();
								fieldValues.put(name,value);
							}
						}
						else
							fieldValues.put(name,value);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A parsing error is printed, and the fields read before it are still used below.
			e.printStackTrace();
		}

		try
		{
			if((fieldValues==null)||(fieldValues.size()==0))
			{
				return;
			}

			if(fieldValues.size()>0)
			{
				// A group name starting with "?" is replaced by the name the command was run for.
				addedVGName = (String)fieldValues.get("VOLUME GROUP");
				if(addedVGName.startsWith("?"))
					addedVGName = vgName;

				resutant = (String)fieldValues.get("VG STATE");
				// "active" or "active/complete" gives 100; any other state gives 0.
				if(resutant.equalsIgnoreCase("active")||resutant.equalsIgnoreCase("active/complete"))
				{
					firstVGState=100;
				}
				else
				{
					firstVGState=0;
				}

				resutant =(String)fieldValues.get("MAX LVs");
				maxLv = convertDouble(resutant);

				resutant =(String)fieldValues.get("LVs");
				lv = convertDouble(resutant);

				resutant =(String)fieldValues.get("OPEN LVs");
				openLv = convertDouble(resutant);

				resutant =(String)fieldValues.get("TOTAL PVs");
				totalPv = convertDouble(resutant);

				resutant =(String)fieldValues.get("STALE PVs");
				staleL = convertDouble(resutant);

				resutant =(String)fieldValues.get("ACTIVE PVs");
				activePV = convertDouble(resutant);

				resutant =(String)fieldValues.get("MAX PPs per VG");
				maxPvPerVG = convertDouble(resutant);

				resutant =(String)fieldValues.get("MAX PPs per PV");
				maxPpPerPv = convertDouble(resutant);

				// Sizes and PP counts keep only the text before the first space, so "10 (640
				// megabytes)" yields 10.
				resutant =(String)fieldValues.get("PP SIZE");
				resutant = resutant.trim();
				int index = resutant.indexOf(" ");
				if(index>-1)
				{
					resutant = resutant.substring(0,index);
				}
				firstPP = convertDouble(resutant);

				resutant =(String)fieldValues.get("TOTAL PPs");
				resutant = resutant.trim();
				index = resutant.indexOf(" ");
				if(index>-1)
				{
					resutant = resutant.substring(0,index);
				}
				totalPp = convertDouble(resutant);

				resutant =(String)fieldValues.get("FREE PPs");
				resutant = resutant.trim();
				index = resutant.indexOf(" ");
				if(index>-1)
				{
					resutant = resutant.substring(0,index);
				}
				freePP = convertDouble(resutant);

				resutant =(String)fieldValues.get("USED PPs");
				resutant = resutant.trim();
				index = resutant.indexOf(" ");
				if(index>-1)
				{
					resutant = resutant.substring(0,index);
				}
				usedPP = convertDouble(resutant);

				resutant =(String)fieldValues.get("STALE PPs");
				staleP = convertDouble(resutant);

				resutant =(String)fieldValues.get("MAX PVs");
				maxPVs = convertDouble(resutant);

				// The order of this list fixes which value lands in which of the fifteen measures.
				ArrayList liMeasureValues = new ArrayList();
				liMeasureValues.add(new Double(firstVGState));
				liMeasureValues.add(new Double(maxLv));
				liMeasureValues.add(new Double(lv));
				liMeasureValues.add(new Double(openLv));
				liMeasureValues.add(new Double(totalPv));
				liMeasureValues.add(new Double(staleL));
				liMeasureValues.add(new Double(activePV));
				liMeasureValues.add(new Double(maxPvPerVG));
				liMeasureValues.add(new Double(maxPpPerPv));
				liMeasureValues.add(new Double(firstPP));
				liMeasureValues.add(new Double(totalPp));
				liMeasureValues.add(new Double(freePP));
				liMeasureValues.add(new Double(usedPP));
				liMeasureValues.add(new Double(staleP));
				liMeasureValues.add(new Double(maxPVs));

				addNewMeasure ( addedVGName, liMeasureValues );
			}

		}catch(Exception e)
		{
			// Any exception while reading the fields is printed, and no row is added for this
			// group, because addNewMeasure is the last step.
			e.printStackTrace();
		}
	}

	/**
	 * Returns -5 for null, empty or "?"-prefixed text, and also when parsing fails, so -5 marks a
	 * value that could not be read.
	 */
	private double convertDouble(String str)
	{
		double number = -5;

		if (str == null)
			return number;

		if(str.startsWith("?") || (str.length()==0))
		{
			return -5;
		}
		try
		{
			number=Double.parseDouble(str.trim());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return number;
	}

}
