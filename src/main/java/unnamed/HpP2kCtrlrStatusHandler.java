/*
 * Parses an XML status report with SAX into four tables of status records, one each for
 * controllers, ports, network parameters and expander ports, keyed by each record's durable-id.
 * startElement reads an Object's basetype to decide which kind of record the following property
 * elements fill. characters copies recognised property values into the record being built. A
 * record is filed into its table when the next Object of the same kind starts, or when a status
 * Object closes. All state lives in fields shared across the callbacks, and the tables are never
 * cleared, so a second parse with the same instance adds to the first one's results.
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class HpP2kCtrlrStatusHandler extends DefaultHandler {
  /**
   * Finished records by kind, keyed by durable-id; a later record with the same id replaces the
   * earlier one, as Hashtable.put does.
   */
  Hashtable controllerMeasure = new Hashtable();
  Hashtable portMeasure = new Hashtable();
  Hashtable networkMeasure = new Hashtable();
  Hashtable expPortMeasure = new Hashtable();
  /**
   * Records being filled; each is swapped for a fresh one once it is filed or discarded.
   */
  HpP2kCtrlrStatus controllerStatus = new HpP2kCtrlrStatus();
  HpP2kCtrlPortStatus portStatus = new HpP2kCtrlPortStatus();
  HpP2kNetworkStatus networkStatus = new HpP2kNetworkStatus();
  HpP2kCtrlrExpanderPortStatus expPortStatus = new HpP2kCtrlrExpanderPortStatus();
  /**
   * Durable-id of the record being filled for each kind; while it is empty the record is not put
   * into its table.
   */
  String currDescriptor = "";
  String currPortDescriptor = "";
  String currNetworkDescriptor = "";
  String currExpPortDescriptor = "";
  String propertyName = "";
  /**
   * Text of the current element, joined across characters calls and emptied at every element start
   * and end.
   */
  StringBuffer propertyText = new StringBuffer();
  /**
   * Basetype of the last Object of each kind, kept until the closing of a status Object files that
   * kind's record and clears it.
   */
  String contName = "";
  String portName = "";
  String networkName = "";
  String expPortName = "";
  /**
   * True while the most recent Object start had basetype status; properties are then ignored, and
   * closing an Object files the pending records.
   */
  boolean statusTag = false;
  boolean propertyTag = false;
  /**
   * The four basetype strings differ, so after any Object start at most one of these flags is
   * true, and after a status Object all four are false.
   */
  boolean contFlag = false;
  boolean portFlag = false;
  boolean networkFlag = false;
  boolean expPortFlag = false;


  /**
   * The third argument is the qualified element name, matched without regard to case, so Object
   * and OBJECT are treated alike.
   */
  public void startElement(String name, String name1, String xml, Attributes attributes) throws SAXException {
    // Each element starts with no text and no active property, so text from the previous element
    // never reaches this one.
    propertyTag = false;
    propertyText.setLength(0);
    String property = "";
    if (xml.equalsIgnoreCase("Object")) {
      // Every Object start recomputes all four flags and statusTag, so a nested Object of another
      // basetype switches capture away from its parent.
      property = attributes.getValue("basetype");
      if (property.equalsIgnoreCase("controllers")) {
        contFlag = true;
        contName = property;
      } else {
        contFlag = false;
      }

      if (property.equalsIgnoreCase("port")) {
        portFlag = true;
        portName = property;
      } else {
        portFlag = false;
      }

      if (property.equalsIgnoreCase("network-parameters")) {
        networkFlag = true;
        networkName = property;
      } else {
        networkFlag = false;
      }

      if (property.equalsIgnoreCase("expander-ports")) {
        expPortFlag = true;
        expPortName = property;
      } else {
        expPortFlag = false;
      }

      if (property != null && property.equalsIgnoreCase("status")) {
        statusTag = true;
      } else {
        statusTag = false;
      }

      // The start of another Object of the same kind means the previous record is complete, so it
      // is filed here; a record that fails validData is kept as it is and keeps filling.
      if (xml.equalsIgnoreCase("Object") && contFlag) {
        if (controllerMeasure == null) {
          controllerMeasure = new Hashtable();
        }
        if (controllerStatus != null && controllerStatus.validData()) {
          // A record with no durable-id seen yet is dropped but still replaced. The descriptor is
          // reset with it, so a later record without its own durable-id is dropped too.
          if (!currDescriptor.equalsIgnoreCase("")) {
            controllerMeasure.put(currDescriptor, controllerStatus);
          }
          controllerStatus = new HpP2kCtrlrStatus();
          currDescriptor = "";
        }
      }

      if (xml.equalsIgnoreCase("Object") && portFlag) {
        if (portMeasure == null) {
          portMeasure = new Hashtable();
        }
        if (portStatus != null && portStatus.validData()) {
          if (!currPortDescriptor.equalsIgnoreCase(""))
            portMeasure.put(currPortDescriptor, portStatus);
          portStatus = new HpP2kCtrlPortStatus();
          currPortDescriptor = "";
        }
      }

      if (xml.equalsIgnoreCase("Object") && networkFlag) {
        if (networkMeasure == null) {
          networkMeasure = new Hashtable();
        }
        if (networkStatus != null && networkStatus.validData()) {
          if (!currNetworkDescriptor.equalsIgnoreCase("")) {
            networkMeasure.put(currNetworkDescriptor, networkStatus);
          }
          networkStatus = new HpP2kNetworkStatus();
          currNetworkDescriptor = "";
        }
      }

      if (xml.equalsIgnoreCase("Object") && expPortFlag) {
        if (expPortMeasure == null) {
          expPortMeasure = new Hashtable();
        }
        if (expPortStatus != null && expPortStatus.validData()) {
          if (!currExpPortDescriptor.equalsIgnoreCase("")) {
            expPortMeasure.put(currExpPortDescriptor, expPortStatus);
          }
          expPortStatus = new HpP2kCtrlrExpanderPortStatus();
          currExpPortDescriptor = "";
        }
      }
    } // * end if(xml.equalsIgnoreCase("Object"))

    // The name attribute picks which field characters will set; inside a status Object no property
    // is captured.
    if (xml.equalsIgnoreCase("property") && !statusTag) {
      propertyTag = true;
      propertyName = attributes.getValue("name");
    }
  }

  /**
   * A property's text may arrive in several calls; the chunks are joined so the whole value is kept.
   */
  public void characters(char[] chars, int start, int len) throws SAXException {
    propertyText.append(chars, start, len);
    // Only the branch whose flag startElement set can do anything, because at most one flag is
    // true.
    if (contFlag) {
      String s = "";

      // Blank names and whitespace-only text are skipped, which also ignores the whitespace
      // between elements.
      if (propertyTag && !statusTag) {
        if (propertyName == null || propertyName.trim().length() <= 0) {
          return;
        }

        // The value is all the text joined so far, not just this chunk, so each call overwrites
        // the field and the last call leaves the full value: chunks "Fa" then "ult" set health to
        // "Fa" and then to "Fault".
        String val = propertyText.toString();
        if (val == null || val.trim().length() == 0) {
          return;
        }
        // durable-id sets the key the record is filed under rather than a record field; names not
        // listed are ignored.
        if (propertyName.equalsIgnoreCase("durable-id")) {
          currDescriptor = val;
        } else if (propertyName.equalsIgnoreCase("status")) {
          controllerStatus.status = val;
        } else if (propertyName.equalsIgnoreCase("failed-over")) {
          controllerStatus.failedOver = val;
        } else if (propertyName.equalsIgnoreCase("fail-over-reason")) {
          controllerStatus.failOverReason = val;
        } else if (propertyName.equalsIgnoreCase("health")) {
          controllerStatus.health = val;
        } else if (propertyName.equalsIgnoreCase("health-reason")) {
          controllerStatus.healthReason = val;
        }
      }

    }
    // Ports take status, health and health-reason; failed-over and fail-over-reason are ignored
    // for them.
    if (portFlag) {
      String s = "";

      if (propertyTag && !statusTag) {
        if (propertyName == null || propertyName.trim().length() <= 0) {
          return;
        }

        String val = propertyText.toString();
        if (val == null || val.trim().length() == 0) {
          return;
        }
        if (propertyName.equalsIgnoreCase("durable-id")) {
          currPortDescriptor = val;
        } else if (propertyName.equalsIgnoreCase("status")) {
          portStatus.status = val;
        } else if (propertyName.equalsIgnoreCase("health")) {
          portStatus.health = val;
        } else if (propertyName.equalsIgnoreCase("health-reason")) {
          portStatus.healthReason = val;
        }
      }

    }


    // Network records take no status, only health and health-reason.
    if (networkFlag) {
      String s = "";

      if (propertyTag && !statusTag) {
        if (propertyName == null || propertyName.trim().length() <= 0) {
          return;
        }

        String val = propertyText.toString();
        if (val == null || val.trim().length() == 0) {
          return;
        }
        if (propertyName.equalsIgnoreCase("durable-id")) {
          currNetworkDescriptor = val;
        } else if (propertyName.equalsIgnoreCase("health")) {
          networkStatus.health = val;
        } else if (propertyName.equalsIgnoreCase("health-reason")) {
          networkStatus.healthReason = val;
        }
      }

    }

    // Expander ports accept the same property names as ports.
    if (expPortFlag) {
      String s = "";

      if (propertyTag && !statusTag) {
        if (propertyName == null || propertyName.trim().length() <= 0) {
          return;
        }

        String val = propertyText.toString();
        if (val == null || val.trim().length() == 0) {
          return;
        }
        if (propertyName.equalsIgnoreCase("durable-id")) {
          currExpPortDescriptor = val;
        } else if (propertyName.equalsIgnoreCase("status")) {
          expPortStatus.status = val;
        } else if (propertyName.equalsIgnoreCase("health")) {
          expPortStatus.health = val;
        } else if (propertyName.equalsIgnoreCase("health-reason")) {
          expPortStatus.healthReason = val;
        }
      }

    }
  }

  /**
   * Only the closing of an Object while statusTag is set files records here, which catches the
   * last record of each kind that no later Object start would file.
   */
  public void endElement(String name, String name1, String xml) throws SAXException {
    // Ends the text of the element just closed, so the next element's text starts empty.
    propertyText.setLength(0);
    if (xml.equalsIgnoreCase("Object") && statusTag && contName.equalsIgnoreCase("controllers")) {
      if (controllerMeasure == null) {
        controllerMeasure = new Hashtable();
      }
      // Unlike the filing at an Object start, the descriptor is not reset here.
      if (controllerStatus != null && controllerStatus.validData()) {
        if (!currDescriptor.equalsIgnoreCase("")) {
          controllerMeasure.put(currDescriptor, controllerStatus);
        }
        controllerStatus = new HpP2kCtrlrStatus();
      }
      // With the name cleared, later status closings skip the controllers branch until another
      // controllers Object sets it again.
      contName = "";
    }

    if (xml.equalsIgnoreCase("Object") && statusTag && portName.equalsIgnoreCase("port")) {
      if (portMeasure == null) {
        portMeasure = new Hashtable();
      }
      if (portStatus != null && portStatus.validData()) {
        if (!currPortDescriptor.equalsIgnoreCase("")) {
          portMeasure.put(currPortDescriptor, portStatus);
        }
        portStatus = new HpP2kCtrlPortStatus();
      }
      portName = "";
    }

    if (xml.equalsIgnoreCase("Object") && statusTag && networkName.equalsIgnoreCase("network-parameters")) {
      if (networkMeasure == null) {
        networkMeasure = new Hashtable();
      }
      if (networkStatus != null && networkStatus.validData()) {
        if (!currNetworkDescriptor.equalsIgnoreCase("")) {
          networkMeasure.put(currNetworkDescriptor, networkStatus);
        }
        networkStatus = new HpP2kNetworkStatus();
      }
      networkName = "";
    }

    if (xml.equalsIgnoreCase("Object") && statusTag && expPortName.equalsIgnoreCase("expander-ports")) {
      if (expPortMeasure == null) {
        expPortMeasure = new Hashtable();
      }
      if (expPortStatus != null && expPortStatus.validData()) {
        if (!currExpPortDescriptor.equalsIgnoreCase("")) {
          expPortMeasure.put(currExpPortDescriptor, expPortStatus);
        }
        expPortStatus = new HpP2kCtrlrExpanderPortStatus();
      }
      expPortName = "";
    }
  }

  /**
   * Each getter returns the handler's own table, not a copy, keyed by durable-id; read them after
   * the parse has ended.
   */
  public Hashtable getMeasureData() {
    return controllerMeasure;
  }

  public Hashtable getPortMeasureData() {
    return portMeasure;
  }

  public Hashtable getNetworkMeasureData() {
    return networkMeasure;
  }

  public Hashtable getExpanderPortkMeasureData() {
    return expPortMeasure;
  }
}
