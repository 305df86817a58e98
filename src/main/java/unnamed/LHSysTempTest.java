package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Description :</b><br> This Class LHSysTempTest extends EgSnmpGenericTest<br>
 * It collects the temperature readings of a managed element over SNMP<br>
 * <br>
 */
class LHSysTempTest extends EgSnmpGenericTest
{
	boolean isFirst = true;
	boolean isManagerNode = false;

	public LHSysTempTest(String param[])
	{
		super(param);
		// Two measures per description, in this order: the .91 value, then the .3 value.
		setMeasureCount(2);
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
			// The rest runs only if the first query returned a row. nType is the first value.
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

				// Sets the flag when the target's own value appears among this table's values.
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
						// Null when the second table has no row for this index, which gives a
						// description of "null_" plus the ID.
						nName=(String)hwSN.get(groupIndex);
						// A null address throws NullPointerException here, before the check below.
						// The outer catch then ends the run.
						conAddress=conAddress.trim();

						// skip nodes without an address
						if((conAddress==null)||(conAddress.trim()).length()==0)
							continue;

						Hashtable hstable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.121.1.2",conAddress);
						Hashtable hmTemp = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.121.1.3",conAddress);
						Hashtable hworkFrequency = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.121.1.91",conAddress);

						Enumeration enumfan = null;
						String controlIndex="";
						String rotateSpeedID="";
						String mTemp="";
						String workFrequency="";

						if((hstable != null) && (hstable.size() != 0))
						{
							enumfan = hstable.keys();
							while(enumfan.hasMoreElements())
							{
								controlIndex = (String)enumfan.nextElement();

								rotateSpeedID = (String)hstable.get(controlIndex);
								// Missing or blank readings become "-5", so each row always gets
								// two numbers.
								workFrequency = (String)hworkFrequency.get(controlIndex);
								mTemp = (String)hmTemp.get(controlIndex);

								if((workFrequency==null)||(workFrequency.trim()).length()==0)
									workFrequency="-5";
								if((mTemp==null)||(mTemp.trim()).length()==0)
									mTemp="-5";
								ArrayList arrayList = new ArrayList();
								String description= nName + "_"+ rotateSpeedID;
								// A value that is not numeric throws from the Double constructor.
								// The outer catch ends the run, keeping the measures added so far.
								arrayList.add(new Double(workFrequency));
								arrayList.add(new Double(mTemp));
								// add the measures for this description
								addNewMeasure(description, arrayList);
								}
						}
						else
						{
							if(isFirst)
							{
								logToErrorFile("Error :","LHSysTempTest error occured in getMeasure for targetHost:",targetHost);
								isFirst=false;
							}
							// An empty first table for a group skips that group, so later
							// groups are still collected.
							continue;
						}
					}
				}
				else{

					// When the target is not a manager node, it is queried directly and each
					// description is just the ID value.
					Hashtable hstable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.121.1.2",targetHost);
					Hashtable hmTemp = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.121.1.3",targetHost);
					Hashtable hworkFrequency = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.121.1.91",targetHost);

					Enumeration enumfan = null;
					String controlIndex="";
					String rotateSpeedID="";
					String mTemp="";
					String workFrequency="";

					if((hstable != null) && (hstable.size() != 0))
					{
						enumfan = hstable.keys();
						while(enumfan.hasMoreElements())
						{
							controlIndex = (String)enumfan.nextElement();

							rotateSpeedID = (String)hstable.get(controlIndex);
							workFrequency = (String)hworkFrequency.get(controlIndex);
							mTemp = (String)hmTemp.get(controlIndex);

							if((workFrequency==null)||(workFrequency.trim()).length()==0)
								workFrequency="-5";
							if((mTemp==null)||(mTemp.trim()).length()==0)
								mTemp="-5";
							String description= rotateSpeedID;

							ArrayList arrayList = new ArrayList();

							arrayList.add(new Double(workFrequency));
							arrayList.add(new Double(mTemp));
							// add the measures for this description
							addNewMeasure(description, arrayList);
							}
					}
					else
					{
						if(isFirst)
						{
							logToErrorFile("Error :","LHSysTempTest error occured in getMeasure for targetHost:",targetHost);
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

	/**
	 * Description of the Method getMeasure<br>
	 * This method will gives the list of values for specified OID<br>
	 *
	 * @param  str  the OID to query
	 * @param   host - indicates the targethost
	 * @return      table of the returned names and values
	 */
	public Hashtable getMeasure(String str,String host)
	{
		// Uses the shared lhs and rhs arrays from this call. Rows whose name starts with "." are
		// skipped, and a duplicate name keeps the last value.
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
			logToErrorFile("Error :","LHSysTempTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return hash;
	}
}
