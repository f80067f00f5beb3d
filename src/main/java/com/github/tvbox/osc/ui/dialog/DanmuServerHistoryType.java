package com.github.tvbox.osc.ui.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the saved danmaku server history: the hosts, newest first. */
public final class DanmuServerHistoryType extends TypeToken<List<String>> {
}
