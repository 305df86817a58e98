/*
 * Counts the device's ports by operational state over SNMP. computeMeasures walks the port index
 * column, then reads the status column through getFromSnmp as Doubles, and bumps one of five
 * counters for each index. States other than online also append the index and a label to a detail
 * list. The five counts go out through addNewMeasure. An exception inside the walk is printed, and
 * measures are not added if it comes before that call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FaPortLinkStateTest extends EgSnmpGenericTest
{
        
    /**
     * Columns walked on each poll; the lhs entries of each walk are the keys that join the index
     * column to the status column.
     */
    private static String portIndexOid =   ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.1";
    private static String FCPortOperStatusOid     =    ".1.3.6.1.4.1.1588.2.1.1.1.6.2.1.4";
    
    /**
     * Detail lists hold pairs of index and label, so every two entries describe one port; online
     * ports have no detail list.
     */
    ArrayList offlinePort_infoDD = new ArrayList();
    ArrayList faultyPort_infoDD =  new ArrayList();
    ArrayList testingPort_infoDD = new ArrayList();
    ArrayList unknownPort_infoDD = new ArrayList();

    public FaPortLinkStateTest (String[] argv)
    {
        super(argv);
        setMeasureCount (5);
    }

    /**
     * Replaces the four detail lists with empty ones; computeMeasures does not call this itself.
     */
    public void freeTest()
    {
	    offlinePort_infoDD =  new ArrayList();
	    faultyPort_infoDD =   new ArrayList();
	    testingPort_infoDD =  new ArrayList();
	    unknownPort_infoDD  = new ArrayList();
    }
    
    public void computeMeasures (Hashtable beansTable)
    {
        Hashtable ht_portIndex = new Hashtable();
        Hashtable ht_portLinkState = new Hashtable();
    
    	int offLine_portCount =0, onLine_portCount =0, testing_portCount =0,  faulty_portCount =0, unknown_portCount=0;
	
	boolean res= runSnmpCmdForOid(portIndexOid);
	System.out.println("Result " + res);
        // A failed or empty index walk ends the poll with no measures.
        if (! res || lhs == null || lhs.length == 0) return;
	
       try
        {

	 // Copied out before the status walk, because the runSnmpCmdForOid call inside getFromSnmp
	 // refills lhs and rhs.
	 for(int i=0; i< lhs.length; i++)
	 {
		ht_portIndex.put(lhs[i],rhs[i]);
	 }

	 ht_portLinkState = getFromSnmp(FCPortOperStatusOid);
	 // With no status values there is nothing to count, so the poll ends without measures.
	 if (ht_portLinkState.size() == 0) return;
	
	 System.out.println("Names : " + ht_portIndex);
         System.out.println("portLinkStatus : " + ht_portLinkState);
	 
	 Enumeration e_index = ht_portIndex.keys();
	 System.out.println("Enumeration :" + e_index);
	 for( ; e_index.hasMoreElements();)
	 {
	 
	 	String index = (String) e_index.nextElement();
	 	String stateDesc =   (String)ht_portIndex.get(index);
         	// An index with no state entry is read as -5.
         	String  linkState = (ht_portLinkState.get(index) != null ? (Double)ht_portLinkState.get(index) : new Double(-5)).toString().trim();
                
		   System.out.println("linkst\t\t:" + linkState);

		 // States are compared as Double strings: 1.0 online, 2.0 offline, 3.0 testing, 4.0
		 // faulty, 0.0 unknown; the -5 default and any other value are counted in none of them.
		 if ( linkState.equals("1.0"))
		 {
			onLine_portCount++;
		 } 
		 else if (linkState.equals("2.0") )
		 {
			offLine_portCount++;
                        offlinePort_infoDD.add(index);
                        offlinePort_infoDD.add("Offline");
		  }
	          else if (linkState.equals("3.0") ) 
		  {
                  	testing_portCount++;
                        testingPort_infoDD.add(index);
                        testingPort_infoDD.add("Testing");
		  }
		  else if (linkState.equals("4.0") )
		  {
                  	faulty_portCount++;
                        faultyPort_infoDD.add(index);
                        faultyPort_infoDD.add("Faulty");
		 }
		else if (linkState.equals("0.0") )
                {
                        unknown_portCount++;
                        unknownPort_infoDD.add(index);
                        unknownPort_infoDD.add("Unknown");
                 }


	 }


		 // Measure order is online, offline, faulty, testing, unknown, so faulty comes before
		 // testing here even though the branches and log lines list testing first.
		 ArrayList list_hDouble = new ArrayList();
		 list_hDouble.add(new Double(onLine_portCount));
		 list_hDouble.add(new Double(offLine_portCount));
		 list_hDouble.add(new Double(faulty_portCount));
		 list_hDouble.add(new Double(testing_portCount));
		 list_hDouble.add(new Double(unknown_portCount));

		 System.out.println("No of onlinePort : " + onLine_portCount);
		 System.out.println("No of off line Port: " + offLine_portCount);
	         System.out.println("No of Testing Port : " + testing_portCount);	
		 System.out.println("No of Faulty Port : " + faulty_portCount);	
		 System.out.println("No of Unknown Ports : " + unknown_portCount);	
		 System.out.println("Details of Offline Ports " + offlinePort_infoDD);
	 	 System.out.println("Details of testing Ports : " + testingPort_infoDD);
		 System.out.println("Details of faulty Ports : " + faultyPort_infoDD); 
		 System.out.println("Details of unknown Ports : " + unknownPort_infoDD);
		 System.out.println("Measures  : " + list_hDouble); 
		 addNewMeasure(list_hDouble); 
	}
	catch (Exception test)
	{
		System.out.println("The ERROR in FaPortLinkStateTest is :::" + test);
	}
	  return;
    }


    /**
     * Same as the event test's getFromSnmp: each value is parsed to Double, unparsable ones are
     * stored as -5, and a failed or empty walk gives an empty table.
     */
    private Hashtable getFromSnmp(String oid) 
  {
        Hashtable ht_getSnmpData=new Hashtable();

        if (! runSnmpCmdForOid(oid) || lhs == null || lhs.length == 0) return ht_getSnmpData;
        
        for(int i=0; i< lhs.length; i++) 
        {
                try 
                {
                	double getValue = Double.parseDouble(rhs[i]);
                    	ht_getSnmpData.put(lhs[i],new Double(getValue));
                }
                catch(Exception e) 
                {
                        ht_getSnmpData.put(lhs[i],new Double(-5));
                }
        }

        return  ht_getSnmpData;
    }
 
    // Unit test main
    public static void main(String argv[])
    {
        // Runs a single poll with an empty beans table.
        FaPortLinkStateTest instance = new FaPortLinkStateTest(argv);
	instance.computeMeasures(new Hashtable());
    }
    
}
