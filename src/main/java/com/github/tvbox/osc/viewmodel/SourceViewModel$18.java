/*
 * Handles the HTTP reply to the play request logged as type4. b parses the body with
 * parsePlayResult, tags it with the episode id, progress and subtitle keys, fills flag only when
 * it is absent, and applies the source before posting to playResult. A parse throw, or a call to
 * a, becomes a failure result with reason type4ParseError or type4HttpError. Both a and b return
 * silently when playGeneration no longer equals the generation captured at construction, so this
 * reply never overwrites a newer request's result.
 */
package com.github.tvbox.osc.viewmodel;

import androidx.base.IllegalStateReporter;
import androidx.lifecycle.MutableLiveData;

import com.github.tvbox.osc.bean.SourceBean;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

class SourceViewModel$18 extends AbsCallback<String> {
    public final SourceViewModel viewModel;
    public final int generation;
    public final String sourceKey;
    public final String id;
    public final String progressKey;
    public final String subtitleKey;
    public final String flag;
    public final SourceBean sourceBean;

    public SourceViewModel$18(SourceViewModel viewModel, int generation, String sourceKey, String id,
            String progressKey, String subtitleKey, String flag, SourceBean sourceBean) {
        this.viewModel = viewModel;
        this.generation = generation;
        this.sourceKey = sourceKey;
        this.id = id;
        this.progressKey = progressKey;
        this.subtitleKey = subtitleKey;
        this.flag = flag;
        this.sourceBean = sourceBean;
    }

    @Override
    public final void a(Response<String> response) {
        // Printing happens before the generation check, so stale failures still leave a stack
        // trace.
        if (response.b != null) {
            response.b.printStackTrace();
        }
        // 代际过期则丢弃，不上报失败
        if (this.viewModel.playGeneration.get() != this.generation) {
            return;
        }
        // The log shows response.a() and, when response.b is set, its getMessage(). An unset
        // response.b logs as an empty string.
        SourceViewModel.logPlay("getPlay type4 error source=" + this.sourceKey
                        + " code=" + response.a()
                        + " err=" + (response.b != null ? response.b.getMessage() : ""));
        // No finished flag is consulted here, unlike the spider path, so the generation check is
        // this callback's only guard against duplicate posts.
        this.viewModel.playResult.postValue(SourceViewModel.buildPlayFailure(this.sourceBean, this.sourceKey, this.flag, this.id, this.progressKey, this.subtitleKey, "type4HttpError"));
    }

    @Override
    public final void b(Response<String> response) {
        SourceViewModel viewModel = this.viewModel;
        MutableLiveData mutableLiveData = viewModel.playResult;
        SourceBean sourceBean = this.sourceBean;
        String progressKey = this.progressKey;
        String subtitleKey = this.subtitleKey;
        // 代际检查：本次请求已过期则丢弃
        if (viewModel.playGeneration.get() != this.generation) {
            return;
        }
        String body = (String) response.a;
        SourceViewModel.logPlay("getPlay type4 success source=" + this.sourceKey
                        + " code=" + response.a()
                        + " bytes=" + (body == null ? 0 : body.length())
                        + " body=" + SourceViewModel.previewBody(body));
        try {
            // Tagging works as on the spider path: key, proKey and subtKey overwrite parsed
            // values, while flag keeps the parsed value if there is one.
            JSONObject result = SourceViewModel.parsePlayResult(body, this.sourceKey);
            result.put("key", this.id);
            result.put("proKey", progressKey);
            result.put("subtKey", subtitleKey);
            if (!result.has("flag")) {
                result.put("flag", this.flag);
            }
            SourceViewModel.applySource(result, sourceBean);
            mutableLiveData.postValue(result);
        } catch (Throwable e) {
            e.printStackTrace();
            SourceViewModel.logPlay("getPlay type4 parseJson error source=" + this.sourceKey
                            + " err=" + e.getClass().getSimpleName() + ": " + e.getMessage());
            mutableLiveData.postValue(SourceViewModel.buildPlayFailure(sourceBean, this.sourceKey, this.flag, this.id, progressKey, subtitleKey, "type4ParseError"));
        }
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
