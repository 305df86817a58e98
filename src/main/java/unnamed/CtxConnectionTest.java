package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Pings a Citrix server with "query server /ping /tcp" and reports the
 * availability, packet loss, average and maximum response times.
 *
 *
 * @eg.category.metadata EgTest_NT.html
 *
 */

public class CtxConnectionTest extends GenericTest {

	String svrIp = null;
	int pingCnt = 5;
	private EgUtilities egutil;
	String ctxCmd = "query server ";

	XCmdGeneric xcmdG = null;


	public CtxConnectionTest( String[] params )
	{
		super( params );
		setMeasureCount( 4 );
		svrIp = getValueForParam("serverIp");
		// With no server, ctxCmd is left as "query server " and the ping count is not read.
		if ((svrIp == null) || (svrIp.length() == 0)) {
		    setErrorMessage("CtxConnectionTest: no svrIp specified");
		    return;
		}

		try {
		    String countStr = getValueForParam("count");
		    if (countStr != null) {
		        // A non-numeric count falls back to 5 through the catch. A zero count also falls
		        // back to 5. A negative count is kept.
		        pingCnt = Integer.parseInt(countStr.trim());
		        if (pingCnt == 0) {
		            pingCnt = 5; // default to 5
		        }
		    } else {
		        pingCnt = 5; // default to 5
		    }
		} catch (Exception e) {
		    pingCnt = 5;
		}

		if(!meAgentless) {
			egutil = EgUtilities.createInstance();
		}

		ctxCmd = ctxCmd + svrIp + " /ping /tcp /count:" + pingCnt;
	} 

	/**
	 * Reports four measures in this order: availability (100 or 0), packet loss %, average time,
	 * and maximum time. The times are ms scaled by 0.001. All four are -5.0 when the command gives
	 * no output.
	 */
	public void computeMeasures(Hashtable dynamic_info)
	{
		double responsePercent = 0.0;
		double packetLoss      = 0.0;
		double averageTime     = 0.0;
		double maximumTime     = 0.0;

		ArrayList mv = new ArrayList();

		String hostname = "";

		int nReplies = 0;
		int nOthererr = 0;
		int sumTime = 0;
		int nTimeouts = 0;
		int maxTime = 0;
		int rtt = 0;

		ArrayList list = null;
		if(isPerfmon) {
		    checkNbt();
		    if(nbtName == null) {
		        errorMsg = "Failed to get the NETBios name for  " + targetHost; 
		        setErrorMessage(errorMsg);
		        return ; // Did not get a valid NetBios name.
		    }

		    if(xcmdG == null) {
		        xcmdG = new XCmdGeneric(nbtName);		
		    }

		    list =  xcmdG.executeRemoteCommand(ctxCmd);
		} else if(!meAgentless) {
		    list = egutil.getExecOutputLines(ctxCmd);
		}


		if(list != null && list.size() >= 2) {
		    try {
		        ArrayList stdarr = null;
		        ArrayList errarr = null;
			String errmsgblank = null;
			stdarr = (ArrayList) list.get(0);
			errarr = (ArrayList) list.get(1);

			// The prefixes are localized, so matching follows the agent's language.
			String err1_one = EgLangInfo.getAgentCommandSearch("query server /ping /tcp", "reply from");
			String err1_two = EgLangInfo.getAgentCommandSearch("query server /ping /tcp", "i/o");

			if (stdarr == null || stdarr.size() == 0) {
				responsePercent = -5.0;
				packetLoss = -5.0;
				averageTime = -5.0;
				maximumTime = -5.0;

				mv = new ArrayList();

				mv.add(new Double(responsePercent));

				mv.add(new Double(packetLoss));

				mv.add(new Double(averageTime));

				mv.add(new Double(maximumTime));

				addNewMeasure(mv);
				return;
			}

			if (stdarr != null && stdarr.size() > 0) {
				int cnt = stdarr.size();

				for (int i = 0; i < cnt; i++) {
					String line = "";
					String str = (String)stdarr.get(i);
					str = str.trim();
					if (str.length() > 0) {
						line = str.toLowerCase();
						// The raw line is tested as well, in case the localized prefix is not
						// lower case.
						if ((line.startsWith(err1_one)) || (str.startsWith(err1_one))) {
							nReplies++;
							rtt = getHopTime(line);
							if (rtt > maxTime)
								maxTime = rtt;
							sumTime += rtt;
						}
						else if ((line.startsWith(err1_two)) || (str.startsWith(err1_two))) {
							nOthererr++;
						}
					}
				}
			}

			if (nReplies > 0) 
				responsePercent = 100;
			else
				responsePercent = 0;

			// For example, 3 replies out of 5 pings give (5-3)/5*100 = 40% loss.
			if ((nReplies != pingCnt) && (pingCnt != 0)) 
				packetLoss = (((double)(pingCnt - nReplies)) / pingCnt) * 100;
			else 
				packetLoss = 0;

			if (nReplies > 0) 
				averageTime = (((double)sumTime)/nReplies) * 0.001;
			else
				averageTime = -1;

			if (nReplies > 0) 
				maximumTime = maxTime * 0.001;
			else
				maximumTime = -1;

			mv = new ArrayList();

			mv.add(new Double(responsePercent));

			mv.add(new Double(packetLoss));

			mv.add(new Double(averageTime));

			mv.add(new Double(maximumTime));

			addNewMeasure(mv);
		    } catch (Exception ex) {
		        ex.printStackTrace();
		    }
		}
		else {
			System.out.println("CtxConnectionTest: Failed to run" + ctxCmd);
			setErrorMessage("CtxConnectionTest: Failed to run" + ctxCmd);

			responsePercent = -5.0;
			packetLoss = -5.0;
			averageTime = -5.0;
			maximumTime = -5.0;

			mv = new ArrayList();

			mv.add(new Double(responsePercent));

			mv.add(new Double(packetLoss));

			mv.add(new Double(averageTime));

			mv.add(new Double(maximumTime));

			addNewMeasure(mv);

		}
	}

	/**
	 *
	 * Each line will have the info regarding the roundtrip time. 
	 * ex: for an English locale
	 * "Reply from xxx.xxx.xxx.xxx: i/o = x ms <10, 10 ms, 10 ms, 10 ms, 10 ms" 
	 *
	 * This line should be parsed to extract out the actual value in ms. This is
	 * done with the help of the StringTokenizer class.
	 */
	int getHopTime(String line) {
		String hopTimeStr = "";
		StringTokenizer st = new StringTokenizer(line, ":");
		int countt = st.countTokens();
		if(countt < 2) {
		    return 0;
		}

		st.nextToken();
		String rhs = st.nextToken();
		rhs = rhs.trim();

		// Split the part after the colon on whitespace; the third token holds the time
		st = new StringTokenizer(rhs);
		if(st.countTokens() < 3 ) {
		    return 0;
		}
		st.nextToken(); // This token is 'i/o'
		st.nextToken(); // This token is '='
		hopTimeStr = st.nextToken();

		// hopTimeStr is like xms or <xms
		int idx = hopTimeStr.indexOf("ms");
		if(idx < 0) {
		    idx = hopTimeStr.length();
		}
		String xval = "";
		if(hopTimeStr.startsWith("<")) {
		    // A token without "ms" is taken whole as the value.
		    xval = hopTimeStr.substring(1, idx);
		} else {
		    xval = hopTimeStr.substring(0, idx);
		}

		try {
		    int val = Integer.parseInt(xval);
		    return val;
		} catch (Exception ex) {
		}
		return 0;
	}

	public static void main(String[] args) {
		CtxConnectionTest ctt = new CtxConnectionTest(args);
		Hashtable ht = new Hashtable();
		ctt.computeMeasures(ht);
	}

}
