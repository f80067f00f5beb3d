/*
 * Handles search replies that are always parsed as JSON. b logs the body with LOG.i and passes it
 * to parseJson together with the searchResult LiveData. a prints response.b's stack trace when it
 * is set, then posts RefreshEvent code 6, the same code the type-switching search callback uses.
 */
package com.github.tvbox.osc.viewmodel;

import androidx.base.IllegalStateReporter;

import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.event.RefreshEvent;
import com.github.tvbox.osc.util.LOG;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

class SourceViewModel$14 extends AbsCallback<String> {
    public final SourceViewModel viewModel;
    public final SourceBean sourceBean;

    public SourceViewModel$14(SourceViewModel viewModel, SourceBean sourceBean) {
        this.viewModel = viewModel;
        this.sourceBean = sourceBean;
    }

    @Override
    public final void a(Response<String> response) {
        if (response.b != null) {
            response.b.printStackTrace();
        }
        EventBus.getDefault().post(new RefreshEvent(6, null));
    }

    @Override
    public final void b(Response<String> response) {
        String body = (String) response.a;
        LOG.i(body);
        // No type check is made here, so an XML body would still go to parseJson.
        this.viewModel.parseJson(this.viewModel.searchResult, body, this.sourceBean.getKey());
    }

    @Override
    public final String c(okhttp3.Response response) throws Throwable {
        // With no body, the reporter runs and null is returned.
        if (response.body() != null) {
            return response.body().string();
        }
        IllegalStateReporter.report("网络请求错误");
        return null;
    }
}
