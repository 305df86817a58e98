package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>Description :</b><br> This Class LHSysFanTest extends EgSnmpGenericTest<br>
 * It collects the fan readings of a managed element over SNMP<br>
 * <br>
 */
class LHSysFanTest extends EgSnmpGenericTest
{
	/**
	 * Starts true so the getMeasure failure is written to the error file once per instance, not on
	 * every run.
	 */
	boolean isFirst = true;
	/**
	 * Set on every run from whether the target is a manager node now.
	 */
	boolean isManagerNode = false;

	public LHSysFanTest(String param[])
	{
		super(param);
		// Two measures per description, in the order they are added below: the .91 column value,
		// then the .3 column value.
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

			// Runs only when the first query returned at least one row. nType is the value of that
			// first row.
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
				// Rows whose name starts with "." are dropped by getMeasure, so this table holds
				// only the entries that it keeps.
				Hashtable hash = getMeasure(tempStr,targetHost);
				Collection collection = hash.values();

				// The target counts as a manager node when its own value from the .32 query
				// appears among the values of this table.
				isManagerNode = nType != null && collection.contains(nType);

				if(isManagerNode){
					tempStr = ".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2";

					Hashtable hwSN = null;
					hwSN = getMeasure(tempStr,targetHost);

					// Each key of the first table is a group index. Its value is the host that is
					// queried for that group's readings.
					Enumeration enumr = hash.keys();

					String groupIndex="";
					String conAddress="";
					String nName="";

					while(enumr.hasMoreElements()) {
						groupIndex = (String)enumr.nextElement();

						conAddress = (String)hash.get(groupIndex);
						// May be null when the table has no row for this index. The description
						// then begins with "null_".
						nName=(String)hwSN.get(groupIndex);

						// A null value from the table throws NullPointerException here, before the
						// null test below. The outer catch then ends the whole run.
						conAddress=conAddress.trim();

						// skip nodes without an address
						if((conAddress==null)||(conAddress.trim()).length()==0)
							continue;

						Hashtable hcontrolTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.111.1.2",conAddress);
						Hashtable hmTemp = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.111.1.3",conAddress);
						Hashtable hworkFrequency = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.111.1.91",conAddress);

						Enumeration enumfan = null;
						String controlIndex="";
						String rotateSpeedID="";
						String mTemp="";
						String workFrequency="";

						if((hcontrolTable != null) && (hcontrolTable.size() != 0)) {
							enumfan = hcontrolTable.keys();
							while(enumfan.hasMoreElements()) {
								controlIndex = (String)enumfan.nextElement();

								rotateSpeedID = (String)hcontrolTable.get(controlIndex);
								// A missing row in the .91 or .3 table gives null, which is
								// replaced by "-5" below.
								workFrequency = (String)hworkFrequency.get(controlIndex);
								mTemp = (String)hmTemp.get(controlIndex);

								// "-5" stands in for an empty or absent reading, so both measures
								// are always present for every row.
								if((workFrequency==null)||(workFrequency.trim()).length()==0)
									workFrequency="-5";
								if((mTemp==null)||(mTemp.trim()).length()==0)
									mTemp="-5";
								String description= nName + "_"+ rotateSpeedID;

								ArrayList arrayList = new ArrayList();

								// A value that is not numeric makes the Double constructor throw,
								// and the outer catch ends the run. Measures already added are
								// kept.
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
								logToErrorFile("Error :","LHSysFanTest error occured in getMeasure for targetHost:",targetHost);
								isFirst=false;
							}
						}
					}
				}
				else{
					Hashtable hcontrolTable = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.111.1.2",targetHost);
					Hashtable hmTemp = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.111.1.3",targetHost);
					Hashtable hworkFrequency = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.1.111.1.91",targetHost);

					Enumeration enumfan = null;
					String rotateSpeedID="";
					String mTemp="";
					String controlIndex="";
					String workFrequency="";

					if((hcontrolTable != null) && (hcontrolTable.size() != 0)) {
						enumfan = hcontrolTable.keys();
						while(enumfan.hasMoreElements()) {
							controlIndex = (String)enumfan.nextElement();

							rotateSpeedID = (String)hcontrolTable.get(controlIndex);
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
							logToErrorFile("Error :","LHSysFanTest error occured in getMeasure for targetHost:",targetHost);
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
		// lhs and rhs are shared fields filled by runSnmpCmdForOid. They are read here only when
		// status is true.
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
					// Names that start with "." are skipped. Only the remaining rows are keyed by
					// name.
					if (lhs[i].startsWith("."))
						continue;

					// A repeated name overwrites the earlier value.
					hash.put(lhs[i], rhs[i]);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :","LHSysFanTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return hash;
	}

}
