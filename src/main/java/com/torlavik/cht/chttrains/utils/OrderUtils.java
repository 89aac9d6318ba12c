/*
 * Static helpers that read and write Order and Contact rows through the xUtils DbManager, which
 * each method fetches from MyApplication.instance on every call. The lookup methods catch
 * DbException and return a fallback (false, an empty list, "{}" or 0), while clearAllOrders and
 * deleteOrders print the trace and rethrow it. Orders are found either by their numeric primary
 * key or by the orderId string column.
 */
package com.torlavik.cht.chttrains.utils;

import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class OrderUtils {

    /**
     * Returns true only when findFirst yields a row, and a failed query gives false instead of an
     * exception, even though the method declares DbException.
     */
    public static boolean hasOrder() throws DbException
    {
        DbManager db = MyApplication.instance.getDbManagerInstance();
        Order order = null;
        try
        {
            order = db.findFirst(Order.class);
        }
        catch (DbException e)
        {
            e.printStackTrace();
            return false;
        }

        if (order != null)
        {
            return true;
        }

        return false;
    }

    public static List<Order> getAllOrders() throws DbException
    {
        DbManager db = MyApplication.instance.getDbManagerInstance();
        // The returned list is never null and stays empty when the table is empty, findAll returns
        // null or the query fails, so callers need no null check.
        List<Order> orders = new ArrayList<Order>();
        try
        {
            List<Order> list = db.findAll(Order.class);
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

    public static void clearAllOrders() throws DbException
    {

        DbManager db = MyApplication.instance.getDbManagerInstance();
        try
        {
            // Removes every Order row; a failure is logged and thrown on to the caller.
            db.delete(Order.class);
        }
        catch (DbException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Deletes by the numeric primary key, not by the orderId column, and a failure is printed and
     * rethrown.
     */
    public static void deleteOrders(int id) throws DbException
    {
        DbManager db = MyApplication.instance.getDbManagerInstance();
        try
        {
            db.deleteById(Order.class, id);
        }
        catch (DbException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Gives the first Contact row's toString form, or "{}" when there is no contact or the query
     * fails.
     */
    public static String getaContact() {
        try {
            Contact contact = MyApplication.instance.getDbManagerInstance().selector(Contact.class).findFirst();
            if (contact != null) {
                return contact.toString();
            }
        } catch (DbException e) {
        }
        return "{}";
    }


    /**
     * Returns the primary key of the first Order whose orderId column equals the argument, and 0
     * when nothing matches or the query fails, so callers treat 0 as "not stored".
     */
    public static Integer isExist(String orderId) {
        try {
            Order order = MyApplication.instance.getDbManagerInstance().selector(Order.class).where(WhereBuilder.b("orderId", "=", orderId)).findFirst();
            if (order != null) {
                return order.getId();
            }
        } catch (DbException e) {
        }
        return 0;
    }

    /**
     * Sets payStatus on every Order row whose orderId matches; no match is a no-op and database
     * errors are silently ignored.
     */
    public static void updatePayStatus(String orderId, String status) {
        try {
            MyApplication.instance.getDbManagerInstance().update(Order.class,  WhereBuilder.b("orderId", "=", orderId), new KeyValue("payStatus", String.valueOf(status)));
        } catch (DbException e) {
        }
    }

}
