/*
 * Runs a Windows script through cscript.exe with the configured profile, mailbox, SMTP server and
 * port, reads its "name:value" output lines and reports eight mail measures. The constructor
 * builds the command once. Each computeMeasures call resets the values, runs the script through
 * getValue, and maps each parsed line to a field with assignValue. It then hands the eight values
 * to addNewMeasure in the order set by addtoMeasureList. When the script cannot be run, every
 * measure is reported as -5; in passive mode, so is any measure that is zero or below.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class to get Exchange Mail information.
 * <br>Uses XChgMailTest.vbs
 */
public class XChgMailTest extends GenericTest {
    Process p=null;
	
    /**
     * Measure values; each is reset to 0.0 before a run and set to -5 when no value is available.
     */
    double sendAvail; 
    double msgs_sent, delayTimeSent, recd_Msgs,
    receiveAvail, receiveTime, avg_Roundtrip_Time,
    max_Roundtrip_Time;
    String userName="";
    String smtpServer="";
    String smtpServerPort="";
    
    String XchgCmd=null;
    String profileName=null;
    /**
     * Constructor
     * @param argv Command line parameters 
     * passed by the test framework.
     */
    
    public XChgMailTest(String[] argv){
		super(argv);
		sendAvail=0.0; 
		msgs_sent=0.0; 
		delayTimeSent=0.0; 
		recd_Msgs=0.0;
		receiveAvail=0.0; 
		receiveTime=0.0; 
		avg_Roundtrip_Time=0.0;
		max_Roundtrip_Time=0.0; 
		// Eight matches the number of values added by addtoMeasureList.
		setMeasureCount( 8 );
     
    	userName = getValueForParam("xchgMailboxName");
    	profileName = getValueForParam("profileName");
    	smtpServer = getValueForParam("SmtpServer");
    	smtpServerPort = getValueForParam("SmtpServerPort");
		// Arguments reach the script in the order profile name, mailbox name, SMTP server, SMTP
		// port; only the profile name is wrapped in quotes.
		XchgCmd = "cscript.exe " + EgInstallInfo.getInstallDir()+"\\lib\\XChgMailTest.vbs  \" "+ profileName + "\" "+userName + " " +smtpServer + " "+smtpServerPort ;
		System.out.println("XchgCmd "+XchgCmd);
		setToInitials();
    }
	
	public static void main(String argv[]){
		XChgMailTest xte=new XChgMailTest(argv);
		Hashtable table=new Hashtable();
		xte.computeMeasures(table);
	}

	/**
	 * Marks every measure as unavailable (-5); used when getValue returns null.
	 */
	private void passiveValues(){
		sendAvail=-5;
		msgs_sent=-5;
		delayTimeSent=-5;
		recd_Msgs=-5;
		receiveAvail=-5;
		receiveTime=-5;
	    avg_Roundtrip_Time=-5;
		max_Roundtrip_Time=-5;
	}

    private void setToInitials(){
		sendAvail=0.0; 
		msgs_sent=0.0; 
		delayTimeSent=0.0; 
		recd_Msgs=0.0;
		receiveAvail=0.0; 
		receiveTime=0.0; 
		avg_Roundtrip_Time=0.0;
		max_Roundtrip_Time=0.0; 	
    }
    
    private ArrayList getValue(){
		EgUtilities utils = EgUtilities.createInstance();
		ArrayList data = utils.getExecOutputLines(XchgCmd);
		System.out.println("Data is "+data);
	    ArrayList aList=null;
	   // A null result or fewer than two elements counts as a failure to run the script, and the
	   // caller then reports -5 for all measures.
	   if(data != null && data.size() >= 2) {
			// first element holds the output lines
			aList = (ArrayList) data.get(0);
		} else {
			System.out.println("Cannot run the executable : "+XchgCmd);
			return null;
		} 	
		return aList;

    }

	/**
	 * Computes the measures from the "name:value" lines printed by the script.
	 * @param table 
	 */	 

	public void computeMeasures(Hashtable table){
		String s=null;
		// Clears values from the previous run, so a measure the script does not print this time
		// reports 0 rather than a stale value.
		setToInitials();
		ArrayList xList=getValue(); 
		if(xList==null){
			passiveValues();
			addNewMeasure(addtoMeasureList());
			return;
		}
		
		int count=xList.size();
		for(int i=0;i<count;++i){
			s=((String)xList.get(i)).trim();
			// Skips the cscript banner lines and blank lines.
			if((s.startsWith("Microsoft (R) Windows Script")) || (s.startsWith("Copyright (C) Microsoft")) ||(s.length()==0)){    	
				continue;
		    }
		    
			int index=s.indexOf(":");
			// The first line without a colon ends parsing; measures already assigned are kept and
			// the rest stay 0.
			if(index<0){
		    	System.out.println("XChgMailTest: Could not get measures");
				break;
			}
			// Splits at the first colon, e.g. "send_avail:100" gives metric "send_avail" and value
			// "100"; the metric is not trimmed, so it must match a name in assignValue exactly.
			String metric=s.substring(0,index);
			String value=s.substring(index+1, s.length());
			System.out.println("Got "+metric+"="+value);
			assignValue(metric,value);
		} 
		// In passive mode any measure that is zero or negative, including those the script did not
		// print, is reported as -5.
		if(isPassive){
			if(sendAvail<=0) sendAvail=-5;
			if(msgs_sent<=0) msgs_sent=-5;
			if(delayTimeSent<=0) delayTimeSent=-5;
			if(receiveAvail<=0) receiveAvail=-5;
			if(recd_Msgs<=0) recd_Msgs=-5;
			if(receiveTime<=0) receiveTime=-5;		
			if(avg_Roundtrip_Time<=0) avg_Roundtrip_Time=-5;
			if(max_Roundtrip_Time<=0) max_Roundtrip_Time=-5;

		}

		addNewMeasure(addtoMeasureList());
	}
	

	private void assignValue(String metric, String value){
		 String s=metric;
		 
		 // A value that fails to parse becomes -5; metric names are matched case-sensitively and
		 // unknown names are ignored.
		 double val=-5;
		 
		 try{
		 	val=Double.parseDouble(value);
		 }catch(Exception e){
		 	val=-5;
		 }
		 
		 if(s.equals("send_avail")){
		     sendAvail=val;
		 }else if(s.equals("Msgs_send")){
		  	msgs_sent=val;
		 }else if(s.equals("Delay_time_sent")) {
		  	delayTimeSent=val;
		 }else if(s.equals("Mails_in_stack")) {
		  	// The script's Mails_in_stack line feeds recd_Msgs.
		  	recd_Msgs=val;
		 }else if(s.equals("Receive_avail")) {
		  	receiveAvail=val;
		 }else if(s.equals("Receive_time")) {
		  	receiveTime=val;
		 }else if(s.equals("Avg_roundtrip_time")) {
		  	avg_Roundtrip_Time=val;
		 }else if(s.equals("Max_roundtrip_time")) {
		  	max_Roundtrip_Time=val;
		 }
    			 
	}

 
	private ArrayList addtoMeasureList(){
		ArrayList list=new ArrayList();

    	// This order, with receiveAvail ahead of recd_Msgs, fixes the position of each measure in
    	// the reported list.
    	list.add(new Double(sendAvail)); 
    	list.add(new Double(msgs_sent));
    	list.add(new Double(delayTimeSent));
     	list.add(new Double(receiveAvail));
    	list.add(new Double(recd_Msgs));
    	list.add(new Double(receiveTime));
    	list.add(new Double(avg_Roundtrip_Time));
    	list.add(new Double(max_Roundtrip_Time));
    	
    	return list;

	}


}
