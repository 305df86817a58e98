/*
 * Turns lines of LUN performance output into nine numeric measures for each controller and LUN
 * pair. computeMeasures asks the EgHitachiSanHelper for the lines. Each line beginning with CTL is
 * a section header: its space-separated words, joined by underscores, select one of the known
 * sections, and every following row is parsed by that section's branch. An IO-rate row creates the
 * record for its CTL<ctl>_LU<lun> key in luhash. Rows from the other sections look that record up
 * and append their columns to it, so positions inside a record depend on the order in which
 * sections arrive. displayLUInfo then reads fixed positions from each record, converts them to
 * Double with -5 as the fallback, and registers them through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiLunTest extends GenericTest
{

	/**
	 * Maps keys of the form CTL<ctl>_LU<lun> to an ArrayList of raw token strings, one list per
	 * LUN. It is replaced with a fresh table on each computeMeasures pass that gets past the
	 * empty-input check.
	 */
	public Hashtable luhash = null;
	/**
	 * Holds the tokens of the most recently parsed data row. For an IO-rate row it is the very
	 * list stored in luhash, and it is reassigned for every row.
	 */
	public ArrayList values =null;
	/**
	 * Supplies the raw LUN lines. It is built once in the constructor from the same args passed to
	 * the superclass.
	 */
	EgHitachiSanHelper hitAms =null;
	/**
	 * Header constants are compared with getRowHead output, which is an upper-cased line with its
	 * space-separated words joined by "_". They must stay upper case because lines are upper-cased
	 * before that comparison.
	 */
	String ioRate ="CTL_LU_IO_RATE(IOPS)_READ_RATE(IOPS)_WRITE_RATE(IOPS)_READ_HIT(%)_WRITE_HIT(%)_TRANS._RATE(MB/S)_READ_TRANS._RATE(MB/S)_WRITE_TRANS._RATE(MB/S)";
	String readCmd ="CTL_LU_READ_CMD_COUNT_WRITE_CMD_COUNT_READ_CMD_HIT_COUNT_WRITE_CMD_HIT_COUNT_READ_TRANS._SIZE(MB)_WRITE_TRANS._SIZE(MB)";
	String rdCmdHitCnt2 ="CTL_LU_READ_CMD_HIT_COUNT2_READ_CMD_HIT_TIME(MICROSEC.)_READ_CMD_HIT_MAX_TIME(MICROSEC.)";
	String wrCmdHitCnt2 ="CTL_LU_WRITE_CMD_HIT_COUNT2_WRITE_CMD_HIT_TIME(MICROSEC.)_WRITE_CMD_HIT_MAX_TIME(MICROSEC.)";
	String rdCmdMissCnt="CTL_LU_READ_CMD_MISS_COUNT_READ_CMD_MISS_TIME(MICROSEC.)_READ_CMD_MISS_MAX_TIME(MICROSEC.)";
	String wrCmdMissCnt="CTL_LU_WRITE_CMD_MISS_COUNT_WRITE_CMD_MISS_TIME(MICROSEC.)_WRITE_CMD_MISS_MAX_TIME(MICROSEC.)";
	String rdCmdJobCnt="CTL_LU_READ_CMD_JOB_COUNT_READ_CMD_JOB_TIME(MICROSEC.)_READ_CMD_JOB_MAX_TIME(MICROSEC.)";
	String wrCmdJobCnt="CTL_LU_WRITE_CMD_JOB_COUNT_WRITE_CMD_JOB_TIME(MICROSEC.)_WRITE_CMD_JOB_MAX_TIME(MICROSEC.)";
	String rdHitDlyCmdCnt="CTL_LU_READ_HIT_DELAY_CMD_COUNT(<300MS)_READ_HIT_DELAY_CMD_COUNT(300-499MS)_READ_HIT_DELAY_CMD_COUNT(500-999MS)_READ_HIT_DELAY_CMD_COUNT(1000MS-)";
	String wrHitDlyCmdCnt="CTL_LU_WRITE_HIT_DELAY_CMD_COUNT(<300MS)_WRITE_HIT_DELAY_CMD_COUNT(300-499MS)_WRITE_HIT_DELAY_CMD_COUNT(500-999MS)_WRITE_HIT_DELAY_CMD_COUNT(1000MS-)";
	String rdMissDlyCmdCnt="CTL_LU_READ_MISS_DELAY_CMD_COUNT(<300MS)_READ_MISS_DELAY_CMD_COUNT(300-499MS)_READ_MISS_DELAY_CMD_COUNT(500-999MS)_READ_MISS_DELAY_CMD_COUNT(1000MS-)";
	String wrMissDlyCmdCnt="CTL_LU_WRITE_MISS_DELAY_CMD_COUNT(<300MS)_WRITE_MISS_DELAY_CMD_COUNT(300-499MS)_WRITE_MISS_DELAY_CMD_COUNT(500-999MS)_WRITE_MISS_DELAY_CMD_COUNT(1000MS-)";
	String rdJobDlyCmdCnt="CTL_LU_READ_JOB_DELAY_CMD_COUNT(<300MS)_READ_JOB_DELAY_CMD_COUNT(300-499MS)_READ_JOB_DELAY_CMD_COUNT(500-999MS)_READ_JOB_DELAY_CMD_COUNT(1000MS-)";
	String wrJobDlyCmdCnt="CTL_LU_WRITE_JOB_DELAY_CMD_COUNT(<300MS)_WRITE_JOB_DELAY_CMD_COUNT(300-499MS)_WRITE_JOB_DELAY_CMD_COUNT(500-999MS)_WRITE_JOB_DELAY_CMD_COUNT(1000MS-)";
	/**
	 * Both tagcnt and tagcnt2500 are accepted as headers, and either one selects the same
	 * tag-count section.
	 */
	String tagcnt="CTL_LU_TAG_COUNT";
	String tagcnt2500="CTL_LU_TAG_COUNT_AVERAGE_TAG_COUNT";
	String dataCmdIorate="CTL_LU_DATA_CMD_IO_RATE(IOPS)_DATA_CMD_TRANS._RATE(MB/S)_DATA_CMD_COUNT_DATA_CMD_TRANS._SIZE(MB)_DATA_CMD_TIME(MICROSEC.)_DATA_CMD_MAX_TIME(MICROSEC.)";
	/**
	 * The measure count of 9 matches the nine Double values that displayLUInfo builds for every
	 * LUN record.
	 */
	public HitachiLunTest(String[] args)
	{
		super(args);
		hitAms = new EgHitachiSanHelper(args);
		setMeasureCount(9);
	}

	/**
	 * Parses every line from the helper into luhash in one pass, then hands the table to
	 * displayLUInfo. Each data row is routed by whichever section flag the last recognised header
	 * set.
	 */
	@Override
	public void computeMeasures(Hashtable lstoreMeasures)
	{
		// setData is called before getLunData on every pass; the lines parsed below are whatever
		// getLunData returns after it.
		hitAms.setData();
		ArrayList lstLunData=hitAms.getLunData();

		// With no lines, the method logs and returns before luhash is reassigned, so no measures
		// are added and the table from the previous pass stays in the field.
		if(lstLunData==null || lstLunData.size() <1)
		{
			logToErrorFile("Error","HitachiLunTest.computeMeasures","Lun Information not available");
			return;
		}
		String lstrReadCmd ="";
		String lstrWriteCmd="";
		String lstrReadCmdHit="";
		String lstrWriteCmdHit="";
		String lstrReadCmdMiss="";
		String lstrWriteCmdMiss="";
		String lstrtagcnt="";
		String lstrtagcnt2500="";
		String lstrReadTransSize="";
		String lstrWriteTransSize="";
		String lstrRdCmdHitTime="";
		String lstrRdCmdHitMaxTime="";
		String lstrWrCmdHitTime="";
		String lstrWrCmdHitMaxTime="";
		String lstrRdCmdMissTime="";
		String lstrRdCmdMissMaxTime="";
		String lstrWrCmdMissTime="";
		String lstrWrCmdMissMaxTime="";
		// At most one of these flags is 1 at a time, because each recognised header sets its own
		// flag and clears all the others. All start at 0, so data rows that come before the first
		// recognised header are dropped without a log entry.
		int ioRateFlag=0;
		int readCmdFlag=0;
		int rdCmdHitCnt2Flag=0;
		int wrCmdHitCnt2Flag=0;
		int rdCmdMissFlag=0;
		int wrCmdMissFlag=0;
		int rdCmdJobFlag=0;
		int wrCmdJobFlag=0;
		int rdHitDlyFlag=0;
		int wrHitDlyFlag=0;
		int rdMissDlyFlag=0;
		int wrMissDlyFlag=0;
		int rdJobDlyFlag=0;
		int wrJobDlyFlag=0;
		int tagFlag=0;
		int dataCmdFlag=0;

		// A new table each pass means records never carry over between passes.
		luhash = new Hashtable();
		String ctlno1=null,lunno1=null;
		for(int i=0;i<lstLunData.size();i++)
		{
			String str1="";
			String rawLine=(String)lstLunData.get(i);
			// Blank and null lines are skipped without changing the current section.
			if(rawLine==null||rawLine.length()==0)
				continue;
			// Upper-casing lets a lower-case header still match the constants. Trimming removes
			// leading spaces so the CTL prefix test works on indented lines.
			String line=rawLine.trim().toUpperCase();

			// A header line selects the section that the following data rows belong to
			if(line.startsWith("CTL"))
			{
				// If a CTL line matches none of the constants, no flag changes. Rows after it are
				// then still parsed by the previously selected section. For example, an unknown
				// header placed after the tag header leaves tagFlag at 1.
				String rowHead=getRowHead(line);
				if(rowHead.equals(ioRate))
				{
					ioRateFlag=1;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(readCmd))
				{
					ioRateFlag=0;
					readCmdFlag=1;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(rdCmdHitCnt2))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=1;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(wrCmdHitCnt2))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=1;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(rdCmdMissCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=1;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(wrCmdMissCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=1;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(rdCmdJobCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=1;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(wrCmdJobCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=1;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(rdHitDlyCmdCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=1;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(wrHitDlyCmdCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=1;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(rdMissDlyCmdCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=1;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(wrMissDlyCmdCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=1;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(rdJobDlyCmdCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=1;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(wrJobDlyCmdCnt))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=1;
					tagFlag =0;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(tagcnt) || rowHead.equals(tagcnt2500))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =1;
					dataCmdFlag=0;
				}
				else if(rowHead.equals(dataCmdIorate))
				{
					ioRateFlag=0;
					readCmdFlag=0;
					rdCmdHitCnt2Flag=0;
					wrCmdHitCnt2Flag=0;
					rdCmdMissFlag=0;
					wrCmdMissFlag=0;
					rdCmdJobFlag=0;
					wrCmdJobFlag=0;
					rdHitDlyFlag=0;
					wrHitDlyFlag=0;
					rdMissDlyFlag=0;
					wrMissDlyFlag=0;
					rdJobDlyFlag=0;
					wrJobDlyFlag=0;
					tagFlag =0;
					dataCmdFlag=1;
				}
			}
			else if(!line.startsWith("CTL"))
			{
				// The first flag found set to 1 picks the parser for this row. When all flags are
				// 0, the row is ignored.
				if(ioRateFlag ==1)
				{
					values=new ArrayList();
					// The tokenizer splits on the space character only, so a tab inside a row
					// stays inside a token and changes the token count.
					StringTokenizer strTnkT=new StringTokenizer(line," ");
					// The row must have exactly ten tokens: controller, LUN and eight values. A
					// row with any other count is logged and skipped, so no record is created for
					// that LUN.
					if(strTnkT !=null && strTnkT.countTokens()==10)
					{
						String ctlno =null;
						String lunno =null;
						try
						{

							while(strTnkT.hasMoreTokens())
							{
								String token=strTnkT.nextToken();
								values.add(token);
							}
							ctlno = (String)values.get(0);
								lunno = (String)values.get(1);

//							For Getting the Key For Controller and LUN

							String key =null;
							// For example, a row starting "0 12" produces the key CTL0_LU12. Every
							// later section rebuilds the key the same way from its first two
							// tokens, and that is how its row finds this record.
							key="CTL"+ctlno+"_LU"+lunno;
							// The list stored here is the one the later sections append to. A
							// second IO-rate row with the same key replaces it, which discards
							// everything already appended for that LUN.
							luhash.put(key, values);
						}catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","ioRate No Of Coloumn is less than 10 for "+ioRate);
					}
				}
				else if(readCmdFlag ==1)
				{
					values=new ArrayList();
					StringTokenizer strTnkT=new StringTokenizer(line," ");
					// Exactly eight tokens are accepted: controller, LUN and six counts or sizes.
					// The error text says "less than", but any other count, larger ones included,
					// takes this branch.
					if(strTnkT !=null && strTnkT.countTokens()==8)
					{
						while(strTnkT.hasMoreTokens())
						{
							String token=strTnkT.nextToken();
							values.add(token);
						}

						try
						{
							ctlno1 =(String)values.get(0);
							lunno1 = (String)values.get(1);
							String ReadcmdCount = (String)values.get(2);
							String Writecmdcount = (String)values.get(3);
							String ReadcmdHitcount = (String)values.get(4);
							String Writecmdhitcount = (String)values.get(5);
							String Readtranssize = (String)values.get(6);
							String Writetranssize = (String)values.get(7);

							String key =null;
							key="CTL"+ctlno1+"_LU"+lunno1;

							// If no IO-rate row created this key, al is null and the first add
							// throws a NullPointerException. The catch logs it and the row is
							// dropped, so the IO-rate section has to come before every other
							// section for each LUN.
							ArrayList al = (ArrayList)luhash.get(key);
							// When read-command rows are the first to follow the IO-rate section,
							// these six values occupy indices 10 to 15 of the record, right after
							// the IO-rate row's ten tokens.
							al.add(ReadcmdCount);
							al.add(Writecmdcount);
							al.add(ReadcmdHitcount);
							al.add(Writecmdhitcount);
							al.add(Readtranssize);
							al.add(Writetranssize);
							// get returned the stored list itself, so the adds above are already
							// in the table; this put writes the same object back under the same
							// key.
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","readCmd No Of Coloumn is less than 8 for "+readCmd);
					}
				}
				else if(rdCmdHitCnt2Flag == 1)
				{
					values=new ArrayList();
					StringTokenizer strTnkT=new StringTokenizer(line," ");
					// Hit, miss and job rows all require exactly five tokens: controller, LUN and
					// three values.
					if(strTnkT !=null && strTnkT.countTokens()==5)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token=strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String rdCmdHitTime = (String)values.get(2);
							String rdCmdHitMaxTIme = (String)values.get(3);
							String avg = (String)values.get(4);

							String key =null;
							key="CTL"+ctlno+"_LU"+lunno;

							// Three entries are appended here: token 2 once, then token 3 twice.
							// Token 4 is not stored. In the usual section order these land at
							// indices 16 to 18.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(rdCmdHitTime);
							al.add(rdCmdHitMaxTIme);
							al.add(rdCmdHitMaxTIme);
							luhash.put(key, al);
						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","rdCmdHitCnt2 No Of Coloumn is less than 5 for "+rdCmdHitCnt2);
					}
				}
				else if(wrCmdHitCnt2Flag == 1)
				{
					values =new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT !=null && strTnkT.countTokens()==5)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String wrCmdHitTime = (String)values.get(2);
							String wrCmdHitMAxTime = (String)values.get(3);
							String avg = (String)values.get(4);
							String key=null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// As in the read branch, token 2 is appended once and token 3 twice,
							// giving three entries. In the usual order these are indices 19 to 21.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(wrCmdHitTime);
							al.add(wrCmdHitMAxTime);
							al.add(wrCmdHitMAxTime);
							luhash = luhash;
							luhash.put(key, al);
						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","wrCmdHitCnt2 No Of Coloumn is less than 5 for "+wrCmdHitCnt2);
					}
				}
				else if(rdCmdMissFlag ==1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT !=null && strTnkT.countTokens()== 5)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String rdCmdMissTime = (String)values.get(2);
							String rdCmdMissMAxTime =(String)values.get(3);
							String avg = (String)values.get(4);
							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// The miss and job sections append tokens 2, 3 and 4 in order. In the
							// usual order read-miss takes indices 22 to 24, write-miss 25 to 27,
							// read-job 28 to 30 and write-job 31 to 33.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(rdCmdMissTime);
							al.add(rdCmdMissMAxTime);
							al.add(avg);
							luhash = luhash;
							luhash.put(key, al);
						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}

					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","rdCmdMissCnt No Of Coloumn is less than 5 for "+rdCmdMissCnt);
					}
				}
				else if(wrCmdMissFlag == 1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT != null && strTnkT.countTokens()==5)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String wrCmdMissTime = (String)values.get(2);
							String wrcmdMissMaxTime = (String)values.get(3);
							String avg = (String)values.get(4);
							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							ArrayList al = (ArrayList)luhash.get(key);
							al.add(wrCmdMissTime);
							al.add(wrcmdMissMaxTime);
							al.add(avg);
							luhash.put(key, al);
						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","wrCmdMissCnt No Of Coloumn is less than 5 for "+wrCmdMissCnt);
					}
				}
				else if(rdCmdJobFlag == 1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT != null && strTnkT.countTokens()==5)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0); 
							String lunno = (String)values.get(1);
							String rdCmdJobTime = (String)values.get(2);
							String rdCmdJobMaxTime = (String)values.get(3);
							String avg = (String)values.get(4);

							String key =null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// A missing record throws a NullPointerException here, as in every
							// append section, and the row is then only logged.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(rdCmdJobTime);
							al.add(rdCmdJobMaxTime);
							al.add(avg);
							luhash.put(key, al);
						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","rdCmdJobCnt No Of Coloumn is less than 5 for "+rdCmdJobCnt);
					}
				}
				else if(wrCmdJobFlag == 1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT!= null && strTnkT.countTokens()==5)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String wrCmdJobTime = (String)values.get(2);
							String wrCmdJobMaxTime = (String)values.get(3);
							String avg = (String)values.get(4);
							String key =null;
							key = "CTL"+ctlno+"_LU"+lunno;
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(wrCmdJobTime);
							al.add(wrCmdJobMaxTime);
							al.add(avg);
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","wrCmdJobCnt No Of Coloumn is less than 5 for "+wrCmdJobCnt);
					}
				}
				else if(rdHitDlyFlag ==1 )
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					// Delay sections need exactly six tokens: controller, LUN and four bucket
					// counts.
					if(strTnkT !=null && strTnkT.countTokens()==6)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String rdHitDlyCmdCnt2500ms = (String)values.get(2);
							String rdHitDlyCmdCnt300500ms = (String)values.get(3);
							String rdHitDlyCmdCnt5001000ms = (String)values.get(4);
							String rdHitDlyCmdCntGT1000ms = (String)values.get(5);
							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// The four bucket counts, tokens 2 to 5, are appended in header order.
							// In the usual order read-hit delay takes indices 34 to 37 and
							// write-hit delay 38 to 41.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(rdHitDlyCmdCnt2500ms);
							al.add(rdHitDlyCmdCnt300500ms);
							al.add(rdHitDlyCmdCnt5001000ms);
							al.add(rdHitDlyCmdCntGT1000ms);
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","rdHitDlyCmdCnt No Of Coloumn is less than 6 for "+rdHitDlyCmdCnt);

					}
				}
				else if(wrHitDlyFlag ==1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT !=null && strTnkT.countTokens()==6)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String wrHitDlyCmdCnt2500ms = (String)values.get(2);
							String wrHitDlyCmdCnt300500ms = (String)values.get(3);
							String wrHitDlyCmdCnt5001000ms = (String)values.get(4);
							String wrHitDlyCmdCntGT1000ms = (String)values.get(5);

							String key =null;
							key = "CTL"+ctlno+"_LU"+lunno;

							ArrayList al = (ArrayList)luhash.get(key);
							al.add(wrHitDlyCmdCnt2500ms);
							al.add(wrHitDlyCmdCnt300500ms);
							al.add(wrHitDlyCmdCnt5001000ms);
							al.add(wrHitDlyCmdCntGT1000ms);
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","wrHitDlyCmdCnt No Of Coloumn is less than 6 for "+wrHitDlyCmdCnt);

					}

				}
				else if(rdMissDlyFlag ==1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT != null && strTnkT.countTokens()==6)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String rdMissDlyCmdCnt2500ms = (String)values.get(2);
							String rdMissDlyCmdCnt300500ms = (String)values.get(3);
							String rdMissDlyCmdCnt5001000ms = (String)values.get(4);
							String rdMissDlyCmdCntGT1000ms = (String)values.get(5);

							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// In the usual order read-miss delay lands at 42 to 45.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(rdMissDlyCmdCnt2500ms);
							al.add(rdMissDlyCmdCnt300500ms);
							al.add(rdMissDlyCmdCnt5001000ms);
							al.add(rdMissDlyCmdCntGT1000ms);
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","rdMissDlyCmdCnt No Of Coloumn is less than 6 for "+rdMissDlyCmdCnt);

					}
				}
				else if(wrMissDlyFlag == 1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT != null && strTnkT.countTokens() == 6)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String wrMissDlyCmdCnt2500ms = (String)values.get(2);
							String wrMissDlyCmdCnt300500ms = (String)values.get(3);
							String wrMissDlyCmdCnt5001000ms = (String)values.get(4);
							String wrMissDlyCmdCntGT1000ms = (String)values.get(5);

							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// In the usual order write-miss delay fills indices 46 to 49, the last
							// positions covered by the 50-entry check in displayLUInfo.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(wrMissDlyCmdCnt2500ms);
							al.add(wrMissDlyCmdCnt300500ms);
							al.add(wrMissDlyCmdCnt5001000ms);
							al.add(wrMissDlyCmdCntGT1000ms);
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","wrMissDlyCmdCnt No Of Coloumn is less than 6 for "+wrMissDlyCmdCnt);

					}

				}
				else if(rdJobDlyFlag ==1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line," ");
					// Only the token count is checked here, which gives the same six-token rule as
					// the other delay sections.
					if(strTnkT.countTokens()==6)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String rdJobDlyCmdCnt2500ms = (String)values.get(2);
							String rdJobDlyCmdCnt300500ms = (String)values.get(3);
							String rdJobDlyCmdCnt5001000ms = (String)values.get(4);
							String rdJobDlyCmdCntGT1000ms = (String)values.get(5);

							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// In the usual order read-job delay fills indices 50 to 53.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(rdJobDlyCmdCnt2500ms);
							al.add(rdJobDlyCmdCnt300500ms);
							al.add(rdJobDlyCmdCnt5001000ms);
							al.add(rdJobDlyCmdCntGT1000ms);
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","rdJobDlyCmdCnt No Of Coloumn is less than 6 for "+rdJobDlyCmdCnt);

					}
				}
				else if( wrJobDlyFlag == 1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					if(strTnkT != null && strTnkT.countTokens() == 6)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String wrJobDlyCmdCnt2500ms = (String)values.get(2);
							String wrJobDlyCmdCnt300500ms = (String)values.get(3);
							String wrJobDlyCmdCnt5001000ms = (String)values.get(4);
							String wrJobDlyCmdCntGT1000ms = (String)values.get(5);

							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// No put follows these adds, but al is the list already stored under
							// key, so the four values still end up in the record, at indices 54 to
							// 57 in the usual order.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(wrJobDlyCmdCnt2500ms);
							al.add(wrJobDlyCmdCnt300500ms);
							al.add(wrJobDlyCmdCnt5001000ms);
							al.add(wrJobDlyCmdCntGT1000ms);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","wrJobDlyCmdCnt No Of Coloumn is less than 6 for "+wrJobDlyCmdCnt);

					}
				}
				else if(tagFlag == 1)
				{
					values = new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					// Tag rows need at least three tokens, and only token 2 is kept. For example,
					// "0 5 12 3" appends "12" and ignores "3", which handles rows from both
					// accepted tag headers.
					if(strTnkT != null && strTnkT.countTokens() >= 3)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token =strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							// This local shadows the tagcnt field only inside the try block. The
							// error message below therefore still prints the header constant.
							String tagcnt = (String)values.get(2);
							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							ArrayList al = (ArrayList)luhash.get(key);
							// With every earlier section present and in the usual order, this
							// entry is at index 58, the position displayLUInfo reads as the ninth
							// measure.
							al.add(tagcnt);
							luhash.put(key, al);

						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else 
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","tagcnt No Of Coloumn is less than 3 for "+tagcnt);
					}
						
				}
				else if(dataCmdFlag ==1)
				{
					values =new ArrayList();
					StringTokenizer strTnkT = new StringTokenizer(line, " ");
					// Data-command rows need exactly eight tokens: controller, LUN and six values,
					// which are appended to the record in token order.
					if(strTnkT != null && strTnkT.countTokens()== 8)
					{
						try
						{
							while(strTnkT.hasMoreTokens())
							{
								String token = strTnkT.nextToken();
								values.add(token);
							}
							String ctlno = (String)values.get(0);
							String lunno = (String)values.get(1);
							String dataCmdIORate1 = (String)values.get(2);
							String datatransrate = (String)values.get(3);
							String datacmdcnt = (String)values.get(4);
							String datacmdtranssize = (String)values.get(5);
							String datacmdtime = (String)values.get(6);
							String datacmdmaxtime = (String)values.get(7);

							String key = null;
							key = "CTL"+ctlno+"_LU"+lunno;

							// As in the write-job delay branch, appending to al changes the stored
							// record without a put.
							ArrayList al = (ArrayList)luhash.get(key);
							al.add(dataCmdIORate1);
							al.add(datatransrate);
							al.add(datacmdcnt);
							al.add(datacmdtranssize);
							al.add(datacmdtime);
							al.add(datacmdmaxtime);
						}
						catch(Exception e)
						{
							logToErrorFile("Error","HitachiLunTest.computeMeasures",e.toString());
						}
					}
					else
					{
						logToErrorFile("Error","HitachiLunTest.computeMeasures","dataCmdIoRate No Of Coloumn is less than 8 for "+dataCmdIorate);
					}

				}
			}

		}
		// Runs even when some rows failed. Records that ended up short are filtered out there.
		displayLUInfo(luhash);
	}
	/**
	 * Joins the space-separated words of a header line with underscores so it can be compared with
	 * the constants. For example, "CTL LU TAG COUNT" becomes "CTL_LU_TAG_COUNT", and repeated
	 * spaces collapse because empty tokens are never produced.
	 */
	private String getRowHead(String str)
	{
		String s="";
		try
		{
			StringTokenizer strToken=new StringTokenizer(str," ");
			while(strToken.hasMoreTokens())
			{
				s= s + strToken.nextToken()+"_";
			}
			// This removes the trailing "_" added after the last word. A line with no tokens
			// leaves s empty, so substring(0,-1) throws, and the catch returns "", which matches
			// no header.
			s= s.substring(0,s.length()-1).trim();
		}
		catch(Exception e)
		{
			return "";
		}
		return s;
	}
	/**
	 * Builds nine Double values per LUN record, taken from fixed positions, and registers them
	 * under the record's key. Any value that is missing or not numeric becomes -5.0.
	 */
	public void displayLUInfo(Hashtable lstruHash)
	{
		// The string "-5" is parsed into -5.0 in every fallback, so a failed slot reports -5.0
		// instead of dropping the whole LUN.
		String lstrDefault="-5";
		String lstrCtlNo=lstrDefault;
		String lstrLun=lstrDefault;
		String lstrReadCmd=lstrDefault;
		String lstrWriteCmd=lstrDefault;
		String lstrReadCmdHit=lstrDefault;
		String lstrWriteCmdHit=lstrDefault;
		String lstrReadCmdTransSize=lstrDefault;
		String lstrWriteCmdTransSize=lstrDefault;
		String lstrTagCount=lstrDefault;
		if(lstruHash != null)
		{
			// Hashtable keys come back in no defined order, so measures are added in no particular
			// LUN order.
			Enumeration enm=lstruHash.keys();
			while(enm.hasMoreElements())
			{
				// A fresh list for each LUN; slots are always appended in the same nine-position
				// order, so each slot keeps its meaning even when a value falls back.
				ArrayList al1=new ArrayList();
				String key=(String)enm.nextElement();
				ArrayList al = (ArrayList)lstruHash.get(key);
				// Fifty entries cover the IO-rate row through the write-miss delay buckets (0-49).
				// A short record is skipped, and the remaining LUNs are still measured.
				if(al == null || al.size()<50)
				{
					logToErrorFile("Error","HitachiLunTest.displayLUInfo","Lun Info measures is less than 50");
					continue;
				}

				try
				{
					// Indices 2 to 9 are the eight values of the LUN's IO-rate row after
					// controller and LUN. Each read sits in its own try block, so one non-numeric
					// token only turns that slot into -5.0.
					lstrReadCmd=(String)al.get(2);
					al1.add(new Double(lstrReadCmd));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				try
				{
					lstrWriteCmd=(String)al.get(3);
					al1.add(new Double(lstrWriteCmd));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				try
				{
					lstrReadCmdHit=(String)al.get(4);
					al1.add(new Double(lstrReadCmdHit));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				try
				{
					lstrWriteCmdHit=(String)al.get(5);
					al1.add(new Double(lstrWriteCmdHit));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				try
				{
					lstrReadCmdTransSize=(String)al.get(6);
					al1.add(new Double(lstrReadCmdTransSize));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				try
				{
					lstrWriteCmdTransSize=(String)al.get(7);
					al1.add(new Double(lstrWriteCmdTransSize));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				try
				{
					// Indices 8 and 9 are the last two IO-rate columns, even though the variables
					// being reused here also held indices 4 and 5 above.
					lstrReadCmdHit=(String)al.get(8);
					al1.add(new Double(lstrReadCmdHit));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				try
				{
					lstrWriteCmdHit=(String)al.get(9);
					al1.add(new Double(lstrWriteCmdHit));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				// index 58 holds the tag count appended after all earlier sections
				try
				{
					// A record with 50 to 58 entries passes the size check, but get(58) throws
					// IndexOutOfBoundsException, so this slot falls back to -5.0 while the other
					// eight keep their values.
					lstrTagCount=(String)al.get(58);
					al1.add(new Double(lstrTagCount));
				}
				catch(Exception e)
				{
					al1.add(new Double(lstrDefault));
				}
				// When the inherited debug switch is on, the key and its nine values are printed
				// to standard output.
				if (debug)
					System.out.println("["+this.getClass().getName()+"]"+"=LUN FINAL=> "+key+"==>"+al1);
				// The key, for example CTL0_LU12, names the measure row, and al1 always holds
				// exactly nine values, matching setMeasureCount(9).
				addNewMeasure(key,al1);
			}
		}
		else
		{
			// Reached only when the table passed in is null. No measures are added in that case.
			logToErrorFile("Error","HitachiLunTest.displayLUInfo","Lun Info measures not available");
		}
	}
	/**
	 * Runs one collection pass with the command-line arguments, passing an empty Hashtable to
	 * computeMeasures.
	 */
	public static void main(String[] args)
	{
		new HitachiLunTest(args).computeMeasures(new Hashtable());
	}
}
