/*
 * Sends a change-password request for one user to the SOAP service at the shared endpoint from
 * CommonConfigs and returns the reply as text. Call builds a request holding the user id, the
 * current password and the new password. It wraps the request in a SOAP 1.1 envelope and posts it
 * with the action header. It then reads the first response value. Any exception comes back as a
 * string that starts with "9999" followed by the exception text, so callers must check that
 * prefix. The call blocks on network I/O, so it must not run on Android's main thread.
 */
package com.sylavik.apps.smartpolicycamera.Services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChangePwd {
    //Namespace of the Webservice - can be found in WSDL
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    /**
     * The action header is the namespace followed by the operation name, and the server uses it to
     * pick the operation.
     */
    public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "ChangePasswordAssociate";
    public final String OPERATION_NAME = "ChangePasswordAssociate";
    /**
     * Copied from CommonConfigs.strUrl when the instance is created, so a later change to that
     * static affects only new instances.
     */
    public final String SOAP_ADDRESS = CommonConfigs.strUrl;

    public String Call(String strUserId, String strCurrentPassword, String strNewPassword) {

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        // Each property name must match the service's parameter name exactly, and the order of
        // addProperty calls sets the element order.
        PropertyInfo pi = new PropertyInfo();
        pi.setName("strUserId");
        pi.setValue(strUserId);
        pi.setType(String.class);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strCurrentPassword");
        pi.setValue(strCurrentPassword);
        pi.setType(String.class);
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.setName("strNewPassword");
        pi.setValue(strNewPassword);
        pi.setType(String.class);
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Turns on ksoap2's .NET compatibility mode, which changes how parameter elements are
        // namespaced for an ASMX-style service.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        Object result;
        try {
            // Invoke web service
            httpTransport.call(SOAP_ACTION, envelope);
            // A SOAP fault makes getResponse throw, which lands in the catch below.
            result = envelope.getResponse();
        }
        catch (Exception e) {
            result = ("9999" + e.toString());
        }

        return result.toString();
    }

}
