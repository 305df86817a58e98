/*
 * Queries an NTP server over UDP with the Apache Commons Net client once per computeMeasures call.
 * It reports four measures in order: a response value (100 when a reply arrived, 0 when not),
 * round-trip delay, clock offset and offset direction. The constructor uses test parameters to
 * choose the server and whether the offset is reported. Each successful query also appends one
 * detail row to ddList, holding originate time, receive time and signed offset.
 * NTPTimeServerTest_DD reads that list, and freeTest clears it.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

public class NTPTimeServerTest extends GenericTest
{
	public ArrayList ddList = new ArrayList();
	/**
	 * fieldSep and lock are static, so the separator is read from EgTesterInfo once and shared by
	 * every instance.
	 */
	private	static		String		fieldSep		=	new  String("");
	private static		String 		lock			= 	new String("ntp");
	private boolean		toReportClockOffset		=	true;
	/**
	 * Field initializers run after super(args), so this holds the superclass's targetHost until
	 * the constructor sets it.
	 */
	private String		ntpServerName			=	targetHost;

	public static void main(String[] args) 
	{

		GenericTest objNTPTimeServerTest=new NTPTimeServerTest(args);
		objNTPTimeServerTest.computeMeasures(new Hashtable());


	}




	public NTPTimeServerTest(String [] args)
	{
		super(args);
		setMeasureCount( 4);
		isNewDynamicInfoTest = true;

		// The separator is checked again under the lock so that concurrent constructors fetch it
		// only once; until then fieldSep is the empty string.
		if(fieldSep.length() == 0){
			synchronized (lock) {
				if(fieldSep.length()==0){ 
					EgTesterInfo tInfo =  new EgTesterInfo("agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
		}
		// A missing parameter keeps the default of true; any value other than yes or true (case
		// ignored) turns offset reporting off.
		String	sReportClockOffset	=	getValueForParam("Report_clock_offset");
		if(sReportClockOffset != null ){
			if(sReportClockOffset.equalsIgnoreCase("yes") || sReportClockOffset.equalsIgnoreCase("true") ){
				toReportClockOffset	=	true;
			}else{
				toReportClockOffset	=	false;
			}
		}

		String sNTPServerName = getValueForParam("Ntp_server");
		// The values none and null (case ignored), or a missing parameter, fall back to the test's
		// target host.
		if(sNTPServerName != null && !sNTPServerName.equalsIgnoreCase("none") && !sNTPServerName.equalsIgnoreCase("null") ){
			ntpServerName = sNTPServerName;
		}else{
			ntpServerName = targetHost ;
		}

	}

	public void computeMeasures(Hashtable miscParams)
	{

		// -5.0 marks a measure with no value; delay, offset and direction keep it when the query
		// fails.
		double 								dResponseTime 	= 	-5.0;
		double 								dClockOffset 	= 	-5.0;
		double								dClockDir 		= 	-5.0;

		double 								dDelay	 		= 	-5.0;

		String								sOriginateStamp;
		String								sReceiveStamp;
		String 								sOffset 		= 	"-";

		NTPUDPClient 						ntpUDPClient;
		TimeInfo 							timeInfo 		= 	null;
		Long 								lOffset;
		Long 								lDelay;

		NtpV3Packet 						ntpPkt;
		TimeStamp 							originateStamp;
		TimeStamp 							receiveStamp;

		try
		{
			ntpUDPClient = new NTPUDPClient();
			ntpUDPClient.setDefaultTimeout(60000);

			try{
				timeInfo = ntpUDPClient.getTime(InetAddress.getByName(ntpServerName));
			}catch( Exception e){
				System.out.println("Error Message [NTPTimeServerTest] "+ reportingName +" Socket receive timed out");
				dResponseTime = 0.0 ;
			}finally{
				ntpUDPClient.close();
			}

			if( timeInfo != null )
			{
				timeInfo.computeDetails();

				dResponseTime = 100.0;

				if( (lOffset = timeInfo.getOffset()) != null)
				{
					// getOffset is in milliseconds, so dividing by 1000 gives seconds, and the
					// sign is flipped. An offset of 1500 becomes -1.5, written to sOffset as
					// "-1.5", then stored as 1.5 with direction 0. An offset of -250 becomes 0.25
					// with direction 1.
					dClockOffset	=	lOffset.longValue() / 1000d;
					dClockOffset	=	dClockOffset * -1;
					sOffset			=	Double.toString(dClockOffset);
					// negative offset is reported as its magnitude with direction 0
					if(dClockOffset < 0){
						dClockDir	=	0.0d;
						dClockOffset	=	dClockOffset * -1;
					}else{
						dClockDir	=	1.0d;
					}

				}

				if( (lDelay = timeInfo.getDelay()) != null)
				{
					// Delay is converted from milliseconds to seconds only when it is
					// non-negative; a negative delay is passed on unchanged.
					if( (dDelay = lDelay.longValue()) >= 0)
						dDelay = dDelay / 1000.0 ;
				}

				ntpPkt = timeInfo.getMessage();

				originateStamp = null;
				receiveStamp = null;

				if(ntpPkt != null )
				{
					originateStamp = ntpPkt.getOriginateTimeStamp();
					receiveStamp = ntpPkt.getReceiveTimeStamp();
				}

				sOriginateStamp = "";
				sReceiveStamp = "";

				if( originateStamp != null )
					sOriginateStamp = originateStamp.toDateString();

				if(receiveStamp != null )
					sReceiveStamp = receiveStamp.toDateString();

				// The detail row keeps the signed offset string even when offset reporting is
				// turned off below.
				StringBuffer sbOutput = new StringBuffer();
				sbOutput.append(sOriginateStamp).append(fieldSep).append(sReceiveStamp).append(fieldSep).append(sOffset);
				ddList.add(sbOutput.toString()); 
			}
			else
				dResponseTime = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Turning offset reporting off blanks only the offset and direction measures; the query
		// and detail row are unaffected.
		if(! toReportClockOffset){
			dClockOffset	=	-5.0d ;
			dClockDir	=	-5.0d;
		}
		// The order matches the four measures set in the constructor.
		ArrayList alMeasures = new ArrayList();
		alMeasures.add(new Double(dResponseTime ) );
		alMeasures.add(new Double(dDelay ) );
		alMeasures.add(new Double(dClockOffset ) );
		alMeasures.add(new Double(dClockDir ) );

		addNewMeasure(alMeasures);
	}


	private double convertToDouble(String sDouble){

		double dDouble = 0.0d;
		try {
			dDouble = Double.parseDouble(sDouble);  
		}catch (NumberFormatException e) {
			dDouble = -5.0d;
		}
		return dDouble;

	}

	public void freeTest()
	{
		// Starts a fresh list, dropping the detail rows from earlier queries.
		ddList = new ArrayList();
	}
}
