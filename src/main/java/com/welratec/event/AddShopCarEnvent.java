package com.welratec.event;

/**
 * 通知我的购物车，更新
 */
public class AddShopCarEnvent {
}
