package com.ixrorio.hsp.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 유틸리티 클래스.<br>
 * 이 클래스에서는 Reflection을 이용하여 toString()메소드를 구현함.
 *
 */
public final class ClassUtil {
	
	private static final String TAG = "ClassUtil";
	
	/**
	 * This is per-instance state: reuse an instance only for one top-level call, or the 1000-call
	 * limit builds up across calls.
	 */
	private int recurseCount = 0;

	/**
	 * Bean에 정의된 property들의 이름과 값을 모두 포함하는 텍스트를 반환함.
	 * @param obj Object
	 * @return String Bean에 정의된 property들의 이름과 값을 모두 포함하는 텍스트를 반환함.
	 */
	public static String toString(Object obj) {
		try {
			// A null obj throws here, and the catch returns null.
			Class<?> cls = obj.getClass();
			ArrayList<Object> list = new ArrayList<Object>();
			toString(obj, cls, list);
			String result = cls.getName().concat("[\n");
			result += list.toString();
			result += "]\n";
			return result;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		return null;
	}

	private static void toString(Object obj, Class<?> cls, List<Object> list) {
		try {
			Field[] fields = cls.getDeclaredFields();
			AccessibleObject.setAccessible(fields, true);
			for (int i = 0; i < fields.length; i++) {
				list.add(fields[i].getName() + "=" + fields[i].get(obj) + "\n");
			}
			// Walks up the superclasses but stops before Object, whose superclass is null. An obj
			// whose class is Object itself throws here, and the error is only logged.
			if( cls.getSuperclass().getSuperclass() != null){
				toString(obj, cls.getSuperclass(), list);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
					
	public String toString(Object p_JavaBean, StringBuffer p_StringBuilder){
		// The counter grows by one per call and is never reset, so it caps the total number of
		// nested calls at 1000 and does not track depth.
		if( recurseCount > 999 ) {
			p_StringBuilder.append("recursion for bean "+ p_JavaBean.getClass().getName() + " to convert toString occured 1000 times stopping any more recursion ");
			return p_StringBuilder.toString();
		}

		if( p_JavaBean == null ) return ""; // 데이터가 널이면 empty string을 반환함.

		Class cls = p_JavaBean.getClass();

		if( isStandardProperty(cls) ) {
			if( recurseCount > 0 ) {
				p_StringBuilder.append(","+p_JavaBean.toString());
			}else{
				p_StringBuilder.append(cls.getName() + " = " + p_JavaBean.toString());
			}
			recurseCount++;
			return p_StringBuilder.toString();
		}

		Field[] fields = cls.getDeclaredFields();
		p_StringBuilder.append(cls.getName() + " ");
		for(int i=0; i<fields.length; i++) {
			fields[i].setAccessible(true);
			p_StringBuilder.append(fields[i].getName());
			p_StringBuilder.append(" = (");
			try{
				p_StringBuilder.append(fields[i].getType());
				p_StringBuilder.append(") [");
				// Arrays and collections are printed element by element with recursion. Arrays
				// are read through reflection, so primitive arrays work as well.
				if( fields[i] != null && isArrayOrCollection(fields[i].getType()) && fields[i].get(p_JavaBean) != null) {
					if(fields[i].getType().isArray() ){
						Object array = fields[i].get(p_JavaBean);
						for(int j=0; j<Array.getLength(array); j++){
							toString(Array.get(array, j), p_StringBuilder);
						}
					}else{
						Collection list = (Collection)fields[i].get(p_JavaBean);
						for(Object obj : list){
							toString(obj, p_StringBuilder);
						}
					}
				}else{
					p_StringBuilder.append(fields[i].get(p_JavaBean));
				}
				p_StringBuilder.append("\n");
			}catch(IllegalArgumentException e) {
				// An access failure drops the output for the whole bean and returns an empty
				// string, even though the buffer has already been written to.
				return "";
			} catch (IllegalAccessException e) {
				return "";
			}
			p_StringBuilder.append("], ");
		}
		p_StringBuilder.append(" ");
		recurseCount++;

		return p_StringBuilder.toString(); 
	}

	/**
	 * 데이터가 Array이거나 Collection인지 확인함.
	 * @param p_cls Class<?>
	 * @return boolean 데이터가 Array이거나 Collection이면 true, 그렇지 않으면 false를 반환함.
	 */
	private boolean isArrayOrCollection(Class<?> p_cls) {
		if( p_cls.isArray() ) {
			return true;
		}else if( Collection.class.isAssignableFrom(p_cls) ) {
			return true;
		}
		return false;
	}

	/**
	 * 데이터가 Primitive, Wrapper, Sring 타입이거나 Date타입 .
	 * @param p_cls Class<?>
	 * @return boolean 데이터가 Primitive, Wrapper, Sring 타입이거나 Date타입이면 true, 그렇지 않으면 false를 반환함.
	 */
	private boolean isStandardProperty(Class<?> p_cls) {

		// primitive 타입들을 판별함.
		if( p_cls.isPrimitive() ){ 
			return true; 
		}
		// wrapper 타입들을 판별함.
		if( p_cls.isAssignableFrom(Byte.class) ){ 
			return true; 
		}
		if( p_cls.isAssignableFrom(Short.class) ){ 
			return true; 
		}
		if( p_cls.isAssignableFrom(Integer.class) ){ 
			return true; 
		}
		if( p_cls.isAssignableFrom(Long.class) ){ 
			return true; 
		}
		if( p_cls.isAssignableFrom(Float.class) ){ 
			return true; 
		}
		if( p_cls.isAssignableFrom(Double.class) ){ 
			return true; 
		}
		if( p_cls.isAssignableFrom(Character.class) ){ 
			return true; 
		}
		
		// String타입을 판별함. 
		if( p_cls.isAssignableFrom(String.class) ) {
			return true; 
		}
		
		
		// Date타입 판별함. 
		if( p_cls.isAssignableFrom(Date.class) ) {
			return true; 
		}

		return false;
	
	}

}
