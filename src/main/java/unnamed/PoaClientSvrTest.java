/*
 * Polls an SNMP table for either one named entry or every entry, and records five measures per
 * entry, keeping earlier readings of two counter columns so it can report a per-second rate and a
 * delta. computeMeasures walks the name column (column 32) with runSnmpCmdForOid, which fills the
 * inherited lhs and rhs arrays, and maps each row's index suffix to its trimmed name. It then
 * calls doTheWork once per selected entry; doTheWork fetches columns 17 to 21 for that index and
 * passes five values to addNewMeasure. State between runs lives in ht_prev, keyed by entry name,
 * and prev_indexName, the index-to-name map from the last all-entries run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoaClientSvrTest extends EgSnmpGenericTest
{

	/**
	 * Set for each entry before doTheWork; true means no earlier reading exists, so rate and delta
	 * come out as -1.
	 */
	boolean b_firstTime=false;
	/**
	 * Maps entry name to a double[] whose [0] is column 17 and [1] is column 19 from the last run
	 * that read both.
	 */
	Hashtable ht_prev=new Hashtable();
	/**
	 * Becomes true when the PoaName parameter is absent or "all"; nothing here sets it back to
	 * false.
	 */
	boolean isAllPoa=false;

	/**
	 * Index-suffix-to-name map from the last all-entries run; isDiff compares against it to spot a
	 * changed table.
	 */
	Hashtable prev_indexName=new Hashtable();

	/**
	 * Five measures per descriptor, matching the five values doTheWork adds.
	 */
	public PoaClientSvrTest(String[] args)
		{
                super(args);
                int i_count=5;
                setMeasureCount(i_count);
                this.b_firstTime=true;
		}

        /**
         * Returns true when exactly one map is null, the sizes differ, or a key of cur is missing
         * from prev. Values are not compared, so {"1":"a"} against {"1":"b"} returns false.
         */
        private boolean isDiff(Hashtable cur, Hashtable prev)
        {
        if(cur == null && prev != null) return true;
        if(prev == null && cur != null) return true;
  
        if(cur != null && prev != null)
                {
                if(cur.size() != prev.size()) return true;
                Enumeration e = cur.keys();
                while(e.hasMoreElements())
                        {
                        String key = (String) e.nextElement();
                        if(! prev.containsKey(key)) return true;
                        }
                }


        return false;
        }




	public void computeMeasures(Hashtable props)
		{

		String PoaName=getValueForParam("PoaName");

                if(PoaName==null || PoaName.equalsIgnoreCase("all")) isAllPoa=true;


                // Default index, kept if the matching row's suffix fails to parse.
                int PoaIndex=1;

		String oid1=".1.3.6.1.4.1.23.2.38.1.1.1.32";

		// A failed walk drops every earlier reading, so the next successful run treats each entry
		// as a first time.
		if(!runSnmpCmdForOid(oid1))
		{
			this.ht_prev=new Hashtable();
			return;
		}

                boolean isFound=false;
                Hashtable hashTablecUR_indexNames = new Hashtable();
                String oneName="";

                for(int j=0;j<lhs.length;j++)
                        {
                        if(!isAllPoa)
                                {
				if(rhs[j].trim().equalsIgnoreCase(PoaName))
		   			{
                        		try
                                		{
                                		// The index is the text after the first '.' in lhs[j]; if
                                		// lhs[j] were "32.4" this yields 4. With no dot, indexOf
                                		// gives -1 and the whole string is parsed.
                                		PoaIndex=Integer.parseInt (lhs[j].substring(lhs[j].indexOf(".")+1));
                                		}
                        		catch(Exception e)
                                		{
                                		e.printStackTrace();
                                		}
					// Set even when parsing failed; if several rows match, the last one's index
					// wins.
					isFound=true;
		   			}
				} else
				{
				// In all-entries mode the suffix stays a string key and is parsed per entry later.
				hashTablecUR_indexNames.put ((lhs[j].substring (lhs[j].indexOf (".") +1)), rhs[j].trim ());
				}
			}

		// With no match in single-entry mode the run ends without touching ht_prev.
		if((!isAllPoa) && (!isFound))
                        {
                        System.out.println("PoaClientSvrTest Error:Unable to match PoaName test parameter with the SNMP results");
                        return;
                        }

		if(!isAllPoa)
			{
			// Earlier readings are keyed by the parameter text as given, not by the name SNMP
			// returned.
			double[] arr_prev=(double[])this.ht_prev.get(PoaName);
			if(arr_prev==null)
				{
				this.b_firstTime=true;
				// Zero placeholders; doTheWork does not read them on a first time.
				arr_prev=new double[2];
				arr_prev[0]=0.0;
				arr_prev[1]=0.0;
				}	
			else this.b_firstTime=false;
			arr_prev = doTheWork(PoaIndex, arr_prev, this.b_firstTime, PoaName);
	
			// A null result means column 17 or 19 was not read; dropping the entry makes the next
			// run start over instead of using a partial reading.
			if(arr_prev==null) this.ht_prev.remove(PoaName);
			else this.ht_prev.put(PoaName, arr_prev);
			}
		else 
			{

			// Any change in the set of indices clears all earlier readings, so every entry
			// restarts as a first time.
			if(isDiff(hashTablecUR_indexNames, this.prev_indexName))
				{
				this.prev_indexName=hashTablecUR_indexNames;
				this.ht_prev=new Hashtable();
				}


            		for (Enumeration e2 = hashTablecUR_indexNames.keys(); e2.hasMoreElements();)
                		{
                		String key=(String)e2.nextElement();
                		String val=(String)hashTablecUR_indexNames.get(key);
				double[] arr_prev=(double[])this.ht_prev.get(val);
				if(arr_prev==null) this.b_firstTime=true;
				else this.b_firstTime=false;

				int index=-1;
				try
				{
				// A non-numeric suffix skips the entry; its ht_prev entry is left unchanged.
				index=Integer.parseInt(key);
				} catch(Exception eIgnore) { continue; }

				arr_prev = doTheWork(index, arr_prev, this.b_firstTime, val);

				if(arr_prev==null) this.ht_prev.remove(val);
				else this.ht_prev.put(val, arr_prev);

				}

			}

		}



	
	/**
	 * Returns {column 17, column 19} for the next call (null when either was not read) and adds five measures: rate of 17, raw 18,
	 * delta of 19, raw 20, raw 21.
	 */
	private double[] doTheWork(int PoaIndex, double[] arr_prev, boolean b_firstTime, String PoaName)
		{
		// OID column 17
		double  value1=0.0;
	  	
		// OID column 18
		double  value2=-1.0;
		
		// OID column 19
		double  value3=0.0;
	  	
		// OID column 20
		double  value4=-1.0;
	  	
		// OID column 21
		double  value5=-1.0;


		// Only [0] and [1] are filled; the array becomes the caller's next previous reading.
		double[] arr_next=new double[3];

		String oid="";
		String str_value="";
		int i_counter=0;
		boolean b_got17=false;
		boolean b_got19=false;
		ArrayList arr_out=new ArrayList(5);

		// Fetch columns 17 to 21; a failure stops the remaining fetches
		try 
			{
			for(int cmdCounter=17;cmdCounter<=21;cmdCounter++)
				{
				oid=".1.3.6.1.4.1.23.2.38.1.1.1."+cmdCounter+"."+PoaIndex;
				if(runSnmpCmdForOid(oid))
					{
               				// rhs[0] holds the value of the single OID just queried.
               				str_value=rhs[0];

					if(cmdCounter==17) { value1 = Double.parseDouble(str_value); b_got17=true; }
					if(cmdCounter==18) value2 = Double.parseDouble(str_value);
					if(cmdCounter==19) { value3 = Double.parseDouble(str_value); b_got19=true; }
					if(cmdCounter==20) value4 = Double.parseDouble(str_value);
					if(cmdCounter==21) value5 = Double.parseDouble(str_value);

					}
				}
			}
		catch(Exception e)
			{
			e.printStackTrace();
			}


		// With no earlier reading, rate and delta are reported as -1 and the current counters are
		// saved.
		if(b_firstTime)
			{
			arr_out.add(new Double(-1.0));
			arr_out.add(new Double(value2));
			arr_out.add(new Double(-1.0));
			arr_next[0]=value1;
			arr_next[1]=value3;
			}
		else
			{
			// Rate 
			double dbl_rate=0.0;
      			// Per-second rate over the interval, e.g. 1500 now and 1200 before over 60 seconds
      			// gives 5.0; if timeSinceLastTest is not positive the rate stays 0.0.
      			if(this.timeSinceLastTest>0) dbl_rate=((value1-arr_prev[i_counter])/this.timeSinceLastTest);
      			// A counter that went down reports -1 instead of a negative rate.
      			if(dbl_rate<0.0) dbl_rate=-1.0;

			// Delta
			double dbl_delta = value3 - arr_prev[i_counter+1];
               		// Delta is not divided by time: 30 now and 25 before gives 5; a negative
               		// result becomes -1.
               		if(dbl_delta<0.0) dbl_delta=-1.0;

			arr_next[0]=value1;
			arr_next[1]=value3;

			arr_out.add(new Double(dbl_rate));
			arr_out.add(new Double(value2));
			arr_out.add(new Double(dbl_delta));

			}

		// Columns 20 and 21 are added raw in both branches, as measures four and five.
		arr_out.add(new Double(value4));
		arr_out.add(new Double(value5));


		// Measures are added even when reads failed; unread columns keep their defaults.
		addNewMeasure(PoaName, arr_out);
			

		if(!b_got17 || !b_got19) return null;
		return(arr_next);
		}







	/**
	 * A single run with empty props; every entry is a first time, so rate and delta are -1.
	 */
	public static void main(String[] args)
		{
		PoaClientSvrTest t = new PoaClientSvrTest(args);

		Hashtable prop = new Hashtable();
		t.computeMeasures(prop);

		}
	}
