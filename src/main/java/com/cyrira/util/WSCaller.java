/*
 * Sends one string argument to a SOAP 1.1 web service operation and returns the reply as text. The
 * request carries a single string property named dataParam. The transport call runs synchronously
 * on the caller's thread, which is why WSThreadCaller wraps it in a thread and stores the result
 * in Utility.rslt.
 */
package com.cyrira.util;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WSCaller {
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	public final String SOAP_ADDRESS = "http://203.0.113.10/Service1.asmx";

	public String CallWsOperation(String dataParam, String operationName,
			String soapActionName) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				operationName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("dataParam");
		pi.setValue(dataParam);
		pi.setType(String.class);
		request.addProperty(pi);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// dotNet set to true switches ksoap2 to .NET-style serialization of the request.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		Object response = null;
		// The call blocks. A failure returns null; an empty reply returns "".
		try {
			androidHttpTransport.call(soapActionName, envelope);
			response = envelope.getResponse();
		} catch (Exception exception) {
			return null;
		}
		return response == null ? "" : response.toString();

	}
}
