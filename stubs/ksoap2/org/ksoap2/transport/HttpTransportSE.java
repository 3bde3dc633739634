/*
 * Stand-in for the ksoap2-android client library, which no package registry here serves: only the
 * members that the app's Services call.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts a SOAP 1.1 request over HTTP and reads the result element of the answer. A SOAP fault or
 * an HTTP error throws an IOException.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(envelope.toXml().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            body = (Element) document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("HTTP request failed, HTTP status: " + status, e);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        Element answer = firstElement(body);
        if (answer != null && "Fault".equals(answer.getLocalName())) {
            throw new IOException("SoapFault - faultstring: '" + text(answer, "faultstring") + "'");
        }
        if (status >= 400 || answer == null) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        Element result = firstElement(answer);
        envelope.setResponse(result == null ? "" : result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        for (Node node = firstElement(parent); node != null; node = node.getNextSibling()) {
            if (localName.equals(node.getLocalName())) {
                return node.getTextContent();
            }
        }
        return "";
    }
}
