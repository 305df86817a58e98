/*
 * Validates and parses the command output for pSeriesCpuTest. parseAixOutput checks the guest and
 * the output, collects the tokens of lines starting with "%user" as column headers, and splits the
 * final output line into tokens. When the headers include "physc", it returns the fifth token of
 * that final line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class pSeriesCpuTestHelper
{

	/**
	 * The owning test; parseAixOutput reads its entity and calls getDescriptorToReport on it.
	 */
	private VmgTestBase test = null;

	public pSeriesCpuTestHelper(VmgTestBase _test)
	{
		test = _test;
	}

	public boolean validateVmGuest(VmGuest vmg )
	{
		if(vmg == null)
		{
			System.out.println("["+this.getClass().getName()+"]"+"[VmGuest is null.............]");
			return false;
		}
		else
			return true;
	}

	/**
	 * Returns false for null or empty output, or as soon as any line starts with one of the listed
	 * failure prefixes.
	 */
	public boolean  validateOutput(ArrayList out,String vmName)
	{
		if(out == null)
		{
			System.out.println("["+this.getClass().getName()+"]"+"[out is null for "+vmName+"]");
		}
		else if(out.size() == 0)
		{
			System.out.println("["+this.getClass().getName()+"]"+"[size of out is 0 for "+vmName+"]");
		}
		else
		{
			boolean status = true;

			for(int i=0;i< out.size() ; i++)
			{
				String temp = (String)out.get(i);
				if(temp.startsWith("Failed") || temp.startsWith("The system cannot") || temp.startsWith("Couldn't connect"))
				{
					status = false;
					break;
				}
			}

			return status;
		}
		return false;
	}

	public String parseAixOutput(ArrayList out,Hashtable vmgVector)
	{

		VmGuest vmg  = (VmGuest)vmgVector.get("vmg");

		if(!validateVmGuest(vmg))
		{
			return null;
		}

		String vmName = vmg.getVmName();

		if(!validateOutput(out,vmName))
		{
			return null;
		}
		if(VmConstants.isDebugEnabled()) System.out.println("Parsing ["+test.entity+"] output for "+vmName+" = "+out);
		test.getDescriptorToReport(vmg);

		ArrayList lineVec = new ArrayList();
		ArrayList testVec = new ArrayList();
		String val = "";
		try
		{
				String line = "";
				int j=out.size();
				for(int i=0;i< j ;i++){
					
					line = (String)out.get(i);					
					if(line != null) line = line.trim();
					
					if(line== null|| line.length()== 0 || line.startsWith("--"))continue;
					
					if(line.indexOf("System configuration") > -1)continue;
					
					// Only header lines get past this check, so lineVec collects header tokens
					// only.
					if(!line.startsWith("%user"))continue;
					
					if(line.indexOf("%user") > -1){
						
						StringTokenizer stk = new StringTokenizer(line, " ");	
						while(stk.hasMoreTokens())
						{
							String tkn= stk.nextToken();
							lineVec.add(tkn);
						}
					}
				}
				
								
				// The last line is treated as the data row. For example, header "%user %sys %wait
				// %idle physc" with last line "12.0 3.1 0.2 84.7 0.45" yields "0.45". The index 4
				// is fixed and is not taken from where physc sits in the header.
				String tmp = (String)out.get(j-1);
				
				if(tmp.length()> 0 && tmp != null){					
					
					StringTokenizer stk = new StringTokenizer(tmp, " ");	
					while(stk.hasMoreTokens())
					{
						String tkn= stk.nextToken();
						testVec.add(tkn);
					}
				}
					
			}catch(Exception e){
				e.printStackTrace();
				System.out.println(e);
			}
			
			try{
		
			if ( testVec.size()>0 && testVec != null ){
				
				if(lineVec.contains("physc"))
				val =(String) testVec.get(4);
				
			}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println(e);
			}
			// Returns "" when physc is missing from the headers or the last line has fewer than
			// five tokens; the index error in that case is caught above.
			return val;
	}
}
