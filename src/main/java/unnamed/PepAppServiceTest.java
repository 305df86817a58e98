/*
 * Runs an external script each cycle to list services, turns each service row into an availability
 * counter and a status, and reports measures from the change since the previous cycle. The
 * constructor builds the OS-specific command once. computeMeasures runs that command, keys the
 * rows after the dashed header by db:service:pId, and compares them with the map kept in preHash
 * from the last call. Only keys present in both calls are reported, so the first call only seeds
 * preHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class PepAppServiceTest extends GenericTest{

	private String psAdmin_home="";
	private String domain="";
	private String cmd="";
	private String exeCmc="";
	private String sys_OS="";
	private String[] envp=null;
	/**
	 * Rows from the previous call, mapping db:service:pId to [avail, status] strings; replaced by
	 * a copy of the current rows after any parse that ends without an exception.
	 */
	private Hashtable preHash=null;

	public PepAppServiceTest(String[] args){
		super(args);
		setMeasureCount(3);
		isDynamicInfoTest=true;
		psAdmin_home=getValueForParam("psAdmin_home");
		domain=getValueForParam("domain");

		envp=new String[2];

		preHash=new Hashtable();
		if(psAdmin_home == null||psAdmin_home.equalsIgnoreCase("NULL") || psAdmin_home.equalsIgnoreCase("none") )// treat a missing or placeholder value as empty
			psAdmin_home="";

		if(domain == null||domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") )// treat a missing or placeholder value as empty
			domain="";
		cmd="printservice";
		sys_OS = System.getProperty("os.name").toUpperCase();
		// Windows gets backslashes and the batch script; other systems get forward slashes and the
		// shell script.
		if ( sys_OS.trim().startsWith("WIN") ) {
			psAdmin_home=psAdmin_home.replace('/','\\');
			exeCmc=EgInstallInfo.getInstallDir()+"\\lib\\peoplesoft.bat "+psAdmin_home+" "+domain+" "+cmd;
		}else {
			psAdmin_home=psAdmin_home.replace('\\','/');
			envp[0]="PATH="+EgInstallInfo.getInstallDir()+"/bin";
			envp[1]="LD_LIBRARY_PATH=/usr/lib";
			exeCmc=EgInstallInfo.getInstallDir()+"/bin/peoplesoft.sh "+psAdmin_home+" "+domain+" "+cmd;
		}
		System.out.println(reportingName+":"+entity+":"+portNo+":"+portNo +"  Constructor");

	}// End of Constructor

	public void computeMeasures(Hashtable inStack)
	{
		System.out.println(reportingName+":"+entity+":"+portNo + " Inside computemeasures ");
		System.out.println(reportingName+":"+entity+":"+portNo + " psAdmin_home " +psAdmin_home);
		System.out.println(reportingName+":"+entity+":"+portNo + " domain " +domain);
		System.out.println(reportingName+":"+entity+":"+portNo + " cmd " +cmd);

		String info=null;
		int count=0;
		String key="";
		ArrayList out=new ArrayList();
		ArrayList in=new ArrayList();
		ArrayList tempList=null;
		EgUtilities util = EgUtilities.createInstance();
		System.out.println(reportingName+":"+entity+":"+portNo + "  command    === >"+exeCmc);

		in=null;
		if ( sys_OS.trim().startsWith("WIN") ) {
			in=util.getExecOutputLines(exeCmc);
		}else{
			System.out.println(reportingName+":"+entity+":"+portNo + "  sys_OS :"+sys_OS+", so  calling getExecOutputLines");
			in=util.getExecOutputLines(exeCmc);
		}
		// Index 0 of the result holds the standard-output lines; index 1 is logged as the error
		// output.
		if(in != null && in.size() != 0){
			out=(ArrayList)in.get(0);
			System.out.println(reportingName+":"+entity+":"+portNo +"  out :"+out);
			System.out.println(reportingName+":"+entity+":"+portNo +"  err  =====>"+in.get(1));
			if(out !=null && out.size() != 0){
				System.out.println(reportingName+":"+entity+":"+portNo + " out size :"+out.size());

				// count ends one past the first line that starts with nine dashes, so parsing
				// begins after the header; if there is no such line, count equals out.size() and
				// no row is parsed.
				for (int i = 0; i < out.size(); i++) {
					info = ((String)out.get(i));
					count++;
					if(info.startsWith("---------")){
						break;
					}
				}
				System.out.println(reportingName+":"+entity+":"+portNo + " count1 value :"+count);
				Hashtable tempHash=new Hashtable();
				try{
					for (int i = count; i < out.size(); i++) {
						info = ((String)out.get(i));
						System.out.println(reportingName+":"+entity+":"+portNo + " processing i  value :"+i);
						if(info != null && info.trim().length() != 0 && !info.trim().equals(">"))//If string contain empty below code will ignores them

						{
							String service="";
							String db="";
							String pId="";
							String rId="";
							String type="";
							String avail="";
							String status="";
							StringTokenizer st= new StringTokenizer(info," ");
							int tokenStatus = 0;
							tokenStatus = st.countTokens();
							// only lines with exactly eight columns are service rows
							if(tokenStatus ==8)
							{
								// Exactly eight tokens means all eight nextToken calls succeed;
								// the sixth column is read and discarded, and the break makes this
								// loop run only once.
								while(st.hasMoreTokens())
								{
								    pId=st.nextToken();
									rId=st.nextToken();
									service=st.nextToken();
									db=st.nextToken();
									type=st.nextToken();
									st.nextToken();
									avail=st.nextToken();
									status=st.nextToken();
									// Only AVAIL maps to 100 and any other status maps to 1, so a
									// row ending "42 AVAIL" stores ["42", "100"].
									if(status.equalsIgnoreCase("AVAIL"))
									{
										status="100";
									}else{
										status="1";
									}
									break;
								}


								// Rows with the same db, service and pId overwrite each other, so
								// only the last such row in the output is kept.
								key=db+":"+service+":"+pId;
								ArrayList tempList1=new ArrayList();
								tempList1.add(avail);
								tempList1.add(status);

								tempHash.put(key,tempList1);
								System.out.println(reportingName+":"+entity+":"+portNo +"  info  =====>"+key+"  temp alist :"+ tempList1);
							}
						}
					}
					if(preHash != null && preHash.size() > 0 ){
					if(tempHash != null && tempHash.size() > 0){
						Enumeration enum1 = preHash.keys();
						while( enum1.hasMoreElements()){
							key = (String)enum1.nextElement();
							if(tempHash.containsKey(key)){
								ArrayList tempList1=(ArrayList)preHash.get(key);
								ArrayList tempList2=(ArrayList)tempHash.get(key);
								if(tempList1 != null && tempList2 != null && tempList1.size() > 0 && tempList2.size() > 0){
									String previous=((String)tempList1.get(0)).trim();
									String current=((String)tempList2.get(0)).trim();
									String status=(String)tempList2.get(1);
									// Worked example: a previous avail of 120 and a current avail
									// of 150 give redx 30 and the list [100.0, 30.0,
									// 30/timeSinceLastTest]. A non-numeric avail throws
									// NumberFormatException, which the catch logs, and preHash is
									// then not replaced.
									int redx=Integer.parseInt(current)-Integer.parseInt(previous);
									tempList=new ArrayList();
									tempList.add(new Double(status));
									// A drop in the counter, for example from 150 to 20, reports
									// -5 for both the difference and the rate.
									if(redx >= 0 ){
										tempList.add(new Double(redx));
										tempList.add(new Double(redx/timeSinceLastTest));
									}else{
										tempList.add(new Double(-5));
										tempList.add(new Double(-5));
									}
									addNewMeasure(key,tempList);
									System.out.println(reportingName+":"+entity+":"+portNo +"  info  =====>"+key+"  tempList :"+tempList);
								}
							}

						}
					}
					}
					// A row missing from this call drops out of preHash, so when it returns it is
					// not reported in that call, only from the next one.
					preHash=(Hashtable)tempHash.clone();
				}catch(Exception e){
					e.printStackTrace();
					System.out.println(reportingName+":"+entity+":"+portNo + " exception  " +e);
					logToErrorFile("Error:","PepAppServiceTest.computeMeasures","error occured:"+targetHost+" reportingName:"+reportingName+" errormsg:"+e.toString());
				}
			}else {
				// Empty standard output is logged and leaves preHash unchanged.
				logToErrorFile("Error:","PepAppServiceTest.computeMeasures","output is null:"+targetHost+" reportingName:"+reportingName);
			}
		} else{
			// A null or empty command result is only printed, not logged to the error file.
			System.out.println(reportingName+":"+entity+":"+portNo + " Error in executing the command ..."+exeCmc);
		}
	}
	public static void main(String[] args){
		PepAppServiceTest test= new PepAppServiceTest(args);
		try{
			// Loops until an exception, such as an interrupt during sleep, ends it; each pass
			// hands over a fresh empty table that computeMeasures does not read.
			while(true){
			   test.computeMeasures(new Hashtable());
									Thread.sleep(1000);
			}
		}catch(Exception e){ e.printStackTrace(); }
	  }
}
