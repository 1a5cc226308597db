package com.welratec.library.materialshowcaseview.target;

/**
 * The view area a showcase shape highlights.
 */
public interface Target {
}
