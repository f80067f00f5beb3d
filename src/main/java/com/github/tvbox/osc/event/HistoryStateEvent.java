/*
 * Empty marker type that carries no data; its class alone is the signal.
 */
package com.github.tvbox.osc.event;

public class HistoryStateEvent {
}
