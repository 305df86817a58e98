package unnamed;

import com.eg.EgLangInfo;

/**
 * Test for ICA session counters; this part only assembles the perfmon argument string and does not
 * run it.
 */
public class CtxXpUserTest extends GenericTest{
	
	// Builds the quoted perfmon object and counter list for ICA sessions;
	// the full counter set is used when xppm is set, a reduced set otherwise.
	private String getExecCommand(boolean xppm) {
		// Left empty only until one branch below assigns it, and both branches always do.
		String imaReqCntrStr = "";
	    // The English object name is the lookup key for every counter below; only icaSession holds
	    // the localized object name that is emitted.
	    String ICA_SESSION = "ICA Session";
	    // Object and counter names contain spaces, so each one is wrapped in double quotes to stay
	    // a single token when the string is split.
	    String icaSession = EgLangInfo.getPerfmonObject("ICA Session");
	    String latencyLastRecorded = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Latency - Last Recorded");
	    String latencySession = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Latency - Session Average");
	    String latencySessionDev = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Latency - Session Deviation");
	    String sessionSpeed = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Session Bandwidth");	    
	    String sessionSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Session Bandwidth");
	    String sessionLineSpeedIn  = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Session Line Speed");
	    String sessionLineSpeedOut  = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Session Line Speed");
	    String sessionCompressionIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Session Compression");
	    String sessionCompressionOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Session Compression");
	    String audioSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Audio Bandwidth");
	    String audioSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Audio Bandwidth");
	    String comSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input COM Bandwidth");
	    String comSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output COM Bandwidth");
	    String driveSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Drive Bandwidth");
	    String driveSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Drive Bandwidth");
	    String hdxFlashSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input HDX MediaStream for Flash Data Bandwidth");
	    String hdxFlashSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output HDX MediaStream for Flash Data Bandwidth");
	    String printerSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Printer Bandwidth");
	    String printerSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Printer Bandwidth");
	    String speedScreenSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input SpeedScreen Data Channel Bandwidth");
	    String speedScreenSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output SpeedScreen Data Channel Bandwidth");
	    String hdxFlashV2SpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input HDX MediaStream for Flash v2 Data Bandwidth");
	    String hdxFlashV2SpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output HDX MediaStream for Flash v2 Data Bandwidth");
	    String pnSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input PN Bandwidth");
	    String pnSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output PN Bandwidth");
	    String thinWireSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input ThinWire Bandwidth");
	    String thinWireSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output ThinWire Bandwidth");
	    String seamlessSpeedIn = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Input Seamless Bandwidth");
	    String seamlessSpeedOut = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Output Seamless Bandwidth");
	    String resourceShares = EgLangInfo.getPerfmonCounter(ICA_SESSION, "Resource Shares");
	    
	    // Token order is object first, then counters in a fixed sequence. The xppm string has 31
	    // tokens (1 object and 30 counters).
	    if (xppm) {
		    imaReqCntrStr = "\"" + icaSession + "\" " + "\"" + 
		    	latencyLastRecorded + "\" " + "\"" + latencySession + "\" " + "\"" + 
		    	latencySessionDev + "\" " + "\"" + sessionSpeed + "\" " + "\"" + 
		    	sessionSpeedOut + "\" " + "\"" + sessionLineSpeedIn + "\" " + "\"" + sessionLineSpeedOut + "\" " + "\"" + 
		    	sessionCompressionIn + "\" " + "\"" + sessionCompressionOut + "\" " + "\"" + audioSpeedIn + "\" " + "\"" + 
		    	audioSpeedOut + "\" " + "\"" + comSpeedIn + "\" " + "\"" + comSpeedOut + "\" " + "\"" + 
		    	driveSpeedIn + "\" " + "\"" + driveSpeedOut + "\" "+ "\"" + hdxFlashSpeedIn + "\" " + "\"" + hdxFlashSpeedOut + "\" " + "\"" +
		    	printerSpeedIn + "\" " + "\"" + printerSpeedOut + "\" " + "\"" + speedScreenSpeedIn + "\" " + "\"" + 
		    	speedScreenSpeedOut + "\" " + "\"" + hdxFlashV2SpeedIn + "\" " + "\"" + hdxFlashV2SpeedOut + "\" "+
		    	"\"" + pnSpeedIn + "\" " + "\"" + pnSpeedOut + "\" "+ "\"" + thinWireSpeedIn + "\" " + "\"" + 
		    	thinWireSpeedOut + "\" " + "\"" + seamlessSpeedIn + "\" " + "\"" + seamlessSpeedOut + "\" " +
		    	"\"" + resourceShares + "\"";
	    } else {
		    // The reduced form has 17 tokens. It keeps only the two latest and average latency
		    // counters plus the session, line speed, compression, audio, printer and both HDX
		    // Flash pairs, in the same relative order as the full set. Session deviation, COM,
		    // drive, SpeedScreen, PN, ThinWire, Seamless and Resource Shares are looked up but
		    // never used here.
		    imaReqCntrStr = "\"" + icaSession + "\" " + "\"" + 
	    	latencyLastRecorded + "\" " + "\"" + latencySession + "\" " + "\"" + 
	    	sessionSpeed + "\" " + "\"" + sessionSpeedOut + "\" " + "\"" + 
	    	sessionLineSpeedIn + "\" " + "\"" + sessionLineSpeedOut + "\" " + "\"" + sessionCompressionIn + "\" " + "\"" +
	    	sessionCompressionOut + "\" " + "\"" + audioSpeedIn + "\" " + "\"" + audioSpeedOut + "\" " + "\"" + 
	    	hdxFlashSpeedIn + "\" " + "\"" + hdxFlashSpeedOut + "\" " + "\"" + printerSpeedIn + "\" " + "\"" + 
	    	printerSpeedOut + "\" " + "\"" + hdxFlashV2SpeedIn + "\" " + "\"" + hdxFlashV2SpeedOut + "\"";
	    }
	    // Tokens are separated by single spaces with no trailing space after the last quote.
	    return imaReqCntrStr;
	}

}
