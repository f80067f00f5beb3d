/*
 * Fetches one source's response and hands a list of videos, or null, to a HomeRecCallback. b picks
 * the XML or JSON parser from the source's type and unwraps movie.videoList. a reports null to the
 * callback. c reads the OkHttp response body as a string.
 */
package com.github.tvbox.osc.viewmodel;

import androidx.base.IllegalStateReporter;

import com.github.tvbox.osc.bean.AbsXml;
import com.github.tvbox.osc.bean.SourceBean;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

class SourceViewModel$10 extends AbsCallback<String> {
    public final SourceViewModel.HomeRecCallback callback;
    public final SourceViewModel viewModel;
    public final SourceBean sourceBean;

    public SourceViewModel$10(SourceViewModel viewModel, SourceBean sourceBean, SourceViewModel.HomeRecCallback callback) {
        this.viewModel = viewModel;
        this.sourceBean = sourceBean;
        this.callback = callback;
    }

    /**
     * The callback still gets an answer on this path, as null. When response.b is set, its stack
     * trace is printed first.
     */
    @Override
    public final void a(Response<String> response) {
        if (response.b != null) {
            response.b.printStackTrace();
        }
        this.callback.onResult((List<com.github.tvbox.osc.bean.Movie.Video>) null);
    }

    @Override
    public final void b(Response<String> response) {
        AbsXml absXml;
        // Type 0 sources go through the static parseXml helper, and every other type is parsed as
        // JSON. Both parsers get null in place of a LiveData target, and their returned object is
        // used directly.
        if (this.sourceBean.getType() == 0) {
            absXml = SourceViewModel.parseXml(this.viewModel, null, (String) response.a, this.sourceBean.getKey());
        } else {
            absXml = this.viewModel.parseJson(null, (String) response.a, this.sourceBean.getKey());
        }
        // A missing link anywhere in absXml.movie.videoList yields null rather than an exception,
        // so callers must treat null as no results.
        if (absXml == null || absXml.movie == null || absXml.movie.videoList == null) {
            this.callback.onResult((List<com.github.tvbox.osc.bean.Movie.Video>) null);
        } else {
            this.callback.onResult(absXml.movie.videoList);
        }
    }

    @Override
    public final String c(okhttp3.Response response) throws Throwable {
        // body() is checked for null before string() is read. With no body, the reporter is
        // invoked and null is returned.
        if (response.body() != null) {
            return response.body().string();
        }
        IllegalStateReporter.report("网络请求错误");
        return null;
    }
}
