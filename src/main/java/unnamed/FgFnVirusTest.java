/*
 * Reports sixteen antivirus counters read over SNMP (detected and blocked for http, smtp, pop3,
 * imap, ftp, im, nntp and tot) as the change since the previous run. Each run probes versionoid
 * and picks one of two OID trees by whether that call succeeds. It then reads every counter
 * through getMeasure and subtracts the raw readings that the diff fields kept from the last run.
 * The first run reports a row of -5 values and sets flag. Every run ends by storing the new raw
 * readings back into the diff fields, so the fields must carry over unchanged between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class FgFnVirusTest extends EgSnmpGenericTest {
	/**
	 * False until the first run has added its row of -5 values; nothing clears it afterwards.
	 */
	boolean flag = false;
	/**
	 * Each diff field has two roles. Between runs it holds the raw counter read last time, and
	 * inside computeMeasures it is replaced by the difference from the new reading. Starting at -5
	 * means the first run has no previous reading and gets -5.
	 */
	double diffHttpVirusDetected = -5;
	double diffHttpVirusBlocked = -5;
	double diffSmtpVirusDetected = -5;
	double diffSmtpVirusBlocked = -5;
	double diffPop3VirusDetected = -5;
	double diffPop3VirusBlocked = -5;
	double diffImapVirusDetected = -5;
	double diffImapVirusBlocked = -5;
	double diffFtpVirusDetected = -5;
	double diffFtpVirusBlocked = -5;
	double diffImVirusDetected = -5;
	double diffImVirusBlocked = -5;
	double diffNntpVirusDetected = -5;
	double diffNntpVirusBlocked = -5;
	double diffTotVirusDetected = -5;
	double diffTotVirusBlocked = -5;
	/**
	 * Probed on each run only to choose the OID tree; its returned value is never parsed.
	 */
	private static String versionoid = ".1.3.6.1.4.1.12356.1.1.0";
	/**
	 * Overwritten on every run with the result of the version probe.
	 */
	boolean b_result = false;

	/**
	 * Sixteen measures match the sixteen values that each run adds to measureList.
	 */
	public FgFnVirusTest(String[] msgArgs) {


	super(msgArgs);
	setMeasureCount(16);
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
	isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dynamicInfoHash) {
	// Each reading starts at -5 and keeps that value when getMeasure cannot read a number.
	double httpVirusDetected = -5;
	double httpVirusBlocked = -5;
	double smtpVirusDetected = -5;
	double smtpVirusBlocked = -5;
	double pop3VirusDetected = -5;
	double pop3VirusBlocked = -5;
	double imapVirusDetected = -5;
	double imapVirusBlocked = -5;
	double ftpVirusDetected = -5;
	double ftpVirusBlocked = -5;
	double imVirusDetected = -5;
	double imVirusBlocked = -5;
	double nntpVirusDetected = -5;
	double nntpVirusBlocked = -5;
	double totVirusDetected = -5;
	double totVirusBlocked = -5;
	// The tree is chosen again on every run, so a device that stops answering the probe moves the
	// next run to the other tree.
	b_result = runSnmpCmdForOid(versionoid);
	System.err.println("[FgFnVirusTest:] b_result::" + b_result);
	if (b_result) {
	//the version OID answered: use the .12356.11 tree

	String httpVirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.4";
	String httpVirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.5";
	String smtpVirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.6";
	String smtpVirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.7";
	String pop3VirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.8";
	String pop3VirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.9";
	String imapVirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.10";
	String imapVirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.11";
	String ftpVirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.12";
	String ftpVirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.13";
	String imVirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.14";
	String imVirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.15";
	String nntpVirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.16";
	String nntpVirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.17";
	// The totals sit at the first two indexes of this table, but they are still added last, after
	// the per-protocol counts.
	String totVirusDetectedOid = ".1.3.6.1.4.1.12356.11.2.1.2";
	String totVirusBlockedOid = ".1.3.6.1.4.1.12356.11.2.1.3";

	// Each getMeasure call runs runSnmpCmdForOid again, so one run makes seventeen requests when
	// the probe is counted.
	httpVirusDetected = getMeasure(httpVirusDetectedOid);
	httpVirusBlocked = getMeasure(httpVirusBlockedOid);
	smtpVirusDetected = getMeasure(smtpVirusDetectedOid);
	smtpVirusBlocked = getMeasure(smtpVirusBlockedOid);
	pop3VirusDetected = getMeasure(pop3VirusDetectedOid);
	pop3VirusBlocked = getMeasure(pop3VirusBlockedOid);
	imapVirusDetected = getMeasure(imapVirusDetectedOid);
	imapVirusBlocked = getMeasure(imapVirusBlockedOid);
	ftpVirusDetected = getMeasure(ftpVirusDetectedOid);
	ftpVirusBlocked = getMeasure(ftpVirusBlockedOid);
	imVirusDetected = getMeasure(imVirusDetectedOid);
	imVirusBlocked = getMeasure(imVirusBlockedOid);
	nntpVirusDetected = getMeasure(nntpVirusDetectedOid);
	nntpVirusBlocked = getMeasure(nntpVirusBlockedOid);
	totVirusDetected = getMeasure(totVirusDetectedOid);
	totVirusBlocked = getMeasure(totVirusBlockedOid);
	} else {
	//otherwise use the .12356.101 tree

	String httpVirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.3";
	String httpVirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.4";
	String smtpVirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.5";
	String smtpVirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.6";
	String pop3VirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.7";
	String pop3VirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.8";
	String imapVirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.9";
	String imapVirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.10";
	String ftpVirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.11";
	String ftpVirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.12";
	String imVirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.13";
	String imVirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.14";
	String nntpVirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.15";
	String nntpVirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.16";
	// In this tree the totals are at .1 and .2, and the per-protocol counters follow from .3 to
	// .16 in the same order as in the other tree.
	String totVirusDetectedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.1";
	String totVirusBlockedOid = ".1.3.6.1.4.1.12356.101.8.2.1.1.2";

	httpVirusDetected = getMeasure(httpVirusDetectedOid);
	httpVirusBlocked = getMeasure(httpVirusBlockedOid);
	smtpVirusDetected = getMeasure(smtpVirusDetectedOid);
	smtpVirusBlocked = getMeasure(smtpVirusBlockedOid);
	pop3VirusDetected = getMeasure(pop3VirusDetectedOid);
	pop3VirusBlocked = getMeasure(pop3VirusBlockedOid);
	imapVirusDetected = getMeasure(imapVirusDetectedOid);
	imapVirusBlocked = getMeasure(imapVirusBlockedOid);
	ftpVirusDetected = getMeasure(ftpVirusDetectedOid);
	ftpVirusBlocked = getMeasure(ftpVirusBlockedOid);
	imVirusDetected = getMeasure(imVirusDetectedOid);
	imVirusBlocked = getMeasure(imVirusBlockedOid);
	nntpVirusDetected = getMeasure(nntpVirusDetectedOid);
	nntpVirusBlocked = getMeasure(nntpVirusBlockedOid);
	totVirusDetected = getMeasure(totVirusDetectedOid);
	totVirusBlocked = getMeasure(totVirusBlockedOid);
	}

	// Subtracts the previous raw reading held in the field. Example: previous 120 and now 150
	// gives 30. The subtraction is skipped when the reading or the previous reading is -5 or no
	// time has passed, and then the field is set to -5.
	if (httpVirusDetected >= 0 && diffHttpVirusDetected >= 0 && timeSinceLastTest > 0)
	diffHttpVirusDetected = httpVirusDetected - diffHttpVirusDetected;
	else diffHttpVirusDetected = -5;
	// The same rule applies to each remaining counter. One failed reading costs two runs: this run
	// gets -5, and the -5 stored at the end makes the next run's difference -5 as well.
	if (httpVirusBlocked >= 0 && diffHttpVirusBlocked >= 0 && timeSinceLastTest > 0)
	diffHttpVirusBlocked = httpVirusBlocked - diffHttpVirusBlocked;
	else diffHttpVirusBlocked = -5;
	if (smtpVirusDetected >= 0 && diffSmtpVirusDetected >= 0 && timeSinceLastTest > 0)
	diffSmtpVirusDetected = smtpVirusDetected - diffSmtpVirusDetected;
	else diffSmtpVirusDetected = -5;
	if (smtpVirusBlocked >= 0 && diffSmtpVirusBlocked >= 0 && timeSinceLastTest > 0)
	diffSmtpVirusBlocked = smtpVirusBlocked - diffSmtpVirusBlocked;
	else diffSmtpVirusBlocked = -5;
	if (pop3VirusDetected >= 0 && diffPop3VirusDetected >= 0 && timeSinceLastTest > 0)
	diffPop3VirusDetected = pop3VirusDetected - diffPop3VirusDetected;
	else diffPop3VirusDetected = -5;
	if (pop3VirusBlocked >= 0 && diffPop3VirusBlocked >= 0 && timeSinceLastTest > 0)
	diffPop3VirusBlocked = pop3VirusBlocked - diffPop3VirusBlocked;
	else diffPop3VirusBlocked = -5;
	if (imapVirusDetected >= 0 && diffImapVirusDetected >= 0 && timeSinceLastTest > 0)
	diffImapVirusDetected = imapVirusDetected - diffImapVirusDetected;
	else diffImapVirusDetected = -5;
	if (imapVirusBlocked >= 0 && diffImapVirusBlocked >= 0 && timeSinceLastTest > 0)
	diffImapVirusBlocked = imapVirusBlocked - diffImapVirusBlocked;
	else diffImapVirusBlocked = -5;
	if (ftpVirusDetected >= 0 && diffFtpVirusDetected >= 0 && timeSinceLastTest > 0)
	diffFtpVirusDetected = ftpVirusDetected - diffFtpVirusDetected;
	else diffFtpVirusDetected = -5;
	if (ftpVirusBlocked >= 0 && diffFtpVirusBlocked >= 0 && timeSinceLastTest > 0)
	diffFtpVirusBlocked = ftpVirusBlocked - diffFtpVirusBlocked;
	else diffFtpVirusBlocked = -5;
	if (imVirusDetected >= 0 && diffImVirusDetected >= 0 && timeSinceLastTest > 0)
	diffImVirusDetected = imVirusDetected - diffImVirusDetected;
	else diffImVirusDetected = -5;
	if (imVirusBlocked >= 0 && diffImVirusBlocked >= 0 && timeSinceLastTest > 0)
	diffImVirusBlocked = imVirusBlocked - diffImVirusBlocked;
	else diffImVirusBlocked = -5;
	if (nntpVirusDetected >= 0 && diffNntpVirusDetected >= 0 && timeSinceLastTest > 0)
	diffNntpVirusDetected = nntpVirusDetected - diffNntpVirusDetected;
	else diffNntpVirusDetected = -5;
	if (nntpVirusBlocked >= 0 && diffNntpVirusBlocked >= 0 && timeSinceLastTest > 0)
	diffNntpVirusBlocked = nntpVirusBlocked - diffNntpVirusBlocked;
	else diffNntpVirusBlocked = -5;
	if (totVirusDetected >= 0 && diffTotVirusDetected >= 0 && timeSinceLastTest > 0)
	diffTotVirusDetected = totVirusDetected - diffTotVirusDetected;
	else diffTotVirusDetected = -5;
	if (totVirusBlocked >= 0 && diffTotVirusBlocked >= 0 && timeSinceLastTest > 0)
	diffTotVirusBlocked = totVirusBlocked - diffTotVirusBlocked;
	else diffTotVirusBlocked = -5;

	double rateHttpVirusBlocked = 0;
	double rateHttpVirusDetected = 0;
	double rateSmtpVirusBlocked = 0;
	double rateSmtpVirusDetected = 0;
	double ratePop3VirusBlocked = 0;
	double ratePop3VirusDetected = 0;
	double rateImapVirusBlocked = 0;
	double rateImapVirusDetected = 0;
	double rateFtpVirusBlocked = 0;
	double rateFtpVirusDetected = 0;
	double rateImVirusBlocked = 0;
	double rateImVirusDetected = 0;
	double rateNntpVirusBlocked = 0;
	double rateNntpVirusDetected = 0;
	double rateTotVirusBlocked = 0;
	double rateTotVirusDetected = 0;
	// The values follow the pairs http, smtp, pop3, imap, ftp, im, nntp and tot, with detected
	// before blocked in each pair.
	ArrayList measureList = new ArrayList();
	// On the first run every difference is -5 anyway, because the fields start at -5, so a fixed
	// row of -5 values is added and flag is set.
	if (!flag) {
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	measureList.add(new Double(-5));
	addNewMeasure(measureList);
	flag = true;
	} else {
	if (diffHttpVirusDetected >= 0) {
	rateHttpVirusDetected = diffHttpVirusDetected / timeSinceLastTest;
	}
	rateHttpVirusDetected = diffHttpVirusDetected;
	measureList.add(new Double(rateHttpVirusDetected));
	if (diffHttpVirusBlocked >= 0) {
	rateHttpVirusBlocked = diffHttpVirusBlocked / timeSinceLastTest;
	}
	rateHttpVirusBlocked = diffHttpVirusBlocked;
	measureList.add(new Double(rateHttpVirusBlocked));
	if (diffSmtpVirusDetected >= 0) {
	rateSmtpVirusDetected = diffSmtpVirusDetected / timeSinceLastTest;
	}
	rateSmtpVirusDetected = diffSmtpVirusDetected;
	measureList.add(new Double(rateSmtpVirusDetected));
	if (diffSmtpVirusBlocked >= 0) {
	rateSmtpVirusBlocked = diffSmtpVirusBlocked / timeSinceLastTest;
	}
	rateSmtpVirusBlocked = diffSmtpVirusBlocked;
	measureList.add(new Double(rateSmtpVirusBlocked));
	if (diffPop3VirusDetected >= 0) {
	ratePop3VirusDetected = diffPop3VirusDetected / timeSinceLastTest;
	}
	ratePop3VirusDetected = diffPop3VirusDetected;
	measureList.add(new Double(ratePop3VirusDetected));
	if (diffPop3VirusBlocked >= 0) {
	ratePop3VirusBlocked = diffPop3VirusBlocked / timeSinceLastTest;
	}
	ratePop3VirusBlocked = diffPop3VirusBlocked;
	measureList.add(new Double(ratePop3VirusBlocked));
	if (diffImapVirusDetected >= 0) {
	rateImapVirusDetected = diffImapVirusDetected / timeSinceLastTest;
	}
	rateImapVirusDetected = diffImapVirusDetected;
	measureList.add(new Double(rateImapVirusDetected));
	if (diffImapVirusBlocked >= 0) {
	rateImapVirusBlocked = diffImapVirusBlocked / timeSinceLastTest;
	}
	rateImapVirusBlocked = diffImapVirusBlocked;
	measureList.add(new Double(rateImapVirusBlocked));
	if (diffFtpVirusDetected >= 0) {
	rateFtpVirusDetected = diffFtpVirusDetected / timeSinceLastTest;
	}
	rateFtpVirusDetected = diffFtpVirusDetected;
	measureList.add(new Double(rateFtpVirusDetected));
	if (diffFtpVirusBlocked >= 0) {
	rateFtpVirusBlocked = diffFtpVirusBlocked / timeSinceLastTest;
	}
	rateFtpVirusBlocked = diffFtpVirusBlocked;
	measureList.add(new Double(rateFtpVirusBlocked));
	if (diffImVirusDetected >= 0) {
	rateImVirusDetected = diffImVirusDetected / timeSinceLastTest;
	}
	rateImVirusDetected = diffImVirusDetected;
	measureList.add(new Double(rateImVirusDetected));
	if (diffImVirusBlocked >= 0) {
	rateImVirusBlocked = diffImVirusBlocked / timeSinceLastTest;
	}
	rateImVirusBlocked = diffImVirusBlocked;
	measureList.add(new Double(rateImVirusBlocked));
	if (diffNntpVirusDetected >= 0) {
	rateNntpVirusDetected = diffNntpVirusDetected / timeSinceLastTest;
	}
	rateNntpVirusDetected = diffNntpVirusDetected;
	measureList.add(new Double(rateNntpVirusDetected));
	if (diffNntpVirusBlocked >= 0) {
	rateNntpVirusBlocked = diffNntpVirusBlocked / timeSinceLastTest;
	}
	rateNntpVirusBlocked = diffNntpVirusBlocked;
	measureList.add(new Double(rateNntpVirusBlocked));
	if (diffTotVirusDetected >= 0) {
	rateTotVirusDetected = diffTotVirusDetected / timeSinceLastTest;
	}
	rateTotVirusDetected = diffTotVirusDetected;
	measureList.add(new Double(rateTotVirusDetected));
	if (diffTotVirusBlocked >= 0) {
	rateTotVirusBlocked = diffTotVirusBlocked / timeSinceLastTest;
	}
	rateTotVirusBlocked = diffTotVirusBlocked;
	measureList.add(new Double(rateTotVirusBlocked));
	}
	System.out.println("[AntivirusTest]NonInfoBased::measureList============>"
	+ measureList);
	addNewMeasure(measureList);
	// The raw readings, not the differences, are stored so that the next run can subtract them.
	// This has to come after the list is built, because the list reads the differences from these
	// same fields.
	diffHttpVirusDetected = httpVirusDetected;
	diffHttpVirusBlocked = httpVirusBlocked;
	diffSmtpVirusDetected = smtpVirusDetected;
	diffSmtpVirusBlocked = smtpVirusBlocked;
	diffPop3VirusDetected = pop3VirusDetected;
	diffPop3VirusBlocked = pop3VirusBlocked;
	diffImapVirusDetected = imapVirusDetected;
	diffImapVirusBlocked = imapVirusBlocked;
	diffFtpVirusDetected = ftpVirusDetected;
	diffFtpVirusBlocked = ftpVirusBlocked;
	diffImVirusDetected = imVirusDetected;
	diffImVirusBlocked = imVirusBlocked;
	diffNntpVirusDetected = nntpVirusDetected;
	diffNntpVirusBlocked = nntpVirusBlocked;
	diffTotVirusDetected = totVirusDetected;
	diffTotVirusBlocked = totVirusBlocked;
	}

	/**
	 * Reads one OID and returns the last row parsed as a double. It returns -5 when
	 * runSnmpCmdForOid fails, when lhs is empty, or when the last row is not numeric. A bad
	 * earlier row is replaced by a later good one.
	 */
	public double getMeasure(String oid) {
	double rslt = -5;
	boolean b_result = runSnmpCmdForOid(oid);
	String parseValue = "";
	if (b_result) {
	// The loop runs over lhs but reads rhs at the same index, so rhs must be at least as long as
	// lhs.
	for (int i = 0; i < lhs.length; i++) {
	parseValue = rhs[i];
	try {
	rslt = Double.parseDouble(parseValue);
	} catch (Exception e) {
	rslt = -5;
	}
	}
	}
	return rslt;
	}
	}
