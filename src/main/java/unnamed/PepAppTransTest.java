/*
 * Runs an external script that lists open transactions, counts them per transaction status, and
 * keeps one detail row per transaction for PepAppTransTest_DD to read. The constructor builds the
 * OS-specific command once and loads the field separator that all instances share. computeMeasures
 * parses gtrid and machine lines into ddHash (status to detail rows) and measureHash (status to a
 * one-element count). It then reports a count for each status found and zero for each known status
 * that is missing. freeTest empties both tables.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class PepAppTransTest extends GenericTest
{
	private String psAdmin_home="";
	private String domain="";
	private String cmd="";
	private String exeCmc="";
	private String sys_OS="";
	private String[] envp=null;
	private String[] statusStr=null;

	public ArrayList ddList = null;
	/**
	 * Public so the detail class can read it; keys are status strings and values are lists of rows
	 * that join gtrid, machine, status and group count with fieldSep. It keeps its old contents
	 * when the command returns nothing.
	 */
	public Hashtable ddHash = null;
	public Hashtable measureHash = null;
	/**
	 * Static and shared by every instance; an empty value means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	public PepAppTransTest(String[] args){
		super(args);
		setMeasureCount(1);
		isDynamicInfoTest=true;
		psAdmin_home=getValueForParam("psAdmin_home");
		domain=getValueForParam("domain");

		envp=new String[2];
		// Statuses padded with zero counts when the output is empty, when the last line examined
		// is ">", or when they are absent from measureHash.
		statusStr=new String[]{"TMGACTIVE","TMGABORTED","TMGTOBEABORTED","TMGCOMMITED","TMGCOMMITCALLED","TMGDECIDED"};
		if(psAdmin_home == null||psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none") )// treat a missing or placeholder value as empty
			psAdmin_home="";

		if(domain == null||domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") )// treat a missing or placeholder value as empty
			domain="";
		cmd="printtrans";
		sys_OS = System.getProperty("os.name").toUpperCase();
		if ( sys_OS.trim().startsWith("WIN") ) {
			psAdmin_home=psAdmin_home.replace('/','\\');
			exeCmc=EgInstallInfo.getInstallDir()+"\\lib\\peoplesoft.bat "+psAdmin_home+" "+domain+" "+cmd;
		}else {
			psAdmin_home=psAdmin_home.replace('\\','/');
			envp[0]="PATH="+EgInstallInfo.getInstallDir()+"/bin";
			envp[1]="LD_LIBRARY_PATH=/usr/lib";
			exeCmc=EgInstallInfo.getInstallDir()+"/bin/peoplesoft.sh "+psAdmin_home+" "+domain+" "+cmd;
		}
		// Checked again inside the lock so that, when several instances are built at once, only
		// the first one loads the separator.
		if (fieldSep.length()==0) {
			synchronized(sync0) {
				if (fieldSep.length()==0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}
		System.out.println(reportingName+":"+entity+":"+portNo +" Constructor " );


	}// End of Constructor

	public void computeMeasures(Hashtable inStack)
	{
		System.out.println(reportingName+":"+entity+":"+portNo + " Inside computeMeasure " );
		System.out.println(reportingName+":"+entity+":"+portNo + " psAdmin_home " +psAdmin_home);
		System.out.println(reportingName+":"+entity+":"+portNo + " domain " +domain);
		System.out.println(reportingName+":"+entity+":"+portNo + " cmd " +cmd);

		int done=0;
		String info=null;
		ArrayList in=new ArrayList();
		ArrayList out=new ArrayList();
		ddList = new ArrayList();
		EgUtilities util = EgUtilities.createInstance();
		System.out.println(reportingName+":"+entity+":"+portNo + "  command    === >"+exeCmc);

		in=null;
		if ( sys_OS.trim().startsWith("WIN") ) {
			in=util.getExecOutputLines(exeCmc);
		}else{
			System.out.println(reportingName+":"+entity+":"+portNo + "  sys_OS :"+sys_OS+", so  calling getExecOutputLines");
			in=util.getExecOutputLines(exeCmc);
		}
		if(in != null && in.size()>0 ){
			out=(ArrayList)in.get(0);
			System.out.println(reportingName+":"+entity+":"+portNo +"  output     === >"+out);
			System.out.println(reportingName+":"+entity+":"+portNo +"  err  =====>"+in.get(1));
			if(out != null && out.size() != 0){

				String key1="gtrid";
				String key2="Machine";
				ArrayList tempList1=null;
				ddHash=new Hashtable();
				measureHash=new Hashtable();
				String gtrid="";
				String machine="";
				String status="";
				try{
					for (int i = 0; i < out.size(); i++) {
						info = ((String)out.get(i)).trim();
						// done reflects only the last line examined: a line that is exactly ">"
						// sets it and any other line clears it.
						if(info.indexOf(">") > -1 && info.length()==1){
							System.out.println(reportingName+":"+entity+":"+portNo + "     output have > sympols ");
							done=1;
						}else{
							done=0;
							if( info != null && info.trim().length() != 0 ){

								// The gtrid is held until a later machine line uses it, so each
								// transaction's gtrid line must come before its machine line.
								if(info.indexOf(key1) > -1 )
								{
									String temp1= info.substring(info.indexOf("=")+1).trim();
									gtrid=temp1.substring(temp1.lastIndexOf("=")+1).trim();
								}
								else if(info.indexOf(key2) > -1 )
								{
									// the group count is on the line after the machine line
									info = ((String)out.get(i+1)).trim();
									// The group count is the text after the first ":" of the next
									// line; if a machine line is the last line, get(i+1) throws
									// and the catch ends parsing for this run.
									String temp1= info.substring(info.indexOf("Group count")+1).trim();
									String temp2= temp1.substring(temp1.indexOf(":")+1).trim();
									info = ((String)out.get(i)).trim();
									temp1= info.substring(info.indexOf(":")+1).trim();
									// The machine is the text between the second ":" and the first
									// comma after it; without a comma, the previous transaction's
									// machine is reused.
									temp1= temp1.substring(temp1.indexOf(":")+1).trim();
									if(temp1.indexOf(",")>= 0)
										machine=temp1.substring(0,temp1.indexOf(","));
									// The machine line must also contain "Transaction status";
									// otherwise substring(-1) throws and the catch stops parsing,
									// keeping the rows already stored.
									String temp3=info.substring(info.indexOf("Transaction status"));
									status=temp3.substring(temp3.indexOf(":")+1).trim();
									if(!ddHash.containsKey(status))
									{
										tempList1=new ArrayList();
										tempList1.add(gtrid+fieldSep+machine+fieldSep+status+fieldSep+temp2);

										ddHash.put(status,tempList1);
									}
									else{
										tempList1=(ArrayList)ddHash.get(status);
										tempList1.add(gtrid+fieldSep+machine+fieldSep+status+fieldSep+temp2);
										ddHash.put(status,tempList1);//Adding values to key in Hashtable
									}
									// Example: two TMGACTIVE transactions and one TMGCOMMITED
									// transaction give TMGACTIVE [2.0] and TMGCOMMITED [1.0].
									if(!measureHash.containsKey(status))
									{
										tempList1=new ArrayList();
										tempList1.add(new Double(1));

										measureHash.put(status,tempList1);
									}else{
										tempList1=(ArrayList)measureHash.get(status);
										if(tempList1 != null && tempList1.size() == 1){
											double currentValue=((Double)tempList1.get(0)).doubleValue()+1;
											tempList1.clear();
											tempList1.add(new Double(currentValue));
											measureHash.put(status,tempList1);//Adding values to key in Hashtable
										}
									}
									// Skips the group-count line already read above.
									i++;
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					System.out.println(reportingName+":"+entity+":"+portNo + " exception " +e);
					logToErrorFile("Error:","PepAppTransTest.computeMeasures","error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+e.toString());
				}
			}else{
				// Empty standard output clears both tables and reports zero for each of the six
				// statuses.
				ddHash=new Hashtable();
				measureHash=new Hashtable();
				ArrayList tempList=new ArrayList();
				tempList.add(new Double(0));

				for(int i=0;i<statusStr.length;i++){
					String key=statusStr[i];
					System.out.println(reportingName+":"+entity+":"+portNo +" key====="+key+"=======measureList========>"+tempList);
					addNewMeasure(key,tempList);
				}
			}
			if(done != 0){
				ArrayList tempList=new ArrayList();
				tempList.add(new Double(0));
				System.out.println(reportingName+":"+entity+":"+portNo +"  adding  default measures ");
				for(int i=0;i<statusStr.length;i++){
					String key=statusStr[i];
					System.out.println(reportingName+":"+entity+":"+portNo +"  key====="+key+"======= default measureList========>"+tempList);
					addNewMeasure(key,tempList);
				}
			}
			// Statuses outside statusStr are reported too; the next loop pads each known status
			// that is missing from measureHash with zero.
			if(measureHash != null && measureHash.size()>0){
				Enumeration e2=measureHash.keys();
				while(e2.hasMoreElements()){
					String key=(String)e2.nextElement();
					ArrayList tempList=(ArrayList)measureHash.get(key);
					if(key != null && tempList != null && tempList.size() > 0){
						System.out.println(reportingName+":"+entity+":"+portNo +"  key  =====>"+key+"  alist1 :"+tempList);
						addNewMeasure(key,tempList);
					}
				}
				for( int i=0;i<statusStr.length;i++){
					String key=statusStr[i];
					if(measureHash != null && !measureHash.containsKey(key)){
						ArrayList tempList=new ArrayList();
						tempList.add(new Double(0));
						System.out.println(reportingName+":"+entity+":"+portNo +" key========="+key+"=======tempList========>"+tempList);
						addNewMeasure(key,tempList);
					}
				}
			}
		}
	}
	/**
	 * Drops all counts and detail rows, after which the detail class finds no rows for any status.
	 */
	public void freeTest() {
		ddList = new ArrayList();
		measureHash = new Hashtable();
		ddHash = new Hashtable();
	}
	public static void main(String[] args){
		PepAppTransTest test= new PepAppTransTest(args);
		try{
			while(true){
			   test.computeMeasures(new Hashtable());
									Thread.sleep(1000);
			}
		}catch(Exception e){ e.printStackTrace(); }
	  }

}
