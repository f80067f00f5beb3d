/*
 * Handles the HTTP reply to a detail request. b logs elapsed time and body size, then parses the
 * body as XML when type is 0 or as JSON otherwise, passing the view model's detailResult LiveData
 * to the parser. a logs elapsed time and response.a(), then posts null to detailResult. startTime
 * must come from SystemClock.elapsedRealtime, because costMs subtracts it from that clock.
 */
package com.github.tvbox.osc.viewmodel;

import android.os.SystemClock;

import androidx.base.IllegalStateReporter;
import androidx.lifecycle.MutableLiveData;

import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.util.LOG;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

class SourceViewModel$12 extends AbsCallback<String> {
    public final SourceViewModel viewModel;
    public final SourceBean sourceBean;
    public final long startTime;
    public final int type;

    /**
     * The type passed here, not the source bean's own type, picks the parser in b.
     */
    public SourceViewModel$12(SourceViewModel viewModel, SourceBean sourceBean, int type, long startTime) {
        this.viewModel = viewModel;
        this.sourceBean = sourceBean;
        this.type = type;
        this.startTime = startTime;
    }

    @Override
    public final void a(Response<String> response) {
        if (response.b != null) {
            response.b.printStackTrace();
        }
        SourceViewModel.logDetail("getDetail http error source=" + this.sourceBean.getKey()
                        + " type=" + this.type
                        + " costMs=" + (SystemClock.elapsedRealtime() - this.startTime)
                        + " code=" + response.a());
        // On this path, observers of detailResult receive null.
        this.viewModel.detailResult.postValue(null);
    }

    @Override
    public final void b(Response<String> response) {
        MutableLiveData mutableLiveData = this.viewModel.detailResult;
        // A null body counts as 0 bytes in the log and is handed to the parser as is.
        String body = (String) response.a;
        SourceViewModel.logDetail("getDetail http success source=" + this.sourceBean.getKey()
                        + " type=" + this.type
                        + " costMs=" + (SystemClock.elapsedRealtime() - this.startTime)
                        + " bytes=" + (body == null ? 0 : body.length()));
        if (this.type == 0) {
            SourceViewModel.parseXml(this.viewModel, mutableLiveData, body, this.sourceBean.getKey());
        } else {
            // Only the JSON branch writes the whole body to LOG.i.
            LOG.i(body);
            this.viewModel.parseJson(mutableLiveData, body, this.sourceBean.getKey());
        }
    }

    @Override
    public final String c(okhttp3.Response response) throws Throwable {
        // With no body, the reporter is invoked and null is returned instead of a string.
        if (response.body() != null) {
            return response.body().string();
        }
        IllegalStateReporter.report("网络请求错误");
        return null;
    }
}
