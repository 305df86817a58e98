/*
 * Measures certificate service reachability by running certutil -ping and certutil -pingadmin. It
 * turns their output into three values: user-interface availability, user-interface response time
 * and admin-interface availability. executeCommand runs one command and scans its output for the
 * first line starting with Server, giving availability 100 or 0 and a time in seconds. Any value
 * that cannot be read stays at -5, and nothing is collected in agentless mode.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CASCertUtilTest extends GenericTest{

	private static String userArgs	= "certutil.exe -ping";
	private static String adminArgs	= "certutil.exe -pingadmin";
	private EgUtilities egUtil = null;
	
	public CASCertUtilTest(String[] args) {
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable initProps) {
		if(meAgentless){//if agentless configuration
			return;
		}

		try{
			
			double userPingSuccess	= -5;
			double userPingTime 	= -5;
			double adminPingSuccess	= -5;
			ArrayList userResult = executeCommand( userArgs );
			// Both entries are needed for the user ping, so an empty list from executeCommand
			// leaves both values at -5.
			if(userResult != null && userResult.size() >= 2){
				userPingSuccess = ((Double)userResult.get(0)).doubleValue();
				userPingTime	= ((Double)userResult.get(1)).doubleValue();
			}			

			ArrayList adminResult = executeCommand( adminArgs );
			// For the admin interface only the availability entry is used, and its time is
			// ignored.
			if(adminResult != null && adminResult.size() >= 1){
				adminPingSuccess = ((Double)adminResult.get(0)).doubleValue();
			}

			ArrayList valueList = new ArrayList();
			valueList.add( new Double( userPingSuccess ) );
			valueList.add( new Double( userPingTime ) );
			valueList.add( new Double( adminPingSuccess ) );					

			addNewMeasure(valueList);
		}catch(Exception e){
			System.out.println( "[" + entity + "] Exception occured in compute measure :" + e.getMessage() );
		}
	}

	private ArrayList executeCommand(String exeCmd){
		double pingSuccess	= -5;
		double pingTime 	= -5;
		
		ArrayList resultList = new ArrayList();
		try{
			
			if(egUtil == null){
				egUtil = EgUtilities.createInstance();
			}
			
			ArrayList outputList = egUtil.getExecOutputLines( exeCmd );
			// The output must hold at least two entries, and only the first, the list of output
			// lines, is parsed here.
			if(outputList == null || outputList.size() < 2){
				return resultList;
			}
			
			ArrayList outList = (ArrayList)outputList.get(0);
			if(outList == null || outList.size() ==0){
				return resultList;
			}
			
			int size = outList.size();
			for(int i = 0; i < size; i++){
				String outMsg = (String)outList.get(i);
				if(outMsg == null || outMsg.trim().length() == 0){
					continue;
				}
				
				outMsg = outMsg.trim();
				if(outMsg.trim().startsWith("Server")){

					if(outMsg.indexOf("interface is alive") > 0){
						pingSuccess = 100;
					}else{
						pingSuccess = 0;
					}

					// The time sits between the first "(" and "ms)", so "(15ms)" gives 15, which
					// becomes 15/1000 = 0.015 seconds. A non-positive parse is kept unscaled.
					if(outMsg.indexOf("(") > 0 && outMsg.indexOf("ms)") > 0){
						int fromIndex = outMsg.indexOf("(") + 1;
						int toIndex = outMsg.indexOf("ms)");
						String msg = outMsg.substring(fromIndex, toIndex);
						if(msg != null && msg.trim().length() > 0){
							pingTime = EgLangInfo.getDoubleValue( msg.trim() );
							if(pingTime > 0){
								pingTime = pingTime/1000;
							}
						}
					}
					// The method returns on the first Server line, so later Server lines are
					// ignored, and if none is found the list comes back empty.
					resultList.add( new Double(pingSuccess) );
					resultList.add( new Double(pingTime) );
					return resultList;
				}
			}
			
		}catch(Exception e){
			System.out.println("[" + entity + "] Exception executeCommand(-) :" + e.getMessage() + ", exeCmd :" + exeCmd);
		}
		
		return resultList;
	}

}
