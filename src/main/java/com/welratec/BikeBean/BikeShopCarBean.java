package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

<<<<<<< HEAD
=======
/**
 * A reply that carries only ret and msg.
 */
>>>>>>> main
public class BikeShopCarBean extends BaseBean {
}
