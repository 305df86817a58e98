/*
 * Reports per-cluster figures from a single SNMP walk. Each result is sorted by its OID prefix
 * into column tables, and rows are joined on the suffix that follows the prefix. Three counters
 * are turned into deltas against tables kept from the previous pass. The constructor seeds those
 * tables with "0" for each row it sees, and every computeMeasures that gets a valid walk swaps in
 * the current tables as the new baseline. Each cluster gets five measures and an ip/port entry in
 * ddClusterCfg, which CpsClstrStatusTest_DD reads by cluster label.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpsClstrStatusTest extends EgSnmpGenericTest {
  private static String oid =  ".1.3.6.1.4.1.24427.2.2.2.1.1.3";
  
  /**
   * Counter values from the last pass, keyed like the column tables; getDiffVal subtracts them
   * from the current values.
   */
  private  Hashtable prev_thro = null;
  private  Hashtable prev_hit  = null;
  private  Hashtable prev_aggConn= null;
  boolean mresult = false;
  /**
   * Maps each cluster label, e.g. "Cluster1_x", to a table holding "ip" and "port"; entries are
   * added on every pass and never removed in this class.
   */
  public Hashtable ddClusterCfg = null;
  
  
  public CpsClstrStatusTest( String args[] )
  {
    super( args );
    setMeasureCount( 5 );    
    prev_thro  = new Hashtable();
    prev_hit   = new Hashtable();
    prev_aggConn   = new Hashtable();
    ddClusterCfg = new Hashtable();
    try{            
           mresult = runSnmpCmdForOid(oid);
           if (!mresult)
               return;
                // seed the previous counters with zero for every entry found
                if (mresult)
                     for (int x=0; x<lhs.length; x++)
                     {
                     if (lhs[x].startsWith("10.1.4."))
        		 		prev_thro.put(lhs[x].substring(6),new String ("0"));
                         else if (lhs[x].startsWith("10.1.30."))
                             prev_hit.put(lhs[x].substring(7),new String ("0"));
                         else if (lhs[x].startsWith("10.1.2."))
                             prev_aggConn.put(lhs[x].substring(6),new String ("0"));
                     }
         }catch (Exception e)
         { e.printStackTrace();}
  }

  public void computeMeasures( Hashtable prevStats )
  {
	  
	Hashtable throghput = new Hashtable();
    Hashtable hid = new Hashtable();
    Hashtable name =new Hashtable();
    Hashtable state = new Hashtable();
    Hashtable aggConn = new Hashtable();
    Hashtable connRej = new Hashtable();
    Hashtable ipD = new Hashtable();
    Hashtable portD = new Hashtable();
 
    int count=0;
    // A failed walk returns before the previous-value tables are swapped, so the next pass still
    // diffs against the last good pass.
    boolean mvalid = runSnmpCmdForOid( oid );
    if( !mvalid )
        return;
  if (mvalid)
       { 
              // Cluster numbers restart at 1 each pass and follow the order rows appear in the
              // walk, so a cluster keeps its label only while that order stays the same.
              int cluster = 1;
              for ( int i=0; i<lhs.length; i++ ){
                  
                  if (lhs[i].startsWith("2.1.2.")){
                        // clusters are named by their order of appearance
                        name.put(lhs[i].substring(5), "Cluster"+cluster+"_"+rhs[i]);
                        cluster++;
                  }else if (lhs[i].startsWith("2.1.11.")){
                      ipD.put(lhs[i].substring(6), rhs[i]);
                  }
                  else if (lhs[i].startsWith("2.1.12.")){
                      portD.put(lhs[i].substring(6), rhs[i]);
                  }else if (lhs[i].startsWith("10.1.1.")){
                      state.put(lhs[i].substring(6), rhs[i]);
        		    }else if (lhs[i].startsWith("10.1.2.")){
                        
                        aggConn.put(lhs[i].substring(6), rhs[i]);
                        
        			}else if (lhs[i].startsWith("10.1.3.")){
        				connRej.put(lhs[i].substring(6), rhs[i]);
        			}else if (lhs[i].startsWith("10.1.4.")){
        				throghput.put(lhs[i].substring(6), rhs[i]);
        			}else if (lhs[i].startsWith("10.1.30.")){
        				hid.put(lhs[i].substring(7), rhs[i]);
        			}
        		}
         } 
                
                String key;
                String sName, sState, sAggConn, sConnRej, sRequestConnPerSec, sHit, sThroghput;
                Enumeration enumeration = name.keys();
                String sIp, sPort, sThroghput1, sHit1;
                
                while( enumeration.hasMoreElements() ){
                    ArrayList meas = new ArrayList();
                    key = (String)enumeration.nextElement();
                    
                    sName = (String)name.get( key );
                    if (sName == null) continue;
                    sIp = (String)ipD.get(key);
                    sPort =  (String)portD.get(key);
                    sState = (String)state.get( key );
                    sAggConn = (String)aggConn.get( key );
                    // The connection count is reported as a raw difference, while throughput and
                    // hits below are divided by timeSinceLastTest.
                    sRequestConnPerSec= getDiffVal(prev_aggConn,aggConn,key,true);
                    sConnRej = (String)connRej.get( key );
                    sThroghput = (String)throghput.get( key );
                    sThroghput1=getDiffVal(prev_thro,throghput,key,false); 
                    sHit = (String)hid.get( key );
                    sHit1=getDiffVal(prev_hit,hid,key,false);
                    
                    
                    String key1 = sName;
                    
                    try{
                        // Each measure falls back to -5 when its text is null or not a number, so
                        // every reported row carries exactly five values.
                        meas.add( new Double( sState));}catch(Exception e){meas.add(new Double(-5));}
                    
                    try{
                        meas.add(new Double(sRequestConnPerSec));}catch(Exception e){meas.add(new Double(-5));}
                    
                    try{
                        meas.add(new Double(sConnRej));}catch(Exception e){meas.add(new Double(-5));}
                    
                    try{
                        meas.add(new Double(sThroghput1));}catch(Exception e){meas.add(new Double(-5));}
                    
                    try{
                        meas.add(new Double(sHit1));}catch(Exception e){meas.add(new Double(-5));}
                    
                    System.out.println("[" + getClass().getName() + "]=FINAL=>Info ==>" + key1 +"==>"+ meas);
                    Hashtable dumpCfg = new Hashtable();
                    dumpCfg.put("ip", sIp);
                    dumpCfg.put("port", sPort);
                    ddClusterCfg.put(key1,dumpCfg);
                    System.out.println("DD Values ===>"+ddClusterCfg.values());
                    
                    addNewMeasure( key1, meas );
                    
                }
    
    // The current tables become the baseline for the next pass's deltas.
    prev_thro = throghput;
    prev_hit = hid;
    prev_aggConn = aggConn;
    
    
  }

  
  /**
   * Returns current minus previous for key ind as text: the raw difference when con is true,
   * otherwise the difference divided by timeSinceLastTest, or -5 when that time is not positive. A
   * missing or non-numeric value on either side gives "-5". e.g. previous "100", current "160" and
   * timeSinceLastTest 30 give "2.0".
   */
  public String getDiffVal(Hashtable prev,Hashtable current,String ind,boolean con)
    {
       long tempVal;
       double diff;
       String s1 = "";
try{        
        tempVal = Long.parseLong((String)current.get(ind)) - Long.parseLong((String)prev.get(ind));
        if (!con)
        {
             
            if (timeSinceLastTest > 0) 
                diff =  tempVal /timeSinceLastTest ;
            else
                diff = -5;
            s1 = Double.toString(diff);
        }
        else
            s1 = Long.toString(tempVal);
    } catch(Exception e) 
    {
        s1 = "-5";
     }
    return s1;
}//getDiffVal
  public static void main( String args[] )
  {
    new CpsClstrStatusTest( args ).computeMeasures( new Hashtable() );
  }

}
