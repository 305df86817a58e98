package unnamed;

import com.eg.IniFile;
import com.eg.apm.EgLogbackManager;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.exceptions.JedisDataException;

/**
 *This is the Base class,which would provide methods to do
 * common activities like getting metrics by executing redis commands,
 * parsing the metric details and sending to super class for loading into DB.
 */

public abstract class RedisBase extends GenericTest {
  public RedisInfo redisInfo = null;
  boolean isItAgentLessComp = false;

  // some spacial symbols used
  private final static String COLON_DELIMITER = ":";
  private final static String COMMA_DELIMITER = ",";
  private final static String EQUALS_DELIMITER = "=";
  private final static String HASH_DELIMITER = "#";

  private final static int REDIS_DEFAULT_PORT = 6379;
  private final static String REDIS_DEFAULT_IP = "127.0.0.1";

  public static String installDir = EgInstallInfo.getInstallDir();
  private static String iniFilePath = "/agent/config/eg_measures.ini";
  /*declaring the logger instance by
   * Using the method from Manager
   * For the logger filter REDIS_LOGGER has been maintained
   */
  public static final Logger logger = EgLogbackManager.getInstance().getLogger("REDIS_LOGGER");
  /**
   * Instance field initializers run after super(args) returns, so entity here already holds the
   * value the parent constructor gave it.
   */
  protected final String testStart = new StringBuffer().append(" ").append(entity).append(
      " - Test cycle START").toString();
  protected final String testEnd = new StringBuffer().append(" ").append(entity).append(
      " - Test cycle END").toString();
  // The prefix which will be used in all LOGs
  protected String logPrefix = new StringBuffer().append(" [").append(reportingName)
      .append(":").append(portNo).append("] ").append("[").append(entity)
      .append("] ").toString();
  /**
   * Static, so it is shared by every RedisBase instance in the JVM; it holds the descriptor last
   * handled by getRedisMeasureInfoBased.
   */
  private static String descriptorName = "";
  boolean isDescriptorName = false;// if a descriptor name exist??
  protected static Date modifiedDate;// date object used for time
  // calculations and other
  // stuffs
  //the up time of redis at the each test cycle call is compared with this variable
  private static double previousUpTime = 0.0;
  private static boolean isRestarted = false;

  public RedisBase(String args[]) {
    super(args);
    try {

      logger.info(new StringBuffer().append(logPrefix)
          .append(" Initializing RedisBase ...").toString());
      // Create new instance of RedisInfo which holds all required information
      redisInfo = new RedisInfo(this.reportingName);
      // validate connect with password
      String pass = getValueForParam("Redis_password");
      // An empty value or the literal "none" (any case) means no password; getConnection applies
      // the same rule, so neither path calls auth for these.
      if ( (pass == null) || (pass.length() <= 0)
          || pass.equalsIgnoreCase("none")) {
        logger.info(new StringBuffer()
            .append(logPrefix)
            .append(" REDIS password is null or empty or none : ").append(pass)
            .toString());
        logger.info(new StringBuffer().append(logPrefix).append(
            " Continuing without password").toString());
      } else {
        redisInfo.setRedisPass(pass);
        logger.info(new StringBuffer().append(logPrefix).append(
            " Redis Server is enabled with password authentication.").toString());
      }
      //aagentLess Checkpoint
      if ( (isSSH == true) && (alos != null) && alos.equalsIgnoreCase("LINUX")) {
        isItAgentLessComp = true;
      } else {
        isItAgentLessComp = false;
      }
      logger.debug(new StringBuffer().append(logPrefix).append(
          " isItAgentLessComp flag : ").append(isItAgentLessComp).toString());

      //presence of IPaddress
      if ( (targetHost == null) || (targetHost.length() <= 0)
          || targetHost.equalsIgnoreCase("none")) {
        logger.info(new StringBuffer().append(logPrefix).append(
            " REDIS IPAddress is null or empty or none : ").append(targetHost)
            .toString());
        logger.info(new StringBuffer().append(logPrefix).append(
            " Using Default REDIS IPAddress :").append(REDIS_DEFAULT_IP).toString());
        redisInfo.setRedisIp(REDIS_DEFAULT_IP);
      } else {
        logger.info(new StringBuffer().append(logPrefix)
            .append(" Using REDIS IPAddress :").append(targetHost).toString());
        redisInfo.setRedisIp(targetHost);
      }
      // presence of port
      if ( (portNo == null) || (portNo.length() <= 0)
          || portNo.equalsIgnoreCase("none")) {
        logger.info(new StringBuffer().append(logPrefix)
            .append(" REDIS Port is null or empty or none : ").append(portNo)
            .toString());
        logger.info(new StringBuffer().append(logPrefix).append(
            " Using Default REDIS port :").append(REDIS_DEFAULT_PORT).toString());
        redisInfo.setRedisPort(REDIS_DEFAULT_PORT);
      } else {
        try {
          int redisPort = Integer.parseInt(portNo);
          logger.info(new StringBuffer().append(logPrefix).append(
              " Using REDIS Port :").append(redisPort).toString());
          redisInfo.setRedisPort(redisPort);
        } catch (NumberFormatException nfe) {
          logger.info(new StringBuffer().append(logPrefix).append(
              " Invalid Redis port number :").append(portNo).toString());
          logger.info(new StringBuffer().append(logPrefix).append(
              " Using Default REDIS port :").append(REDIS_DEFAULT_PORT).toString());
          redisInfo.setRedisPort(REDIS_DEFAULT_PORT);
        }
      }
      // Get the latest INI file
      updateINIFileObject();
      logger.info(new StringBuffer().append(logPrefix).append(
          " RedisBase initialized successfully").toString());
    } catch (Exception e) {
      logger.error(new StringBuffer().append(logPrefix).append(
          " Exception while initializing RedisBase").toString(), e);
    }
  }

  /**
   * This method executes the 'REDIS COMMAND' passed as arguments and returns the result as String
   * @param - REDIS COMMAND
   * @return -result String for REDIS command
   */
  public String getMetrics(String REDIS_COMMAND) {
    // A null or empty section name returns null without opening a connection.
    if ( (REDIS_COMMAND != null) && (REDIS_COMMAND.length() > 0)) {
      String result = null;
      Jedis jc = null;
      try {
        // Connection and auth errors are rethrown by getConnection and end up in the catch below,
        // so callers get null rather than an exception.
        jc = getConnection();
        if (jc == null) {
          logger
              .info(new StringBuffer()
                  .append(logPrefix)
                  .append(
                          "JEDIS Connection object is NULL hence returning null String")
                  .toString());
          return null;
        }
        // Sends INFO for the given section, for example "Server", and returns the raw multi-line
        // text that parseMetrics expects.
        result = jc.info(REDIS_COMMAND);
        logger.debug(new StringBuffer().append(logPrefix).append(
            " Successfully executed the REDIS Command").toString());
      } catch (Exception e) {
        logger
            .error(new StringBuffer()
                .append(logPrefix)
                .append(
                    " [getRedisMetrics] Exception occured while connecting to Redis..")
                .toString(), e);
      } finally {
        // Runs on success and on failure, so each call opens and closes its own connection;
        // nothing is pooled between calls.
        closeConnection(jc);
        jc = null;
      }
      logger.debug(new StringBuffer().append(logPrefix).append(
          " Result for REDIS Command [").append(REDIS_COMMAND).append("] :")
          .append(result).toString());
      return result;
    } else {
      logger
          .info(new StringBuffer()
              .append(logPrefix)
              .append(
                      "REDIS_COMMAND is NULL or EMPTY hence returning null String")
              .toString());
      return null;
    }

  }

  /**
   * This returns the Jedis Connection object
   * @return - JEDIS Connection instance
   */

  public Jedis getConnection() {
    Jedis jc = null;
    try {
      // Constructing Jedis does not open the socket; it is opened by the first command, which is
      // auth here or info in getMetrics.
      jc = new Jedis(redisInfo.getRedisIp(), redisInfo.getRedisPort());
      String pwd = redisInfo.getRedisPass();
      if ( (pwd != null) && (pwd.length() > 0) && !pwd.equalsIgnoreCase("none")) {
        //Connecting with password/auth
        jc.auth(pwd);
        logger.debug(new StringBuffer().append(logPrefix).append(
            " Password authentication is success !!!").toString());
        logger
            .debug(new StringBuffer()
                .append(logPrefix)
                .append(
                        " JEDIS Connection is created successfully with password authentication !!!")
                .toString());
        return jc;

      } else {
        logger.debug(new StringBuffer().append(logPrefix).append(
            " REDIS password is null or empty or none : ").append(pwd).append(
            " Hence returning the JEDIS Connection WITHOUT authenticating.")
            .toString());
        logger.debug(new StringBuffer().append(logPrefix).append(
            " JEDIS Connection is created successfully !!!").toString());
        return jc;
      }
    } catch (JedisConnectionException jce) {
      logger.error(new StringBuffer().append(logPrefix).append(
          " [getConnection] Error while connecting to Redis Server ").toString(),
          jce);
      throw jce;
    } catch (JedisDataException jde) {
      logger.error(new StringBuffer().append(logPrefix).append(
          " [getConnection] Error while authenticating Redis Server").toString(),
          jde);
      closeConnection(jc);
      throw jde;

    }
  }

  /**
   * This closes the Jedis connection if it is still connected.
   *
   * @param - JEDIS connection instance
   */
  public void closeConnection(Jedis jc) {
    if (jc == null) {
      logger.info(new StringBuffer().append(logPrefix).append(
          " JEDIS Connection null or already closed !!!").toString());
    } else {
      try {
        // A null or never-connected client is only logged; the caller keeps its own reference, so
        // setting jc to null here only clears the local copy.
        if (jc.isConnected() == true) {
          jc.close();
          jc = null;
          logger.debug(new StringBuffer().append(logPrefix).append(
              " JEDIS Connection is closed successfully !!!").toString());
        } else {
          jc = null;
          logger.info(new StringBuffer().append(logPrefix).append(
              " JEDIS Connection is already closed !!!").toString());
        }
      } catch (Exception e) {
        logger
            .error(new StringBuffer()
                .append(logPrefix)
                .append(
                    " [closeConnection] Error while closing the Jedis connection ")
                .append(e).toString());
      }
    }
  }

  /**
   * This creates an INIFile object to parse and fetch data,with absolute path of the INI file as
   * input
   */

  public void updateINIFileObject() {
    // The path is relative to installDir, for example installDir +
    // "/agent/config/eg_measures.ini".
    if ( (iniFilePath == null) || (iniFilePath.length() == 0)
        || iniFilePath.equalsIgnoreCase("none")) {
      return;
    } else {
      IniFile EgMeasures = null;
      String metricsFile = null;
      try {
        metricsFile = new StringBuffer().append(installDir).append(iniFilePath)
            .toString();
        EgMeasures = new IniFile(metricsFile);
        // Update the EgMeasures object in which the INI File is opened for use
        redisInfo.setEgMeasures(EgMeasures);
        logger.debug(new StringBuffer().append(logPrefix).append(
            " [updateINIFileObject] updating the INI File : ").append(iniFilePath)
            .toString());
      } catch (Exception e) {
        logger.error(new StringBuffer().append(logPrefix).append(
            " [updateINIFileObject] Exception Occured  :").append(iniFilePath)
            .toString(), e);
      }
    }
  }

  /**
   * Checks whether the line has a descriptor name or not.returns TRUE if descriptor name exist else
   * FALSE
   *
   * @param - String Line from metricObject
   * @return - TRUE/FALSE
   */

  private boolean hasDescriptorName(String Line) {
    if (Line != null && Line.length() > 0) {
      // A descriptor line needs both ':' and '=', for example "db0:keys=12,expires=0";
      // "uptime_in_seconds:300" has no '=' and is read as a plain key and value.
      if ((Line.indexOf(COLON_DELIMITER) > -1)
          && (Line.indexOf(EQUALS_DELIMITER) > -1)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Checks whether the line is non-empty and contains the given delimiter
   */

  public boolean isValidMeasureLine(String Line, String Delimiter) {
    if (Line != null && Line.length() > 0) {
      if (Line.indexOf(Delimiter) > -1) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Checks whether the String line contains a Hash
   */

  public boolean isValidCategoryLine(String line) {
    if (line != null && line.length() > 0) {
      if (line.indexOf(HASH_DELIMITER) >= 0) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Parses the metric string performs following operations 1. Removes leading and trailing
   * whitespaces from the line String. 2. Validates String 3. If a descriptor name exist as in case
   * info based measures then put that as a Value with Key as Metric identifier and where ever the
   * descriptor name is not present use key as metric identifier and value as metric value.
   */

  public Hashtable parseMetrics(String commandData, boolean isInfo) {
    logger.debug(new StringBuffer().append(logPrefix).append(
        " Inside [parseMetrics] the redis measures are being parsed ").toString());
    Hashtable resultTable = new Hashtable();
    try {
      //The entire string(one string) is seperated by each new line character.
      StringTokenizer stk = new StringTokenizer(commandData, "\n");
      String Category = "";
      String countInfoVariable = "";
      Hashtable testTable = new Hashtable();
      Hashtable metricTable = new Hashtable();
      Hashtable discriptorTable = new Hashtable();
      //If a descriptor Name exist the category test will contain [ value : Discriptor
      //Name and different key value pair ] and isInfo flag will be set to true else will
      // be FALSE and test string will have key ,data paired data
      while (stk.hasMoreTokens()) {
        String key = "";
        String valueString = "";
        String testInfo = "";
        //The line is parsed(ID and Data).First String is ID and second is data
        //The rest of the data is seperated using equals delimiters
        String Line = stk.nextToken().trim();
        // Lines without ':' are kept only if they are "#" headings; everything else is dropped.
        if (isValidMeasureLine(Line, COLON_DELIMITER)) {
          // In info mode, "db0:keys=12,expires=0" becomes descriptor "db0" with table {keys=12,
          // expires=0}. Lines without '=' go to testTable, which is left out of the result in info
          // mode.
          if (isInfo && hasDescriptorName(Line)) {
            testInfo = Line.substring(0, Line.indexOf(COLON_DELIMITER)).trim();
            StringTokenizer ss = new StringTokenizer(Line.substring(
                Line.indexOf(COLON_DELIMITER) + 1).trim(), COMMA_DELIMITER);
            // A fresh table per line, so two lines with the same descriptor replace rather than
            // merge, and the later line wins.
            metricTable = new Hashtable();

            while (ss.hasMoreTokens()) {
              //The key value named variable is countInfo variable.
              //The result will be in form of data has one value and one key
              countInfoVariable = ss.nextToken();
              if (isValidMeasureLine(countInfoVariable, EQUALS_DELIMITER)) {
                key = countInfoVariable.substring(0,
                    countInfoVariable.indexOf(EQUALS_DELIMITER)).trim();
                //Some measures have ':' character as a part of their
                //Metric identifier. So remove such character
                //eg. cmdstat_get:calls=4244341,usec=11967987,usec_per_call=2.82
                if (key.indexOf(COLON_DELIMITER) > -1) {
                  key = key.replace(COLON_DELIMITER, "");
                }
                valueString = countInfoVariable.substring(countInfoVariable
                    .indexOf(EQUALS_DELIMITER) + 1).trim();
                // Tokens without '=' are skipped, and a repeated key keeps the last value.
                metricTable.put(key, valueString);
              }
            }
            discriptorTable.put(testInfo, metricTable);
          } else {//There is no descriptor than the data will be
            //having direct key and value
            key = Line.substring(0, Line.indexOf(COLON_DELIMITER)).trim();
            valueString = Line.substring(Line.indexOf(COLON_DELIMITER) + 1).trim();
            testTable.put(key, valueString);
          }
        } else if (isValidCategoryLine(Line)) {
          // Drops the leading '#', so "# Server" becomes category "Server"; a file with no heading
          // is stored under "".
          Category = Line.substring(1).trim();
        }
      }
      if (isInfo) {
        logger.debug(new StringBuffer().append(logPrefix).append(
            " [parseMetrics] the result table is info based ").toString());
        resultTable.put(Category, discriptorTable);
      } else {
        logger.debug(new StringBuffer().append(logPrefix).append(
            " [parseMetrics] the result table is non-info based ").toString());
        resultTable.put(Category, testTable);
      }
    } catch (Exception e) {
      logger
          .error(
              new StringBuffer()
                  .append(logPrefix)
                  .append(
                          " [parseMetrics] Exception occured while fetching the values from testTable ")
                  .toString(), e);
    }
    logger.info(new StringBuffer().append(logPrefix).append(
        " [parseMetrics] The Resultant table of parsed metrics : \n").append(
        resultTable).toString());
    return resultTable;
  }

  /**
   * Returns the last modified time of the INI File
   *
   * @return - Long value of the INI File last modified time.
   */

  public long getModifiedTime() {
    IniFile egmeasures = redisInfo.getEgMeasures();
    String metricsFile_1 = new StringBuffer().append(installDir).append(iniFilePath)
        .toString();
    long val = 0;
    // Needs the INI object from updateINIFileObject; if it was never loaded this throws, and the
    // measure methods catch it and skip the whole cycle.
    val = egmeasures.getLastModified(metricsFile_1);
    logger.info(new StringBuffer().append(logPrefix).append(
        " [getModifiedTime] The INI File : ").append(iniFilePath).append(
        " was modified latestly on ").append(val).toString());
    return val;
  }

  /**
   * This create an index table which contains information related to index mapping appended to a
   * redis measure
   */

  public Hashtable getIndexTable(String indexsubject) {
    IniFile egmeasures = redisInfo.getEgMeasures();
    // Maps each INI variable to its value, expected to be a measure index; getRedisMeasure* parse
    // these values with Integer.parseInt.
    String[] var = egmeasures.getVariables(indexsubject);

    Hashtable tmp = new Hashtable();
    for (int i = 0; i < var.length; i++) {
      tmp.put(var[i], egmeasures.getValue(indexsubject, var[i]));
    }
    logger.info(new StringBuffer().append(logPrefix).append(
        " [getIndexTable] returning the table of INI name and index of the Subject ")
        .append(indexsubject).append(" in indexMappingTable : ").append(tmp)
        .toString());
    return tmp;
  }

  /**
   * This create an name table which contains information related to nmae mapping related to a redis
   * measure
   */

  public Hashtable getNameTable(String indexsubject) {
    IniFile egmeasures = redisInfo.getEgMeasures();
    String[] var = egmeasures.getVariables(indexsubject);
    Hashtable tmp = new Hashtable();
    for (int i = 0; i < var.length; i++) {
      String str = egmeasures.getValue(indexsubject, var[i]);
      //split based on comma to extract possible values separated by comma
      String tokenString = "";

      // A value such as "used_memory,used_mem" maps both Redis names to the same INI variable.
      // Tokens are not trimmed, so spaces after commas become part of the name, and a name listed
      // under two variables keeps the last one read.
      if (str.contains(COMMA_DELIMITER)) {
        StringTokenizer ss = new StringTokenizer(str, COMMA_DELIMITER);
        while (ss.hasMoreTokens()) {
          tokenString = ss.nextToken();
          tmp.put(tokenString, var[i]);
        }
      } else {
        tmp.put(str, var[i]);
      }
    }
    logger.info(new StringBuffer().append(logPrefix).append(
        " [getNameTable] returning the table of redis name and INI name of the Subject ")
        .append(indexsubject).append(" in nameMappingTable : ").append(tmp)
        .toString());
    return tmp;
  }

  /**
   * This create an name list of applicable redis measures
   */

  public ArrayList getNameList(String indexsubject) {
    ArrayList tmp = new ArrayList();
    // The Hashtable key enumerator also implements Iterator
    Iterator itr = (Iterator) getNameTable(indexsubject).keys();
    while (itr.hasNext()) {
      String x = (String) itr.next();
      tmp.add(x);
    }
    logger.info(new StringBuffer().append(logPrefix).append(
        " [getNameList] returning the list of redis name of the Subject ").append(
        indexsubject).append(" in redisNameList : ").append(tmp).toString());
    return tmp;
  }

  /**
   * This initialize an final array list to create a blank measure list with each index value set to
   * -5.0
   */

  public ArrayList finalMeasures(int size) {
    ArrayList listFinalMeasures = new ArrayList();
    for (int index = 0; index < size; index++) {
      // Every slot starts at -5.0, so any measure the server does not report is still sent with
      // that value.
      listFinalMeasures.add(new Double(-5.0));
    }
    logger.info(new StringBuffer().append(logPrefix).append(
        " [finalMeasures] creating and initializing the measure list ").toString());
    return listFinalMeasures;
  }

  /**
   * Extract measures from Non Info based categories by means of fetching the Values make it double
   * by parsing the String value,Store them in a final array list to be sent of super class for
   * result sending purpose at specified index
   */

  public void getRedisMeasureNonInfoBased(Hashtable metricObject, String subject,
      String indexsubject, Hashtable measureIndex, Hashtable nameTable,
      ArrayList redisNameList, long previousModified) {
    if ( (metricObject == null) || (metricObject.size() == 0)) {
      logger.debug(new StringBuffer().append(logPrefix).append(
          "[getRedisMeasureNonInfoBased]  metricObject is null or empty ,thus returning null")
          .toString());
    } else {
      try {
        long currentModifiedTime = getModifiedTime();
        // Reloads only when the INI file's timestamp has moved forward. The new tables replace the
        // parameters for this call only; the caller's references are untouched, so the next call
        // reloads again unless the caller updates previousModified.
        if (currentModifiedTime - previousModified > 0) {
          modifiedDate = new Date(currentModifiedTime);
          updateINIFileObject();
          measureIndex = getIndexTable(indexsubject);
          nameTable = getNameTable(subject);
          redisNameList = getNameList(subject);

        }
        //Display the table content line by line.Create a final table and add ony what required
        logger.debug(new StringBuffer().append(logPrefix).append(" metricObject :")
            .append(metricObject).toString());
        logger.debug(new StringBuffer().append(logPrefix).append(" measureIndexTable :")
            .append(measureIndex).toString());
        logger.debug(new StringBuffer().append(logPrefix).append(" measureNameTable  :")
            .append(nameTable).toString());
        logger.debug(new StringBuffer().append(logPrefix).append(" redisNameList     :")
            .append(redisNameList).toString());

        int indexSize = this.measureCount;
        // One list is reused for every test in metricObject, so values set for an earlier test
        // stay in it for later tests unless overwritten.
        ArrayList measure = finalMeasures(indexSize);
        Hashtable metricHashTable;
        //The single line contains the test name.
        //Under one test there several key and value pair in table form
        //Thses key value pairs are enumerated and fetched for values for each metrics
        for (Iterator e = (Iterator) metricObject.keys(); e.hasNext();) {
          String Test = (String) e.next();
          metricHashTable = null;
          try {
            metricHashTable = (Hashtable) metricObject.get(Test);
            logger.debug(new StringBuffer().append(logPrefix).append(
                " [getRedisMeasureNonInfoBased] The Metric key and value table is : ")
                .append(metricHashTable).toString());
          } catch (Exception ex) {
            logger
                .error(
                    new StringBuffer()
                        .append(logPrefix)
                        .append(
                                " [getRedisMeasureNonInfoBased] Exception occured while fetching the values from testTable ")
                        .toString(), ex);
          }
          if ( (metricHashTable != null) && (metricHashTable.size() > 0)) {
            //In terms of key value pair,traversing the entire table
            //to fetch key and corresponding values
            for (Iterator e_1 = (Iterator) metricHashTable.keys(); e_1.hasNext();) {
              String metric = (String) e_1.next();
              Object valueString = null;
              try {
                valueString = metricHashTable.get(metric);
              } catch (Exception exp) {
                logger
                    .error(
                        new StringBuffer()
                            .append(logPrefix)
                            .append(
                                    " [getRedisMeasureNonInfoBased] Exception occured while getting fetching the values from metricTable ")
                            .toString(), exp);
              }
              // Only Redis names listed in the INI are reported; all other keys are ignored.
              if (redisNameList.contains(metric)) {
                //Fetching whether a metric has an index value or not,
                //first the metric key is converted to redis name and
                // using name table the INI name and then using index
                //table the index name is obtained
                int idx = Integer.parseInt( (measureIndex.get( (String) nameTable
                    .get(metric))).toString());
                double metricValue;
                try {
                  // A non-numeric value is logged and its slot keeps -5.0.
                  metricValue = (Double.parseDouble( (valueString).toString()));
                  measure.set(idx, new Double(metricValue));
                  logger.debug(new StringBuffer().append(logPrefix).append(
                      " [getRedisMeasureNonInfoBased] index : ").append(idx).append(
                      " ==> metric name : ").append(metric).append(" value: ").append(
                      metricValue).toString());
                } catch (Exception ex) {
                  logger
                      .error(
                          new StringBuffer()
                              .append(logPrefix)
                              .append(
                                      " [getRedisMeasureNonInfoBased] Exception occured while parsing String to Double")
                              .toString(), ex);
                }

              }

            }
            logger.info(new StringBuffer().append(logPrefix).append(
                "  [getRedisMeasureNonInfoBased]  The ArrayList  measure contains = ")
                .append(measure).toString());
            // Sends one row without a descriptor for each test table that is not empty.
            addMeasures(measure);
          }
        }
      } catch (Exception e) {
        logger.error(new StringBuffer().append(logPrefix).append(
            " Exception occered in [getRedisMeasureNonInfoBased] ").toString(), e);
      }
    }
  }

  /**
   * Extract measures from Info based categories by means of fetching the Values make it double
   * by parsing the String value,Store them in a final array list to be sent of super class for
   * result sending purpose at specified index, per descriptor
   */

  public void getRedisMeasureInfoBased(Hashtable metricObject, String subject,
      String indexsubject, Hashtable measureIndex, Hashtable nameTable,
      ArrayList redisNameList, long previousModified) {
    if ( (metricObject == null) || (metricObject.size() == 0)) {
      logger.debug(new StringBuffer().append(logPrefix).append(
          "[getRedisMeasureInfoBased]  metricObject is null or empty ,thus returning null")
          .toString());
    } else {
      try {
        long currentModifiedTime = getModifiedTime();
        // Same reload rule as the non-info variant; updating previousModified changes only this
        // local copy.
        if (currentModifiedTime - previousModified > 0) {
          modifiedDate = new Date(currentModifiedTime);
          updateINIFileObject();
          measureIndex = getIndexTable(indexsubject);
          nameTable = getNameTable(subject);
          redisNameList = getNameList(subject);
          previousModified = currentModifiedTime;

        }
        //Display the table content line by line.Create a final table and add ony what required
        logger.debug(new StringBuffer().append(" metricObject      :").append(
            metricObject).toString());
        logger.debug(new StringBuffer().append(" measureIndexTable :").append(
            measureIndex).toString());
        logger.debug(new StringBuffer().append(" measureNameTable  :").append(nameTable)
            .toString());
        logger.debug(new StringBuffer().append(" redisNameList     :").append(redisNameList)
            .toString());

        int indexsize = this.measureCount;
        // Shared by all descriptors: a slot filled for "db0" keeps its value in the row for "db1"
        // if that descriptor lacks the metric.
        ArrayList measure = finalMeasures(indexsize);
        Hashtable testTable;
        //The single line contains the test name under which there is discriptor name present and
        //there is more than one metric key Value pair
        for (Iterator e = (Iterator) metricObject.keys(); e.hasNext();) {
          String Test = (String) e.next();
          logger.debug(new StringBuffer().append(logPrefix).append(
              "[getRedisMeasureInfoBased] The Test Name is  : ").append(Test)
              .toString());
          testTable = null;
          try {
            testTable = (Hashtable) metricObject.get(Test);
            logger.debug(new StringBuffer().append(logPrefix).append(
                " [getRedisMeasureInfoBased] The Discriptor Table is : ").append(
                testTable).toString());
          } catch (Exception ex) {
            logger
                .error(
                    new StringBuffer()
                        .append(logPrefix)
                        .append(
                                " [getRedisMeasureInfoBased] Exception occured while fetching the values from testTable ")
                        .toString(), ex);
          }
          if ( (testTable != null) && (testTable.size() > 0)) {
            for (Iterator e_1 = (Iterator) testTable.keys(); e_1.hasNext();) {
              String descriptor_name = (String) e_1.next();
              Hashtable metricHashTable = null;
              try {
                metricHashTable = (Hashtable) testTable.get(descriptor_name);

              } catch (Exception ex) {
                logger
                    .error(
                        new StringBuffer()
                            .append(logPrefix)
                            .append(
                                    " [getRedisMeasureInfoBased] Exception occured while getting fetching the values from discriptor table ")
                            .toString(), ex);
              }
              //Descriptor is the type or name or which metric discriptor
              //the metric belongs to
              isDescriptorName = true;
              descriptorName = descriptor_name;
              //In terms of key value pair,traversing the entire table
              //to fetch key and corresponding values
              if ( (metricHashTable != null) && (metricHashTable.size() > 0)) {
                for (Iterator e_2 = (Iterator) metricHashTable.keys(); e_2.hasNext();) {
                  String metric_name = (String) e_2.next();
                  Object valueString = null;
                  try {
                    valueString = metricHashTable.get(metric_name);
                  } catch (Exception ex) {
                    logger
                        .error(
                            new StringBuffer()
                                .append(logPrefix)
                                .append(
                                        " [getRedisMeasureInfoBased] Exception occured while getting fetching the values from metric table ")
                                .append(metricHashTable).toString(), ex);
                  }
                  if (redisNameList.contains(metric_name)) {
                    //Fetching whether a metric has an index value or not,
                    //first the metric key is converted to redis name
                    // and using name table the INI name and then
                    //using index table the index name is obtained
                    int idx = Integer.parseInt( (measureIndex.get( (String) nameTable
                        .get(metric_name))).toString());
                    double metricValue;
                    try {
                      metricValue = (Double.parseDouble( (valueString).toString()));
                      measure.set(idx, new Double(metricValue));

                      logger
                          .debug(new StringBuffer()
                              .append(logPrefix)
                              .append(
                                      " [getRedisMeasureInfoBased] discriptor : ")
                              .append(descriptorName).append(" index : ").append(idx)
                              .append(" ==> metric name : ").append(metric_name).append(
                                      " value : ").append(metricValue).toString());
                    } catch (Exception ex) {
                      logger
                          .error(
                              new StringBuffer()
                                  .append(logPrefix)
                                  .append(
                                          " [getRedisMeasureInfoBased] Exception occured while parsing String to Double")
                                  .toString(), ex);
                    }

                  }

                }
                //Sends the result for a single descriptor
                logger.info(new StringBuffer().append(logPrefix).append(
                    " [getRedisMeasureInfoBased] ").append(descriptorName).append(
                    ",The ArrayList  measure contains = ").append(measure).toString());
                // Sends one row per descriptor, keyed by the descriptor name, for example "db0".
                addMeasures(descriptorName, measure);
              }
            }
          }
        }
      } catch (Exception e) {
        logger.error(new StringBuffer().append(logPrefix).append(
            " Exception occered in [getRedisMeasureNonInfoBased] ").toString(), e);
      }
    }
  }

  /**
   * [isRedisRestarted] Checks whether redis server is restarted or not
   */

  public boolean isRedisRestarted() {
    // Needs the "# Server" heading, which parseMetrics stores under the key "Server".
    String metricObject = getMetrics("Server");
    Hashtable parseObj = parseMetrics(metricObject, false);
    Hashtable serverTable = (Hashtable) parseObj.get("Server");
    Object upTimeValue = (serverTable == null) ? null : serverTable.get("uptime_in_seconds");
    double upTime;
    try {
      upTime = Double.parseDouble( (upTimeValue).toString());
      logger.debug(new StringBuffer().append(logPrefix).append(
          "The up time of Redis : ").append(upTime).toString());
      logger.debug(new StringBuffer().append(logPrefix).append(
          "The previous uptime of Redis : ").append(previousUpTime).toString());
      // A smaller uptime than last time means the server restarted, for example 300 after 86400.
      // The baseline is updated in both branches, so only the first cycle after a restart reports
      // true.
      if (previousUpTime > upTime) {
        isRestarted = true;
        previousUpTime = upTime;
        logger
            .debug(new StringBuffer()
                .append(logPrefix)
                .append(
                        " [getRedisMeasureForCommandStats] Redis Server has been restarted......")
                .toString());
      } else {
        isRestarted = false;
        previousUpTime = upTime;
      }
    } catch (Exception e) {
      logger
          .error(
              new StringBuffer()
                  .append(logPrefix)
                  .append(
                          " [getRedisMeasureForCommandStats] Exception occured while parsing the String to Double")
                  .toString(), e);
    }
    return isRestarted;
  }

}
