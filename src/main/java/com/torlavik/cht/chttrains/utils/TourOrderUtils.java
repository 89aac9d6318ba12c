package com.torlavik.cht.chttrains.utils;

import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.TourOrder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * The tour orders of T_OrderTour, as OrderUtils does for train orders.
 */
public class TourOrderUtils {

    /**
     * Never returns null; a failed query gives the same empty list as an empty table.
     */
    public static List<TourOrder> getAllOrders() throws DbException
    {
        DbManager db = MyApplication.instance.getDbManagerInstance();
        List<TourOrder> orders = new ArrayList<TourOrder>();
        try
        {
            List<TourOrder> list = db.findAll(TourOrder.class);
            if (!SystemUtils.isListNullOrEmpty(list))
            {
                orders.addAll(list);
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * id is the row's primary key, not the server's order id.
     */
    public static void deleteOrders(int id) throws DbException
    {
        DbManager db = MyApplication.instance.getDbManagerInstance();
        try
        {
            db.deleteById(TourOrder.class, id);
        }
        catch (DbException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Sets payStatus on the rows of this server order id; a failure is silently dropped.
     */
    public static void updatePayStatus(Integer orderId, String status) {
        update(orderId, new KeyValue("payStatus", status));
    }

    /**
     * Replaces the order content (the voucher the server sends once the order is paid).
     */
    public static void updateOrderContent(Integer orderId, String content) {
        update(orderId, new KeyValue("orderContent", content));
    }

    private static void update(Integer orderId, KeyValue value) {
        try {
            MyApplication.instance.getDbManagerInstance().update(TourOrder.class, WhereBuilder.b("orderId", "=", String.valueOf(orderId)), value);
        } catch (DbException e) {
        }
    }
}
