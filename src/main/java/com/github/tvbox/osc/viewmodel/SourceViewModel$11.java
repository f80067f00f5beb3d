/*
 * Loads detail for one id from a spider source on a background thread and feeds the parsed result
 * into the view model's detailResult LiveData. The id is wrapped in a one-element list for
 * detailContent, and parseJson receives the LiveData to fill. Timing is measured against
 * startTime, which must come from SystemClock.elapsedRealtime. Any Throwable is logged with its
 * message, or with its class name when the message is null, and becomes a null post, so observers
 * see a result either way.
 */
package com.github.tvbox.osc.viewmodel;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.github.ralmelia.crawler.Spider;
import com.github.tvbox.osc.api.ApiConfig;
import com.github.tvbox.osc.bean.SourceBean;

import java.util.ArrayList;

class SourceViewModel$11 implements Runnable {
    public final String id;
    public final SourceViewModel viewModel;
    public final long startTime;
    public final SourceBean sourceBean;

    public SourceViewModel$11(SourceViewModel viewModel, SourceBean sourceBean, String id, long startTime) {
        this.viewModel = viewModel;
        this.sourceBean = sourceBean;
        this.id = id;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        MutableLiveData mutableLiveData = this.viewModel.detailResult;
        long startTime = this.startTime;
        SourceBean sourceBean = this.sourceBean;
        try {
            Spider spider = ApiConfig.get().getSpider(sourceBean);
            ArrayList<String> ids = new ArrayList<>();
            ids.add(this.id);
            // A null reply is logged as 0 bytes rather than failing on length().
            String detailContent = spider.detailContent(ids);
            SourceViewModel.logDetail("getDetail spider success source=" + sourceBean.getKey()
                            + " costMs=" + (SystemClock.elapsedRealtime() - startTime)
                            + " bytes=" + (detailContent == null ? 0 : detailContent.length()));
            // The LiveData is passed in here, so posting the parsed detail is up to parseJson.
            this.viewModel.parseJson(mutableLiveData, detailContent, sourceBean.getKey());
        } catch (Throwable e) {
            SourceViewModel.logDetail("getDetail spider error source=" + sourceBean.getKey()
                            + " costMs=" + (SystemClock.elapsedRealtime() - startTime)
                            + " err=" + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
            e.printStackTrace();
            mutableLiveData.postValue(null);
        }
    }
}
