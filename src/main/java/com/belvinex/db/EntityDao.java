/*
 * Maps SQLite rows to plain Java objects and back by reflection. An entity class carries @Table
 * with its table name, and each persisted field carries @ColumnName with its column.
 * getAnnotatedFields collects those fields once per class into a static cache shared by every
 * instance and by fromCursor. Reads go queryList → cursorToList → fillEntity, which builds one
 * instance per row through a no-argument constructor and copies String, int, double, float, long
 * and short columns into it. saveAll walks the same cached fields the other way, building
 * ContentValues per item and inserting each into the table named by @Table.
 */
package com.belvinex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvinex.image.AppLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class EntityDao {

	// Annotated column fields per entity class, filled lazily
	private static HashMap<Class<?>, ArrayList<Field>> fieldCache = new HashMap<Class<?>, ArrayList<Field>>();

	private SQLiteOpenHelper dbHelper;

	public EntityDao(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Runs sql with no bind arguments, so any values must already be inlined into the string, and
	 * returns one entity per row; the cursor is closed once conversion is done.
	 */
	@SuppressWarnings({ "unchecked" })
	public <T> ArrayList<T> queryList(String sql, Class<T> entityType) {
		AppLogger.debug(getClass().getSimpleName(), "query sql: " + sql);
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<T> list = cursorToList(cursor, entityType);
		cursor.close();
		return list;
	}

	public <T> ArrayList<T> cursorToList(Cursor cursor, Class<T> entityType) {
		ArrayList<T> list = new ArrayList<T>();
		if (entityType.isAnnotationPresent(Table.class)) {
			ArrayList<Field> fields = getAnnotatedFields(entityType);
			if (cursor.moveToFirst()) {
				do {
					T item = fillEntity(cursor, entityType, fields);
					if (item != null) {
						list.add(item);
					}
				} while (cursor.moveToNext());
			}
		}
		return list;
	}

	public static <T> T fromCursor(Cursor cursor, Class<T> entityType) {
		ArrayList<Field> fields = getAnnotatedFields(entityType);
		return fillEntity(cursor, entityType, fields);
	}

	/**
	 * Any exception, such as a missing no-argument constructor or a type mismatch, is logged and
	 * turns the whole row into null rather than a partly filled object. Fields of types outside
	 * the six handled here keep their default value.
	 */
	private static <T> T fillEntity(Cursor cursor, Class<T> entityType, ArrayList<Field> fields) {
		try {
			T item = entityType.newInstance();
			for (Field field : fields) {
				ColumnName columnAnn = field.getAnnotation(ColumnName.class);
				String columnName = columnAnn.value();
				Class<?> fieldType = field.getType();
				// Lets private annotated fields be written.
				field.setAccessible(true);
				if (fieldType.equals(String.class)) {
					field.set(item, cursor.getString(cursor.getColumnIndex(columnName)));
				} else if (fieldType.equals(int.class)) {
					field.setInt(item, cursor.getInt(cursor.getColumnIndex(columnName)));
				} else if (fieldType.equals(double.class)) {
					field.setDouble(item, cursor.getDouble(cursor.getColumnIndex(columnName)));
				} else if (fieldType.equals(float.class)) {
					field.setFloat(item, cursor.getFloat(cursor.getColumnIndex(columnName)));
				} else if (fieldType.equals(long.class)) {
					field.setLong(item, cursor.getLong(cursor.getColumnIndex(columnName)));
				} else if (fieldType.equals(short.class)) {
					field.setShort(item, cursor.getShort(cursor.getColumnIndex(columnName)));
				}
			}
			return item;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("happy", e);
		}
		return null;
	}

	/**
	 * Runs a statement that returns no rows on the writable database; SQL errors are not caught
	 * here.
	 */
	public void execSql(String sql) {
		AppLogger.debug(getClass().getSimpleName(), "execute sql: " + sql);
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.execSQL(sql);
	}

	public <T> boolean saveAll(ArrayList<T> items) {
		if (items.size() > 0) {
			Class<?> entityType = items.get(0).getClass();
			if (entityType.isAnnotationPresent(Table.class)) {
				Table tableAnn = entityType.getAnnotation(Table.class);
				String tableName = tableAnn.name();
				ArrayList<Field> fields = getAnnotatedFields(entityType);
				for (T item : items) {
					try {
						ContentValues values = new ContentValues();
						for (Field field : fields) {
							ColumnName columnAnn = field.getAnnotation(ColumnName.class);
							String columnName = columnAnn.value();
							Class<?> fieldType = field.getType();
							if (fieldType.equals(String.class)) {
								values.put(columnName, (String) field.get(item));
							} else if (fieldType.equals(int.class)) {
								values.put(columnName, field.getInt(item));
							} else if (fieldType.equals(double.class)) {
								values.put(columnName, field.getDouble(item));
							} else if (fieldType.equals(float.class)) {
								values.put(columnName, field.getFloat(item));
							} else if (fieldType.equals(long.class)) {
								values.put(columnName, field.getLong(item));
							} else if (fieldType.equals(short.class)) {
								values.put(columnName, field.getShort(item));
							}
						}
						SQLiteDatabase db = this.dbHelper.getWritableDatabase();
						db.insert(tableName, null, values);
					} catch (Exception e) {
						// An exception stops the loop and returns false at once; rows already
						// inserted for earlier items stay in the table.
						AppLogger.errorWithThrowable(getClass().getSimpleName(), e);
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Only fields declared directly on entityType are scanned, so annotated fields of a superclass
	 * are not mapped. The result is cached even when empty and is never rebuilt, so later calls
	 * reuse the same list.
	 */
	private static ArrayList<Field> getAnnotatedFields(Class<?> entityType) {
		ArrayList<Field> fields = fieldCache.get(entityType);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Field field : entityType.getDeclaredFields()) {
				if (field.isAnnotationPresent(ColumnName.class)) {
					fields.add(field);
				}
			}
			fieldCache.put(entityType, fields);
		}
		return fields;
	}

}
