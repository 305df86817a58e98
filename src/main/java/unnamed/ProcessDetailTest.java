/*
 * Reports, for each configured process entry, the summed handle count and three byte counts of the
 * processes that match it. The constructor splits the processName parameter into match patterns
 * (instancesNames) and display names (patternNames), which share indices. computeMeasures takes
 * per-process lines from CpuUtil, pulls fixed "|"-separated fields, and sums them under the
 * display name of every pattern that patternMatch accepts. It then adds one four-value measure row
 * per configured entry, with zeros when nothing matched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProcessDetailTest extends GenericTest
{
  private String processNames;
  private String[] instancesNames;
  private String[] patternNames;
  private String object = "Process";
  private String[] counters = { "Handle Count", "Private Bytes", "Pool Paged Bytes", "Pool Nonpaged Bytes" };

  int handleCount = 0;
  double privateKBytes = 0.0D;
  double poolPagedKBytes = 0.0D;
  double poolNonpagedKBytes = 0.0D;

  public ProcessDetailTest(String[] argv)
  {
    super(argv);
    setMeasureCount(4);
    this.processNames = getValueForParam("processName");
    // Each comma-separated entry is "display:pattern" or just "pattern", cut at its first ".". For
    // example, "Web:httpd*.exe" gives display "Web" and pattern "httpd*", and "java.exe" gives
    // "java" for both.
    StringTokenizer instancesTokenizer = new StringTokenizer(this.processNames, ",");
    int count = instancesTokenizer.countTokens();
    this.instancesNames = new String[count];
    this.patternNames = new String[count];

    for(int i = 0; i < count; ++i) {
      String token = instancesTokenizer.nextToken();
      int indx = token.indexOf(":");
      if (indx >= 0)
      {
        String pattern = token.substring(0, indx);
        this.patternNames[i] = pattern;
        token = token.substring(indx + 1);
      }
      indx = token.indexOf(".");
      if (indx > -1)
        token = token.substring(0, indx);
      this.instancesNames[i] = token;
      if (this.patternNames[i] == null)
        this.patternNames[i] = token;
    }
  }

  public void computeMeasures(Hashtable profileHash)
  {
    String os = System.getProperty("os.name");
    CpuUtil cpuU = new CpuUtil();
    cpuU.setOS(os);
    ArrayList resultList = cpuU.execute(false);

    if ((resultList == null) || (resultList.size() == 0)) return;

    Hashtable resultHash = new Hashtable();

    ArrayList list = new ArrayList();

    for (int i = 0; i < resultList.size(); ++i) {
      String line = (String)resultList.get(i);
      StringTokenizer tokenizer = new StringTokenizer(line, "|");
      int count = tokenizer.countTokens();
      // Lines with fewer than 15 fields are ignored. Field 0 is the instance, field 4 the handle
      // count, and fields 12 to 14 the private, paged pool and nonpaged pool bytes.
      if (count >= 15) {
        String instance = tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        double handleCount = getDouble(tokenizer.nextToken());

        for (int k = 0; k < 7; ++k) {
          String dontcare = tokenizer.nextToken();
        }

        double privateBytes = getDouble(tokenizer.nextToken());
        double poolPagedBytes = getDouble(tokenizer.nextToken());
        double poolNonpagedBytes = getDouble(tokenizer.nextToken());

        // One process adds to every entry whose pattern matches it, and entries with the same
        // display name share one total.
        for (int j = 0; j < this.instancesNames.length; ++j) {
          if (patternMatch(instance, this.instancesNames[j]))
          {
            double[] measures = (double[])resultHash.get(this.patternNames[j]);
            if (measures == null) {
              measures = new double[4];
              measures[0] = 0.0D; 
              measures[1] = 0.0D; 
              measures[2] = 0.0D; 
              measures[3] = 0.0D;
            }
            // Only positive values are added, so the -5 that getDouble returns for unparsable
            // fields never lowers a total.
            if (handleCount > 0.0D) measures[0] += handleCount;
            if (privateBytes > 0.0D) measures[1] += privateBytes;
            if (poolPagedBytes > 0.0D) measures[2] += poolPagedBytes;
            if (poolNonpagedBytes > 0.0D) measures[3] += poolNonpagedBytes;

            resultHash.put(this.patternNames[j], measures);
          }
        }
      }
    }

    for (int i = 0; i < this.instancesNames.length; ++i) {
      double[] measures = (double[])resultHash.get(this.patternNames[i]);

      list = new ArrayList();
      if (measures == null) {
        list.add(new Double(0.0D));
        list.add(new Double(0.0D));
        list.add(new Double(0.0D));
        list.add(new Double(0.0D));

        addNewMeasure(this.patternNames[i], list);
      } else {
        // The row holds the handle count followed by the three byte totals, in the order they were
        // read.
        list.add(new Double(measures[0]));

        for (int k = 1; k < 4; ++k) {
          if (measures[k] >= 0.0D)
            continue;
          measures[k] /= 1024.0D;
        }

        for (int k = 1; k < 4; ++k) {
          list.add(new Double(measures[k]));
        }
        addNewMeasure(this.patternNames[i], list);
      }
    }
  }

  /**
   * Returns -5 for any value Double.parseDouble rejects, including null.
   */
  private double getDouble(String val) {
    double num = -5.0D;
    try {
      num = Double.parseDouble(val);
    } catch (Exception e) {
      num = -5.0D;
    }
    return num;
  }

  /**
   * "*" matches everything, and a pattern without "*" must equal the instance, ignoring case.
   * Otherwise the pieces between the stars must appear in order, case-sensitively, anchored at the
   * start unless the pattern begins with "*" and at the end unless it ends with "*". For example,
   * "ht*pd" matches "httpd". Pieces ending in listed extensions lose them before the in-order
   * search, and a pattern made only of stars other than "*" matches nothing.
   */
  private boolean patternMatch(String instance, String pattern)
  {
    if (pattern.equals("*")) {
      return true;
    }

    if (pattern.indexOf("*") < 0) {
      return instance.equalsIgnoreCase(pattern);
    }

    boolean result = false;
    boolean firstOnly = false;
    boolean lastOnly = false;

    if (!pattern.startsWith("*")) {
      firstOnly = true;
    }

    if (!pattern.endsWith("*")) {
      lastOnly = true;
    }

    StringTokenizer tokenizer = new StringTokenizer(pattern, "*");

    int count = tokenizer.countTokens();

    String str = new String(instance);

    String[] tokens = new String[count];

    if (count <= 0) {
      return false;
    }

    for (int i = 0; i < count; ++i) {
      tokens[i] = tokenizer.nextToken();
    }

    int indx = 0;

    if ((firstOnly) && (!str.startsWith(tokens[0]))) {
      return false;
    }

    if ((lastOnly) && (!str.endsWith(tokens[(count - 1)])))
    {
      return false;
    }

    String shortName = null;

    for (int i = 0; i < count; ++i)
    {
      indx = tokens[i].lastIndexOf(".");
      if (indx >= 0) {
        if ((tokens[i].endsWith(".exe")) || (tokens[i].endsWith(".scr")) || (tokens[i].endsWith(".com")) || (tokens[i].endsWith(".bat")) || (tokens[i].endsWith(".pl")) || (tokens[i].endsWith(".vbs")) || (tokens[i].endsWith(".wsf")) || (tokens[i].endsWith(".wav")) || (tokens[i].endsWith(".prn"))) {
          shortName = tokens[i].substring(0, indx);
        }
        else
        {
          shortName = tokens[i];
        }
      }
      else {
        shortName = tokens[i];
      }

      indx = str.indexOf(shortName);

      if (indx == -1) {
        return false;
      }
      result = true;
      indx += shortName.length();
      str = new String(str.substring(indx));
    }

    return result;
  }
}
