/*
 * Builds the list of DoH choices: a maps each element of the config array straight to a Doh with
 * Gson, keeping order, and b returns the built-in list.
 */
package com.github.ralmelia.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/** DoH 服务器列表：配置里 "doh" 给出的，与内置的 */
public final class b_2 {

    /** 配置 "doh" 数组里的服务器，缺省时为空 */
    public static ArrayList<Doh> a(JsonArray array) {
        ArrayList<Doh> list = new ArrayList<>();
        // A missing array yields an empty, mutable list rather than null.
        if (array == null) return list;
        Gson gson = new Gson();
        for (JsonElement element : array) list.add(gson.fromJson(element, Doh.class));
        return list;
    }

    /** 内置的选项：只有不用 DoH 的系统解析 */
    public static ArrayList<Doh> b(Context context) {
        ArrayList<Doh> list = new ArrayList<>();
        list.add(Doh.fromJson("{\"name\":\"System\",\"url\":\"\"}"));
        return list;
    }
}
