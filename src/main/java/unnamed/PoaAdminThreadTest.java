/*
 * Reports six measures for one named POA, chosen by the PoaName parameter, or for every POA when
 * that parameter is "all" or absent. A name table is read first to map POA names to row indices.
 * doTheWork then fetches per-index values and reports a status, two per-second rates, a direct
 * value, a second status and a delta. Counter values from the previous run are kept per POA name
 * in ht_prev, and the first run for a name reports -1 in place of the rates and the delta. In
 * all-POA mode, a change in the set of indices clears ht_prev.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoaAdminThreadTest extends EgSnmpGenericTest {
	boolean b_firstTime=false;
	/**
	 * Maps each POA name to its three raw counter values from the last successful run: two rate
	 * counters and one delta counter.
	 */
	Hashtable ht_prev = new Hashtable();
	/**
	 * Only ever set to true, so once all-POA mode is chosen it stays in effect for later runs.
	 */
	boolean isAllPoa=false;
	/**
	 * The index-to-name map from the previous all-POA run; it is compared with the new one to
	 * detect changes.
	 */
	Hashtable prev_indexName=new Hashtable();
	
	public PoaAdminThreadTest(String args[]) {
		super(args);
		setMeasureCount(6);
		b_firstTime=true;
	}

/**
 * Compares only the key sets, which are POA indices. For example, {1,2} and {1,3} differ, while
 * {1,2} and {2,1} do not, even if the names changed.
 */
private boolean isDiff(Hashtable table1, Hashtable table2 )
{
	//should diff based on PoaNames
	if( table1==null && table2!=null )	
		return true;
	
	if( table2==null && table1!=null )	
		return true;

	if( table1==null && table2==null )	
		return false;

	if( table1.size() != table2.size() )
		return true;
	
	Enumeration e = table1.keys();
	String s="";
	while( e.hasMoreElements() )
	{
		s = (String)e.nextElement();
		if( !table2.containsKey(s) )	
			return true;
	}
	return false;
}

public void computeMeasures(Hashtable previousTestData) {
	String mStr_poaName=getValueForParam("PoaName");

	if( mStr_poaName==null || mStr_poaName.equalsIgnoreCase("all") )
		isAllPoa=true;

	// Left at 1 if parsing the matched index fails.
	int ii_poaIndex=1;
	
	boolean ok = runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.32");	
	if(!ok) 
	{
		// A failed name query discards all stored counters, so the next successful run treats
		// every POA as seen for the first time.
		ht_prev=new Hashtable();
		return;
	}

	boolean matched=false;
	Hashtable ht_ = new Hashtable();
	String key,value;

	for(int ii=0; ii<lhs.length; ii++)
	{
		if(!isAllPoa )
		{
			if( rhs[ii].trim().equalsIgnoreCase(mStr_poaName) )
			{
				try{
					// The index is the text after the first dot of the key; for example, 1.5 gives
					// 5.
					ii_poaIndex = Integer.parseInt( lhs[ii].substring(lhs[ii].indexOf(".") + 1 ) );
				}catch(Exception ex){ ex.printStackTrace(); }
				
				matched=true;
			}
		}else{
			// Builds a map from index string to trimmed POA name.
			ht_.put( lhs[ii].substring(lhs[ii].indexOf(".") + 1 ), rhs[ii].trim() );
		}
	}//for

 	// With no match, the run reports nothing and leaves ht_prev unchanged.
 	if( !isAllPoa && !matched )	
	{
		System.out.println("PoaAdminThreadTest Error:Unable to match PoaName test parameter with the SNMP results");
		return;
	}

	if(!isAllPoa)
	{
		// Counters are stored under the parameter text as given, although the name match above
		// ignores case.
		double[] first = (double[])ht_prev.get(mStr_poaName);
		if(first==null)
		{
			b_firstTime=true;
			first = new double[3];
			first[0]=0;
			first[1]=0;
			first[2]=0;
		}else{
			b_firstTime=false;
		}
		
		double[] newNums = doTheWork(ii_poaIndex, first, b_firstTime, mStr_poaName );
		
		// A null result means some counter fetch failed; the entry is removed so that the next run
		// starts the rates over.
		if( newNums==null )
			ht_prev.remove(mStr_poaName);
		else
			ht_prev.put(mStr_poaName, newNums);
	}else{
		if( isDiff(ht_, prev_indexName) )
		{
			// A different index set invalidates every stored counter, so all POAs start afresh.
			prev_indexName=ht_;
			ht_prev = new Hashtable();
		}
		
		//Iterate through the ht_ and run it
		Enumeration eb = ht_.keys();
		while( eb.hasMoreElements() )
		{
			key=(String)eb.nextElement();			
			value = (String) ht_.get(key);	// value is PoaName
			
			double[] first = (double[])ht_prev.get(value);
			if( first==null )
					b_firstTime=true;
			else
					b_firstTime=false;
		
			try{
				// A key that is not numeric skips that POA, so no measure is reported for it.
				ii_poaIndex = Integer.parseInt(key);
			}catch(Exception ex){ continue; }

      double[] newNums = doTheWork(ii_poaIndex, first, b_firstTime, value );
	    if( newNums==null )
  	    ht_prev.remove(value);
    	else
      	ht_prev.put(value, newNums);
		}
		
	}// else
}// computeMeasures

private double[] doTheWork(int ii_poaIndex, double[] previousValue, boolean firstTime, String namespace)
{
	// Slots 0, 1 and 2 receive the counters from the .26, .27 and .31 queries, and become the
	// previous values for the next run.
	double ad_new[] = new double[3];

	ArrayList al_measurements=new ArrayList(6);
	String mStr_value="";
	double ad_value11=0, ad_value12=0, ad_value13=-1;
	String mStr_value2="";
	int i_value4Meas1 =-1;
	double ad_tempValue=0;
	// Becomes false when any of the three counter queries fails or any step throws; the caller
	// then discards the stored values.
	boolean b_countsOk=true;

	try{
		boolean ok1 = runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.25." + ii_poaIndex );
		// Each query reads only the first returned value.
		if(ok1) mStr_value = rhs[0];
		ok1 = runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.26." + ii_poaIndex );		
		if(ok1) ad_value11 = Double.parseDouble(rhs[0]); else b_countsOk=false;
		ok1 = runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.27." + ii_poaIndex );
		if(ok1) ad_value12 = Double.parseDouble(rhs[0]); else b_countsOk=false;
		ok1 = runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.28." + ii_poaIndex );
		if(ok1) ad_value13 = Double.parseDouble(rhs[0]);
		
		ok1 = runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.29." + ii_poaIndex );
		if(ok1) mStr_value2 = rhs[0];
		ok1 = runSnmpCmdForOid(".1.3.6.1.4.1.23.2.38.1.1.1.31." + ii_poaIndex );
		if(ok1) ad_tempValue = Double.parseDouble(rhs[0]); else b_countsOk=false;
			
	}catch(Exception ex){ b_countsOk=false; ex.printStackTrace(); }
	
	// A status text of Running gives 1, Suspended gives 0, and any other text, including an empty
	// one from a failed query, gives -1.
	if( mStr_value.trim().equalsIgnoreCase("Running"))  
			 al_measurements.add( new Double(1) );
	else if( mStr_value.trim().equalsIgnoreCase("Suspended")) 
			 al_measurements.add(new Double(0) );
	else if( mStr_value.trim().equalsIgnoreCase("Unknown")) 
			 al_measurements.add(new Double(-1)); //add Unknown
		else  
			 al_measurements.add(new Double(-1));

	if( firstTime )
	{
			 // On first sight no previous counters exist, so both rates are -1.
			 al_measurements.add(new Double(-1));
			 al_measurements.add(new Double(-1));
			 ad_new[0]=ad_value11;
			 ad_new[1]=ad_value12;
			 ad_new[2]=ad_tempValue;
	}else{
			 double ad_result1=0, ad_result2=0;
 		 	 
 		 	 // The rate is the counter change per second of timeSinceLastTest. For example, a
 		 	 // previous value of 100, a current value of 160 and 30 seconds give 2.0. A
 		 	 // non-positive interval leaves both rates at 0.
 		 	 if( timeSinceLastTest>0 )
       {
         ad_result1 = ( ad_value11 - previousValue[0] ) / timeSinceLastTest;
         ad_result2 = ( ad_value12 - previousValue[1] ) / timeSinceLastTest;
       }
       
       // A counter that went down, such as after a reset, gives -1 instead of a negative rate.
       if( ad_result1<0 ) ad_result1=-1;
       if( ad_result2<0 ) ad_result2=-1;

			ad_new[0]=ad_value11;
			ad_new[1]=ad_value12;
			
			al_measurements.add(new Double(ad_result1));
    	al_measurements.add(new Double(ad_result2));
	}

	// Reported directly, or -1 if its query failed.
	al_measurements.add(new Double( ad_value13 ));

	// Normal gives 1, DB Error gives 0, and any other text gives -1.
	if( mStr_value2.trim().equalsIgnoreCase("Normal") )		
			al_measurements.add(new Double(1));
	else if( mStr_value2.trim().equalsIgnoreCase("DB Error") ) 
			al_measurements.add(new Double(0));
	else if( mStr_value2.trim().equalsIgnoreCase("Unknown") )		
			al_measurements.add(new Double(-1));
	else	
			al_measurements.add(new Double(-1));
		

	if( firstTime )
	{
		al_measurements.add(new Double(-1));
		i_value4Meas1 = 0;
	}else{
		// A plain difference, not a rate: a previous value of 10 and a current value of 14 give 4.
		// A decrease gives -1.
		double ad_result1 = ad_tempValue - previousValue[2];
		ad_new[2] = ad_tempValue;
		if( ad_result1<0 ) ad_result1=-1;
		al_measurements.add(new Double(ad_result1));
	}
	
	// Measures are always reported, even when counter fetches failed; in that case the result is
	// null.
	addNewMeasure(namespace, al_measurements);	
	
	return b_countsOk ? ad_new : null;
}
	/**
	 * Runs one collection cycle with the command-line arguments as test parameters.
	 */
	public static void main(String a[])
	{
		PoaAdminThreadTest test = new PoaAdminThreadTest(a);
		Hashtable h = new Hashtable();
		test.computeMeasures(h);
	}
}
