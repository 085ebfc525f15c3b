/*
 * Callback with start and error signals, plus getInfo taking a type and a map.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

import java.util.Map;

public interface AuthVerifyInterface {

	public void getInfo(int type, Map<String, Object> mInfo);

	public void start();

	public void error();

}
