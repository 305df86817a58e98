package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holder for per-interface counters keyed by interface name. The input tables hold raw Long counts
 * and the diff tables hold the computed per-interval values. Every table is created empty in the
 * constructor.
 */
class EthernetStatistics
{
	//Key value pairs for past stats - Keys are intf names for which the value needs to be used later 
	
	//Input values
	public ArrayList interfaceNames = null;
	/**
	 * The input tables are expected to share one set of keys, the names listed in interfaceNames,
	 * so a lookup on one name works in each table.
	 */
	public Hashtable inputPkts			= null;		//Key is interface name, value is Long number of pkts - Input 
	public Hashtable outputPkts 		= null; 	//Key is interface name, value is Long number of pkts - Output
	public Hashtable inputBytes			= null;		//Key is interface name, value is Long number of bytes - Input
	public Hashtable outputBytes  		= null;		//Key is interface name, value is Long number of bytes - Output 
	public Hashtable inputErrors	    = null;		//Key is interface name, value is Long number of Errors - Input
	public Hashtable outputErrors	    = null;		//Key is interface name, value is Long number of Errors - Output
	public Hashtable inputDropped	    = null;		//Key is interface name, value is Long number of Dropped - Input
	public Hashtable outputDropped	    = null;		//Key is interface name, value is Long number of Dropped - Output
	
	//Output values
	public Hashtable diffIpkts			= null;
	public Hashtable diffOpkts 			= null;
	public Hashtable diffIBytes			= null;
	public Hashtable diffOBytes  		= null;
	public Hashtable diffIErrors	    = null;
	public Hashtable diffOErrors	    = null;
	public Hashtable diffIDropp	        = null;
	public Hashtable diffODropp	        = null;
	
		
	public EthernetStatistics()
	{
		interfaceNames = new ArrayList();
		inputPkts  	   = new Hashtable();		
		outputPkts     = new Hashtable();   	 
		inputBytes	   = new Hashtable();		
		outputBytes    = new Hashtable();		 	    		    
		inputErrors	   = new Hashtable();		
		outputErrors   = new Hashtable();		
		inputDropped   = new Hashtable();		
		outputDropped  = new Hashtable();		
		diffIpkts      = new Hashtable();		
		diffOpkts      = new Hashtable();		
		diffIBytes     = new Hashtable();		
		diffOBytes     = new Hashtable();		 	    		    
		diffIErrors	   = new Hashtable();		
		diffOErrors	   = new Hashtable();		
		diffIDropp	   = new Hashtable();		
		diffODropp	   = new Hashtable();		 	    
	}

	/**
	 * Drops every table reference instead of emptying it. After this call, any access to a field
	 * throws NullPointerException until a new instance is built, so call it only when the object
	 * is being discarded.
	 */
	public void clear()
	{
		//Key value pairs for past stats
		interfaceNames = null;
	     
		//Input values
		inputPkts	   = null;	    	
		outputPkts     = null;
		inputBytes	   = null;
		outputBytes    = null;
		inputErrors	   = null;   	
		outputErrors   = null;   	
		inputDropped   = null;   	
		outputDropped  = null;   	
		
		//Output values
		diffIpkts      = null;
		diffOpkts      = null;
		diffIBytes     = null;
		diffOBytes     = null;
		diffIErrors	   = null;	   
		diffOErrors	   = null;	   
		diffIDropp	   = null;	   
		diffODropp	   = null;	   
		
	}
} //end EthernetStatistics
