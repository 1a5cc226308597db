/*
 * Declares no members, so it carries only what BaseBean declares.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

public class ModifyShoppingCarBean extends BaseBean {
}
