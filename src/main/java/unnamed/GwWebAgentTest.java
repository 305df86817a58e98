/*
 * Polls an SNMP table whose entries come back as parallel arrays, with lhs holding keys of the
 * form "column.row" and rhs holding values. It reports five measures for either the one row whose
 * value matches the WebAgentName parameter or for every row. Counter snapshots kept in ht_prev
 * between calls turn the received and sent columns into per-second rates. computeMeasures selects
 * the rows and rebuilds history when needed, then doTheWork computes one row's measures and
 * returns the updated snapshot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Information gathering class for the Gateway WebAgent Web Service data
 *
 */
public class GwWebAgentTest extends EgSnmpGenericTest {

	
     /**
      * Maps a row suffix to a double[2] holding that row's last received and sent counter values.
      */
     Hashtable ht_prev = new Hashtable();
     /**
      * Last full SNMP table seen in all-rows mode, kept so isDiff can detect a change in the row
      * set.
      */
     Hashtable prev_ht_values = null;
     boolean b_firstTime = false;
     boolean isAllMta = false;

	
    public GwWebAgentTest(String args[]) {
	    super(args);
            setMeasureCount(5);
            b_firstTime = true;
    }


    /**
     * True when exactly one table is null, when the sizes differ, or when a key of ht is absent
     * from ht1; values are never compared and two nulls give false.
     */
    private boolean isDiff(Hashtable ht,Hashtable ht1)
    {
	if (ht==null && ht1!=null)
		return true;
	else if (ht1==null && ht!=null)
		return true;
	else if (ht!=null && ht1!=null)
	{
		if (ht.size()!=ht1.size())
			return true;
		else
		{
			for(Enumeration en = ht.keys(); en.hasMoreElements();)
			{
				String key = (String)en.nextElement();
				if (!ht1.containsKey(key))
					return true;
			}
		}
	}
	return false;
    }


    @Override
    public void computeMeasures(Hashtable ht) {			
	
        String webagentName =  getValueForParam("WebAgentName");
	if (webagentName == null || webagentName.equalsIgnoreCase("all"))
		isAllMta = true;


	String xmtaname = "";
	// A failed query empties the history, so the next successful poll treats every row as a first
	// sample.
	if (!runSnmpCmdForOid(".1.3.6.1.4.1.23.2.77.1.1.1"))
	{
		// clear ht_prev so we don't attempt to post stale data
		ht_prev = new Hashtable();
		return;
	}
        int rowCnt = lhs.length;
	Hashtable ht_snmp = new Hashtable(rowCnt);
	boolean matched=false;
	for(int nCnt=0; nCnt< lhs.length;nCnt++)
        {
		if (!isAllMta && rhs[nCnt].trim().equalsIgnoreCase(webagentName))
		{
			// Keeps the text after the first dot as the row id, e.g. "2.7" gives "7"; if several
			// rows match, the last one wins.
			xmtaname = lhs[nCnt].substring(lhs[nCnt].indexOf(".")+1);	
			matched=true;
		}
		ht_snmp.put(lhs[nCnt],rhs[nCnt]);
	}
	if (!isAllMta && !matched)
	{
		System.out
                        .println("GwWebAgentTest Error:Unable to match WebAgentName test parameter with the SNMP results");
		return;
	}


	if (!isAllMta)
	{
						
		// No snapshot means this is the first sample for the row, so doTheWork reports -1 rates.
		double prev_temp[] = (double [])(ht_prev.get(xmtaname));
		if (prev_temp==null) 
		{
			b_firstTime=true;
			prev_temp = new double[2];
		}
		else
			b_firstTime=false;
		prev_temp = doTheWork(xmtaname,prev_temp,b_firstTime,ht_snmp);
		if (prev_temp == null)
			ht_prev.remove(xmtaname);
		else
			ht_prev.put(xmtaname,prev_temp);
	 }
	else
	{
		// A changed row set discards all snapshots, so rates are never computed between different
		// rows.
		if (isDiff(ht_snmp,prev_ht_values))
		{
			prev_ht_values = ht_snmp;
			ht_prev=new Hashtable();
		}
		for(int nCnt=0; nCnt< lhs.length;nCnt++)
		{
		   	// Only column-2 entries drive this loop, giving one doTheWork call per row.
		   	if (lhs[nCnt].startsWith("2."))
		    	{
				xmtaname = lhs[nCnt].substring(lhs[nCnt].indexOf(".")+1);	
		    		double prev_temp[] = (double [])(ht_prev.get(xmtaname));
		        	if (prev_temp==null) 
			    	{
					b_firstTime=true;
					prev_temp = new double[2];
					prev_temp[0]=0.0;
					prev_temp[1]=0.0;
		        	} 
				else 
					b_firstTime=false;
		        	prev_temp = doTheWork(xmtaname,prev_temp,b_firstTime,ht_snmp);
				if (prev_temp==null)
					ht_prev.remove(xmtaname);
				else
					ht_prev.put(xmtaname,prev_temp);
		    }
		}
	}
    }
    
    /**
     * Rate is (current - previous) / timeSinceLastTest, e.g. (1500 - 1200) / 60 = 5.0. A negative
     * result becomes -1, and a non-positive interval leaves 0. Updates prev_temp in place and
     * returns it. Columns 5, 6 and 8 are reported raw, keyed by the name in column 2.
     */
    private double[] doTheWork (String xmtaname, double prev_temp[],boolean b_firstTime, Hashtable ht_snmp)
    {
		double doubleval_received;
		double doubleval_sent;
		String xwebAgentName = (String)ht_snmp.get("2."+xmtaname);
	        ArrayList arl = new ArrayList ( 5 );
		double received = Double.parseDouble((String)ht_snmp.get("3."+xmtaname)); 
	        double sent = Double.parseDouble((String)ht_snmp.get("4."+xmtaname));
	        if ( b_firstTime )
	        { 
	            doubleval_received = -1;
	            doubleval_sent = -1;
	        } 
		else 
		{
	            doubleval_received = 0;
	            doubleval_sent = 0;
	            if ( timeSinceLastTest > 0 ) 
		    {
		    	doubleval_received = ( received - prev_temp[0] ) / timeSinceLastTest;
		    	doubleval_sent = ( sent - prev_temp[1] ) / timeSinceLastTest;
		    }
	            if ( doubleval_received < 0 ) 
		    {
			doubleval_received = -1;
	            }
	            if ( doubleval_sent < 0 ) 
		    {
	                doubleval_sent = -1;
	            }
	        }
		prev_temp[0]=received;
	        prev_temp[1]=sent;
	        arl.add( new Double( doubleval_received ) );
	        arl.add( new Double( doubleval_sent ) );
            	arl.add( new Double((String)ht_snmp.get("5."+xmtaname)));
	    	arl.add( new Double((String)ht_snmp.get("6."+xmtaname)));
	        arl.add( new Double((String)ht_snmp.get("8."+xmtaname)));
		
	    	addNewMeasure ( xwebAgentName, arl );
		return prev_temp;
	}
}
