/*
 * Collects session details for each application returned by the inherited getAgentData for the
 * "/oemanager/applications/" path. Each session's seven fields are joined with fieldSep into a
 * detail line kept in ddMeasureList, and one count measure is added per application.
 * computeMeasures runs this in normal mode, while main runs it in debug mode, which only prints.
 * PrgOEASAgentTest_DD later reads ddMeasureList, and freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PrgOEASAgentTest extends ProgressOEASBase {

	private static final String  URI                    = "/oemanager/applications/";
	public ArrayList ddMeasureList						= new ArrayList();
	
  	public PrgOEASAgentTest(String [] aargs) {
    	super(aargs);
   }

	/**
	 * debugComputeMeasures only appends, so without this reset, lines from earlier runs would be
	 * uploaded again.
	 */
	public void freeTest() {
		ddMeasureList		= new ArrayList();
	}
   /**
   Collects the agent session measures.
 */
	public void computeMeasures(Hashtable argHash) {
		debugComputeMeasures(argHash, false);
	}

	public  void debugComputeMeasures(Hashtable argHash, boolean debugMode) {

		try {
			Hashtable sess	=	getAgentData(URI);
			printOut("[debugComputeMeasures] :Session measure data "+sess);

			if(sess == null || sess.isEmpty() || sess.size() == 0) {
				logMessage		= "[debugComputeMeasures] :getAgentData empty or null "+sess;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);

				return;
			}
			Enumeration appNames 	= sess.keys();
			// sess.size() counts application keys, not sessions: apps A with three sessions and B
			// with one give 2, and that value is added once for each application.
			int totalSessions	= sess.size();

			while(appNames != null && appNames.hasMoreElements()) {
				String appName	= ( String )appNames.nextElement();
				ArrayList sessionInfoList 	= (ArrayList)	sess.get(appName);
				ArrayList sess4startTime	= new ArrayList();
				int valueListSize 			= sessionInfoList.size();
				for(int i = 0; i < sessionInfoList.size(); i++) {
					 ArrayList sessionInfo	=  ( ArrayList )sessionInfoList.get(i);
					String name				= validateString((String) sessionInfo.get(0),"-" );
					String userNo			= validateString((String) sessionInfo.get(1),"-" );
					String codePage			= validateString((String) sessionInfo.get(2),"-" );
					String sessionType 		= validateString((String) sessionInfo.get(3),"-" );
					String sessionStatus	= validateString((String) sessionInfo.get(4),"-" );
					String currentStatement	= validateString((String) sessionInfo.get(5),"-" );
					// The seventh field must be a Long in milliseconds; integer division
					// truncates, so 12345 becomes 12. Any other type throws ClassCastException,
					// which ends processing of the remaining applications.
					long sessionLifetime	= (Long) sessionInfo.get(6) / 1000;
					String measure				= appName
					            			+fieldSep+name
						   					+fieldSep+userNo
						   					+fieldSep+codePage
						   					+fieldSep+sessionType
						   					+fieldSep+sessionStatus
								   			+fieldSep+currentStatement
								   			+fieldSep+sessionLifetime;
                    ddMeasureList.add(measure);

				} // end of the each session processing

				ArrayList sizeList = new ArrayList();
				sizeList.add(new Double(totalSessions));

				printOut("[debugComputeMeasures] :Measure adding measurelist : "+sizeList);
				printOut("[debugComputeMeasures] :DD Measure adding ddMeasure : "+ddMeasureList);
				
				// In debug mode the measure is only printed, not added.
				if(! debugMode) {
					addNewMeasure(sizeList);
				}

			} // end of while loop for appName

		} catch(Exception ee) {
				logMessage = "[debugComputeMeasures] :Error ";
				printOutStackTrace(logMessage, ee);
				logMessage = "";
		}

	}

	public static void main(String[] argc) {
		PrgOEASAgentTest agent	= new PrgOEASAgentTest(argc);
		agent.debugComputeMeasures(null, true);
	}

} // end of class
