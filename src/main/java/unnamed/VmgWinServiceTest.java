/*
 * Counts Windows services on a VM guest by state and start mode and reports how many newly entered
 * each group since the previous run. computeMeasuresFor picks a command path, gets lines of the
 * form name;state;startMode;processID;pathName, and hands them to parse, which zeroes the counters
 * and calls findMeasures. findMeasures runs parseCurrentOutput to fill per-descriptor current
 * lists and diff them against the lists kept from the last run, then filters ignored services for
 * the totals and adds the measure. Detailed-diagnosis lists live in the public dd_ tables per
 * descriptor, and freeTest replaces them with empty tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgWinServiceTest extends VmgTestBase {

     /**
      * Service names left out of every count and list, matched exactly against the text before the
      * first ';' of an output line.
      */
     ArrayList ignoreServices=new ArrayList();
     /**
      * Per-run counts of services that are in a state/start-mode group now but were not in the
      * previous run for the same descriptor.
      */
     int automatic_services_running, automatic_services_stopped;
     int manual_services_running, manual_services_stopped;
     /**
      * Per-run counts of all services in each group after removing ignored services, with no
      * comparison to earlier runs.
      */
     int total_automatic_services_running,total_automatic_services_stopped;
     int total_manual_services_running,total_manual_services_stopped;

    /**
     * Whether the total auto-running, manual-running and manual-stopped lists are kept for
     * detailed diagnosis; the total auto-stopped list is kept regardless.
     */
    boolean tot_auto_services_start=false,tot_manual_services_start=false,tot_manual_services_stop=false;

    /**
     * Current-run service lines per descriptor; parseCurrentOutput replaces these tables on each
     * call with non-empty output.
     */
    Hashtable auto_service_run=new Hashtable();
    Hashtable auto_service_stop=new Hashtable();
    Hashtable manual_service_run=new Hashtable();
    Hashtable manual_service_stop=new Hashtable();
    /**
     * Last run's lines per descriptor, the baseline for the new-service counts; entries are
     * overwritten per descriptor and never cleared.
     */
    Hashtable prev_auto_service_run=new Hashtable();
    Hashtable prev_auto_service_stop=new Hashtable();
    Hashtable prev_manual_service_run=new Hashtable();
    Hashtable prev_manual_service_stop=new Hashtable();
    /**
     * Detailed-diagnosis lists per descriptor, public so they can be read outside this class.
     */
    public Hashtable dd_auto_service_run=new Hashtable();
    public Hashtable dd_auto_service_stop=new Hashtable();
    public Hashtable dd_manual_service_run=new Hashtable();
    public Hashtable dd_manual_service_stop=new Hashtable();
    public Hashtable dd_total_auto_service_run=new Hashtable();
    public Hashtable dd_total_auto_service_stop=new Hashtable();
    public Hashtable dd_total_manual_service_run=new Hashtable();
    public Hashtable dd_total_manual_service_stop=new Hashtable();

    public VmgWinServiceTest(String[] paramsArgs) {
        super(paramsArgs);
        isDynamicInfoTest = true;
        this.setMeasureCount(measureCount);
        auto_service_run=new Hashtable();
        auto_service_stop=new Hashtable();
        manual_service_run=new Hashtable();
        manual_service_stop=new Hashtable();
        prev_auto_service_run=new Hashtable();
        prev_auto_service_stop=new Hashtable();
        prev_manual_service_run=new Hashtable();
        prev_manual_service_stop=new Hashtable();
        // The list is comma separated; each token is trimmed and duplicates dropped, so "Spooler,
        // Spooler" yields one entry.
        String sTmp=getValueForParam("ignoreServices");

        //set ignore services list
        if(sTmp!=null) {
            StringTokenizer stk=new StringTokenizer(sTmp,",");
            while(stk.hasMoreTokens()) {
               sTmp=stk.nextToken().trim();
               if(! ignoreServices.contains(sTmp))
                  ignoreServices.add(sTmp);
            }
        }

        //check parameters-->should be optional all by default false
        sTmp=getValueForParam("Total_auto_services_started_dd");
        // Only true or yes, in any case and with surrounding spaces, turn the flag on; a missing
        // or other value leaves it off.
        if(sTmp!=null && (sTmp.trim().equalsIgnoreCase("true") || sTmp.trim().equalsIgnoreCase("yes") ) ) {
           tot_auto_services_start=true;
        }else {
            tot_auto_services_start=false;
        }


        sTmp=getValueForParam("Total_manual_services_started_dd");
        if(sTmp!=null && (sTmp.trim().equalsIgnoreCase("true") || sTmp.trim().equalsIgnoreCase("yes") ) ) {
            tot_manual_services_start=true;
        } else {
            tot_manual_services_start=false;
        }

        sTmp=getValueForParam("Total_manual_services_stopped_dd");
        if(sTmp!=null && (sTmp.trim().equalsIgnoreCase("true") || sTmp.trim().equalsIgnoreCase("yes") ) ) {
            tot_manual_services_stop=true;
        } else {
            tot_manual_services_stop=false;
        }
    }


    @Override
    public void freeTest() {
      // Only the dd tables are replaced; the previous-run tables survive, so the next run still
      // compares against them.
      dd_auto_service_run=new Hashtable();
      dd_auto_service_stop=new Hashtable();
      dd_manual_service_run=new Hashtable();
      dd_manual_service_stop=new Hashtable();
      dd_total_auto_service_run=new Hashtable();
      dd_total_auto_service_stop=new Hashtable();
      dd_total_manual_service_run=new Hashtable();
      dd_total_manual_service_stop=new Hashtable();
    }

    //measuring-->VM name not needed
    @Override
    public void computeMeasuresFor(VmGuest vmg)
    {
	// Nothing is measured for a null guest or one that fails isOperatingSystem(0).
	if(vmg==null) return;

	//check operating system
	if (!vmg.isOperatingSystem(0) ) return;

        String vmName=vmg.getVmName();
        String ip = vmg.getIpAddress();
	  ArrayList out;


      // When the agent runs on Windows and the guest's IP is one of the agent's own addresses, the
      // command is built for and run on the local host instead of through the guest.
      if(isMyOsWindows && eGAgentIpAddressList != null && ip != null && eGAgentIpAddressList.contains(ip)){
        CommandInfo cmdInfo= VmCommands.getVmgWinServiceTestCmdForLocalhost(vmg);

        if(esx!=null)
            out=VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
        else
            out =EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
      }else{


        CommandInfo cmdInfo= VmCommands.getVmgWinServiceTestCommand(vmg);

        // WMI and TCP inside views go through getVmgTestResult; other views run the command
        // through the VM or ESX helper.
        if((vmg.getInsideView().equalsIgnoreCase("wmi"))||(vmg.getInsideView().equalsIgnoreCase("tcp")))
            out=getVmgTestResult(vmg,cmdInfo);
        else{
            if(esx!=null)
                 out=VmHelper.getVmHelper().getCommandOutput(esx,vmg,cmdInfo);
        else
            out =EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,cmdInfo);
          }
        }


      Hashtable h=new Hashtable();
      h.put("vmg",vmg);
      parse(out,h);

    }

    @Override
    public boolean parse(ArrayList outputList,Hashtable h) {
        VmGuest vm = (VmGuest) h.get("vmg");
        if (vm == null) return false;
        String vmName = vm.getVmName();
        //print line before parse
        if(VmConstants.isDebugEnabled()) {
            System.out.println("Parsing ["+this.entity+"] output for " + vmName + " = " + outputList);
        }

        //initialise parameters
       automatic_services_running=0;
       automatic_services_stopped=0;
       manual_services_running=0;
       manual_services_stopped=0;
       total_automatic_services_running=0;
       total_automatic_services_stopped=0;
       total_manual_services_running=0;
       total_manual_services_stopped=0;

	findMeasures(outputList,vm);
        return true;
    }

    private void findMeasures(ArrayList out,VmGuest vm) {
        String vmName=vm.getVmName();
        String descriptionToReport=getDescriptorToReport(vm);


        ArrayList measures=new ArrayList();
        ArrayList dd=new ArrayList();

        // All four change dd tables first get the same empty list for this descriptor, so a guest
        // with no output or no baseline shows an empty diagnosis; check_service replaces the entry
        // with its own list when it compares.
        dd_auto_service_run.put(descriptionToReport,dd);
        dd_auto_service_stop.put(descriptionToReport,dd);
        dd_manual_service_run.put(descriptionToReport,dd);
        dd_manual_service_stop.put(descriptionToReport,dd);

        // Empty or missing output ends here, with no measure added for this guest.
        if(out==null || out.size() == 0) {
	    return;
        }

        parseCurrentOutput(out,descriptionToReport);

	ArrayList arr=(ArrayList)auto_service_run.get(descriptionToReport);


         ArrayList tarr_auto_run=null;
         ArrayList tarr_auto_stop=null;
         ArrayList tarr_manual_run=null;
         ArrayList tarr_manual_stop=null;

        //for auto_service
        arr=(ArrayList)auto_service_run.get(descriptionToReport);
        // Totals count every service in the group except ignored ones, whatever the previous run
        // held.
        if(arr !=null ) {
            tarr_auto_run=check_service(arr);
            total_automatic_services_running= tarr_auto_run.size();
        }
	arr=(ArrayList)auto_service_stop.get(descriptionToReport);
	if(arr !=null ) {
            tarr_auto_stop=check_service(arr);
            total_automatic_services_stopped=tarr_auto_stop.size();
        }

        //manual services
        arr=(ArrayList)manual_service_run.get(descriptionToReport);
        if(arr !=null ){
            tarr_manual_run=check_service(arr);
            total_manual_services_running= tarr_manual_run.size();
        }
        arr=(ArrayList)manual_service_stop.get(descriptionToReport);
	if(arr !=null ){
            tarr_manual_stop=check_service(arr);
            total_manual_services_stopped= tarr_manual_stop.size();
        }

        if(tot_auto_services_start && tarr_auto_run!=null) {
            dd_total_auto_service_run.put(descriptionToReport,tarr_auto_run);
        }
        if(tarr_auto_stop!=null) {
            dd_total_auto_service_stop.put(descriptionToReport,tarr_auto_stop);
        }
        if(tot_manual_services_start && tarr_manual_run!=null) {
            dd_total_manual_service_run.put(descriptionToReport,tarr_manual_run);
        }
        if(tot_manual_services_stop && tarr_manual_run!=null) {
            dd_total_manual_service_stop.put(descriptionToReport, tarr_manual_stop);
        }
        // Measure order is fixed: the four change counts first, then, when measureCount exceeds 4,
        // the four totals in the same auto-run, auto-stop, manual-run, manual-stop order.
        measures.add(new Double(automatic_services_running));
	measures.add(new Double(automatic_services_stopped));
	measures.add(new Double(manual_services_running));
	measures.add(new Double(manual_services_stopped));
        
        //add the total counts when more than 4 measures are configured
        if(measureCount>4) {
           measures.add(new Double(total_automatic_services_running));
           measures.add(new Double(total_automatic_services_stopped));
           measures.add(new Double(total_manual_services_running));
           measures.add(new Double(total_manual_services_stopped));
        }
        addNewMeasure(descriptionToReport,measures);
    }

    /**
     * Rejects null or empty output and any output with a line beginning Failed, The system cannot
     * or Couldn't connect; lines are not trimmed before the check, so one with leading spaces does
     * not match.
     */
    public boolean validateOutput(ArrayList out,String vmName) {
      if(out==null) {//no service present
          System.out.println("["+this.getClass().getName()+"][out is null for "+vmName+"]");
          return false;
      }

      if(out.size()==0) {//no service present
          System.out.println("["+this.getClass().getName()+"][size of out is 0 for "+vmName+"]");
          return false;
      }

      //if there is any ERROR such as wmic: Command not found or access denied
      //we dont wanna use this output for reporting set measures etc.
      //Following logic helps us to that
      boolean flag=true;
      for(int i=0; i<out.size(); i++) {
          String line = (String)out.get(i);
          //check if the output starts with 'Failed' or 'The system cannot' or 'Couldn't connect'
          if(line.startsWith("Failed") || line.startsWith("The system cannot") || line.startsWith("Couldn't connect")) {
              flag=false;
              break;
          }
      }

      return flag;
  }

    /**
     * Files each line by state and start mode; states other than Running and Stopped, and modes
     * other than Auto and Manual, are dropped from every list.
     */
    private void parseCurrentOutput(ArrayList out,String desc)  {
	int len=0;
	String line=null,name=null,state=null,startMode=null,processID=null,pathName=null;
        if(out==null || out.size()==0) {
            automatic_services_running=0;
            automatic_services_stopped=0;
            manual_services_running=0;
            manual_services_stopped=0;

            total_automatic_services_running=0;
            total_automatic_services_stopped=0;
            total_manual_services_running=0;
            total_manual_services_stopped=0;

            return;
        }
       ArrayList auto_stop=new ArrayList();
       ArrayList auto_run=new ArrayList();
       ArrayList manual_run=new ArrayList();
       ArrayList manual_stop=new ArrayList();
       // Fresh tables on each call mean that afterwards the current tables hold only this
       // descriptor's lists.
       auto_service_run= new Hashtable();
       auto_service_stop= new Hashtable();
       manual_service_run= new Hashtable();
       manual_service_stop= new Hashtable();

       len=out.size();
       StringTokenizer stk=null;
       for(int i=0;i<len;i++)
       {

            line=(String)out.get(i);

             // Tokens are taken in order as name, state, start mode, process ID and path; a line
             // with fewer than five tokens is skipped.
             stk=new StringTokenizer(line,";");
             if(stk.countTokens() >= 5)
             {
                 name=stk.nextToken();
                 state=stk.nextToken();
                 startMode=stk.nextToken();
                 processID=stk.nextToken();
                 pathName=stk.nextToken();

                 if(state.equalsIgnoreCase("Running") && startMode.equalsIgnoreCase("Auto"))
                 {
                      auto_run.add(line);
                 }
                 else if(state.equalsIgnoreCase("Running") && startMode.equalsIgnoreCase("Manual"))
                 {
                       manual_run.add(line);
                 }
                 else if(state.equalsIgnoreCase("Stopped") && startMode.equalsIgnoreCase("Auto"))
                 {
                     auto_stop.add(line);
                 }
                 else if(state.equalsIgnoreCase("Stopped") && startMode.equalsIgnoreCase("Manual"))
                 {
                       manual_stop.add(line);
                 }

            }
	}

	// compare each current list with the previous one to count the services
	// that newly entered it, then keep the current lists for the next run.

	boolean got_service=false;
        if(auto_run != null || auto_run.size() != 0)
	{
            got_service=true;
	    auto_service_run.put(desc,auto_run);
	}

	if(manual_run != null || manual_run.size() != 0)
	{
            got_service=true;
	    manual_service_run.put(desc,manual_run);
	}

	if(auto_stop != null || auto_stop.size() != 0)
	{
            got_service=true;
	    auto_service_stop.put(desc,auto_stop);
	}

	if(manual_stop != null || manual_stop.size() != 0)
	{
            got_service=true;
	    manual_service_stop.put(desc,manual_stop);
	}

       if(!got_service) {
           return;
        }

	// Without a baseline, for example on the first run, each change count is 0; the current lists
	// are then stored as the baseline below.
	if(prev_auto_service_run != null && prev_auto_service_run.size() != 0 )
           automatic_services_running=check_service(prev_auto_service_run,auto_service_run,desc,dd_auto_service_run);
	else
	   automatic_services_running=0;

	if(prev_auto_service_stop != null && prev_auto_service_stop.size() != 0 )
           automatic_services_stopped=check_service(prev_auto_service_stop,auto_service_stop,desc,dd_auto_service_stop);
	else
	   automatic_services_stopped=0;

	if(prev_manual_service_run != null && prev_manual_service_run.size() != 0 )
           manual_services_running=check_service(prev_manual_service_run,manual_service_run,desc,dd_manual_service_run);
	else
	   manual_services_running=0;

        if(prev_manual_service_stop != null && prev_manual_service_stop.size() != 0 )
           manual_services_stopped=check_service(prev_manual_service_stop,manual_service_stop,desc,dd_manual_service_stop);
	else
	   manual_services_stopped=0;

	// The baseline is saved only after all four comparisons, so each comparison sees the previous
	// run rather than this one.
	storeCurrentValue(prev_auto_service_run,auto_service_run);
 	storeCurrentValue(prev_auto_service_stop,auto_service_stop);
	storeCurrentValue(prev_manual_service_run,manual_service_run);
 	storeCurrentValue(prev_manual_service_stop,manual_service_stop);
    }

    /**
     * Counts lines in this descriptor's current list that are absent from its previous list,
     * skipping ignored names, and records them in dd. Lines are compared whole, so a service whose
     * process ID changed counts as new: previous "A;Running;Auto;12;p" and current
     * "A;Running;Auto;30;p" plus "C;Running;Auto;20;r" give 2, or 1 if C is ignored.
     */
    public int check_service(Hashtable prv,Hashtable cur,String desc,Hashtable dd)
    {
	ArrayList arr=null;
	ArrayList curList=null;
	int ret,j,len;
	String line,service_name;
	int index=-1;
	ret=0;
	arr=(ArrayList)prv.get(desc);
	curList=(ArrayList)cur.get(desc);
        // A missing current or previous list returns 0 without touching dd, leaving the empty list
        // findMeasures put there.
        if(curList==null) {
            return ret;
        }

	ArrayList lst=new ArrayList();
	len=curList.size();
        if(arr==null)   return ret;

	for(j=0;j<len;j++)
	{
             line=(String)curList.get(j);
             if(! arr.contains(line))
             {
		 index=line.indexOf(";");
                 if(index >= 0)
                 {
                     service_name = line.substring(0,index).trim();
		     if(! ignoreServices.contains(service_name)) {
			  ret=ret+1;
			  lst.add(line);
                     }
                 }
            }
	}
	dd.put(desc,lst);
       return ret;
    }

    /**
     * Returns the lines whose service name, the text before the first ';', is not ignored; null or
     * empty input gives an empty list.
     */
    public ArrayList check_service(ArrayList out)
    {
	ArrayList ret;
	int len,j;
	String line,service_name;
	int index=-1;

	ret=new ArrayList();
        if(out==null || out.size()==0) {
            return ret;
        }
	len=out.size();

	for(j=0;j<len;j++)
	{
             line=(String)out.get(j);
             {
                 index=line.indexOf(";");
                 if(index >= 0)
                 {
                     service_name = line.substring(0,index).trim();
		     if(! ignoreServices.contains(service_name)) {
			 ret.add(line);
                     }
                 }
            }
	}
	return ret;
    }

    /**
     * Copies each descriptor's list reference from current into store; descriptors absent from
     * current keep their old entry, so other guests' baselines persist.
     */
    public void storeCurrentValue(Hashtable store,Hashtable current)
    {
	String line;

        for(Enumeration e=current.keys();e.hasMoreElements();)
        {
              line=(String)e.nextElement();
              ArrayList lst=(ArrayList)current.get(line);
              store.put(line,lst);
        }
        return;
     }
}
