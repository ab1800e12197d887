package com.jalvalor.dao.util;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * BeanUtils wraps up some methods in org.apache.commons.beanutils
 * for convenience, leveraging security of type. Also can do some
 * customization work beyond to satisfy the project needs.
 */
public class BeanUtils {


    /**
     * get the name of the first declared field carrying the given annotation. returns null if none found
     *
     * @param o         bean object which to reflect
     * @param annotation annotation to look for, e.g. @Id
     * @return field name or null
     */
    public static String getPropertyName(Object o, Class annotation) {
        // Only fields declared on the object's own class are searched, not inherited ones.
        // getDeclaredFields has no defined order, so "first" is not fixed when several fields
        // carry the annotation.
        Field[] fields = o.getClass().getDeclaredFields();
        for (Field f : fields) {
            if (f.isAnnotationPresent(annotation)) {
                return f.getName();
            }
        }

        return null;
    }

    /**
     * source bean's property value will be override into the destination bean.<br/>
     * <p>
     * for example:<br/>
     * <pre>
     *      bean1.value = max
     *      bean2.value = leon
     * <p>
     *   after copyBean(bean2, bean1)
     * <p>
     *   expected bean2.value is "max"
     * </pre>
     *
     * @param dest 目标对象
     * @param ori  源对象
     * @throws Exception
     */
    public static void copyBean(Object dest, Object ori) throws Exception {
        // 只复制两者都声明了且名称、类型均相同的字段
        List<Field> fOri = Arrays.asList(ori.getClass().getDeclaredFields());
        // Only fields declared directly on each runtime class are compared, so superclass fields
        // are never copied.
        List<Field> fDest = Arrays.asList(dest.getClass().getDeclaredFields());
        String name;
        for (Field f : fOri) {
            name = f.getName();
            // serialVersionUID is skipped regardless of letter case.
            if (name.equalsIgnoreCase("serialVersionUID")) continue;
            for (Field f2 : fDest) {
                // A field is copied only when the name matches exactly and the type is identical.
                // Widening and boxing do not count as a match.
                if(f2.getName().equals(name) && f2.getType() == f.getType()){
                    // Values go through PropertyUtils, so ori needs a getter and dest a setter for
                    // the name. A null value is copied over too.
                    Object value = PropertyUtils.getProperty(ori, name);
                    PropertyUtils.setProperty(dest, name, value);
                }
            }
        }
    }

}
