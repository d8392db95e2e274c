package com.zhengchong.zcgamesdk.model;

/** STAND-IN for the ZC game SDK's order (served nowhere). */
public class PayInfo {
    public String zone, zone_id, role, role_id, order, order_amount, product_id, product_name,
            product_quantity, callback;

    public void setZone(String v) { zone = v; }
    public void setZone_id(String v) { zone_id = v; }
    public void setRole(String v) { role = v; }
    public void setRole_id(String v) { role_id = v; }
    public void setOrder(String v) { order = v; }
    public void setOrder_amount(String v) { order_amount = v; }
    public void setProduct_id(String v) { product_id = v; }
    public void setProduct_name(String v) { product_name = v; }
    public void setProduct_quantity(String v) { product_quantity = v; }
    public void setCallback(String v) { callback = v; }
}
