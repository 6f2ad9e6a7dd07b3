package com.solbetor.finder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's part: the platform's SAX parser as a device has it. Android's default parser processes namespaces (its
 * elements come with their local names, which the Congo SDK's manifest and menu handlers read) unless told not to;
 * the JDK's does so only when asked. Named in META-INF/services/javax.xml.parsers.SAXParserFactory for the tests' JVM.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance skips the service lookup. newInstance() would read the services file,
     * find this class again and recurse without end.
     */
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // Namespace awareness is set once, on the factory that builds every parser. Every parser
        // this class returns therefore reports local names.
        jdk.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features are passed on to the inner factory, so whatever a caller sets reaches the
        // parser that is actually built.
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
