/*
 * Turns the per-row memory data held by a pSeriesMemTest into field-separated lines and uploads
 * them. Used_mem_dd reads the lparMem_DD list from the passed test, adds one line per usable row
 * through addLine, then calls uploadResults and keeps its outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class pSeriesMemTest_DD extends  EgTest_DD
	{
		/**
		 * Result of the last uploadResults call; it keeps its earlier value when the upload throws
		 * or when nothing is uploaded.
		 */
		boolean uploadStatus ;
		
		
		public  pSeriesMemTest_DD(String str) {
			super(str);
			uploadStatus = false;
		}
		
		// the third argument is not passed on to uploadResults
		public  void Used_mem_dd(String methodName, String measureName, String targetHost, String reportingName,
								 String portNo, String siteName, String authString,
								 String msmtHost, String msmtTime, String state, EgTest egtest)
		{
			ArrayList aix_lpar_mem_dd = null;
			try
			{
				aix_lpar_mem_dd = ((pSeriesMemTest)egtest).lparMem_DD;
				// A null or empty list returns here, before any upload is attempted.
				if((aix_lpar_mem_dd == null) || (aix_lpar_mem_dd.size() == 0))
				{
					return;
				}
				int size = aix_lpar_mem_dd.size();
				for(int i = 0; i < size; i++)
				{

				   ArrayList tmpProcList = (ArrayList)aix_lpar_mem_dd.get(i);
				   // Rows with fewer than five entries are skipped, and entries past the fifth are
				   // ignored.
				   if((tmpProcList != null) && tmpProcList.size() >= 5)
				   {
				      String lpar = (String)tmpProcList.get(0);
					  String cpu_id = (String)tmpProcList.get(1);
					  String usr = (String)tmpProcList.get(2);
					  String kern = (String)tmpProcList.get(3);
					  String iotime = (String)tmpProcList.get(4);
					  addLine(EgTest.getValidIndex(lpar)+fieldSep+cpu_id+fieldSep+usr+
								  fieldSep+kern+fieldSep+iotime);
				   }
		
				}
			}
			catch(Exception e)
			{
				// Errors while building lines are printed, and the upload below still runs with
				// whatever lines were already added.
				System.out.println(e);
			}
			try
			{
				uploadStatus = uploadResults(methodName,  measureName,  reportingName,
						portNo,  siteName,  authString,
						msmtHost,  msmtTime,  state);
			}catch(Exception e)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		}
	}
