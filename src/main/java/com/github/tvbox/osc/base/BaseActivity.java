package com.github.tvbox.osc.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 旧版页面的 Activity 基类（DetailActivity 的基类；投屏列表 CastListDialog 以它为宿主）。
 * The current screens stand on app.base.BaseActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
