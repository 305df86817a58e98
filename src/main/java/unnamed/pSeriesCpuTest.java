/*
 * Collects processor figures for a managed system in two stages. computeMeasuresFor runs a CPU
 * utilisation command on each guest of OS type 4, extracts the physc value through
 * pSeriesCpuTestHelper, and stores it in lparProcess under reportingName and the VM name.
 * getTotalProcess then sums those values, asks the host reached through esxi over SSH (lshwres)
 * for the processor counts of partitions with no stored value, and passes both sums to
 * computeMeasureValues, which reports ten system-wide measures. Along the way lpar_proc_DD and
 * details_DD are filled for pSeriesCpuTest_DD, and freeTest empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class pSeriesCpuTest extends VmgTestBase {
	/**
	 * Holds parsed lshwres partition rows, each an ArrayList of fields; Used_proc_units_dd reads
	 * it.
	 */
	ArrayList lpar_proc_DD=new ArrayList();//used_proc_units
	/**
	 * Holds two-element rows [partition name, value text] added by getTotalProcess;
	 * Tot_cpu_consumed_dd reads it.
	 */
	ArrayList details_DD=new ArrayList();//Tot_cpu_consumed

	public pSeriesCpuTest(String[] test_) {


		super(test_);
		// Ten measures, in the order computeMeasureValues adds them to its list.
		setMeasureCount(10);

	}

	/**
	 * details_DD is appended to on every getTotalProcess call, so it must be cleared between runs
	 * or rows from earlier runs accumulate.
	 */
	public void freeTest() {
		if(lpar_proc_DD != null)
		{
			lpar_proc_DD.clear();
		}
		details_DD.clear();
	}
	public boolean parse(ArrayList out,Hashtable vmgVector) {
		return true;
	}

	public void computeMeasuresFor(VmGuest vmg)
	{
		double val = -1;
		Hashtable vmgVector = new Hashtable();
		vmgVector.put("vmg",vmg);

		String status = vmg.getLparEnvi().trim().toLowerCase();
		String key = vmg.getVmName().trim();
		String value = "0";
		String plVal = "";

		pSeriesCpuTestHelper aixHelper = new pSeriesCpuTestHelper(this);

		// Only guests of OS type 4 are measured. The command output comes through esx when that is
		// set, otherwise through esxi.
		if(vmg.isOperatingSystem(4))
		{
			CommandInfo cmdInfo = VmCommands.getTotalCpuUtilizationCommandForLpar(vmg);

			ArrayList out =null;
			if(esx!=null)
			{
				out = VmHelper.getVmHelper().getCommandOutput(esx,vmg,cmdInfo);
			}
			else{
				 out = EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,cmdInfo);
			}
			// plVal is null when the guest or output fails validation, and "" when no physc value
			// was found. An empty string is still stored and later makes getTotalProcess look that
			// partition up as a dedicated one.
			plVal = aixHelper.parseAixOutput(out,vmgVector);

				if(plVal != null)
				{
					// lparProcess holds one table per reportingName, mapping VM name
					// to its physc string.
					if(lparProcess == null || !lparProcess.containsKey(reportingName) )
					{
						// The outer table is created lazily on the first guest that yields a
						// value.
						if(lparProcess == null)
						{
							lparProcess = new Hashtable();
						}				
						lparProcess.put(reportingName, new Hashtable());
					}
					
					Hashtable lPTable = (Hashtable)lparProcess.get(reportingName);		
					
					if(lPTable == null)
					{
						lPTable =  new Hashtable();
					}
				
					lPTable.put(key,plVal);
					
					lparProcess.put(reportingName,lPTable);
				}			
		}
	}



	/**
	 * Adds every non-empty stored physc value to Allocatedproc. For each partition with an empty
	 * value it queries curr_proc_mode and curr_procs, adding curr_procs to Dedicatedproc when the
	 * mode contains "ded". For example, stored "0.45" and "1.20" plus one dedicated partition with
	 * 2 procs give Allocatedproc 1.65 and Dedicatedproc 2.0. It returns without reporting when
	 * lparProcess_ is null, but a missing or empty table still reaches computeMeasureValues with
	 * both sums at zero.
	 */
	public void getTotalProcess(Hashtable lparProcess_)
	{
		//lpar vs proc count

		double Allocatedproc = 0.0;
		double Dedicatedproc = 0.0;
		if(lparProcess_ == null )
		{
			return;
		}

		Hashtable lPTable = (Hashtable)lparProcess_.get(reportingName);
		String cur_proc_units = "";

		int k = 0;

		try
		{
			if(lPTable != null && lPTable.size() >0)
			{
				Set st = lPTable.keySet();
				Iterator itr = st.iterator();
				while(itr.hasNext())
				{
					String lparName = (String)itr.next();
					String CMU	=	(String)lPTable.get(lparName);
					if(CMU != null && CMU.length()!=0)
					{
						try
						{
							CMU = CMU.trim();
							// A value that fails to parse is logged and skipped, leaving the sum
							// unchanged.
							Allocatedproc = Allocatedproc + Double.parseDouble(CMU);

						}catch(Exception ex)
						{
							ex.printStackTrace();
						}

					}
					else
					{
						try
						{

							//get the current mode: whether shared or dedicated
							String cur_proc_cmd ="lshwres -r proc -m "+esxi.getRealServerName()+" --level lpar --filter lpar_names="+lparName.trim()+" -F curr_proc_mode:curr_procs";
							// When esxi.isIvm is set the field list is comma-separated, matching
							// the "," tokenizer that getMetrics uses in that case.
							if(esxi.isIvm){
								cur_proc_cmd ="lshwres -r proc -m "+esxi.getRealServerName()+" --level lpar --filter lpar_names="+lparName.trim()+" -F curr_proc_mode,curr_procs";
							}

							ArrayList cur_proc_out = getMetrics(cur_proc_cmd);


							if(cur_proc_out!=null && cur_proc_out.size()>0){


								for (k = 0; k < cur_proc_out.size(); k++) {

									ArrayList li=(ArrayList)cur_proc_out.get(k);

									if(li==null || li.size() <2){
										continue;
									}

									cur_proc_units = (String) li.get(0);

									if(cur_proc_units != null){
										cur_proc_units = cur_proc_units.trim();
									}

									// Shared-mode rows are ignored here; only a mode containing
									// "ded" adds its curr_procs field (index 1).
									if(cur_proc_units.equalsIgnoreCase("ded") || cur_proc_units.equalsIgnoreCase("dedicated") || cur_proc_units.indexOf("ded")>-1 )
									{

										CMU = (String) li.get(1);

										if(CMU != null) {
											if (CMU.length() > 0)
												try{CMU = CMU.trim();Dedicatedproc = Dedicatedproc + Double.parseDouble(CMU);}
												catch(Exception e){}
										}
									}
								}
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}

					// Records each partition for the drill-down. For a partition that was looked
					// up, CMU holds the last curr_procs text read, or stays empty or null if none
					// was found.
					ArrayList templi=new ArrayList();
					templi.add(lparName);
					templi.add(CMU);
					details_DD.add(templi);

				}//end of while

			}//end of lPTable.size()

			computeMeasureValues(Allocatedproc,Dedicatedproc);
		} catch(Exception er)
		{
			er.printStackTrace();
		}

	}

	/**
	 * Builds the ten measures from the system-level lshwres row: field 1
	 * (installed_sys_proc_units) becomes Total_allocated_proc and field 0
	 * (curr_avail_sys_proc_units) becomes Available_proc. Values that cannot be computed stay
	 * -5.0, and Threshold is always -5.0. For example, with installed 16, available 6 and sums
	 * 1.65 + 2: proc_Utilization is 10, CPU_Consumed_percent 62.5, Total_proc_consumed 3.65,
	 * Allocated_proc_percent 36.5 and Utilization_percent 22.8125.
	 */
	private void computeMeasureValues(double Allocatedproc,double Dedicatedproc) {

		double Available_proc=-5.0;
		double proc_Utilization=-5.0;
		double Total_allocated_proc=-5.0;
		double Allocated_proc_percent=-5.0;
		double Total_proc_consumed=-5.0;
		double CPU_Consumed_percent=-5.0;
		double Utilization_percent=-5.0;
		double Threshold=-5.0;
		double dedicatedproc_temp=Dedicatedproc;

		String lpar_proc_mode_cmd = "";


		try
		{
			String sys_proc_units_cmd="lshwres -m "+esxi.getRealServerName()+" -r proc --level sys -F curr_avail_sys_proc_units:installed_sys_proc_units";
			lpar_proc_mode_cmd="lshwres -r proc -m "+esxi.getRealServerName()+" --level lpar -F lpar_name:lpar_id:curr_proc_mode:curr_min_proc_units:curr_proc_units:curr_max_proc_units:curr_min_procs:curr_procs:curr_max_procs";

			if(esxi.isIvm){
				sys_proc_units_cmd="lshwres -m "+esxi.getRealServerName()+" -r proc --level sys -F curr_avail_sys_proc_units,installed_sys_proc_units";
				lpar_proc_mode_cmd="lshwres -r proc -m "+esxi.getRealServerName()+" --level lpar -F lpar_name,lpar_id,curr_proc_mode,curr_min_proc_units,curr_proc_units,curr_max_proc_units,curr_min_procs,curr_procs,curr_max_procs";
			}

			if (sys_proc_units_cmd == null || lpar_proc_mode_cmd == null) {
				return;
			}


			ArrayList sys_cpu_out=getMetrics(sys_proc_units_cmd);
			String Total_proc_consumed_1="";

			if(sys_cpu_out!=null && sys_cpu_out.size()!=0){
				ArrayList li=(ArrayList)sys_cpu_out.get(0);
				if(li==null || li.size() <2){

				}
				else
				{
					Total_proc_consumed_1 = (String) li.get(1);

					if(Total_proc_consumed_1 != null){
						Total_proc_consumed_1 = Total_proc_consumed_1.trim();
					}

					try{
						Total_allocated_proc = Double.parseDouble(Total_proc_consumed_1);
						dedicatedproc_temp=Total_allocated_proc;
						// Total_proc_consumed stays -5.0 unless the installed units parse to a
						// positive number.
						if(Total_allocated_proc>0)
							Total_proc_consumed=Allocatedproc+Dedicatedproc;
					}catch(Exception ex){}


					String real_proc_cons = (String) li.get(0);
					if(real_proc_cons != null){
						real_proc_cons = real_proc_cons.trim();
					}

					try{
						Available_proc = Double.parseDouble(real_proc_cons);
					}catch(Exception ex){}

					proc_Utilization=Total_allocated_proc-Available_proc;

					// Partition details for the drill-down are fetched only when used units are
					// non-negative; otherwise lpar_proc_DD keeps whatever it held before.
					if(proc_Utilization>=0){
						lpar_proc_DD=getMetrics(lpar_proc_mode_cmd);
					}

					CPU_Consumed_percent=(Total_allocated_proc-Available_proc)*100.0/Total_allocated_proc;
					Allocated_proc_percent=Total_proc_consumed*100.0/proc_Utilization;
					Utilization_percent=Total_proc_consumed*100.0/Total_allocated_proc;
				}

				// If the first row has fewer than two fields, every measure except the last two
				// stays -5.0, while Dedicatedproc and Allocatedproc are still reported.
				ArrayList al=new ArrayList();
				al.add(new Double(Total_allocated_proc));
				al.add(new Double(Available_proc));
				al.add(new Double(proc_Utilization));
				al.add(new Double(CPU_Consumed_percent));
				al.add(new Double(Total_proc_consumed));
				al.add(new Double(Allocated_proc_percent));
				al.add(new Double(Utilization_percent));
				al.add(new Double(Threshold));
				al.add(new Double(Dedicatedproc));
				al.add(new Double(Allocatedproc));

				addNewMeasure(al);
				return;
			}

			// no system processor output: report zeros for all measures
			ArrayList zeroList=new ArrayList();
			for (int i = 0; i < 10; i++) {
				zeroList.add(new Double(0.0));
			}
			addNewMeasure(zeroList);
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
		}


	}

	/**
	 * Runs cmd_ over SSH on esxi's host and splits each non-empty line of the first output list
	 * into fields, on ":" or on "," when isIvm is set, giving one ArrayList per line. It returns
	 * null when the result has fewer than two parts or an empty first part. On an exception it
	 * returns the rows parsed so far.
	 */
	private ArrayList getMetrics(String cmd_)
	{

		ArrayList li=new ArrayList();

		try
		{
			EgJavaSSH ssh=new EgJavaSSH(esxi.getEsxHostIp(),sshPort, esxi.getRootUser(), esxi.getRootPassword(),alencrypt,alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);


			ArrayList out=null;
			// The isHMCHighSecure flag on esxi selects executeCommandWithHighSecure instead of
			// executeCommand.
			if(esxi.isHMCHighSecure){out = ssh.executeCommandWithHighSecure(cmd_);}
			else{out = ssh.executeCommand(cmd_);}


			if(out==null || out.size() < 2){
				System.out.println("Failed to execute"+cmd_);
				return null;
			}

			ArrayList out0=(ArrayList)out.get(0);

			if(out0==null || out0.size() == 0){
				return null;
			}

			String line = "";
			Object metrics = null;
			String metric = "";
			ArrayList tempVec = null;

			for (int i = 0, j = out0.size(); i < j; i++)
			{
				tempVec = new ArrayList();
				line = (String) out0.get(i);

				if(line  == null || line.length()==0)
				{
					continue;
				}

				line=line.trim();

				StringTokenizer st=new StringTokenizer(line,":");

				if(esxi.isIvm)
				{
					st=new StringTokenizer(line,",");
				}

				while(st.hasMoreTokens())
				{
					String attr=st.nextToken();
					tempVec.add(attr);
				}
				li.add(tempVec);

			}//done

		}catch (Exception ee)
		{
			ee.printStackTrace();
			System.out.println(ee);
		}
		return li;



	}//fn ends


}
