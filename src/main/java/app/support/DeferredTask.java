/*
 * Wraps one of three deferred actions in a Runnable, chosen by the constructor used and recorded
 * in kind: run a Callable and post its result to a Handler, attach a relay to a view and start an
 * animator, or take a pending operation out of a shared list and apply it. The three generic
 * fields hold different types for each kind, and run() casts them to match.
 */
package app.support;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.tasks.TaskRunner;

import effects.IndexFormatUtil;

import relay.CallbackRelay;

import views.AnimatorTarget;
import views.ViewAnimator;

public final class DeferredTask implements Runnable {
    public final int kind;
    public Object data;
    public Object callback;
    public Object handler;
    /**
     * Kind 0 leaves every field null; before run() the caller must set data to a Callable, handler
     * to a Handler and callback to a ResultDispatcher, or the casts in case 0 fail.
     */
    public DeferredTask() {
        this.kind = 0;
    }
    public DeferredTask(View view, AnimatorTarget animatorTarget, CallbackRelay relay, ValueAnimator valueAnimator) {
        this.kind = 1;
        this.data = view;
        this.callback = relay;
        this.handler = valueAnimator;
    }
    public DeferredTask(i_2 controller, ArrayList operations, a0_2 operation) {
        this.kind = 2;
        this.handler = controller;
        this.data = operations;
        this.callback = operation;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                Object value = null;
                try {
                    // Runs on whichever thread runs this task; if call() throws, the exception is
                    // dropped and null is posted as the value.
                    value = ((Callable)this.data).call();
                }
                catch(Exception unusedEx) {
                }

                ((Handler)this.handler).post(new TaskRunner(((ResultDispatcher)this.callback), value, 6));
                return;
            }
            case 1: {
                CallbackRelay relay = (CallbackRelay)this.callback;
                ViewAnimator.setCallback(((View)this.data), relay);
                ((ValueAnimator)this.handler).start();
                return;
            }
            default: {
                List operations = (List)this.data;
                a0_2 operation = (a0_2)this.callback;
                // The membership check makes a repeated run harmless: the first run removes the
                // operation, so a later run finds it absent and applies nothing.
                if(operations.contains(operation)) {
                    operations.remove(operation);
                    ((i_2)this.handler).getClass();
                    IndexFormatUtil.apply(operation.c.P, operation.a);
                }
            }
        }
    }
}
