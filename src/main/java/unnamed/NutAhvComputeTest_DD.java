/*
 * Builds top-ten detail rows from the compute test's per-VM CPU and memory tables and uploads
 * them. Each *_dd method casts the passed EgTest to NutAhvComputeTest and reads ht_hyper_cpu or
 * ht_hyper_mem. It ranks the table with topTenBigVMs, adds each resulting line with addLine, then
 * calls uploadResults. The upload runs even when no rows were produced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NutAhvComputeTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;

    // constructor.

    public NutAhvComputeTest_DD(String egTestName) {
        super(egTestName);
    }
    
   
	public void CPU_USAGE_dd(String methodName, String measureName, String targetHost, String reportingName,
					    String portNo, String siteName, String info, String msmtHost,
					    String msmtTime, String state, EgTest egTest) {

		try {
			
			NutAhvComputeTest vHVTest = (NutAhvComputeTest) egTest;
			Hashtable ht = vHVTest.ht_hyper_cpu;

			int i;
			// A null table throws at table.size() inside topTenBigVMs; the catch swallows it and
			// the upload below still runs.
			ArrayList al_ValidData = topTenBigVMs(ht);
            if ( al_ValidData != null && al_ValidData.size() > 0)
            {
                for ( i = 0; i < al_ValidData.size(); i++)
                    addLine((String)al_ValidData.get(i));
            }
		}
		catch(Exception exp)
		{
			// do nothing.
		}
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
	
			if(uploadStatus) return;
			else return;
		}
		catch(Exception exp)
		{
			// Upload errors are printed and logged, not rethrown.
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
	
	public void MEMORY_USAGE_dd(String methodName, String measureName, String targetHost, String reportingName,
					    String portNo, String siteName, String info, String msmtHost,
					    String msmtTime, String state, EgTest egTest) {

		try {

			NutAhvComputeTest vHVTest = (NutAhvComputeTest) egTest;
			Hashtable ht = vHVTest.ht_hyper_mem;

			int i;
  			ArrayList al_ValidData = topTenBigVMs(ht);
            if ( al_ValidData != null && al_ValidData.size() > 0)
            {
                for ( i = 0; i < al_ValidData.size(); i++)
                    addLine((String)al_ValidData.get(i));
            }         

		 } catch(Exception eXP) {
			// do nothing.
		 }

		 try
		 {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			if(uploadStatus) return;
			else return;
		 }
		 catch(Exception exp)
		 {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		  }
	}
	
	/**
	 * Returns up to ten rows of name, fieldSep and value, largest value first, leaving out values
	 * at or below zero such as the -5.0 marker. Every value must be a Double; any other type
	 * throws ClassCastException to the caller.
	 */
	public ArrayList topTenBigVMs(Hashtable table)
	{
		ArrayList al_TopVMs = new ArrayList();

		int size = table.size();
		// The arrays are sized to the whole table. Slots for skipped empty names keep a null name
		// and 0.0, which the positive-value filter later drops.
		double[] bigVm = new double[size];
		String names[] = new String[size];
				
		String temp="";
		int k = 0;


		for(Enumeration e = table.keys(); e.hasMoreElements();)
    		{
       		String name1 = (String) e.nextElement();
	  		if ((name1!= null) && (name1.length() > 0))
	   		{
				double val = ((Double)table.get(name1)).doubleValue();
				names[k] = name1;
				bigVm[k] = val;
				k++;
			}
    		}
 
		// sort                                                                       
		for (int i = 0; i < size; i++)
        	{
            	// For each i, comparing with every earlier j and swapping when bigVm[i] is larger
            	// keeps the prefix up to i sorted largest first. For example, 1, 3, 2 becomes 3,
            	// 1, 2 and then 3, 2, 1. Names move with their values.
            	for (int j = 0; j < i; j++)
            	{
                	if (bigVm[i] > bigVm[j])
                    	{
                        	temp = names[i];
                        	names[i] = names[j];
                        	names[j] = temp;
                                                                                
                        	double val = bigVm[i];
                        	bigVm[i] = bigVm[j];
                        	bigVm[j] = val;
                    	}
             	}
        	}
	
		String name = "";
		for(int i = 0;i < bigVm.length; i++)
		{
			// After the descending sort, positive values sit at the front, so the index check caps
			// the output at positions 0 to 9.
			if ( bigVm[i] <= 0 ) continue;
			if((i) >=10) break;
			else
			{
				name = names[i];
				// The value is written in Double string form, for example 15.0.
				temp = bigVm[i] + "";
				al_TopVMs.add(name + fieldSep + temp);
			}
		}
		return al_TopVMs;
	}
	
	// main method.
    public static void main(String[] args) {
		System.out.println("Hello World!");

    }
}
