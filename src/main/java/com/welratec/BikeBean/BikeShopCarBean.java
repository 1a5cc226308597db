package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

/**
 * A reply that carries only ret and msg.
 */
public class BikeShopCarBean extends BaseBean {
}
