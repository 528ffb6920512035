/*
 * Gives typed persistence helpers over an xUtils database opened by Databases.create. Each
 * concrete subclass fixes the entity class through its generic superclass, and every method runs
 * against that class's table. DbException is caught, printed and turned into false or null, so
 * callers never see it.
 */
package com.beldetor.library.db;

import android.content.Context;

import org.xutils.ex.DbException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class DbManager<T> {
	
	public org.xutils.DbManager dbUtils;
    
    private final Class<T> type;  
	
	public DbManager(Context context) {
        dbUtils = Databases.create(context);
        // Reads T from the subclass declaration, so the subclass must extend DbManager with a
        // concrete class argument; a raw subclass fails this cast.
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments();  
        if (types == null || types.length == 0) {  
            throw new RuntimeException("不允许在" + getClass().getName() + "中调用此方法");  
        }  
        type = (Class<T>) types[0];
    }
	
	public boolean saveOrUpdate(T entity) {
        try {
                dbUtils.saveOrUpdate(entity);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
	
	public T find(long id) {
		T result = null;
        try {
            // Returns null when the lookup throws.
            result = dbUtils.findById(type, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }
	
	public boolean remove(long id) {
        try {
            dbUtils.deleteById(type, id);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
	
	/**
     * 删除所有T
     */
    public boolean removeAll() {
    	try {
    		// Passes no condition, so every row of T's table is deleted.
    		dbUtils.delete(type);
            return true;
        }catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
	
	/**
     * 取出所有T
     */
    public List<T> findAll() {
        List<T> list = null;
        try {
            // Failure yields null, not an empty list, so callers must check for null.
            list = dbUtils.findAll(type);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
	
}
