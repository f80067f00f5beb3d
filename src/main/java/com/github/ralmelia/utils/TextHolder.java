/*
 * Holds one converter, built when the class loads and shared by every caller.
 */
package com.github.ralmelia.utils;

import app.dispatch.TextConverter;

/** 应用唯一的繁简转换器 */
public final class TextHolder {
    public static final TextConverter converter = new TextConverter();

    private TextHolder() {
    }
}
