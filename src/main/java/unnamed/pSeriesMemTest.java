/*
 * Reports five memory measures for reportingName from the table that serverMemory supplies. When
 * used memory is positive, it also stores the per-partition list from LparMemory in lparMem_DD for
 * drill-down, and freeTest replaces that list before the next run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class pSeriesMemTest extends LparTestBase {


	ArrayList lparMem_DD = new ArrayList();

	public pSeriesMemTest(String[] test_) {
		super(test_);
		setMeasureCount(5);
		   
	   
	}

	
	public void freeTest()
	{
		lparMem_DD = new ArrayList();
	}

	public void computeMeasures(Hashtable vmgVector)
	{
		double tot_memory = -5.0;
		double firmware = -5.0;
		double used_memory = -5.0;
		double lpar_config_memory = -5.0;
		double used_memory_percentage = -5.0;
		String Line = "";
	
		try
		{
			//parse and compute
			Hashtable serverMem = serverMemory();
			if( serverMem==null|| serverMem.size()==0  )return; 

			// The fields are read in order: index 0 is firmware, 1 is total and 2 is available.
			// For example, 2048, 65536 and 20480 give used 43008 and 65.625 percent.
			ArrayList vc = (ArrayList)serverMem.get(reportingName+":ServerMemory");

			if(vc == null || vc.size() < 3 )return;	

			firmware = convertDouble((String)vc.get(0)) ;
			tot_memory =  convertDouble((String)vc.get(1));
			double avail_memory =  convertDouble((String)vc.get(2));

			used_memory = tot_memory - avail_memory - firmware;
			
			if(used_memory > 0.0)dd_forMemUtilizLpar()	;				
			used_memory_percentage = used_memory  * 100 / tot_memory  ;
		
			ArrayList v  = new ArrayList();
			v.add(new Double(tot_memory));
			v.add(new Double(avail_memory));
			v.add(new Double(firmware));
			v.add(new Double(used_memory));
			v.add(new Double(used_memory_percentage));
			addNewMeasure(v);

		} catch (Exception ee)
		{
			ee.printStackTrace();
		}
	}

	
	private void  dd_forMemUtilizLpar()
	{
		//parse and compute
		try{
			Hashtable lparMems = LparMemory();

			if( lparMems==null|| lparMems.size()==0  )return; 
			
			// lparMem_DD becomes null if the table has no entry under this key.
			lparMem_DD = (ArrayList)lparMems.get(reportingName+":LparMemory");

		}catch(Exception e){e.printStackTrace();}
			
	   }

	/**
	 * Returns -5.0 for null, empty or unparseable text, the same value the measures start from.
	 */
	private double convertDouble(String str){
		double val = -5.0;
		try{
		if( str.length()>0 && str!= null )val =  Double.parseDouble(str.trim())	;
		}catch(Exception e){
			e.printStackTrace();
		}
		return val;
	}
   

	
	
}
