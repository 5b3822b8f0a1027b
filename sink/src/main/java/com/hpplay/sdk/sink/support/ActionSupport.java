/*
 * Host side of a plugin: the plugin's entry class is named by `name` (desc says which plugin it
 * is) and is created once, with a (Context) constructor when it has one, otherwise a no-arg one.
 * performAction, setOption, getOption and setCallback are passed on to the entry object's public
 * methods of the same names, which take the com.hpplay.support beans, so the plugin can be built
 * on its own and loaded by name. The callback set is kept for getCallback. A plugin that cannot
 * be found or created is logged, and every call then does nothing and returns null, unless an
 * entry object built into this jar is handed in with setPlugin.
 */
package com.hpplay.sdk.sink.support;

import android.content.Context;

import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.support.ICallback;
import com.hpplay.support.option.ActionParameter;
import com.hpplay.support.option.OptionParameter;

import java.lang.reflect.Method;

public class ActionSupport {
    private static final String TAG = "ActionSupport";
    private Object plugin;
    private ICallback callback;

    public ActionSupport(Context context, String name, String desc) {
        Object target = null;
        try {
            Class<?> clazz = Class.forName(name);
            try {
                target = clazz.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                target = clazz.getConstructor().newInstance();
            }
            SinkLog.i(TAG, "plugin " + desc + " loaded: " + name);
        } catch (ClassNotFoundException e) {
            SinkLog.i(TAG, "plugin " + desc + " has no entry class " + name);
        } catch (Throwable e) {
            SinkLog.w(TAG, "plugin " + desc + " not available: " + name + " " + e);
        }
        plugin = target;
    }

    /** An entry object this build holds itself (a plugin in the same jar) takes the calls. */
    public void setPlugin(Object plugin) {
        this.plugin = plugin;
    }

    public Object performAction(ActionParameter parameter) {
        return call("performAction", ActionParameter.class, parameter);
    }

    public Object setOption(OptionParameter parameter) {
        return call("setOption", OptionParameter.class, parameter);
    }

    public Object getOption(OptionParameter parameter) {
        return call("getOption", OptionParameter.class, parameter);
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
        call("setCallback", ICallback.class, callback);
    }

    /**
     * The callback the plugin reports through; an engine bridged in-process (no plugin class)
     * hands its events to it directly.
     */
    public ICallback getCallback() {
        return callback;
    }

    private Object call(String method, Class<?> type, Object arg) {
        if (plugin == null) {
            return null;
        }
        try {
            Method m = plugin.getClass().getMethod(method, type);
            return m.invoke(plugin, arg);
        } catch (Throwable e) {
            SinkLog.w(TAG, method + " failed: " + e);
            return null;
        }
    }
}
