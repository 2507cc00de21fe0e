package app.util3

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

object ReflectUtil {

    /** The class behind a type: List<String> gives List, String[] gives String[]. */
    @JvmStatic
    fun rawType(type: Type): Class<*> {
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> rawType(type.rawType)
            is GenericArrayType -> java.lang.reflect.Array.newInstance(rawType(type.genericComponentType), 0).javaClass
            is WildcardType -> rawType(type.upperBounds[0])
            is TypeVariable<*> -> Any::class.java
            else -> throw IllegalArgumentException("Unsupported type $type")
        }
    }

    /** The first type argument: IRequest<User> gives User; a wildcard gives its upper bound. */
    @JvmStatic
    fun typeArgument(type: Type): Type {
        if (type !is ParameterizedType) {
            throw IllegalArgumentException("$type has no type argument")
        }
        val argument = type.actualTypeArguments[0]
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }
}
