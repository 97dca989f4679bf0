/*
 * Subclasses the systembartint library's manager unchanged, so callers can import it from this
 * package.
 */
package com.lorrotix.tools;

import android.app.Activity;

/** 状态栏着色, 由 systembartint 库完成 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
