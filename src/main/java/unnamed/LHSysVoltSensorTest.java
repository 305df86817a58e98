package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Description :</b><br> This Class LHSysVoltSensorTest extends EgSnmpGenericTest<br>
 * It collects the voltage sensor readings of a managed element over SNMP<br>
 * <br>
 */
class LHSysVoltSensorTest extends EgSnmpGenericTest
{
	/**
	 * Whether the getMeasure error has not been logged yet
	 */
	boolean isFirst = true;

	/**
	 * Whether the target is a manager node
	 */
	boolean isManagerNode = false;

	public LHSysVoltSensorTest(String param[])
	{
		super(param);
		// One measure per description: the .91 column value.
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");  // get the snmp port
		snmpVersion = getValueForParam("snmpVersion");  // get the snmp version
		community = getValueForParam("snmpCommunity");  // get the snmp community string
		isNewDynamicInfoTest  = true;
	}

	/**
	 * Description of the overridden method computeMeasures.<br>
	 * This is the main method for computation of measures for the test.<br>
	 *
	 * @param  hResults  results table passed in by the caller (not used)
	 */
	@Override
	public void computeMeasures(Hashtable hResults)
	{
		try
		{
			String tempStr = ".1.3.6.1.4.1.9804.3.1.1.2.1.32";
			String nType= null;
			boolean status=runSnmpCmdForOid(tempStr);

			if(status && lhs!=null && lhs.length>=1)
			{
				try{
					nType=rhs[0];
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				tempStr=".1.3.6.1.4.1.9804.3.1.1.2.12.111.1.2";
				Hashtable hash = getMeasure(tempStr,targetHost);
				Collection collection = hash.values();

				// Marks the target as a manager node when its .32 value appears among this table's
				// values.
				isManagerNode = nType != null && collection.contains(nType);

				if(isManagerNode){
					tempStr = ".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2";
					Hashtable hwSN = null;
					hwSN = getMeasure(tempStr,targetHost);
					Enumeration enumr = hash.keys();
					String groupIndex="";
					String conAddress="";
					String nName="";

					while(enumr.hasMoreElements()) {
						groupIndex = (String)enumr.nextElement();
						conAddress = (String)hash.get(groupIndex);
						// May be null when the second table lacks this index. The description then
						// starts with "null_".
						nName=(String)hwSN.get(groupIndex);
						// A null address throws NullPointerException before the check below. The
						// outer catch then ends the run.
						conAddress=conAddress.trim();

						// skip nodes without an address
						if((conAddress==null)||(conAddress.trim()).length()==0)
						{
							continue;
						}
						Hashtable hnodeVoltSensorTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.141.1.2",conAddress);
						Hashtable hworkFrequency = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.141.1.91",conAddress);

						Enumeration enumfan = null;
						String controlIndex="";
						String rotateSpeedID="";
						String workFrequency="";

						if((hnodeVoltSensorTable != null) && (hnodeVoltSensorTable.size() != 0))
						{
							enumfan = hnodeVoltSensorTable.keys();
							while(enumfan.hasMoreElements())
							{
								controlIndex = (String)enumfan.nextElement();
								rotateSpeedID = (String)hnodeVoltSensorTable.get(controlIndex);
								// A row missing from the .91 table is recorded as "-5".
								workFrequency = (String)hworkFrequency.get(controlIndex);

								if((workFrequency==null)||(workFrequency.trim()).length()==0)
									workFrequency="-5";
								ArrayList arrayList = new ArrayList();
								String description= nName + "_"+ rotateSpeedID;
								// A value that is not numeric throws from the Double constructor.
								// The outer catch ends the run, keeping the measures already
								// added.
								arrayList.add(new Double(workFrequency));
								// add the measure for this description
								addNewMeasure(description, arrayList);
							}
						}
						else
						{
							if(isFirst)
							{
								logToErrorFile("Error :","LHSysVoltSensorTest error occured in getMeasure for targetHost:",targetHost);
								isFirst=false;
							}
							// An empty first table for one group skips only that group; the
							// remaining groups are still queried.
							continue;
						}
					}
				}
				else
				{
					Hashtable hnodeVoltSensorTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.141.1.2",targetHost);
					Hashtable hworkFrequency = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.141.1.91",targetHost);

					Enumeration enumfan = null;
					String controlIndex="";
					String rotateSpeedID="";
					String workFrequency="";

					if((hnodeVoltSensorTable != null) && (hnodeVoltSensorTable.size() != 0))
					{
						enumfan = hnodeVoltSensorTable.keys();
						while(enumfan.hasMoreElements())
						{
							controlIndex = (String)enumfan.nextElement();
							rotateSpeedID = (String)hnodeVoltSensorTable.get(controlIndex);
							workFrequency = (String)hworkFrequency.get(controlIndex);

							if((workFrequency==null)||(workFrequency.trim()).length()==0)
								workFrequency="-5";
							String description= rotateSpeedID;
							ArrayList arrayList = new ArrayList();
							arrayList.add(new Double(workFrequency));
							// add the measure for this description
							addNewMeasure(description, arrayList);
						}
					}
					else
					{
						if(isFirst)
						{
							logToErrorFile("Error :","LHSysVoltSensorTest error occured in getMeasure for targetHost:",targetHost);
							isFirst=false;
						}
						return ;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return ;
		}
	}

	public Hashtable getMeasure(String str,String host)
	{
		// Reads the shared lhs and rhs fields set by this call. Rows whose name starts with "."
		// are skipped, and a repeated name keeps the last value.
		boolean status = runSnmpCmdForOid(str, host);
		Hashtable hash = new Hashtable();
		String val = "";
		String name = "";

		try
		{
			if (status)
			{
				for (int i = 0; i < lhs.length; i++)
				{
					if (lhs[i].startsWith("."))
						continue;

					hash.put(lhs[i], rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :","LHSysVoltSensorTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return hash;
	}

}
