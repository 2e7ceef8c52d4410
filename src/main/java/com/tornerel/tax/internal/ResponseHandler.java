/*
 * Request callback that hands back a prepared request and uses the default timeout for both
 * connect and read. It stores the parsed response in slot 0 of a caller-owned array, which acts as
 * an out-parameter.
 */
package com.tornerel.tax.internal;

import java.util.List;
import java.util.Map;

public class ResponseHandler implements RequestHelper.RequestCallback {

	public final HttpResponse[] responses;

	public final HttpRequest config;

	public ResponseHandler(HttpRequest config, HttpResponse[] response) {
		this.config = config;
		this.responses = response;
	}

	@Override
	public HttpRequest createRequest() {
		return config;
	}

	@Override
	public int getConnectTimeout() {
		return ConfigStore.getDefaultTimeout();
	}

	@Override
	public int getReadTimeout() {
		return ConfigStore.getDefaultTimeout();
	}

	@Override
	public void onResponse(int statusCode, String reason, byte[] bytes, Map<String, List<String>> headers) {

		// Overwrites slot 0 on each response; the reason phrase and headers are ignored.
		responses[0] = RequestCommon.parseResponse(statusCode, bytes);
	}
}
