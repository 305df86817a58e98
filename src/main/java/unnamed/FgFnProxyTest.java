/*
 * Reads single SNMP values into seven named groups of four values each and reports five measures
 * per group every poll. computeMeasures picks one of two OID sets depending on whether the query
 * on versionoid succeeds, gathers each value through getMeasure and stores the lists in curHash
 * under the group name. It then derives the third value as a percentage of the fourth, and the
 * change in the second value since the previous poll, kept in prevHash between calls. Which value
 * goes to which group follows the list positions in the code, not the variable names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class FgFnProxyTest extends EgSnmpGenericTest {

	public Hashtable curHash = new Hashtable();
	public Hashtable prevHash = new Hashtable();
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	/**
	 * Result of the versionoid query, overwritten on each poll.
	 */
	boolean b_result = false;
	
	public FgFnProxyTest(String[] poArguments) {
		super(poArguments);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Five measures per group: the first value, the change in the second, the third, the
		// fourth, and the third as a percentage of the fourth.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashAttrs) {
		try {
			// -5 stands for unavailable, and a variable keeps it if getMeasure cannot read a
			// number.
			double hitsHigh = -5,sessionHigh = -5;double connHigh = -5;
			double hitsHTTP = -5,sessionHTTP = -5;
			double https = -5,hitsFTP = -5;
			double ftpHits = -5,sessionNNTP =-5;
			double sessionFTP = -5,ftpHitHTTP = -5;
			double sessionSMTP = -5,sessionIMAP =-5;
			double sessionPOP3 = -5,pop3Sess = -5;
			double nntpSess = -5,hitsSmtp= -5;
			double hitsPop3 =-5,hitsNntp = -5;
			double nntpHit = -5,imapSess = -5;
			double imapHit = -5,sessionIM= -5;
			double hitsIM = -5,imappHit =-5;
			double imapPage =-5;

			b_result = runSnmpCmdForOid(versionoid);
			System.err.println("[FgFnProxyTest:] b_result::" + b_result);
			if(b_result) {
				// Each call runs a separate query, so one poll makes 27 queries including the
				// version check.
				hitsHigh = getMeasure(".1.3.6.1.4.1.12356.17.101.2.0");
				sessionHigh = getMeasure(".1.3.6.1.4.1.12356.17.101.3.1.2");
				connHigh = getMeasure(".1.3.6.1.4.1.12356.17.101.4.0");
				hitsHTTP = getMeasure(".1.3.6.1.4.1.12356.17.101.5.0");
				https = getMeasure(".1.3.6.1.4.1.12356.17.102.2.0");
				sessionHTTP = getMeasure(".1.3.6.1.4.1.12356.17.102.3.1.2");
				hitsFTP = getMeasure(".1.3.6.1.4.1.12356.17.102.4.0");
				ftpHits = getMeasure(".1.3.6.1.4.1.12356.17.102.5.0");
				sessionNNTP = getMeasure(".1.3.6.1.4.1.12356.17.103.2.0");
				sessionFTP = getMeasure(".1.3.6.1.4.1.12356.17.103.3.1.2");
				ftpHitHTTP = getMeasure(".1.3.6.1.4.1.12356.17.103.4.0");
				sessionSMTP = getMeasure(".1.3.6.1.4.1.12356.17.103.5.0");
				sessionIMAP = getMeasure(".1.3.6.1.4.1.12356.17.100.2.0");
				sessionPOP3 = getMeasure(".1.3.6.1.4.1.12356.17.100.3.1.2");
				pop3Sess = getMeasure(".1.3.6.1.4.1.12356.17.100.4.0");
				nntpSess = getMeasure(".1.3.6.1.4.1.12356.17.100.5.0");
				hitsSmtp = getMeasure(".1.3.6.1.4.1.12356.17.104.2.0");
				hitsPop3 = getMeasure(".1.3.6.1.4.1.12356.17.104.3.1.2");
				hitsNntp = getMeasure(".1.3.6.1.4.1.12356.17.104.4.0");
				nntpHit = getMeasure(".1.3.6.1.4.1.12356.17.104.5.0");
				imapSess = getMeasure(".1.3.6.1.4.1.12356.17.111.2.0");
				imapHit = getMeasure(".1.3.6.1.4.1.12356.17.111.3.1.2");
				sessionIM = getMeasure(".1.3.6.1.4.1.12356.17.111.4.0");
				hitsIM = getMeasure(".1.3.6.1.4.1.12356.17.111.5.0");
				imappHit = getMeasure(".1.3.6.1.4.1.12356.17.105.2.0");
				imapPage = getMeasure(".1.3.6.1.4.1.12356.17.105.3.1.2");
			}
			else {
				hitsHigh = getMeasure(".1.3.6.1.4.1.12356.101.10.101.2");
		    		sessionHigh = getMeasure(".1.3.6.1.4.1.12356.101.10.101.3.1.1");
				connHigh = getMeasure(".1.3.6.1.4.1.12356.101.10.101.4");
				hitsHTTP = getMeasure(".1.3.6.1.4.1.12356.101.10.101.5");
				
		    		https = getMeasure(".1.3.6.1.4.1.12356.101.10.102.2");
		    		sessionHTTP = getMeasure(".1.3.6.1.4.1.12356.101.10.102.3.1.1");
				hitsFTP = getMeasure(".1.3.6.1.4.1.12356.101.10.102.4");
				ftpHits = getMeasure(".1.3.6.1.4.1.12356.101.10.102.5");
				
				sessionNNTP = getMeasure(".1.3.6.1.4.1.12356.101.10.103.2");
		    		sessionFTP = getMeasure(".1.3.6.1.4.1.12356.101.10.103.3.1.1");
				ftpHitHTTP = getMeasure(".1.3.6.1.4.1.12356.101.10.103.4");
				sessionSMTP = getMeasure(".1.3.6.1.4.1.12356.101.10.103.5");
				
				sessionIMAP = getMeasure(".1.3.6.1.4.1.12356.101.10.100.2");
		    		sessionPOP3 = getMeasure(".1.3.6.1.4.1.12356.101.10.100.3.1.1");
				pop3Sess = getMeasure(".1.3.6.1.4.1.12356.101.10.100.4");
				nntpSess = getMeasure(".1.3.6.1.4.1.12356.101.10.100.5");

				hitsSmtp = getMeasure(".1.3.6.1.4.1.12356.101.10.104.2");
		    		hitsPop3 = getMeasure(".1.3.6.1.4.1.12356.101.10.104.3.1.1");
				hitsNntp = getMeasure(".1.3.6.1.4.1.12356.101.10.104.4");
				nntpHit = getMeasure(".1.3.6.1.4.1.12356.101.10.104.5");

				imapSess = getMeasure(".1.3.6.1.4.1.12356.101.10.111.2");
		    		imapHit = getMeasure(".1.3.6.1.4.1.12356.101.10.111.3.1.1");
				sessionIM = getMeasure(".1.3.6.1.4.1.12356.101.10.111.4");
				hitsIM = getMeasure(".1.3.6.1.4.1.12356.101.10.111.5");

				imappHit = getMeasure(".1.3.6.1.4.1.12356.101.10.105.2");
		    		imapPage = getMeasure(".1.3.6.1.4.1.12356.101.10.105.3.1.1");
			}
			
			// Each list holds four values in fixed positions that the loop below reads by index 0
			// to 3.
			List smtpValue = new ArrayList();
			List pop3Value = new ArrayList();
			List imapValue = new ArrayList();
			List httpValue = new ArrayList();
			List nntpValue = new ArrayList();
			List ftpValue = new ArrayList();
			List imValue = new ArrayList();
			
			curHash = new Hashtable();

			smtpValue.add(new Double(hitsHigh));
			smtpValue.add(new Double(sessionHigh));
			smtpValue.add(new Double(connHigh));
			smtpValue.add(new Double(hitsHTTP));

			pop3Value.add(new Double(https));
			pop3Value.add(new Double(sessionHTTP));
			pop3Value.add(new Double(hitsFTP));
			pop3Value.add(new Double(ftpHits));

			imapValue.add(new Double(sessionNNTP));
			imapValue.add(new Double(sessionFTP));
			imapValue.add(new Double(ftpHitHTTP));
			imapValue.add(new Double(sessionSMTP));

			httpValue.add(new Double(sessionIMAP));
			httpValue.add(new Double(sessionPOP3));
			httpValue.add(new Double(pop3Sess));
			httpValue.add(new Double(nntpSess));

			nntpValue.add(new Double(hitsSmtp));
			nntpValue.add(new Double(hitsPop3));
			nntpValue.add(new Double(hitsNntp));
			nntpValue.add(new Double(nntpHit));

			ftpValue.add(new Double(imapSess));
			ftpValue.add(new Double(imapHit));
			ftpValue.add(new Double(sessionIM));
			ftpValue.add(new Double(hitsIM));

			imValue.add(new Double(imappHit));
			imValue.add(new Double(imapPage));
			// IM has only two read values; positions 2 and 3 are -5, so its third, fourth and
			// percentage measures are always -5.
			imValue.add(new Double(-5));
			imValue.add(new Double(-5));

			curHash.put("SMTP", smtpValue);
			curHash.put("POP3", pop3Value);
			curHash.put("IMAP", imapValue);
			curHash.put("HTTP", httpValue);
			curHash.put("NNTP", nntpValue);
			curHash.put("FTP", ftpValue);
			curHash.put("IM", imValue);

			if (curHash != null && curHash.size() > 0) {
				Enumeration enumeration = curHash.keys();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					
						List alw = (List) curHash.get(key);
							
						double hCurr = (Double) alw.get(2);
						double h1Curr = (Double) alw.get(3);
						double unitfree = -5;
						
						// Example: 30 and 120 give 30 / 120 * 100 = 25.0; a zero or negative
						// fourth value, or a negative third value, leaves -5.
						if (hCurr>=0 && h1Curr>0) {
							unitfree = (hCurr/h1Curr)*100;
						}
					
						if (prevHash != null && prevHash.size() > 0) {
						List alw1 = (List) prevHash.get(key);
						
						// Every poll stores all seven keys, so once prevHash is filled this lookup
						// always finds a list.
						if (alw1 == null) {
							continue;
						}
						// Example: 150 now and 120 before give 30; a fall gives -5, and -5 in both
						// polls gives 0.
						double hPrev = (Double) alw.get(1) - (Double) alw1.get(1);
						hPrev = (hPrev<0)?-5:hPrev;
						List almp = new ArrayList();
		
						almp.add(alw.get(0));
						almp.add(new Double(hPrev));
						almp.add(alw.get(2));
						almp.add(alw.get(3));
						almp.add(new Double(unitfree));

						System.out.println("if_______" + key + ":" + almp);

						addNewMeasure(key, almp);
					} else {
						// First poll: with no baseline the change measure is -5, while the other
						// four are reported as read.
						List almp = new ArrayList();
						List alw2 = (List) curHash.get(key);
					
						
						almp.add(alw2.get(0));
						almp.add(new Double(-5));
						almp.add(alw2.get(2));
						almp.add(alw2.get(3));
						almp.add(new Double(unitfree));

						
						System.out.println("else_______" + key + ":" + almp);

						addNewMeasure(key, almp);
					}
				}
				// curHash gets new lists on each poll, so later reads do not change the lists held
				// in this copy.
				prevHash = (Hashtable) curHash.clone();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the value of the last row in lhs order, because each row overwrites sCount; it
	 * returns -5 if the query fails, yields no rows, or the last value is not a number. Unlike the
	 * table readers, it skips no rows by name.
	 */
	public double getMeasure(String oid) 
        {
		boolean sFlag = false;
		sFlag = runSnmpCmdForOid(oid);
		String length = "";
		double sCount =-5;
		try {
			if (sFlag) {

				for (int i = 0; i < lhs.length; i++) {
					String value = rhs[i];
					try {
						sCount = Double.parseDouble(value);
					} catch (Exception nfe) {
						sCount = -5;
					}
				}

			}
		} catch (Exception e) {
			logToErrorFile("Error :", "FnProxyTest error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return sCount;
	}
}
