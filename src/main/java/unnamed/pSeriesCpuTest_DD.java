/*
 * Produces drill-down rows for pSeriesCpuTest from lists filled during measurement:
 * Used_proc_units_dd reads lpar_proc_DD and Tot_cpu_consumed_dd reads details_DD, both casting the
 * test they receive to pSeriesCpuTest. Each method adds lines joined with fieldSep through
 * addLine, then calls uploadResults, and writes to the error file only if that call throws.
 */
package unnamed;

import java.util.ArrayList;

public class pSeriesCpuTest_DD extends EgTest_DD{

	boolean uploadStatus=false;

	public pSeriesCpuTest_DD(String templateName_) {

		super(templateName_);
		 }


	public void Used_proc_units_dd(String methodName, String measureName, String targetHost,
			 String reportingName, String portNo, String siteName, String displayName,String msmtHost, String msmtTime,
			String state, EgTest test){

				String Line = " ";	

			try
			{
				// Each row holds the nine lshwres fields in order: lpar_name, lpar_id,
				// curr_proc_mode, then three proc_units values and three procs values.
				ArrayList li=((pSeriesCpuTest)test).lpar_proc_DD;

				String cur_proc_mode = "";
				String lparName = "";
				String lparId = "";
				String curr_min_proc_units = "";
				String curr_proc_units  = "";
				String curr_max_proc_units = "";
				String curr_min_procs = "";
				String curr_procs = "";
				String curr_max_procs = "";

				try
				{
					if(li!=null && li.size()>0){

						for (int k = 0; k < li.size(); k++) {

							ArrayList li1=(ArrayList)li.get(k);

							// Rows with fewer than five fields are skipped. A shared row still
							// needs index 5 and a dedicated row index 8, so a shorter row throws
							// into the catch below, which ends the whole loop.
							if(li1==null || li1.size() <5){
								continue;
							}


							lparName = (String) li1.get(0);
							lparId = (String) li1.get(1);
							cur_proc_mode = (String) li1.get(2);

							//For shared
							if(cur_proc_mode.equalsIgnoreCase("shared") || cur_proc_mode.toLowerCase().indexOf("shared")>-1 ){
							// Shared partitions report minimum, current and maximum processing
							// units after getValidIndex(lparName) and lparId.
							curr_min_proc_units = (String) li1.get(3);
							curr_proc_units = (String) li1.get(4);
							curr_max_proc_units = (String) li1.get(5);

							addLine(EgTest.getValidIndex(lparName) + fieldSep + lparId + fieldSep + curr_min_proc_units + fieldSep + curr_proc_units + fieldSep + curr_max_proc_units);
							}

							//For dedicated
							else if(cur_proc_mode.equalsIgnoreCase("ded") || cur_proc_mode.equalsIgnoreCase("dedicated") || cur_proc_mode.toLowerCase().indexOf("ded")>-1)
							{

								// Dedicated partitions report minimum, current and maximum
								// whole-processor counts instead.
								curr_min_procs = (String) li1.get(6);
								curr_procs = (String) li1.get(7);
								curr_max_procs = (String) li1.get(8);

								addLine(EgTest.getValidIndex(lparName) + fieldSep + lparId + fieldSep + curr_min_procs + fieldSep + curr_procs + fieldSep + curr_max_procs);

							}
						}
					}
				}catch(Exception er){
					System.out.println(er);
				}
			}catch(Exception e){
				System.out.println(e);
			}

	try
			{
				// The upload runs even when no line was added, and both outcomes of uploadStatus
				// simply return.
				uploadStatus = uploadResults(methodName, measureName,
							  reportingName, portNo, siteName, displayName, msmtHost, msmtTime, state);



				if(uploadStatus)
				{
					return ;
				}
				else
				{
					return;
				}
			}
			catch (Exception er)
			{
				logToErrorFile("Error","Exception while uploading");
				return;
			}
		}





	public void Tot_cpu_consumed_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String displayName,String msmtHost, String msmtTime,
			String state, EgTest test){


		String Line = " ";	

		try
		{
			ArrayList li=((pSeriesCpuTest)test).details_DD;

			try
			{
				if(li!=null && li.size()>0){

					for (int k = 0; k < li.size(); k++) {

						ArrayList li1=(ArrayList)li.get(k);

						// Each row is [partition name, value]. The value may be empty, or null for
						// a partition whose lookup found nothing, and is concatenated as it is.
						if(li1==null || li1.size() <2){
							continue;
						}

						String Lpar = (String) li1.get(0);
						String cuProc = (String) li1.get(1);

						addLine(EgTest.getValidIndex(Lpar) + fieldSep + cuProc);

					}
				}
			}
				catch(Exception er){
					System.out.println(er);
				}


		}catch(Exception e){
			System.out.println(e);
		}

	try
			{
				uploadStatus = uploadResults(methodName, measureName,
							  reportingName, portNo, siteName, displayName, msmtHost, msmtTime, state);



				if(uploadStatus)
				{
					return ;
				}
				else
				{
					return;
				}
			}
			catch (Exception er)
			{
				logToErrorFile("Error","Exception while uploading");
				return;
			}

		}


	}
