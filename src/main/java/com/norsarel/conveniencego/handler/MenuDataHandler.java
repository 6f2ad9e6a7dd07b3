/*
 * SAX handler that builds a MenuData from a menu XML document. startDocument allocates fresh
 * collections, and startElement fills them by element type: messages keyed by filter, cells
 * grouped into MenuLists by their filter attribute, items keyed by id, ads appended in document
 * order, and config entries that set the scan-item flag and idle timeout. endDocument copies
 * everything into the MenuData, so getMenuData holds complete results only after parsing ends.
 * Image paths from both cells and ads go into one shared list.
 */
package com.norsarel.conveniencego.handler;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.MenuList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MenuDataHandler extends DefaultHandler {

  private static final String XML_CELL_TAG = "cell";
  private static final String XML_ITEM_TAG = "item";
  private static final String XML_AD_TAG = "ad";

  private MenuData menuData;

  private HashMap<String, MenuList> menuLists;
  private List<String> images;
  private JSONObject items;
  private JSONObject messages;
  private JSONArray ads;
  private CongoLog log = CongoLog.getInstance();
  private final String tag = MenuDataHandler.class.getSimpleName();
  /**
   * Used only when no idleTimeout config appears; this field and scanItemEnabled are not reset in
   * startDocument, so a reused handler keeps the previous document's values unless the new one
   * sets them.
   */
  private int idleTimeout = 10;
  private boolean scanItemEnabled = false;
  private CongoContext context = CongoContext.getInstance();

  @Override
  public void characters(char[] ch, int start, int length) {
    log.logWarnDetail(tag, "start characters: " + new String(ch, start, length));
  }

  @Override
  public void endDocument() throws SAXException {
    log.traceEntry(tag);
    // The setters take these under different names: image paths go to setMenuNames, item details
    // to setMenuDetails, the ads array to setItems, the timeout to setLimit and the scan flag to
    // setEnabled.
    menuData.setMessages(messages);
    menuData.setMenuLists(menuLists);
    menuData.setMenuNames(images);
    menuData.setMenuDetails(items);
    menuData.setItems(ads);
    menuData.setLimit(idleTimeout);
    menuData.setEnabled(scanItemEnabled);
    log.traceExit(tag);
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    log.logWarnDetail(tag, "endElement: " + qName);
  }

  public MenuData getMenuData() {
    return menuData;
  }

  @Override
  public void startDocument() throws SAXException {
    log.traceEntry(tag);
    menuData = new MenuData();
    messages = new JSONObject();
    menuLists = new HashMap<String, MenuList>();
    images = new ArrayList<String>();
    items = new JSONObject();
    ads = new JSONArray();
    log.traceExit(tag);
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
    log.logWarnDetail(tag, "startElement: " + qName);
    try {
      if (localName.equals("message")) {
        messages.put(atts.getValue("filter"), atts.getValue("content"));
      } else if (localName.equals(XML_CELL_TAG)) {
        // Any cell marks settings as loaded in the shared CongoContext, before the document has
        // finished parsing.
        context.setSettingsLoaded(true);
        JSONObject data = new JSONObject();
        for (int i = 0; i < atts.getLength(); i++) {
          String attrName = atts.getQName(i);
          String value = atts.getValue(i);
          data.put(attrName, value);
          // Paths are appended in document order and duplicates are kept.
          if (attrName.equals("img")) {
            images.add(value);
          }
        }
        // Cells that have no filter attribute all share the null key, which HashMap permits.
        String filter = atts.getValue("filter");

        MenuList list = menuLists.get(filter);
        // The first cell for a filter creates the MenuList, and later ones are appended to it; the
        // put in the else branch stores the same object again.
        if (list == null) {
          list = new MenuList(data);
          menuLists.put(filter, list);
        } else {
          list.addEntry(data);
          menuLists.put(filter, list);
        }

      } else if (localName.equals(XML_ITEM_TAG)) {
        // A repeated id replaces the earlier entry, and only name, price and ItemExternalID are
        // kept.
        String id = atts.getValue("id");

        JSONObject data = new JSONObject();
        data.put("name", atts.getValue("name"));
        data.put("price", atts.getValue("price"));
        data.put("ItemExternalID", atts.getValue("ItemExternalID"));

        items.put(id, data);

      } else if (localName.equals(XML_AD_TAG)) {
        JSONObject data = new JSONObject();
        for (int i = 0; i < atts.getLength(); i++) {
          String attrName = atts.getQName(i);
          String value = atts.getValue(i);
          data.put(attrName, value);
          if (attrName.equals("img")) {
            images.add(value);
          }
        }
        // Position in this array gives each ad its zero-based index.
        ads.put(data);
      } else if (localName.equals("config")) {
        JSONObject data = new JSONObject();
        for (int i = 0; i < atts.getLength(); i++) {
          data.put(atts.getQName(i), atts.getValue(i));
        }
        // A config element with no "type" or "value" makes getString throw JSONException, so the
        // catch below logs it and the element has no effect.
        String configType = data.getString("type");
        if (configType != null && configType.equals("scanItem")) {
          // parseBoolean gives true only for "true" in any case; any other text gives false.
          scanItemEnabled = Boolean.parseBoolean(data.getString("value"));
        } else if (configType != null && configType.equals("idleTimeout")) {
          // A non-numeric value throws NumberFormatException, which is not a JSONException and so
          // propagates out of startElement.
          idleTimeout = Integer.parseInt(data.getString("value"));
        }
      }
    } catch (JSONException e) {
      // One catch covers every branch: a failure ends only the current element, and anything
      // already put stays.
      log.logError(tag, "Error parsing element ", e);
    }

  }
}
