/*
 * Two-operation contract implemented by ReportServiceImpl: submit report data for a result, and
 * pass a log message on.
 */
package app.report;

import app.reportmodel.ReportData;
import app.reportmodel.ReportResult;

import org.json.JSONException;

public interface ReportService {
	//上报数据
	ReportResult submitReport(ReportData reportData) throws InterruptedException;
	
	boolean logCollect(String msg) throws JSONException;
}
