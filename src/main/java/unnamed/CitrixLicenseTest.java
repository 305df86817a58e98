/*
 * Collects license-server usage figures for one Citrix target and reports them per license product
 * through addNewMeasure. Each computeMeasures call does three things: it finds the Citrix home
 * once, checks the startup license file (optionally re-reading licenses) on every third call, and
 * then runs lmstat, lmdiag and udadmin. These commands run locally through EgUtilities or on the
 * remote host through XCmdGeneric. lmstat "Users of" lines give issued, used, available and
 * percentage values, lmdiag lines give per-feature expiry times, and udadmin blocks give extra
 * in-use and total figures plus detail lines. Extra measures are appended according to
 * measureCount, and feature names are mapped to display names from the CITRIX_LICENSE_PRODUCTS
 * section of eg_tests.ini.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Relies on fields inherited through GenericTest: meAgentless and isPerfmon choose between the
 * local and remote command paths, measureCount decides how many values each product reports, and
 * nbtName is the host name handed to XCmdGeneric.
 */
public class CitrixLicenseTest extends GenericTest
{

    /**
     * Created only for agent-based runs in the constructor; only the agent-based branch of
     * computeMeasures reads it, so it stays null for agentless runs.
     */
    private EgUtilities egutil = null;
    private String ctxCmd = "";
    /**
     * Stays true until getCitrixHome succeeds, so a failed lookup is simply repeated on the next
     * call.
     */
    private boolean IsFirstTime = true;
    /**
     * Cycles 0, 1, 2; at 0 the startup license check and the optional re-read run, giving calls 1,
     * 4, 7 and so on, as long as the check passes.
     */
    private int lmrereadCount = 0;
    /**
     * Candidate Citrix home directories; getCitrixHome puts at most one entry here and
     * isCitrixLicenseAvailable reads only index 0.
     */
    private ArrayList alCtxHome = null;
    /**
     * Set from the rereadLicense parameter; readLicenseFiles does nothing unless this is true.
     */
    private boolean reReadLicenses = false;
    /**
     * When false, setMeasureList overwrites the available and percentage values of User/Device
     * products with the ones from getOverDraftLicense.
     */
    private boolean licCalByOverdraft = true;
    /**
     * Maps a display product name to the lmstat lines with exactly one comma that follow that
     * product's "Users of" line; rebuilt empty on every call.
     */
    public Hashtable ddHash = null;
    /**
     * Feature-name to display-name map, reloaded from eg_tests.ini whenever licenseCheckCount is
     * 0.
     */
    private Properties pProduct = null;
    /**
     * Cycles from 0 up to maxLicenseCheckCount - 1, so with the value 3 the product map is
     * reloaded on calls 1, 4, 7 and so on.
     */
    private int licenseCheckCount = 0;
    private static int maxLicenseCheckCount = 3;
    XCmdGeneric xcmdG = null;
    String citrixHome = "";
    String ctxHome = "";
    /**
     * Startup license path relative to the Citrix home; the constructor may replace its myfiles
     * folder using licensePath1 and licensePath2.
     */
    String licensePath = "\\licensing\\myfiles\\citrix_startup.lic";
    String licensePath1 = "\\licensing\\";
    String licensePath2 = "\\citrix_startup.lic";
    /**
     * The quote after lmdiag closes the quote that callers open before ctxHome, so the executable
     * path is quoted on its own and the license path follows -n -c.
     */
    String licensePath3 = "\\licensing\\ls\\lmdiag\" -n -c ";
    /**
     * Same quoting as licensePath3; readLicenseFiles appends the quoted license path after -c.
     */
    String lmrereadPath = "\\licensing\\ls\\lmreread\" -c ";
    /**
     * Same quoting scheme for lmstat, whose -a output holds the "Users of" lines parsed in
     * computeMeasures.
     */
    String lmstatPath = "\\licensing\\ls\\lmstat\" -a -c ";
	
    /**
     * Raw standard-output lines of udadmin from the current call, or null when the command gave
     * nothing usable.
     */
    private ArrayList udadminList = null;
    /**
     * Per udadmin feature name, the list [used, total]. It is replaced only when udadmin returns
     * lines, so otherwise the previous call's table stays. It becomes null when no feature block
     * has an "In Use" line.
     */
    private Hashtable measureAndDDHash = new Hashtable();
    /**
     * Opens with a closing quote after udadmin; callers prepend a quote and ctxHome to complete
     * the quoted executable path.
     */
    private String udadminPath = "\\licensing\\ls\\udadmin\" -list -a";
    
    /**
     * Detail lines from udadmin keyed by display product name; entries for a feature are
     * overwritten each time, but the table is never emptied here.
     */
    public Hashtable onlyDDHash = new Hashtable();

    public CitrixLicenseTest(String param[])
    {
        super(param);
        // The EgUtilities instance is made only for agent-based runs, because the agentless path
        // sends commands through XCmdGeneric instead.
        isNewDynamicInfoTest = true;
        if(!meAgentless)
            egutil = EgUtilities.createInstance();
        setMeasureCount(measureCount);
        // A citrixhome value of "none" (any case) leaves ctxHome empty, so getCitrixHome falls
        // back to the registry lookup.
        citrixHome = getValueForParam("citrixhome");
        if(citrixHome != null && !citrixHome.equalsIgnoreCase("none"))
            ctxHome = citrixHome;
		System.out.println("CtxHome "+ctxHome);
        // Re-reading is switched on by "true" or any value starting with y or Y; a missing
        // parameter leaves it off.
        String tempStr = getValueForParam("rereadLicense");
        if(tempStr != null && (tempStr.equalsIgnoreCase("true") || tempStr.toLowerCase().startsWith("y")))
            reReadLicenses = true;
        // Only "false" or a value starting with n or N turns overdraft-based reporting off; a
        // missing or other value keeps it on.
        tempStr = getValueForParam("Report_util_by_overdraft");
        if(tempStr != null && (tempStr.equalsIgnoreCase("false") || tempStr.toLowerCase().startsWith("n")))
            licCalByOverdraft = false;
        else
            licCalByOverdraft = true;
		
                // A non-empty answer other than "myfiles" replaces that folder name, so "de" would
                // give \licensing\de\citrix_startup.lic.
                String lang = EgLangInfo.getAgentCommandSearch("citrixlicensedir", "myfiles");
                if (lang != null && lang.length() > 0 && !lang.equalsIgnoreCase("myfiles"))
                licensePath = licensePath1 + lang + licensePath2;
		System.out.println("License Path is "+licensePath);
    }

    /**
     * Runs one measurement cycle from the command line with an empty result table.
     */
    public static void main(String param[]) throws Exception
    {
        (new CitrixLicenseTest(param)).computeMeasures(new Hashtable());
    }

    /**
     * Runs one full measurement cycle. Any failure to find the NetBIOS name, the Citrix home, the
     * startup license or lmstat output sets an error message and returns before any measure is
     * added.
     */
    public void computeMeasures(Hashtable resultSet)
    {
        // The product map is read at the start of each three-call cycle, before the counter is
        // advanced below.
        if(licenseCheckCount == 0)
        {
            pProduct = new Properties();
            // Each line under the section is split on "=", so "A=B" maps A to B and anything after
            // a second "=" is dropped.
            String lines[] = (new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false)).getLinesUnderSubject("CITRIX_LICENSE_PRODUCTS");
            if(lines != null && lines.length > 0)
            {
                for(int m = 0; m < lines.length; m++)
                {
                    StringTokenizer st = new StringTokenizer(lines[m], "=");
                    String key = st.nextToken();
                    String pro = st.nextToken();
                    pProduct.put(key, pro);
                }

            }
        }
        licenseCheckCount++;
        if(licenseCheckCount >= maxLicenseCheckCount)
            licenseCheckCount = 0;
        ArrayList measureList = new ArrayList();
        Object result = null;
        Object pathResult = null;
        ArrayList output = null;
        int count = 0;
        String diagCommand = "";
        ArrayList diagResults = null;
        // A fresh ddHash each call, so lines from an earlier run never mix with this one.
        ddHash = new Hashtable();
        // Remote runs need the NetBIOS name for XCmdGeneric; without it nothing else can run.
        if(isPerfmon)
        {
            checkNbt();
            if(nbtName == null)
            {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                return;
            }
        }
        // getCitrixHome fills alCtxHome, which isCitrixLicenseAvailable needs below, so this must
        // come first.
        if(IsFirstTime)
        {
            boolean isCitrixInstalled = getCitrixHome();
            System.out.println("isCitrixInstalled = " + isCitrixInstalled);
            if(!isCitrixInstalled)
                return;
            IsFirstTime = false;
        }
        // On a failed check, the return comes before lmrereadCount is advanced, so the check
        // repeats on the next call instead of waiting two cycles.
        if(lmrereadCount == 0)
        {
            String availableHome = isCitrixLicenseAvailable();
            System.out.println("CitrixHome1 is " + availableHome);
            if(availableHome == null || availableHome.length() == 0)
            {
                errorMsg = "Failed to find the startup license in citrix home " + citrixHome;
                setErrorMessage(errorMsg);
                return;
            }
            ctxHome = availableHome;
            readLicenseFiles();
        }
        // Advancing after the check gives the 0, 1, 2 cycle: a fresh check at 0, then two calls
        // that reuse ctxHome.
        lmrereadCount++;
        if(lmrereadCount >= 3)
            lmrereadCount = 0;
        System.out.println("After re-read licenses in CitrixLicenseTest");
        
        if(isPerfmon)
        {
            // The remote command line is built without quotes around the executable or license
            // path.
            ctxCmd = ctxHome + "\\licensing\\ls\\lmstat -a -c " + ctxHome + licensePath;
            diagCommand = ctxHome + licensePath3 + "\"" + ctxHome + licensePath + "\"";
            // One XCmdGeneric is kept in the field and reused across calls.
            if(xcmdG == null)
                xcmdG = new XCmdGeneric(nbtName);
            output = xcmdG.executeRemoteCommand(ctxCmd);
            diagResults = xcmdG.executeRemoteCommand(diagCommand);
			String udAdminRealPath = "\"" + ctxHome + udadminPath;
            System.out.println("[CitrixLicenseTest] udAdminRealPath : "+udAdminRealPath);
            udadminList = runCommandForAgentLess(udAdminRealPath);
            System.out.println("[CitrixLicenseTest] udadminList : "+udadminList);
            // udadmin figures are optional, so an empty result leaves measureAndDDHash as it was
            // rather than stopping the test.
            if(udadminList != null && udadminList.size() > 0)
            {
                measureAndDDHash = getMeasureAndDDValue(udadminList);
            }
			
        } else
        if(!meAgentless)
        {
            // The executable and license paths are quoted separately, and the whole line is then
            // wrapped in one more pair of quotes, as is done for lmreread.
            ctxCmd = "\"" + ctxHome + lmstatPath + "\"" + ctxHome + licensePath + "\"";
            ctxCmd = "\"" + ctxCmd + "\"";
            diagCommand = "\"" + ctxHome + licensePath3 + "\"" + ctxHome + licensePath + "\"";
            diagCommand = "\"" + diagCommand + "\"";
            System.out.println("CtxLicenseCommand is " + ctxCmd);
            output = egutil.getExecOutputLines(ctxCmd);
            diagResults = egutil.getExecOutputLines(diagCommand);
            System.out.println("CtxLicense output is " + output);
            String udAdminRealPath = "\"" + ctxHome + udadminPath;
            System.out.println("[CitrixLicenseTest] udAdminRealPath : "+udAdminRealPath);
            udadminList = runCommandForAgentBase(udAdminRealPath);
            System.out.println("[CitrixLicenseTest] udadminList : "+udadminList);
            if(udadminList != null && udadminList.size() > 0)
            {
                measureAndDDHash = getMeasureAndDDValue(udadminList);
            }
        }
        // The code reads index 0 as output lines and index 1 as error lines, so fewer than two
        // elements means lmstat gave nothing usable.
        if(output == null || output.size() < 2)
        {
            System.out.println("Failed to run" + ctxCmd);
            setErrorMessage("Failed to run " + ctxCmd);
            return;
        }
        // lmdiag failure is only logged; the expiry table then comes back empty and every product
        // reports as not expired.
        if(diagResults == null || diagResults.size() < 2)
            System.out.println("Failed to get details about licenses" + diagCommand);
        // Built before the lmstat loop so each "Users of" line can look up its feature's expiry
        // time.
        Hashtable licExpHash = getLicenceExpiryInfoHash(diagResults);
        try
        {
            // Index 1 holds error lines, which are not examined.
            ArrayList messages = (ArrayList)output.get(0);
            ArrayList errors = (ArrayList)output.get(1);
            if(messages != null && messages.size() > 0)
            {
                int size = messages.size();
                String product = "";
                for(int x = 0; x < size; x++)
                {
                    String line = ((String)messages.get(x)).trim();
                    System.out.println("Line is " + line);
                    // product holds the feature from the last "Users of" line, so lines starting
                    // with that quoted name and "floating" lines are skipped.
                    String quotedProduct = "\"" + product + "\"";
                    if(line.length() <= 0 || line.startsWith(quotedProduct) || line.startsWith("floating"))
                        continue;
                    // Lines after a mapped product's "Users of" line are gathered under its
                    // display name. Only lines with exactly two comma-separated tokens are kept,
                    // but an empty list is still stored for the name.
                    String JData = pProduct.getProperty(product);
                    StringTokenizer tokenz = new StringTokenizer(line, ",");
                    int ntokens = tokenz.countTokens();
                    if(JData != null)
                        if(ddHash.containsKey(JData))
                        {
                            ArrayList al = (ArrayList)ddHash.get(JData);
                            if(ntokens == 2)
                                al.add(line);
                            ddHash.put(JData, al);
                        } else
                        {
                            ArrayList tempDD = new ArrayList();
                            if(ntokens == 2)
                                tempDD.add(line);
                            ddHash.put(JData, tempDD);
                        }
                    // Only "Users of" lines produce measures; every other line ends here after the
                    // ddHash step.
                    if(!line.startsWith("Users of"))
                        continue;
                    // Returns [name, total, used, available, percent] or null; a null or short
                    // list adds no measure for this line.
                    ArrayList value = getMeasureFromLine(line);
                    String account = null;
                    if(measureList != null)
                        account = null;
                    measureList = new ArrayList();
                    if(value != null && value.size() >= 5)
                    {
                        measureList.add((Double)value.get(1));
                        measureList.add((Double)value.get(2));
                        measureList.add((Double)value.get(3));
                        measureList.add((Double)value.get(4));
                        // Updating product here makes the following detail lines belong to this
                        // feature.
                        product = (String)value.get(0);
                        System.out.println("=== Product " + pProduct.getProperty(product));
                        System.out.println("=== measureList =" + measureList);
                        String prod = pProduct.getProperty(product);
                        if(prod == null)
                            prod = product;
                        // -5 marks "no expiry known"; a negative stored value, such as a permanent
                        // license, counts as not expired, and only a past expiry time gives 1.
                        long expiry = -5L;
                        int licExp = 0;
                        if(licExpHash != null && licExpHash.containsKey(product))
                        {
                            expiry = ((Long)licExpHash.get(product)).longValue();
                            long curTime = System.currentTimeMillis();
                            if(expiry < 0L)
                                licExp = 0;
                            else
                            if(curTime > expiry)
                                licExp = 1;
                        }
                        double licutil = 0.0D;
                        // Below five measures only the four lmstat values are reported. Above
                        // that, positions 4 and 5 hold udadmin used and total (or -5 each),
                        // positions 6 and 7 come from setMeasureList, and position 8 is the
                        // expired flag.
                        if(measureCount >= 5)
                        {
                            ArrayList licenseOverdraft = new ArrayList();
                            double issuedLic = ((Double)value.get(1)).doubleValue();
                            double useLic = ((Double)value.get(2)).doubleValue();
                            // Only products whose display name contains "User/Device" get
                            // overdraft figures; others pass an empty list, and setMeasureList
                            // then appends -5 twice.
                            if(prod.indexOf("User/Device") >= 0)
                                licenseOverdraft = getOverDraftLicense(issuedLic, useLic);
                            // udadmin figures are keyed by the feature name from udadmin and
                            // looked up by the lmstat feature name, so only a matching name adds
                            // them.
                            if(measureAndDDHash != null && measureAndDDHash.containsKey(product))
                            {
                                ArrayList altemp = (ArrayList)measureAndDDHash.get(product);
                                measureList.add((Double)altemp.get(0));
                                measureList.add((Double)altemp.get(1));
                                account = pProduct.getProperty(product);
                                if(account == null)
                                    account = product;
                                if(measureCount > 6)
                                    measureList = setMeasureList(measureList, licenseOverdraft, account);
                                if(measureCount > 8)
                                {
                                    // 1.0 marks an expired license and 0.0 one that is not expired
                                    // or has no known expiry.
                                    if(licExp != 0)
                                        licutil = 1.0D;
                                    measureList.add(new Double(licutil));
                                }
                                addNewMeasure(account, measureList);
                            } else
                            {
                                // The list holds four values here, so these fill positions 4 and 5
                                // with -5 in place of the missing udadmin figures.
                                measureList.add(4, new Double(-5D));
                                measureList.add(5, new Double(-5D));
                                if(measureCount > 6)
                                    measureList = setMeasureList(measureList, licenseOverdraft, prod);
                                if(measureCount > 8)
                                {
                                    if(licExp != 0)
                                        licutil = 1.0D;
                                    measureList.add(new Double(licutil));
                                }
                                addNewMeasure(prod, measureList);
                            }
                        } else
                        {
                            addNewMeasure(prod, measureList);
                        }
                        continue;
                    }
                }

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a table from feature name to expiry time in milliseconds out of lmdiag lines that
     * contain both "vendor:" and "expiry:". A null or short input ends in the catch and gives an
     * empty table.
     */
    private Hashtable getLicenceExpiryInfoHash(ArrayList output)
    {
        Hashtable lichash = new Hashtable();
        try
        {
            ArrayList messages = (ArrayList)output.get(0);
            ArrayList errors = (ArrayList)output.get(1);
            if(messages != null && messages.size() > 0)
            {
                int size = messages.size();
                for(int x = 0; x < size; x++)
                {
                    String line = (String)messages.get(x);
                    if(line != null && line.trim().length() > 0)
                    {
                        line = line.trim();
                        int endind = line.length();
                        // The check that expiry: is at an index above 0 also keeps lines that
                        // start with it from being read.
                        if(line.indexOf("vendor:") >= 0 && line.indexOf("expiry:") > 0)
                        {
                            int start = line.indexOf("vendor:");
                            int exp = line.indexOf("expiry:");
                            String tem2 = line.substring(0, start);
                            StringTokenizer st = new StringTokenizer(tem2);
                            // The feature name is the first whitespace token before "vendor:", and
                            // at least two tokens must be there.
                            if(st.countTokens() >= 2)
                            {
                                String token = st.nextToken();
                                // Quotes around the name are stripped, so "XYZ" becomes XYZ to
                                // match the lmstat feature names.
                                int i = token.indexOf("\"");
                                int j = token.lastIndexOf("\"");
                                if(i >= 0 && j > 0)
                                    token = token.substring(i + 1, j);
                                String expDate = line.substring(exp + "expiry:".length(), endind);
                                long expiryPeriod = -5L;
                                // Permanent licenses keep -5, as does any date that fails to
                                // parse.
                                if(expDate.indexOf("permanent") >= 0)
                                    expiryPeriod = -5L;
                                else
                                    try
                                    {
                                        if(expDate != null && expDate.trim().length() > 0)
                                        {
                                            expDate = expDate.trim();
                                            // A one-digit day gets a leading zero so the text fits
                                            // the dd-MMM-yyyy pattern.
                                            int ind = expDate.indexOf("-");
                                            if(ind > 0)
                                            {
                                                String date = expDate.substring(0, ind);
                                                String month = expDate.substring(ind, expDate.length());
                                                if(date != null && date.length() == 1)
                                                    date = "0" + date;
                                                expDate = date + month;
                                            }
                                        }
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                        java.util.Date origDate = sdf.parse(expDate);
                                        expiryPeriod = origDate.getTime();
                                    }
                                    catch(Exception e)
                                    {
                                        System.out.println("[CitrixLicenseTest] the date format is different." + expDate);
                                        e.printStackTrace();
                                    }
                                // When a feature appears more than once, the largest expiry value
                                // is kept, so a dated entry replaces a permanent one stored as -5.
                                Long fl = (Long)lichash.get(token);
                                if(fl != null)
                                {
                                    long prevTime = fl.longValue();
                                    if(prevTime < expiryPeriod)
                                    {
                                        System.out.println("[CitrixLicenseTest] replace prevTime: " + prevTime + " with new one " + expiryPeriod);
                                        lichash.put(token, new Long(expiryPeriod));
                                    }
                                } else
                                {
                                    lichash.put(token, new Long(expiryPeriod));
                                }
                            }
                        }
                    }
                }

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return lichash;
    }

    /**
     * Returns [total, available, percent, issued, overdraft flag] for User/Device products. total
     * is issued divided by 1.1, so 22 issued with 30 in use gives a total of about 20, about -10
     * available, a percent of about 150 capped at 100, and flag 1. Negative input leaves total,
     * available, percent and the flag at -5.
     */
    private ArrayList getOverDraftLicense(double iLic, double useLic)
    {
        double available = -5D;
        double availOverDraft = -5D;
        double ratio = -5D;
        double totalLic = -5D;
        totalLic = iLic / 1.1000000000000001D;
        if(useLic >= 0.0D && totalLic >= 0.0D)
        {
            available = totalLic - useLic;
            if(totalLic == 0.0D)
                ratio = 0.0D;
            else
                ratio = (useLic / totalLic) * 100D;
            // The percent is capped at 100 even when use exceeds the reduced total.
            if(ratio >= 100D)
                ratio = 100D;
            if(useLic > totalLic)
                availOverDraft = 1.0D;
            else
                availOverDraft = 0.0D;
        }
        // The order here is fixed; setMeasureList reads these values by index 0 to 4.
        ArrayList olicense = new ArrayList();
        olicense.add(new Double(totalLic));
        olicense.add(new Double(available));
        olicense.add(new Double(ratio));
        olicense.add(new Double(iLic));
        olicense.add(new Double(availOverDraft));
        return olicense;
    }

    /**
     * Copies the first six measures and appends two more. For User/Device products these are the
     * issued count and overdraft flag from clicense; for all others they are -5 and -5. Fewer than
     * six input measures give an empty list.
     */
    private ArrayList setMeasureList(ArrayList measureList, ArrayList clicense, String product)
    {
        ArrayList newMeasureList = new ArrayList();
        try
        {
            if(measureList != null && measureList.size() >= 6)
            {
                newMeasureList.addAll(measureList);
                if(product.indexOf("User/Device") >= 0)
                {
                    if(clicense != null && clicense.size() >= 5)
                    {
                        double totalLic = ((Double)clicense.get(0)).doubleValue();
                        double available = ((Double)clicense.get(1)).doubleValue();
                        double ratio = ((Double)clicense.get(2)).doubleValue();
                        double inUseLicense = ((Double)clicense.get(3)).doubleValue();
                        double overDraft = ((Double)clicense.get(4)).doubleValue();
                        long totalLicLong = (long)totalLic;
                        long availLong = (long)available;
                        long inUseLicenseLong = (long)inUseLicense;
                        // The reduced total is truncated to a whole number and replaces the lmstat
                        // total only when it is not negative.
                        if(totalLicLong >= 0L)
                            newMeasureList.set(0, new Double(totalLicLong));
                        // With overdraft reporting off, the available and percent values from
                        // getOverDraftLicense replace the lmstat ones.
                        if(!licCalByOverdraft)
                        {
                            newMeasureList.set(2, new Double(availLong));
                            newMeasureList.set(3, new Double(ratio));
                        }
                        // Index 3 of clicense is the issued count passed to getOverDraftLicense,
                        // truncated to a whole number.
                        newMeasureList.add(new Double(inUseLicenseLong));
                        newMeasureList.add(new Double(overDraft));
                    }
                }
                else
                {
                    newMeasureList.add(new Double(-5D));
                    newMeasureList.add(new Double(-5D));
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return newMeasureList;
    }

    /**
     * Returns true once alCtxHome holds a Citrix home. A configured citrixhome is used directly;
     * otherwise the directory is taken from the LS_Install_Dir registry value. A command with
     * fewer than two result elements returns false without an error message.
     */
    private boolean getCitrixHome()
    {
        alCtxHome = new ArrayList();
        if(citrixHome != null && citrixHome.length() > 0 && !citrixHome.equalsIgnoreCase("none"))
        {
            alCtxHome.add(citrixHome);
            return true;
        }
        Object result = null;
        Object output = null;
        // The same reg query runs locally or, for agentless runs, on the remote host.
        String pathCmd = "reg query HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Citrix\\LicenseServer\\Install";
        ArrayList pathOutput = null;
        if(!meAgentless)
        {
            EgUtilities egUtility = EgUtilities.createInstance();
            System.out.println("CitrixLicenseTest pathCmd " + pathCmd);
            pathOutput = egUtility.getExecOutputLines(pathCmd);
            System.out.println("CitrixLicenseTest pathOutput " + pathOutput);
        } else
        if(result == null)
            pathOutput = (new XCmdGeneric(nbtName)).executeRemoteCommand(pathCmd);
        if(pathOutput != null && pathOutput.size() >= 2)
        {
            ArrayList messageArr = (ArrayList)pathOutput.get(1);
            ArrayList dataMessages = (ArrayList)pathOutput.get(0);
            int size = dataMessages.size();
            boolean alreadyfound = false;
            String javaHome = "";
            String path = null;
            for(int k = 0; k < size; k++)
            {
                String data = (String)dataMessages.get(k);
                if(data != null && data.trim().length() > 0)
                {
                    data = data.trim();
                    int dataLen = data.length();
                    // The data after REG_SZ is the install path, and only the first matching line
                    // is used.
                    if(data.indexOf("LS_Install_Dir") >= 0)
                    {
                        data = data.substring(data.indexOf("REG_SZ") + "REG_SZ".length(), dataLen);
                        if(data != null && data.trim().length() > 0)
                        {
                            data = data.trim();
                            int licensingInd = data.indexOf("licensing");
                            if(licensingInd >= 0)
                            {
                                // The text up to the character just before "licensing" is kept, so
                                // for a value ending in \licensing the home is the directory above
                                // it; the match is case-sensitive.
                                String dir = data.substring(0, licensingInd - 1);
                                alCtxHome.add(dir);
                                alreadyfound = true;
                                break;
                            }
                        }
                    }
                }
                if(alreadyfound)
                    break;
            }

            // The error message is set only when the output came back but no home was found.
            if(alCtxHome.size() <= 0)
            {
                errorMsg = "No information found regarding to citrix in the %path% variable";
                setErrorMessage(errorMsg);
                return alreadyfound;
            } else
            {
                return alreadyfound;
            }
        } else
        {
            return false;
        }
    }

    /**
     * Returns the Citrix home when the startup license file exists under it, and "" otherwise.
     * Agent-based runs check the file directly, and perfmon runs look for "1 File(s)" in a remote
     * dir listing. Agentless runs without perfmon always get "".
     */
    private String isCitrixLicenseAvailable()
    {
        XCmdGeneric xcmdG = null;
        Object result = null;
        if(alCtxHome == null)
            return "";
        int size = alCtxHome.size();
        String citxHome = "";
        String lPath = "";
        String available = "";
        try
        {
            citxHome = (String)alCtxHome.get(0);
        }
        catch(Exception ae)
        {
            return "";
        }
        // licensePath may have been changed by the constructor, so the file checked here matches
        // the one lmstat is given.
        lPath = citxHome + licensePath;
        if(!meAgentless)
        {
            File file = new File(lPath);
            if(file.exists())
                available = citxHome;
            return available;
        }
// agentless
        if(isPerfmon)
        {
            boolean fileFound = false;
            String pathCmd = "dir ";
            if(xcmdG == null)
                xcmdG = new XCmdGeneric(nbtName);
            ArrayList pathOutput = xcmdG.executeRemoteCommand(pathCmd + lPath);
            if(pathOutput == null || pathOutput.size() < 2)
                return "";
            ArrayList messageArr = (ArrayList)pathOutput.get(0);
            if(messageArr != null)
            {
                int size2 = messageArr.size();
                for(int j = 0; j < size2; j++)
                {
                    String message = (String)messageArr.get(j);
                    // The match is made after lower-casing, so "1 File(s)" in the dir summary
                    // counts as found.
                    if(message != null && message.length() > 0 && message.trim().toLowerCase().indexOf("1 file(s)") >= 0)
                    {
                        fileFound = true;
                        break;
                    }
                }

            }
            if(fileFound)
                available = citxHome;
        }
        return available;
    }

    /**
     * Runs lmreread against the startup license when rereadLicense is on, so that the license
     * server reloads its files before lmstat runs; output is only logged and exceptions are
     * swallowed.
     */
    private void readLicenseFiles()
    {
        if(!reReadLicenses)
            return;
        Object result = null;
        Object output = null;
        Object obj = null;
        try
        {
            if(!meAgentless)
            {
                // The whole line is wrapped in an extra pair of quotes around the separately
                // quoted executable and license paths.
                String ctxPathCmd = "\"\"" + ctxHome + lmrereadPath + "\"" + ctxHome + licensePath + "\"\"";
                EgUtilities egutil = EgUtilities.createInstance();
                System.out.println("Path cmd in readLicense " + ctxPathCmd);
                ArrayList ar = egutil.getExecOutputLines(ctxPathCmd);
                System.out.println("Array List lmmread=" + ar);
            } else
            if(result == null)
            {
                // The remote form uses no quotes, like the remote lmstat command.
                String newPathCmd = ctxHome + "\\licensing\\ls\\lmreread -c " + ctxHome + licensePath;
                (new XCmdGeneric(nbtName)).executeRemoteCommand(newPathCmd);
            }
        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * Parses an lmstat "Users of" line into [name, total, used, available, percent]. For "Users of
     * XYZ:  (Total of 10 licenses issued;  Total of 3 licenses in use)" it gives XYZ, 10, 3, 7 and
     * 30.
     */
    private ArrayList getMeasureFromLine(String line)
    {
        ArrayList measure = null;
        double total = -1D;
        double used = -1D;
        double avail = -1D;
        double ratio = -1D;
        if(line == null || line.equalsIgnoreCase(""))
            return null;
        // Only the first two colon-separated parts are used, and the name is the last
        // space-separated word before the first colon.
        StringTokenizer twoColon = new StringTokenizer(line, ":");
        if(twoColon.countTokens() < 2)
            return null;
        String one = twoColon.nextToken();
        String two = twoColon.nextToken();
        String licName = one.substring(one.lastIndexOf(" ") + 1);
        String licenseName = null;
        StringTokenizer semiColon = new StringTokenizer(two, ";");
        // Counted licenses have two semicolon parts, and in each part the third whitespace token
        // is the number.
        if(semiColon.countTokens() >= 2)
        {
            String first = semiColon.nextToken();
            String second = semiColon.nextToken();
            StringTokenizer commaTokz;
            String token;
            if(first != null)
            {
                commaTokz = new StringTokenizer(first);
                // More than three tokens are required; with fewer, the value stays -1, and a
                // non-numeric token gives -5.
                if(commaTokz.countTokens() > 3)
                {
                    commaTokz.nextToken();
                    commaTokz.nextToken();
                    token = commaTokz.nextToken();
                    try
                    {
                        total = Integer.parseInt(token);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        total = -5D;
                    }
                }
            }
            if(second != null)
            {
                commaTokz = new StringTokenizer(second);
                if(commaTokz.countTokens() > 3)
                {
                    commaTokz.nextToken();
                    commaTokz.nextToken();
                    token = commaTokz.nextToken();
                    try
                    {
                        used = Integer.parseInt(token);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        used = -5D;
                    }
                }
            }
            // If either number is missing, name, total and used are still returned, with -5 for
            // available and percent.
            if(total >= 0.0D && used >= 0.0D)
            {
                avail = total - used;
                if(total == 0.0D)
                    ratio = 0.0D;
                else
                    ratio = (used / total) * 100D;
                if(ratio > 100D)
                    ratio = 100D;
                measure = new ArrayList();
                measure.add(licName);
                measure.add(new Double(total));
                measure.add(new Double(used));
                measure.add(new Double(avail));
                measure.add(new Double(ratio));
            } else
            {
                measure = new ArrayList();
                measure.add(licName);
                measure.add(new Double(total));
                measure.add(new Double(used));
                measure.add(new Double(-5D));
                measure.add(new Double(-5D));
            }
        } else
        if(two.indexOf("Uncounted") >= 0)
        {
            // An uncounted license has no figures, so total is -2 and the other values are -5; a
            // line with no semicolons that is not uncounted returns null.
            total = -2D;
            measure = new ArrayList();
            measure.add(licName);
            measure.add(new Double(total));
            measure.add(new Double(-5D));
            measure.add(new Double(-5D));
            measure.add(new Double(-5D));
        }
        return measure;
    }
    
	/**
	 * Groups udadmin lines under the most recent "Feature  :" header. From each feature's first
	 * "In Use   :" line it reads used and total into the returned table. The remaining non-summary
	 * lines go into onlyDDHash under the feature's display name. Empty input, or no feature with
	 * an "In Use" line, returns null.
	 */
	private Hashtable getMeasureAndDDValue(ArrayList retArr){
		
		if((retArr == null) || (retArr.size() == 0))
			return null;
		
		double totalLicense = -5;
		double usedLicense = -5;
		String featureName = "";
		Hashtable multiUdadminHash = new Hashtable();
		int lSz = retArr.size();
		for (int k = 0; k < lSz ;k++){
			String data = (String) retArr.get(k);
			if((data == null) || (data.length() == 0))
				continue;
			data = data.trim();
			// The feature name is everything after the first colon, trimmed.
			if(data.indexOf("Feature  :") != -1)
			{
				featureName = data.substring(data.indexOf(":")+1).trim();
			}else				
			{
				// Lines before the first feature header have no owner and are dropped.
				if((featureName == null) || (featureName.length()<=0))
					continue;
				if(multiUdadminHash.containsKey(featureName)){
					ArrayList al = (ArrayList)multiUdadminHash.get(featureName);
					if((al == null) || (al.size() == 0))
						al = new ArrayList();
					al.add(data);
					multiUdadminHash.put(featureName,al);
				}
				else
				{							
					ArrayList a1 = new ArrayList();
					a1.add(data);
					multiUdadminHash.put(featureName,a1);
				}
			
			}
		}
		
		if((multiUdadminHash == null) || (multiUdadminHash.size() == 0))
			return null;
		
		Hashtable resultHash = new Hashtable();
		Hashtable masterDDhash = new Hashtable();
		Enumeration enu = multiUdadminHash.keys();
		while(enu.hasMoreElements()){
			int count = 0;
			
			String featName = (String)enu.nextElement();
			if((featName == null) || (featName.length() == 0))
				continue;
			ArrayList al = (ArrayList)multiUdadminHash.get(featName);
			if((al == null) || (al.size()== 0))
				continue;
			for(int a=0;a<al.size();a++){
				String line = (String)al.get(a);
				if((line == null) || (line.length() == 0))
					continue;
				if(line.indexOf("In Use   :") != -1)
				{
					count++;
					// Only the first "In Use" line of a feature is parsed; later ones are counted
					// and ignored.
					if(count == 1 ){ 
						StringTokenizer st = new StringTokenizer(line, ":");
						 // At least four colon-separated parts are needed: the third holds the
						 // used count as its first word, and the fourth holds the total.
						 if(st.countTokens()<4)
							 continue;
						 String token1 = st.nextToken();
						 String token2 = st.nextToken();
						 String inUse = st.nextToken();
						 String inQue = st.nextToken();
						 // When the third part has no space, usedLicense keeps its value from
						 // before.
						 if(inUse.indexOf(" ") != -1)
						 {
							StringTokenizer innerSt = new StringTokenizer(inUse, " ");
							if(innerSt.countTokens() < 1)
								continue;
							String innerToken1 = innerSt.nextToken();
							usedLicense = EgLangInfo.getDoubleValue(innerToken1.trim());
						 }
						 // Both values are stored as [used, total]; computeMeasures appends them
						 // in that order at positions 4 and 5.
						 totalLicense = EgLangInfo.getDoubleValue(inQue.trim());
						 ArrayList m1 = new ArrayList();
						 m1.add(new Double(usedLicense));		
						 m1.add(new Double(totalLicense));
						 resultHash.put(featName,m1);
					}
				}
				/* Only Master- Dedicated Machines ===== */
				
				if((line.indexOf("Installed:") != -1) || (line.indexOf("In Use   :") != -1) || (line.indexOf("Version  :") != -1) || line.indexOf("Usage") != -1 )
					continue;
				if(featName == null || featName.length() <=0)
					continue;
				if(masterDDhash.containsKey(featName)){
					ArrayList alMaster = (ArrayList)masterDDhash.get(featName);
					if((alMaster == null) || (alMaster.size() == 0))
						alMaster = new ArrayList();
					alMaster.add(line);
					masterDDhash.put(featName,alMaster);
				}
				else
				{							
					ArrayList a1 = new ArrayList();
					a1.add(line);
					masterDDhash.put(featName,a1);
				}
				
			}
		}
		// With no usable "In Use" line the detail lines are not copied either, because the method
		// returns before reaching that step.
		if((resultHash == null) || (resultHash.size() ==0))
			return null;
		if((masterDDhash != null) && (masterDDhash.size() > 0))
		{
			Enumeration masEnu = masterDDhash.keys();
			while(masEnu.hasMoreElements()){
				String featName = (String)masEnu.nextElement();
				if((featName == null) || (featName.length() ==0))
						continue;
				ArrayList al = (ArrayList)masterDDhash.get(featName);
				if((al == null) || (al.size() ==0))
						continue;
				// Detail lines are stored under the display name when one is mapped and under the
				// raw feature name otherwise.
				String JData = pProduct.getProperty(featName);
				if((JData == null) || (JData.trim().length() ==0))
					JData = featName;
				onlyDDHash.put(JData,al);
			}
		}
		return resultHash;		
	}
	
	/**
	 * Runs a local command and returns its output lines when the result has exactly two elements,
	 * and null otherwise or on an exception. Error lines are only logged and do not drop the
	 * output.
	 */
	private ArrayList runCommandForAgentBase(String command){
		ArrayList alOutputRes = null;
		try{
			EgUtilities egUtility = EgUtilities.createInstance();
			ArrayList pathOutput = egUtility.getExecOutputLines(command);
			// Index 0 is read as output lines and index 1 as error lines.
			if((pathOutput != null) && (pathOutput.size() == 2)){
				alOutputRes = (ArrayList)pathOutput.get(0);
				ArrayList erroutArray = (ArrayList)pathOutput.get(1);
				if((erroutArray != null ) && (erroutArray.size() >0)){
					String strError = erroutArray.toString();
					System.out.println("Error Message [CitrixLicenseTest] "+reportingName+ " Could not Run "+command+ " Command :"+strError);
				}
			}
			
		}catch(Exception ex){
			return null;
		}
		return alOutputRes;
	}
	
	/**
	 * Runs a command on the remote host. When the result has exactly two elements, any error line
	 * makes it return null, and otherwise the output lines are returned. A result of another size
	 * is returned as it came, and an exception gives null.
	 */
	private ArrayList runCommandForAgentLess(String command){
		ArrayList alOutputRes = null;
		try{
			if((command == null) || (command.length() <= 0))
				return null;
			XCmdGeneric xcmd = null;
			Object result = null;
			xcmd = new XCmdGeneric(nbtName);
			ArrayList pathOutput = xcmd.executeRemoteCommand(command);
			// Unlike runCommandForAgentBase, error lines here discard the output, so
			// computeMeasures then keeps its previous udadmin table.
			if((pathOutput != null) && (pathOutput.size() == 2)){
				alOutputRes = (ArrayList)pathOutput.get(0);
				ArrayList erroutArray = (ArrayList)pathOutput.get(1);
				if((erroutArray != null ) && (erroutArray.size() >0)){
					alOutputRes = null;
					String strError = erroutArray.toString();
					System.out.println("Error Message [CitrixLicenseTest] "+reportingName+ " Could not Run "+command+ " Command :"+strError);
				}
			}
			else
				alOutputRes = pathOutput;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return alOutputRes;
	}
	
}//	CitrixLicenseTest
