/*
 * Turns elements parsed by SAX into delimited text rows collected in owner.rtnList. owner.gList
 * gives the field element names in row order: the first name starts a new row and the last name
 * closes it. Each field's trimmed text is joined with the delimiter, and blank text becomes "-".
 * For example, with gList [A,B,C] and delimiter ";", elements with the texts "x", "" and "z" give
 * the row "x;-;z".
 */
package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SapControlBaseListHandler extends DefaultHandler {

    boolean blnNo = false;
    String firstElement = "";
    String lastElement = "";
    String listLine = "";
    Hashtable elements = new Hashtable();
    StringBuilder text = new StringBuilder();
    String dlmtr;
    private final String delimiter;
    private final SapControlBase owner;


    SapControlBaseListHandler(SapControlBase owner, String deme) {
        this.owner = owner;
        delimiter = deme;
        this.blnNo = false;
        this.firstElement = "";
        this.lastElement = "";
        this.listLine = "";
        this.elements = new Hashtable();
        this.dlmtr = delimiter;//filed delimiter
        
    }

    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes attr) throws SAXException {
        int i = 0;
        // The text buffer is reset at every start tag, so only the text read since the most recent
        // start tag reaches endElement.
        text.setLength(0);
        if (owner.gList.size() > 0) {
            firstElement = owner.gList.get(0).toString();
            lastElement = owner.gList.get(owner.gList.size() - 1).toString();

            // Flags only the field name that matches this tag (case-insensitively) as "y" and
            // every other name as "n".
            for (; i < owner.gList.size(); i++) {
                if (qName.equalsIgnoreCase(owner.gList.get(i).toString())) {
                    elements.put(owner.gList.get(i), "y");
                } else {
                    elements.put(owner.gList.get(i), "n");
                }
            }
        }
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
        int i;
        for (i = 0; i < owner.gList.size(); i++) {
            if (elements.get(owner.gList.get(i)) != null && (elements.get(owner.gList.get(i)).equals("y"))) {
                if (owner.gList.get(i).equals(firstElement)) {
                    listLine = "";
                }
                String strlen = text.toString().trim();
                if (strlen == null) {
                    strlen = "-";
                } else if (strlen.trim().length() == 0) {
                    strlen = "-";
                }
                if (!owner.gList.get(i).equals(lastElement)) {
                    strlen = strlen + dlmtr;
                }


                listLine = listLine + strlen;
                // A row is added only when the last field in gList closes.
                if (owner.gList.get(i).equals(lastElement)) {
                    if ((listLine == null) || (listLine.trim().length() == 0)) ;
                    else {
                        owner.rtnList.add(listLine);
                    }

                }
                // Removing the flag stops a later end tag, such as the parent's, from appending
                // the same field again.
                elements.remove(owner.gList.get(i));
                continue;
            }
        }

    }

}
