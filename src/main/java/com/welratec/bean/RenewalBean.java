package com.welratec.bean;

/**
 * Reply of Agent.Rebuyorder: the same shape as ContentTextBean, a text at data.content.
 */
public class RenewalBean extends ContentTextBean {
}
