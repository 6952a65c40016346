/*
 * Static, stateless helpers for dynamic calls and value conversion. invoke forwards an argument
 * array to a static invoke(Object[]) method found by reflection, and javaClass maps fixed short
 * names to classes. The javaObject overloads box primitives, the get*Value methods unbox them, and
 * setLogPriorityLevel passes a level to a native method.
 */
package com.dranoto.util;

import com.dranoto.dsg.mmap.api.mediareader.StreamInfo;
import com.dranoto.dsg.mmapcodec.Codec;
import com.dranoto.dsg.mmapcodec.CodecFrameParams;
import com.dranoto.dsg.mmapcodec.CodecInitParams;
import com.dranoto.dsg.mmapcodec.CustomImageDecoder;
import com.dranoto.dsg.mmaputils.Timer;
import com.dranoto.dsg.text.TextRendereInitParam;
import com.dranoto.dsg.text.TextRenderer;
import com.dranoto.dsg.text.TextRendererFrameParam;
import com.dranoto.dsg.videothumb.ThumbGeneretor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JNIUtil {
    public static final int DRANOTO_MSG_ERROR = 0;
    public static final int DRANOTO_MSG_WARNING = 1;
    public static final int DRANOTO_MSG_STATS = 2;
    public static final int DRANOTO_MSG_INFO = 3;
    public static final int DRANOTO_MSG_GENERAL = 4;

    /**
     * Returns null for fewer than two entries; element 0 picks the target class, either a Class
     * itself or the class of an instance.
     */
    public static Object invoke(Object[] parameters) {
        if (parameters == null || parameters.length < 2)
            return null;

        Class classInfo = (parameters[0] instanceof Class) ?
                (Class) parameters[0] : parameters[0].getClass();
        try {
            Method invokeMethod = classInfo.getMethod("invoke", Object[].class);
            // The receiver is null, so the found method must be static; the whole array, element 0
            // included, is wrapped so it arrives as the single Object[] argument.
            return invokeMethod.invoke(null, new Object[] {parameters});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Each caught reflection error is printed and yields null, the same result as a target
        // that returned null.
        return null;
    }

    /**
     * Exact, case-sensitive name match; TwoJPEG resolves to CustomImageDecoder, any other unlisted
     * name gives null, and a null name throws NullPointerException.
     */
    public static Class javaClass(String className) {
        if (className.equals("CodecInitParams"))
            return CodecInitParams.class;
        else if (className.equals("Codec"))
            return Codec.class;
        else if (className.equals("CodecFrameParams"))
            return CodecFrameParams.class;
        else if (className.equals("ThumbGeneretor"))
            return ThumbGeneretor.class;
        else if (className.equals("StreamInfo"))
            return StreamInfo.class;
        else if (className.equals("Timer"))
            return Timer.class;
        else if (className.equals("TextRenderer"))
            return TextRenderer.class;
        else if (className.equals("TextRendereInitParam"))
            return TextRendereInitParam.class;
        else if (className.equals("TextRendererFrameParam"))
            return TextRendererFrameParam.class;
        else if (className.equals("TwoJPEG"))
            return CustomImageDecoder.class;
        else
            return null;
    }

    //Boxing int to Object
    public static Object javaObject(int value) {
        return Integer.valueOf(value);
    }

    //Boxing float to Object
    public static Object javaObject(float value) {
        return Float.valueOf(value);
    }

    public static Object javaObject(long value) {
        return Long.valueOf(value);
    }

    public static Object javaObject(double value) {
        return Double.valueOf(value);
    }

    /**
     * Unboxes a Long; null throws NullPointerException and any other type throws
     * ClassCastException.
     */
    public static long getLongValue(Object object) {
        return ((Long)object).longValue();
    }

    public static float getFloatValue(Object object) {
        return ((Float)object).floatValue();
    }

    /**
     * Null gives 0, an enum its ordinal (a third constant gives 2), a Boolean 1 or 0; anything
     * else must be an Integer or the cast throws.
     */
    public static int getIntValue(Object object) {
        int value = 0;

        if (object != null) {
            if (object instanceof Enum)
                value = ((Enum)object).ordinal();
            else if (object instanceof Boolean)
                value = ((Boolean)object).booleanValue() ? 1 : 0;
            else {
                Integer integer = (Integer) object;
                value = integer.intValue();
            }

        }

        return value;
    }

    /**
     * If the native library is not loaded, this call throws UnsatisfiedLinkError.
     */
    public static void setLogPriorityLevel(int level) {
        nativeSetLogPriorityLevel(level);
    }

    private static native void nativeSetLogPriorityLevel(int level);
}
