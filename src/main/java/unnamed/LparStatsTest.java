/*
 * Collects lparstat CPU statistics from guests of OS type 4 and turns them into thirteen measures
 * per guest. computeMeasuresFor runs the statistics command through VmHelper when esx is set and
 * through EsxHelper with esxi otherwise. findOutput checks the "System configuration:" line for a
 * dedicated partition, and only then is the partition info command run as well. parseAixOutput
 * maps the header columns to positions and reads the values from the last output line with
 * getValue. It takes entitlement from an ent= token or from getTypeAndProcess, then reports the
 * list. With sudo on, getDD_forLparHyperStats also stores raw lparstat -H lines per guest name in
 * lparHyperDD; freeTest clears that map and LparStatsTest_DD reads it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LparStatsTest  extends VmgTestBase
{
	/**
	 * Decides whether getDD_forLparHyperStats runs at all; only the constructor sets it.
	 */
	private boolean isSudo = false;
	/**
	 * Prefix of the lparstat -H command; this default stays when sudocmd is empty, "none" or
	 * "null" in any case.
	 */
	private String sudoCmdStr = "sudo";
	/**
	 * intervals and count are passed unchanged into both the statistics command and the lparstat
	 * -H command.
	 */
	private String intervals = "";
	private String count = "";
	/**
	 * Maps the guest name, as getVmName returns it and untrimmed, to the raw lparstat -H lines;
	 * entries are added per guest and the whole map is replaced by freeTest.
	 */
	public Hashtable lparHyperDD = new Hashtable();

     public LparStatsTest(String[] vmgTestAtrbutes)
    {
        super(vmgTestAtrbutes);

		// Only "yes" or "true", in any case, turns sudo on; empty, "null", "none" or any other
		// value leaves isSudo false.
		String tempsudo = getValueForParam("useSudo");
		if (tempsudo!=null && tempsudo.length()>0 ){
			if(!tempsudo.equalsIgnoreCase("null") && !tempsudo.equalsIgnoreCase("none")){
				if(tempsudo.equalsIgnoreCase("yes") || tempsudo.equalsIgnoreCase("true")){
					isSudo = true;
				}
			}
		}
		String sudoCmd = getValueForParam("sudocmd");
		if (sudoCmd!=null && sudoCmd.length()>0 && !sudoCmd.equalsIgnoreCase("none")&& !sudoCmd.equalsIgnoreCase("null")){
				sudoCmdStr = sudoCmd;
		}
		intervals = getValueForParam("intervals");
		count = getValueForParam("count");
		isNewDynamicInfoTest = true;
		// Thirteen matches the number of values parseAixOutput puts into each measure list.
		setMeasureCount(13);

    }
    
	public void freeTest(){
		lparHyperDD = new Hashtable();
	}

	/**
	 * Guests not of OS type 4 get no command and no measure; guestTypeHashTable only carries the
	 * guest to parseAixOutput under the key "vmg".
	 */
	public void computeMeasuresFor(VmGuest vmGuest){
		ArrayList guestOutput = null;
		ArrayList guestInfoOutput = null;
	
		Hashtable guestTypeHashTable = new Hashtable();
		guestTypeHashTable.put("vmg",vmGuest);
		ArrayList tempOutput =  null;
		
		String tempvmguestname = vmGuest.getVmName().trim();
		
		if (vmGuest.isOperatingSystem(4) ) {
			CommandInfo Cmdinfo = VmCommands.getLparStatsCommandForLpar( vmGuest,isSudo,sudoCmdStr,intervals,count);
			if (esx != null) { // if ESX connection
				VmHelper vmHelper = VmHelper.getVmHelper();
				guestOutput = vmHelper.getCommandOutput(esx,vmGuest,Cmdinfo);
				
				// The info command runs only for dedicated partitions; otherwise guestInfoOutput
				// stays null and entitlement can come only from an ent= token.
				if( findOutput(guestOutput)){
					Cmdinfo = VmCommands.getLparInfoCommand(vmGuest);
					guestInfoOutput = vmHelper.getCommandOutput(esx,vmGuest,Cmdinfo);
				}
					
			}else{ // if ESXi connection
					EsxHelper esxHelper = EsxHelper.getEsxHelper();
					guestOutput = esxHelper.getCommandOutput(esxi,vmGuest,Cmdinfo);
					if( findOutput(guestOutput)){
						Cmdinfo = VmCommands.getLparInfoCommand(vmGuest);
						guestInfoOutput = esxHelper.getCommandOutput(esxi,vmGuest,Cmdinfo);
					}
			}		
		
			// Runs even when the command returned nothing; parseAixOutput then returns without
			// adding a measure.
			parseAixOutput(guestOutput,guestInfoOutput,guestTypeHashTable);
			if(isSudo){
				getDD_forLparHyperStats(esx,esxi,vmGuest);
			}
        }
    }
   
	/**
	 * Returns true only when a "System configuration:" line has a type= token whose value is
	 * "dedicated" or "ded" in any case, e.g. "type=Dedicated mode=Capped" gives true and
	 * "type=Shared" gives false; null or empty output gives false.
	 */
	private boolean findOutput(ArrayList AixOutput){
			if (AixOutput==null || AixOutput.size()<=0) return false;
			int outLineSize = AixOutput.size();
			int pos = -1;
			String line = null;
			String fVal = null;
			boolean lparTypefound = false;
			int ix = 0;
			for (ix = 0; ix < outLineSize  ; ix++ ) {		
			line = (String) AixOutput.get(ix);
			String templine = null;
			// Skip empty lines and separator lines
			if ( (line == null) || (line.length() == 0)		|| line.startsWith("--") ) {
				continue;
			}
			// look for the partition type on the configuration line
			templine = line.trim();
			if ( templine.startsWith("System configuration:")	|| ( (pos = templine.indexOf("System configuration:")) > -1)) {

				StringTokenizer strtok2 = new StringTokenizer(templine);
				while (strtok2.hasMoreTokens()){
				  fVal = (strtok2.nextToken()).trim();
				  if (fVal.startsWith("type=")	&& ( (pos = fVal.indexOf("=")) > -1)){
					 fVal =  fVal.substring(pos+1).trim().toLowerCase();
					 if(fVal.equalsIgnoreCase("dedicated") || fVal.equalsIgnoreCase("ded")){
						lparTypefound = true;
						break;
					 }
				  }      
				}
				// Stops at the first matching configuration line; a configuration line without a
				// dedicated type lets the scan go on to later lines.
				if (lparTypefound)	break;
			} 
					 
		}

		return lparTypefound;
	}
   

   // Output is handled in parseAixOutput; nothing to do here.
	public boolean parse(ArrayList aixOutput,Hashtable vmguestInfo){
		return true;
	}    
    
	/**
	 * Each measure starts at -5 and keeps that value when its column is missing from the header or
	 * unreadable in the last line. Null or empty output returns before any measure is added. Any
	 * other exception is printed and skips addNewMeasure for this guest.
	 */
	private void parseAixOutput(ArrayList aixOutput,ArrayList entTypeArray,Hashtable vmgInfo){				
			VmGuest vmg = null;
		
			String descriptor = null;
			vmg = (VmGuest)vmgInfo.get("vmg");
			descriptor = getDescriptorToReport(vmg);

			ArrayList tempArray = new ArrayList(); 
			ArrayList StarttempArray = new ArrayList();
			ArrayList linesArray = new ArrayList(); 

			String temp_descriptor = "";
			String ent_descriptor = "";
			
			double ent = -5;
			double user= -5;
			double sys = -5;
			double wait= -5;
			double idle= -5;
			double physc= -5;
			double entc= -5;
			double lbusy = -5;
			double app= -5;
			double vcsw = -5;
			double phint = -5;
			double hypv = -5;
			double hcalls = -5;
			
			ArrayList measureArray = new ArrayList();

			String userTxt = "%user" ;
			String sysTxt  = "%sys" ;
			String waitTxt = "%wait";
			String idleTxt = "%idle";
			String physcTxt = "physc";
			String entcTxt = "%entc";
			String lbusyTxt = "lbusy";
			String appTxt = "app";
			String vcswTxt = "vcsw";
			String phintTxt = "phint";
			String hypvTxt = "%hypv";
			String hcallsTxt = "hcalls";
			
			// Column positions stay -1 until a header line is seen, and getValue turns -1 into -5.
			int  Useri    =-1;
			int  Sysi     =-1; 
			int  Waiti    =-1;
			int  Idlei    =-1;
			int  Physci   =-1;
			int  Entci    =-1;
			int  Lbusyi   =-1;
			int  Appi     =-1;
			int  Vcswi    =-1;
			int  Phinti   =-1;			
			int  Hypvi    =-1;			
			int  Hcallsi  =-1;	
				
		try{	
		if(aixOutput==null || aixOutput.size()== 0 ) {
			return;
		} 
	
int outLineSize = aixOutput.size();

		int pos = -1;
		String line = null, fVal = null;
int ix = 0;
			for (ix = 0; ix < outLineSize  ; ix++ ) {		
			line = (String) aixOutput.get(ix);
			String templine = null;
			// Skip empty lines and separator lines
			if ( (line == null) || (line.length() == 0)		|| line.startsWith("--") ) {
				continue;
			}
			templine = line.trim();
			// A non-configuration line counts as the header only if it contains "%user"; data rows
			// and other lines do nothing here.
			if ( !templine.startsWith("System configuration:")	&& templine.indexOf("System configuration:") <= -1) {
				// column header line: remember the position of each field
				if (templine.startsWith(userTxt) || templine.indexOf(userTxt) > -1) {
					StringTokenizer strtok2 = new StringTokenizer(templine);
					while (strtok2.hasMoreTokens()){
						// measureArray is never cleared, so if several header lines occur, indexOf
						// keeps the positions from the first one.
						measureArray.add(strtok2.nextToken());
					}
					Useri = measureArray.indexOf(userTxt);
					Sysi = measureArray.indexOf(sysTxt);
					Waiti = measureArray.indexOf(waitTxt);
					Idlei = measureArray.indexOf(idleTxt);
					Physci = measureArray.indexOf(physcTxt);
					Entci = measureArray.indexOf(entcTxt);
					Lbusyi = measureArray.indexOf(lbusyTxt);
					Appi = measureArray.indexOf(appTxt);
					Vcswi = measureArray.indexOf(vcswTxt);
					Phinti = measureArray.indexOf(phintTxt);
					Hypvi = measureArray.indexOf(hypvTxt);
					Hcallsi = measureArray.indexOf(hcallsTxt);
				}
			} 
			else  if (templine.indexOf("ent=")> -1){
				templine = templine.trim();
				StringTokenizer strtok2 = new StringTokenizer(templine);
				
				while (strtok2.hasMoreTokens()){
				fVal =  strtok2.nextToken().trim();
				if (fVal.startsWith("ent=")||fVal.indexOf("ent=")>-1){
					pos = fVal.indexOf("=");
					if (pos > -1){
						fVal =  fVal.substring(pos+1).trim();
						try{
							ent = Double.parseDouble(fVal);
						}catch (Exception e) {						  }
					}
				}
				}
			}
			
			else 
				{
				// no entitlement on the configuration line: take it from the partition info output
				String tempstr = null;
				// getTypeAndProcess returns "" when no info output was collected, so for
				// non-dedicated partitions without an ent= token, ent stays -5; a "-" value is
				// ignored too.
				tempstr = getTypeAndProcess(entTypeArray,vmgInfo);
				if (tempstr != null && tempstr.length() > 0 && !tempstr.equals("-")){
				  try{
				    ent = Double.parseDouble(tempstr.trim());
				  }catch(Exception e){}
				}
			}
			} 

    // the last line holds the values for the columns found in the header
    String tempTxt = "";
    if (outLineSize > 0){
		// Only the last line is read, however many samples were printed. Example: header "%user
		// %sys %wait %idle physc" and last line "2.0 1.0 0.5 96.5 0.02" give user 2.0 and physc
		// 0.02, while lbusy, app and the other absent columns stay -5.
		tempTxt = (String)aixOutput.get( outLineSize-1 );
		if (tempTxt != null && tempTxt.length() > 0 ){
		   StringTokenizer strtok2 = new StringTokenizer(tempTxt);
		   while (strtok2.hasMoreTokens()){
			 fVal =  strtok2.nextToken();
			 tempArray.add(fVal);
			}

		if (tempArray != null && !tempArray.isEmpty() && tempArray.size() > 0){		
			user= getValue(tempArray,Useri);
			
			sys= getValue(tempArray,Sysi);
			
			idle= getValue(tempArray,Idlei);
			
			wait= getValue(tempArray,Waiti);
			
			physc= getValue(tempArray,Physci);
			
			entc= getValue(tempArray,Entci);
			
			lbusy = getValue(tempArray, Lbusyi);
			
			app= getValue(tempArray,Appi);
			
			vcsw = getValue(tempArray, Vcswi);
			
			phint = getValue(tempArray, Phinti);
			
			hypv= getValue(tempArray,Hypvi);
			
			hcalls= getValue(tempArray,Hcallsi);
			
						
		}
		}
		
	}

		// The order is fixed for the thirteen measures: ent, user, sys, idle, wait, physc, entc,
		// lbusy, app, vcsw, phint, hypv, hcalls; idle comes before wait here.
		ArrayList  dataArray = new ArrayList();
        dataArray.add(new Double(ent));
        dataArray.add(new Double(user));
        dataArray.add(new Double(sys));
        dataArray.add(new Double(idle));
        dataArray.add(new Double(wait));
		dataArray.add(new Double(physc));
		dataArray.add(new Double(entc));
        dataArray.add(new Double(lbusy));
        dataArray.add(new Double(app));
        dataArray.add(new Double(vcsw));
	    dataArray.add(new Double(phint));
	    dataArray.add(new Double(hypv));
	    dataArray.add(new Double(hcalls));

		 addNewMeasure(descriptor,dataArray);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(e);
		}		
}	
	
	/**
	 * Splits each line on ":" and returns the trimmed second piece for the first line whose first
	 * piece contains "Entitled Capacity", e.g. "Entitled Capacity   : 0.50" gives "0.50"; a null
	 * list, an empty list or no such line gives "". A value that itself holds a colon is cut at
	 * it.
	 */
	private String getTypeAndProcess(ArrayList aixOutput,Hashtable vmgInfo){
	
	String entitledTxt = "Entitled Capacity" ;
	String result = "";
	String templine = "";
	String tempfield = "";
	String tempfielddata  = "";

try{
	if(aixOutput != null && aixOutput.size() > 0){
		int outLineSize = aixOutput.size();	

		 for (int i = 0; i < outLineSize; i++) {
			templine = (String)aixOutput.get(i);
			if( templine != null && templine.length() > 0 ){
				StringTokenizer strtok = new StringTokenizer(templine,":");
				if(strtok.countTokens() >= 2) {
					 tempfield = strtok.nextToken().trim();
					 tempfielddata = strtok.nextToken().trim();

					if ((tempfield.equalsIgnoreCase(entitledTxt) || tempfield.indexOf(entitledTxt) > -1)) {
                           result = tempfielddata;
                          
                            break;
                        }
                   
                }
			}
		}//FOR

		} 
	}catch(Exception e){
		e.printStackTrace();
	}
	
	return result;
   }
    
   /**
    * Runs the command only on OS type 4 guests, with the same ESX-or-ESXi choice as
    * computeMeasuresFor, and stores the lines under the guest name; a null result stores nothing,
    * and exceptions are printed and swallowed.
    */
   private void getDD_forLparHyperStats(ESXInfo esx,ESX3iInfo esxi,VmGuest vmguest){
	if (vmguest == null) return;
		
	ArrayList result = null;
	String vmguestname = "";
	String cmd = "";
	try{
		vmguestname = vmguest.getVmName();
		CommandInfo Cmdinfo = new CommandInfo();
		// With the default prefix, intervals "1" and count "2", this builds "sudo
		// /usr/bin/lparstat -H 1 2".
		cmd = sudoCmdStr +" " + "/usr/bin/lparstat -H "+intervals+" "+count;
		if (vmguest.isOperatingSystem(4)) { // for aix
			Cmdinfo.setCommand(cmd);
			if (esx != null) { // if ESX connection
				VmHelper vmHelper = VmHelper.getVmHelper();
				result = vmHelper.getCommandOutput(esx,vmguest,Cmdinfo);
			}else{ // if ESXi connection
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				result = esxHelper.getCommandOutput(esxi,vmguest,Cmdinfo);
			}
		   }
		   if (result != null) {
				lparHyperDD.put(vmguestname,result);
			}			
	}catch(Exception e){
		e.printStackTrace();
	}
}
    
   
   /**
    * Returns -5 for a negative index, an index past the end, a null token, a "NaN" or "NaNQ" token
    * in any case, or a token EgLangInfo.getDoubleValue cannot convert; a null list gives -1
    * instead.
    */
   private double getValue(ArrayList List,int index){
	   double result = -5;
	   if (index < 0) 	return result;
	   if (List == null)	return -1;
	   if (index >= List.size())  return result;
	   String temp = (String)List.get(index);
	  
	   try{
		   if (temp == null) 	return result;
		   temp = temp.trim();
		   if( temp.equalsIgnoreCase("NANQ") || temp.equalsIgnoreCase("NAN") )
		   {
			System.out.println("[LparStatsTest] command output having NANQ" );
			return result;
		   }
		   result = EgLangInfo.getDoubleValue(temp);
	 }catch(Exception e){
	 }
	return result;
	
}
}
