/*
 * Builds detailed-diagnosis lines for SybAppsTest from its appsDD rows and uploads them. Rows that
 * are new or changed since lastDD are gathered into actualDD, then filtered by the info argument
 * and joined with fieldSep into one line each.
 */
package unnamed;

import java.util.ArrayList;

public class SybAppsTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public SybAppsTest_DD(String db_name) {  // constructor
		super(db_name);
	}

	/**
	 * The cast runs before the try, so a test of any other type throws to the caller; each row
	 * holds strings at indexes 0 to 3, doubles at 4 to 6 and the host at 7.
	 */
	public void Cpu_cycles_rate_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		clear();
		SybAppsTest tst = (SybAppsTest)test;
		System.out.println("Inside of SybAppsTest_DD  Info :: "+info);

		try{

				// No detail rows means actualDD is emptied and nothing is uploaded.
				if(tst.appsDD == null || tst.appsDD.size() == 0)
				{
					tst.actualDD = new ArrayList();
					return;
				}

				if(tst.appsDD != null)
				{
					if(tst.lastDD != null )
					{
							ArrayList temp_appsDD = tst.appsDD;
							for(int ii = 0 ; ii < temp_appsDD.size() ; ii++)
							{
									ArrayList cur = (ArrayList)temp_appsDD.get(ii);
									String cur_prog = (String)cur.get(0);
									String cur_count = (String)cur.get(1);
									String cur_score = (String)cur.get(2);
									double cur_cycles = ((Double)cur.get(4)).doubleValue();
									boolean found = false;
									for(int kk = 0 ; kk < tst.lastDD.size() ; kk++)
									{
											ArrayList bef = (ArrayList)tst.lastDD.get(kk);
											String bef_prog = (String)bef.get(0);
											String bef_count = (String)bef.get(1);
											String bef_score = (String)bef.get(2);
											// The first row matching on the three leading strings
											// decides: equal cycles drop the current row as
											// unchanged, while cycles of 10.0 before and 12.5 now
											// keep it; a row with no match is kept.
											if(bef_prog.equals(cur_prog) && bef_count.equals(cur_count) && bef_score.equals(cur_score))
											{
													double bef_cycles = ((Double)bef.get(4)).doubleValue();
													if(cur_cycles == bef_cycles)
														found = true;
													break;
											}
									}
									if(!found)
									{
											tst.actualDD.add(cur);
									}
							}
					}
					else
					{
						// With no previous pass every row counts as changed, and actualDD shares
						// the same list as appsDD.
						tst.actualDD = tst.appsDD;
					}
				}

				if(tst.appsDD == null || tst.appsDD.size() == 0 || tst.actualDD == null || tst.actualDD.size() == 0 )
					return;

				ArrayList temp = tst.actualDD;
				String plusInfo = "+all";

				for(int i = 0 ; i < temp.size() ; i++)
				{
						ArrayList cur_dd = (ArrayList) temp.get(i);
						String cur_prog = (String)cur_dd.get(3);
						boolean doDDLog = false;

						// "all" or "+all" logs every row; otherwise only rows whose program at
						// index 3 equals info, with or without a leading "+".
						if(info.equals("all") || info.equals(plusInfo))
							 doDDLog = true;
						else  if (info.equals("+"+cur_prog) || info.equals(cur_prog))
							doDDLog = true;

						if (doDDLog) {
								String Sum = (String)cur_dd.get(0)+fieldSep+(String)cur_dd.get(1)+fieldSep+(String)cur_dd.get(2)+fieldSep+(String)cur_dd.get(3);
								String score = round(((Double)cur_dd.get(4)).doubleValue(),4) ;
								String avgscore =  round(((Double)cur_dd.get(5)).doubleValue(),4) ;
								String badnessfac = round(((Double)cur_dd.get(6)).doubleValue(),4) ;
								String msg = Sum +fieldSep+score+fieldSep+avgscore+fieldSep+badnessfac;
								String host = (String)cur_dd.get(7);
								// An empty host becomes "-", while a host starting with "null"
								// drops the line.
								if(host.length() == 0)
									host = "-";

								if(host != null && !host.startsWith("null"))
									addLine(msg+fieldSep+host);
						}
					}
			uploadStatus = uploadResults(methodName,measureName, targetHost,reportingName, portNo, siteName,info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				return;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
