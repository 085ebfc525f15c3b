package com.melvitix.common;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 描述：序列化类。类名描述：<br>
 * Base
 */
public class Base implements Serializable {

    private static final long serialVersionUID = 1L;

    @SuppressLint("DefaultLocale")
    public Object get(Object key) {
        String methodName = null;
        if (key == null) {
            return null;
        } else {
            // The key's first letter is upper-cased to build the getter name, so "name" calls
            // getName().
            methodName = key.toString().substring(0, 1).toUpperCase()
                    + key.toString().substring(1);
        }
        Object obj = null;
        // If the lookup or the call fails, the error is printed and null is
        // returned.
        try {
            Method getMethod = this.getClass().getMethod("get" + methodName);
            obj = getMethod.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
