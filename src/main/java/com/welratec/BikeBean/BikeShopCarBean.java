package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

public class BikeShopCarBean extends BaseBean {
}
