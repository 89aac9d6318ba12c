/*
 * Converts between Java collections and serialized form. serialize turns any Iterable into an
 * ArrayList of per-element ValueSerializer results. deserialize accepts only an a_2 instance: it
 * builds an empty collection matching the declared type with createCollection, then fills it by
 * passing each element and the first generic type argument to ValueDeserializer. supports claims
 * every Collection subtype, so sets and lists alike go out as lists.
 */
package app.json;

import app.reflection.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/*
 * 序列化和反序列化集合类型,支持Collection类
 */
public final class CollectionAdapter implements TypeAdapter, TypeAdapterFactory {
    @Override
    public boolean supports(Class<?> type) {
        return Collection.class.isAssignableFrom(type);
    }

    /**
     * 实例化集合类型
     * @param collection 类型
     * @param valType 类型
     * @return 集合
     */
    public static Collection<Object> createCollection(Class<?> collection, Type valType) {
        // Order matters: each check asks whether the requested type can hold that class.
        // Collection gets an ArrayList, Set a HashSet, SortedSet a TreeSet, and List skips the set checks and
        // gets an ArrayList.
        if (collection == AbstractCollection.class || collection == Collection.class) {
            // AbstractCollection is matched by identity here because it is assignable from HashSet
            // and would otherwise fall into the set branch.
            return new ArrayList<Object>();
        } else if (collection.isAssignableFrom(HashSet.class)) {
            return new HashSet<Object>();
        } else if (collection.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<Object>();
        } else if (collection.isAssignableFrom(TreeSet.class)) {
            return new TreeSet<Object>();
        } else if (collection.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<Object>();
        } else if (collection.isAssignableFrom(EnumSet.class)) {
            // The enum class comes from the first type argument of valType, so EnumSet<Color>
            // yields EnumSet.noneOf(Color.class).
            Type paramType = (valType instanceof ParameterizedType) ? ((ParameterizedType) valType).getActualTypeArguments()[0] : Object.class;
            return EnumSet.noneOf((Class)paramType);
        } else {
            try {
                // Any other type needs an accessible no-argument constructor; interfaces, abstract
                // classes and constructor failures all end in the IllegalArgumentException below.
                Collection<Object> instance = (Collection<Object>) collection.newInstance();
                return instance;
            } catch (Exception e) {			
                throw new IllegalArgumentException("create instane error, class " + collection.getName());
            }
        }
    }

    @Override
    public Object serialize(Object object) {
        List<Object> _list = new ArrayList<Object>();
        for (Object clazz : (Iterable<?>)object) {
            _list.add(ValueSerializer.serialize(clazz));
        }
        return _list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object deserialize(Object object, Type type) {
        // Exact class equality, so a subclass of a_2 also yields null, as does any other input
        // type.
        if (!object.getClass().equals(org.json.alipay.a_2.class)) {
            return null;
        }

        Class<?> _class = TypeUtils.rawClass(type);
        org.json.alipay.a_2 _jarray = (org.json.alipay.a_2)object;
        // The full type, not just the raw class, is passed so the EnumSet branch can read its
        // element type.
        Collection<Object> _tmp = (Collection<Object>)createCollection(_class, type);

        if (type instanceof ParameterizedType) {
            //获取泛型参数
            Type _actuals = ((ParameterizedType)type).getActualTypeArguments()[0];
            for (int _index = 0; _index < _jarray.a(); _index++) {
                _tmp.add(ValueDeserializer.deserialize(_jarray.a(_index), _actuals));
            }
        } else {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }

        return _tmp;
    }
}
