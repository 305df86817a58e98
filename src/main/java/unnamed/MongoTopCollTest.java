/*
 * Turns successive snapshots of a per-collection table, found under the key "Top" in getData's
 * result, into per-database measures and top-five diagnosis lines. Each computeMeasures call diffs
 * every "db.collection" value list against prevHash with getDiffList, then folds the differences
 * into one 18-slot total per database (table) and one 25-column row per collection (masterTable).
 * EgSorter orderings of those rows fill the dd hashes with separator-joined lines and fill
 * maxMeasHash and maxMeasRateHash with per-database maxima. The totals then become averages and
 * per-second rates and reach addNewMeasure as 26 values per database. prevHash is the state
 * carried between calls, so the first call only stores a snapshot and reports nothing, and
 * freeTest clears the sixteen dd hashes but keeps prevHash.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Relies on MongoDbBaseTest for collectMetrics, getData, timeSinceLastTest and addNewMeasure; the
 * Hashtable fields below belong to each instance, while fieldSep and sync0 are static and shared
 * by all instances.
 */
public class MongoTopCollTest extends MongoDbBaseTest {

    /**
     * Snapshot of the previous "Top" table, with the same keys and the raw value lists; while it
     * is empty no key is diffed, which is why the first pass that finds data reports nothing.
     */
    Hashtable prevHash= new Hashtable();
    /**
     * Per database, up to five lines from the rows ordered by column 4; unlike the other dd tables
     * it is replaced with an empty table at the start of every computeMeasures call, so it holds
     * only the latest pass.
     */
    Hashtable ddReadLockHash= new Hashtable();
    /**
     * Separator placed between the fields of every diagnosis line; being static, it is read from
     * EgTesterInfo by the first constructor and then shared by all instances, with the empty
     * string marking it as not yet loaded.
     */
    private static String fieldSep = new String("");
    /**
     * Lock object for loading fieldSep; made with new, so it is a distinct String instance and not
     * the pooled literal that other code locking on "x" would share.
     */
    private static String sync0 = new String("x");
    /**
     * Per database, up to five lines from the rows ordered by column 3, listing columns 2 and 3 of
     * rows whose column 2 is positive.
     */
    Hashtable ddReadLockTime= new Hashtable();

    /**
     * Per database, up to five lines from the rows ordered by column 6, listing columns 4 and 5 of
     * rows whose column 5 is positive.
     */
    Hashtable ddWriteLockHash= new Hashtable();
    /**
     * Per database, up to five lines from the rows ordered by column 5, listing columns 4 and 5 of
     * rows whose column 4 is positive.
     */
    Hashtable ddWriteLockTime= new Hashtable();

    /**
     * This and the next five tables hold, per database, up to five lines for one column pair (6
     * and 7, 8 and 9, 10 and 11, 12 and 13, 14 and 15, 16 and 17 in declaration order) plus its
     * quotient column; a database gets an entry only when the top row's first column of the pair
     * parses to a positive number.
     */
    Hashtable ddQueryHash= new Hashtable();
    Hashtable ddGetMoreHash= new Hashtable();
    Hashtable ddInsertHash= new Hashtable();
    Hashtable ddUpdateHash= new Hashtable();
    Hashtable ddRemoveHash= new Hashtable();
    Hashtable ddCmdHash= new Hashtable();
    /**
     * Per database, six Doubles: the first column of each pair taken from the top row of its
     * ordering, in the order query, getMore, insert, update, remove, command; freeTest does not
     * clear it.
     */
    Hashtable maxMeasHash= new Hashtable();

    /**
     * Same six-way split as the tables above, but a database gets an entry only when the quotient
     * column of the top row in its rate ordering parses to a positive number.
     */
    Hashtable ddQueryRateHash= new Hashtable();
    Hashtable ddGetMoreRateHash= new Hashtable();
    Hashtable ddInsertRateHash= new Hashtable();
    Hashtable ddUpdateRateHash= new Hashtable();
    Hashtable ddRemoveRateHash= new Hashtable();
    Hashtable ddCmdRateHash= new Hashtable();
    /**
     * Per database, the six quotient-column maxima from the rate orderings, in the same order as
     * maxMeasHash.
     */
    Hashtable maxMeasRateHash = new Hashtable();

    /**
     * Hands the arguments to the base test and sets its measure count and isNewDynamicInfoTest
     * flag before any pass runs, then loads the shared separator if no earlier instance has.
     */
    public MongoTopCollTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

        // The length check is repeated inside the lock so that two constructors racing past the
        // outer check load the separator only once; once it is set the outer check skips the lock
        // entirely.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }
    }


    /**
     * Runs one pass in four stages that must keep this order: diffing the new "Top" table against
     * prevHash, folding the diffs per database, ranking each database's rows for the dd and max
     * tables, and turning the totals into reported values, which read the maxima the third stage
     * wrote. Apart from prevHash and the instance tables it fills, every table here is local to
     * the call.
     */
    @Override
    public void computeMeasures(Hashtable monitorData) {
        try {

            // per database: summed values of all its collections
            Hashtable table = new Hashtable();
            // per collection: difference to the previous run
            Hashtable newTable= new Hashtable();
            // per database: one row per collection, used for the detailed diagnosis
            Hashtable masterTable= new Hashtable();

            // Cleared first so that databases ranked in an earlier pass but absent now keep no old
            // read-lock lines; the other dd tables are cleared only by freeTest.
            ddReadLockHash= new Hashtable();

            collectMetrics();

            Hashtable t = getData();

            // An empty or absent result ends the pass before prevHash is replaced, so the next
            // pass still diffs against the older snapshot.
            if ( t== null || t.size() == 0) {

                return;
            }

            // Each value in the "Top" table is cast to an ArrayList of numbers; keys containing a
            // dot are taken as database.collection names.
            Hashtable top = (Hashtable)t.get("Top");
            if(top!=null && top.size()>0) {
                Enumeration Ennn= top.keys();
                while(Ennn.hasMoreElements()) {
                    String key=(String)Ennn.nextElement();
                    // Keys without a dot are never diffed, and nothing is diffed while prevHash is
                    // empty, so on the first pass newTable stays empty and no measure is reported.
                    if(key.indexOf(".") < 0 || prevHash==null || prevHash.size()<=0) {
                        continue;
                    }

                    // prevList is null for a collection absent from the previous snapshot;
                    // getDiffList then returns an empty list, nothing is added to newTable, and
                    // the collection first counts on the next pass.
                    ArrayList valList = (ArrayList)top.get(key);
                    ArrayList prevList = (ArrayList)prevHash.get(key);

                    // Element-wise differences as whole-number strings; for example 1500.6 now and
                    // 1000 before gives "501".
                    ArrayList diffList = getDiffList(valList, prevList);

                    if(diffList!=null && diffList.size()>0) {
                        newTable.put(key,diffList);
                    }
                }
            }

            // Taken after the diffing, so the next pass compares against this pass's values;
            // Hashtable.clone is shallow, so the value lists are shared with top, and collections
            // missing now drop out of the snapshot.
            prevHash=(Hashtable)top.clone();


            if(newTable !=null && newTable.size()>0) {

                Enumeration enn= newTable.keys();
                while(enn.hasMoreElements()) {
                    String key=(String)enn.nextElement();
                    ArrayList collList=(ArrayList)newTable.get(key);
                    String dbName = null;
                    // The database name is the text before the first dot, trimmed;
                    // "shop.orders.archive" gives "shop".
                    int colonIndex = key.indexOf(".");
                    if(colonIndex >= 0) {
                        dbName = key.substring(0,key.indexOf(".")).trim();
                    }

                    // A key that starts with a dot gives an empty name and is left out of all
                    // totals and rows.
                    if(dbName!=null && dbName.trim().length()!=0) {
                        // Eighteen slots, one per position of a collection list: denomList keeps
                        // running totals as Doubles and numberList the same totals as rounded
                        // strings. Slot 0 counts the database's collections, slot 1 counts those
                        // whose slot-3 difference is positive, and slots 2 to 17 sum the
                        // differences.
                        ArrayList denomList =new ArrayList();
                        ArrayList numberList=new ArrayList();

                        for(int mer=0;mer<18;mer++) {
                            denomList.add(new Double(0));
                            numberList.add(new String("0"));
                        }

                        ArrayList finalCollList;
                        // A database already in table has had collections folded in earlier in
                        // this pass, so its totals are extended; otherwise this collection starts
                        // them. Hashtable order decides which collection comes first, which does
                        // not change the sums.
                        if(table.containsKey(dbName)) {
                            ArrayList existDBList = (ArrayList)table.get(dbName);
                            // The collection count grows by one over the existing total; for a
                            // second collection 1 becomes 2, stored as "2" in numberList.
                            denomList.set(0, new Double(Double.parseDouble(existDBList.get(0).toString())+1));
                            numberList.set(0, removeExpAndRoundDD(Double.parseDouble(existDBList.get(0).toString())+1));

                            // This collection's own values, in the same slots, for its diagnosis row.
                            ArrayList ownList=new ArrayList();
                            // Slot 0 of the own row is always 1 and slot 1 starts at 0, matching
                            // what the first-collection branch would produce for this collection
                            // alone.
                            ownList.add(new String("1"));
                            ownList.add(new String("0"));
                            // Bounded by the existing list, which has 18 slots, not by collList; a
                            // missing or non-numeric entry in either list counts as 0 through the
                            // catches below.
                            for(int b=2;b<existDBList.size();b++) {
                                double diffValFD=0;
                                double totCount=0;
                                double existCount = 0d;
                                // countIndex matters only at b == 3, where it is 1, the slot that
                                // counts collections with a positive slot-3 difference.
                                int countIndex = b -2;


                                try {
                                    diffValFD=Double.parseDouble(collList.get(b).toString());
                                } catch(Exception nfe) {
                                    diffValFD=0d;
                                }

                                try {
                                    existCount=Double.parseDouble(existDBList.get(b).toString());
                                } catch(Exception nfe) {
                                    existCount=0d;
                                }


                                // Slot 1 is updated while handling slot 3: it grows by one when
                                // this collection's slot-3 difference is positive and is copied
                                // unchanged otherwise, so an existing 1 with a difference of 4
                                // gives 2.
                                if(b==3) {
                                    double existRCount = Double.parseDouble(existDBList.get(countIndex).toString());

                                    if(diffValFD>0) {
                                        existRCount = existRCount + 1;
                                        ownList.set(1, new String("1"));
                                        denomList.set(countIndex, new Double(existRCount));
                                        numberList.set(countIndex, removeExpAndRoundDD(existRCount));
                                    } else {

                                        denomList.set(countIndex, new Double(existRCount));
                                        numberList.set(countIndex, removeExpAndRoundDD(existRCount));

                                    }
                                }

                                totCount=diffValFD;
                                // In even slots from 2 to 16 the diff is scaled by 1/1000 before it
                                // is added to the total, which is already scaled; odd slots stay
                                // raw. For example, a diff of 2500 adds 2.5.
                                if(b==2 || b==4 || b==6 || b==8 || b==10 || b==12 || b==14 || b==16) {
                                    totCount=removeExpAndRound(totCount/1000);
                                }
                                // The own value is stored after scaling but before the existing
                                // total is added, so the collection's row shows only its own
                                // share.
                                ownList.add(removeExpAndRoundDD(totCount));
                                // The new total is this collection's scaled value plus the
                                // existing one; an existing slot-2 total of 3 and a difference of
                                // 1500 give 3 + 1.5 = 4.5.
                                totCount=removeExpAndRound(totCount+existCount);

                                denomList.set(b, new Double(totCount));
                                numberList.set(b, removeExpAndRoundDD(totCount));
                            }


                            double qcal=0.0d;
                            double gcal=0.0d;
                            double ical=0.0d;
                            double ucal=0.0d;
                            double rcal=0.0d;
                            double cmdcal=0.0d;

                            // Divides each slot by the next and keeps only the quotients for c =
                            // 6, 8, 10, 12, 14 and 16, that is scaled slot 6 over raw slot 7 and
                            // so on; a zero divisor leaves 0. Differences of 4000 in slot 6 and 8
                            // in slot 7 give 4 / 8 = 0.5 as qcal.
                            for(int c=0;c<denomList.size()-1;c++) {
                                double mainValue=Double.parseDouble(ownList.get(c).toString());
                                double subValue=Double.parseDouble(ownList.get(c+1).toString());
                                double calValue=0d;

                                if(subValue >0)
                                    calValue=removeExpAndRound(mainValue/subValue);

                                if(c==6)
                                    qcal=calValue;
                                if(c==8)
                                    gcal=calValue;
                                if(c==10)
                                    ical=calValue;
                                if(c==12)
                                    ucal=calValue;
                                if(c==14)
                                    rcal=calValue;
                                if(c==16)
                                    cmdcal=calValue;

                            }
                            // The row added for this collection carries this collection's own
                            // values, as in the first-collection branch.
                            finalCollList=(ArrayList) masterTable.get(dbName);
                            // The row has 25 columns: the 18 own values as strings, the six
                            // quotients at 18 to 23 and the full key at 24, the layout the ranking
                            // stage indexes into.
                            ArrayList l= new ArrayList();
                            for(int c=0;c<ownList.size();c++) {
                                l.add(ownList.get(c).toString());
                            }
                            l.add(removeExpAndRoundDD(qcal));
                            l.add(removeExpAndRoundDD(gcal));
                            l.add(removeExpAndRoundDD(ical));
                            l.add(removeExpAndRoundDD(ucal));
                            l.add(removeExpAndRoundDD(rcal));
                            l.add(removeExpAndRoundDD(cmdcal));
                            l.add(key);
                            // Appended to the list already stored in masterTable, so every
                            // collection of the database ends up as one row in the same list.
                            finalCollList.add(l);
                        }
                        else {
                            // First collection of this database in this pass: the totals are just
                            // its own values, so slot 0 is 1.
                            denomList.set(0, new Double(1));
                            numberList.set(0, new String("1"));

                            // Here each entry is parsed without a fallback, so a non-numeric value
                            // throws and ends the whole pass in the outer catch; denomList has 18
                            // slots, so collList is expected to have no more than 18 entries.
                            for(int b=2;b<collList.size();b++) {
                                double diffValFD=Double.parseDouble(collList.get(b).toString());
                                double totCount=0;

                                // Slot 1 becomes 1 when the slot-3 difference is positive and 0
                                // otherwise, the starting point the other branch increments.
                                if(b==3) {
                                    if(diffValFD > 0) {
                                        denomList.set(1, new Double(1));
                                        numberList.set(1, new String("1"));
                                    } else {
                                        denomList.set(1, new Double(0));
                                        numberList.set(1, new String("0"));
                                    }
                                }

                                totCount=diffValFD;
                                if(b==2 || b==4 || b==6 || b==8 || b==10 || b==12 || b==14 || b==16) {
                                    totCount=removeExpAndRound(totCount/1000);
                                }

                                denomList.set(b, new Double(totCount));
                                numberList.set(b, removeExpAndRoundDD(totCount));
                            }

                            double qcal=0.0d;
                            double gcal=0.0d;
                            double ical=0.0d;
                            double ucal=0.0d;
                            double rcal=0.0d;
                            double cmdcal=0.0d;

                            // Same quotients as in the other branch, taken from numberList, which
                            // here holds exactly this collection's values.
                            for(int c=0;c<denomList.size()-1;c++) {
                                double mainValue=Double.parseDouble(numberList.get(c).toString());
                                double subValue=Double.parseDouble(numberList.get(c+1).toString());
                                double calValue=0d;

                                if(subValue >0)
                                    calValue=removeExpAndRound(mainValue/subValue);

                                if(c==6)
                                    qcal=calValue;
                                if(c==8)
                                    gcal=calValue;
                                if(c==10)
                                    ical=calValue;
                                if(c==12)
                                    ucal=calValue;
                                if(c==14)
                                    rcal=calValue;
                                if(c==16)
                                    cmdcal=calValue;
                            }

                            ArrayList l= new ArrayList();
                            for(int c=0;c<numberList.size();c++) {
                                l.add(numberList.get(c).toString());
                            }
                            // A new row list is started for the database, holding this first row.
                            finalCollList=new ArrayList();

                            l.add(removeExpAndRoundDD(qcal));
                            l.add(removeExpAndRoundDD(gcal));
                            l.add(removeExpAndRoundDD(ical));
                            l.add(removeExpAndRoundDD(ucal));
                            l.add(removeExpAndRoundDD(rcal));
                            l.add(removeExpAndRoundDD(cmdcal));

                            // The full key at column 24 becomes the collection name in the
                            // diagnosis lines.
                            l.add(key);
                            finalCollList.add(l);
                        }

                        // denomList already includes the earlier totals, so replacing the entry
                        // each time leaves table with the sums over all collections folded so far.
                        table.put(dbName,denomList);
                        masterTable.put(dbName,finalCollList);

                    }

                }

            }


            // Second stage: each database's rows are ranked on several columns, and the top five
            // of each ranking give diagnosis lines and per-database maxima.
            if (masterTable !=null && masterTable.size()>0) {
                Enumeration eN= masterTable.keys();
                while(eN.hasMoreElements()) {
                    String mainKey=(String)eN.nextElement();
                    ArrayList l= (ArrayList)masterTable.get(mainKey);

                    ArrayList maxList= new ArrayList();
                    ArrayList maxRateList= new ArrayList();

                    double maxQuery = 0d;
                    double maxGetMore = 0d;
                    double maxInsert = 0d;
                    double maxUpdate = 0d;
                    double maxRemove = 0d;
                    double maxCommand = 0d;

                    double maxQueryPerSec = 0d;
                    double maxGetMorePerSec = 0d;
                    double maxInsertPerSec = 0d;
                    double maxUpdatePerSec = 0d;
                    double maxRemovePerSec = 0d;
                    double maxCommandPerSec = 0d;

                    if(l != null && l.size()>0) {
                        // each row has 25 columns: 18 values, 6 averages and the collection name
                        EgSorter sn= new EgSorter(l,25);

                        // The sorter is asked for the rows in descending numeric order of column
                        // 4; each ranking below asks for another column of the same rows.
                        ArrayList readLockList=(ArrayList)sn.sort(4,"Double","desc");
                        if(readLockList !=null && readLockList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            // At most the first five rows of the ranking are examined, since the
                            // loop stops when maxTR reaches 5.
                            for(int maxTR=0;maxTR<readLockList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)readLockList.get(maxTR);
                                String rtime=itrList.get(2).toString();
                                String wtime=itrList.get(3).toString();
                                String maxref=itrList.get(4).toString();
                                String maxlockref=itrList.get(5).toString();
                                // Rows whose column 3 is not positive, or not a number
                                // (getDoubleValue then gives -5), are skipped, so fewer than five
                                // lines can result.
                                if(getDoubleValue(wtime)<=0)
                                    continue;
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(maxref == null || maxref.trim().length()==0)
                                    maxref = "-";

                                if(maxlockref == null || maxlockref.trim().length()==0)
                                    maxlockref = "-";

                                // Each line has 18 separator-joined fields: field 0 is the
                                // collection name, field k carries row column k + 1 for k from 1
                                // to 16, field 17 carries a quotient column, and fields without a
                                // value are "-". Here fields 1 to 4 carry columns 2 to 5.
                                tmpList.add(cName+fieldSep+rtime+fieldSep+wtime+fieldSep+maxref+fieldSep+maxlockref
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-");
                                // The same list object is put again for each added line, so the
                                // entry appears only once a row passes the filter and ends holding
                                // every passing line.
                                ddReadLockHash.put(mainKey, tmpList);
                            }
                        }

                        // Ranks on column 3 and reports columns 2 and 3 in fields 1 and 2 for rows
                        // whose column 2 is positive.
                        ArrayList readTimeList=(ArrayList)sn.sort(3,"Double","desc");
                        if(readTimeList !=null && readTimeList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<readTimeList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)readTimeList.get(maxTR);
                                String rtime=itrList.get(2).toString();
                                String wtime=itrList.get(3).toString();
                                String cName=itrList.get(24).toString();

                                if(getDoubleValue(rtime)<=0)
                                    continue;

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                tmpList.add(cName+fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
                                ddReadLockTime.put(mainKey, tmpList);
                            }
                        }

                        // Ranks on column 5 and reports columns 4 and 5 in fields 3 and 4 for rows
                        // whose column 4 is positive.
                        ArrayList writeTimeList=(ArrayList)sn.sort(5,"Double","desc");
                        if(writeTimeList !=null && writeTimeList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<writeTimeList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)writeTimeList.get(maxTR);
                                String rtime=itrList.get(4).toString();
                                String wtime=itrList.get(5).toString();
                                String cName=itrList.get(24).toString();

                                if(getDoubleValue(rtime)<=0)
                                    continue;

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                tmpList.add(cName+fieldSep+"-"+fieldSep+"-"+fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-");
                                ddWriteLockTime.put(mainKey, tmpList);
                            }
                        }

                        // Ranks on column 6 and reports columns 4 and 5 in fields 3 and 4 for rows
                        // whose column 5 is positive.
                        ArrayList writeLockList=(ArrayList)sn.sort(6,"Double","desc");
                        if(writeLockList !=null && writeLockList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<writeLockList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)writeLockList.get(maxTR);
                                String rtime=itrList.get(4).toString();
                                String wtime=itrList.get(5).toString();
                                String cName=itrList.get(24).toString();

                                if(getDoubleValue(wtime)<=0)
                                    continue;

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                tmpList.add(cName+fieldSep+"-"+fieldSep+"-"+fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-");
                                ddWriteLockHash.put(mainKey, tmpList);
                            }
                        }

                        // Orders by column 7 and reports columns 6 and 7 in fields 5 and 6, with
                        // the quotient from column 18 in field 17.
                        ArrayList queryList=(ArrayList)sn.sort(7,"Double","desc");
                        if(queryList !=null && queryList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<queryList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)queryList.get(maxTR);
                                String rtime=itrList.get(6).toString();
                                String wtime=itrList.get(7).toString();
                                String timeSection=itrList.get(18).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                // maxQuery is column 6 of the top row, the one with the largest
                                // column 7; if that text does not parse it stays 0.
                                if(maxTR ==0) {
                                    try {
                                        maxQuery=Double.parseDouble(rtime);
                                    } catch(Exception e) {
                                    }
                                }
                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";
                                String temp = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                // maxQuery is fixed by the top row, so either all examined rows
                                // are added or none are; a top row with 0 in column 6 leaves
                                // ddQueryHash without an entry for this database.
                                if(maxQuery > 0) {
                                    tmpList.add(temp);
                                    ddQueryHash.put(mainKey,tmpList);
                                }
                            }
                        }

                        // Same pattern for ddGetMoreHash: ordered by column 9, columns 8 and 9 go
                        // to fields 7 and 8, column 19 to field 17, and column 8 of the top row
                        // becomes maxGetMore.
                        ArrayList getMoreList=(ArrayList)sn.sort(9,"Double","desc");
                        if(getMoreList !=null && getMoreList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<getMoreList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)getMoreList.get(maxTR);
                                String rtime=itrList.get(8).toString();
                                String wtime=itrList.get(9).toString();
                                String timeSection=itrList.get(19).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxGetMore=Double.parseDouble(rtime);
                                    } catch(Exception e) {
                                    }
                                }

                                String temp = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxGetMore > 0) {
                                    tmpList.add(temp);
                                    ddGetMoreHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // Same pattern for ddInsertHash: ordered by column 11, columns 10 and 11
                        // go to fields 9 and 10, column 20 to field 17, and column 10 of the top
                        // row becomes maxInsert.
                        ArrayList insertList=(ArrayList)sn.sort(11,"Double","desc");
                        if(insertList !=null && insertList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<insertList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)insertList.get(maxTR);
                                String rtime=itrList.get(10).toString();
                                String wtime=itrList.get(11).toString();
                                String timeSection=itrList.get(20).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxInsert=Double.parseDouble(rtime);
                                    } catch(Exception e) {
                                    }
                                }

                                String temp = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxInsert > 0) {
                                    tmpList.add(temp);
                                    ddInsertHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // Same pattern for ddUpdateHash: ordered by column 13, columns 12 and 13
                        // go to fields 11 and 12, column 21 to field 17, and column 12 of the top
                        // row becomes maxUpdate.
                        ArrayList updateList=(ArrayList)sn.sort(13,"Double","desc");
                        if(updateList !=null && updateList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<updateList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)updateList.get(maxTR);
                                String rtime=itrList.get(12).toString();
                                String wtime=itrList.get(13).toString();
                                String timeSection=itrList.get(21).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxUpdate=Double.parseDouble(rtime);
                                    } catch(Exception e) {
                                    }
                                }

                                String temp = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxUpdate > 0) {
                                    tmpList.add(temp);
                                    ddUpdateHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // Same pattern for ddRemoveHash: ordered by column 15, columns 14 and 15
                        // go to fields 13 and 14, column 22 to field 17, and column 14 of the top
                        // row becomes maxRemove.
                        ArrayList removeList=(ArrayList)sn.sort(15,"Double","desc");
                        if(removeList !=null && removeList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<removeList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)removeList.get(maxTR);
                                String rtime=itrList.get(14).toString();
                                String wtime=itrList.get(15).toString();
                                String timeSection=itrList.get(22).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxRemove=Double.parseDouble(rtime);
                                    } catch(Exception e) {
                                    }
                                }

                                String temp = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxRemove > 0) {
                                    tmpList.add(temp);
                                    ddRemoveHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // Same pattern for ddCmdHash: ordered by column 17, columns 16 and 17 go
                        // to fields 15 and 16, column 23 to field 17, and column 16 of the top row
                        // becomes maxCommand.
                        ArrayList commandList=(ArrayList)sn.sort(17,"Double","desc");
                        if(commandList !=null && commandList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<commandList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)commandList.get(maxTR);
                                String rtime=itrList.get(16).toString();
                                String wtime=itrList.get(17).toString();
                                String timeSection=itrList.get(23).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxCommand=Double.parseDouble(rtime);
                                    } catch(Exception e) {
                                    }
                                }

                                String temp = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+timeSection;
                                if(maxCommand > 0) {
                                    tmpList.add(temp);
                                    ddCmdHash.put(mainKey, tmpList);
                                }
                            }
                        }


                        // Rate rankings start here: rows are ordered by column 19, and the lines
                        // have the same layout as the ddQueryHash ones.
                        ArrayList queryRateList=(ArrayList)sn.sort(19,"Double","desc");
                        if(queryRateList !=null && queryRateList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<queryRateList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)queryRateList.get(maxTR);
                                String rtime=itrList.get(6).toString();
                                String wtime=itrList.get(7).toString();
                                String timeSection=itrList.get(18).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                // Unlike the rankings above, the maximum is read from the quotient
                                // column, here column 18 of the top row; text that does not parse
                                // leaves it 0.
                                if(maxTR ==0) {
                                    try {
                                        maxQueryPerSec=Double.parseDouble(timeSection);
                                    } catch(Exception e) {
                                    }
                                }

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                String outString = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                // As before, the top row's value decides for all examined rows
                                // whether ddQueryRateHash gets an entry.
                                if(maxQueryPerSec > 0) {
                                    tmpList.add(outString);
                                    ddQueryRateHash.put(mainKey, tmpList);
                                }
                            }
                        }


                        // ddGetMoreRateHash: ordered by column 20, maximum from column 19 of the
                        // top row, lines laid out as for ddGetMoreHash.
                        ArrayList getMoreRateList=(ArrayList)sn.sort(20,"Double","desc");
                        if(getMoreRateList !=null && getMoreRateList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<getMoreRateList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)getMoreRateList.get(maxTR);
                                String rtime=itrList.get(8).toString();
                                String wtime=itrList.get(9).toString();
                                String timeSection=itrList.get(19).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxGetMorePerSec=Double.parseDouble(timeSection);
                                    } catch(Exception e) {
                                    }
                                }

                                String outString = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxGetMorePerSec > 0) {
                                    tmpList.add(outString);
                                    ddGetMoreRateHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // ddInsertRateHash: ordered by column 21, maximum from column 20 of the
                        // top row, lines laid out as for ddInsertHash.
                        ArrayList insertRateList=(ArrayList)sn.sort(21,"Double","desc");
                        if(insertRateList !=null && insertRateList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<insertRateList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)insertRateList.get(maxTR);
                                String rtime=itrList.get(10).toString();
                                String wtime=itrList.get(11).toString();
                                String timeSection=itrList.get(20).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxInsertPerSec=Double.parseDouble(timeSection);
                                    } catch(Exception e) {
                                    }
                                }

                                String outString = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxInsertPerSec > 0) {
                                    tmpList.add(outString);
                                    ddInsertRateHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // ddUpdateRateHash: ordered by column 22, maximum from column 21 of the
                        // top row, lines laid out as for ddUpdateHash.
                        ArrayList updateRateList=(ArrayList)sn.sort(22,"Double","desc");
                        if(updateRateList !=null && updateRateList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<updateRateList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)updateRateList.get(maxTR);
                                String rtime=itrList.get(12).toString();
                                String wtime=itrList.get(13).toString();
                                String timeSection=itrList.get(21).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxUpdatePerSec=Double.parseDouble(timeSection);
                                    } catch(Exception e) {
                                    }
                                }

                                String outString = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxUpdatePerSec > 0) {
                                    tmpList.add(outString);
                                    ddUpdateRateHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // ddRemoveRateHash: ordered by column 23, maximum from column 22 of the
                        // top row, lines laid out as for ddRemoveHash.
                        ArrayList removeRateList=(ArrayList)sn.sort(23,"Double","desc");
                        if(removeList !=null && removeRateList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<removeRateList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)removeRateList.get(maxTR);
                                String rtime=itrList.get(14).toString();
                                String wtime=itrList.get(15).toString();
                                String timeSection=itrList.get(22).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxRemovePerSec=Double.parseDouble(timeSection);
                                    } catch(Exception e) {
                                    }
                                }

                                String outString = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+timeSection;
                                if(maxRemovePerSec > 0) {
                                    tmpList.add(outString);
                                    ddRemoveRateHash.put(mainKey, tmpList);
                                }
                            }
                        }

                        // ddCmdRateHash: ordered by column 24, maximum from column 23 of the top
                        // row, lines laid out as for ddCmdHash.
                        ArrayList commandRateList=(ArrayList)sn.sort(24,"Double","desc");
                        if(commandRateList !=null && commandRateList.size()>0) {
                            ArrayList tmpList = new ArrayList();
                            for(int maxTR=0;maxTR<commandRateList.size() && maxTR!=5;maxTR++) {
                                ArrayList itrList=(ArrayList)commandRateList.get(maxTR);
                                String rtime=itrList.get(16).toString();
                                String wtime=itrList.get(17).toString();
                                String timeSection=itrList.get(23).toString();
                                String cName=itrList.get(24).toString();

                                if(rtime == null || rtime.trim().length()==0)
                                    rtime = "-";

                                if(wtime == null || wtime.trim().length()==0)
                                    wtime = "-";

                                if(cName == null || cName.trim().length()==0)
                                    cName = "-";

                                if(maxTR ==0) {
                                    try {
                                        maxCommandPerSec=Double.parseDouble(timeSection);
                                    } catch(Exception e) {
                                    }
                                }

                                String outString = cName
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+"-"+fieldSep+"-"
                                        +fieldSep+rtime+fieldSep+wtime
                                        +fieldSep+timeSection;
                                if(maxCommandPerSec > 0) {
                                    tmpList.add(outString);
                                    ddCmdRateHash.put(mainKey, tmpList);
                                }
                            }
                        }
                    }

                    // Stored in the fixed order query, getMore, insert, update, remove, command,
                    // which the final stage reads by position; a maximum left at 0 means its
                    // ranking added no lines.
                    maxList.add(new Double(maxQuery));
                    maxList.add(new Double(maxGetMore));
                    maxList.add(new Double(maxInsert));
                    maxList.add(new Double(maxUpdate));
                    maxList.add(new Double(maxRemove));
                    maxList.add(new Double(maxCommand));

                    maxRateList.add(new Double(maxQueryPerSec));
                    maxRateList.add(new Double(maxGetMorePerSec));
                    maxRateList.add(new Double(maxInsertPerSec));
                    maxRateList.add(new Double(maxUpdatePerSec));
                    maxRateList.add(new Double(maxRemovePerSec));
                    maxRateList.add(new Double(maxCommandPerSec));

                    // Written for every database in masterTable, which has the same keys as table,
                    // so the final stage finds this pass's maxima rather than older ones.
                    maxMeasHash.put(mainKey,maxList);
                    maxMeasRateHash.put(mainKey,maxRateList);
                }
            }


            // Final stage: each database's totals become the 26 reported values.
            if(table!=null && table.size()>0) {

                Enumeration fetN= table.keys();
                while(fetN.hasMoreElements()) {
                    String key=(String)fetN.nextElement();
                    ArrayList list= (ArrayList)table.get(key);

                    if(list!=null && list.size()!=0) {

                        // The casts hold because denomList is filled only with Doubles. Slots 2
                        // and 4 were divided by 1000 when summed, slots 3, 5 and the odd slots 7
                        // to 17 are raw sums, and the even slots 6 to 16 feed only the row
                        // quotients.
                        double collCount = (Double)list.get(0);
                        double readCollCount = (Double)list.get(1);
                        double readLockTime = (Double)list.get(2);
                        double readLockCount = (Double)list.get(3);
                        double writeLockTime = (Double)list.get(4);
                        double writeLockCount = (Double)list.get(5);
                        double queryCount = (Double)list.get(7);
                        double getMoreCount = (Double)list.get(9);
                        double insertCount = (Double)list.get(11);
                        double updateCount = (Double)list.get(13);
                        double removeCount = (Double)list.get(15);
                        double commandCount = (Double)list.get(17);

                        double averageReadLatency = 0d;
                        double averageWriteLatency = 0d;
                        double avaRWLT=0.0d;

                        double maxQueryTPD=0d;
                        double maxGetMoreTPD=0d;
                        double maxInsertTPD=0d;
                        double maxUpdateTPD=0d;
                        double maxRemoveTPD=0d;
                        double maxCommandTPD=0d;

                        double maxQueryTPDRate=0d;
                        double maxGetMoreTPDRate=0d;
                        double maxInsertTPDRate=0d;
                        double maxUpdateTPDRate=0d;
                        double maxRemoveTPDRate=0d;
                        double maxCommandTPDRate=0d;

                        // Combined read and write totals, taken before the counts are turned into
                        // rates.
                        double sumTotRWCount = readLockCount + writeLockCount;
                        double sumLockTime = readLockTime + writeLockTime;

                        // Without an entry the maxima stay 0; the containsKey checks keep the
                        // unboxing below from meeting a null.
                        if(maxMeasHash!=null && maxMeasHash.size()>0 && maxMeasHash.containsKey(key)) {
                            ArrayList maxList = (ArrayList)maxMeasHash.get(key);
                            maxQueryTPD = (Double)maxList.get(0);
                            maxGetMoreTPD = (Double)maxList.get(1);
                            maxInsertTPD = (Double)maxList.get(2);
                            maxUpdateTPD = (Double)maxList.get(3);
                            maxRemoveTPD = (Double)maxList.get(4);
                            maxCommandTPD = (Double)maxList.get(5);
                        }

                        if(maxMeasRateHash!=null && maxMeasRateHash.size()>0 && maxMeasRateHash.containsKey(key)) {
                            ArrayList maxList = (ArrayList)maxMeasRateHash.get(key);
                            maxQueryTPDRate = (Double)maxList.get(0);
                            maxGetMoreTPDRate =(Double)maxList.get(1);
                            maxInsertTPDRate = (Double)maxList.get(2);
                            maxUpdateTPDRate = (Double)maxList.get(3);
                            maxRemoveTPDRate = (Double)maxList.get(4);
                            maxCommandTPDRate = (Double)maxList.get(5);
                        }

                        // The averages are taken over the interval's lock counts, before these
                        // are turned into rates below. For example, a total lock time of 30 over
                        // 6 locks gives 5.
                        if(sumTotRWCount>0) {
                            avaRWLT = removeExpAndRound(sumLockTime/sumTotRWCount);
                        }

                        if(readLockCount>0) {
                            // A slot-2 total of 4.5 (differences of 4500 in all) over a slot-3
                            // count of 3 gives 1.5.
                            averageReadLatency = removeExpAndRound(readLockTime/readLockCount);
                        }

                        if(writeLockCount>0) {
                            averageWriteLatency = removeExpAndRound(writeLockTime / writeLockCount);
                        }

                        // Counts are divided by timeSinceLastTest to give rates, so 600 queries
                        // over 300 gives 2; if it is 0 or less the interval sums are reported as
                        // they are. The collection counts and averages are never divided.
                        if(timeSinceLastTest > 0) {

                            sumTotRWCount = removeExpAndRound(sumTotRWCount/timeSinceLastTest);
                            readLockCount = removeExpAndRound(readLockCount/timeSinceLastTest);
                            writeLockCount = removeExpAndRound(writeLockCount/timeSinceLastTest);

                            queryCount = removeExpAndRound(queryCount/timeSinceLastTest);
                            getMoreCount = removeExpAndRound(getMoreCount/timeSinceLastTest);

                            insertCount = removeExpAndRound(insertCount/timeSinceLastTest);
                            updateCount = removeExpAndRound(updateCount/timeSinceLastTest);
                            removeCount = removeExpAndRound(removeCount/timeSinceLastTest);
                            commandCount =removeExpAndRound(commandCount/timeSinceLastTest);
                        }


                        // getMoreCount follows removeCount here, unlike its slot position, and the
                        // maxima follow maxMeasHash order; anything reading these measures depends
                        // on these 26 positions.
                        ArrayList al= new ArrayList();
                        al.add(new Double(collCount));
                        al.add(new Double(readCollCount));
                        al.add(new Double(readLockCount));
                        al.add(new Double(averageReadLatency));
                        al.add(new Double(writeLockCount));
                        al.add(new Double(averageWriteLatency));
                        al.add(new Double(queryCount));
                        al.add(new Double(insertCount));
                        al.add(new Double(updateCount));
                        al.add(new Double(removeCount));
                        al.add(new Double(getMoreCount));
                        al.add(new Double(commandCount));

                        al.add(new Double(sumTotRWCount));
                        al.add(new Double(avaRWLT));

                        al.add(new Double(maxQueryTPD));
                        al.add(new Double(maxGetMoreTPD));
                        al.add(new Double(maxInsertTPD));
                        al.add(new Double(maxUpdateTPD));
                        al.add(new Double(maxRemoveTPD));
                        al.add(new Double(maxCommandTPD));

                        al.add(new Double(maxQueryTPDRate));
                        al.add(new Double(maxGetMoreTPDRate));
                        al.add(new Double(maxInsertTPDRate));
                        al.add(new Double(maxUpdateTPDRate));
                        al.add(new Double(maxRemoveTPDRate));
                        al.add(new Double(maxCommandTPDRate));

                        // Prints the database name and its 26 values to standard output for each
                        // reported database.
                        System.out.println("MongoTopCollTest reportingName:" + reportingName + " collName:::" + key
                                + "  MeasureValue::" + al);
                        // One measure per database, keyed by its name.
                        addNewMeasure(key, al);

                    }
                }
            }

        } catch(Exception e) {
            // Any failure is printed and ends the pass; measures already handed to addNewMeasure
            // stay reported, and prevHash already holds the new snapshot when the failure came
            // after the diff step.
            e.printStackTrace();
        }


    }


    /**
     * Clears the sixteen dd tables; prevHash, maxMeasHash and maxMeasRateHash are kept, so the
     * next computeMeasures still diffs against the last snapshot.
     */
    @Override
    public void freeTest() {
        ddReadLockHash = new Hashtable();
        ddReadLockTime = new Hashtable();
        ddWriteLockHash = new Hashtable();
        ddWriteLockTime = new Hashtable();
        ddQueryHash = new Hashtable();
        ddGetMoreHash = new Hashtable();
        ddInsertHash = new Hashtable();
        ddUpdateHash = new Hashtable();
        ddRemoveHash = new Hashtable();
        ddCmdHash = new Hashtable();
        ddQueryRateHash = new Hashtable();
        ddGetMoreRateHash = new Hashtable();
        ddInsertRateHash = new Hashtable();
        ddUpdateRateHash = new Hashtable();
        ddRemoveRateHash = new Hashtable();
        ddCmdRateHash = new Hashtable();

    }
    /**
     * Returns the element-wise difference first minus second, each as a whole-number string, or an
     * empty list when either list is null or empty. It walks the first list's length, so a shorter
     * second list throws IndexOutOfBoundsException and a non-numeric entry throws
     * NumberFormatException, both reaching the catch in computeMeasures.
     */
    private ArrayList getDiffList(ArrayList list1, ArrayList list2) {
        // Pattern "#" rounds to a whole number with the default half-even mode, so 2.5 becomes "2"
        // and 3.5 becomes "4".
        DecimalFormat format	=	new DecimalFormat("#");
        ArrayList trlist = new ArrayList();

        double valDb1 = 0l;
        double valDb2 = 0l;

        // keeps the last difference when a value is negative
        double diffVal = -5;
        if(list1!=null && list1.size()>0 && list2!=null && list2.size()>0) {
        for(int i=0;i<list1.size();i++) {

            valDb1 = Double.parseDouble(list1.get(i).toString());
            valDb2 = Double.parseDouble(list2.get(i).toString());

            // A negative value on either side leaves diffVal as it was, which is -5 for the first
            // element. A value that fell while staying non-negative gives a negative difference:
            // 100 after 500 gives -400.
            if(valDb1>=0 && valDb2>=0) {
                diffVal = valDb1-valDb2;
            }

            // Every element is formatted, so a skipped element repeats a difference instead of
            // leaving a gap, keeping positions aligned with the input lists.
            String strVal = format.format(diffVal);
            trlist.add(new String(strVal));
        }
        }
        return trlist;
    }

    /**
     * Rounds to at most four decimal places through the text of a DecimalFormat and returns a
     * double; 2/3 gives 0.6667 and 0.00001 gives 0. NaN and infinities make the BigDecimal
     * constructor throw, and the result is then 0.
     */
    private static double removeExpAndRound(double rawDbl)
    {
        String format = "0.0";
        double val = 0;
        try {
            // A BigDecimal built from a double holds its exact binary value, so doubleValue gives
            // back the same number.
            double plain = new BigDecimal(rawDbl).doubleValue();
            // The root locale keeps a dot decimal mark, so the parse below accepts the text.
            format = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(plain).toString();
            // Parsing the formatted text is what drops the digits past the fourth decimal.
            val = Double.parseDouble(format);
        } catch(Exception e) {
        }
        return val;

    }

    /**
     * Same rounding as removeExpAndRound, but returns the text, which never uses exponent
     * notation: 12345678.9 gives "12345678.9" and 0.00001 gives "0". On NaN or an infinity it
     * returns "0.0".
     */
    private static String removeExpAndRoundDD(double rawDbl)
    {
        String format = "0.0";
        double val = 0;
        try {
            val = new BigDecimal(rawDbl).doubleValue();
            format = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(val).toString();
        } catch(Exception e) {
        }
        return format;

    }

    /**
     * Parses the text, or prints the stack trace and returns -5; every caller only tests for
     * values above 0, so unparsable text such as "-" counts as not positive.
     */
    private double getDoubleValue(String sVal) {
        double gottenVal = -5;

        try {
            gottenVal = Double.parseDouble(sVal);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return gottenVal;
    }


    /**
     * Runs a single pass with an empty table; with no earlier snapshot, that pass at most stores
     * prevHash and reports nothing.
     */
    public static void main(String args[]) {

        MongoTopCollTest test = new MongoTopCollTest(args);
        Hashtable h = new Hashtable();

        test.computeMeasures(h);
    }
}
