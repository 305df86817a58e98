/*
 * Turns port counters read over SNMP into per-interval deltas and transfer rates, and reports
 * seven values per port keyed by its WWN. computeMeasures reads the port index table, then fetches
 * the counter and WWN tables as raw strings with getDDInfoFromSnmp. For each port it subtracts the
 * counts saved by the previous run. The first run only stores these tables as the baseline and
 * reports -5, the no-value mark used throughout, for every measure. Copies of the current tables
 * are saved in the prev_ fields at the end of each run that finishes without an exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FaPortTrafficTest extends EgSnmpGenericTest
{
	private static String portIndexOid 				= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.1";
	private static String swFCPortTxWordsOid		= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.11";
	private static String swFCPortRxWordsOid 		= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.12";
	private static String swFCPortRxCrcsOid 		= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.22"; //FC CRC Error Count
	private static String swFCPortRxTruncsOid 		= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.23"; //Fc Truncated Frames Count
	private static String swFCPortRxTooLongsOid 	= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.24"; //Fc Too Long Frame Count
	private static String swFCPortRxBadEofsOid 		= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.25"; //FC BadEOF Error Count
	private static String swFCPortC3DiscardsOid 	= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.28"; //Fc Discard Count
	private static String swFCPortWWNOid 			= ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.34";

	/**
	 * Holds the previous run's tables, replaced by clones at the end of computeMeasures.
	 * prev_portIndex maps an index key to its stored value, which is then the key into the other
	 * prev_ counter tables.
	 */
	Hashtable prev_portIndex 	= new Hashtable();
	Hashtable prev_portTxWords 	= new Hashtable();
	Hashtable prev_portRxWords 	= new Hashtable();
	Hashtable prev_portRxErrors = new Hashtable();
	Hashtable prev_portRxTruncs = new Hashtable();
	Hashtable prev_portRxLongs  = new Hashtable();
	Hashtable prev_portRxBadEofs  = new Hashtable();
	Hashtable prev_portC3Discards  = new Hashtable();
	Hashtable prev_portWWN = new Hashtable();
	/**
	 * Stays true until the first run completes its loop; while it is true no deltas are taken.
	 */
	private boolean firstTime = true;
	
	public FaPortTrafficTest(String[] argv)
	{
		super(argv);
		setMeasureCount(7);
	}
	
	public void freeTest()
	{
		Hashtable prev_portIndex		= new Hashtable(); 
		Hashtable prev_portTxWords 		= new Hashtable();
		Hashtable prev_portRxWords 		= new Hashtable();
		Hashtable prev_portRxErrors 	= new Hashtable();
		Hashtable prev_portRxTruncs 	= new Hashtable();
		Hashtable prev_portRxLongs 		= new Hashtable();
		Hashtable prev_portRxBadEofs 	= new Hashtable();
		Hashtable prev_portC3Discards 	= new Hashtable();
		Hashtable prev_portWWN 			= new Hashtable();
		
	}
	
	public void computeMeasures(Hashtable measure_baseline)
	{
		Hashtable portName_h 			= new Hashtable(); //portName
		Hashtable portTxWords_h 		= new Hashtable(); //portTxWords
		Hashtable portRxWords_h 		= new Hashtable(); //portRxWords
		Hashtable portRxErrors_h 		= new Hashtable(); 
		Hashtable portRxTruncs_h 		= new Hashtable(); 
		Hashtable portRxLongs_h 		= new Hashtable(); 
		Hashtable portRxBadEofs_h 		= new Hashtable(); 
		Hashtable portC3Discards_h 		= new Hashtable(); 
		Hashtable portWWN_h 			= new Hashtable(); 

		boolean ran = runSnmpCmdForOid(portIndexOid);
		if (!ran || lhs == null || lhs.length == 0)
		{
	  	    return;
		}
				try
				{	
					// The index table must be copied before the next queries, since each call
					// refills the inherited lhs and rhs arrays.
					for(int i = 0; i < lhs.length; i++) {
			    			  portName_h.put(lhs[ i ], rhs[ i ]);
			    		}	
					portTxWords_h 	=  getDDInfoFromSnmp(swFCPortTxWordsOid);  
					portRxWords_h 	=  getDDInfoFromSnmp(swFCPortRxWordsOid);
					portRxErrors_h	=  getDDInfoFromSnmp(swFCPortRxCrcsOid);
					portRxTruncs_h 	=  getDDInfoFromSnmp(swFCPortRxTruncsOid);
					portRxLongs_h	=  getDDInfoFromSnmp(swFCPortRxTooLongsOid);	
					portRxBadEofs_h	=  getDDInfoFromSnmp(swFCPortRxBadEofsOid);
					portC3Discards_h=  getDDInfoFromSnmp(swFCPortC3DiscardsOid);	
					portWWN_h		=  getDDInfoFromSnmp(swFCPortWWNOid);
					
					Enumeration portindexEnum = portName_h.keys();						
					while (portindexEnum.hasMoreElements())
					{
						// Any measure not computed below is reported as -5.
						double portTxWords = -5;	
						double portRxWords = -5;	
						double portRxErrors = -5;	
						double portRxTruncs = -5;
						double portRxLongs = -5;
						double portRxBadEofs = -5;
						double portC3Discards = -5;
						
						String port_id 	= (String) portindexEnum.nextElement(); //ifIndex
						
						String sportWWN = (String) portWWN_h.get(port_id); 
						// A port with no WWN entry gives null here and is skipped.
						if (sportWWN == null)
							continue;
						String portWWN = convertMAC(sportWWN);
		
						if (firstTime == false)
						{
							String portName = (String) portName_h.get(port_id);
							// Counter tables are looked up by the value the index table holds for
							// this port, not by port_id itself.
							String portTxWords_Str 	= (String) portTxWords_h.get(portName);
							String portRxWords_Str  = (String) portRxWords_h.get(portName);
							String portRxErrors_Str = (String) portRxErrors_h.get(portName);	
							String portRxTruncs_Str = (String) portRxTruncs_h.get(portName);	
							String portRxLongs_Str  = (String) portRxLongs_h.get(portName);
							String portRxBadEofs_Str= (String) portRxBadEofs_h.get(portName);
							String portC3Discards_Str= (String) portC3Discards_h.get(portName);
							
							
							// A missing, blank or unparsable counter becomes -5 through
							// getDoubleVal, which then fails the delta checks below.
							double portTxWords_d = getDoubleVal(portTxWords_Str);
							double portRxWords_d = getDoubleVal(portRxWords_Str);
							double portRxErrors_d= getDoubleVal(portRxErrors_Str);
							double portRxTruncs_d= getDoubleVal(portRxTruncs_Str);
							double portRxLongs_d = getDoubleVal(portRxLongs_Str);
							double portRxBadEofs_d = getDoubleVal(portRxBadEofs_Str);
							double portC3Discards_d = getDoubleVal(portC3Discards_Str);
							
							
							double portTxWords_p= -5;
							double portRxWords_p= -5;
							double portRxErrors_p= -5;
							double portRxTruncs_p= -5;
							double portRxLongs_p= -5;
							double portRxBadEofs_p=-5;
							double portC3Discards_p=-5;
							
									
							String portTxWords_Str_p = "";
							String portRxWords_Str_p = "";
							String portRxErrors_Str_p= "";
							String portRxTruncs_Str_p= "";
							String portRxLongs_Str_p= "";
							String portRxBadEofs_Str_p= "";
							String portC3Discards_Str_p= "";
							
							// Deltas need a positive timeSinceLastTest. A port missing from the
							// previous index keeps its prior samples at -5, so all its measures
							// stay -5.
							if (prev_portIndex != null && timeSinceLastTest > 0)
							{
								if( prev_portIndex.containsKey(port_id))
								{
									String portIndex = (String) prev_portIndex.get(port_id);	
									portTxWords_Str_p = (String) prev_portTxWords.get(portIndex);
									portRxWords_Str_p = (String) prev_portRxWords.get(portIndex);
									portRxErrors_Str_p= (String) prev_portRxErrors.get(portIndex);
									portRxTruncs_Str_p= (String) prev_portRxTruncs.get(portIndex);
									portRxLongs_Str_p = (String) prev_portRxLongs.get(portIndex);
									portRxBadEofs_Str_p = (String)prev_portRxBadEofs.get(portIndex);
									portC3Discards_Str_p = (String)prev_portC3Discards.get(portIndex);
									
									portTxWords_p = getDoubleVal(portTxWords_Str_p);
									portRxWords_p = getDoubleVal(portRxWords_Str_p);
									portRxErrors_p= getDoubleVal(portRxErrors_Str_p);
									portRxTruncs_p= getDoubleVal(portRxTruncs_Str_p);
									portRxLongs_p = getDoubleVal(portRxLongs_Str_p);
									portRxBadEofs_p = getDoubleVal(portRxBadEofs_Str_p);
									portC3Discards_p= getDoubleVal(portC3Discards_Str_p);
								}
								
								// A delta is taken only when both samples are non-negative; a
								// counter that went down is left at -5.
								if (portTxWords_d >= 0 && portTxWords_p >= 0 && portTxWords_d >= portTxWords_p)
								{
									portTxWords = portTxWords_d - portTxWords_p;
								}
								if (portRxWords_d >= 0 && portRxWords_p >= 0 && portRxWords_d >= portRxWords_p)
									portRxWords = (portRxWords_d - portRxWords_p);
								if (portRxErrors_d >= 0 && portRxErrors_p >= 0 && portRxErrors_d >= portRxErrors_p)
									portRxErrors = (portRxErrors_d - portRxErrors_p);
								if (portRxTruncs_d >= 0 && portRxTruncs_p >= 0 && portRxTruncs_d >= portRxTruncs_p)
									portRxTruncs = (portRxTruncs_d - portRxTruncs_p);
								if (portRxLongs_d >= 0 && portRxLongs_p >= 0 && portRxLongs_d >= portRxLongs_p)
									portRxLongs = (portRxLongs_d - portRxLongs_p);
								if (portRxBadEofs_d >= 0 && portRxBadEofs_p >= 0 && portRxBadEofs_d >= portRxBadEofs_p)
									portRxBadEofs = (portRxBadEofs_d - portRxBadEofs_p);
								if (portC3Discards_d >= 0 && portC3Discards_p >= 0 && portC3Discards_d >= portC3Discards_p)
									portC3Discards = (portC3Discards_d - portC3Discards_p);	
								
								// words are 4 bytes; convert to KB per second
								if (portTxWords > 0)
								{
									// Example: a Tx delta of 512000 words over 10 seconds is
									// 512000*4/1024 = 2000 KB, or 200 KB/s. A zero delta stays 0,
									// and the five error counts stay raw deltas for the interval.
									portTxWords = ((portTxWords * 4)/1024) / timeSinceLastTest;
								}
								if (portRxWords > 0)
									portRxWords = ((portRxWords * 4)/1024) / timeSinceLastTest;
								
							}							
						}
						// The order here must match the seven measures set in the constructor: Tx
						// rate, Rx rate, CRC errors, truncated frames, too-long frames, bad EOFs
						// and discards.
						ArrayList al_measures = new ArrayList();
						al_measures.add(new Double(portTxWords));
						al_measures.add(new Double(portRxWords));
						al_measures.add(new Double(portRxErrors));
						al_measures.add(new Double(portRxTruncs));
						al_measures.add(new Double(portRxLongs));
						al_measures.add(new Double(portRxBadEofs));
						al_measures.add(new Double(portC3Discards));
				
						
						// The converted WWN string, not the port index, names this port's
						// measures.
						addNewMeasure(portWWN, al_measures);
						
					}
					// Reached only if no exception occurred; otherwise the baseline and firstTime
					// keep their old values, and the next run compares against them.
					firstTime = false;	
					prev_portIndex = (Hashtable) portName_h.clone();
					prev_portTxWords = (Hashtable) portTxWords_h.clone();
					prev_portRxWords = (Hashtable) portRxWords_h.clone();
					prev_portRxErrors = (Hashtable)portRxErrors_h.clone();
					prev_portRxTruncs = (Hashtable)portRxTruncs_h.clone();
					prev_portRxLongs = (Hashtable)portRxLongs_h.clone();
					prev_portRxBadEofs = (Hashtable)portRxBadEofs_h.clone();
					prev_portC3Discards = (Hashtable)portC3Discards_h.clone();
					prev_portWWN = (Hashtable)portWWN_h.clone();
				} // try
				catch (Exception e)
				{
				System.out.println("The ERROR in FaPortTrafficTest is :::"+e);
				}
	}
	
	
	/**
	 * Parses each value as a double and puts -5 for a value that fails to parse; returns an empty
	 * map when the query fails or returns nothing.
	 */
	private Hashtable getFromSnmp(String oid)
	{	
		Hashtable inh = new Hashtable(); 
		if (!runSnmpCmdForOid(oid) || lhs == null || lhs.length == 0)
		{
	  	    return inh;
		}
		for (int i=0; i<lhs.length; i++)
		{
			try
			{		
				double p = 	Double.parseDouble(rhs[i]);
				inh.put(lhs[ i ],new Double(p));	
		
			} catch (Exception e)
			{
				inh.put(lhs[i], new Double(-5));
			}
		}
		return inh;		
	} 
	
	/**
	 * Keeps the values as untrimmed strings keyed by row index; returns an empty map when the
	 * query fails or returns nothing.
	 */
	private Hashtable getDDInfoFromSnmp(String oid)
	{	
		Hashtable inh = new Hashtable(); 
		if (!runSnmpCmdForOid(oid) || lhs == null || lhs.length == 0)
		{
	  	    return inh;
		}
		for (int i=0; i<lhs.length; i++)
		{
			try
			{		
				String p = rhs[i];
				inh.put(lhs[ i ],p);					
			} catch (Exception e)
			{
			}
		}
		return inh;		
	}
	
	/**
	 * A value starting with 0x is split on whitespace, and each token is decoded with
	 * Integer.decode, printed in hex without padding and joined by colons, so 0x20 0x0a gives
	 * 20:a. Any other value is returned unchanged. A token that decode rejects throws into the
	 * catch in computeMeasures, which ends the run.
	 */
	private String convertMAC(String hexMAC)
	{
		String MAC = null;
		if(hexMAC.startsWith("0x"))
		{
			StringTokenizer st = new StringTokenizer(hexMAC);
			int i=0;
			while(st.hasMoreTokens())
			{
				Integer decInt = Integer.decode(st.nextToken());
				if(i==0)
					MAC = ""+Integer.toHexString(decInt.intValue());	
				else
					MAC = MAC+":" + Integer.toHexString(decInt.intValue());
				i++;
			}
		}
		else
			MAC = hexMAC;
		return MAC;
	}
	
	/**
	 * Returns -5 for null, blank text, the text null or an unparsable value, and prints both the
	 * input and the result.
	 */
	private double getDoubleVal(String strVal)
	{
		System.out.println(entity + " strVal :" + strVal);
		double dVal = -5;
		try{
			if(strVal != null && strVal.trim().length() > 0 && !(strVal.equals("null")))
				dVal = Double.parseDouble(strVal);
		}catch(Exception e){
			dVal = -5;
		}
		System.out.println(entity + " dVal :" + dVal);
		return dVal;
	}
	
	/**
	 * Runs one pass with the command-line arguments and an empty baseline.
	 */
	public static void main(String[] args)
	{
		Hashtable ht = new Hashtable();
		new FaPortTrafficTest(args).computeMeasures(ht);
	}

}
