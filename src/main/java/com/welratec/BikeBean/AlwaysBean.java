package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

/**
 * Reply that carries only ret and msg: {"ret":10000,"msg":"..."}.
 */
public class AlwaysBean extends BaseBean {
}
