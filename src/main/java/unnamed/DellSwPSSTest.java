package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one status value per power supply, keyed "PowerSupply-<name>".
 */
public class DellSwPSSTest extends EgSnmpGenericTest {
		
		public DellSwPSSTest(String[] args) {
			super(args);
			setMeasureCount(DELLSWPSSTEST_MEASURECOUNT);
			snmpPortNo = getValueForParam("snmpPort");
			snmpVersion = getValueForParam("snmpVersion");
			community = getValueForParam("snmpCommunity");
			isDynamicInfoTest = true;
		}
		boolean 		isFirst                  = true;
		/**
		 * Computes the status measure of each power supply from the results
		 * of SNMP walks (retrieved using the getMeasure method).
		 */
		public void computeMeasures(Hashtable targMap) {
			try {
				ArrayList               alist                    = null;
				Hashtable <String,String> dataHash = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.2.1.1");
				Hashtable <String,String> opmode = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.2.1.2");
				if(dataHash==null || dataHash.size() ==0)
				{
					if(isFirst) 
					{
						logToErrorFile("Info :","SwitchPowrSuplyTest_ex error occured in getMeasure for targetHost:",targetHost);
						isFirst = false;
					}
					return;
				}
				Enumeration <String> tokens = dataHash.keys();
				while(tokens.hasMoreElements())
				{
					String                cnt                      = tokens.nextElement();
					String                str                      = dataHash.get(cnt);
					// Status is looked up by the same key as the name table; missing or blank
					// becomes -5.
					String                res = opmode.get(cnt);
					if(res == null || res.trim().length() == 0)
						res = "-5";					
					alist = new ArrayList();
					String key = "PowerSupply-"+str;
					// Non-numeric status text throws and stops the remaining supplies for this
					// poll.
					alist.add(new Double(res));
					addNewMeasure(key,alist);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		/**
		   * Walks the given OID and maps each left hand side value to its
		   * right hand side value.
		   *
		   * @param   oid    the OID to walk
		   * @return  the Hashtable of results, empty if the walk failed
		   */

		public Hashtable getMeasure( String oid ){

			boolean                 oidval                   = runSnmpCmdForOid(oid);
			String                  oidinfo                  = "";
			String                  oidindex                 = "";
			Hashtable <String,String> property_table = new Hashtable <String,String>();

			try {
				if (oidval) {
					for (int i = 0; i < lhs.length; i++){
						oidinfo = lhs[i];
							// Unlike the other tests, blank values are kept as they are; a null
							// value makes put throw, which is logged and leaves a partial table.
							oidindex = rhs[i];
							

						property_table.put(oidinfo,oidindex);
					}
				}
			}catch (Exception e) {
				logToErrorFile("Error:","SwitchPowrSuplyTest_ex error occured in getMeasure",e.toString());
				e.printStackTrace();
			}
			return property_table;
		}
		public static void main(String[] args)
		{
			new DellSwPSSTest(args).computeMeasures(new Hashtable());
		}
		/**
		 * One status value per supply.
		 */
		private static final int DELLSWPSSTEST_MEASURECOUNT = 1;
}
