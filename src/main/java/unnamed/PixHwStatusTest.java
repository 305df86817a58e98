/*
 * Reads three columns of an SNMP table, holding names, status codes and status details, each keyed
 * by the same row index. For every name it reports one measure, which is the status code mapped by
 * getState to 1, 0 or -1. It also stores the status description and detail in ddHash under that
 * name, where PixHwStatusTest_DD reads them when building detail rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PixHwStatusTest extends EgSnmpGenericTest {

  public PixHwStatusTest (String[] params)
  {
      super(params);
			setMeasureCount(1);
  }
  //-----------------------------------------------------------
	public void computeMeasures(Hashtable previousTestData) 
	{
		try	
    {	
			// ddHash is replaced on every run, so names that no longer appear are dropped from the
			// detail data.
			ddHash = new Hashtable();
			Hashtable httable1  = getMeasure (".1.3.6.1.4.1.9.9.147.1.2.1.1.1.2");
			Hashtable httable2  = getMeasure (".1.3.6.1.4.1.9.9.147.1.2.1.1.1.3");
			Hashtable httable3  = getMeasure (".1.3.6.1.4.1.9.9.147.1.2.1.1.1.4");
			
			String mStr_value = "";
			String mStr_details = "";
			String mStr_status_desc = "";
				
			if(httable1 != null && httable1.size()>0)
			{ 
				Enumeration e = httable1.keys();
				while(e.hasMoreElements())
				{
					 String key = (String)e.nextElement();
					 String name = (String)httable1.get(key);
					 // If the status column lacks this key, get returns null and parseInt returns
					 // -1; the measure then becomes -1 and the description empty.
					 int statusCode = parseInt((String)httable2.get(key));
					 // statusDetail can be null if httable3 lacks the key; then an empty
					 // detail is stored for that name.
					 String statusDetail = (String)httable3.get(key);
				
					 // Each component is reported as its own measure, named by its text value and
					 // holding a single state value.
					 addNewMeasure(name, getArrayList( getState(statusCode)) );
						
					 mStr_status_desc = getStatusDesc(statusCode);
					 // A new list is needed for each name, because ddHash stores a reference to
					 // the list rather than a copy.
					 ddList = new ArrayList();
					 ddList.add(new String(mStr_status_desc));
					 ddList.add(new String(statusDetail == null ? "" : statusDetail));
					 
					 ddHash.put(name, ddList);
				}//while
			}//ifhttable
		}catch(Exception ex){ ex.printStackTrace(); }
	}//computeMeasures	

	//-----------------------------------------------------------
	public Hashtable getMeasure (String oidStr )
	{	
		// A failed query leaves the table empty; an empty name table means nothing is reported.
		boolean ok = runSnmpCmdForOid(oidStr);

		Hashtable httable = new Hashtable();
		String mStr_value1 = "";
		String mStr_value2 = "";

		if(ok){	
			for(int ii=0; ii<lhs.length; ii++) 
			{	
					// Rows whose key begins with a dot are left out, so only relative row indices
					// are used as keys.
					if(!lhs[ii].startsWith("."))
						httable.put(lhs[ii] , rhs[ii]);
			}//for
		}//if
			return httable;
	}
	//-----------------------------------------------------------
	private ArrayList getArrayList(double dStatus) 
	{
		ArrayList al = null;
		al=new ArrayList(1);
		al.add(new Double(dStatus) );
		return al;
	}
	//-----------------------------------------------------------
	private int parseInt(String mStr_)
	{	
		int ii_val=-1;
		try{
			ii_val = Integer.parseInt(mStr_);
		}catch(Exception ex){ ex.printStackTrace(); }
		return ii_val;
	}
	//-----------------------------------------------------------
	private int getState(int code)
	{
		// Maps a status code to 1 or 0, and anything outside 0 to 10 to -1. For example, code 3
		// gives 0, code 9 gives 1 and code 11 gives -1.
		int state = -1;

		switch (code){
			case 0:
				state = 1;
				break;

			case 1: //other
				state = 1;
				break;

			case 2: //up
				state = 1;
				break;
			
			case 3: //down
				state = 0;
				break;
			
			case 4: //error
				state = 0;
				break;
			
			case 5: //overtemp
				state = 0;
				break;
			
			case 6: //busy
				state = 1;
				break;
			
			case 7: //nomedia
				state = 0;
				break;
			
			case 8: //backup
				state = 1;
				break;
			
			case 9: //active
				state = 1;
				break;
			
			case 10: //standby
				state = 1;
				break;
			
			default: 
				state = -1;
				break;
		}
			return state;

	}

	//-----------------------------------------------------------
	private String getStatusDesc(int code)
	{
		// Returns the word for codes 1 to 10, and an empty string for any other code, including 0,
		// which getState still maps to 1.
		switch (code){
		
			case 1:
				return "other";
			case 2:
				return "up";
			case 3:
				return "down";
			case 4:
				return "error";
			case 5:
				return "overTemp";
			case 6:
				return "busy";
			case 7:
				return "noMedia";
			case 8:
				return "backup";
			case 9:
				return "active";
			case 10:
				return "standby";
			default: return "";
		}
	}//getStatusDesc()
	
	public String s_memoryStatus ="";
	public String s_diskStatus ="";
	public String s_powerStatus = "";
	public String s_netInterfaceStatus = "";
	public String s_cpuStatus = "";
	public String s_primaryUnitStatus = "";
	public String s_secondaryUnitStatus = "";

	public String s_memoryStatusDetail ="";
	public String s_diskStatusDetail ="";
	public String s_powerStatusDetail = "";
	public String s_netInterfaceStatusDetail = "";
	public String s_cpuStatusDetail = "";
	public String s_primaryUnitStatusDetail = "";
	public String s_secondaryUnitStatusDetail = "";

	/**
	 * Maps each component name to the list [status description, status detail] built in
	 * computeMeasures.
	 */
	Hashtable ddHash = new Hashtable();
	ArrayList ddList = new ArrayList();	
}
