/*
 * Wraps one SOAP 1.1 call to the GetRefDetails operation. It builds a request with three string
 * properties, sends it to the address held in CommonConfigs.strUrl and returns the reply as text.
 * The call blocks on the network, so it has to run off the main thread.
 */
package com.sylavik.apps.smartpolicycamera.Services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetRefDetails {
    //Namespace of the Webservice - can be found in WSDL
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetRefDetails";
    public final String OPERATION_NAME = "GetRefDetails";
    /**
     * Copied when the object is constructed, so a later change to CommonConfigs.strUrl only
     * affects objects created after that change. The tests rely on this by setting the URL before
     * any service object exists.
     */
    public final String SOAP_ADDRESS = CommonConfigs.strUrl;

    /**
     * Returns the service response as text. Any failure returns "9999" followed by the exception
     * text instead of throwing.
     */
    public String Call(String strRefNb, String strCompId, String strSource) {

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        // The names given here become the element names in the request body. The three properties
        // are added in the same order as the method's parameters.
        PropertyInfo pi = new PropertyInfo();
        pi.setName("strRefNb");
        pi.setValue(strRefNb);
        pi.setType(String.class);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strCompId");
        pi.setValue(strCompId);
        pi.setType(String.class);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strSource");
        pi.setValue(strSource);
        pi.setType(String.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Marks the envelope for a .NET-style service, which changes how ksoap2 encodes the body.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        Object result;
        try {
            // Invoke web service
            httpTransport.call(SOAP_ACTION, envelope);
            // getResponse gives the first value in the reply body, and toString below turns it
            // into the text that callers parse.
            result = envelope.getResponse();
        }
        catch (Exception e) {
            // One catch covers network, XML and SOAP fault errors alike. Example: a refused
            // connection returns "9999" directly followed by the ConnectException text.
            result = ("9999" + e.toString());
        }

        return result.toString();
    }

}
