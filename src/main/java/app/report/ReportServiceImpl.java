/*
 * Lazily creates one shared ReportService whose calls go through a static ReportClient built on
 * first use from the given context and apdid.
 */
package app.report;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import app.reportmodel.ReportData;
import app.reportmodel.ReportMapper;
import app.reportmodel.ReportResult;

import org.json.JSONException;

import reportclient.ReportClient;
import reportclient.ReportClientFactory;

/*
 * 单例服务类
 */
public class ReportServiceImpl implements ReportService {
	public static ReportService instance = null;
	public static ReportClient service = null;
	
	public static ReportService getInstance(Context context, String apdid){
		if(context != null){
			// Once created, later calls return the same instance and ignore their context and
			// apdid; a null context returns null and creates nothing.
			if(instance != null){
				//不重复执行
				return instance;
			}else {
				//首次调用,创建
				service = ReportClientFactory.createClient(context, apdid);
				instance = new ReportServiceImpl();
				return instance;
			}
		}
		return null;
	}
	
	@Override
	public ReportResult submitReport(ReportData reportData) throws InterruptedException {
		// Requires getInstance to have run first, since service is only assigned there.
		DataReportRequest drRequest = ReportMapper.toRequest(reportData);
		ReportResult result = ReportMapper.toResult(service.submitRequest(drRequest));
		return result;
	}

	@Override
	public boolean logCollect(String msg) throws JSONException {
		return service.logCollect(msg);
	}
}
