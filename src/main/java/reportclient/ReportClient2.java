/*
 * Sends reports and logs through an RPC client set up with an API key. The constructor builds the
 * configuration and gets two service proxies from the client. submitReport runs each request on a
 * background ReportTask thread and polls the shared static lastResult until it is set or the wait
 * runs out. logCollect calls the log service on the calling thread and reads a success flag from
 * the JSON reply.
 */
package reportclient;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h_2;
import com.alipay.android.phone.mrpc.core.w_2;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

public class ReportClient2 implements ReportClient {

	public ReportClient2(Context context, String apiKey) {
		aa configuration = new aa();
		configuration.a(apiKey);

		this.rpcClient = new h_2(context);
		this.bugTrackService = (BugTrackMessageService) this.rpcClient
				.a(BugTrackMessageService.class,
						configuration);
		this.dataReportService = (DataReportService) this.rpcClient.a(
				DataReportService.class,
				configuration);
	}

	public static ReportClient2 instance;

	/**
	 * Synchronized so that only one instance is ever built. After the first call, the context and
	 * apiKey passed in are ignored.
	 */
	public synchronized static ReportClient2 getInstance(Context context, String apiKey) {
		if( null == instance ){
			instance = new ReportClient2( context, apiKey );
		}
		return instance;
	}

	public w_2 rpcClient = null;

	public BugTrackMessageService bugTrackService = null;
	public DataReportService dataReportService = null;

	public static DataReportService getReportService(ReportClient2 client) {
		return client.dataReportService;
	}

	public static volatile DataReportResult lastResult;

	/**
	 * A static lock, so only one submit at a time, across all instances, can use the shared
	 * lastResult.
	 */
	private static final Object submitLock = new Object();

	public static DataReportResult getLastResult() {
		return lastResult;
	}

	public static DataReportResult setLastResult( DataReportResult r ) {
		lastResult = r;
		return r;
	}

	@Override
	public DataReportResult submitReport(final DataReportRequest request )
	throws InterruptedException {
		if (request == null)
			return null;

		synchronized (submitLock) {
			if( null != getReportService(this)  ){
				// Clearing lastResult before the task starts keeps a result left from an earlier
				// report from being returned.
				setLastResult(null);
				new Thread( new ReportTask(this, request) ).
				start();

				// Poll until the background task stores a result or the wait runs out
				for (
						int timeOut = 30 * 10000;
						timeOut >= 0 && null == getLastResult();
						timeOut -= 50 ) {
					Thread.sleep( 50 );
				}
			}

			return getLastResult();
		}
	}

	@Override
	public boolean logCollect(String log) throws JSONException {
		boolean success = false;
		String j = null;

		if (StringUtils.isBlank(log))
			return false;

		if (this.bugTrackService != null) {
			// Any failure in the call leaves j null, so the method returns false.
			try {
				j = this.bugTrackService.logCollect(StringUtils.encode(log));
			} catch (Throwable t) {
				/* IGNORE */
			}
			if (!StringUtils.isBlank(j)) {
				JSONObject tmp = new JSONObject( j );
				// JSONObject.get throws JSONException when the reply has no success key, and the
				// caller sees that exception.
				success = (Boolean) tmp.get("success");
			}
		}

		return success;
	}

}
