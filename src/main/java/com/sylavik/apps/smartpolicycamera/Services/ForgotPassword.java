/*
 * Asks the SOAP service to run its forgot-password operation for a user code and a registered
 * email, and returns the reply as text. Call sends the two arguments in a SOAP 1.1 envelope with
 * .NET compatibility on and returns the first response value. Failures return "9999" followed by
 * the exception text, so a caller tells failure from success by that prefix.
 */
package com.sylavik.apps.smartpolicycamera.Services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ForgotPassword {
    //Namespace of the Webservice - can be found in WSDL
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "ForgotPasswordAssociate";
    public final String OPERATION_NAME = "ForgotPasswordAssociate";
    public final String SOAP_ADDRESS = CommonConfigs.strUrl;

    public String Call(String strUserId, String strRegEmail) {

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo pi = new PropertyInfo();
        // The wire names differ from the Java parameters: strUserId is sent as strUserCode and
        // strRegEmail as strUserEmail.
        pi.setName("strUserCode");
        pi.setValue(strUserId);
        pi.setType(String.class);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strUserEmail");
        pi.setValue(strRegEmail);
        pi.setType(String.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
            // A connection timeout, for example, would return
            // "9999java.net.SocketTimeoutException: ..." in place of a service reply.
            result = ("9999" + e.toString());
        }

        return result.toString();
    }

}
