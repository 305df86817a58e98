/*
 * Wraps one of two remote table-reading helpers and sends every data, time and output call to the
 * helper chosen by the Jco_version parameter. It also holds a shared lookup from short codes to
 * readable descriptions. The constructor picks the helper once: a missing value, or one starting
 * with "2", builds AsAbapTblJco2Base, and one starting with "3" builds AsAbapTblJco3Base. Every
 * delegating method repeats that same prefix test. Methods built on getTblData, such as getSID and
 * getDefaultTimeZone, turn query rows into single strings. A few local methods format, compare and
 * clean timestamp and text values themselves, using the helper at most to print errors.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;


/**
 * Extends GenericTest, so the parameter lookups and the reportingName, entity and logToErrorFile
 * members used below come from that parent. Exactly one of base2 and base3 is non-null after
 * construction when the version value is null or starts with "2" or "3". For any other value both
 * stay null. In that case each delegating method skips both branches and returns its starting
 * value (null, 0 or 0.0), and printOut, freeTest and addToSortedList do nothing.
 */
public class AsAbapTblBase extends GenericTest{

    /**
     * Helper for version-2 values and for a missing Jco_version. It stays null when the version
     * string starts with anything other than "2" and is not null.
     */
    AsAbapTblJco2Base base2 = null;
    /**
     * Helper for version values starting with "3". It is null in every other case, so only the "3"
     * branches of the methods below may use it.
     */
    AsAbapTblJco3Base base3 = null;
    
    /**
     * Static, so every instance and any other class reads the same map. Each constructor call
     * replaces it with a freshly filled table, so a reference taken before a later construction
     * keeps pointing at the older map. Keys and values are Strings; Hashtable synchronizes its own
     * put and get calls.
     */
    public static Hashtable descTbl = null;

    /**
     * Date formatter used only by the two getEgDate overloads, which pass it a millisecond value
     * and return its string unchanged.
     */
    EgDateInfo eGdate = new EgDateInfo();
    
    /**
     * Copied from the chosen helper once, at construction. getThisServer reads the helper's field
     * again on each call instead, so the two can differ if the helper changes its value later.
     */
    protected String thisServer = null;

    /**
     * Raw Jco_version parameter. Every routing test checks it for null first, then for a prefix,
     * so values such as "2", "2.1" or "20" all select the version-2 helper.
     */
    String jcoVersion = null;

    /**
     * Starts empty and is filled by the constructor from EgTesterInfo. Callers that split
     * delimited values with it should read it only after construction has finished.
     */
    public String fieldSep = "";
    
    /**
     * Builds the parent first, then chooses and builds one helper from the same argument array,
     * then loads the separator and the description table. The helper constructors receive the raw
     * args, so any argument rewriting, such as the password step in main, must happen before this
     * constructor runs.
     */
    public AsAbapTblBase(String args[]){
        super(args);
        // Called after super(args) returns, so whatever GenericTest parses from args is already
        // available when the version parameter is read.
        jcoVersion = getValueForParam("Jco_version");
        // The null check comes first so that startsWith is never called on null. Trace: null
        // selects base2, "3.0" skips the first test and selects base3, and "4" matches neither,
        // leaving both helpers null and thisServer null.
        if(jcoVersion == null || jcoVersion.startsWith("2")){
           base2 = new AsAbapTblJco2Base(args);
           thisServer = base2.thisServer;
        }else if(jcoVersion.startsWith("3")){
           base3 = new AsAbapTblJco3Base(args);
           thisServer = base3.thisServer;
        }

        // Java runs field initializers after super(args) returns and before the rest of this body,
        // so fieldSep is still the empty string here. The test therefore always passes, and the
        // separator always comes from the "agent" EgTesterInfo.
        if (fieldSep.length() == 0) {
            EgTesterInfo all = new EgTesterInfo("agent");
            fieldSep = all.getDDSeparator1();
        }
        
        // Builds a new map on every construction rather than adding to an existing one, so no
        // entries carry over from an earlier instance. Each key below is put once, and a repeated
        // put for the same key would overwrite the earlier description.
        descTbl = new Hashtable();
        
        // The first two entries pair codes with comment and language descriptions; they are looked
        // up the same way as every other key.
        descTbl.put("CORR", "Comment (Automatic)");
        descTbl.put("LANG", "Language specific component");

        // This group pairs codes with object-level descriptions, including full objects, sub
        // objects and released or merged comment entries.
        descTbl.put("R3TR","Full object" );
        descTbl.put("LIMU","Sub object of the development environment" );
        descTbl.put("MERG","Comment: Object List Included" );
        descTbl.put("PERF","Perforce Changelist" );
        descTbl.put("RELE","Comment Entry: Released" );
         
        // This block pairs codes with descriptions of component parts such as includes, headers,
        // screens, tables, views and method or function entries. Most keys here are four uppercase
        // letters.
        descTbl.put("ADIR", "Object Directory Entry");
        descTbl.put("CINC", "Class Include (ABAP Objects)");
        descTbl.put("CLSD", "Class Definition (ABAP Objects)");
        descTbl.put("COMM", "Object List of Request or Piece List");
        descTbl.put("CPRI", "Private Header (ABAP Objects)");
        descTbl.put("CPRO", "Protected Header (ABAP Objects)");
        descTbl.put("CPUB", "Public Header (ABAP Objects)");
        descTbl.put("CUAD", "GUI Definition");
        descTbl.put("DEVP", "Package: Usage");
        descTbl.put("DOCU", "Documentation");
        descTbl.put("DOMD", "Domain Definition");
        descTbl.put("DTED", "Data Element Definition");
        descTbl.put("DYNP", "Screen");
        descTbl.put("ENQD", "Lock Object Definition");
        descTbl.put("FSEL", "Field Selection");
        descTbl.put("FUGT", "Function Group Texts");
        descTbl.put("FUNC", "Function Module");
        descTbl.put("INDX", "Table Index");
        descTbl.put("INTD", "Interface Definition (ABAP Objects)");
        descTbl.put("MAPP", "Mapping Information (ABAP Objects)");
        descTbl.put("MCOD", "Matchcode Object Definition");
        descTbl.put("MESS", "Single Message");
        descTbl.put("METH", "Method (ABAP Objects)");
        descTbl.put("MSAD", "Message Class: Definition and All Short Texts");
        descTbl.put("PIFA", "Package Interface: Assignments");
        descTbl.put("PIFH", "Package Interface: Header Information");
        descTbl.put("REPO", "Report Program Source Code and Texts");
        descTbl.put("REPS", "Report Source Code");
        descTbl.put("REPT", "Report Texts");
        descTbl.put("SHLD", "Search Help Definition");
        descTbl.put("SHLX", "Text Component of Search Help Definition");
        descTbl.put("SOTT", "Concept (Online Text Repository) - Short Texts");
        descTbl.put("SOTU", "Concept (Online Text Repository) - Long Texts");
        descTbl.put("SQLD", "Pool, Cluster Definition");
        descTbl.put("SQTT", "Technical Attributes for Pool/Cluster");
        descTbl.put("TABD", "Table Definition");
        descTbl.put("TABT", "Technical Attributes of a Table");
        descTbl.put("TTYD", "Table Type Definition");
        descTbl.put("TTYX", "Text Component of Table Type Definition");
        descTbl.put("TYPD", "Type Group Source Code");
        descTbl.put("VARI", "Report Program System Variant");
        descTbl.put("VARX", "Report Program Application Variant");
        descTbl.put("VIED", "View Definition");
        descTbl.put("VIET", "Technical Attributes of a View");
        descTbl.put("WAPD", "Definition of BSP Application");
        descTbl.put("WAPP", "Page/Controller of a BSP Application");
        descTbl.put("WDYC", "Controller (Web Dynpro)");
        descTbl.put("WDYD", "Definition (Web Dynpro)");
        descTbl.put("WDYV", "View (Web Dynpro)");
        descTbl.put("XIND", "Extension Index Definition");
    
        // The rest of the table is an ordered run of code-to-description pairs. It is grouped by
        // leading letter, with a blank line between some letter groups. Keys mix letters and
        // digits, as in 01DY, AM00 and N2BA, so code that checks or sorts keys must not assume
        // letters only.
        descTbl.put("01DY", "Screen sequence for rental units transport object");
        descTbl.put("0KM1", "Screen variant for cost center collective processing");
        descTbl.put("0KW3", "Screen Variant: Collective Processing for Business Processes");
        descTbl.put("AAOE", "Analysis Office Excel Workbook");
        descTbl.put("AAOP", "Analysis Office Powerpoint");
        descTbl.put("AART", "Order type (CO, PP, PM, network)");
        descTbl.put("ABRV", "Settlement variant");
        descTbl.put("ACGR", "Role");
        descTbl.put("ACGT", "Role - User assignment");
        descTbl.put("ACID", "Checkpoint Group");
        descTbl.put("ACLA", "Archiving Class");
        descTbl.put("ADTC", "ADT Compatibility Graph");
        descTbl.put("AGGR", "Aggregate");
        descTbl.put("ALID", "Transport Object for Alternative ID Types");
        descTbl.put("ALVC", "ALV Templates (for example, Crystal Layouts) from Customer");
        descTbl.put("ALVL", "Aggregation Level");
        descTbl.put("ALVT", "ALV Templates (for example, Crystal Layouts) from SAP");
        descTbl.put("ALVW", "ALV (WebDynroABAP) - BLOBs for Views delivered by SAP");
        descTbl.put("AM00", "Asset Accounting FI-AA: Chart of depreciation");
        descTbl.put("AM01", "Asset Accounting FI-AA: Calculation key");
        descTbl.put("AM02", "Asset Accounting FI-AA: Company codes");
        descTbl.put("AM03", "Asset Accounting FI-AA: Cut-off value/scrap value");
        descTbl.put("AM04", "Asset Accounting FI-AA: Depreciation Keys");
        descTbl.put("AM05", "Asset Accounting FI-AA: Account allocation");
        descTbl.put("AM07", "Asset Accounting FI-AA: Transaction types");
        descTbl.put("AM08", "Asset Accounting FI-AA: Screen layout rule asset master");
        descTbl.put("AM09", "Asset Accounting FI-AA: Screen layout rule deprec. areas");
        descTbl.put("AM10", "Asset Accounting FI-AA: Asset history sheet (definition)");
        descTbl.put("AM11", "Asset Accounting FI-AA: Index points");
        descTbl.put("AM12", "Asset Accounting FI-AA: Views");
        descTbl.put("AM13", "Asset Accounting FI-AA: Field groups and asset views");
        descTbl.put("AM14", "Asset Accounting FI-AA: Period weighting");
        descTbl.put("AM15", "Asset Accounting: Asset classes");
        descTbl.put("AM16", "Asset Accounting: Account groups");
        descTbl.put("AM17", "Asset Accounting: chart of accounts");
        descTbl.put("AM18", "Asset Accounting: Transaction type proposals");
        descTbl.put("ANMO", "Analytical Model");
        descTbl.put("ANPR", "Analysis Process");
        descTbl.put("ANSE", "Analytical Service");
        descTbl.put("ANSO", "Source for analytical model");
        descTbl.put("ANST", "Analytical service types");
        descTbl.put("AOBJ", "Archiving Object");
        descTbl.put("APCO", "Application components");
        descTbl.put("APPL", "Application Class");
        descTbl.put("AQBG", "ABAP Query: User group");
        descTbl.put("AQHT", "SAP Query: HTML Templates");
        descTbl.put("AQQU", "ABAP Query: Query");
        descTbl.put("AQQV", "ABAP Query: Query variant");
        descTbl.put("AQSG", "ABAP Query: Functional area");
        descTbl.put("AQTR", "SAP Query: HTML Templates (raw)");
        descTbl.put("AQXI", "ABAP Query: Additional functions");
        descTbl.put("AREA", "InfoArea");
        descTbl.put("ARLE", "Meta Data for Derivation Cluster");
        descTbl.put("ASFC", "SAP AS: Field Catalog");
        descTbl.put("ASIS", "SAP AS: Archiving Information Structure");
        descTbl.put("ASOB", "Analytics Security Object (BI Analysis Authorizations)");
        descTbl.put("ATCS", "ABAP Test Cockpit: Step");
        descTbl.put("ATPL", "Transport of Profile Generator templates");
        descTbl.put("ATRT", "Data Types for Attributes");
        descTbl.put("ATTR", "Logical Transport Object for Set Type Attributes");
        descTbl.put("AUDI", "General Structure Repository: Audit Information Structure");
        descTbl.put("AUTH", "Authorization Check Fields");
        descTbl.put("AVAR", "Activation Variants for Assertions and Breakpoints");
        descTbl.put("AVAS", "Classification");
        descTbl.put("AXEC", "Rapid Application Embedded Views (Customer maintained)");
        descTbl.put("AXEM", "Embeddable view");
        descTbl.put("AXES", "Rapid Application Embedded Views (SAP delivered)");
        descTbl.put("AXTA", "Application Group");
        descTbl.put("AXTB", "Extensible business objects");
        descTbl.put("AXTC", "Generation Catalogue");
        descTbl.put("AXTE", "Extension");
        descTbl.put("AXTL", "Logical Table object");
        descTbl.put("AXTN", "Extensibility number range definition");
        descTbl.put("AXTO", "Extension object type");
        descTbl.put("AXTP", "Extensible place");
        descTbl.put("AXTS", "Extensible search");
        descTbl.put("AXTT", "Extensible table place");
        descTbl.put("AXTV", "Navigational object");
        descTbl.put("BCCH", "Business Configuration Check");
        descTbl.put("BCCU", "Business Configuration Check Units");
        descTbl.put("BEN1", "Benefit area plans");
        descTbl.put("BEN2", "Benefit area administration");
        descTbl.put("BEN3", "Flexible Benefit Area Tables");
        descTbl.put("BIBD", "BI Content Bundle");
        descTbl.put("BILA", "Language Transport of Financial Statement Version");
        descTbl.put("BIMO", "BI Meta (Transport) Object Type");
        descTbl.put("BITM", "BI Web Items (NW7.0+)");

        descTbl.put("BIXP", "Object for Controlling Data Conversions in BI");
        descTbl.put("BLFO", "BW: LOIO Class Folder");
        descTbl.put("BLMA", "BW: LOIO Class Master Data");
        descTbl.put("BLTM", "BW: LOIO Class Web Templates");
        descTbl.put("BMAO", "Any object");
        descTbl.put("BMBS", "Collaborative Business Scenario");
        descTbl.put("BMEF", "Function in process model");
        descTbl.put("BMEO", "Enterprise OrgUnit type (3.0 only)");
        descTbl.put("BMEP", "Diagram in process model");
        descTbl.put("BMET", "Process hierarchy level below OrgUnit (3.0 only)");
        descTbl.put("BMEV", "Event in process model");
        descTbl.put("BMFR", "Application Component");
        descTbl.put("BMFU", "Function");
        descTbl.put("BMFV", "Global function variant");
        descTbl.put("BMFZ", "Function relationship diagram");
        descTbl.put("BMGR", "Group");
        descTbl.put("BMGT", "Process list for application components 3.1");
        descTbl.put("BMHF", "Process list for application components, 3.0");
        descTbl.put("BMHT", "Application component hierarchy level");
        descTbl.put("BMPC", "Software Module");
        descTbl.put("BMPM", "Process selection matrix for components (3.0 only)");
        descTbl.put("BMPV", "Software Variant");
        descTbl.put("BMSH", "Selection");
        descTbl.put("BMSL", "Diagram variants in process model");
        descTbl.put("BMSM", "Process selection matrix for OrgUnits (3.0 only)");
        descTbl.put("BMSP", "Scenario process (3.0 only)");
        descTbl.put("BMSZ", "Scenario (3.0 only)");
        descTbl.put("BMTH", "Structure Repository for Processes: Node Definition");
        descTbl.put("BMVA", "Component selection for IMG");
        descTbl.put("BMVG", "Display group process model");
        descTbl.put("BOBC", "BOPF Contract Compliance Check Configuration");
        descTbl.put("BOBF", "BOPF: Business Object Model");
        descTbl.put("BOBL", "BOPF: Business Object Library");
        descTbl.put("BOBX", "BOPF: Business Object Model Extension");
        descTbl.put("BOTY", "Object Type for General Object Number");
        descTbl.put("BPMA", "BW: PHIO Class Master Data");
        descTbl.put("BPTM", "BW: PHIO Class Web Templates");
        descTbl.put("BRCL", "Attributes - Producer/Distributor Classes in Broadcasting BW");
        descTbl.put("BRF0", "BRF: Application Class");
        descTbl.put("BRR1", "Business Rule");
        descTbl.put("BRR2", "Business Rule (client-dependent)");
        descTbl.put("BRSE", "Broadcasting Settings (BW)");
        descTbl.put("BSAL", "Business Suite Side Panel: Logical information object");
        descTbl.put("BSAP", "Business Suite Side Panel: Physical information object");
        descTbl.put("BSNL", "Business Suite Side Panel: Logical information object");
        descTbl.put("BSNP", "Business Suite Side Panel: Physical information object");
        descTbl.put("BSVI", "Status management: System status");
        descTbl.put("BSVO", "Status management: Object type");
        descTbl.put("BSVS", "Status management: status profile");
        descTbl.put("BSVV", "Status management: Process");
        descTbl.put("BTMP", "BI Web Templates (NW7.0+)");
        descTbl.put("BWLA", "BW: Processor for Language Export in BW");
        descTbl.put("CALE", "Public Holidays");
        descTbl.put("CASP", "SCC: Check Aspect");
        descTbl.put("CASV", "SCC: Check Aspect Value");
        descTbl.put("CCFG", "SCC: Check Configuration");
        descTbl.put("CCRU", "SCC: Check Configuration Rule");
        descTbl.put("CDAT", "View Cluster Maintenance: Data");
        descTbl.put("CDDH", "Development Classes for Table Entries: Granularity");
        descTbl.put("CDDL", "Default Original Language in Customizing");
        descTbl.put("CDDO", "Default Originality Attributes in Customizing");
        descTbl.put("CDLH", "Original Language for Table Entries: Granularity");
        descTbl.put("CDOH", "Originality for Table Entries: Granularity");
        descTbl.put("CFCP", "Logical Transport Object for FCP Configuration");
        descTbl.put("CHAR", "Object characteristic");
        descTbl.put("CHDO", "Change Document Object");
        descTbl.put("CINS", "Correction Instruction");
        descTbl.put("CLAS", "Class (ABAP Objects)");
        descTbl.put("CMOD", "Customer enhancement projects");
        descTbl.put("CNTL", "SEM-SRM Contacts: Logical InfoObject (SRM:CNT)");
        descTbl.put("CNTN", "DMC: Definition of a Container (Sender/Recipient)");
        descTbl.put("CNTP", "SEM-SRM Contacts: Physical InfoObject (SRM_CNT)");
        descTbl.put("CNTX", "Context");
        descTbl.put("COAC", "ESF: Action");
        descTbl.put("COAS", "ESF: Aspect");
        descTbl.put("COBB", "Controlling CO: Calculation base for overhead - detail");
        descTbl.put("COBJ", "DMC: Definition of a Conversion Object");
        descTbl.put("COBO", "ESF: Business Object");
        descTbl.put("COC1", "CO: Cost Centers");
        descTbl.put("COC2", "CO: Activity Types");
        descTbl.put("COC3", "CO: Statistical Key Figures");
        descTbl.put("COCF", "ESF: Configuration");
        descTbl.put("COCO", "Control Composite");
        descTbl.put("COE1", "Controlling CO: Credit for surcharges - Overview");
        descTbl.put("COE2", "Controlling CO: Credit for surcharges - detail");
        descTbl.put("COF1", "CO: Cost Elements (Dependent on Chart of Accounts)");
        descTbl.put("COF2", "Cost elements (controlling area specific data)");
        descTbl.put("COK1", "Controlling CO: Overview of surcharge conditions");
        descTbl.put("COK2", "Controlling CO: Additional data for surcharge conditions");
        descTbl.put("COKS", "Controlling CO: costing sheet for overhead");
        descTbl.put("COPR", "CompositeProvider");
        descTbl.put("CORL", "ESF: Relation");
        descTbl.put("COSM", "ESF: Service Modules");
        descTbl.put("COVG", "Controlling CO: Transaction groups");
        descTbl.put("CPKM", "");
        descTbl.put("CRME", "CRM Enterpise Search");
        descTbl.put("CRWB", "Crystal Reports Template");
        descTbl.put("CTAF", "Condition Technique - Application Field");
        descTbl.put("CTAP", "Condition Technique - Application");
        descTbl.put("CTCT", "Condition Technique - Condition Table");
        descTbl.put("CTDD", "Condition Technique - Procedure Type for Info. Determination");
        descTbl.put("CTEM", "Customizing templates");
        descTbl.put("CTFD", "Condition Technique - Data Element in Global Field Catalog");
        descTbl.put("CTFF", "Condition Technique - Field Name in Global Field Catalog");
        descTbl.put("CTFP", "Condition Technique - Dependencies in Global Field Catalog");
        descTbl.put("CTFR", "Condition Technique - Relationships in Global Field Catalog");
        descTbl.put("CTMC", "Condition Technique - Maintenance Context for Cond. Maint.");
        descTbl.put("CTRF", "Condition Technique: Reference Type for Condition Maint.");
        descTbl.put("CTRT", "Currency Translation Type");
        descTbl.put("CTSB", "Condition Technque - Scale Base Type of Scale");
        descTbl.put("CTTK", "Condition Technique - Task (Signature Part)");
        descTbl.put("CTTS", "Condition Technique - Task (Definition Part)");
        descTbl.put("CTUF", "Condition Technique - Field of a Usage");
        descTbl.put("CTUS", "Condition Technique - Usage");
        descTbl.put("CUAT", "Customer enhancements: Menu enhancement texts");
        descTbl.put("CUBE", "InfoCube");
        descTbl.put("CUS0", "Customizing IMG Activity");
        descTbl.put("CUS1", "Customizing Transactions");
        descTbl.put("CUS2", "Customizing Attributes");
        descTbl.put("CUS3", "Variants of IMG Attributes");
        descTbl.put("DAGR", "Aggregate (SAP Delivery)");
        descTbl.put("DALV", "Aggregation Level (SAP Delivery)");
        descTbl.put("DANM", "Analytical Model (shipped version)");
        descTbl.put("DANP", "Analysis Process (SAP Delivery)");
        descTbl.put("DANS", "Source for analytical model (shipment version)");
        descTbl.put("DAOE", "Analysis Office Excel Workbook (SAP Delivery Version)");
        descTbl.put("DAOP", "Analysis Office Powerpoint (SAP Delivery Version)");
        descTbl.put("DAPA", "BW Data Archiving Process (Active Version)");
        descTbl.put("DAPC", "Application Components (SAP Delivery)");
        descTbl.put("DAPD", "BW Data Archiving Process (Delivered Version)");
        descTbl.put("DARE", "InfoArea (SAP Delivery)");
        descTbl.put("DASO", "D Version for Analytics Security Object (BI Analysis Auth.)");
        descTbl.put("DBIT", "BI Web Item (NW7.0+) D-Version");
        descTbl.put("DBIX", "Delivery Version Control for Data Conversions in BI");
        descTbl.put("DBRS", "D-Version: Broadcast Settings (BW)");
        descTbl.put("DBTM", "BI Web Templates (NW7.0+) D-Version");
        descTbl.put("DCRW", "Crystal Reports Template (SAP Delivery)");
        descTbl.put("DCTR", "Currency Translation Type (SAP Delivery)");
        descTbl.put("DCUB", "InfoCube  (SAP Delivery)");
        descTbl.put("DDAS", "Modeled Data Access Service");
        descTbl.put("DDDA", "Modeled Data Access Service (SAP Delivery)");
        descTbl.put("DDDD", "Changes to Nametab Structure");
        descTbl.put("DDES", "Open Hub Destination (SAP Delivery)");
        descTbl.put("DDMM", "DataMining Model (Shipped Version)");
        descTbl.put("DDMO", "Data Flow (SAP Shipment)");
        descTbl.put("DELM", "Elements of the Query Builder (SAP Delivery)");
        descTbl.put("DEST", "Open Hub Destination");
        descTbl.put("DEVC", "Package");
        descTbl.put("DEVE", "Event Chain Processing (SAP Delivery)");
        descTbl.put("DFTH", "Structure Buffer for Scenarios: Definition of Nodes");
        descTbl.put("DHIE", "BW Hierarchy (SAP Delivery)");
        descTbl.put("DHYB", "HybridProvider  (SAP Delivery)");
        descTbl.put("DIAL", "Dialog Module");
        descTbl.put("DICA", "InfoCatalog (SAP Delivery)");
        descTbl.put("DINS", "IQM Inspection Plan (BI) (D Version)");
        descTbl.put("DIOB", "InfoObject (SAP Delivery)");
        descTbl.put("DIOC", "InfoObjectCatalog (SAP Delivery)");
        descTbl.put("DISC", "Call Package (SAP Delivery)");
        descTbl.put("DISE", "InfoSet in BW (SAP Delivery)");
        descTbl.put("DISG", "InfoPackage Groups (SAP Delivery)");
        descTbl.put("DITM", "Transport Object for BW Web Items (D Version)");
        descTbl.put("DKEY", "Logical Transport Object for Differentiation Key Types");
        descTbl.put("DKPC", "BI: KPI Catalog Folder (Delivery)");
        descTbl.put("DKPD", "BI: KPI Definition (Delivery)");
        descTbl.put("DLCC", "CRM UIF, Dynamic Layout Configuration / Customer Layer");
        descTbl.put("DLCS", "CRM UIF, Dynamic Layout Configuration / SAP layer");
        descTbl.put("DME1", "DMEE Format Tree for Outgoing/Incoming Files");
        descTbl.put("DMEA", "DMEE Format Tree for Incoming Files");
        descTbl.put("DMEE", "Data Medium Exchange Engine (Formats)");
        descTbl.put("DMMO", "DataMining Model");
        descTbl.put("DMOD", "Data Flow");
        descTbl.put("DMPR", "Multi Provider (SAP Delivery)");
        descTbl.put("DOCT", "General Text");
        descTbl.put("DOCV", "Documentation (Independent)");
        descTbl.put("DODS", "DataStore Object (SAP Delivery)");
        descTbl.put("DOKU", "Nodes for Documentation Structure");
        descTbl.put("DOMA", "Domain");
        descTbl.put("DPLC", "Planning: Characteristic Relationship Object (SAP Delivery)");
        descTbl.put("DPLD", "Planning: Data Slices (SAP Delivery)");
        descTbl.put("DPLQ", "Planning Sequence (SAP Delivery)");
        descTbl.put("DPLS", "Planning Service (SAP Delivery)");
        descTbl.put("DPLT", "Planning Service Type (SAP Delivery)");
        descTbl.put("DQVI", "Transport Object for BW Query Views (D Version)");
        descTbl.put("DREL", "Report Designer: Reusable Elements, D Version");
        descTbl.put("DRES", "POA SBC BUI Persistent Resource - Default Content");
        descTbl.put("DROU", "Routine (SAP Delivery)");
        descTbl.put("DRPT", "BW Enterprise Report Delivery Version");
        descTbl.put("DRRU", "Remodeling Rule (SAP Delivery)");
        descTbl.put("DSAA", "DataSource Application Component Hierarchy (Active Version)");
        descTbl.put("DSAD", "DataSource Application Component (Delivered Version)");
        descTbl.put("DSCS", "Communication Structure (SAP Delivery)");
        descTbl.put("DSEL", "Selection View");
        descTbl.put("DSFO", "BW Formula (Version for Delivery)");
        descTbl.put("DSPC", "Process Chain (SAP Delivery)");
        descTbl.put("DSPI", "Interrupting Process (SAP Delivery)");
        descTbl.put("DSPT", "Process Chain Starter (SAP Delivery)");
        descTbl.put("DSPV", "Process Variant (SAP Delivery)");
        descTbl.put("DSTD", "InfoSource Transaction Data (SAP Delivery)");
        descTbl.put("DSYS", "Chapter of a Book Structure");
        descTbl.put("DTEL", "Data Element");
        descTbl.put("DTHJ", "Key Date Derivation Type (SAP Delivery)");
        descTbl.put("DTMP", "Transport Object for BW Web Templates (D Version)");
        descTbl.put("DTPA", "Data Transfer Process: Active Version");
        descTbl.put("DTPD", "Data Transfer Process (SAP Delivery)");
        descTbl.put("DTRC", "Communication Structure for Transfomration (SAP Delivery)");
        descTbl.put("DTRF", "Transformation (SAP Delivery)");
        descTbl.put("DUOM", "Quantity Conversion Type (SAP Delivery)");
        descTbl.put("DUPD", "Update Rules (SAP Delivery)");
        descTbl.put("DVSL", "KW: Logical info object (DVS)");
        descTbl.put("DVSP", "KW: Physical info object (DVS)");
        descTbl.put("DVSS", "KW: Structure storage for DVS");
        descTbl.put("DWIB", "BW Web Item (BI-Runtime)");
        descTbl.put("DWPA", "BW Web Runtime:  Parameter (for Web Item or Command)");
        descTbl.put("DXCL", "Xcelcius Dashboard Delivery version");
        descTbl.put("DXLW", "Excel Workbook (SAP Delivery)");
        descTbl.put("ECAT", "eCATT Test Script");
        descTbl.put("ECSD", "eCATT System Data Container");
        descTbl.put("ECSP", "eCATT Start Profile");
        descTbl.put("ECTC", "eCATT Test Configuration");
        descTbl.put("ECTD", "eCATT Test Data Container");
        descTbl.put("ECVO", "eCATT Validation Object");
        descTbl.put("ED01", "SD: EDI Customizing: Table EDPAR");
        descTbl.put("ED02", "SD: EDI Customizing: Table EDSYN");
        descTbl.put("ED03", "SD: EDI Customizing: Table EDMAP");
        descTbl.put("ED04", "SD: EDI Customizing: Table EDPVW");
        descTbl.put("ED05", "SD: EDI Customizing: Table EDSDC");
        descTbl.put("EFCL", "Form Class");
        descTbl.put("EFOM", "Print Workbench Application Form");
        descTbl.put("EHVD", "Profile for HTML/XML Customer Information");
        descTbl.put("ELEM", "Elements of the Query Builder");
        descTbl.put("ELEV", "Query Designer: Text Verticalization");
        descTbl.put("ENBC", "Switch On/Off BAdI Implementation per IMG");
        descTbl.put("ENHC", "Composite Enhancement Implementation");
        descTbl.put("ENHO", "Enhancement Implementation");
        descTbl.put("ENHS", "Enhancement Spot");
        descTbl.put("ENQU", "Lock Object");
        descTbl.put("ENSC", "Composite Enhancement Spot");
        descTbl.put("ENVD", "Data Environment for CIC Navigation Area");
        descTbl.put("EPDC", "IS-U: Master Data Template");
        descTbl.put("EREL", "Report Designer: Reusable Element");
        descTbl.put("ERPT", "BW Enterprise Report");
        descTbl.put("EUAR", "Transport object for table ADMI_CRIT");
        descTbl.put("EVEN", "Event- Administration Chains");
        descTbl.put("EXCC", "External operating system command defined by customer");
        descTbl.put("EXCS", "External operating system command delivered by SAP");
        descTbl.put("F011", "Financial statement version");
        descTbl.put("F01U", "Company Code Clearing");
        // F03, and later F09, F12, F30, F42, F47, F74, FAV and FSL, are three characters long.
        // Code that looks up descriptions must therefore not pad, truncate or length-check keys to
        // four characters, or these entries will not be found.
        descTbl.put("F03", "Document Types");
        descTbl.put("F09", "Fiscal Year Variants");
        descTbl.put("F12", "House Banks/Bank Accounts in Company Code");
        descTbl.put("F211", "Line Layout Variants - Document Display");
        descTbl.put("F212", "Line Layout Variants - Line Items");
        descTbl.put("F213", "Line Layout Variants - Clearing Transactions");
        descTbl.put("F214", "Line Layout Variants - Automatic Payment");
        descTbl.put("F215", "Line Layout Variants - Automatic Payments/Line Items");
        descTbl.put("F216", "Line Layout Variants for Payment Advice Items");
        descTbl.put("F217", "Line Layout Variants - External Documents");
        descTbl.put("F218", "Line Layout Variants - Invoice Parking");
        descTbl.put("F219", "Line Layout Variant for Overview when Posting Document");
        descTbl.put("F21B", "Totals Variants");
        descTbl.put("F21C", "Line structure variants - credit management");
        descTbl.put("F21M", "FI-CA: Line item line layout variants (open items)");
        descTbl.put("F21O", "FI-CA: Clearing line layout variants (open items)");
        descTbl.put("F21P", "FI-CA: Document overview line layout variants (display doc)");
        descTbl.put("F21R", "Field Selection Lists");
        descTbl.put("F21S", "FI-CA: Posting totals line layout variants");
        descTbl.put("F21V", "Default Values for Line Layout/Totals variants");
        descTbl.put("F21W", "FI-CA: Repetition items line layout variants");
        descTbl.put("F221", "Credit Management Sort Variants");
        descTbl.put("F222", "Sort Variants - Payment Media/Correspondence");
        descTbl.put("F223", "Sort Variants - Payment Media/Line Items");
        descTbl.put("F224", "Sort Variants - Correspondence/Nodes");
        descTbl.put("F225", "Sort Variants - Correspondence/Internal Documents");
        descTbl.put("F226", "Sort Variants - Correspondence/Line Items");
        descTbl.put("F227", "Sort Variants for Line Item Display");
        descTbl.put("F228", "Line Layout");
        descTbl.put("F22M", "Line Layout: Line Item");
        descTbl.put("F22N", "Sort variants: Printing of dunning notice/dunning header");
        descTbl.put("F22O", "Line Layout");
        descTbl.put("F22P", "Line Layout");
        descTbl.put("F22Q", "Sort variants: Printing of dunning notice/dunning line item");
        descTbl.put("F22S", "Line Layout: Posting Totals");
        descTbl.put("F22W", "Line Layout");
        descTbl.put("F30", "Automatic Postings - Account Determination");
        descTbl.put("F30B", "Automatic Postings - Posting Keys");
        descTbl.put("F30G", "Automatic Postings - Business Area Breakdown");
        descTbl.put("F30K", "Automatic Tax Postings - Account Determination");
        descTbl.put("F30R", "Automatic Postings: Rules");
        descTbl.put("F30S", "Automat. Postings Exchange Rate Diff. - Account Determin.");
        descTbl.put("F30U", "Automatic Postings - Bal.Sheet Prep./Bus.Area Breakdown");
        descTbl.put("F33F", "Account Determination (Posting Interface)");
        descTbl.put("F41A", "Clearing Transactions");
        descTbl.put("F42", "Payment Program: Company Codes");
        descTbl.put("F42A", "Payment Program: Bank Selection (ranking)");
        descTbl.put("F42B", "Payment Program: Paying Company Codes");
        descTbl.put("F42D", "Payment Program: Available Amounts");
        descTbl.put("F42E", "Payment Program: Payment Methods in Company Code");
        descTbl.put("F42I", "Payment Program: Account Determination");
        descTbl.put("F42P", "Payment Program: Bank Selection (by Postal Code)");
        descTbl.put("F42S", "Payment Program: Charges");
        descTbl.put("F42V", "Payment Program: Value Date");
        descTbl.put("F42Z", "Payment Program: Payment Methods in Country");
        descTbl.put("F47", "Dunning program: Company code data");
        descTbl.put("F47A", "Dunning program: Dunning procedure");
        descTbl.put("F47F", "Dunning program: Sort fields");
        descTbl.put("F47I", "Dunning program: Texts");
        descTbl.put("F74", "Special G/L: Account Determination");
        descTbl.put("F74U", "Special G/L: Indicator");
        descTbl.put("FARC", "TABU entries in TR01 ( Archiving )");
        descTbl.put("FAV", "Worklists");
        descTbl.put("FAVA", "Automatic Worklists");
        descTbl.put("FBCP", "Configurable Components");
        descTbl.put("FBCT", "Content");
        descTbl.put("FBLC", "Local Content");
        descTbl.put("FC01", "Copy company code: XSKB1");
        descTbl.put("FC02", "Copy company code: XT012");
        descTbl.put("FC03", "Copy company code: XT001S");
        descTbl.put("FC04", "Copy company code: XT001T");
        descTbl.put("FC07", "Copy company code: XT043T");
        descTbl.put("FC08", "Copy company code: XT043G");
        descTbl.put("FC10", "Copy company code: XT079D");
        descTbl.put("FC11", "Copy company code: XT079K");
        descTbl.put("FC12", "Copy company code: XT042");
        descTbl.put("FC13", "Copy company code: XT047");
        descTbl.put("FC14", "Copy company code: XT031");
        descTbl.put("FC15", "Copy company code: XT001R");
        descTbl.put("FC16", "Copy company code: XTBAER");
        descTbl.put("FC17", "Copy company code: XT035");
        descTbl.put("FC18", "Copy company code: XT048I");
        descTbl.put("FC19", "Copy company code: XT001N");
        descTbl.put("FC30", "Copy company code: XT012 + XT042");
        descTbl.put("FC31", "Copy company code: XT012 + XT035");
        descTbl.put("FC32", "Copy company code: XT001T (T056D)");
        descTbl.put("FC40", "Copy company code: Without condition");
        descTbl.put("FC42", "Transport company code: Fixed ledgers (T895)");
        descTbl.put("FC43", "Copy company code: Special Ledgers (T886B)");
        descTbl.put("FC44", "Transport company code: Fixed ledgers (T882)");
        descTbl.put("FC60", "Transport chart of accounts: Chart of accounts (T004)");
        descTbl.put("FC61", "Transport Chart of Accounts: Accounts (SKA1,SKM1)");
        descTbl.put("FC62", "Transport chart of accounts: T030,T030R with restrictions");
        descTbl.put("FC63", "Transport chart of accounts: Acct. det. (T030x,T045W,T074)");
        descTbl.put("FC64", "Transport Chart of Accounts: Accounts (Texts in Sep.Lang.)");
        descTbl.put("FC65", "Transport Chart of Accounts: Accounts (T077S/Z)");
        descTbl.put("FC66", "Transport chart of accounts: Posting interface (T033G)");
        descTbl.put("FC67", "Transport chart of accounts:  T030, T030R w/out restrictions");
        descTbl.put("FC68", "Transport Chart of Accounts: Accounts in Company Code (SKB1)");
        descTbl.put("FC69", "Transport Chart of Accts: Accounts (Texts in All Languages)");
        descTbl.put("FDT0", "FDT/BRFplus: System Application");
        descTbl.put("FDT1", "FDT/BRFplus: Customizing Application");
        // FF$6 contains a dollar sign. Any filtering or pattern matching of keys must accept
        // non-alphanumeric characters for this entry to match.
        descTbl.put("FF$6", "Check setting");
        descTbl.put("FILE", "File Container");
        descTbl.put("FKM0", "TABLES WITH CHANGED DOCUMENT TYPES");
        descTbl.put("FO12", "Management contract field status transport");
        descTbl.put("FO6A", "Application field status transport");
        descTbl.put("FORM", "SAPscript form");
        descTbl.put("FS01", "Fast Entry: SAPMF05A-RE/GU");
        descTbl.put("FS02", "Fast Entry: SAPMF05A-SAKOP");
        descTbl.put("FS03", "Fast Entry: SAPMF40K-KNTAZ");
        descTbl.put("FS04", "Fast Entry: SAPMF40S-SCHKR");
        descTbl.put("FS05", "Fast Entry: SAPMK23B-CI");
        descTbl.put("FS06", "Fast Entry: SAPMK23B-CL");
        descTbl.put("FS07", "Fast Entry: SAPMK23B-CU");
        descTbl.put("FS08", "Fast Entry: SAPLF040-PRPOS");
        descTbl.put("FS09", "Fast Entry: SAPLFICP-ICPOS");
        descTbl.put("FS10", "Fast Entry: SAPMK23B-CU2");
        descTbl.put("FS11", "Fast Entry: SAPMK23B-CN");
        descTbl.put("FS12", "Fast Entry: SAPMKMA1-COMA1");
        descTbl.put("FS13", "Fast Entry: SAPLFKMT-KMPOS");
        descTbl.put("FS14", "Fast Entry: SAPLFRAD-AVIP");
        descTbl.put("FS15", "Fast Entry: SAPMKAUF-ORC");
        descTbl.put("FS20", "Fast Entry: SAPLKWM3-COBPR");
        descTbl.put("FS21", "Fast Entry: SAPLKMA1-COKST");
        descTbl.put("FS91", "Fast Entry: Business Partner Line Items");
        descTbl.put("FS92", "Fast Entry: General Ledger Line Items");
        descTbl.put("FS93", "Fast Entry: Payment Lot Line Items");
        descTbl.put("FS94", "Fast Entry: Return Line Items");
        descTbl.put("FS95", "Fast Entry: Broker Report");
        descTbl.put("FSIP", "Implementation Project (Service Implementation Workbench)");
        descTbl.put("FSL", "Posting Keys");
        descTbl.put("FSLT", "Posting Key Texts");
        descTbl.put("FT01", "Document Type/Posting Key - Default Values");
        descTbl.put("FTRL", "FINB Transport-Tool: Client Copy - Bill of Material");
        descTbl.put("FTXP", "Tax Code");
        descTbl.put("FUGR", "Function Group");
        descTbl.put("FUGS", "Function Group with Customer Include: SAP Part");
        descTbl.put("FUGX", "Function Group with Customer Include: Customer Part");
        descTbl.put("FXER", "Relevant Text IDs");
        descTbl.put("FXID", "Text IDs");

        descTbl.put("GCLP", "Registry Entry of a Code in Generic Codelist Provider");
        descTbl.put("GFSQ", "Generic Fast Search Query");
        descTbl.put("GFSV", "Generic Fast Search View");
        descTbl.put("GILE", "GenIL Component Enhancement");
        descTbl.put("GLE0", "ECS Derivation Strategy");
        descTbl.put("GLE1", "ECS Derivation Strategy (Steps)");
        descTbl.put("GLOS", "Transport of Glossary Tables");
        descTbl.put("GPVD", "Variants for locally gen.proga. with client-spec.meta object");
        descTbl.put("GPVI", "Variants for locally gen.prog.with client-indep.meta object");
        descTbl.put("GURL", "Pre-defined URL");

        descTbl.put("HCFQ", "Help Center: FAQs");
        descTbl.put("HCLN", "Help Center: Documents");
        descTbl.put("HCNS", "Help Center: Namespace");
        descTbl.put("HDSA", "Derivation Tree (HDS) / Application Data");
        descTbl.put("HDSI", "Derivation Tree (HDS) / System Customizing");
        descTbl.put("HDST", "Derivation Tree (HDS)");
        descTbl.put("HIER", "BW Hierarchies");
        descTbl.put("HLPF", "Link DS/screen field");
        descTbl.put("HRFC", "HR Forms: Form Class");
        descTbl.put("HRFD", "HR Forms: Relations LDB Fields-MetaFields");
        descTbl.put("HRFO", "HR Forms");
        descTbl.put("HRMD", "HR Forms: MetaDimension");
        descTbl.put("HRMF", "HR Forms: MetaFigure");
        descTbl.put("HRMN", "HR Forms: MetaNet");
        descTbl.put("HRMO", "HR Forms: Country-Specific MetaStars for Int. MetaNet");
        descTbl.put("HRMS", "HR Forms: MetaStar");
        descTbl.put("HRMT", "HR Forms: Country-Specific MetaDims for Int. MetaStar");
        descTbl.put("HRNR", "Organizational Management and Workflow: Prefix Numbers");
        descTbl.put("HRPM", "HR Process Model");
        descTbl.put("HYBR", "HybridProvider");

        descTbl.put("IAJU", "IAC - JavaScript Objects (Non-Language-Specific)");
        descTbl.put("IAKC", "Table for Converting IAC Object Names");
        descTbl.put("IAM0", "IAM: Insurance Activity Management");
        descTbl.put("IAMA", "MiniApps");
        descTbl.put("IAML", "Language-Dependent IAC Binary Data");
        descTbl.put("IAMU", "Language-Independent IAC Binary Data");
        descTbl.put("IAMX", "MiniApp");
        descTbl.put("IAPD", "Project Data for Implementation Assistant Nodes");
        descTbl.put("IARP", "Parameters of IAC Language Resource");
        descTbl.put("IASP", "Parameters of an IAC service");
        descTbl.put("IATH", "Implementation Assistant: Nodes");
        descTbl.put("IATL", "Language-Dependent IAC Templates");
        descTbl.put("IATU", "Language-Independent IAC Templates");
        descTbl.put("IAXU", "ITS: XML Templates for HTML Templates");
        descTbl.put("IDCV", "View of logical message for IDoc type");
        descTbl.put("IDOC", "Basic type");
        descTbl.put("IEXT", "Enhancement");
        descTbl.put("ILOT", "Logic. Transport Object for Object Types for Object Relships");
        descTbl.put("ILTP", "Logical Transport Object for Relationship Types");
        descTbl.put("IMP0", "IMP: Insurance Mass Procesing");
        descTbl.put("INSP", "IQM Inspection Plan (BI)");
        descTbl.put("INTF", "Interface (ABAP Objects)");
        descTbl.put("IOBC", "InfoObject catalog");
        descTbl.put("IOBJ", "InfoObject");
        descTbl.put("IOBV", "BI InfoObject Texts for Text Verticalization");
        descTbl.put("ISCP", "Call Package");
        descTbl.put("ISCS", "Communication structure");
        descTbl.put("ISET", "InfoSet in BW");
        descTbl.put("ISFS", "DataSource Replica");
        descTbl.put("ISIG", "InfoPackage group");
        descTbl.put("ISIP", "InfoPackage");
        descTbl.put("ISMD", "InfoSource master data");
        descTbl.put("ISMP", "Transfer Rules");
        descTbl.put("ISMT", "Transfer InfoSource master data");
        descTbl.put("ISRC", "Insurance: Search Application");
        descTbl.put("ISRV", "Intelligent Services");
        descTbl.put("ISTD", "InfoSource transaction data");
        descTbl.put("ISTS", "Transfer structure");
        descTbl.put("ISTT", "Transfer InfoSource transaction data");
        descTbl.put("ISVC", "Services: Assignment to Classes");
        descTbl.put("ITEM", "Transport Object for BW Web Items");
        descTbl.put("IWCL", "Logical information object");
        descTbl.put("IWCP", "Physical Information Object");
        descTbl.put("IWCS", "Structure storage system");
        descTbl.put("IWMO", "Gateway Business Suite Enablement - Model");
        descTbl.put("IWSV", "Gateway Business Suite Enablement - Service");
        descTbl.put("JARC", "Java Archive");
        descTbl.put("JCFG", "Technical Java Configuration");
        descTbl.put("K33E", "FI-CA Account Determ.: Key Selection");
        descTbl.put("K33F", "FI-CA Account Determination");
        descTbl.put("K33V", "FI-CA Account Determination (Views)");
        descTbl.put("K34E", "FI-CA Acct Determination: Key Selection (Current Setting)");
        descTbl.put("K34F", "FI-CA Account Determination (Current Setting)");
        descTbl.put("K34V", "FI-CA Account Determination - Views (Current Setting)");
        descTbl.put("KCDM", "SAP-EIS: Sender programs and environment");
        descTbl.put("KCHI", "SAP EIS: Hierarchies");
        descTbl.put("KCKF", "SAP-EIS: Key figures - formula levels");
        descTbl.put("KCKK", "SAP-EIS: Key figures - aspect assignment");
        descTbl.put("KCKR", "SAP-EIS: Key figures");
        descTbl.put("KCKT", "SAP-EIS: Key figure - table assignment");
        descTbl.put("KEFI", "CO-PA: logical object for characteristics, value fields");
        descTbl.put("KEHR", "CO-PA General Structure Repository");
        descTbl.put("KEOP", "Logical object for an operating concern");
        descTbl.put("KEPF", "Planning Profile");
        descTbl.put("KEPV", "Planning Level");
        descTbl.put("KES1", "Transport form/Report Painter");
        descTbl.put("KOM1", "Controlling: Model order");
        descTbl.put("KOM2", "Controlling: Model order - dependent data");
        descTbl.put("KPCE", "BI: KPI Catalog Folder");
        descTbl.put("KPDF", "BI: KPI Definition");
        descTbl.put("KPPL", "KPP: Logical Information Object");
        descTbl.put("KPPP", "KPP: Physical Information Object");
        descTbl.put("KPPR", "KPP: Relationship Between Information Objects");

        descTbl.put("KWPL", "KWPW: Logical Information Object");
        descTbl.put("KWPP", "KWPW: Physical Information Object (Help)");
        descTbl.put("KWPW", "KWPW: Structure Storage");

        descTbl.put("LDBA", "Logical Database");
        descTbl.put("LDPL", "Process Sheet: Logical Information Object");
        descTbl.put("LDPP", "Process Sheet: Physical Information Object");
        descTbl.put("LDPS", "Process Sheet: Physical Info Object (Delivery)");
        descTbl.put("LGNR", "MM-WM: Warehouse number");
        descTbl.put("LOBJ", "Object relevant for translation");
        descTbl.put("LODC", "HRDSYS: Logical information object client-dep. table C");
        descTbl.put("LODE", "HRDSYS: Logical information object client-dep. table E");
        descTbl.put("LODS", "HRDSYS: Logical information object client-dep. table E SYST");
        descTbl.put("LOIE", "HRDSYS: Logical information object client-indep. table E");
        descTbl.put("LPDC", "Launchpad short texts");
        descTbl.put("LPDS", "Launchpad Short Texts");
        descTbl.put("LPDT", "Launchpad Short Texts");
        descTbl.put("LPOA", "Semantically partitioned object: Active version");
        descTbl.put("LPOD", "Semantically partitioned object: Content version");
        descTbl.put("LTHR", "ALV: HTML Templates (Raw Version)");
        descTbl.put("LTHT", "ALV: HTML Templates (Translated Templates)");
        descTbl.put("LTXP", "Language Transport: Exit Handling");
        descTbl.put("M457", "Profile for Master Production Scheduling Evaluations");
        descTbl.put("MAPN", "Solution Map: Node definition");
        descTbl.put("MBCA", "Measure Catalog (Active Version)");
        descTbl.put("MBCD", "Measure Catalog (SAP Delivery Version)");
        descTbl.put("MBHA", "Measure Hierarchy (Active Version)");
        descTbl.put("MBHD", "Measure Hierarchy (SAP Delivery Version)");
        descTbl.put("MBMA", "Measures (Active Version)");
        descTbl.put("MBMD", "Measures (SAP Delivery Version)");
        descTbl.put("MBNA", "Measure Nodes (Active Version)");
        descTbl.put("MBND", "Measure Nodes (SAP Delivery Version)");
        descTbl.put("MBRA", "Measure Reference");
        
        descTbl.put("MCEV", "LIS Event");
        descTbl.put("MCID", "Matchcode ID");
        descTbl.put("MCIN", "Info Structure: Lockable Object");
        descTbl.put("MCOB", "Matchcode Object");
        descTbl.put("MCPT", "LIS: planning type, macro");
        descTbl.put("MCUA", "Update Setting of an Info Structure");
        descTbl.put("MCUN", "LIS Units");
        descTbl.put("MD25", "Planning Calendar");
        descTbl.put("MDGT", "Transport Tool: Client Copy - Piece List");
        descTbl.put("MESD", "Mobile Solution Descriptor");
        descTbl.put("MGCF", "Device Configuration - Configuration Template");
        descTbl.put("MGVS", "LAMA screens");
        descTbl.put("MPRO", "MultiProvider");
        descTbl.put("MSAG", "Message Class");
        descTbl.put("MSPI", "Representative List of Rents");
        descTbl.put("MTXT", "Manual Activities in the Correction Instructions");
        
        descTbl.put("N1BC", "Basic Catalog");
        descTbl.put("N1BS", "Basic Catalog Set");
        descTbl.put("N1CP", "Clinical Order Profile");
        descTbl.put("N1MC", "Monitoring Configuration");
        descTbl.put("N1SP", "ISHMED: Nursing - Standard Nursing Plan");
        descTbl.put("N1WS", "Surgery Situation Template");
        descTbl.put("N2BA", "Base Item Catalog Entry");
        descTbl.put("N2BC", "Base Item Catalog Group");
        descTbl.put("N2BE", "Base Item Event Configuration");
        descTbl.put("N2BI", "Base Item");
        descTbl.put("N2BT", "Base Item Type");
        descTbl.put("N2CA", "i.s.h.med Category Area");
        descTbl.put("N2CC", "i.s.h.med: Category Folder");
        descTbl.put("N2CE", "i.s.h.med Charting: Chart Element / Chart Template");
        descTbl.put("N2CL", "i.s.h.med Charting: Chart Layout");
        descTbl.put("N2CS", "i.s.h.med Category Set");
        descTbl.put("N2CT", "Category");
        
        descTbl.put("N2FA", "Hit List Entry");
        descTbl.put("N2GR", "Group");
        descTbl.put("N2IC", "Category Area for Inpatient Progress Documentation");
        descTbl.put("N2II", "Info Item");
        descTbl.put("N2PA", "Task Template");
        descTbl.put("N2PB", "i.s.h.med: Base Item (Treatment Pathway)");
        descTbl.put("N2PR", "Profile Template");
        descTbl.put("N2PW", "i.s.h.med Treatment Pathway");
        descTbl.put("N2WS", "Situation Template");
        
        descTbl.put("NOTE", "SAP Note");
        descTbl.put("NROB", "Number Range Objects");
        descTbl.put("NSPC", "Namespace in R/3 Repository");
        descTbl.put("ODPE", "Operational Data Provider (ESH-Based)");
        descTbl.put("ODPN", "ODP");
        descTbl.put("ODSO", "DataStore Object");
        descTbl.put("OFAM", "Logical Transport Object for Object Families");
        descTbl.put("OIIS", "Storage object characteristics - type ref.data (IS Oil BDRP)");
        descTbl.put("OIIT", "Storage object characteristics - type (IS Oil BDRP)");
        descTbl.put("OIIV", "Operations Time Window Set (OTWS) - ref set ID");
        descTbl.put("OIIW", "Operations Time Window Set (OTWS) - reference set");
        descTbl.put("OSOA", "DataSource (Active Version)");
        descTbl.put("OSOD", "DataSource (Delivered Version)");
        descTbl.put("OTGR", "Object type group");
        
        descTbl.put("PA01", "SD: Partner customizing - partner determination procedure");
        descTbl.put("PA02", "SD: Partner Customizing - Partner Roles");
        descTbl.put("PA03", "SD: Partner customizing - partner roles");
        descTbl.put("PARA", "SPA/GPA Parameters");
        descTbl.put("PCEX", "Exceptions for Package Check");
        descTbl.put("PCHK", "Setting Parameters for Package Check");
        descTbl.put("PCI1", "Interface toolbox: Transport object, interface format");
        descTbl.put("PCI2", "Interface toolbox: Transport object for file layout");
        descTbl.put("PCLA", "Program Class for BW Generation Tools");
        descTbl.put("PCYC", "HR: Transport customer PC rules");
        descTbl.put("PCYS", "HR: Transport standard personnel calculation rules");
        descTbl.put("PDAC", "Standard rule");
        descTbl.put("PDTG", "Task Group");
        descTbl.put("PDTS", "Standard Task");
        descTbl.put("PDWA", "Workflow Pattern with All Versions");
        descTbl.put("PDWS", "Workflow templates");
        descTbl.put("PERS", "Personalization object");
        descTbl.put("PFCC", "Transport User-Defined Functions in Payroll");
        descTbl.put("PFCS", "Transport SAP Standard Function in Payroll");
        descTbl.put("PFRM", "Form for payroll remuneration statement");
        descTbl.put("PFTC", "Transport user-defined function in time management");
        descTbl.put("PFTS", "Transport SAP standard function in time management");
        descTbl.put("PHDC", "HRDSYS: physical information object client-dep. table C");
        descTbl.put("PHDE", "HRDSYS: physical information object client-dep. table E");
        descTbl.put("PHDS", "HRDSYS: physical information object client-dep. table E SYST");
        descTbl.put("PHIE", "HRDSYS: physical information object client-indep. table E");
        descTbl.put("PINF", "Package interface");
        descTbl.put("PLCR", "Characteristic Relationship Object for Planning");
        descTbl.put("PLDS", "Planning Data Slices");
        descTbl.put("PLSE", "Planning Service");
        descTbl.put("PLSQ", "Planning Sequence");
        descTbl.put("PLST", "Planning Service Type");
        descTbl.put("PMKC", "HR: Transport customer features");
        descTbl.put("PMKS", "HR: Transport of standard features");
        descTbl.put("POCC", "Transport User-Defined Operation in Payroll");
        descTbl.put("POCS", "Transport SAP standard operation in payroll");
        descTbl.put("PORG", "Organizational Dependency Types (Product Master)");
        descTbl.put("POTC", "Transport user-defined operation in time management");
        descTbl.put("POTS", "Transport SAP standard operation in time management");
        descTbl.put("PRAG", "Pragma in ABAP Source Code");
        descTbl.put("PRAP", "Logical Transport Object for Applications in Product Master");
        descTbl.put("PRES", "POA SBC BUI Persistent Resource");
        descTbl.put("PRIN", "Printer Description");
        descTbl.put("PROG", "Program");
        descTbl.put("PROJ", "DMC: Definition of a Project");
        descTbl.put("PROX", "Proxy for Interface from IFR");
        descTbl.put("PRWZ", "Wizard Definition");
        descTbl.put("PSCC", "HR: Transport customer schemas");
        descTbl.put("PSCS", "HR: Transport standard schemas");
        descTbl.put("PSRO", "Project Status Report (Element and Sample)");
        descTbl.put("PTYP", "Logical Transport Object for Product Types");
        descTbl.put("PUPG", "Product Master: Logical Transport Object for Upgrades");
        descTbl.put("PVPA", "HR-CH: PC Parameters");
        descTbl.put("PVSP", "HR-CH: Processing schedule");
        
        descTbl.put("QMML", "KW: Logical Information Object (QM_MANUAL)");
        descTbl.put("QMMP", "");
        descTbl.put("QMMR", "");
        descTbl.put("QMMS", "KW: Structure repository for QMMANUAL");
        descTbl.put("QVIW", "Transport Object for BW Query View");

        descTbl.put("RAPA", "Planning package for the Report Agent");
        descTbl.put("RASE", "Settings for the Report Agent (BW)");
        descTbl.put("RCAL", "DMC: Rule Calls");
        descTbl.put("RD01", "Route Definition: Routes");
        descTbl.put("RD02", "Route Definition: Legs");
        descTbl.put("RD03", "Route Definition: Nodes");
        descTbl.put("RD04", "Route Definition: Modes of Transport");
        descTbl.put("RD05", "Route Definition: Shipping Type");
        descTbl.put("RECW", "Recording Object for Web Dynpro Applications");
        descTbl.put("REVN", "Nodes for SAP Review Program");
        descTbl.put("RF01", "Route Determination: Actual Routes for Delivery");
        descTbl.put("RF02", "Route Determination: In Sales Documents/Deliveries");
        descTbl.put("RF03", "Route Determination: Shipping Points/Shipping p. for Routes");
        descTbl.put("RF04", "Route Determination: Weight Groups for Deliveries");
        descTbl.put("RF05", "Route Determination: Transportation Zones");
        descTbl.put("RF06", "Route Determination: Transportation groups");
        descTbl.put("RF07", "Route Determination: Shipping Conditions");
        descTbl.put("RF08", "Route Determination: Weights per Weight Group");

        descTbl.put("RFCT", "Transport RFC Destination");
        descTbl.put("RLBL", "Reuse Library: Libraries");
        descTbl.put("RLBP", "Reuse Library: Products");
        descTbl.put("RLBT", "Reuse Library: Transport Object for Structure Repository");
        descTbl.put("ROUT", "Routine");
        descTbl.put("RPDF", "Report definition for the classification tool-set");
        descTbl.put("RRCA", "BW: RRI InfoCube Recipient");
        descTbl.put("RRCD", "BW: RRI InfoCube Recipient (SAP Outbound Delivery)");
        descTbl.put("RRQA", "BW: RRI Query Recipient");
        descTbl.put("RRQD", "BW: RRI Query Recipient (SAP Outbound Delivery)");
        descTbl.put("RRUL", "Remodeling Rule");
        descTbl.put("RSDC", "Display Component Tree");
        descTbl.put("RSDS", "DataSource in BW");
        descTbl.put("RSFO", "BW Formula");
        descTbl.put("RSPC", "Process chain");
        descTbl.put("RSPE", "BEx Personalization Application");
        descTbl.put("RSPI", "Interrupt Process");
        descTbl.put("RSPT", "Process Chain Starter");
        descTbl.put("RSPV", "Process variants");
        descTbl.put("RULE", "DMC: Definition and Implementation of a Rule");
        
        descTbl.put("SAAC", "Component Use in the System Administration Assistant");
        descTbl.put("SAAT", "Customizing Settings for System Administration Assistant");
        descTbl.put("SAID", "Language-Independent Doc. for mySAP.com Application Server");
        descTbl.put("SALO", "Logical Info Object in SAP Solution Architect");
        descTbl.put("SAMD", "S&AM Design Time Metadata");
        descTbl.put("SAMS", "SAM Metadata");
        descTbl.put("SAPH", "Physical Info Object in SAP Solution Architect");
        descTbl.put("SAPL", "Storage Plan: SAP Records");
        descTbl.put("SARC", "Entries in the tables of the archiving tool (TRK00 etc.)");
        descTbl.put("SASD", "Document for mySAP.com Application Server");
        descTbl.put("SAUA", "ABAP Unit Method Attributes");
        descTbl.put("SBDL", "Logical information object for BDS");
        descTbl.put("SBDP", "Physical information object");
        descTbl.put("SBDR", "BDS: Relationship between information objects");
        descTbl.put("SBEL", "BW: LOIO Class Metadata");
        descTbl.put("SBEP", "BW: PHIO Class Metadata");
        descTbl.put("SBGL", "BW: LOIO Class Transaction Data");
        descTbl.put("SBGP", "BW: PHIO Class Transaction Data");
        descTbl.put("SBHL", "Logical Information Object for BDS");
        descTbl.put("SBHP", "Logical Information Object for BDS");
        descTbl.put("SBHR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBIL", "Logical Information Object for BDS");
        descTbl.put("SBIP", "Physical Information Object");
        descTbl.put("SBIR", "Relationship between Information Objects");
        descTbl.put("SBJL", "Logical Information Object for BDS");
        descTbl.put("SBJP", "Logical Information Object for BDS");
        descTbl.put("SBJR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBKL", "Logical Information Object for BDS");
        descTbl.put("SBKP", "Logical Information Object for BDS");
        descTbl.put("SBKR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBNL", "Logical Information Object for BDS");
        descTbl.put("SBNP", "Logical Information Object for BDS");
        descTbl.put("SBNR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBOL", "Logical information object for BDS");
        descTbl.put("SBOP", "Physical information object");
        descTbl.put("SBOR", "BDS: Relationship between information objects");
        descTbl.put("SBPL", "Logical Information Object for BDS: Bid Invitation");
        descTbl.put("SBPP", "Physical Information Object for BDS");
        descTbl.put("SBPR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBRL", "Logical Information Object for BDS");
        descTbl.put("SBRP", "Physical Information Object");
        descTbl.put("SBRR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBSL", "Logical Information Object for BDS");
        descTbl.put("SBSP", "Physical Information Object");
        descTbl.put("SBSR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBTL", "Logical Information Object for BDS");
        descTbl.put("SBTP", "Physical Information Object");
        descTbl.put("SBTR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBVL", "Logical Information Object for BDS");
        descTbl.put("SBVP", "Physical Information Object for BDS");
        descTbl.put("SBVR", "BDS: Relationship Between Information Objects");
        descTbl.put("SBWL", "Logical information object for BDS");
        descTbl.put("SBWP", "Logical information object for BDS");
        descTbl.put("SBWR", "BDS: Relationship between information objects");
        descTbl.put("SBXL", "Logical information object for BDS: AEW ABAP tools");
        descTbl.put("SBXP", "Physical information object");
        descTbl.put("SBXR", "BDS: Relationship between information objects");
        descTbl.put("SBYL", "Logical information object for BDS");
        descTbl.put("SBYP", "Logical information object for BDS");
        descTbl.put("SBYR", "BDS: Relationship between information objects");
        descTbl.put("SBZL", "Logical Information Object for BDS");
        descTbl.put("SBZP", "Logical Information Object for BDS");
        descTbl.put("SBZR", "BDS: Relationship Between Information Objects");
        descTbl.put("SC2A", "BC Service Interface Definition in C2 Server");
        descTbl.put("SC2O", "Configuration Object in C2 Server");
        descTbl.put("SC2R", "BC Service Interface Registration");
        descTbl.put("SCAT", "Test case");
        descTbl.put("SCAU", "Customer authorization groups (SREPOATH)");
        descTbl.put("SCDT", "Mapping Information for Scout and Customizing Synchronizer");
        descTbl.put("SCGR", "Service Consumer Group");
        descTbl.put("SCHK", "Check Results Management: Check ID");
        descTbl.put("SCNT", "Workflow Container PPF (Definition + Data)");
        descTbl.put("SCON", "Parameter Condition");
        descTbl.put("SCP1", "BC Set or Customizing Profile");
        descTbl.put("SCP2", "Switch BC Sets");
        descTbl.put("SCPD", "SAP codepage definition");
        descTbl.put("SCPR", "Customizing Profile");
        descTbl.put("SCPS", "Code Page Segment");
        descTbl.put("SCPX", "BC Set: Exception Handling");
        descTbl.put("SCTA", "Kontext Attribute (Central Context Management)");
        descTbl.put("SCTM", "Context Object Type (Central Context Management)");
        descTbl.put("SCUH", "Replacement information for hierarchies");
        descTbl.put("SCUT", "Customizing templates");
        descTbl.put("SCVI", "Screen variants");
        descTbl.put("SDBP", "Microsoft SQL Server");
        descTbl.put("SDEP", "Object dependency");
        descTbl.put("SDER", "Spool: Device Description - Use SPDV Instead");
        descTbl.put("SDEV", "Output Devices (Use SPDV Instead)");
        descTbl.put("SDM0", "DME: Metadata to describe a maintenance object");
        descTbl.put("SDM1", "DME: Dialog pool");
        descTbl.put("SE19", "BAdi Implementation");
        descTbl.put("SEST", "Enterprise Search: Template");
        descTbl.put("SETA", "Entries in the Table COMC_SETTYP_ATTR");
        descTbl.put("SETG", "Object List for the Set Type Generation");
        descTbl.put("SETO", "Object Types in the Set Type Generation");
        descTbl.put("SETT", "Logical Transport Object for Set Types");
        descTbl.put("SF01", "Status Tables Switch Framework Client-Specific");
        descTbl.put("SF02", "Status Tables Switch Framework Client-Independent");
        descTbl.put("SFB1", "Business Function Set");
        descTbl.put("SFB2", "Business Function");
        descTbl.put("SFBF", "Business Function + Assignment");
        descTbl.put("SFBS", "Business Function Set + Assignment");
        descTbl.put("SFCP", "Logical Transport Objects for FCP Registry Tables");
        descTbl.put("SFCS", "Conflict Switch Assignment - Dependent Switches");
        descTbl.put("SFHI", "Logical object - information object: System info - note");
        descTbl.put("SFNH", "Hierarchy Nodes in Complete List of Release Notes");
        descTbl.put("SFPF", "Form Object: Form");
        descTbl.put("SFPI", "Form Object: Interface");
        descTbl.put("SFRH", "SAPscript Form Tree: Transport Object for Node");
        descTbl.put("SFRN", "Logical object - information object: Release note");
        descTbl.put("SFSS", "Status of Switch");
        descTbl.put("SFSW", "Switch + Assignment of Objects to the Switch");
        descTbl.put("SFSY", "Logical object - hypertext: System profile parameter supplmt");
        descTbl.put("SGFL", "Global fields");
        
        descTbl.put("SHAP", "Shadow Tables for Application Components (Obsolete!)");
        descTbl.put("SHAR", "Nodes for archived structures read back");
        descTbl.put("SHCS", "OBSOLET shadow table communication structure");
        descTbl.put("SHDI", "Image data for transaction variants");
        descTbl.put("SHDS", "Shadow Table DataSource");
        descTbl.put("SHFS", "Can Maintain Data Source Manually - not R/3 (SAP Delivery)");
        descTbl.put("SHI0", "Link type definition of general structure storage");
        descTbl.put("SHI1", "Node type definition of general structure storage");
        descTbl.put("SHI2", "Structure types of general structure storage");
        descTbl.put("SHI3", "General structure storage: Definition of a structure");
        descTbl.put("SHI5", "Gen. hierarchy storage extrension name");
        descTbl.put("SHI6", "Gen. structure repos.: Extension ID / structure assignment");
        descTbl.put("SHI7", "General hierarchy store node attribute");
        descTbl.put("SHI8", "SFW Switch Assignment in Hierarchy Tool");
        descTbl.put("SHI9", "Gen. Structure Repository: Enhancement ID Sequence");
        descTbl.put("SHIC", "Hierarchy Tool: Comparison of Structures");
        descTbl.put("SHIG", "InfoPackage Group (SAP Delivery) Obsolete !!!");
        descTbl.put("SHIM", "OBSOLETE Shadow Tables InfoSource Master Data");
        descTbl.put("SHIN", "General structure storage: Definition of nodes");
        descTbl.put("SHIP", "InfoPackage (SAP Delivery)");
        descTbl.put("SHIT", "OBSOLETE Shadow Tables InfoSource Transaction Data");
        descTbl.put("SHIV", "Hierarchy Tool: Version of a Structure");
        descTbl.put("SHK4", "SDOK: KPro Structure Repository (Definition of Nodes)");
        descTbl.put("SHLP", "Search Help");
        descTbl.put("SHMA", "Shared Objects: Defined Area Attributes");
        descTbl.put("SHMP", "Mapping DataS./Fields and InfoS/Objects (SAP Delivery)");
        descTbl.put("SHPH", "Project management: Node definitions");
        descTbl.put("SHTR", "Transfer Structure - 2.0  (SAP Delivery)");
        descTbl.put("SHTS", "Shadow Tables Transfer Structure");
        descTbl.put("SI0L", "KEN: Logical information object (general)");
        descTbl.put("SI0P", "KEN: Physical information object (general)");
        descTbl.put("SI0R", "KEN: Relationship between information objects (general)");
        descTbl.put("SI0S", "KEN: Structure repository for general objects");
        descTbl.put("SI2L", "KEN: Logical information object (training)");
        descTbl.put("SI2P", "KEN: Physical information object (training)");
        descTbl.put("SI2R", "KEN: Relationship between information objects (training)");
        descTbl.put("SI2S", "KW: Structure repository for training");
        descTbl.put("SI3L", "NR3: Logical Information Object (Help)");
        descTbl.put("SI3P", "NR3: Physical Information Object (Help)");
        descTbl.put("SI3R", "NR3: Relationship Between Information Objects (Help)");
        descTbl.put("SICF", "ICF Service");
        descTbl.put("SIFL", "Workflow Documents: Logical Information Object");
        descTbl.put("SIFP", "Workflow Documents: Physical Information Object");
        descTbl.put("SIM1", "IMG attributes");
        descTbl.put("SIMH", "IMG Structure Repository: Nodes");
        descTbl.put("SIRA", "Definition of an IO attribute (runtime object)");
        descTbl.put("SIRC", "Definition of an IO class (runtime object)");
        descTbl.put("SIRE", "KPro: Content Repository for contents of information objects");
        descTbl.put("SIRL", "Logical information object");
        descTbl.put("SIRM", "Physical Information Object (Language Delivery-Compatible)");
        descTbl.put("SIRP", "Physical information object");
        descTbl.put("SIRR", "Relationship between information objects");
        descTbl.put("SIRS", "Customizing for Content Repositories");
        descTbl.put("SIWL", "KEN: Logical information object (help)");
        descTbl.put("SIWP", "KEN: Physical information object (help)");
        descTbl.put("SIWR", "KEN: Relationship between information objects (help)");
        descTbl.put("SIWS", "KW: Structure repository for application help");
        descTbl.put("SIXO", "Index objects for logical databases");
        descTbl.put("SIXT", "Index types for logical databases");
        descTbl.put("SKDL", "KW: Logical Info Object (KW_DEMO)");
        descTbl.put("SKDP", "KW: Physical Info Object (KW_DEMO)");
        descTbl.put("SKDS", "Structure Storage for KW_DEMO");
        descTbl.put("SKWL", "KW: Logical Information Object (KWNet)");
        descTbl.put("SKWN", "KW: Structure Storage for HTML-Based Documents");
        descTbl.put("SKWP", "KW: Physical Information Object (KWNet)");
        descTbl.put("SKWS", "CM: Status Management");
        descTbl.put("SLDO", "SLAD: Object Set");
        descTbl.put("SLDP", "SLAD: Profile");
        descTbl.put("SLEC", "LEI Event Linkages (Customizing)");
        descTbl.put("SLEI", "LEI Event Linkages (Design)");
        descTbl.put("SLOM", "Logical output management systems");
        descTbl.put("SMBL", "XML Message Broker: Pipeline");
        descTbl.put("SMD1", "Definition of an R-LOIO class");
        descTbl.put("SMD2", "Definition of a V-LOIO class");
        descTbl.put("SMD3", "Definition of an R-PHIO class");
        descTbl.put("SMD4", "Definition of a V-PHIO class");
        descTbl.put("SMD5", "Definition of an R-RELA class");
        descTbl.put("SMD6", "Definition of a V-RELA class");
        descTbl.put("SMDA", "Definition of an IO attribute");
        descTbl.put("SMDC", "IO class link area");
        descTbl.put("SMDK", "Definition of a context class");
        descTbl.put("SMDL", "Internal Use");
        descTbl.put("SMDM", "Document model area");
        descTbl.put("SMEH", "Area Menu");
        descTbl.put("SMIF", "Matching Interface");
        descTbl.put("SMIM", "Info Object from the MIME Repository");
        descTbl.put("SMOD", "SAP enhancements");
        descTbl.put("SMP0", "Solution Map: Process category");
        descTbl.put("SMP1", "Solution Map: Main process");
        descTbl.put("SMP2", "Solution Map: Process");
        descTbl.put("SMPB", "Solution Map: Best Practice");
        descTbl.put("SMPC", "Solution Map: Component");
        descTbl.put("SMPD", "Solution Map: Product information");
        descTbl.put("SMPI", "Solution Map: Key Performance Indicator");
        descTbl.put("SMPP", "Solution Map: Partner product");
        descTbl.put("SMTC", "Service Mapping Tool, Customer Mappings");
        descTbl.put("SMTE", "Service Mapping Tool: Extension");
        descTbl.put("SMTO", "Service Mapping Tool");
        descTbl.put("SMTV", "Service Mapping Tool: Variant");
        descTbl.put("SNAP", "SNAPT texts (long texts for ABAP/4 short dump analysis)");
        descTbl.put("SOAS", "BTFR: Object Type-Specific Attributes Long Texts");
        descTbl.put("SOAT", "BTFR: Object Type-Specific Attributes Short Texts");
        descTbl.put("SOBJ", "Business object types");
        descTbl.put("SOMS", "Output management systems");
        descTbl.put("SOTR", "All Concepts (OTR) of a Package - Short Texts");
        descTbl.put("SOTS", "All Concepts (OTR) of a Package - Long Texts");
        descTbl.put("SPAR", "Parameter Storage: Transport Object");
        descTbl.put("SPCD", "Command records to print");
        descTbl.put("SPCO", "Char. set manufacturers");
        descTbl.put("SPCS", "Character sets");
        descTbl.put("SPCV", "Spool: Configuration of External Data Converter");
        descTbl.put("SPDV", "Spool: Output Devices");
        descTbl.put("SPFL", "Profile parameter");
        descTbl.put("SPIA", "Definition of PMI Agent");
        descTbl.put("SPIP", "Process Monitoring: Meta Data");
        descTbl.put("SPIS", "Definition Signature of Tracking Agent");
        descTbl.put("SPLO", "Format Types");
        descTbl.put("SPOK", "BW InfoSpoke");
        descTbl.put("SPPC", "Normal Print Controls");
        descTbl.put("SPPF", "Page formats");
        descTbl.put("SPRF", "CheckMan: Logical Transport Object Check Profile");
        descTbl.put("SPRJ", "DMC: Definition of a Sub-Project");
        descTbl.put("SPRL", "SPRO: Transport object for logical information objects");
        descTbl.put("SPRO", "Projects");
        descTbl.put("SPRP", "SPRO: Physical transport object for project documents");
        descTbl.put("SPRS", "Printer Resources");
        descTbl.put("SPRX", "Proxy Object");
        descTbl.put("SPSV", "Spool: Formatting server");
        descTbl.put("SPTP", "Text pool for print formats");
        descTbl.put("SQAB", "Industry-specific question");
        descTbl.put("SQAC", "Question Category");
        descTbl.put("SQAG", "Industry-specific configuration group");
        descTbl.put("SQAK", "Configuration group");
        descTbl.put("SQAQ", "Question");
        descTbl.put("SQAV", "Question Context");
        descTbl.put("SQBR", "Industry");
        descTbl.put("SQLI", "Links for Implementation Assistant");
        descTbl.put("SQLT", "Pooled/Cluster Table");
        descTbl.put("SRAE", "Index Management Application Exit");
        descTbl.put("SRC0", "Logical Information Object For SRM");
        descTbl.put("SRC1", "Physical Information Object for SRM");
        descTbl.put("SRC2", "Logical Information Object For SRM");
        descTbl.put("SRC3", "Physical Information Object for SRM");
        descTbl.put("SRC4", "Logical Information Object For SRM");
        descTbl.put("SRC5", "Physical Information Object for SRM");
        descTbl.put("SRC6", "Logical Information Object For SRM");
        descTbl.put("SRC7", "Physical Information Object for SRM");
        descTbl.put("SREL", "DMC: Structure Relations");
        descTbl.put("SRHL", "SRM: Hierarchical Lists");
        descTbl.put("SRLD", "Language-Dependent Client-Specific Retrieval Index Objekt");
        descTbl.put("SRLI", "Language-Dependent Client-Independent Retrieval Index Objekt");
        descTbl.put("SRM1", "Element Type");
        descTbl.put("SRM2", "Service Provider");
        descTbl.put("SRM3", "Area - Definition");
        descTbl.put("SRM4", "Area - Value for SPS Classification Parameter");
        descTbl.put("SRM5", "Class Role");
        descTbl.put("SRM6", "Service Provider Type");
        descTbl.put("SRM7", "Records Management: Component Role");
        descTbl.put("SRML", "SEM-SRM: Logical InfoObject");
        descTbl.put("SRMP", "SEM-SRM: Physical InfoObject");
        descTbl.put("SRSR", "Search Server Relation");
        descTbl.put("SRT0", "Report Trees (General Hierarchy Structure)");
        descTbl.put("SRTD", "Transport Release/Configuration for SOAP Runtime");
        descTbl.put("SRTI", "Index Category");
        descTbl.put("SRTL", "Transport Object: SOAP Runtime Logical Port");
        descTbl.put("SRTR", "Report tree");
        descTbl.put("SSFO", "SAP Smart Form");
        descTbl.put("SSST", "SAP Smart Style");
        descTbl.put("STCS", "TC Task List");
        descTbl.put("STOR", "Storage Parameters");
        descTbl.put("STUE", "Status in overview screen of sales order");
        descTbl.put("STVI", "Transaction variants (cross-client)");
        descTbl.put("STVR", "Transaction variants");
        descTbl.put("STYL", "SAPscript style");
        
        descTbl.put("SUCK", "Header Data for General Authorization Groups");
        descTbl.put("SUCO", "Assign Authorization Container -> Application");
        descTbl.put("SUCU", "Cross-Client Authorization Groups (Domain BRGRU)");
        descTbl.put("SUKR", "Kernel Trace Revocation Object");
        descTbl.put("SUSC", "Authorization object class");
        descTbl.put("SUSG", "Authorization object groups (assignment TCode --> auth.gr.)");
        descTbl.put("SUSH", "Assignment: Service --> Authorization Objects");
        descTbl.put("SUSI", "Assignment: Service --> Authorization Objects (with TADIR)");
        descTbl.put("SUSK", "Customer: Assignment of transaction -> authorization object");
        descTbl.put("SUSO", "Authorization object");
        descTbl.put("SUSP", "Templates for authorization profiles (Profile Generator)");
        descTbl.put("SUST", "Assignment transaction > auth. objects");
        
        descTbl.put("SVAL", "Version Management: Object Type Alias");
        descTbl.put("SVCI", "Selection Variants (Cross-Client)");
        
        descTbl.put("SWFC", "Workflow Correlation Definition");
        descTbl.put("SWFL", "WF: Logical Information Object");
        descTbl.put("SWFP", "WF: Physical Information");
        
    }


    /**
     * Sends the table name, field list and where-clause list to the chosen helper and returns its
     * result unchanged. getSID and getDefaultTimeZone read the result as a list of rows, each an
     * ArrayList whose first element is a String for the first requested field. The result is null
     * when neither helper exists.
     */
    protected ArrayList getTblData(String tblName, String fields, ArrayList whereCond) {
        ArrayList results = null;
        // This is the routing rule every method below repeats: null or a "2" prefix means base2,
        // and a "3" prefix means base3. Adding a new version needs a branch here and in each
        // sibling method, and the constructor must build the matching helper.
        if(jcoVersion == null || jcoVersion.startsWith("2")){
           results = base2.getTblData(tblName, fields, whereCond);
        }else if(jcoVersion.startsWith("3")){
           results = base3.getTblData(tblName, fields, whereCond);
        }
        return results;
    }

    /**
     * Printing depends on a helper. When neither helper exists, messages passed here, including
     * the error messages from getEgDate, convertToSAPUTCTimestamp and converToLocalTimeStamp, are
     * silently dropped.
     */
    public void printOut(String st) {
        if(jcoVersion == null || jcoVersion.startsWith("2")){
           base2.printOut(st);
        }else if(jcoVersion.startsWith("3")){
           base3.printOut(st);
        }
    }

    /**
     * Returns the helper's converted time-only string, or null when neither helper exists.
     */
    protected String convertTimeOnlyFormatEG(String t) {
        String timeOnly = null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            timeOnly = base2.convertTimeOnlyFormatEG(t);
        }else if(jcoVersion.startsWith("3")){
            timeOnly = base3.convertTimeOnlyFormatEG(t);
        }
        return timeOnly;
    }

    /**
     * Returns the helper's converted date-only string, or null when no helper was built.
     */
    protected String convertDateOnlyFormatEG(String dt) {
        String convertedDate = null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            convertedDate = base2.convertDateOnlyFormatEG(dt);
        }else if (jcoVersion.startsWith("3")){
            convertedDate = base3.convertDateOnlyFormatEG(dt);
        }
        return convertedDate;
    }

    /**
     * Returns the helper's list for the system timestamp as given; this class does not read or
     * change its contents.
     */
    protected ArrayList getSystemTimestamp() {
        ArrayList results = null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            results = base2.getSystemTimestamp();
        }else if(jcoVersion.startsWith("3")){
            results = base3.getSystemTimestamp();
        }
        return results;
    }

    /**
     * Hands back the helper's own timestampSDF object; this method makes no copy. SimpleDateFormat
     * keeps mutable state while parsing and formatting, so callers sharing it across threads must
     * serialize its use.
     */
    public SimpleDateFormat getTimeStampSDF() {
        SimpleDateFormat sdf = null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
           sdf = base2.timestampSDF;
        }else if(jcoVersion.startsWith("3")){
           sdf = base3.timestampSDF;
        }
        return sdf;
    }

    /**
     * Both branches yield the same pattern, month/day/year with 24-hour time, so the result only
     * depends on whether the version matched. Any unmatched version returns null even though no
     * helper is consulted.
     */
    public String getEGTimeFormatString() {
        String egformat = null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            egformat = "MM/dd/yyyy HH:mm:ss";
        }else if(jcoVersion.startsWith("3")){
            egformat = "MM/dd/yyyy HH:mm:ss";
        }
        return egformat;
    }

    /**
     * No-argument form; the helper picks the reference time. The sibling overload below takes an
     * explicit time in currtime.
     */
    protected ArrayList getEndAndStartTimestamps() {

        ArrayList results = null;
        if(jcoVersion == null ||  jcoVersion.startsWith("2")){
            results = base2.getEndAndStartTimestamps();
        }else if(jcoVersion.startsWith("3")){
            results = base3.getEndAndStartTimestamps();
        }

        return results;
    }

    /**
     * Delegates the rounding of d with the score argument to the helper and returns 0.0 when
     * neither helper exists. Callers cannot tell that case apart from a genuine zero result.
     */
    protected double roundDouble(double d, int score) {
        double roundedDouble = 0.0;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            roundedDouble = base2.roundDouble(d, score);
        }else if(jcoVersion.startsWith("3")){
            roundedDouble = base3.roundDouble(d, score);
        }
        return roundedDouble;
    }

    /**
     * Same as the no-argument form but passes currtime through, so a caller can fix the reference
     * point, for example to get repeatable windows in a test.
     */
    protected ArrayList getEndAndStartTimestamps(long currtime) {
        ArrayList results = null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            results = base2.getEndAndStartTimestamps(currtime);
        }else if(jcoVersion.startsWith("3")){
            results = base3.getEndAndStartTimestamps(currtime);
        }
        return results;
    }

    /**
     * Returns the helper's millisecond value for tstamp, and 0 when no helper exists. Callers
     * cannot tell 0 from a real result for that instant.
     */
    protected long timeStampToMillsecond(String tstamp) {
        long millisecond = 0;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            millisecond = base2.timeStampToMillsecond(tstamp);
        }else if(jcoVersion.startsWith("3")){
            millisecond = base3.timeStampToMillsecond(tstamp);
        }
        return millisecond;
    }

    /**
     * Overrides the parent's cleanup by handing it to the active helper only. When neither helper
     * was built, the call does nothing.
     */
    @Override
    public void freeTest(){
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            base2.freeTest();
        }else if(jcoVersion.startsWith("3")){
           base3.freeTest();
        }
    }

    /**
     * Reads the helper's field on every call instead of the copy stored at construction. The final
     * return null is reached only when the version value starts with neither "2" nor "3".
     */
    public String getThisServer(){
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            return base2.thisServer;
        }else if(jcoVersion.startsWith("3")){
            return base3.thisServer;
        }
        return null;
    }

    /**
     * Passes paramvalue to the helper and returns its Hashtable unchanged, or null when no helper
     * exists.
     */
    public Hashtable getParamValues(String paramvalue){
        Hashtable paramValueInfo = null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            paramValueInfo = base2.getParamValues(paramvalue);
        }else if(jcoVersion.startsWith("3")){
            paramValueInfo = base3.getParamValues(paramvalue);
        }
        return paramValueInfo;
    }

    /**
     * Returns the helper's reformatted form of tstamp, or null when neither helper exists.
     */
    protected String convertTimeStampForEG(String tstamp)
    {
        String formatStamp =  null;
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            formatStamp = base2.convertTimeStampForEG(tstamp);
        }else if(jcoVersion.startsWith("3")){
            formatStamp = base3.convertTimeStampForEG(tstamp);
        }
        return formatStamp;
    }


    

/**
 * Command-line entry point: it rewrites the password argument, builds an instance from the
 * arguments, and runs one sample query on table E070.
 */
public static void main(String args[])
    {
        // Scans for the first "-password" flag in any letter case and rewrites the argument after
        // it in place. Because the loop stops at the first match, only the first flag is handled.
        // The flag must be followed by a value, since args[c + 1] is read without a length check.
        for (int c = 0; c < args.length; c++) {
            if (args[c].equalsIgnoreCase("-password")) {
                // The value is replaced in the shared array before construction, so the parent and
                // both helper constructors see the decrypted form rather than the value as typed.
                args[c + 1] = EgCrypt.decrypt(args[c + 1]);
                break;
            }
        }

        // Construction picks the helper from Jco_version, so the query below goes through
        // whichever helper the arguments select.
        AsAbapTblBase test = new AsAbapTblBase(args);
        ArrayList whereClauses = new ArrayList();
        // Each list element is one condition string passed to the helper as it stands. Here it
        // selects rows whose TRFUNCTION is F, reading the TRSTATUS and TRKORR fields.
        whereClauses.add("TRFUNCTION = 'F'");
        test.getTblData("E070", "TRSTATUS, TRKORR", whereClauses);
    }


    /**
     * Formats millis by delegating to the EgDateInfo held in eGdate; it needs no helper, so it
     * works whatever the version.
     */
    public String getEgDate(long millis) {
        return eGdate.egetDate(millis);
    }

    /**
     * Parses inputDate with the caller's format, then formats the resulting milliseconds through
     * eGdate. Any exception, including a parse failure or a null format, is caught, reported
     * through printOut and turned into a null return, so callers must check for null.
     */
    public String getEgDate(String inputDate, SimpleDateFormat sdf){
    	
        // Starts at zero; the value is only used inside the try block after a successful parse, so
        // the zero never reaches eGdate.
        long millis = (long)0.0;
        try{
            // The parse uses sdf's own leniency and time zone, so the same text can give different
            // milliseconds for differently set up formats.
            Date date = sdf.parse(inputDate);
            millis = date.getTime();
            return eGdate.egetDate(millis);
        }catch(Exception exp){
            // The message includes the raw input and the exception text. It is only visible when a
            // helper exists, because printOut needs one.
            printOut("Can't parse this timestamp : "+inputDate+" "+exp.toString());
        }
        // Reached only after the catch, so null here always means the input could not be turned
        // into a date.
        return null;
    }

    
    /**
     * Reads SYSNAME from table TPFID with no conditions and returns the first column of the first
     * row. It also prints the value next to reportingName. Extra rows are ignored.
     */
    public String getSID(){
      String SID = "";
      // An empty condition list is passed rather than null, so the helper receives a list to walk
      // even when there is nothing to filter.
      ArrayList tpfid = getTblData("TPFID", "SYSNAME", new ArrayList());
      // Covers both a null result, such as when no helper exists, and a query with no rows. In
      // both cases the method returns null rather than the empty string it started with.
      if(tpfid == null || tpfid.size() == 0){
        return null;
      }
      // Row 0, column 0. For example, rows [["ABC"],["XYZ"]] give "ABC". The cast assumes the
      // helper returns String cells.
      SID = (String)(((ArrayList)tpfid.get(0)).get(0));
      // Logs the found value with the parent's reportingName before returning it; this only prints
      // when a helper exists.
      printOut("SID of "+reportingName+" : "+SID);
      return SID;
    }
    
    
    /**
     * Two-step lookup: first it reads the system zone key from TTZCU, then it reads all DESCRIPT
     * rows for that key from TTZZT and joins them with commas. The first query must return at
     * least one row; a null or empty result makes the chained get calls throw instead of
     * returning.
     */
    public String getDefaultTimeZone(){
        String tzZoneSys = "";
        // Takes only the first row's first column, so if TTZCU returns several rows the rest are
        // ignored.
        tzZoneSys = (String)(((ArrayList)getTblData("TTZCU", "TZONESYS", new ArrayList()).get(0)).get(0));
        ArrayList whereClauses = new ArrayList();
        ArrayList fields = new ArrayList();
        // The zone key is placed inside single quotes by string concatenation, giving a condition
        // such as TZONE = 'X' for key X.
        whereClauses.add("TZONE = '"+tzZoneSys+"'");
        // Each returned row contributes its first column, the description, to the joined result
        // below.
        ArrayList tzoneData = getTblData("TTZZT", "DESCRIPT", whereClauses);
        StringBuffer sb = new StringBuffer();
        // Joins the descriptions in row order with a comma between each pair. For example, rows
        // [["A"],["B"],["C"]] give "A,B,C", one row gives "A", and no rows give an empty string.
        for(int i=0;i<tzoneData.size();i++){
        	sb.append((String)(((ArrayList)tzoneData.get(i)).get(0)));
        	// Skipping the separator after the last index keeps a trailing comma off the result.
        	if(i!= (tzoneData.size()-1)){
        		sb.append(",");
        	}
        }
       
       // Returns the joined text rather than the zone key, so callers get descriptions, not the
       // TZONESYS value itself.
       return sb.toString();
    }

     /**
      * Hands all four arguments to the helper, which is given the destination list and index and
      * the source list and index. Nothing happens when neither helper exists, so the destination
      * list is left as it was.
      */
     protected void addToSortedList(ArrayList destinationList, int destinationIndex,ArrayList sourceList, int sourceIndex){
        if(jcoVersion == null || jcoVersion.startsWith("2")){
            base2.addToSortedList(destinationList,destinationIndex,sourceList,sourceIndex);
        }else if(jcoVersion.startsWith("3")){
            base3.addToSortedList(destinationList,destinationIndex,sourceList,sourceIndex);
        }
    }



    /**
     * Formats millis as 14 digits of year, month, day, hour, minute and second, then appends a dot
     * and seven zeros, giving a 22-character string. The formatter is given no time zone, so the
     * digits follow the JVM's default zone. On any exception it prints a banner, dumps the stack
     * and returns null.
     */
    public String convertToSAPUTCTimestamp(long millis){
        String tstamp = null;
        SimpleDateFormat UTCSdf = null;
        try{
            // A new formatter on each call means no SimpleDateFormat state is shared between
            // threads here.
            UTCSdf = new SimpleDateFormat("yyyyMMddHHmmss");
            tstamp=UTCSdf.format(new Date(millis));
            // The fraction is always seven zeros, so any milliseconds in the input are dropped
            // from the output, not rounded into it.
            tstamp=tstamp+".0000000";
        }catch(Exception ex){
            // Goes through printOut and so needs a helper; the stack trace on the next line goes
            // to standard error in any case.
            printOut("------------------Got Exeception in Date Parsing------------------------");
            ex.printStackTrace();
        }
        return tstamp;
    }

    /**
     * Strips at most one asterisk and up to two apostrophes, then trims. Each step either drops a
     * leading character or cuts the string at the first match. A null input throws on the first
     * indexOf call.
     */
    public String replaceSymbol(String input){
         // For the first asterisk: at index 0 only that character goes, so "*ABC" becomes "ABC".
         // Elsewhere everything from it onward goes, so "AB*C" becomes "AB". Only the first
         // asterisk is handled.
         if(input.indexOf("*") > -1){
             int index = input.indexOf("*");
            // The index == 0 case removes only the leading character. Any other position cuts the
            // string there, so text after the symbol is lost.
            if(index == 0)
                input = input.substring(index+1);
            else
                input = input.substring(0,index);
         }
         // First apostrophe pass. For "'ABC'" the leading quote is at 0, so the text becomes
         // "ABC'", which the second pass then handles.
         if(input.indexOf("'") > -1){
             int index = input.indexOf("'");
            if(index == 0)
                input = input.substring(index+1);
            else
                input = input.substring(0,index);
         }
          // Second apostrophe pass. Continuing the example, the quote in "ABC'" is now at index 3,
          // so the text is cut to "ABC". Together the two passes remove a pair of surrounding
          // quotes.
          if(input.indexOf("'") > -1){
             int index = input.indexOf("'");
            if(index == 0)
                input = input.substring(index+1);
            else
                input = input.substring(0,index);
         }
         // Trims only at the end, so spaces between a symbol and the text, as in "' ABC '", are
         // removed after the cuts, giving "ABC".
         return input.trim();
    }

    /**
     * Parses both times with the pattern yyyyMMddHHmmss and returns endTime minus startTime in
     * seconds as a double. Two values 90 seconds apart give 90.0. The result is negative when the
     * end comes first. If either string fails to parse, the stack is printed and 0.0 is returned.
     */
    public double findDiffInDates(String startTime, String endTime){
        SimpleDateFormat sdf = null;
        Date sDate = null;
        Date eDate = null;
        long diff  = 0;
        long seconds = 0;
        double secInD = 0;
        try{
            // Both strings must use the 14-digit form. The default formatter is lenient, so
            // out-of-range fields roll over rather than fail, and the zone is the JVM default for
            // both, which cancels out in the difference.
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sDate = sdf.parse(startTime);
            eDate = sdf.parse(endTime);
            long startTimeMillis= sDate.getTime();
            long endTimeMillis = eDate.getTime();
            // Subtracting milliseconds before dividing keeps whole-second inputs exact. For
            // example, 150000 ms becomes 150.0 seconds.
            diff  =  endTimeMillis -startTimeMillis;
            // The cast to double before dividing keeps any fraction. Plain long division would
            // drop it.
            secInD = ((double)diff)/1000;
        }catch(Exception ex){
            // secInD is only set after both parses and the subtraction succeed, so after this
            // catch the method still returns 0.0.
            ex.printStackTrace();
        }
        return secInD;
    }
    
        /**
         * Formats millis as year/month/day and 24-hour time in the zone from getCurrentTimeZone.
         * On any exception it logs through the parent's error file, prints the same message, and
         * returns null.
         */
        public String converToLocalTimeStamp(long millis){
            SimpleDateFormat sdf = null;
            Date date = null;
            String sDate = null;
            String timezone = "";
            try {
                date = new Date(millis);
                // Reads the JVM default zone ID on every call, so a change to the default between
                // calls changes the output.
                timezone = getCurrentTimeZone();
                sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize. Here the
                // ID comes from the running JVM, so it is normally one the JVM knows.
                sdf.setTimeZone(TimeZone.getTimeZone(timezone));
            sDate = sdf.format(date);
        } catch (Exception ex) {
            // Both the error file and printOut get the millisecond value, so the failing input can
            // be traced from either place.
            logToErrorFile(entity, reportingName,"Got Exception while parsing date or millis :"+millis);
            printOut("Got Exception while parsing date or millis :"+millis);
        }
        return sDate;
    }
        
         /**
          * Returns the ID of the default zone that Calendar.getInstance uses, which is the JVM's
          * current default. Unlike getDefaultTimeZone, it queries no table.
          */
         public String getCurrentTimeZone() {
                   TimeZone tz = Calendar.getInstance().getTimeZone();
                   return tz.getID();
             }

}
