package com.cyrira.util;

/**
 * The result lands in the shared Utility.rslt (null when the call failed), so read it only after
 * the thread ends; concurrent callers overwrite each other.
 */
public class WSThreadCaller extends Thread {

	private String dataParam;
	private String operationName;
	private String soapActionName;

	private WSCaller caller;

	public WSThreadCaller(String dataParam, String operationName,
			String soapActionName) {
		this.dataParam = dataParam;
		this.operationName = operationName;
		this.soapActionName = soapActionName;
	}

	@Override
	public void run() {
		try {
			caller = new WSCaller();
			Utility.rslt = caller.CallWsOperation(dataParam, operationName, soapActionName);
		} catch (Exception e) {
			Utility.rslt = null;
		}
	}
}
