/*
 * Sends a phone-state report over HTTP and, when the request succeeds, stores the send time and
 * the thread's report key through d.
 */
package ir.tapsell.tapselldevelopersdk.utils.report;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.d;

import java.util.Date;
import java.util.Map;

class ReportPhoneStateRequest extends HttpRequestSample<Void, Void> {

    /**
     * Supplies the context and report key read after the request finishes.
     */
    private final ReportPhoneStateThread phoneStateThread;

    ReportPhoneStateRequest(ReportPhoneStateThread phoneStateThread, String url, Map<String, String> header, String httpRequestMethod, Context context) {
        super(url, header, httpRequestMethod, context);
        this.phoneStateThread = phoneStateThread;
    }

    @Override
    public Void failed(int status, Void param) {
        // A failed status is ignored, so nothing is recorded.
        return null;
    }

    @Override
    public void postPorcess(boolean result, Void param) {
        // Base post-processing runs first for every outcome, while the values below are stored
        // only when result is true.
        super.postPorcess(result, param);
        if (result) {
            // Remember when the report was last sent and what was sent
            d.a(phoneStateThread.context).a(Long.valueOf(new Date().getTime()));
            d.a(phoneStateThread.context).a(phoneStateThread.reportKey);
        }
    }

    @Override
    public Void successfull(String data, Void param) {
        return null;
    }
}
