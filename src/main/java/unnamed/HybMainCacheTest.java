/*
 * Reads main-cache counters for each tenant and for the inherited per-operation cache lines, and
 * turns them into nine-value measure rows of rates and hit/miss percentages. debugComputeMeasures
 * drives the work: it fetches tenant attributes through getAttrs, walks hshtbMainCacheOpList twice
 * to build per-operation rows, then builds one #ALL row per tenant that folds in the per-operation
 * percentages. Rates compare this call's counters with the snapshots kept in oldTenantList and
 * oldOpList, so each call depends on the one before it, and the first call yields zero deltas. The
 * value -5 marks a measure that could not be computed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Hybris MainCacheTest Extractor and Computing, to get the main cache statistics per tenant and per operation.
 * <p/>
 * - hit ratio
 * - miss ratio
 * - thruput (get, hit per minute)
 * - Entities Get Count (diff)
 * - Entities Add Count (diff)
 * - Entities Miss Count (diff)
 */

public class HybMainCacheTest extends HybrisBase {
    /**
     * Number of values in every measure row; it matches the nine names in attrArrayList and the
     * nine slots filled for each per-operation row (three placeholders, four computed values, two
     * placeholders).
     */
    private static final int HybMainCacheTest_MEASURE_COUNT = 9;
    private static final String TOPOLOGY_TYPE = "*";
    /**
     * Tenant snapshot from the previous call, keyed by tenant name with a table of attribute
     * values under each key; getDiffList reads it as the baseline, and because it starts empty the
     * first call's tenant deltas are all zero.
     */
    private Hashtable oldTenantList = new Hashtable();
    /**
     * Per-operation counters from the previous call, keyed by operation name plus region name plus
     * counter name; getDiffOtherInfoList and getDiffPercenatge read it as the baseline.
     */
    private Hashtable oldOpList = new Hashtable();
    /**
     * Attribute names requested from getAttrs, in the order of the #ALL row; the index of each
     * name is also the slot the tenant loop fills, though slots 4 to 8 take values other than the
     * attribute named at that index.
     */
    private static final ArrayList attrArrayList = new ArrayList();
    /**
     * Nine -5.0 values, published under "ALL" when getAttrs returns no tenant data.
     */
    private static final ArrayList dummymeasureArrayList = new ArrayList();
    /**
     * Measure period in whole minutes, the divisor that turns counter deltas into per-minute
     * rates.
     */
    Double MeasurePeriodMin = null;


    static {
        attrArrayList.add("CurrentCacheSize");
        attrArrayList.add("CurrentCacheSizeInPercent");
        attrArrayList.add("MaximumCacheSize");
        attrArrayList.add("EntitiesGetCount");
        attrArrayList.add("EntitiesAddCount");
        attrArrayList.add("EntitiesMissCount");
        attrArrayList.add("EntitiesMissCountInPercent");
        attrArrayList.add("EntitiesRemoveCount");
        attrArrayList.add("MaxReachedCacheSize");
        for (int i = 0; i < HybMainCacheTest_MEASURE_COUNT; i++) {
            dummymeasureArrayList.add(new Double(-5.0));
        }
    }


    public HybMainCacheTest(String[] args) {
        super(args);
        // Tells the base class that each row carries nine values.
        setMeasureCount(HybMainCacheTest_MEASURE_COUNT);
        // Integer division by 1000 and then by 60, so a measurePeriod of 300000 gives 5, and 90000
        // gives 1 because the remainder is dropped.
        long l = measurePeriod / 1000 / 60;

        MeasurePeriodMin = new Double(l);
    }

    /**
     * Get all the attributes or operations values as per list to be computed
     *
     */
    public void debugComputeMeasures(Hashtable hashtable, boolean test){
        Hashtable hshInfoList = null;
        // Per-operation aggregates for this call, each keyed with the operation name as prefix:
        // CountOtherinfo (number of multi-region entries), Pern (divisor count), HitPerccount and
        // MissPerccount (sums of percentages).
        Hashtable tenant_hshInfoList = new Hashtable();

        String queryFilter = "hybris:tenantscope=*,main=Cache Main";
        printOut("Query Filter :" + queryFilter);

        // Keyed by tenant name, each value a table of attribute name to value, as the tenant loop
        // below reads it.
        Hashtable tenant_countMap = getAttrs(queryFilter, attrArrayList);

        if (tenant_countMap == null || tenant_countMap.size() == 0 || tenant_countMap.isEmpty()) {

            logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");

            // Returning here leaves both snapshots untouched, so the next successful call diffs
            // against the last good data.
            addNewMeasure("ALL", dummymeasureArrayList);
            return;
        }


        printOut("hshtbMainCacheOpList  :" + hshtbMainCacheOpList);


        // Count per operation the entries that cover more than one region
        Enumeration measureOpEnumer = hshtbMainCacheOpList.keys();
        while (measureOpEnumer.hasMoreElements()) {
            String opName = (String) measureOpEnumer.nextElement();
            ArrayList ArrInfoList = new ArrayList();
            printOut("Info : " + hshtbMainCacheOpList.get(opName).toString());
            // Each list is parsed from index 1; index 0 is never read as an entry.
            ArrayList arrInfoList = (ArrayList) hshtbMainCacheOpList.get(opName);
            int Pern = 0;

            for (int i = 1; arrInfoList != null && i < arrInfoList.size(); i++) {

                String[] info = null;
                String str = (String) arrInfoList.get(i);
                // entry format: data[regions]
                String names = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
                // An entry without '[' or ']' makes indexOf return -1 and substring throw, and
                // nothing in this method catches that.
                String data = str.substring(0, str.indexOf("["));
                // Entries with empty brackets are skipped in both passes.
                if (names != null && !names.equals("")) {


                    StringTokenizer tkz1 = new StringTokenizer(names, ",");
                    // This first pass exists so the second pass knows in advance how many
                    // multi-region entries each operation has; with entries a[x], b[x,y] and
                    // c[y,z] the stored count is 2.
                    if (tkz1.countTokens() > 1) {
                        String name = tkz1.nextToken();
                        if (!(name.equals(""))) {
                            Pern++;
                            // The key is written only when at least one multi-region entry exists,
                            // so operations without one get no CountOtherinfo.
                            tenant_hshInfoList.put(opName + "CountOtherinfo", new Double(Pern));

                        }
                    }
                }

            }
        }

        // Second pass builds the per-operation rows: each entry naming one region gives its own
        // row, and the entries naming several regions are summed into one OTHER row.
        Enumeration measureOpEnumer2 = hshtbMainCacheOpList.keys();
        Hashtable tenant_hshInfoList1 = new Hashtable();
        Hashtable tenant_hshInfoList2 = new Hashtable();
        while (measureOpEnumer2.hasMoreElements()) {
            String opName = (String) measureOpEnumer2.nextElement();
            ArrayList ArrInfoList = new ArrayList();
            printOut("Info : " + hshtbMainCacheOpList.get(opName).toString());
            ArrayList arrInfoList = (ArrayList) hshtbMainCacheOpList.get(opName);
            // diffPern counts the multi-region entries seen so far for this operation; pern counts
            // single-region entries plus one for the whole multi-region group, and becomes the
            // divisor that averages the summed percentages.
            int diffPern = 0;
            int pern = 0;

            for (int i = 1; arrInfoList != null && i < arrInfoList.size(); i++) {

                String[] info = null;
                String str = (String) arrInfoList.get(i);
                // entry format: data[regions]
                String names = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
                String data = str.substring(0, str.indexOf("["));
                if (names != null && !names.equals("")) {


                    StringTokenizer tkz1 = new StringTokenizer(names, ",");
                    if (tkz1.countTokens() == 1) {
                        String name = tkz1.nextToken();
                        if (!(name.equals(""))) {
                            pern++;
                            // Underscores become spaces, so the region name reads as plain words
                            // in the measure key.
                            name = name.replace('_', ' ');
                            name = name.trim();

                            // Data fields are tab-separated triples of get, miss and add counts;
                            // each loop turn consumes exactly three, so a field count not
                            // divisible by three makes nextElement throw.
                            StringTokenizer tkz2 = new StringTokenizer(data, "\t");
                            while (tkz2.hasMoreElements()) {
                                ArrayList measureArrayList = new ArrayList();
                                String opGetCount = (String) tkz2.nextElement();
                                String opMissCount = (String) tkz2.nextElement();
                                String opAddCount = (String) tkz2.nextElement();

                                double dblgetList = Double.parseDouble(opGetCount);
                                // Hits are derived as gets minus misses, e.g. 1000 gets and 200
                                // misses give 800 hits.
                                double dblhitList = Double.parseDouble(opGetCount) - Double.parseDouble(opMissCount);
                                double dbladdList = Double.parseDouble(opAddCount);

                                // Slots 0 to 2 of a per-operation row hold -5 placeholders.
                                measureArrayList.add(new Double(-5));
                                measureArrayList.add(new Double(-5));
                                measureArrayList.add(new Double(-5));

                                // Stored in tenant_hshInfoList1 so that the next call can diff
                                // against these values through oldOpList.
                                tenant_hshInfoList1.put(opName + name + "EntitiesGetCount", new Double(dblgetList));
                                tenant_hshInfoList1.put(opName + name + "EntitiesHitCount", new Double(dblhitList));

                                // The first two calls give per-minute rates against the previous
                                // call; the two percentage calls return raw deltas, so their ratio
                                // does not depend on the period.
                                double dblOtherInfoHitList = getDiffOtherInfoList(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesHitCount", opName + name + "EntitiesHitCount");
                                double dblOtherInfogetList = getDiffOtherInfoList(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesGetCount", opName + name + "EntitiesGetCount");
                                double dblOtherInfodiffHitPerc = getDiffPercenatge(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesHitCount", opName + name + "EntitiesHitCount");
                                double dblOtherInfodiffGetPerc = getDiffPercenatge(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesGetCount", opName + name + "EntitiesGetCount");

                                // Misses in the interval are the get delta minus the hit delta.
                                double dblOtherInfodiffCountPerc1 = dblOtherInfodiffGetPerc - dblOtherInfodiffHitPerc;

                                // Example: a get delta of 200 and a hit delta of 150 give a hit
                                // percentage of 75.00 and a miss percentage of 25.00.
                                dblOtherInfodiffHitPerc = dblOtherInfodiffHitPerc / dblOtherInfodiffGetPerc * 100;
                                dblOtherInfodiffCountPerc1 = dblOtherInfodiffCountPerc1 / dblOtherInfodiffGetPerc * 100;
                                dblOtherInfodiffHitPerc = roundDouble(dblOtherInfodiffHitPerc, 2);
                                dblOtherInfodiffCountPerc1 = roundDouble(dblOtherInfodiffCountPerc1, 2);
                                // Rewritten after each entry, so Pern ends as the number of rows
                                // that contributed to the sums below.
                                tenant_hshInfoList.put(opName + "Pern", new Double(pern));


                                // Adds this row's hit percentage to the operation total; the
                                // tenant loop later divides that total by Pern to get an average.
                                if (tenant_hshInfoList.get(opName + "HitPerccount") != null) {
                                    double val10 = (Double) tenant_hshInfoList.get(opName + "HitPerccount") + dblOtherInfodiffHitPerc;
                                    tenant_hshInfoList.put(opName + "HitPerccount", new Double(val10));
                                    System.out.println("hshInfoList hitpernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "HitPerccount"));
                                } else if (tenant_hshInfoList.get(opName + "HitPerccount") == null) {

                                    tenant_hshInfoList.put(opName + "HitPerccount", new Double(dblOtherInfodiffHitPerc));

                                    System.out.println("hshInfoList hitpernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "HitPerccount"));


                                }

                                if (tenant_hshInfoList.get(opName + "MissPerccount") != null) {
                                    double val2 = (Double) tenant_hshInfoList.get(opName + "MissPerccount") + dblOtherInfodiffCountPerc1;

                                    tenant_hshInfoList.put(opName + "MissPerccount", new Double(val2));
                                    System.out.println("hshInfoList misspernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "MissPerccount"));
                                } else if (tenant_hshInfoList.get(opName + "MissPerccount") == null) {

                                    tenant_hshInfoList.put(opName + "MissPerccount", new Double(dblOtherInfodiffCountPerc1));

                                    System.out.println("hshInfoList misspernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "MissPerccount"));


                                }

                                // Slots 3 to 6 hold get rate, hit rate, hit percentage and miss
                                // percentage; slots 7 and 8 hold -5.
                                measureArrayList.add(new Double(dblOtherInfogetList));
                                measureArrayList.add(new Double(dblOtherInfoHitList));
                                measureArrayList.add(new Double(dblOtherInfodiffHitPerc));
                                measureArrayList.add(new Double(dblOtherInfodiffCountPerc1));

                                measureArrayList.add(new Double(-5));
                                measureArrayList.add(new Double(-5));

                                // Also kept in tenant_hshInfoList1, which becomes oldOpList at the
                                // end of the call.
                                tenant_hshInfoList1.put(opName + "#" + name, measureArrayList);
                                // In test mode rows are only computed and logged, never published.
                                if(!test)
                                    addNewMeasure(opName + "#" + name, measureArrayList);

                                printOut("Info  :" + opName + "#" + name + "  ,Measure ArrayList  :" + measureArrayList);

                            }

                        }
                    } else if (tkz1.countTokens() > 1) {
                        // Only the first region name of a multi-region entry is used, and only to
                        // build keys.
                        String name = tkz1.nextToken();
                        if (!(name.equals(""))) {


                            // OtherFlag makes pern grow by one on the first multi-region entry
                            // only, so the whole group counts as one row in the average.
                            if (tenant_hshInfoList2.get(opName + "OtherFlag") != null) {
                                tenant_hshInfoList2.put(opName + "OtherFlag", "true");
                            } else {
                                tenant_hshInfoList2.put(opName + "OtherFlag", "true");
                                pern++;
                            }

                            diffPern++;

                            StringTokenizer tkz2 = new StringTokenizer(data, "\t");
                            while (tkz2.hasMoreElements()) {
                                ArrayList measureArrayList = new ArrayList();
                                String opGetCount = (String) tkz2.nextElement();
                                String opMissCount = (String) tkz2.nextElement();
                                String opAddCount = (String) tkz2.nextElement();

                                double dblgetList = Double.parseDouble(opGetCount);
                                double dblmissList = Double.parseDouble(opMissCount);
                                double dbladdList = Double.parseDouble(opAddCount);


                                measureArrayList.add(new Double(-5));
                                measureArrayList.add(new Double(-5));
                                measureArrayList.add(new Double(-5));

                                // Get and miss counts of all multi-region entries of this
                                // operation are summed here; from this point dblgetList and
                                // dblmissList hold running totals, not this entry's own values.
                                if (tenant_hshInfoList2.get(opName + "EntitiesGetCount") != null) {
                                    double val3 = (Double) tenant_hshInfoList2.get(opName + "EntitiesGetCount") + dblgetList;
                                    tenant_hshInfoList2.put(opName + "EntitiesGetCount", new Double(val3));
                                    dblgetList = val3;


                                } else {
                                    tenant_hshInfoList2.put(opName + "EntitiesGetCount", new Double(dblgetList));
                                }

                                if (tenant_hshInfoList2.get(opName + "EntitiesMissCount") != null) {
                                    double val4 = (Double) tenant_hshInfoList2.get(opName + "EntitiesMissCount") + dblmissList;

                                    tenant_hshInfoList2.put(opName + "EntitiesMissCount", new Double(val4));
                                    dblmissList = val4;
                                } else {
                                    tenant_hshInfoList2.put(opName + "EntitiesMissCount", new Double(dblmissList));
                                }

                                tenant_hshInfoList.put(opName + "Pern", new Double(pern));
                                // the summed multi-region entries are measured once the last of them is reached
                                if (((Double) tenant_hshInfoList.get(opName + "CountOtherinfo")).doubleValue() == diffPern) {
                                    // CountOtherinfo always exists here, since the first pass set
                                    // it under the same condition. The totals are keyed with the
                                    // name of the last multi-region entry, so that entry's first
                                    // region must stay the same across calls for its previous
                                    // total to be found; e.g. gets 500+300 and misses 100+50 give
                                    // 800 gets and 650 hits.
                                    double dblhitList = dblgetList - dblmissList;
                                    tenant_hshInfoList1.put(opName + name + "EntitiesGetCount", new Double(dblgetList));
                                    tenant_hshInfoList1.put(opName + name + "EntitiesHitCount", new Double(dblhitList));

                                    double dblOtherInfoHitList = getDiffOtherInfoList(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesHitCount", opName + name + "EntitiesHitCount");
                                    double dblOtherInfogetList = getDiffOtherInfoList(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesGetCount", opName + name + "EntitiesGetCount");

                                    double dblOtherInfodiffHitPerc = getDiffPercenatge(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesHitCount", opName + name + "EntitiesHitCount");
                                    double dblOtherInfodiffGetPerc = getDiffPercenatge(tenant_hshInfoList1, oldOpList, opName + name + "EntitiesGetCount", opName + name + "EntitiesGetCount");

                                    double dblOtherInfodiffCountPerc1 = dblOtherInfodiffGetPerc - dblOtherInfodiffHitPerc;

                                    dblOtherInfodiffHitPerc = dblOtherInfodiffHitPerc / dblOtherInfodiffGetPerc * 100;
                                    dblOtherInfodiffCountPerc1 = dblOtherInfodiffCountPerc1 / dblOtherInfodiffGetPerc * 100;
                                    dblOtherInfodiffHitPerc = roundDouble(dblOtherInfodiffHitPerc, 2);
                                    dblOtherInfodiffCountPerc1 = roundDouble(dblOtherInfodiffCountPerc1, 2);


                                    if (tenant_hshInfoList.get(opName + "HitPerccount") != null) {
                                        double val5 = (Double) tenant_hshInfoList.get(opName + "HitPerccount") + dblOtherInfodiffHitPerc;
                                        tenant_hshInfoList.put(opName + "HitPerccount", new Double(val5));
                                        System.out.println("hshInfoList hitpernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "HitPerccount"));


                                    } else if (tenant_hshInfoList.get(opName + "HitPerccount") == null) {


                                        tenant_hshInfoList.put(opName + "HitPerccount", new Double(dblOtherInfodiffHitPerc));
                                        System.out.println("hshInfoList hitpernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "HitPerccount"));


                                    }


                                    if (tenant_hshInfoList.get(opName + "MissPerccount") != null) {
                                        double val6 = (Double) tenant_hshInfoList.get(opName + "MissPerccount") + dblOtherInfodiffCountPerc1;
                                        tenant_hshInfoList.put(opName + "MissPerccount", new Double(val6));
                                        System.out.println("hshInfoList misspernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "MissPerccount"));
                                    } else if (tenant_hshInfoList.get(opName + "MissPerccount") == null) {

                                        tenant_hshInfoList.put(opName + "MissPerccount", new Double(dblOtherInfodiffCountPerc1));
                                        System.out.println("hshInfoList misspernc  " + opName + name + "  " + tenant_hshInfoList.get(opName + "MissPerccount"));


                                    }

                                    measureArrayList.add(new Double(dblOtherInfogetList));
                                    measureArrayList.add(new Double(dblOtherInfoHitList));
                                    measureArrayList.add(new Double(dblOtherInfodiffHitPerc));
                                    measureArrayList.add(new Double(dblOtherInfodiffCountPerc1));

                                    measureArrayList.add(new Double(-5));
                                    measureArrayList.add(new Double(-5));

                                    // Stored under the real region name but published under
                                    // opName#OTHER.
                                    tenant_hshInfoList1.put(opName + "#" + name, measureArrayList);
                                    if(!test)
                                        addNewMeasure(opName + "#OTHER", measureArrayList);

                                    printOut("Info  :" + opName + "#OTHER" + "  ,Measure ArrayList  :" + measureArrayList);


                                }


                            }
                        }
                    }
                }
            }


        }


        // Third phase: one #ALL row per tenant, with slots in attrArrayList order.
        Enumeration TenantEnum1 = tenant_countMap.keys();

        while (TenantEnum1.hasMoreElements()) {
            String tenantName = (String) TenantEnum1.nextElement();
            Hashtable attrsCount = (Hashtable) tenant_countMap.get(tenantName);  //attribute name, attribute value
            ArrayList measureArrayList = new ArrayList();
            printOut("Info :" + tenantName);
            for (int i = 0; i < attrArrayList.size(); i++) {
                String attr = (String) attrArrayList.get(i);
                // Stays -5 when a slot's step fails or finds nothing.
                double dblCount = -5;

                try {

                    // Slot 4 carries the per-minute hit rate, not EntitiesAddCount.
                    if (i == 4) {
                        double currentTotalEntitiesCount = getHashtableData(attrsCount, "EntitiesGetCount");
                        double missTotalEntitiesCount = getHashtableData(attrsCount, "EntitiesMissCount");

                        double hitCount = currentTotalEntitiesCount - missTotalEntitiesCount;

                        // The hit count is written back into the tenant's own table, which becomes
                        // oldTenantList, so the next call finds its previous value under the same
                        // key.
                        attrsCount.put(tenantName+"EntitiesHitCount",new Double(hitCount));


                        dblCount = getDiffList(tenant_countMap, this.oldTenantList, tenantName, tenantName + "EntitiesHitCount");
                    } else if (i == 5) {
                        // Slot 5 carries the average hit percentage of the per-operation rows.
                        // Keys are prefixed with the operation name, so a match needs an operation
                        // name that starts with the tenant name; when several match, the last one
                        // the enumeration returns wins.
                        Enumeration keyEnumer = tenant_hshInfoList.keys();
                        double hitPercentage = 0;
                        double dblPern = 0;
                        while (keyEnumer.hasMoreElements()) {
                            String key = (String) keyEnumer.nextElement();
                            if (key.endsWith("HitPerccount") && key.startsWith(tenantName)) {

                                hitPercentage = (Double) tenant_hshInfoList.get(key);
                                dblCount = roundDouble(hitPercentage, 2);
                            }

                            if (key.endsWith("Pern") && key.startsWith(tenantName)) {

                                dblPern = (Double) tenant_hshInfoList.get(key);


                            }

                        }

                        // dblCount is still -5 when no key matched, so the division is skipped
                        // then; a summed 150 over a Pern of 2 gives 75.00.
                        if (dblCount >= 0) {
                            printOut("info " + tenantName + "Pernc value  :" + dblCount + " Divided by" + dblPern);
                            dblCount = roundDouble(dblCount / dblPern, 2);
                        }
                    } else if (i == 6) {

                        // Slot 6 repeats the slot 5 steps for the summed miss percentages.
                        Enumeration keyEnumer = tenant_hshInfoList.keys();
                        double misspercentage = 0;
                        double dblPern = 0;
                        while (keyEnumer.hasMoreElements()) {
                            String key = (String) keyEnumer.nextElement();
                            if (key.endsWith("MissPerccount") && key.startsWith(tenantName)) {

                                misspercentage = (Double) tenant_hshInfoList.get(key);
                                dblCount = roundDouble(misspercentage, 2);
                            }

                            if (key.endsWith("Pern") && key.startsWith(tenantName)) {

                                dblPern = (Double) tenant_hshInfoList.get(key);


                            }

                        }

                        if (dblCount >= 0) {
                            printOut("info " + tenantName + "Pernc value  :" + dblCount + " Divided by" + dblPern);
                            dblCount = roundDouble(dblCount / dblPern, 2);
                        }

                    } else if (i == 7) {
                        // Slots 7 and 8 carry the per-minute add and miss rates instead of
                        // EntitiesRemoveCount and MaxReachedCacheSize.
                        dblCount = getDiffList(tenant_countMap, this.oldTenantList, tenantName, "EntitiesAddCount");
                    } else if (i == 8) {
                        dblCount = getDiffList(tenant_countMap, this.oldTenantList, tenantName, "EntitiesMissCount");
                    } else if (i == 3) {
                        // Slot 3 is the per-minute change of EntitiesGetCount; slots 0 to 2 fall
                        // through to the raw values.
                        dblCount = getDiffList(tenant_countMap, this.oldTenantList, tenantName, attr);
                    } else {
                        dblCount = getHashtableData(attrsCount, attr);
                    }
                } catch (Exception e) {
                    // A failure costs only this slot; the row still gets nine values.
                    dblCount = -5;
                }
                measureArrayList.add(new Double(dblCount));


            }

            if(!test)
                addNewMeasure(tenantName + "#ALL", measureArrayList);
            printOut("Info  :" + tenantName + "#ALL" + "  ,Measure ArrayList  :" + measureArrayList);
        }

        // Snapshots are replaced only after every diff of this call, because each diff reads the
        // old tables.
        this.oldTenantList = tenant_countMap;
        System.out.println("arrInfoList " + tenant_hshInfoList1);
        oldOpList = tenant_hshInfoList1;


    }


    @Override
    public void computeMeasures(Hashtable hashtable) {
        // Publishing path: test is false, so rows go through addNewMeasure; the hashtable argument
        // is never read.
        debugComputeMeasures(hashtable, false);
    }


    /**
     * Per-minute rate for a flat table keyed by the full counter name; attr appears only in the
     * log. Returns 0 when either side is 0 (as with an empty baseline on the first call) or -5;
     * otherwise (new - old) / MeasurePeriodMin rounded to two places, e.g. 1600 and 1000 over 5
     * minutes give 120.0.
     */
    public double getDiffOtherInfoList(Hashtable NewList, Hashtable OldList, String method, String attr) {
        double dblOldList = 0;
        double dblNewList = 0;
        double dblDiffList = 0;

        if (NewList != null && NewList.size() > 0) {
            dblNewList = (Double) NewList.get(method);
        }
        if (OldList != null && OldList.size() > 0) {
            dblOldList = (Double) OldList.get(method);
        }
        if (dblNewList == -5 || dblOldList == -5) {
            ;
        } else if (dblNewList != 0 && dblOldList != 0) {
            dblDiffList = dblNewList - dblOldList;
            dblDiffList = roundDouble(dblDiffList / MeasurePeriodMin, 2);
            printOut("getDiffOtherInfoList  :" + dblDiffList + "  ,attr  :" + attr);
        }
        return dblDiffList;

    }


    /**
     * Raw difference of one attribute between two nested tables (tenant to attribute table), with
     * no per-minute scaling; a missing tenant or a zero gives 0, and either side at -5 also gives
     * 0.
     */
    public double getDiffAllPern(Hashtable NewList, Hashtable OldList, String method, String attr) {
        double dblOldList = 0;
        double dblNewList = 0;
        double dblDiffList = 0;

        Hashtable NewList1 = (Hashtable) NewList.get(method);
        if (NewList1 != null && NewList1.size() > 0) {
            dblNewList = getHashtableData(NewList1, attr);
        }
        Hashtable OldList1 = (Hashtable) OldList.get(method);
        if (OldList1 != null && OldList1.size() > 0) {
            dblOldList = getHashtableData(OldList1, attr);
        }

        if (dblNewList == -5 || dblOldList == -5) {
            ;
        } else if (dblNewList != 0 && dblOldList != 0) {
            dblDiffList = dblNewList - dblOldList;
            printOut("dblDiffattr  :" + dblDiffList + "  ,attr  :" + attr);
        }
        return dblDiffList;

    }


    /**
     * Raw, unscaled delta for a flat table, under the same zero and -5 rules as
     * getDiffOtherInfoList; the hit and get deltas are used as a pair, so their ratio is a
     * percentage over the interval.
     */
    public double getDiffPercenatge(Hashtable NewList, Hashtable OldList, String method, String attr) {
        double dblOldList = 0;
        double dblNewList = 0;
        double dblDiffList = 0;

        if (NewList != null && NewList.size() > 0) {
            dblNewList = (Double) NewList.get(method);
        }
        if (OldList != null && OldList.size() > 0) {
            dblOldList = (Double) OldList.get(method);
        }
        if (dblNewList == -5 || dblOldList == -5) {
            ;
        } else if (dblNewList != 0 && dblOldList != 0) {
            dblDiffList = dblNewList - dblOldList;
            printOut("getDiffOtherInfoList  :" + dblDiffList + "  ,attr  :" + attr);
        }
        return dblDiffList;

    }

    /**
     * Per-minute rate of one attribute of one tenant: the outer tables are keyed by tenant and the
     * inner ones by attribute. A tenant absent from the old snapshot yields 0, as on the first
     * call.
     */
    public double getDiffList(Hashtable NewList, Hashtable OldList, String method, String attr) {
        double dblOldList = 0;
        double dblNewList = 0;
        double dblDiffList = 0;

        Hashtable NewList1 = (Hashtable) NewList.get(method);
        if (NewList1 != null && NewList1.size() > 0) {
            dblNewList = getHashtableData(NewList1, attr);
        }
        Hashtable OldList1 = (Hashtable) OldList.get(method);
        if (OldList1 != null && OldList1.size() > 0) {
            dblOldList = getHashtableData(OldList1, attr);
        }

        if (dblNewList == -5 || dblOldList == -5) {
            ;
        } else if (dblNewList != 0 && dblOldList != 0) {
            dblDiffList = dblNewList - dblOldList;
            dblDiffList = roundDouble(dblDiffList / MeasurePeriodMin, 2);
            printOut("dblDiffattr  :" + dblDiffList + "  ,attr  :" + attr);
        }
        return dblDiffList;

    }

    /**
     * Adds two equal-length lists element by element; a pair with any negative value, or a
     * negative sum, gives -5. Returns null when either list is null, when the lengths differ, or
     * when an element is not a Double; [3.0, -5.0] plus [2.0, 4.0] gives [5.0, -5.0].
     */
    public ArrayList returnAddMeasures(ArrayList NewMeasures, ArrayList OldMeasures) {
        try {
            ArrayList finalList = new ArrayList();
            double dblTotalSwapMem;
            double dblNewData;
            double dblOldData;

            if (OldMeasures == null || NewMeasures == null) {
                logToErrorFile("ERROR", entity, "returnDiffMeasures() : at least 1 list is null");
                return null;
            }

            if (NewMeasures.size() != OldMeasures.size()) {
                logToErrorFile("ERROR", entity, "returnDiffMeasures() : Cannot diff lists of unequal sizes.");
                return null;
            }

            // add the measures pairwise
            int len = NewMeasures.size();

            for (int i = 0; i < len; i++) {
                dblNewData = ((Double) NewMeasures.get(i)).doubleValue();
                dblOldData = ((Double) OldMeasures.get(i)).doubleValue();

                if ((dblOldData < 0) || (dblNewData < 0))
                    dblTotalSwapMem = -5;
                else {
                    dblTotalSwapMem = dblNewData + dblOldData;

                    //check if values are valid
                    if (dblTotalSwapMem < 0)
                        dblTotalSwapMem = -5;

                }
                finalList.add(new Double(dblTotalSwapMem));
            }

            return finalList;
        } catch (Exception ex) {

            logToErrorFile("ERROR", entity, "Error in returnDiffMeasures() : " + ex.toString());
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Runs five test passes 10 ms apart; test mode computes and logs but publishes nothing, and
     * every pass after the first has the previous snapshots to diff against.
     */
    public static void main(String[] args) {
        HybMainCacheTest testObj = new HybMainCacheTest(args);
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(10);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            testObj.debugComputeMeasures(new Hashtable(), true);


        }


    }

}
