/*
 * Converts objects by reflection, walking from the runtime class up through each superclass until
 * Object. serialize puts each non-null instance field, run through ValueSerializer, into a map
 * keyed by field name. deserialize builds an instance with the no-argument constructor and sets
 * each declared field whose name passes _json.b. supports accepts every type, and failures are
 * rethrown unchanged through sneakyThrow.
 */
package app.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/*
 * 反射适配器,适用于对象序列化和反序列化
 */
public final class ReflectiveAdapter implements TypeAdapter, TypeAdapterFactory {
    @Override
    public boolean supports(Class<?> type) {
        return true;
    }

    @Override
    public Object serialize(Object object) {
        try{
            // TreeMap orders keys by field name; a same-named superclass field is put later, so
            // its non-null value replaces the subclass entry.
            Map<String, Object> _map = new TreeMap<String, Object>();		
            Class<?> _class = object.getClass();

            // Stops at Object, whose fields are never read. Static fields are skipped.
            while (true) {
                Field[] _fields = _class.getDeclaredFields();

                //终止判断条件
                if (_class.equals(Object.class)) {
                    break;
                }

                if (_fields != null && _fields.length > 0) {
                    for (Field _field : _fields) {
                        Object _def = null;				
                        // this$0 is the hidden field an inner class uses to reach its outer
                        // instance; skipping it keeps the enclosing object out of the map.
                        if (_field != null && !"this$0".equals(_field.getName())
                                && !Modifier.isStatic(_field.getModifiers())) {
                            boolean _accessible = _field.isAccessible();
                            _field.setAccessible(true);
                            Object _val = _field.get(object);
                            if (_val != null) {
                                _field.setAccessible(_accessible);
                                _def = ValueSerializer.serialize(_val);
                            }
                        }
                        //过滤值为 null 字段
                        if (_def != null)
                            _map.put(_field.getName(), _def);
                    }
                }

                //递归父类
                _class = _class.getSuperclass();
            }

            return _map;
        }catch(Throwable e){
            throw sneakyThrow(e);
        }
    }

    @Override
    public Object deserialize(Object object, Type type) {
        try{
            //入参转换
            if (!object.getClass().equals(org.json.alipay.b_2.class)) {
                return null;
            }
            
            org.json.alipay.b_2 _json = (org.json.alipay.b_2)object;		
            // type must be a plain Class; a ParameterizedType fails this cast.
            Class<?> _class = (Class<?>)type;
            Object _instance = _class.newInstance(); 
            
            //递归父类
            while (!_class.equals(Object.class)) {
                Field[] _fields = _class.getDeclaredFields();

                if (_fields != null && _fields.length > 0) {

                    for (Field _field : _fields) {
                    	String key = _field.getName();
                    	Type fieldType = _field.getGenericType();
                    	//过滤
                        if (_json.b(key)) {
                           _field.setAccessible(true);
                           _field.set(_instance, ValueDeserializer.deserialize(_json.a(key), fieldType));
                        }
                    }
                }

                //指向父类，递归
                _class = _class.getSuperclass();
            }

            return _instance;
            
        }catch(Throwable e){
            throw sneakyThrow(e);
        }
    }
    
    /**
     * The cast to T is erased, so the original throwable is thrown unwrapped with no throws clause
     * needed; the return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    	throw (T) throwable;
    }
    
}
