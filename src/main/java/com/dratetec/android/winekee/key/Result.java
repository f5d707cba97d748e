package com.dratetec.android.winekee.key;

/**
 * Reads what Alipay's PayTask.pay answers: resultStatus={9000};memo={...};result={...}.
 * 9000 is paid, 8000 is being confirmed, anything else is not paid.
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
	}
}
