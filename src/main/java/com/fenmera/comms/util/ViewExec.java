/*
 * Exits the process, or uses reflection to call a public method by name on a view found by id.
 */
package com.fenmera.comms.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

@SuppressWarnings("All")
public class ViewExec {
	public static void exit() {
		System.out.println("Test>>exit");
		System.exit(0);
	}

	/**
	 * getMethod finds public methods on cls, inherited ones included. For example, TextView.class,
	 * "setText", {CharSequence.class} and "hi" set the view's text. A missing view, a missing
	 * method or an argument mismatch is only logged.
	 */
	public static void execMethod(View rootView, int id, Class cls, String methodName,
			Class[] parameterTypes, Object... objs) {
		try {
			View view = rootView.findViewById(id);
			Method method = cls.getMethod(methodName, parameterTypes);
			method.invoke(view, objs);
		} catch (Exception e) {
			YySdkLog.d("execMethod错误:" + e.getMessage());
		}
	}

	/**
	 * Works like the View overload but looks the id up in the activity's window.
	 */
	public static void execMethod(Activity activity, int id, Class cls, String methodName,
			Class[] parameterTypes, Object... objs) {
		try {
			View view = activity.findViewById(id);
			Method method = cls.getMethod(methodName, parameterTypes);
			method.invoke(view, objs);
		} catch (Exception e) {
			YySdkLog.d("execMethod错误:" + e.getMessage());
		}
	}
}
