/*
 * Collects storage usage for a Salesforce org by logging in with the configured email and
 * password, downloading the storage usage setup page and scraping its HTML tables into measures.
 * computeMeasures drives each cycle: loginToSalesforce returns a sid cookie and sets
 * salesforceHost, getStoragePage needs both to fetch and parse the page, and the per-table loops
 * convert sizes, call getGrowthRate and pass value lists to addNewMeasure. Growth history sits in
 * four hashtables that persist across cycles until stopTest replaces them. ddUsagePercent keeps
 * separator-joined row text per summary key until freeTest replaces it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Relies on GenericTest for addNewMeasure, logToErrorFile, round, getValueForParam and the entity
 * field used in every log call.
 */
public class SfStorageTest extends GenericTest
{
	/**
	 * Filled by the constructor from the "email" and "password" parameters and posted unchanged in
	 * the login form.
	 */
	private String username = "";
 	private String password = "";
 	/**
 	 * Set only by loginToSalesforce from the redirect URL, then used by getStoragePage for the
 	 * page URL and Host header.
 	 */
 	private String salesforceHost = "";
 	/**
 	 * Each of the four tables maps a row name to the value seen last cycle; getGrowthRate reads
 	 * and overwrites the entry, and stopTest replaces all four.
 	 */
 	Hashtable dataStore = new Hashtable();
 	Hashtable fileStore = new Hashtable();
 	Hashtable topDataStore = new Hashtable();
 	Hashtable topFileStore = new Hashtable();
 	/**
 	 * Shared by all instances; an empty value means the separator has not been loaded yet, so it
 	 * is read once from EgTesterInfo under syncLock.
 	 */
 	private static String fieldSep = new String("");
 	private static String syncLock = new String("x");
 	/**
 	 * Maps "Data Storage:Summary" and "File Storage:Summary" to lists of row strings, each holding
 	 * the row name and cell texts joined by fieldSep.
 	 */
 	public Hashtable ddUsagePercent = new Hashtable();
	public SfStorageTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		// Tested once without the lock and again inside it, so constructors running at the same
		// time load the separator only once.
		if (fieldSep.length() == 0)
		{	
			synchronized(syncLock)
			{	
		if (fieldSep.length() == 0)
		{
			EgTesterInfo tInfo = new EgTesterInfo("agent");
			fieldSep = tInfo.getDDSeparator1();
			}
			}
		}
		// An invalid email or password is only logged before returning early; the value stays in
		// its field and computeMeasures still attempts the login with it.
		username = getValueForParam("email");
		password = getValueForParam("password");
		if (username == null || username.trim().length() == 0 || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{	
			logToErrorFile("Error", entity, "User Name is not valid ..");
			return;
		}
		if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{	
			logToErrorFile("Error", entity, "Password is not valid ..");
			return;
		}
	}
 
 	/**
 	 * Runs one collection cycle; the otherInfo argument is not read. Per-row measures are added
 	 * while scanning, and the two summary measures are added afterwards whenever login produced a
 	 * cookie, even if the page scan failed.
 	 */
 	public void computeMeasures(Hashtable otherInfo)
 	{
 		// Cleared each cycle so the host comes only from this cycle's login redirect.
 		salesforceHost = "";
 		ArrayList a = new ArrayList();
 		Document doc = null;
 		double dataS = 0.0;
 		double dataF = 0.0;
 		double dataLimit = 0.0;
 		double fileS = 0.0;
 		double fileF = 0.0;
 		double fileLimit = 0.0;
		// An empty or null result means login failed; then no page is fetched and no measure at
		// all is added.
		String cookies = loginToSalesforce();
		if (cookies != null && cookies.length() > 0)
 		{
 			doc = getStoragePage(cookies);
 			double tot = 0.0;
 			double totF = 0.0;
 			try
 			{	
 				if (doc != null)
 				{
 					// Blocks are told apart by the text of their h3; a block with no h3 falls into
 					// the final branch and is read as the overall usage table.
 					Elements elems = doc.select("div.bPageBlock");
 					if (elems != null && elems.size() > 0)
 					{
 						for (int ab = 0; ab < elems.size(); ab++)
 						{
 							Element elem = elems.get(ab);
 							// Elements.toString gives the joined outer HTML, which is empty when
 							// the block has no h3.
 							String forElem = elem.select("h3").toString();
							String nbsp = "&nbsp;";
 							if (forElem != null && forElem.length() > 0)
 							{
 								if (forElem.indexOf("Current Data Storage Usage") > -1)
 								{
 									ArrayList m = new ArrayList();
 									ArrayList disK = new ArrayList();
		 							// Every data storage row is read, while the other three tables
		 							// stop after ten rows.
		 							Elements rows = elem.select("tr.dataRow");
		 							int rowCount = rows.size();
		 							for (int aa = 0; aa < rowCount; aa++)
 									{
 										String dataUsage = "";
 										Element row = rows.get(aa);
 										String dDrow = row.select("span").toString();
 										// The row name is the text between the first '>' and the
 										// first '</span>' in the row's span HTML, so a row without
 										// a span throws and ends the scan.
 										String ddNamDet = dDrow.substring(dDrow.indexOf(">") + 1, dDrow.indexOf("</span>"));
 										dataUsage = ddNamDet + fieldSep;
 										Elements cols = row.select("td.dataCell");
 										boolean fail = false;
 										if (cols != null && cols.size() > 0)
 										{
 											double grow = 0.0;
 											for (int i = 0; i < cols.size(); i++)
 											{
 												Element cell = cols.get(i);
 												String colV = cell.toString();
 												// The cell's inner HTML is the text between the
 												// first '>' and the first '</td>'.
 												String inside = colV.substring(colV.indexOf(">") + 1, colV.indexOf("</td>"));
	 											// Only the first "&nbsp;" is removed, joining number
	 											// and unit, e.g. "1.5&nbsp;GB" becomes "1.5GB".
	 											if (inside.indexOf(nbsp) > -1)
 												{
 													String c = inside.substring(0, inside.indexOf(nbsp));
 													inside = c + inside.substring(inside.indexOf(nbsp) + nbsp.length());
 												}
 												dataUsage += inside + fieldSep;
 												// A percent cell reading exactly "0" marks the row
 												// as failed, so neither its measure nor its summary
 												// text is kept; getGrowthRate has still been called
 												// for it.
 												if (inside.indexOf("%") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("%"));
													if (inside.equals("0"))
													{
														fail = true;
													}
 												}
 												// Sizes are normalised to MB, e.g. "1,536KB" becomes
 												// "1536KB" and then 1.5, and "2GB" becomes 2048. "B"
 												// is tested last because "GB", "MB" and "KB" all
 												// contain it; text without a unit, such as a
 												// stripped percent, is parsed as the bare number.
 												inside = inside.replace(",", "");
 												if (inside.indexOf("GB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("GB"));
 													inside = round(Double.parseDouble(inside) * 1024, 4);
 												}
 												else if (inside.indexOf("MB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("MB"));
 													inside = round(Double.parseDouble(inside), 4);
 												}
 												else if (inside.indexOf("KB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("KB"));
 													inside = round(Double.parseDouble(inside) / (1024), 4);
 												}
 												else if (inside.indexOf("B") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("B"));
 													inside = round(Double.parseDouble(inside) / (1024 * 1024), 4);
 												}
 												// Only the second cell, after conversion, feeds the
 												// growth rate, keyed by the row name in the data
 												// storage history.
 												if (i == 1)
 												{
 													grow = getGrowthRate(ddNamDet, Double.parseDouble(inside), "data storage");
 												}
	 											// The list holds every converted cell in column
	 											// order, then the growth rate, then three fixed -5.0
	 											// entries.
	 											m.add(new Double(Double.parseDouble(inside)));
 											}
 											m.add(new Double(grow));
 										}
 										// Each cell appends a separator, so the text always ends
 										// with one, even for a row with no cells; it is removed
 										// here.
 										if (dataUsage.endsWith(fieldSep))
 										{
 											dataUsage = dataUsage.substring(0, dataUsage.length() - fieldSep.length());
 										}
 										m.add(new Double(-5.0));
 										m.add(new Double(-5.0));
 										m.add(new Double(-5.0));
 										if (!fail)
 										{	
 											addNewMeasure("Data Storage:" + ddNamDet, m);
 											disK.add(dataUsage);
 										}
 										m = new ArrayList();
 									}
 									// Replaces last cycle's list; rows marked failed are absent
 									// from it.
 									ddUsagePercent.put("Data Storage:Summary", disK);	
 								}	
 								else if (forElem.indexOf("Current File Storage Usage") > -1)
 								{
 									ArrayList m = new ArrayList();
 									ArrayList diskK = new ArrayList();
								Elements rows = elem.select("tr.dataRow");
 								int abc = 0;
 								// At most the first ten file storage rows are read.
 								if (rows.size() > 10)
 								{
 									abc = 10;
 								}
 								else
 								{
 									abc = rows.size();
 								}
 								// Parsing matches the data storage table, but growth history is
 								// kept in fileStore and measures are named "File Storage:".
 								for (int aa = 0; aa < abc; aa++)
	 							{
									String dataUsage = "";	
 									Element row = rows.get(aa);
		 							String dDrow = row.select("span").toString();
									String rowD = dDrow.substring(dDrow.indexOf(">") + 1, dDrow.indexOf("</span>"));
		 							dataUsage = rowD + fieldSep;
 									Elements cols = row.select("td.dataCell");
 									boolean fail = false;
 									if (cols != null && cols.size() > 0)
 									{
 										double grow = 0.0;
 										for (int i = 0; i < cols.size(); i++)
 										{
 											Element cell = cols.get(i);
 											String colV = cell.toString();
 											String inside = colV.substring(colV.indexOf(">") + 1, colV.indexOf("</td>"));
 											if (inside.indexOf(nbsp) > -1)
 											{
 												String c = inside.substring(0, inside.indexOf(nbsp));
 												inside = c + inside.substring(inside.indexOf(nbsp) + nbsp.length());
 											}
 											dataUsage += inside + fieldSep;
 											if (inside.indexOf("%") > -1)
	 										{
 												inside = inside.substring(0, inside.indexOf("%"));
 												if (inside.equals("0"))
 												{
 													fail = true;
 												}
 											}
 											inside = inside.replace(",", "");
 											if (inside.indexOf("GB") > -1)
 											{
 												inside = inside.substring(0, inside.indexOf("GB"));
 												inside = round(Double.parseDouble(inside) * 1024, 4);
 											}
 											else if (inside.indexOf("MB") > -1)
 											{
 												inside = inside.substring(0, inside.indexOf("MB"));
 												inside = round(Double.parseDouble(inside), 4);
 											}
 											else if (inside.indexOf("KB") > -1)
 											{
 												inside = inside.substring(0, inside.indexOf("KB"));
 												inside = round(Double.parseDouble(inside) / (1024), 4);
 											}
 											else if (inside.indexOf("B") > -1)
 											{
 												inside = inside.substring(0, inside.indexOf("B"));
 												inside = round(Double.parseDouble(inside) / (1024 * 1024), 4);
 											}
 											if (i == 1)
 											{
 												// Growth comes from the second cell, as in the data
 												// storage table.
 												grow = getGrowthRate(rowD, Double.parseDouble(inside), "file storage");
 											}
 											m.add(new Double(Double.parseDouble(inside)));
 										}
 										m.add(new Double(grow));
 									}
 									if (dataUsage.endsWith(fieldSep))
 									{
 										dataUsage = dataUsage.substring(0, dataUsage.length() - fieldSep.length());
 									}
 									m.add(new Double(-5.0));
 									m.add(new Double(-5.0));
 									m.add(new Double(-5.0));
	 								if (!fail)
 									{
 										addNewMeasure("File Storage:" + rowD, m);
 										diskK.add(dataUsage);		
 									}
 									m = new ArrayList();
 								}
 								ddUsagePercent.put("File Storage:Summary", diskK);
 								}
								else if (forElem.indexOf("Top Users by Data Storage Usage") > -1)
 								{
 									ArrayList m = new ArrayList();
 									Elements rows = elem.select("tr.dataRow");
 									double rowCount = rows.size();
 									int abc = 0;
 									if (rows.size() > 10)
 									{
 										abc = 10;
 									}
 									else
 									{
 										abc = rows.size();
 									}
 									for (int aa = 0; aa < abc; aa++)
 									{
 										String rowNames = "";
 										Element row = rows.get(aa);
 										String names = row.select("th.dataCell").toString();
 										// The user name is the header cell's inner HTML; when it
 										// holds a link, only the text between the next '>' and
 										// '</a>' is kept.
 										String namesD = names.substring(names.indexOf(">") + 1, names.indexOf("</th>"));
 										if (namesD.indexOf("</a>") > - 1)
 										{
											namesD = namesD.substring(namesD.indexOf(">") + 1, namesD.indexOf("</a>"));
 										}
 										rowNames = namesD + fieldSep;
 										Elements cols = row.select("td.dataCell");
 										// Unlike the storage tables, each top-user list starts
 										// with an extra -5.0 before the cell values.
 										m.add(new Double(-5.0));
 										if (cols != null && cols.size() > 0)
 										{
 											double grow = 0.0;
 											for (int i = 0; i < cols.size(); i++)
 											{
 												Element cell = cols.get(i);
 												String colV = cell.toString();
 												String inside = colV.substring(colV.indexOf(">") + 1, colV.indexOf("</td>"));
 												if (inside.indexOf(nbsp) > -1)
 												{
 													String c = inside.substring(0, inside.indexOf(nbsp));
 													inside = c + inside.substring(inside.indexOf(nbsp) + nbsp.length());
 												}
 												// A percent sign is dropped, so "12%" is stored as
 												// 12.
 												if (inside.indexOf("%") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("%"));
 												}
 												inside = inside.replace(",", "");
 												if (inside.indexOf("GB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("GB"));
 													inside = round(Double.parseDouble(inside) * 1024, 4);
 												}
 												else if (inside.indexOf("MB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("MB"));
 													inside = round(Double.parseDouble(inside), 4);
 												}
 												else if (inside.indexOf("KB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("KB"));
 													inside = round(Double.parseDouble(inside) / (1024), 4);
 												}
 												else if (inside.indexOf("B") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("B"));
 													inside = round(Double.parseDouble(inside) / (1024 * 1024), 4);
 												}
 												if (i == 0)
 												{
 													// Growth here is taken from the first cell, not the
 													// second.
 													grow = getGrowthRate(namesD, Double.parseDouble(inside), "Top Data Store");
 												}
 												rowNames += inside + fieldSep;
	 												m.add(new Double(Double.parseDouble(inside)));
 											}
 											m.add(new Double(grow));
 										}
 										if (rowNames.endsWith(fieldSep))
 										{
 											rowNames = rowNames.substring(0, rowNames.length() - fieldSep.length());
 										}
 										m.add(new Double(-5.0));
 										m.add(new Double(-5.0));
 										m.add(new Double(-5.0));
 										// Same user names in a later cycle overwrite their growth
 										// entry in topDataStore.
 										addNewMeasure("Top Users of Data Storage:" + namesD, m);
 										m = new ArrayList();
 									}
 								}
 								else if (forElem.indexOf("Top Users by File Storage Usage") > -1)
 								{
 									ArrayList m = new ArrayList();
 									Elements rows = elem.select("tr.dataRow");
 									double rowCount = rows.size();
 									int abc = 0;
 									if (rows.size() > 10)
 									{
 										abc = 10;
 									}
 									else
 									{
 										abc = rows.size();
 									}
 									for (int aa = 0; aa < abc; aa++)
 									{
 										String rowNames = "";
 										Element row = rows.get(aa);
 										String names = row.select("th.dataCell").toString();
 										// Name extraction and list layout match the data storage
 										// top-user table; growth history goes to topFileStore.
 										String namesD = names.substring(names.indexOf(">") + 1, names.indexOf("</th>"));
 										if (namesD.indexOf("</a>") > - 1)
 										{
											namesD = namesD.substring(namesD.indexOf(">") + 1, namesD.indexOf("</a>"));
 										}
 										rowNames = namesD + fieldSep;
 										Elements cols = row.select("td.dataCell");
	 									m.add(new Double(-5.0));
 										if (cols != null && cols.size() > 0)
 										{
 											double grow = 0.0;
 											for (int i = 0; i < cols.size(); i++)
 											{
 												Element cell = cols.get(i);
 												String colV = cell.toString();
 												String inside = colV.substring(colV.indexOf(">") + 1, colV.indexOf("</td>"));
 												if (inside.indexOf(nbsp) > -1)
 												{
 													String c = inside.substring(0, inside.indexOf(nbsp));
 													inside = c + inside.substring(inside.indexOf(nbsp) + nbsp.length());
 												}
 												if (inside.indexOf("%") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("%"));
 												}
	 											inside = inside.replace(",", "");
	 											if (inside.indexOf("GB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("GB"));
 													inside = round(Double.parseDouble(inside) * 1024, 4);
 												}
 												else if (inside.indexOf("MB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("MB"));
 													inside = round(Double.parseDouble(inside), 4);
 												}
 												else if (inside.indexOf("KB") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("KB"));
 													inside = round(Double.parseDouble(inside) / (1024), 4);
 												}
 												else if (inside.indexOf("B") > -1)
 												{
 													inside = inside.substring(0, inside.indexOf("B"));
 													inside = round(Double.parseDouble(inside) / (1024 * 1024), 4);
 												}
 												if (i == 0)
 												{
 													// The first cell feeds the growth rate, keyed by the
 													// user name.
 													grow = getGrowthRate(namesD, Double.parseDouble(inside), "Top File Store");
 												}
 												rowNames += inside + fieldSep;
 												m.add(new Double(Double.parseDouble(inside)));
 											}
 											m.add(new Double(grow));
 										}
 										if (rowNames.endsWith(fieldSep))
 										{
 											rowNames = rowNames.substring(0, rowNames.length() - fieldSep.length());
 										}
 										m.add(new Double(-5.0));
 										m.add(new Double(-5.0));
 										m.add(new Double(-5.0));
 										addNewMeasure("Top Users of File Storage:" + namesD, m);
 										m = new ArrayList();
 									}
 								}
 							}
 							else
 							{
 								Elements rows = elem.select("tr.dataRow");
 								// Walks the overall usage rows, keeping the last "Data Storage"
 								// row and the last "File Storage" row it finds.
 								if (rows != null & rows.size() > 0)
 								{
 									double dataSum = 0.0;
 									for (int kk = 0; kk < rows.size(); kk++)
 			 		 				{
 			 		 					String t = rows.get(kk).select("th.dataCell").toString();
 	 		 							// A header containing both phrases is read only as data
 	 		 							// storage, since the file check is in the else branch.
 	 		 							if (t.indexOf("Data Storage") > -1)
 	 		 							{	
 	 		 								Elements cols = rows.get(kk).select("td.dataCell");
 	 		 								if (cols != null && cols.size() > 0)
 	 		 								{
 	 		 									for (int ss = 0; ss < cols.size(); ss++)
 	 		 									{
 	 		 										String forCol = cols.get(ss).toString();
 	 		 										String content = forCol.substring(forCol.indexOf(">") + 1, forCol.indexOf("</td>"));
 	 		 										if (content.indexOf(nbsp) > -1)
 	 		 										{
 	 		 											// Here units scale to GB, unlike the MB used for the
 	 		 											// per-row tables, e.g. "512&nbsp;MB" becomes 0.5.
 	 		 											// Text without "&nbsp;" is parsed as is.
 	 		 											if (content.indexOf("GB") > -1)
 	 		 											{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))), 4);
 	 		 											}
 	 		 											else if (content.indexOf("MB") > -1)
 	 		 											{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))) / (1024), 4);
 	 		 											}
 	 		 											else if (content.indexOf("KB") > -1)
 	 		 											{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))) / (1024 * 1024), 4);
 	 		 											}
 	 		 											else if (content.indexOf("B") > -1)
 	 		 											{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))) / (1024 * 1024 * 1024), 4);
 	 		 											}
 	 		 											else
 		 		 										{
 		 		 											content = content.substring(0, content.indexOf(nbsp));
 	 		 											}
 	 		 										}
 	 		 										// A percent sign is dropped, so "35%" is stored as
 	 		 										// 35.
 	 		 										if (content.indexOf("%") > -1)
 	 		 										{
 	 		 											content = content.substring(0, content.indexOf("%"));
 	 		 										}
 		 		 									// Cells past the third are still parsed but their
 		 		 									// values are discarded.
 		 		 									dataSum = Double.parseDouble(content);
 	 		 										if (ss == 0)
 	 		 										{
 	 		 											dataS = dataSum;
 	 		 										}
 	 		 										else if (ss == 1)
 	 		 										{
 	 		 											dataF = dataSum;
 	 		 										}
 	 		 										else if (ss == 2)
 	 		 										{
 	 		 											dataLimit = dataSum;
 	 		 										}
 	 		 									}
 		 	 								}
 	 		 							}
 	 		 							else if (t.indexOf("File Storage") > -1)
 	 		 							{	
 	 		 								Elements cols = rows.get(kk).select("td.dataCell");
 	 		 								if (cols != null && cols.size() > 0)
 	 		 								{
 	 		 									double fileSum = 0.0;
 	 		 									for (int ss = 0; ss < cols.size(); ss++)
 	 		 									{
 	 		 										String forCol = cols.get(ss).toString();
 	 		 										String content = forCol.substring(forCol.indexOf(">") + 1, forCol.indexOf("</td>"));
 	 		 										if (content.indexOf(nbsp) > -1)
 	 		 										{
 	 		 											if (content.indexOf("GB") > -1)
 	 		 											{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))), 4);
 	 		 											}
 	 		 											else if (content.indexOf("MB") > -1)
 	 		 											{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))) / (1024), 4);
 	 		 											}
 	 		 											else if (content.indexOf("KB") > -1)
 	 		 											{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))) / (1024 * 1024), 4);
 	 		 											}
 	 		 											else if (content.indexOf("B") > -1)
 		 		 										{
 	 		 												content = round(Double.parseDouble(content.substring(0, content.indexOf(nbsp))) / (1024 * 1024 * 1024), 4);
 	 		 											}
 		 		 										else
 		 		 										{
 	 		 												content = content.substring(0, content.indexOf(nbsp));
 		 		 										}
 	 		 										}
		 		 									if (content.indexOf("%") > -1)
 	 		 										{
 		 		 										content = content.substring(0, content.indexOf("%"));
 	 		 										}
 	 		 										// File values are trimmed before parsing; the data
 	 		 										// branch parses without trimming.
 	 		 										fileSum = Double.parseDouble(content.trim());
 	 		 										if (ss == 0)
 	 		 										{
 	 		 											fileS = fileSum;
 	 		 										}
 			 		 								else if (ss == 1)
 	 		 										{
 	 		 											fileF = fileSum;
 		 		 									}
 	 		 										else if (ss == 2)
 	 		 										{
 	 		 											fileLimit = fileSum;
 	 		 										}
 	 		 									}
 	 		 								}
 	 		 							}
 	 		 						}
 		 						}
 							}
 						}
 					}
 				}
 			}
 			catch (Exception e)
 			{
 				// Any exception ends the whole scan; the summaries below are still added with the
 				// values found so far and zero for the rest.
 				String stack = EgInstallInfo.getStackTraceAsString(e);
 				logToErrorFile("Error", entity, stack);
 			}
			// Each summary list is four fixed -5 entries followed by the first three cells of the
			// matching overall row, in GB or as a plain number.
			a.add(new Double(-5));
 			a.add(new Double(-5));
 			a.add(new Double(-5));
 			a.add(new Double(-5));
 			a.add(new Double(dataS));
 			a.add(new Double(dataF));
 			a.add(new Double(dataLimit));
 			addNewMeasure("Data Storage:Summary", a);
 			a = new ArrayList();
			a.add(new Double(-5));
 			a.add(new Double(-5));
 			a.add(new Double(-5));
 			a.add(new Double(-5));
 			a.add(new Double(fileS));
 			a.add(new Double(fileF));
 			a.add(new Double(fileLimit));
 			addNewMeasure("File Storage:Summary", a);
 		}	
 	}
 	
 	/**
 	 * Returns the percent increase of a value over the last one stored under the same name in the
 	 * table picked by storeName, then stores the new value. The first sighting of a name, any drop
 	 * or no change gives 0, and an unknown storeName gives 0 without storing.
 	 */
 	private double getGrowthRate(String name, double doubleValue, String storeName)
 	{ 		
 		double inc = 0.0;
 		if (storeName.equalsIgnoreCase("data storage"))
 		{
 			Double old = null;
 			if (dataStore.containsKey(name))
 			{
 				old = (Double)dataStore.get(name);
 				inc = doubleValue - old.doubleValue();
 				// e.g. old 200 and new 250 give inc 50, so the rate is 50 / 200 * 100 = 25.
 				inc = (inc > 0)?((inc / (old.doubleValue())) * 100.0):0.0;
 			}
 			dataStore.put(name, new Double(doubleValue));
 		}
 		else if (storeName.equalsIgnoreCase("file storage"))
 		{
 			Double old = null;
 			if (fileStore.containsKey(name))
 			{
 				old = (Double)fileStore.get(name);
 				inc = doubleValue - old.doubleValue();
 				inc = (inc > 0)?((inc / (old.doubleValue())) * 100.0):0.0;
 			}
 			fileStore.put(name, new Double(doubleValue));
 		}
 		else if (storeName.equalsIgnoreCase("Top Data Store"))
 		{
 			Double old = null;
 			if (topDataStore.containsKey(name))
 			{
 				old = (Double)topDataStore.get(name);
 				inc = doubleValue - old.doubleValue();
 				inc = (inc > 0)?((inc / (old.doubleValue())) * 100.0):0.0;
 			}
 			topDataStore.put(name, new Double(doubleValue));
 		}
 		else if (storeName.equalsIgnoreCase("Top File Store"))
 		{
 			Double old = null;
 			if (topFileStore.containsKey(name))
 			{
 				old = (Double)topFileStore.get(name);
 				inc = doubleValue - old.doubleValue();
 				inc = (inc > 0)?((inc / (old.doubleValue())) * 100.0):0.0;
 			}
 			topFileStore.put(name, new Double(doubleValue));
 		}
 
 		return inc;
 	}
 	
 	/**
 	 * Logs in in two requests: the form post yields a redirect whose Location carries the session
 	 * id, then a post to that location yields a Set-Cookie whose sid value replaces it. Returns
 	 * "sid=..." text, or an empty string when the first request gives no usable location.
 	 */
 	private String loginToSalesforce()
 	{
	 	DefaultHttpClient httpClient = new DefaultHttpClient();
	 	String locVal = "";
	 	String cookies = "";
	 	try
	 	{	
	 		HttpPost httpPost = new HttpPost("https://login.salesforce.com/");
	 		httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
	 		httpPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
	 		httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
	 		httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
	 		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
	 		httpPost.setHeader("Origin", "https://login.salesforce.com");
	 		httpPost.setHeader("Referer", "https://login.salesforce.com/?locale=in");
	 		httpPost.setHeader("Host", "login.salesforce.com");
	 		httpPost.setHeader("Connection", "keep-alive");
	 		
	 		ArrayList formParam = new ArrayList();
	 		// Fields of the standard login page form; only un, username and pw carry configured
	 		// values.
	 		formParam.add(new BasicNameValuePair("pqs", "?locale=in"));
	 		formParam.add(new BasicNameValuePair("un", username));
	 		formParam.add(new BasicNameValuePair("width", "1366"));
	 		formParam.add(new BasicNameValuePair("height", "768"));
			formParam.add(new BasicNameValuePair("hasRememberUn", "true"));
			formParam.add(new BasicNameValuePair("startURL", ""));
			formParam.add(new BasicNameValuePair("loginURL", ""));
			formParam.add(new BasicNameValuePair("loginType", ""));
			formParam.add(new BasicNameValuePair("useSecure", "true"));
			formParam.add(new BasicNameValuePair("local", ""));
			formParam.add(new BasicNameValuePair("lt", "standard"));
			formParam.add(new BasicNameValuePair("qs", ""));
			formParam.add(new BasicNameValuePair("locale", "in"));
			formParam.add(new BasicNameValuePair("oauth_token", ""));
			formParam.add(new BasicNameValuePair("oauth_callback", ""));
			formParam.add(new BasicNameValuePair("login", ""));
			formParam.add(new BasicNameValuePair("serverid", ""));
			formParam.add(new BasicNameValuePair("display", "page"));
			formParam.add(new BasicNameValuePair("username", username));
			formParam.add(new BasicNameValuePair("pw", password));
			formParam.add(new BasicNameValuePair("Login", ""));
			formParam.add(new BasicNameValuePair("rememberUn", "on"));
			httpPost.setEntity(new UrlEncodedFormEntity(formParam));
			HttpResponse response = httpClient.execute(httpPost);
			
			// the redirect location carries the session id
			Header[] theResponse =  response.getHeaders("Location");
			for (int i = 0; i < theResponse.length; i++)
			{
				Header elem = theResponse[i];
				locVal = elem.getValue().toString();
				// From a Location such as ".../frontdoor.jsp?sid=ABC&x=1" the cookie becomes
				// "sid=ABC"; no "sid=" or no following '&' makes substring throw, but locVal is
				// already set, so the second request still runs.
				int idx = locVal.indexOf("sid=");
				cookies = locVal.substring(idx, locVal.indexOf("&", idx));
			}
			// Any "sid" response header overwrites locVal, so its value, not the Location, becomes
			// the next request's URL.
			theResponse =  response.getHeaders("sid");
			
			for (int i = 0; i < theResponse.length; i++)
			{
				Header elem = theResponse[i];
				locVal = elem.getValue().toString();
			}
	 	}
	 	catch (Exception e)
	 	{
	 		String stack = EgInstallInfo.getStackTraceAsString(e);
	 		logToErrorFile("Error", entity, stack);
	 	}
	 	finally
	 	{
	 		disconnectClient(httpClient);
	 	}
	 	// With no location the method skips the second request and returns the cookie found so
	 	// far.
	 	if (locVal != null && locVal.length() > 0)
 		{	
			if (locVal.indexOf("salesforce.com") > -1)
			{
				salesforceHost = locVal.substring(locVal.indexOf("//") + 2, locVal.indexOf("salesforce.com") + "salesforce.com".length());
			}
 		HttpPost httpPost = new HttpPost(locVal);
 		DefaultHttpClient client = new DefaultHttpClient();
 		try
 		{	
 			httpPost.setHeader("Cache-Control", "max-age=0");
 			httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
 			httpPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
 			httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
 			httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
 			httpPost.setHeader("Referer", "https://login.salesforce.com/");
 			httpPost.setHeader("Connection", "keep-alive");
 			httpPost.setHeader("Host", salesforceHost);
 			
 			HttpResponse loginVal = client.execute(httpPost);
 			
 			// Only a Set-Cookie containing "sid=" is used, cut from "sid=" up to the next ';';
 			// with several such headers the last one wins.
 			Header[] theResponse =  loginVal.getHeaders("Set-Cookie");
 			
 			for (int i = 0; i < theResponse.length; i++)
 			{
 				Header elem = theResponse[i];
 				if (elem.getValue().toString().contains("sid="))
 				{
 					String s = elem.getValue();
 					int idx = s.indexOf("sid=");
 					int end = s.indexOf(";", idx);
 					if (end > idx)
 					 	cookies = s.substring(idx, end);
 				}
 			}
 		}
 		catch (Exception ek)
 		{
 			String stackTrace = EgInstallInfo.getStackTraceAsString(ek);
 			logToErrorFile("Error", entity, stackTrace);
 		}
 		finally
 		{
 			disconnectClient(client);
 		}
 		return cookies;
 		}
 		return cookies;
 	}
 	
 	/**
 	 * Posts to the org storage usage page with the session cookie and returns the parsed HTML, or
 	 * null when any step throws. Must follow loginToSalesforce, which sets salesforceHost.
 	 */
 	public Document getStoragePage(String cookies)
 	{
 		Document docVal = null;
 		
 		DefaultHttpClient client = new DefaultHttpClient();
		try
 		{	
		// The session id is taken from the text between the first '=' and the first '!' of the
		// cookie string, so a value such as "sid=ABC!xyz" yields "ABC". Both characters must be
		// present or substring throws; this is logged and null is returned.
		String id = cookies.substring(cookies.indexOf("=") + 1, cookies.indexOf("!"));
 	// The id query value is derived from the cookie above, and the page URL is built on the host
 	// found at login.
 	HttpPost httpPost = new HttpPost("https://" + salesforceHost + "/setup/org/orgstorageusage.jsp?id=" + id + "&setupid=CompanyResourceDisk&retURL=%2Fui%2Fsetup%2FSetup%3Fsetupid%3DDataManagement");
 			httpPost.setHeader("Host", salesforceHost);
 			httpPost.setHeader("Connection", "keep-alive");
 			httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
 			httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36");
 			httpPost.setHeader("Referer", "https://" + salesforceHost + "/setup/forcecomHomepage.apexp?setupid=ForceCom&retURL=%2Fhome%2Fhome.jsp");
 			httpPost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
 			httpPost.setHeader("Accept-Language", "en-US,en;q=0.8");
 			// The cookie was already dereferenced for the id, so a null cookie throws before this
 			// check and is logged.
 			if (cookies != null && cookies.length() > 0)
 			{
 				httpPost.setHeader("Cookie", cookies);
 				HttpResponse loginVal = client.execute(httpPost);
 
				HttpEntity entity =  loginVal.getEntity();
 				
 				 ByteArrayOutputStream bo = new ByteArrayOutputStream();
 				 // A response without a Content-Encoding header is read as an uncompressed body.
 				 String encoding = (entity.getContentEncoding() != null) ? entity.getContentEncoding().getValue().trim() : "";
 				 InputStream is = entity.getContent();
 				 // gzip and deflate bodies are decompressed; any other body is read as it is.
 				 {
 					byte [] buffer = null;
 					byte [] bytes = new byte[1024];
 					try
 					{
 						InputStream body = encoding.equalsIgnoreCase("gzip") ? new GZIPInputStream(is)
								: encoding.equalsIgnoreCase("deflate") ? new InflaterInputStream(is) : is;
 						int sz = 0;
 						// Copies in 1024-byte chunks until read returns 0 or -1.
 						while ((sz = body.read(bytes)) > 0)
 						{
 							bo.write(bytes, 0, sz);
 						}
 					}
 					catch (Exception e)
 					{
 						String stack = EgInstallInfo.getStackTraceAsString(e);
 						// Inside the try, entity names the response entity, so this.entity reaches
 						// the logging field.
 						logToErrorFile("Error", this.entity, stack);
 					}
 				 }
 				 // Bytes read before a decompression error are still parsed, decoded with the
 				 // platform default charset.
 				 docVal = Jsoup.parse(bo.toString());
 			}
 		}
 		catch (Exception e)
 		{
 			String stack = EgInstallInfo.getStackTraceAsString(e);
 			// The local entity is scoped to the try block, so here entity is the logging field
 			// again.
 			logToErrorFile("Error", entity, stack);
		}
		finally
		{
 			disconnectClient(client);
		}
		return docVal;
 	}
	
	/**
	 * Shuts down the client's connection manager so its sockets are released; failures are logged
	 * with a fixed message instead of being thrown.
	 */
	public void disconnectClient(DefaultHttpClient client)
 	{
 		try
 		{
 			if (client != null)
 			{
 				client.getConnectionManager().shutdown();
 			}
 		}
 		catch (Exception e)
 		{
 			logToErrorFile("Error", entity, "unable to close the connection for Salesforce - Storage Test" );
 		}
 	}
 	/**
 	 * Runs a single collection cycle from the command line with an empty info table.
 	 */
 	public static void main(String[] args)
 	{
 		SfStorageTest inst = new SfStorageTest(args);
 		Hashtable test = new Hashtable();
		inst.computeMeasures(test);
 	}
 	
 	/**
 	 * Drops the summary row text kept from earlier cycles.
 	 */
 	public void freeTest()
 	{
 		ddUsagePercent = new Hashtable();
 	}
	
	/**
	 * Forgets every stored value, so the next cycle reports a growth rate of 0 for all rows.
	 */
	public void stopTest()
	{
		dataStore = new Hashtable();
		fileStore = new Hashtable();
		topDataStore = new Hashtable();
		topFileStore = new Hashtable();
	}
}
