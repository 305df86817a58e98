/*
 * Reports eight values for each HA device code by polling eight SNMP OIDs. The CPU OID gates the
 * run: if its command fails or yields no rows, nothing is reported and the previous counters stay
 * as they are. The other seven OIDs are optional, and a device missing from any of those tables
 * gets -5 for that value. getValues turns the inherited lhs and rhs arrays left by the latest
 * runSnmpCmdForOid into a device-code-to-Double table. Packets and bytes are computed from the
 * difference against the previous run's tables kept in prevPkts and prevBytes, so the first run
 * reports -5 for both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FnHaStatusTest extends EgSnmpGenericTest {

	private static String cpuoid = ".1.3.6.1.4.1.12356.1.100.6.3";
	private static String memoid = ".1.3.6.1.4.1.12356.1.100.6.4";
	
	private static String netoid = ".1.3.6.1.4.1.12356.1.100.6.5";
	private static String sesoid = ".1.3.6.1.4.1.12356.1.100.6.6";
	private static String attackoid = ".1.3.6.1.4.1.12356.1.100.6.9";
	private static String virusoid = ".1.3.6.1.4.1.12356.1.100.6.10";
	private static String pktsoid = ".1.3.6.1.4.1.12356.1.100.6.7";
	private static String bytesoid = ".1.3.6.1.4.1.12356.1.100.6.8";
	
	/**
	 * Each device's value list must hold this many entries.
	 */
	private static int numMeasures = 8;

	//this hashtable stores the HA devcode Vs num bytes received in the previous test execution
	private Hashtable prevBytes = new Hashtable();
	/**
	 * Raw packet counters by device code from the previous run, used the same way as prevBytes.
	 */
	private Hashtable prevPkts = new Hashtable();
	
	public FnHaStatusTest(String [] args){
		super(args);	
		setMeasureCount(numMeasures);
		isDynamicInfoTest = true;
	}
	
	//puts lhs and rhs in hashtable , for easy retrieval of corresponding values of key
	private Hashtable getValues()
	{
		// lhs and rhs are filled by the most recent runSnmpCmdForOid, so this must be called right
		// after the command for the OID it maps. Entry i of lhs is the key for rhs[i].
		if(lhs == null || rhs == null)
			return null;

		Hashtable hIn = new Hashtable();
		for(int i=0;i< lhs.length; i++)
		{
			// An unparsable value stays -5, the marker for unavailable used throughout this class.
			double hav = -5;
			try
			{
				hav = Double.parseDouble(rhs[i]);
			}catch(Exception e){}
			
			hIn.put(lhs[i], new Double(hav));
		}

		return hIn;		
	}
	
	public void computeMeasures(Hashtable table){
		
		Hashtable cpu = null;
		Hashtable mem = null;
		Hashtable net = null;
		Hashtable ses = null;
		Hashtable attack = null;
		Hashtable virus = null;
		Hashtable pkts = null;
		Hashtable bytes = null;
		boolean result = runSnmpCmdForOid(cpuoid);
		if(result)
		{
			cpu = getValues();
			if(cpu == null || cpu.size()==0)
				return;
			
			result = runSnmpCmdForOid(memoid);
			if(result)
				mem = getValues();
			
			result = runSnmpCmdForOid(sesoid);
			if(result)
				ses = getValues();
			
			result = runSnmpCmdForOid(netoid);
			if(result)
				net = getValues();
						
			result = runSnmpCmdForOid(attackoid);
			if(result)
				attack = getValues();
			
			result = runSnmpCmdForOid(virusoid);
			if(result)
				virus = getValues();
			
			result = runSnmpCmdForOid(pktsoid);
			if(result)
				pkts = getValues();
			
			result = runSnmpCmdForOid(bytesoid);
			if(result)
				bytes = getValues();
						
			// Device codes come only from the CPU table, so a device that appears only in another
			// table is never reported.
			Enumeration enumeration = cpu.keys();
			// per devcode: cpu,mem,net,sesspkts, Kbytes,sessions,attacks, viruses
			while(enumeration.hasMoreElements())
			{
				String devcode = (String)enumeration.nextElement();
				Double cv = (Double)cpu.get(devcode);
				
				Double mv = null;
				if(mem != null)
					mv = (Double)mem.get(devcode);
				if(mv == null)
					mv = new Double(-5.0);
				
				Double sv = null;
				if(ses != null)
					sv = (Double)ses.get(devcode);
				if(sv == null)
					sv = new Double(-5.0);
				
				Double nv = null;
				if(net!= null)
					nv = (Double)net.get(devcode);
				if(nv == null)
					nv = new Double(-5.0);

				Double av = null;
				if(attack!= null)
					av = (Double)attack.get(devcode);
				if(av == null)
					av = new Double(-5.0);

				Double viv = null;
				if(virus!= null)
					viv = (Double)virus.get(devcode);
				if(viv == null)
					viv = new Double(-5.0);

				double packetsval = 0;
				Double pv = null;
				if(pkts!= null)
					pv = (Double)pkts.get(devcode);
				if(pv == null)
					pv = new Double(-5.0);
				else if(prevPkts == null || timeSinceLastTest <= 0)
					pv = new Double(-5.0);
				else
				{
					Double originalPV = (Double)prevPkts.get(devcode);
					if(originalPV == null)
						pv = new Double(-5.0);
					else
					{
						packetsval = originalPV.doubleValue();
						double diffValue = pv.doubleValue() - packetsval;
						// A counter lower than last time, as after a reset, gives -5 instead of a
						// negative rate.
						if(diffValue < 0)
							packetsval = -5.0;
						else	
							packetsval = diffValue/timeSinceLastTest;
						pv = new Double(packetsval);
					}
				}

				Double bv = null;
				double bytesval = 0;
				if(bytes!= null)
					bv = (Double)bytes.get(devcode);
				if(bv == null)
					bv = new Double(-5.0);
				else if(prevBytes == null || timeSinceLastTest <= 0)
					bv = new Double(-5.0);
				else
				{
					Double originalBV = (Double)prevBytes.get(devcode);
					if(originalBV == null)
						bv = new Double(-5.0);
					else
					{
						bytesval = originalBV.doubleValue();
						double diffValue = bv.doubleValue() - bytesval;
						if(diffValue < 0)
							bytesval = -5.0;
						else	
							bytesval = diffValue/1024;
						bv = new Double(bytesval);
					}
				}
				
				ArrayList toBeAdded = new ArrayList();

				// This order (cpu, mem, net, packets, bytes, sessions, attacks, viruses) sets the
				// measure positions and differs from the fetch order above.
				toBeAdded.add(cv);
				toBeAdded.add(mv);
				toBeAdded.add(nv);
				toBeAdded.add(pv);
				toBeAdded.add(bv);
				toBeAdded.add(sv);
				toBeAdded.add(av);
				toBeAdded.add(viv);
				
				addNewMeasure(devcode,toBeAdded);

			}
			// The current tables replace the previous ones even when a fetch failed and left one
			// null. In that case the next run reports -5 for that value on every device.
			prevBytes = bytes;		
			prevPkts = pkts;		
		}
	}
}
