/*
 * Singleton that builds one JSON object per event and hands it to LogWriter.appendLog for
 * LOG_FILE. The object holds the uid, the user name, the event and result enum names, the message
 * and the current time in ms.
 */
package com.welvaren.sdk.base.report;

import com.welvaren.sdk.log.LogWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报：上报服务端不在本库内，每条事件以一行JSON写入本地日志
 */
public class EventReporter {

	public enum Event {
		CHENCKPERMISSION
	}

	public enum Result {
		SUCC, FAIL
	}

	public static final String LOG_FILE = "event_report.log";

	private static final EventReporter instance = new EventReporter();

	private EventReporter() {
	}

	public static EventReporter getInstance() {
		return instance;
	}

	public void reportEvent(String uid, String userName, Event event, Result result, String message) {
		try {
			JSONObject record = new JSONObject();
			// org.json drops a key whose value is null, so a null uid or message leaves that field
			// out.
			record.put("uid", uid);
			record.put("userName", userName);
			record.put("event", event.name());
			record.put("result", result.name());
			record.put("message", message);
			record.put("time", System.currentTimeMillis());
			LogWriter.appendLog(LOG_FILE, record);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
