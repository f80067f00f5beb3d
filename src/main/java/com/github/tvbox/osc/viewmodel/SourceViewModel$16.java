/*
 * Handles quick search replies that are always parsed as JSON into quickSearchResult. a prints
 * response.b's stack trace when it is set and posts RefreshEvent code 7, matching the
 * type-switching quick search callback, so both variants signal the same way.
 */
package com.github.tvbox.osc.viewmodel;

import androidx.base.IllegalStateReporter;

import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.event.RefreshEvent;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

class SourceViewModel$16 extends AbsCallback<String> {
    public final SourceViewModel viewModel;
    public final SourceBean sourceBean;

    public SourceViewModel$16(SourceViewModel viewModel, SourceBean sourceBean) {
        this.viewModel = viewModel;
        this.sourceBean = sourceBean;
    }

    @Override
    public final void a(Response<String> response) {
        if (response.b != null) {
            response.b.printStackTrace();
        }
        EventBus.getDefault().post(new RefreshEvent(7, null));
    }

    @Override
    public final void b(Response<String> response) {
        // There is no type branch and no logging of the body here, unlike the JSON-only regular
        // search callback.
        this.viewModel.parseJson(this.viewModel.quickSearchResult, (String) response.a, this.sourceBean.getKey());
    }

    @Override
    public final String c(okhttp3.Response response) throws Throwable {
        // When body() is null, the reporter runs and null is returned.
        if (response.body() != null) {
            return response.body().string();
        }
        IllegalStateReporter.report("网络请求错误");
        return null;
    }
}
