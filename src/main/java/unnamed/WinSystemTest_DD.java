/*
 * Writes the detailed diagnosis for the process count measure from the ddHash of the WinSystemTest
 * it is given. Each process name becomes a "name, fieldSep, count" line with surrounding quotes
 * removed; topProcesses keeps the ten highest positive counts, and each survivor is added with
 * addLine. Results are then uploaded, with uploadStatus holding the outcome.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WinSystemTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public WinSystemTest_DD(String ips) {
		super(ips);
	}

	public void Processes_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String userName, String msmtHost, String msmtTime, String state, EgTest testObj)
	{
		String suiteName = null;
				try
				{
					// testObj must be a WinSystemTest, otherwise the cast throws and is caught
					// below.
					Hashtable ddHash=((WinSystemTest)testObj).ddHash;
					if(ddHash==null || ddHash.size() ==0)
						return;

					ArrayList pids = new ArrayList();
					Enumeration keys = ddHash.keys();
					while (keys.hasMoreElements())
					{
						String procName  = (String)keys.nextElement();
						ArrayList pidList = (ArrayList)ddHash.get(procName);

						int count = 0;
						if(pidList!=null && pidList.size()>0)
							count = pidList.size();

						// Strips one leading and one trailing double quote from the name.
						if(procName.startsWith("\""))
						{
							procName = procName.substring(1);
						}
						if(procName.endsWith("\""))
						{
							int sz =procName.length();
							sz=sz-1;
							procName = procName.substring(0,sz);
						}

						String pidstr = procName + fieldSep+count;
						pids.add(pidstr);
					}

					ArrayList topProcesses = topProcesses(pids);

					if(topProcesses==null || topProcesses.size()==0)
						return;

					int sz = topProcesses.size();
					for(int i=0;i<sz;i++)
					{
						String topPids =(String)topProcesses.get(i);
						addLine(topPids);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// The upload still runs after an exception in the block above, but not after its
				// early returns on empty data.
				try{

					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,userName,msmtHost,msmtTime,state);
				}catch( Exception e){
					e.printStackTrace();
					logToErrorFile( "Error","Exception while uploading");
				}
				



	}
	
	/**
	 * Parses "name, fieldSep, count" strings and returns up to ten of them in descending count
	 * order, dropping counts of zero or less.
	 */
	private ArrayList topProcesses(ArrayList unsorted)
	{
		if(unsorted==null || unsorted.size()==0)
			return null;

		int size=unsorted.size();
		ArrayList retArray = new ArrayList();
		int[] numbers = new int[size];
		String []ProcNames = new String[size];
		String temp="";

		int count=0;
		for(int a=0; a<size; a++)
		{
			String numPlusName = (String)unsorted.get(a);
			if(numPlusName==null || numPlusName.length()==0)
			{
				count=0;
			}
			else
			{
				int num=0;
				StringTokenizer header = new StringTokenizer(numPlusName,fieldSep);
                // Entries with fewer than two fields keep a null name and count 0, so they are
                // never returned.
                if(header.countTokens() < 2)
                    continue;
				String procName = header.nextToken().trim();		
				String inv = header.nextToken().trim();

				if(inv!=null && inv.length()>0)
				{
					try{
					num = Integer.parseInt(inv);
					}
					catch(Exception e){}
				}		
				ProcNames[a] = procName;
				numbers[a] = num;
			}
		}
				
		String temp1="";
		// For each position, any earlier smaller count is swapped with it, giving descending
		// order; example [3,7,5] becomes [7,3,5] at outer 1, then [7,5,3] at outer 2.
		for ( int outer = 0; outer<numbers.length; outer++ ) {
		     for ( int inner = 0; inner<outer; inner++ ) {
				if ( numbers[outer]>numbers[inner]) {
					//swap the two
					int temp2 = numbers[outer];
					numbers[outer] = numbers[inner];
					numbers[inner] = temp2;
					temp1=ProcNames[outer];
					ProcNames[outer] = ProcNames[inner];
					ProcNames[inner] = temp1;
				}
			}
		 }

		int rsize = 0; 
		temp="";
		for(int m=0;m<numbers.length;m++)
		{
			// Only the first ten sorted positions are considered.
			if(m>9)
				break;
			if(numbers[m] > 0)
			{
				retArray.add(ProcNames[m]+fieldSep+ numbers[m]);
			}
		}
		
		//return the sorted array
		return retArray;
	}

}
