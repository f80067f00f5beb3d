/*
 * Handles a search request whose parsed results go to the view model's searchResult LiveData. Type
 * 0 bodies are parsed as XML, and any other type as JSON. Unlike the detail callbacks, a posts a
 * RefreshEvent with code 6 on the default EventBus instead of setting the LiveData.
 */
package com.github.tvbox.osc.viewmodel;

import androidx.base.IllegalStateReporter;
import androidx.lifecycle.MutableLiveData;

import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.event.RefreshEvent;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

class SourceViewModel$13 extends AbsCallback<String> {
    public final SourceViewModel viewModel;
    public final SourceBean sourceBean;
    public final int type;

    /**
     * Arguments come in the order type, sourceBean, viewModel, unlike sibling callbacks that take
     * the view model first.
     */
    public SourceViewModel$13(int type, SourceBean sourceBean, SourceViewModel viewModel) {
        this.viewModel = viewModel;
        this.type = type;
        this.sourceBean = sourceBean;
    }

    @Override
    public final void a(Response<String> response) {
        if (response.b != null) {
            response.b.printStackTrace();
        }
        // searchResult is left unchanged on this path, so listeners hear of it only through this
        // event.
        EventBus.getDefault().post(new RefreshEvent(6, null));
    }

    @Override
    public final void b(Response<String> response) {
        MutableLiveData mutableLiveData = this.viewModel.searchResult;
        String body = (String) response.a;
        if (this.type == 0) {
            SourceViewModel.parseXml(this.viewModel, mutableLiveData, body, this.sourceBean.getKey());
        } else {
            this.viewModel.parseJson(mutableLiveData, body, this.sourceBean.getKey());
        }
    }

    @Override
    public final String c(okhttp3.Response response) throws Throwable {
        // body() is checked for null before string() is read. Otherwise the reporter runs and null
        // is returned.
        if (response.body() != null) {
            return response.body().string();
        }
        IllegalStateReporter.report("网络请求错误");
        return null;
    }
}
