/*
 * Base fragment that wraps each lifecycle callback in a try/catch and forwards it to an
 * overridable hook ending in Equally. A subclass can throw BaseException or any runtime exception
 * from its hooks without crashing, because every caught exception goes to handleException, which
 * only prints the stack trace. onCreate sets up the image loader, display options and event logger
 * that subclasses share. The platform super call runs first for start, resume and activity result,
 * and last for destroy, so hooks run while the fragment is fully alive.
 */
package com.pingan.bank.apps.cejmodule.shangquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bank.pingan.R;
import com.gardarel.log.transaction.log.manager.ILogManager;
import com.gardarel.log.transaction.log.manager.LogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.bank.apps.cejmodule.exception.BaseException;
import com.pingan.bank.apps.cejmodule.util.Utils;

/**
 * 商圈 Fragment 的基类，与 PABaseActivity 的做法一样：子类重写以 Equally 结尾的方法，
 * 其中抛出的异常在这里统一捕获处理。
 */
public class GXBaseFragment extends Fragment {

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected ILogManager logManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure here is only printed, and every field assigned after the failing call stays
		// null.
		try {
			imageLoader = ImageLoader.getInstance();
			options = Utils.getNormalDisplayImageOptions();
			logManager = LogManager.getManager(getActivity(),
					"http://loggather.example/loggather/cj.do",
					getString(R.string.ce_log_appid));
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			return onCreateViewEqually(inflater, container, savedInstanceState);
		} catch (Exception e) {
			handleException(e);
		}
		// This is reached only when the hook throws, and like the default hook it yields no view.
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			onStartEqually();
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			onResumeEqually();
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			onDestroyEqually();
		} catch (Exception e) {
			handleException(e);
		}
		// super runs after the hook so that subclass cleanup happens before the base fragment
		// tears down.
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fragment 自己发起的请求，结果已由 FragmentActivity 按低 16 位请求码送到这里；
		// 宿主 Activity 再把同一结果转发给所有 Fragment 时请求码带着高位的 Fragment 序号，不再重复处理。
		if ((requestCode & 0xffff0000) != 0) {
			return;
		}
		try {
			onActivityResultEqually(requestCode, resultCode, data);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * 相当于onCreateView
	 */
	protected View onCreateViewEqually(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			throws BaseException {
		return null;
	}

	/**
	 * 相当于onStart
	 */
	protected void onStartEqually() throws BaseException {
	}

	/**
	 * 相当于onResume
	 */
	protected void onResumeEqually() throws BaseException {
	}

	/**
	 * 相当于onDestroy
	 */
	protected void onDestroyEqually() throws BaseException {
	}

	/**
	 * 相当于onActivityResult
	 */
	protected void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws BaseException {
	}

	/**
	 * 记录统计事件的ID
	 */
	public void recordToLog(String txt) {
		// Sends the event id with an empty second field through the manager created in onCreate.
		Utils.bankLogAction(getActivity(), txt, "", logManager);
	}

	/**
	 * Subclasses can override this to react to errors, since it is public; the base version only
	 * prints the stack trace.
	 */
	public void handleException(Exception e) {
		e.printStackTrace();
	}
}
