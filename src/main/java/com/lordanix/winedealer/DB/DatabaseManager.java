package com.lordanix.winedealer.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager {
	
	public static DatabaseManager instance = null;
	
	private SQLiteDatabase database;
	private DataBaseOpenHelper dbHelper;
	
	/**
	 * Lazy singleton without synchronization; two threads racing here can each build an instance.
	 */
	public static final DatabaseManager getInstance(Context context){
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}
	
	private DatabaseManager(Context context){
		dbHelper = new DataBaseOpenHelper(context);
		database = dbHelper.getReadableDatabase();
	}

	/**
	 * Clears the singleton so the next getInstance opens the database again.
	 */
	public void closeDatabase(){
		if (database.isOpen()) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * insert更新
	 * 
	 * @param sql
	 * @param strings
	 * @throws Exception
	 */
	public Long executeInsertSql(String sql, String strings[]) throws Exception {
		// Gives 0 when the database is closed; with null strings nothing is bound.
		Long id = 0L;
		if (database.isOpen()) {
			SQLiteStatement statement = database.compileStatement(sql);
			if (strings != null) {
				int i = 0;
				// Binding is 1-based, so strings[i] fills placeholder i + 1.
				for (int j = strings.length; i < j; i++)
					statement.bindString(i + 1, strings[i]);
			}
			id = statement.executeInsert();
			statement.close();
		} else {
			Log.i("info", "数据库已关闭");
		}
		return id;
	}
	
	/**
	 * 函数封装，执行SQL
	 * @param sql
	 * @param strings
	 * @throws Exception
	 */
	public void executeSql(String sql, String strings[]) throws Exception {
		if (database.isOpen()) {
			SQLiteStatement statement = database.compileStatement(sql);
			// With null strings nothing is bound, for a SQL without arguments.
			if (strings != null) {
				int i = 0;
				for (int j = strings.length; i < j; i++)
					statement.bindString(i + 1, strings[i]);
			}
			statement.execute();
			statement.close();
		} else {
			Log.i("info", "数据库已关闭");
		}
	}

	/**
	 * 函数封装，执行SQL
	 * @param sql
	 * @param strings
	 * @throws Exception
	 */
	public void executeSqlAndLogMethods(String sql, String strings[]) throws Exception {
		if (database.isOpen()) {
			SQLiteStatement statement = database.compileStatement(sql);
			if (strings != null) {
				int i = 0;
				for (int j = strings.length; i < j; i++)
					statement.bindString(i + 1, strings[i]);
				
				// Logs every declared method name of the statement's class before running it.
				Method methods[] = statement.getClass().getDeclaredMethods();
				
				int k=0;
				for(int len =methods.length; k<len ;k++){
					Log.i("info", methods[k].getName());
				}
			}
			statement.execute();
			statement.close();
		} else {
			Log.i("info", "数据库已关闭");
		}
	}
	
	/**
	 * function insert
	 * @param tableName
	 * @param initialValues
	 * @return
	 */
	public Long insert(String tableName, ContentValues initialValues) {
		Long result = 0L;
		if(database.isOpen()) {
			result = database.insert(tableName, null,
					initialValues);
		}
		return result;
	}

	/**
	 * function update
	 * @param tableName
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public int update(String tableName, ContentValues values, String selection,
                      String[] selectionArgs){
		int result = 0;
		if(database.isOpen()) {
			result = database.update(tableName, values, selection,
					selectionArgs);
		}
		return result;
	}

	/**
	 * function delete
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int delete(String tableName, String whereClause,
                      String[] whereArgs) {
		int result = 0;
		if(database.isOpen()) {
			result = database.delete(tableName, whereClause, whereArgs);
		}
		return result;
	}

	/**
	 * SELECT之外的使用rawQuery方法时出错
	 * 
	 * @param sql
	 * @param strings
	 * @return
	 * @throws Exception
	 */
	public Cursor rawQuery(String sql, String strings[]) throws Exception {
		Cursor cursor = null;
		if (database.isOpen()) {
			// The cursor comes back already moved to its first row, and the caller must close it.
			cursor = database.rawQuery(sql, strings);
			if (cursor != null)
				cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * 查询保存为List
	 * 
	 * @param sql
	 * @param args
	 * @throws Exception
	 */
	public List<Object> queryObjects(String sql, String[] args, Object object)
			throws Exception {
		List<Object> list = new ArrayList<Object>();
		if (database.isOpen()) {
			Cursor cursor = database.rawQuery(sql, args);

			if (cursor != null && cursor.getCount() > 0) {
				// The first row is written into the given object, each later row into a new
				// instance of its class.
				while (cursor.moveToNext()) {
					Object row = list.isEmpty() ? object : object.getClass().newInstance();
					Field[] fields = object.getClass().getDeclaredFields();
					for (int i = 0; i < fields.length; i++) {
						// A field without a column is left as it is, and each value is passed to
						// setField as a String.
						int index = cursor.getColumnIndex(fields[i].getName());
						if (index < 0)
							continue;
						setField(row, fields[i].getName(), cursor.getString(index));
					}
					list.add(row);
				}
			}
			cursor.close();
		} else {
			Log.i("info", "数据库已关闭");
		}
		return list;
	}

	/**
	 * 查询保存为List<HashMap>
	 * 
	 * @param sql
	 * @param args
	 */
	public List<Map<String, Object>> queryMaps(String sql, String[] args,
			Object object) throws Exception {
		List<Map<String, Object>> maplist = new ArrayList<Map<String, Object>>();

		if (database.isOpen()) {
			Cursor cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					Field[] fields = object.getClass().getDeclaredFields();
					for (int i = 0; i < fields.length; i++) {
						// Keys are the field names of the given object that have a column, and
						// every value is read as a String.
						int index = cursor.getColumnIndex(fields[i].getName());
						if (index < 0)
							continue;
						map.put(fields[i].getName(), cursor.getString(index));

					}

					maplist.add(map);
				}
			}
			cursor.close();
		} else {
			Log.i("info", "数据库已关闭");
		}
		return maplist;
	}

	/**
	 * Looks up the public setter named "set" plus the field name with its first letter
	 * capitalised, taking the field's type; gives null if either is missing.
	 */
	public static Method findSetter(Class clazz, String fieldName) {
		Method setter = null;
		try {
			Class parameterTypes[] = {
				clazz.getDeclaredField(fieldName).getType()
			};
			setter = clazz.getMethod((new StringBuffer()).append("set")
					.append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1)).toString(), parameterTypes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return setter;
	}

	public static void setField(Object obj, String fieldName, Object value) {
		// A String value is converted to the field's type (a primitive through its wrapper's
		// valueOf); a field without a setter is set directly.
		Method method = findSetter(obj.getClass(), fieldName);
		try {
			Field field = obj.getClass().getDeclaredField(fieldName);
			if (value instanceof String && field.getType() != String.class) {
				Class type = field.getType().isPrimitive()
						? Array.get(Array.newInstance(field.getType(), 1), 0).getClass() : field.getType();
				value = type.getMethod("valueOf", String.class).invoke(null, value);
			}
			if (method == null) {
				field.setAccessible(true);
				field.set(obj, value);
			} else {
				method.invoke(obj, new Object[]{
					value
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
