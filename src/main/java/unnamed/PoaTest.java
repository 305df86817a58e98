/*
 * Polls an SNMP table for one named entry or every entry and records six measures per entry: a
 * per-second rate of column 3, then raw columns 4, 9, 10, 33 and 36. computeMeasures walks the
 * name column (column 32) through runSnmpCmdForOid, which fills the inherited lhs and rhs arrays,
 * picks the entries to report by index suffix, and calls doTheWork for each. Between runs ht_prev
 * keeps, per entry name, the column 3 value last read, and prev_indexName keeps the last
 * all-entries index map. A failed name walk or a changed index set clears ht_prev, so the next
 * rates start fresh.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoaTest extends EgSnmpGenericTest
        {

	/**
	 * Maps entry name to a Double holding column 3 from the last run; only non-negative values are
	 * stored.
	 */
	Hashtable ht_prev=new Hashtable();

	boolean b_firstTime=false;
	/**
	 * Becomes true when PoaName is absent or "all"; nothing here resets it to false.
	 */
	boolean isAllPoa=false;
	Hashtable prev_indexName=new Hashtable();
 
        /**
         * Six measures per descriptor, matching the six values doTheWork adds.
         */
        public PoaTest(String[] args)
                {
                super(args);
                int i_count=6;
                setMeasureCount(i_count);
		this.b_firstTime=true;
                }



        /**
         * True when exactly one map is null, the sizes differ, or a key of cur is absent from
         * prev; values are not compared, so a renamed entry at the same index counts as unchanged.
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
                if(PoaName==null || PoaName.equalsIgnoreCase("all")) this.isAllPoa=true;
                

		int PoaIndex=1;

		String oid1=".1.3.6.1.4.1.23.2.38.1.1.1.32";

                // A failed walk clears every earlier reading.
                if(!runSnmpCmdForOid(oid1))
                {
                	this.ht_prev=new Hashtable();
			return;
        	}

                boolean isFound=false;
                Hashtable hashTablecUR_indexNames = new Hashtable();
		String one_PoaName="";

                for(int j=0;j<lhs.length;j++)
                        {
                        if(!isAllPoa)
                                {
                                if(rhs[j].trim().equalsIgnoreCase(PoaName))
                                        {
                                        try
                                                {
                                                // Index is the text after the first '.' in lhs[j];
                                                // if parsing fails, PoaIndex stays 1 but the row
                                                // still counts as found.
                                                PoaIndex=Integer.parseInt (lhs[j].substring(lhs[j].indexOf(".")+1));
                                                }
                                        catch(Exception e)
                                                {
                                                e.printStackTrace();
                                                }
                                        isFound=true;
                                        }
                                } else
                                {
                                hashTablecUR_indexNames.put ((lhs[j].substring (lhs[j].indexOf (".") +1)), rhs[j].trim ());
                                }
                        }


                // Single-entry mode with no matching name prints an error and leaves ht_prev
                // untouched.
                if((!isAllPoa) && (!isFound))
                        {
                        System.out.println("PoaTest Error:Unable to match PoaName test parameter with the SNMP results");
                        return;
                        }

		if(!isAllPoa)
			{

			Double double_prev=((Double)this.ht_prev.get(PoaName));

			// Stays -1.0 on a first time; doTheWork does not use it then.
			double prev_cumnumquery=-1.0;

			if(double_prev==null)
				{
				this.b_firstTime=true;
				} else 
				{
				this.b_firstTime=false;
				prev_cumnumquery=double_prev.doubleValue();
				}

			double cum_NumQuery = doTheWork(PoaIndex, prev_cumnumquery, this.b_firstTime, PoaName);

			// A negative result means column 3 was not read or parsed, or read as negative;
			// removing the entry makes the next run a first time.
			if(cum_NumQuery>=0.0) this.ht_prev.put(PoaName, new Double(cum_NumQuery));
			else this.ht_prev.remove(PoaName);

			} else 
			{

			// Any change in the index set resets all earlier readings and makes this map the new
			// baseline.
			if(isDiff(hashTablecUR_indexNames, this.prev_indexName))
				{
				this.prev_indexName=hashTablecUR_indexNames;
				this.ht_prev=new Hashtable();
				}



            		for (Enumeration e2 = hashTablecUR_indexNames.keys(); e2.hasMoreElements();)
                		{
                		String key=(String)e2.nextElement();
                		String val=(String)hashTablecUR_indexNames.get(key);

				Double double_prev=((Double)this.ht_prev.get(val));

				double prev_cumnumquery=-1.0;

				if(double_prev==null)
					{
					this.b_firstTime=true;
					} else 
					{
					this.b_firstTime=false;
					prev_cumnumquery=double_prev.doubleValue();
					}


				int index=-1;
				try
				{
				// A non-numeric suffix skips the entry and leaves its ht_prev value as is.
				index=Integer.parseInt(key);
				} catch(Exception eIgnore) { continue; }

				double cum_NumQuery = doTheWork(index, prev_cumnumquery, this.b_firstTime, val);

				if(cum_NumQuery>=0.0) this.ht_prev.put(val, new Double(cum_NumQuery));
				else this.ht_prev.remove(val);

				}


			}




		}


	
	/**
	 * Returns column 3 as read now, or -1.0 if the read failed, and stores it for the next rate.
	 */
	private double doTheWork(int PoaIndex, double prev_cumnumquery, boolean b_firstTime, String PoaName)
		{
		// OID column 3
		double  value1=-1.0;
	  	
		// OID column 4
		double  value2=-1.0;
		
		// OID column 9
		double  value3=-1.0;
	  	
		// OID column 10
		double  value4=-1.0;
	  	
		// OID column 33
		double  value5=-1.0;

		// OID column 36
		double  value6=-1.0;

		double dbl_next=0.0;	// value1 as read now, kept for the next rate


		String oid="";
		String str_value="";
		int i_counter=0;

		ArrayList arr_out=new ArrayList(6);

		try 
			{
			// Column 3 is read first and alone because the rate, measure one, is built before the
			// other columns are fetched.
			oid=".1.3.6.1.4.1.23.2.38.1.1.1.3."+PoaIndex;
			if(runSnmpCmdForOid(oid))
				{
               			str_value=rhs[0];
				value1 = Double.parseDouble(str_value);
				}	
			}
		catch(Exception e)
			{
			e.printStackTrace();
			}

		// On a first time the rate is -1.
		if(b_firstTime)
			{
			arr_out.add(new Double(-1.0));		// Rate / Sec

			dbl_next=value1;
			} else 
			{
			double dbl_rate=0.0;
      			// E.g. 160 now and 100 before over 30 seconds gives 2.0; a non-positive interval
      			// leaves 0.0.
      			if(this.timeSinceLastTest>0) dbl_rate=((value1-prev_cumnumquery)/this.timeSinceLastTest);
      			// value1 below zero means the read failed or returned a negative value, so no rate
      			// is given against it.
      			if(dbl_rate<0.0 || value1<0.0) dbl_rate=-1.0;
			arr_out.add(new Double(dbl_rate));		// Rate / Sec
			dbl_next=value1;
			}


			// One try covers the last five columns; an exception stops the later fetches, which
			// keep -1.0.
			try
			{
				oid=".1.3.6.1.4.1.23.2.38.1.1.1.4."+PoaIndex;
				if(runSnmpCmdForOid(oid))
					{
               				str_value=rhs[0];
					value2 = Double.parseDouble(str_value);
					}	
				
				oid=".1.3.6.1.4.1.23.2.38.1.1.1.9."+PoaIndex;
				if(runSnmpCmdForOid(oid))
					{
               				str_value=rhs[0];
					value3 = Double.parseDouble(str_value);
					}	

				oid=".1.3.6.1.4.1.23.2.38.1.1.1.10."+PoaIndex;
				if(runSnmpCmdForOid(oid))
					{
               				str_value=rhs[0];
					value4 = Double.parseDouble(str_value);
					}	

				oid=".1.3.6.1.4.1.23.2.38.1.1.1.33."+PoaIndex;
				if(runSnmpCmdForOid(oid))
					{
               				str_value=rhs[0];
					value5 = Double.parseDouble(str_value);
					}	

				oid=".1.3.6.1.4.1.23.2.38.1.1.1.36."+PoaIndex;
				if(runSnmpCmdForOid(oid))
					{
               				str_value=rhs[0];
					value6 = Double.parseDouble(str_value);
					}	

			}
		catch(Exception e)
			{
			e.printStackTrace();
			}

		// Added in the order of measures two to six.
		arr_out.add(new Double(value2));
		arr_out.add(new Double(value3));
		arr_out.add(new Double(value4));
		arr_out.add(new Double(value5));
		arr_out.add(new Double(value6));

		addNewMeasure(PoaName, arr_out);

		return(dbl_next);
		}
	}
