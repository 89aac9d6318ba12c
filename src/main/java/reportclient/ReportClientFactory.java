/*
 * Builds report clients and trackers. A null context gives null. Otherwise both methods return
 * process-wide singletons, so only the apiKey from the first call is used.
 */
package reportclient;

import android.content.Context;

import app.report.ReportService;
import app.report.ReportServiceImpl;

public class ReportClientFactory {

	public static ReportClient createClient(Context context, String apiKey) {
		if (context == null)
			return null;
		return ReportClient2.getInstance(context, apiKey);
	}

	public static String defaultKey() {
		// Always null, so there is no built-in default key.
		return null;
	}

	public static ReportService createTracker(Context context, String apiKey) {
		if (context == null)
			return null;

		return ReportServiceImpl.getInstance(context, apiKey);
	}

}
