/*
 * Maps InquiryOrderDetailEntity objects to rows of a SQLite table through greenDAO: one
 * auto-incrementing integer key column followed by twenty TEXT columns. createTable and dropTable
 * manage the schema. Both bindValues overloads copy entity fields into a prepared statement before
 * a write, and readKey and the readEntity overloads copy cursor columns back into Java values.
 * updateKeyAfterInsert stores the generated row id in the entity. One column order is shared by
 * the Properties ordinals, the CREATE TABLE column list, the bind positions and the cursor
 * offsets, so any change has to be made in all four places in the same order.
 */
package com.torlavik.cht.chttrains.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlavik.cht.chttrains.model.InquiryOrderDetailEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INQUIRY_ORDER_DETAIL_ENTITY".
 */
public class InquiryOrderDetailEntityDao extends AbstractDao<InquiryOrderDetailEntity, Long> {

    /**
     * Must equal the quoted table name written into the literals in createTable and dropTable,
     * which do not read this constant.
     */
    public static final String TABLENAME = "INQUIRY_ORDER_DETAIL_ENTITY";

    /**
     * Properties of entity InquiryOrderDetailEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark this as the primary key property, stored in the "_id"
         * column rather than an upper-cased field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each property's ordinal is its column index. The statement bind position is ordinal plus
         * one and the cursor column is offset plus ordinal: for Tourid, ordinal 1 gives bind
         * position 2 and cursor column offset + 1.
         */
        public final static Property Tourid = new Property(1, String.class, "tourid", false, "TOURID");
        public final static Property Tourtitle = new Property(2, String.class, "tourtitle", false, "TOURTITLE");
        public final static Property Bookdate = new Property(3, String.class, "bookdate", false, "BOOKDATE");
        public final static Property Adultcount = new Property(4, String.class, "adultcount", false, "ADULTCOUNT");
        public final static Property Childcount = new Property(5, String.class, "childcount", false, "CHILDCOUNT");
        public final static Property Infantcount = new Property(6, String.class, "infantcount", false, "INFANTCOUNT");
        public final static Property Hotelname = new Property(7, String.class, "hotelname", false, "HOTELNAME");
        public final static Property Hoteladd = new Property(8, String.class, "hoteladd", false, "HOTELADD");
        public final static Property Ckinname = new Property(9, String.class, "ckinname", false, "CKINNAME");
        public final static Property Contactname = new Property(10, String.class, "contactname", false, "CONTACTNAME");
        public final static Property Contactemail = new Property(11, String.class, "contactemail", false, "CONTACTEMAIL");
        public final static Property Contacttel = new Property(12, String.class, "contacttel", false, "CONTACTTEL");
        public final static Property Otherreq = new Property(13, String.class, "otherreq", false, "OTHERREQ");
        public final static Property Cprice = new Property(14, String.class, "cprice", false, "CPRICE");
        public final static Property Pprice = new Property(15, String.class, "pprice", false, "PPRICE");
        public final static Property Totalprice = new Property(16, String.class, "totalprice", false, "TOTALPRICE");
        /**
         * Camel-case field names become underscored upper-case column names, so orderId maps to
         * ORDER_ID; queries built from these properties use the column name in the last argument.
         */
        public final static Property OrderId = new Property(17, String.class, "orderId", false, "ORDER_ID");
        public final static Property OrderStatus = new Property(18, String.class, "orderStatus", false, "ORDER_STATUS");
        public final static Property PickNo = new Property(19, String.class, "pickNo", false, "PICK_NO");
        /**
         * Last property, ordinal 20, bound at position 21. A new field would take ordinal 21 and
         * need matching entries in the schema, both bind methods and both read methods.
         */
        public final static Property OtherStr = new Property(20, String.class, "otherStr", false, "OTHER_STR");
    }


    /**
     * Builds the DAO from the table configuration alone, without a session.
     */
    public InquiryOrderDetailEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor; the DaoSession is handed to the greenDAO base class together with
     * the table configuration.
     */
    public InquiryOrderDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes "CREATE TABLE IF NOT EXISTS ...", so running it
        // against an existing schema does nothing. With false, SQLite raises an error if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has NOT NULL, so any field may be stored as SQL NULL. Counts and prices are
        // TEXT, so ordering on them in SQL compares strings: "10" sorts before "9". AUTOINCREMENT
        // makes SQLite hand out ids above every id used before, even after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"INQUIRY_ORDER_DETAIL_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOURID\" TEXT," + // 1: tourid
                "\"TOURTITLE\" TEXT," + // 2: tourtitle
                "\"BOOKDATE\" TEXT," + // 3: bookdate
                "\"ADULTCOUNT\" TEXT," + // 4: adultcount
                "\"CHILDCOUNT\" TEXT," + // 5: childcount
                "\"INFANTCOUNT\" TEXT," + // 6: infantcount
                "\"HOTELNAME\" TEXT," + // 7: hotelname
                "\"HOTELADD\" TEXT," + // 8: hoteladd
                "\"CKINNAME\" TEXT," + // 9: ckinname
                "\"CONTACTNAME\" TEXT," + // 10: contactname
                "\"CONTACTEMAIL\" TEXT," + // 11: contactemail
                "\"CONTACTTEL\" TEXT," + // 12: contacttel
                "\"OTHERREQ\" TEXT," + // 13: otherreq
                "\"CPRICE\" TEXT," + // 14: cprice
                "\"PPRICE\" TEXT," + // 15: pprice
                "\"TOTALPRICE\" TEXT," + // 16: totalprice
                "\"ORDER_ID\" TEXT," + // 17: orderId
                "\"ORDER_STATUS\" TEXT," + // 18: orderStatus
                "\"PICK_NO\" TEXT," + // 19: pickNo
                "\"OTHER_STR\" TEXT);"); // 20: otherStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds "IF EXISTS " so dropping a table that is not there does nothing; with
        // false SQLite reports an error for a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INQUIRY_ORDER_DETAIL_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InquiryOrderDetailEntity entity) {
        // The statement is reused across entities, and a null field below skips its bind call.
        // Without this clear, a null field would keep the previous entity's value at that position
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, which means NULL; on insert SQLite then assigns a
        // new row id through the AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Statement positions start at 1 while property ordinals start at 0, so tourid with
        // ordinal 1 is bound at position 2.
        String tourid = entity.getTourid();
        if (tourid != null) {
            stmt.bindString(2, tourid);
        }
 
        String tourtitle = entity.getTourtitle();
        if (tourtitle != null) {
            stmt.bindString(3, tourtitle);
        }
 
        String bookdate = entity.getBookdate();
        if (bookdate != null) {
            stmt.bindString(4, bookdate);
        }
 
        String adultcount = entity.getAdultcount();
        if (adultcount != null) {
            stmt.bindString(5, adultcount);
        }
 
        String childcount = entity.getChildcount();
        if (childcount != null) {
            stmt.bindString(6, childcount);
        }
 
        String infantcount = entity.getInfantcount();
        if (infantcount != null) {
            stmt.bindString(7, infantcount);
        }
 
        String hotelname = entity.getHotelname();
        if (hotelname != null) {
            stmt.bindString(8, hotelname);
        }
 
        String hoteladd = entity.getHoteladd();
        if (hoteladd != null) {
            stmt.bindString(9, hoteladd);
        }
 
        String ckinname = entity.getCkinname();
        if (ckinname != null) {
            stmt.bindString(10, ckinname);
        }
 
        String contactname = entity.getContactname();
        if (contactname != null) {
            stmt.bindString(11, contactname);
        }
 
        String contactemail = entity.getContactemail();
        if (contactemail != null) {
            stmt.bindString(12, contactemail);
        }
 
        String contacttel = entity.getContacttel();
        if (contacttel != null) {
            stmt.bindString(13, contacttel);
        }
 
        String otherreq = entity.getOtherreq();
        if (otherreq != null) {
            stmt.bindString(14, otherreq);
        }
 
        String cprice = entity.getCprice();
        if (cprice != null) {
            stmt.bindString(15, cprice);
        }
 
        String pprice = entity.getPprice();
        if (pprice != null) {
            stmt.bindString(16, pprice);
        }
 
        String totalprice = entity.getTotalprice();
        if (totalprice != null) {
            stmt.bindString(17, totalprice);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(18, orderId);
        }
 
        String orderStatus = entity.getOrderStatus();
        if (orderStatus != null) {
            stmt.bindString(19, orderStatus);
        }
 
        String pickNo = entity.getPickNo();
        if (pickNo != null) {
            stmt.bindString(20, pickNo);
        }
 
        // Position 21 is the last placeholder and matches the twenty-first column in createTable.
        String otherStr = entity.getOtherStr();
        if (otherStr != null) {
            stmt.bindString(21, otherStr);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement.
     * The two bodies must stay identical in field order and positions, or writes would differ
     * depending on the statement type used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InquiryOrderDetailEntity entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not
        // inherit values bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tourid = entity.getTourid();
        if (tourid != null) {
            stmt.bindString(2, tourid);
        }
 
        String tourtitle = entity.getTourtitle();
        if (tourtitle != null) {
            stmt.bindString(3, tourtitle);
        }
 
        String bookdate = entity.getBookdate();
        if (bookdate != null) {
            stmt.bindString(4, bookdate);
        }
 
        String adultcount = entity.getAdultcount();
        if (adultcount != null) {
            stmt.bindString(5, adultcount);
        }
 
        String childcount = entity.getChildcount();
        if (childcount != null) {
            stmt.bindString(6, childcount);
        }
 
        String infantcount = entity.getInfantcount();
        if (infantcount != null) {
            stmt.bindString(7, infantcount);
        }
 
        String hotelname = entity.getHotelname();
        if (hotelname != null) {
            stmt.bindString(8, hotelname);
        }
 
        String hoteladd = entity.getHoteladd();
        if (hoteladd != null) {
            stmt.bindString(9, hoteladd);
        }
 
        String ckinname = entity.getCkinname();
        if (ckinname != null) {
            stmt.bindString(10, ckinname);
        }
 
        String contactname = entity.getContactname();
        if (contactname != null) {
            stmt.bindString(11, contactname);
        }
 
        String contactemail = entity.getContactemail();
        if (contactemail != null) {
            stmt.bindString(12, contactemail);
        }
 
        String contacttel = entity.getContacttel();
        if (contacttel != null) {
            stmt.bindString(13, contacttel);
        }
 
        String otherreq = entity.getOtherreq();
        if (otherreq != null) {
            stmt.bindString(14, otherreq);
        }
 
        String cprice = entity.getCprice();
        if (cprice != null) {
            stmt.bindString(15, cprice);
        }
 
        String pprice = entity.getPprice();
        if (pprice != null) {
            stmt.bindString(16, pprice);
        }
 
        String totalprice = entity.getTotalprice();
        if (totalprice != null) {
            stmt.bindString(17, totalprice);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(18, orderId);
        }
 
        String orderStatus = entity.getOrderStatus();
        if (orderStatus != null) {
            stmt.bindString(19, orderStatus);
        }
 
        String pickNo = entity.getPickNo();
        if (pickNo != null) {
            stmt.bindString(20, pickNo);
        }
 
        String otherStr = entity.getOtherStr();
        if (otherStr != null) {
            stmt.bindString(21, otherStr);
        }
    }

    /**
     * Reads only the key column. offset is the index where this entity's columns begin in the
     * cursor row, so the id sits at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a SQL NULL key as a Java null instead of reading a number from
        // it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InquiryOrderDetailEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing the 21 columns to its constructor in property order, id
        // first and otherStr last. The argument order must match that constructor's parameters.
        // Each isNull check turns SQL NULL into Java null.
        InquiryOrderDetailEntity entity = new InquiryOrderDetailEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tourid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tourtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookdate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // adultcount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // childcount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // infantcount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hotelname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hoteladd
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ckinname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // contactname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // contactemail
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // contacttel
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // otherreq
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cprice
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pprice
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // totalprice
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // orderId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // orderStatus
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // pickNo
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // otherStr
        );
        // Returns a fresh instance for each call; the caller receives the only reference created
        // here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InquiryOrderDetailEntity entity, int offset) {
        // Fills an existing instance instead of creating one. Every field is overwritten,
        // including with null, so no value from the entity's earlier state survives a read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTourid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTourtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookdate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdultcount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChildcount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInfantcount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHotelname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHoteladd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCkinname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContactname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContactemail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContacttel(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOtherreq(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCprice(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPprice(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTotalprice(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOrderId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOrderStatus(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPickNo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOtherStr(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(InquiryOrderDetailEntity entity, long rowId) {
        // rowId is the id SQLite produced for the inserted row. Storing it in the entity lets
        // later updates and deletes on the same object find that row through getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InquiryOrderDetailEntity entity) {
        // Returns null for a null entity, and also for an entity that has never been inserted and
        // so has no id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(InquiryOrderDetailEntity entity) {
        // Unlike getKey this dereferences the entity directly, so callers must pass a non-null
        // entity. It reports true only once an id has been set, for example by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on this table's entities, which rely on the id
        // bound at position 1 to locate the row.
        return true;
    }
    
}
