/*
 * Parses an XML menu from an input stream using SAX, with a MenuDataHandler as the content
 * handler, and keeps the resulting MenuData for callers. A caller builds the task with the stream
 * and runs it. It then checks isDone and isFailed before reading getMenuData. Both flags are reset
 * at the start of each run, so they describe only the latest run.
 */
package com.norsarel.conveniencego.tasks;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.handler.MenuDataHandler;
import com.norsarel.conveniencego.util.MenuData;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MenuParsingTask implements Runnable {

	private static final String tag = MenuParsingTask.class.getCanonicalName();
	

	private MenuData menuData;
	private InputStream input;
	
	private CongoLog log;

    /**
     * Set true in the finally block, so it becomes true after success and failure alike; check
     * failed to tell them apart.
     */
    private boolean done;
	private boolean failed;	
	
	public MenuParsingTask(InputStream input){
		this.log = CongoLog.getInstance();
		this.input = input;
	}
	
	public MenuData getMenuData(){
		return menuData;
	}
	
	public boolean isDone(){
		return done;
	}
	
	public boolean isFailed(){
		return failed;
	}
	
    @Override
    public synchronized void run() {
    	
    	log.traceEntry(tag);
    	
    	// Reset first so a rerun does not keep reporting the previous run's outcome while it is
    	// still in progress.
    	setFailed(false);
    	setDone(false);
    	
        try {
            XMLReader xr = SAXParserFactory.newInstance()
                    .newSAXParser().getXMLReader();

            // keep the menu document from pulling in external entities
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the parser does not support these features
            }

            MenuDataHandler handler = new MenuDataHandler();

            xr.setContentHandler(handler);
            xr.parse(new InputSource(input));

            // Only reached when parsing completed; after any caught exception, menuData keeps
            // whatever it held before, which is null on a first run.
            menuData = handler.getMenuData();

        } catch (SAXException e) {
        	setFailed(true);
            log.logError(tag, "SAX parsing error", e);
        } catch (ParserConfigurationException e) {
        	setFailed(true);
            log.logError(tag, "Parser configuration error", e);
        } catch (IOException e) {
        	setFailed(true);
            log.logError(tag, "IO error", e);
        } finally {
        	setDone(true);
            log.traceExit(tag);
        }
    }

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}
}
