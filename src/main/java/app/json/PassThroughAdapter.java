/*
 * Passes values through untouched in both directions, and claims exactly the types
 * TypeUtils.isPassThrough accepts, so no conversion happens for them.
 */
package app.json;

import app.reflection.TypeUtils;

import java.lang.reflect.Type;

/*
 * 基本类型适配器,比如基本包装类型&字符串
 */
public final class PassThroughAdapter implements TypeAdapter, TypeAdapterFactory {
	 @Override
     public Object serialize(Object object) {
         return object;
     }

     @Override
     public Object deserialize(Object object, Type type) {
         return object;
     }
    
     @Override
     public boolean supports(Class<?> type) {
    	 return TypeUtils.isPassThrough(type);
     }
}
