package com.welratec.base;

import java.io.Serializable;

/**
 * 接口返回data部分的基类
 */
public class BaseDataBean implements Serializable {
}
