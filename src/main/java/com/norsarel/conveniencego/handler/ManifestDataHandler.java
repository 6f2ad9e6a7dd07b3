/*
 * SAX content handler that builds a fresh ManifestData and adds one JSON object of attributes for
 * each "File" element. startDocument creates the ManifestData, so getManifestData returns null
 * until a parse begins and the collected result afterwards. FileTime and UploadTime are stored as
 * epoch milliseconds, and every other attribute is kept as its string value.
 */
package com.norsarel.conveniencego.handler;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.ManifestData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ManifestDataHandler extends DefaultHandler {

  private static final String XML_FILE_TAG = "File";

  private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

  private ManifestData manifestData;
  private CongoLog log = CongoLog.getInstance();
  private final String tag = ManifestDataHandler.class.getSimpleName();

  public ManifestData getManifestData() {
    return manifestData;
  }

  @Override
  public void characters(char[] ch, int start, int length) {
  }

  @Override
  public void endDocument() throws SAXException {
  }

  @Override
  public void endElement(String namespaceURI, String localName,
                         String qName) throws SAXException {
  }

  @Override
  public void startDocument() throws SAXException {
    manifestData = new ManifestData();
  }

  @Override
  public void startElement(String namespaceURI, String localName,
                           String qName, Attributes atts) throws SAXException {

    // The test uses localName, so it only matches when the parser reports local names; a parser
    // that leaves localName empty adds nothing.
    if (localName.equals(XML_FILE_TAG)) {
      JSONObject data = new JSONObject();
      for (int i = 0; i < atts.getLength(); i++) {
        try {
          final String attrName = atts.getQName(i);
          if (attrName.equals("FileTime") || attrName.equals("UploadTime")) {
            // The pattern has no zone field, so the text is read in the device's default time
            // zone.
            final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            String dateValue = atts.getValue(i);
            final Date date = new Date();
            // The parsed time ends up in the JSON as a long in milliseconds since the epoch, not
            // as a Date or string.
            date.setTime(sdf.parse(dateValue).getTime());
            data.put(attrName, date.getTime());
          } else {
            data.put(attrName, atts.getValue(i));
          }
        } catch (JSONException e) {
          log.logError(tag, "JSON error", e);
        } catch (ParseException e) {
          log.logError(tag, "Parse error", e);
        }
      }
      manifestData.addManifest(data);
    }
  }
}
