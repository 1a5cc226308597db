/*
 * Empty class, with no fields or methods.
 */
package com.welratec.renshebean;

public class ZhuCeBean {
}
