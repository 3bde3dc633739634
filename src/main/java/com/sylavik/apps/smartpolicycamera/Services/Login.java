/*
 * Sends a user id and password to the LoginAssociate SOAP operation at CommonConfigs.strUrl and
 * returns the reply as text. LoginActivity calls it from a background task. It parses the text as
 * a JSON array of user rows and treats an exact "9999" as a failed sign-in.
 */
package com.sylavik.apps.smartpolicycamera.Services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Login {
    //Namespace of the Webservice - can be found in WSDL
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "LoginAssociate";
    public final String OPERATION_NAME = "LoginAssociate";
    /**
     * Read when the object is constructed, so the tests set CommonConfigs.strUrl before creating a
     * Login.
     */
    public final String SOAP_ADDRESS = CommonConfigs.strUrl;

    /**
     * Returns the service response as text. Any failure returns "9999" followed by the exception
     * text instead of throwing.
     */
    public String Call(String strUserId, String strPassword) {

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        // The user id goes first and the password second, matching the order of the method's
        // parameters.
        PropertyInfo pi = new PropertyInfo();
        pi.setName("strUserId");
        pi.setValue(strUserId);
        pi.setType(String.class);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strPassword");
        pi.setValue(strPassword);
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
            result = envelope.getResponse();
        }
        catch (Exception e) {
            // Example: if the server cannot be reached, callers get "9999" directly followed by
            // the exception text, not an empty reply.
            result = ("9999" + e.toString());
        }

        return result.toString();
    }

}
