package com.milatec.frame.web;

import java.util.Map;

/**
 * Answers of an ApiTool request, delivered on the main thread.
 */
public interface ApiListener {

	public void onStarted();

	public void onCancelled();

	public void onLoading(long total, long current, boolean isUploading);

	/**
	 * @param requestUrl the url the request was sent to (without its parameters)
	 * @param jsonStr    the data part of the answer (see ApiTool)
	 */
	public void onComplete(String requestUrl, String jsonStr);

	/**
	 * The server refused the request; keys "status" and "message".
	 */
	public void onError(Map<String, String> error);

	/**
	 * The request failed (network, HTTP status).
	 */
	public void onException(Exception exception);
}
