/*
 * Serializable type with no fields, so serializing it carries no registration data.
 */
package com.pingan.bank.apps.cejmodule.resmodel;

import java.io.Serializable;

/**
 * 用户注册 (api/user/register) 的请求内容。
 */
public class RegisterReqPayload implements Serializable {

	private static final long serialVersionUID = 688964747501240L;
}
