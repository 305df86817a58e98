package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies the text of the faultcode and faultstring elements into the owner's fields.
 */
class SapControlBaseFaultHandler extends DefaultHandler {

    boolean blnfaultcode = false;
    boolean blnfaultstring = false;
    private final SapControlBase owner;


    SapControlBaseFaultHandler(SapControlBase owner) {
        this.owner = owner;
        this.blnfaultcode = false;
        this.blnfaultstring = false;
    }

    //call when entering an XML element; the original (source) element name is given by qName
    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
        if (qName.equalsIgnoreCase("faultcode")) {
            this.blnfaultcode = true;
        }
        if (qName.equalsIgnoreCase("faultstring")) {
            this.blnfaultstring = true;
        }
    }



    //called when exiting an XML element
    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
    }


    //call when parsing character data inside an XML element
    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        // SAX may deliver an element's text in several chunks. Only the first chunk is stored,
        // because the flag is cleared here.
        if (this.blnfaultcode) {
            owner.faultcode = new String(ch, start, length);
            this.blnfaultcode = false;
        }

        if (this.blnfaultstring) {
            owner.faultstring = new String(ch, start, length);
            this.blnfaultstring = false;
        }
    }
}
