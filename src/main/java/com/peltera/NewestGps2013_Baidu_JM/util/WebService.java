/*
 * Calls one SOAP 1.1 operation at a fixed endpoint and namespace and returns one named value from
 * the reply as text. The constructor fixes the operation name, SetProperty adds request parameters
 * to the shared request object, and Get sends that object and reads the result. Parameters must be
 * set before Get, and each Get resends every parameter added so far.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * webservice访问类，实现webservice访问。所有webservice访问，均通过该类实现。
 */
public class WebService {

	private static final String NAMESPACE = "http://tempuri.org/";
	private SoapObject rpc;
	private SoapSerializationEnvelope envelope;
	private SoapObject result;
	private String URL;
	private String methodName;

	public WebService(Context context, String methodName) {
		this.methodName = methodName;
		this.URL = "http://api.example/api/OpenAPIV3.asmx";
		rpc = new SoapObject(NAMESPACE, this.methodName);
	}

	/**
	 * Parameters are added in list order; calling this again appends more parameters instead of
	 * replacing the earlier ones.
	 */
	public void SetProperty(List<WebServiceProperty> prop) {
		for (int i = 0; i < prop.size(); i++) {
			rpc.addProperty(prop.get(i).property, prop.get(i).value);
		}
	}

	/**
	 * get方法 获取webservice返回结果
	 * 
	 * @param valueCode
	 *            返回参数名称
	 * @return 返回结果
	 */
	public String Get(String valueCode) {
		String value = "";
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// dotNet mode encodes the request the way .NET ASMX services expect, and the MarshalBase64
		// registration lets byte arrays be sent as base64.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		new MarshalBase64().register(envelope);

		HttpTransportSE transport = new HttpTransportSE(this.URL);
		transport.debug = true;
		try {
			// The SOAPAction header is the namespace followed by the operation name.
			transport.call(NAMESPACE + methodName, envelope);
			result = (SoapObject) envelope.bodyIn;
			value = result.getProperty(valueCode).toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing property or a reply body that is not a SoapObject,
			// yields the literal string Error, which callers have to test for.
			value = "Error";
		}
		return value;
	}
}
