package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

/**
<<<<<<< HEAD
 * A reply that carries only ret and msg.
=======
 * Reply that carries only ret and msg: {"ret":10000,"msg":"..."}.
>>>>>>> main
 */
public class AlwaysBean extends BaseBean {
}
