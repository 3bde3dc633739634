/*
 * Asks the SOAP service for a configuration value by sending the fixed code "CM_APP_VER" as
 * strCnfmCode, and returns the first response value as text. The envelope is built the same way as
 * in the other service callers: SOAP 1.1 with .NET compatibility, against the shared endpoint.
 */
package com.sylavik.apps.smartpolicycamera.Services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAppVer {
    //Namespace of the Webservice - can be found in WSDL
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "GetAppVer";
    public final String OPERATION_NAME = "GetAppVer";
    public final String SOAP_ADDRESS = CommonConfigs.strUrl;

    public String Call() {

        // Create request
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("strCnfmCode");
        // The code is hard-wired, so Call takes no arguments and every call asks for the same
        // entry.
        pi.setValue("CM_APP_VER");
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
            // Unlike the other callers, this one adds no "9999" prefix, so a failure returns only
            // the exception text and cannot be found by checking a prefix.
            result = e.toString();
        }

        return result.toString();
    }

}
